package com.DrateRex.Permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Tells which runtime permissions the app still lacks.
 */
public class PermissionsChecker {
	private final Context mContext;

	public PermissionsChecker(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * True when at least one of the permissions is not granted.
	 */
	public boolean lacksPermissions(String... permissions) {
		for (String permission : permissions) {
			if (lacksPermission(permission)) {
				return true;
			}
		}
		return false;
	}

	private boolean lacksPermission(String permission) {
		return mContext.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED;
	}
}
