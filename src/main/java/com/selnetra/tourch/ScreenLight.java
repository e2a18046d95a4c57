/*
 * Shows a plain white window and overrides its brightness to full while the screen is shown.
 */
package com.selnetra.tourch;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Lights the screen: a white window at full brightness.
 */
public class ScreenLight extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		// The attributes are read, changed and written back, because editing the returned params
		// alone does not apply them to the window.
		getWindow().setAttributes(params);
	}
}
