package com.DrateRex.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A look for the dialer taken from an installed theme package: themeName is its package name.
 * Drawables are looked up by name in that package; onLoad is called once its resources are open.
 */
public class Theme {
	private static final String THIS_FILE = "Theme";

	public interface onLoadListener {
		void onLoad(Theme t);
	}

	private final String packageName;
	private Resources remoteRes;

	public Theme(Context ctx, String themeName, onLoadListener listener) {
		packageName = themeName;
		try {
			remoteRes = ctx.getPackageManager().getResourcesForApplication(themeName);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(THIS_FILE, "Theme package not found: " + themeName);
			remoteRes = null;
		}
		if (remoteRes != null && listener != null) {
			listener.onLoad(this);
		}
	}

	/**
	 * The theme's drawable with that name, or null when the theme has none.
	 */
	public Drawable getDrawableResource(String name) {
		if (remoteRes == null) return null;
		int id = remoteRes.getIdentifier(name, "drawable", packageName);
		if (id == 0) return null;
		try {
			return remoteRes.getDrawable(id, null);
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	/**
	 * Sets the theme's drawable with that name as the view's background, when both exist.
	 */
	public void applyBackgroundDrawable(View button, String name) {
		if (button == null) return;
		Drawable d = getDrawableResource(name);
		if (d != null) {
			button.setBackground(d);
		}
	}
}
