package com.DrateRex.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/**
 * Checks on the platform the app runs on.
 */
public class Compatibility {

	/**
	 * True when the device runs API level apiLevel or newer.
	 */
	public static boolean isCompatible(int apiLevel) {
		return Build.VERSION.SDK_INT >= apiLevel;
	}

	/**
	 * True on a large or extra-large screen.
	 */
	public static boolean isTabletScreen(Context ctx) {
		int size = ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Stores the default value of each voice setting on the first run.
	 */
	public static void setFirstRunParameters(PreferencesWrapper preferencesWrapper) {
		preferencesWrapper.setPreferenceStringValue("ring", "1");
		preferencesWrapper.setPreferenceStringValue("vibrate", "1");
		preferencesWrapper.setPreferenceStringValue("keyclick", "1");
		preferencesWrapper.setPreferenceStringValue("keyvibrate", "1");
	}
}
