/*
 * Drives the app through Robolectric as a user would. Each test builds MainActivity, clicks
 * through to SettingActivity or a child screen using the intent the shadow recorded, and checks
 * the effect on the fake torch, shared preferences, ringer mode, played tones or the background
 * pixel. The helpers keep the order each flow needs: a click comes before its started intent is
 * fetched, and the main looper is idled so that posted work and broadcast receivers finish before
 * any assertion.
 */
package com.selnetra.tourch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Switch;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToneGenerator;

/** The app's jobs, each started from MainActivity as a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class TorchTest {

	/**
	 * Colour expected at pixel (0,0) when the default drawable is the background; background() is
	 * compared with it.
	 */
	private static final int TOUCH = 0xFF1A237E;
	private final Application app = RuntimeEnvironment.getApplication();
	private final CameraManager camera = app.getSystemService(CameraManager.class);
	/**
	 * Tests read it to check what SettingActivity saved under setWallpaper, or write it so that
	 * MainActivity loads a picture when it is created.
	 */
	private final SharedPreferences wallpaper = app.getSharedPreferences("wallpaperData", 0);
	/**
	 * idle() runs callbacks already posted, and idleFor advances the clock, which
	 * BlinkingLightActivity's 500 ms toggles need.
	 */
	private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
	/**
	 * Set by picture() to the PNG it writes, so a test can compare the saved path with it.
	 */
	private File file;

	/**
	 * Creates, starts and resumes a new MainActivity, which also points the static MainActivity.rl
	 * at this instance's layout.
	 */
	private MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private SettingActivity settings() {
		MainActivity main = main();
		main.findViewById(R.id.setting).performClick();
		// The click only records an intent; started() checks that it targets SettingActivity, and
		// the activity is built from that same intent.
		return Robolectric.buildActivity(SettingActivity.class, started(main, SettingActivity.class))
				.setup().get();
	}

	/**
	 * Pops the next recorded startActivity intent and fails unless its component is the expected
	 * class; if nothing was started the intent is null and the call fails.
	 */
	private Intent started(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Tests that check this first add camera "0", so the getCameraIdList()[0] in setFlash resolves
	 * to that id.
	 */
	private boolean torch() {
		return shadowOf(camera).getTorchMode("0");
	}

	private int background() {
		// Reads the top-left pixel of the latest MainActivity's root background; the cast expects
		// a BitmapDrawable both for the default drawable and for a decoded picture.
		return ((BitmapDrawable) MainActivity.rl.getBackground()).getBitmap().getPixel(0, 0);
	}

	/** A one-colour PNG in the fake MediaStore, at file; its content URI. */
	private Uri picture(int color) throws Exception {
		// Inserting an empty row makes the fake MediaStore assign a DATA path, and the query reads
		// that path back so the PNG lands where the saved path is expected to point.
		Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new ContentValues());
		Cursor cursor = app.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		cursor.moveToFirst();
		file = new File(cursor.getString(0));
		file.getParentFile().mkdirs();
		// A 2x2 bitmap filled with one colour, so the pixel that background() reads equals color.
		Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
		return uri;
	}

	/** Wallpaper, then a button: POSITIVE Gallary, NEGATIVE Camera, NEUTRAL Default. */
	private void choose(SettingActivity settings, int button) {
		settings.findViewById(R.id.setWallpaper_text).performClick();
		// The dialog opened by the wallpaper click is the latest one; idle() then runs whatever
		// the button handler posted before the caller asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		looper.idle();
	}

	private void setKey(SettingActivity settings, String text, boolean back) {
		settings.findViewById(R.id.setKey_text).performClick();
		// The same for-result intent builds SetKey and is passed to receiveResult, which matches
		// it to the pending request so SettingActivity receives SetKey's result code and data.
		Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
		SetKey setKey = Robolectric.buildActivity(SetKey.class, intent).setup().get();
		((EditText) setKey.findViewById(R.id.editText1)).setText(text);
		// With back set, SetKey is left by the back key instead of button1.
		if (back) {
			setKey.onBackPressed();
		} else {
			setKey.findViewById(R.id.button1).performClick();
		}
		shadowOf(settings).receiveResult(intent, shadowOf(setKey).getResultCode(),
				shadowOf(setKey).getResultIntent());
	}

	/** Delivers an SMS from +15551234567 that reads "finder" (GSM SMS-DELIVER, 7-bit). */
	private void sms() {
		// Raw PDU bytes, carried as a one-element array in the pdus extra that an SMS_RECEIVED
		// broadcast uses.
		byte[] pdu = { 0, 4, 11, (byte) 0x91, 0x51, 0x55, 0x21, 0x43, 0x65, (byte) 0xF7, 0, 0, 0x62,
				0x21, (byte) 0x81, 0, 0, 0, 0, 6, (byte) 0xE6, (byte) 0xB4, (byte) 0x9B, 0x5C,
				(byte) 0x96, 3 };
		// Sent as an app broadcast so a receiver registered for this action gets it; idle() runs
		// that receiver before the ringer is checked.
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu }));
		looper.idle();
	}

	@Test
	public void startShowsTheSavedPictureElseTouch() throws Exception {
		MainActivity main = main();
		assertSame(main.findViewById(R.id.rl), MainActivity.rl);
		assertEquals(TOUCH, background());
		picture(Color.RED);
		wallpaper.edit().putString("setWallpaper", file.getPath()).commit();
		// A second MainActivity is built because the saved path is read only in onCreate; it also
		// replaces rl, which background() reads.
		main();
		assertEquals(Color.RED, background());
	}

	@Test
	public void torchSwitchesTheFlashAndSoundsOnlyWhenSoundIsOn() {
		// Without a camera, getCameraIdList() has no index 0 and setFlash only logs, so the torch
		// could never turn on.
		shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
		MainActivity main = main();
		// The first click turns the toggle and torch on while soundKey is unset; the key defaults
		// to false, so no tone plays.
		main.findViewById(R.id.toggle).performClick();
		assertTrue(torch());
		assertEquals(0, ShadowToneGenerator.getPlayedTones().size());
		// The listener reads soundKey on every change, so this affects the next click without a
		// restart.
		app.getSharedPreferences("soundData", 0).edit().putBoolean("soundKey", true).commit();
		main.findViewById(R.id.toggle).performClick();
		assertFalse(torch());
		assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
	}

	@Test
	public void settingsSwitchShowsAndSavesSound() {
		SharedPreferences sound = app.getSharedPreferences("soundData", 0);
		// The key is stored before settings() builds SettingActivity, so the switch's first state
		// comes from preferences.
		sound.edit().putBoolean("soundKey", true).commit();
		Switch soundSwitch = settings().findViewById(R.id.switch1);
		assertTrue(soundSwitch.isChecked());
		soundSwitch.performClick();
		// Each assert's default is the opposite of the expected value, so a click that wrote
		// nothing fails it.
		assertFalse(sound.getBoolean("soundKey", true));
		soundSwitch.performClick();
		assertTrue(sound.getBoolean("soundKey", false));
	}

	@Test
	public void galleryPictureIsSavedAndShownUntilDefault() throws Exception {
		SettingActivity settings = settings();
		choose(settings, AlertDialog.BUTTON_POSITIVE);
		// The gallery choice starts an activity for result; answering it with RESULT_OK and a
		// content URI should save the file path behind that URI and show it on rl at once.
		shadowOf(settings).receiveResult(
				shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(picture(Color.RED)));
		assertEquals(file.getPath(), wallpaper.getString("setWallpaper", null));
		assertEquals(Color.RED, background());

		choose(settings, AlertDialog.BUTTON_NEUTRAL);
		// Default removes the key rather than storing a value, and restores the default
		// background.
		assertFalse(wallpaper.contains("setWallpaper"));
		assertEquals(TOUCH, background());
	}

	@Test
	public void cameraPictureIsShownOnlyWhenAnAppTakesIt() throws Exception {
		SettingActivity settings = settings();
		// Clears earlier starts so that the assertNull below sees only what the camera choice
		// started.
		shadowOf(settings).clearNextStartedActivities();
		choose(settings, AlertDialog.BUTTON_NEGATIVE);
		// No app resolves ACTION_IMAGE_CAPTURE yet, so the camera choice must start nothing.
		assertNull(shadowOf(settings).getNextStartedActivity());

		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "camera";
		app.activityInfo.name = "camera.Capture";
		// Registering a resolver for the capture action lets the camera choice start it.
		shadowOf(settings.getPackageManager())
				.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), app);
		choose(settings, AlertDialog.BUTTON_NEGATIVE);
		Intent capture = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		shadowOf(settings).receiveResult(capture, Activity.RESULT_OK,
				new Intent().setData(picture(Color.GREEN)));
		assertEquals(Color.GREEN, background());
		// A result without data must leave the green picture in place.
		shadowOf(settings).receiveResult(capture, Activity.RESULT_OK, new Intent());
		assertEquals(Color.GREEN, background());
	}

	@Test
	public void setKeySavesTheTypedTextAndBackKeepsIt() {
		SettingActivity settings = settings();
		setKey(settings, "lost", false);
		assertEquals("lost", app.getSharedPreferences("MyPrefs", 0).getString("key", null));
		// Leaving with back must not overwrite the key saved through button1.
		setKey(settings, "other", true);
		assertEquals("lost", app.getSharedPreferences("MyPrefs", 0).getString("key", null));
	}

	@Test
	public void smsWithTheKeyRaisesASilentOrVibratingRinger() {
		SettingActivity settings = settings();
		setKey(settings, "lost", false);
		AudioManager audio = app.getSystemService(AudioManager.class);
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		sms();
		// The key "lost" does not match, so the silent ringer stays as it was.
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		setKey(settings, "finder", false);
		sms();
		// Once the key becomes finder, the same SMS raises the ringer to normal, from silent here
		// and from vibrate below.
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		sms();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	@Test
	public void blinkingTogglesTheFlashUntilLeft() {
		shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
		SettingActivity settings = settings();
		settings.findViewById(R.id.rl_blink).performClick();
		ActivityController<BlinkingLightActivity> blink = Robolectric.buildActivity(
				BlinkingLightActivity.class, started(settings, BlinkingLightActivity.class)).setup();
		assertTrue(torch());
		looper.idleFor(Duration.ofMillis(500));
		assertFalse(torch());
		looper.idleFor(Duration.ofMillis(500));
		assertTrue(torch());
		blink.pause();
		looper.idleFor(Duration.ofMillis(500));
		// After pause no toggle runs in the next 500 ms, and the torch stays off.
		assertFalse(torch());
	}

	@Test
	public void screenLightIsWhiteAtFullBrightness() {
		SettingActivity settings = settings();
		settings.findViewById(R.id.ScreenLight_text).performClick();
		ScreenLight light = Robolectric.buildActivity(ScreenLight.class,
				started(settings, ScreenLight.class)).setup().get();
		// 1f is the value of BRIGHTNESS_OVERRIDE_FULL; the decor view's background is the
		// ColorDrawable set on the window.
		assertEquals(1f, light.getWindow().getAttributes().screenBrightness, 0f);
		assertEquals(Color.WHITE,
				((ColorDrawable) light.getWindow().getDecorView().getBackground()).getColor());
	}
}
