package com.selnetra.tourch;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Custom permission names this app declares, as string constants.
     */
    public static final class permission {
        public static final String HARDWARE_TEST="android.permission.HARDWARE_TEST";
    }
}
