package com.DrateRex.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound by SipHome while it shows; its binder carries nothing, the binding only keeps the
 * process up.
 */
public class Init_date_Service extends Service {
	private final IBinder binder = new Binder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
