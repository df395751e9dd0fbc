package com.DrateRex.utils;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * A call over the mobile network, placed by the phone's own dialer: ACTION_CALL when the app may
 * place calls, ACTION_DIAL (the number shown, ready to call) otherwise.
 */
public class CallHandler {
	private static final String THIS_FILE = "CallHandler";

	public interface onLoadListener {
		void onLoad(CallHandler ch);
	}

	private final Context context;
	private Integer accountId = -1;
	private String number = null;
	private PendingIntent intent = null;

	public CallHandler(Context context) {
		this.context = context;
	}

	/**
	 * Builds the dialer intent for the number, then calls the listener at once.
	 */
	public void loadFrom(Integer accountId, String number, onLoadListener listener) {
		this.accountId = accountId;
		this.number = number;
		boolean canCall = context.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
		Intent call = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
		call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent = PendingIntent.getActivity(context, 0, call, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Log.d(THIS_FILE, "loadFrom account:" + accountId + " number:" + number + " call:" + canCall);
		if (listener != null) {
			listener.onLoad(this);
		}
	}

	public Integer getAccountId() {
		return accountId;
	}

	/**
	 * The number this call sends out, which the outgoing-call check must let through once.
	 */
	public String getNextExcludeTelNumber() {
		return number;
	}

	public PendingIntent getIntent() {
		return intent;
	}
}
