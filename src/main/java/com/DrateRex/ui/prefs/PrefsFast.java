/*
 * Shows two check boxes filled from the stored "ring" and "vibrate" strings. On save it writes
 * them back as "1" or "0", sets HAS_ALREADY_SETUP and returns RESULT_OK to the screen that opened
 * it.
 */
package com.DrateRex.ui.prefs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.DrateRex.R;
import com.DrateRex.utils.PreferencesProviderWrapper;
import com.DrateRex.utils.PreferencesWrapper;

/**
 * The first-run settings: ring and vibrate for incoming calls, as utils.Ringer reads them. Saving
 * marks the first setup done.
 */
public class PrefsFast extends Activity implements View.OnClickListener {
	private PreferencesProviderWrapper providerWrapper;
	private CheckBox ring, vibrate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sip_prefs_fast);
		providerWrapper = new PreferencesProviderWrapper(this);
		ring = (CheckBox) findViewById(R.id.prefs_fast_ring);
		vibrate = (CheckBox) findViewById(R.id.prefs_fast_vibrate);
		// A missing key reads as "1", so both boxes start checked on a fresh install; any stored
		// value other than "1" leaves the box unchecked.
		ring.setChecked(providerWrapper.getPreferenceStringValue("ring", "1").equals("1"));
		vibrate.setChecked(providerWrapper.getPreferenceStringValue("vibrate", "1").equals("1"));
		findViewById(R.id.prefs_fast_save).setOnClickListener(this);
	}

	public void onClick(View v) {
		providerWrapper.setPreferenceStringValue("ring", ring.isChecked() ? "1" : "0");
		providerWrapper.setPreferenceStringValue("vibrate", vibrate.isChecked() ? "1" : "0");
		// PreferencesProviderWrapper only stores strings, so the flag is written through
		// PreferencesWrapper into the same shared file.
		new PreferencesWrapper(this).setPreferenceBooleanValue(PreferencesWrapper.HAS_ALREADY_SETUP, true);
		setResult(RESULT_OK);
		finish();
	}
}
