package com.selnetra.tourch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

/**
 * Main screen: the torch toggle on the saved wallpaper, and the way to the settings.
 */
public class MainActivity extends Activity {

	/** The root layout, whose background SettingActivity changes. */
	static RelativeLayout rl;
	private ToneGenerator tone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		rl = findViewById(R.id.rl);
		// IncomingSms needs RECEIVE_SMS, and a wallpaper picked from the gallery is read as a file.
		requestPermissions(new String[] { android.Manifest.permission.RECEIVE_SMS,
				android.Manifest.permission.READ_EXTERNAL_STORAGE }, 0);

		// The layout shows drawable touch unless SettingActivity saved a picture path.
		String picturePath = getSharedPreferences("wallpaperData",
				Context.MODE_PRIVATE).getString("setWallpaper", null);
		if (picturePath != null) {
			rl.setBackgroundDrawable(new BitmapDrawable(getResources(),
					BitmapFactory.decodeFile(picturePath)));
		}

		tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
		((CompoundButton) findViewById(R.id.toggle))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				setFlash(MainActivity.this, isChecked);
				if (getSharedPreferences("soundData", Context.MODE_PRIVATE)
						.getBoolean("soundKey", false)) {
					tone.startTone(ToneGenerator.TONE_PROP_BEEP, 100);
				}
			}
		});

		findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SettingActivity.class));
			}
		});
	}

	/** Switches the flash of the first camera on or off; BlinkingLightActivity uses it too. */
	static void setFlash(Context context, boolean on) {
		CameraManager camera = (CameraManager) context
				.getSystemService(Context.CAMERA_SERVICE);
		try {
			camera.setTorchMode(camera.getCameraIdList()[0], on);
		} catch (Exception e) {
			Log.e("MainActivity", "Flash " + e);
		}
	}
}
