/*
 * Runs a single permission request for a calling activity. The caller starts it through
 * startActivityForResult with the permission names packed into the intent. onResume checks them
 * through PermissionsChecker and either finishes at once or shows the system dialog, and
 * onRequestPermissionsResult turns the grant array into the result code. isRequireCheck is saved
 * with the instance state, so a recreated activity does not repeat the request.
 */
package com.DrateRex.Permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Asks the user for the permissions it is started with, then finishes with PERMISSIONS_GRANTED
 * (0) when all were granted or PERMISSIONS_DENIED (1) when any was refused.
 */
public class PermissionsActivity extends Activity {
	public static final int PERMISSIONS_GRANTED = 0;
	public static final int PERMISSIONS_DENIED = 1;

	private static final int PERMISSION_REQUEST_CODE = 0;
	private static final String EXTRA_PERMISSIONS = "com.DrateRex.Permissions.extra_permission";

	private PermissionsChecker mChecker;
	/**
	 * False while the system permission dialog is up, so onResume does not ask again.
	 */
	private boolean isRequireCheck;

	public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
		Intent intent = new Intent(activity, PermissionsActivity.class);
		intent.putExtra(EXTRA_PERMISSIONS, permissions);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mChecker = new PermissionsChecker(this);
		// With no saved state this is a first start and a check is due. After recreation, for
		// example a rotation while the dialog shows, the saved flag is restored instead.
		isRequireCheck = savedInstanceState == null || savedInstanceState.getBoolean("isRequireCheck", true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isRequireCheck", isRequireCheck);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isRequireCheck) {
			return;
		}
		String[] permissions = getPermissions();
		if (mChecker.lacksPermissions(permissions)) {
			isRequireCheck = false;
			requestPermissions(permissions, PERMISSION_REQUEST_CODE);
		} else {
			finishWith(PERMISSIONS_GRANTED);
		}
	}

	private String[] getPermissions() {
		String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
		// A missing extra becomes an empty array, for which lacksPermissions finds nothing
		// lacking, so the activity finishes with PERMISSIONS_GRANTED.
		return permissions == null ? new String[0] : permissions;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the request made in onResume finishes the activity; a result with any other code is
		// ignored.
		if (requestCode != PERMISSION_REQUEST_CODE) {
			return;
		}
		isRequireCheck = true;
		finishWith(hasAllPermissionsGranted(grantResults) ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED);
	}

	/**
	 * An empty result (the request was interrupted) counts as refused.
	 */
	private boolean hasAllPermissionsGranted(int[] grantResults) {
		if (grantResults == null || grantResults.length == 0) {
			return false;
		}
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	private void finishWith(int result) {
		setResult(result);
		finish();
	}
}
