/*
 * Toggles the first camera's torch every 500 ms while this screen is resumed, through
 * MainActivity.setFlash, and on pause stops the cycle and leaves the torch off.
 */
package com.selnetra.tourch;

import android.app.Activity;
import android.os.Handler;

/**
 * Blinks the flash, through MainActivity's torch code, while the screen is shown.
 */
public class BlinkingLightActivity extends Activity {

	private final Handler handler = new Handler();
	private boolean isFlashOn;
	private final Runnable blink = new Runnable() {

		@Override
		public void run() {
			isFlashOn = !isFlashOn;
			MainActivity.setFlash(BlinkingLightActivity.this, isFlashOn);
			handler.postDelayed(this, 500);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(blink);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The pending toggle is removed before switching off, so a queued run cannot turn the
		// flash back on.
		handler.removeCallbacks(blink);
		isFlashOn = false;
		MainActivity.setFlash(this, false);
	}
}
