package com.DrateRex.ui.prefs;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.DrateRex.R;

/**
 * The codec list as a plain preference screen: each codec has a priority ("0" is off), kept as
 * "codec_<name>" in the shared settings file, and the list shows the codecs in that order, the
 * highest first.
 */
@SuppressWarnings("deprecation")
public class Codecs extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	/** The codecs in their default order. */
	public static final String[] CODECS = { "PCMU", "PCMA", "G722", "G729", "GSM", "speex", "iLBC" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.codecs_title);
		String shareName = getResources().getString(R.string.pres_share_name);
		if (shareName == null) {
			shareName = "comnet_pres_share";
		}
		getPreferenceManager().setSharedPreferencesName(shareName);
		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
		setPreferenceScreen(screen);
		for (int i = 0; i < CODECS.length; i++) {
			ListPreference codec = new ListPreference(this);
			codec.setKey("codec_" + CODECS[i]);
			codec.setTitle(CODECS[i]);
			codec.setDialogTitle(CODECS[i]);
			codec.setEntries(R.array.codec_priorities);
			codec.setEntryValues(R.array.codec_priority_values);
			codec.setDefaultValue(String.valueOf(CODECS.length - i));
			codec.setSummary(getString(R.string.codecs_summary));
			codec.setOnPreferenceChangeListener(this);
			screen.addPreference(codec);
			codec.setOrder(-Integer.parseInt(codec.getValue()));
		}
	}

	/**
	 * A new priority moves the codec to its place in the list.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		preference.setOrder(-Integer.parseInt((String) newValue));
		return true;
	}
}
