/*
 * Listens for incoming SMS broadcasts and, when a message body exactly equals the key stored under
 * "key" in the "MyPrefs" preferences, switches the ringer from silent or vibrate back to normal.
 * SettingActivity writes that key, so both classes must keep the same file and key names.
 */
package com.selnetra.tourch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

public class IncomingSms extends BroadcastReceiver {

	AudioManager audMangr;
	// Get the object of SmsManager
	final SmsManager sms = SmsManager.getDefault();

	private String PREF_NAME = "MyPrefs";
	private String keyChannel = "key";

	@Override
	public void onReceive(Context context, Intent intent) {

		// Retrieves a map of extended data from the intent.
		final Bundle bundle = intent.getExtras();
		SharedPreferences shared = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		String key = shared.getString(keyChannel, "");
		Log.e("Broadcaste", "on Recive ...........");
		try {
			if (bundle != null) {

				// Each PDU holds one part of the SMS and is compared on its own, so a key split
				// across several parts would not match.
				final Object[] pdusObj = (Object[]) bundle.get("pdus");

				for (int i = 0; i < pdusObj.length; i++) {

					SmsMessage currentMessage = SmsMessage
							.createFromPdu((byte[]) pdusObj[i]);
					String senderNum = currentMessage
							.getDisplayOriginatingAddress();

					String message = currentMessage.getDisplayMessageBody();
					// A message equal to the stored key switches the ringer back on
					if (message.equals(key)) {
						Log.e("In If", "condition");
						audMangr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
						if (audMangr.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
							audMangr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
						}
						// Checked after the silent case, so a ringer just set to normal does not
						// match here, and each starting mode leads to at most one change.
						if (audMangr.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
							audMangr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
						}

					} else {
						Log.e("In else", "condition");
					}

					Log.i("SmsReceiver", "senderNum: " + senderNum);

				}
			}

		} catch (Exception e) {
			Log.e("SmsReceiver", "Exception smsReceiver" + e);

		}
	}
}
