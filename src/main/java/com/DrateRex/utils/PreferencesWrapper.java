package com.DrateRex.utils;

import java.util.ArrayList;

import android.content.Context;
import android.content.SharedPreferences;

import com.DrateRex.R;

/**
 * Typed access to the app's settings. It reads and writes the same shared file
 * (R.string.pres_share_name) as PreferencesProviderWrapper and the screens, so every caller sees
 * one store.
 */
public class PreferencesWrapper {
	public static final String HAS_ALREADY_SETUP = "has_already_setup";
	private static final String HAS_QUIT = "has_quit";

	private final SharedPreferences prefs;

	public PreferencesWrapper(Context context) {
		String name = context.getResources().getString(R.string.pres_share_name);
		if (name == null) name = "comnet_pres_share";
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Returns the stored text, or null when the key was never set.
	 */
	public String getPreferenceStringValue(String key) {
		return prefs.getString(key, null);
	}

	public void setPreferenceStringValue(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	/**
	 * Returns the stored flag, or false when the key was never set.
	 */
	public boolean getPreferenceBooleanValue(String key) {
		return prefs.getBoolean(key, false);
	}

	public void setPreferenceBooleanValue(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public boolean hasAlreadySetup() {
		return prefs.getBoolean(HAS_ALREADY_SETUP, false);
	}

	/**
	 * Records that the user asked to quit (true) or that the app runs again (false).
	 */
	public void setQuit(boolean quit) {
		setPreferenceBooleanValue(HAS_QUIT, quit);
	}

	/**
	 * True when the dialer starts in digit mode (the default).
	 */
	public boolean startIsDigit() {
		return prefs.getBoolean("start_is_digit", true);
	}

	/**
	 * Names of the networks on which incoming calls are kept ("use_wifi_in", "use_3g_in",
	 * "use_other_in" set to true). Never null.
	 */
	public ArrayList<String> getAllIncomingNetworks() {
		ArrayList<String> networks = new ArrayList<String>();
		if (prefs.getBoolean("use_wifi_in", false)) networks.add("WIFI");
		if (prefs.getBoolean("use_3g_in", false)) networks.add("3G");
		if (prefs.getBoolean("use_other_in", false)) networks.add("Other");
		return networks;
	}

	/**
	 * Key-press tone, the "keyclick" setting written by void_setting ("1" = on, the default).
	 */
	public boolean getDialPressTone() {
		return "1".equals(prefs.getString("keyclick", "1"));
	}

	/**
	 * Key-press vibration, the "keyvibrate" setting written by void_setting ("1" = on, the default).
	 */
	public boolean getDialPressVibrate() {
		return "1".equals(prefs.getString("keyvibrate", "1"));
	}

	/**
	 * Settings that resetAllDefaultValues puts back to their defaults; the account and login
	 * data kept in the same file stay.
	 */
	private static final String[] SETTING_KEYS = { "vibrate", "ring", "ringname", "keyclick",
			"keyvibrate", "softcancellation", "public", "selected_theme", "start_is_digit",
			"prevent_screen_rotation", "use_wifi_in", "use_3g_in", "use_other_in", "log_level" };

	/**
	 * Removes every setting in SETTING_KEYS, so each reader gets its default again.
	 */
	public void resetAllDefaultValues() {
		SharedPreferences.Editor editor = prefs.edit();
		for (String key : SETTING_KEYS) {
			editor.remove(key);
		}
		editor.commit();
	}
}
