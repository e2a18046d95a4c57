/*
 * Collects a new key from a text field and returns it to the caller in the "key" extra with result
 * code 786, which SettingActivity matches by request code only.
 */
package com.selnetra.tourch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

public class SetKey extends Activity {

	private View btn;
	private EditText ed;
	private Intent returnIntent;
	private String result= "finder";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_key);
		returnIntent = new Intent();
		ed = findViewById(R.id.editText1);
		btn = findViewById(R.id.button1);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				result = ed.getText().toString();
				returnIntent.putExtra("key", result);
				setResult(786, returnIntent);
				Log.e("SetKey", "Activity Finish");
				finish();

			}
		});

	}
	@Override
	public void onBackPressed() {
		// Finishing without setResult returns null data, so the caller keeps its stored key.
		finish();
	}

}
