/*
 * Settings screen that keeps user choices in three SharedPreferences files: the sound switch in
 * "soundData", the wallpaper path in "wallpaperData" and the SMS key in "MyPrefs", which
 * IncomingSms reads. Wallpaper changes go through a gallery or camera activity whose result
 * arrives in onActivityResult, which resolves the image URI to a file path, saves it and applies
 * it at once to MainActivity.rl. The key is entered in SetKey and saved when that activity
 * returns. The remaining rows only launch BlinkingLightActivity or ScreenLight.
 */
package com.selnetra.tourch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

public class SettingActivity extends Activity {

	private Switch mySwitch;
	SharedPreferences soundData, setWallpaper, pref;
	private SharedPreferences.Editor edit;

	private TextView setWallpaper_id, setKeyId, BlinkText, screenLight;
	/**
	 * PICK_IMAGE_REQUEST and REQUEST_IMAGE_CAPTURE share the value 1, so onActivityResult cannot
	 * tell a gallery result from a camera result, and both lead to SetWallpaper.
	 */
	private int PICK_IMAGE_REQUEST = 1, SET_KEY_REQUEST = 786;
	private Intent intent;
	static final int REQUEST_IMAGE_CAPTURE = 1;
	Bitmap bitmap;
	private RelativeLayout rlBlink;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		mySwitch = findViewById(R.id.switch1);
		setWallpaper_id = findViewById(R.id.setWallpaper_text);
		setKeyId = findViewById(R.id.setKey_text);
		screenLight = findViewById(R.id.ScreenLight_text);

		rlBlink = findViewById(R.id.rl_blink);

		soundData = getSharedPreferences("soundData", Context.MODE_PRIVATE);
		setWallpaper = getSharedPreferences("wallpaperData",
				Context.MODE_PRIVATE);
		pref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		
		Log.i("Shared prefrence", soundData.toString());
		// The switch starts from the stored "soundKey" value, which is false when nothing has been
		// saved.
		if (soundData != null) {

			mySwitch.setChecked(soundData.getBoolean("soundKey", false));
		} else
			mySwitch.setChecked(true);
		mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				Log.i("onCheckedChanged", String.valueOf(isChecked));
				edit = soundData.edit();
				if (isChecked)
					edit.putBoolean("soundKey", true);
				else
					edit.putBoolean("soundKey", false);
				// commit writes synchronously, so the value is stored before the listener returns.
				edit.commit();
			}
		});

		setWallpaper_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog alertDialog = new AlertDialog.Builder(
						SettingActivity.this).create();

				alertDialog.setTitle("Option");
				alertDialog.setButton("Gallary",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								TakePictureFromGallaryIntent();
							}
						});

				alertDialog.setButton2("Camera",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dispatchTakePictureIntent();
							}
						});

				alertDialog.setButton3("Default",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Removes the saved path and records the bundled drawable's
								// resource id under "defaltWallpaper", then applies that drawable
								// to MainActivity.rl right away.
								setWallpaper.edit().remove("setWallpaper")
										.commit();
								setWallpaper.edit()
										.putInt("defaltWallpaper",
												R.drawable.touch).commit();
								MainActivity.rl.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.touch));
							}
						});

				alertDialog.show();

			}
		});

		setKeyId.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				intent = new Intent(SettingActivity.this, SetKey.class);

				// The entered key comes back in onActivityResult under SET_KEY_REQUEST.
				startActivityForResult(intent, SET_KEY_REQUEST);

			}
		});

		rlBlink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(SettingActivity.this,
						BlinkingLightActivity.class);
				startActivity(intent);
			}
		});

		screenLight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						ScreenLight.class);
				startActivity(intent);

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both image branches require RESULT_OK and a URI in the returned Intent, so a cancelled
		// pick is ignored.
		if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK
				&& data != null && data.getData() != null) {
			SetWallpaper(data);
		}
		if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK
				&& data != null && data.getData() != null) {

			SetWallpaper(data);
		}
		// The result code is not checked here: SetKey returns 786 with the key from its button,
		// and null data when backed out, which leaves the stored key as it was.
		if (requestCode == SET_KEY_REQUEST) {
			edit =pref.edit();
			if (data != null) {
				Log.i("onActivityResult", "key received");

				edit.putString("key", data.getStringExtra("key"));
				edit.commit();
				Log.i("Commited", "key saved");
			}
			else if(pref.getString("key", "").equals("finder")){
				
				edit.putString("key", "finder");
				edit.commit();
			}
				}
	}

	/**
	 * Turns a picked image URI into a file path by querying the MediaStore DATA column, stores
	 * that path under "setWallpaper" and decodes the file into the background of MainActivity.rl.
	 */
	private void SetWallpaper(Intent data) {
		Uri uri = data.getData();

		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor imageCursor = getContentResolver().query(uri, filePathColumn,
				null, null, null);
		imageCursor.moveToFirst();

		int fileColumnIndex = imageCursor.getColumnIndex(filePathColumn[0]);
		String picturePath = imageCursor.getString(fileColumnIndex);
		imageCursor.close();

		edit = setWallpaper.edit();
		edit.putString("setWallpaper", picturePath);
		edit.commit();
		Bitmap pictureObject = BitmapFactory.decodeFile(picturePath);
		Drawable drawable = new BitmapDrawable(getResources(), pictureObject);

		MainActivity.rl.setBackgroundDrawable(drawable);

	}

	private void dispatchTakePictureIntent() {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// With no app to handle the capture intent, resolveActivity returns null and the request
		// does nothing.
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
		}
	}

	private void TakePictureFromGallaryIntent() {
		intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(
				Intent.createChooser(intent, "Select Picture"),
				PICK_IMAGE_REQUEST);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
