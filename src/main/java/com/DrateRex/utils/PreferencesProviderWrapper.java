package com.DrateRex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.DrateRex.R;

/**
 * String settings shared by the screens, the dialer and the ringer ("isPrivacy", "vibrate",
 * "ring", "ringname", "keyclick", "keyvibrate", "getbalance", ...). It uses the same shared file
 * (R.string.pres_share_name) as PreferencesWrapper and the screens that read it directly.
 */
public class PreferencesProviderWrapper {
	private final Context context;
	private final SharedPreferences prefs;

	public PreferencesProviderWrapper(Context aContext) {
		context = aContext;
		String name = context.getResources().getString(R.string.pres_share_name);
		if (name == null) name = "comnet_pres_share";
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Returns the stored text, or defaultValue when the key was never set.
	 */
	public String getPreferenceStringValue(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public void setPreferenceStringValue(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	private boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) return false;
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	/**
	 * True when a network is up to place calls on.
	 */
	public boolean isValidConnectionForOutgoing() {
		return isConnected();
	}

	/**
	 * True when a network is up to receive calls on.
	 */
	public boolean isValidConnectionForIncoming() {
		return isConnected();
	}

	/**
	 * The installed package's versionName, or "" when it can't be read.
	 */
	public String getVersionName(Context ctx) {
		try {
			String version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			return version == null ? "" : version;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
