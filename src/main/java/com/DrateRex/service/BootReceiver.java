/*
 * When the boot-completed broadcast arrives, stops the service SipHome last recorded, clears that
 * record, and broadcasts the close-SIP-stack action for listeners to shut the stack down; any
 * other action is ignored.
 */
package com.DrateRex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.DrateRex.ui.SipHome;
import com.DrateRex.utils.Log;

public class BootReceiver extends BroadcastReceiver {
	private String ACTION_BOOT = "android.intent.action.BOOT_COMPLETED";
	private static final String THIS_FILE = "BootReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION_BOOT)) {
			// SipHome.serviceIntent is static, so it is null when no service was recorded in this
			// process.
			if (SipHome.serviceIntent != null) {
				context.stopService(SipHome.serviceIntent);
				SipHome.serviceIntent = null;
			}
			context.sendBroadcast(new Intent("com.DrateRex.phone.ACTION_CLOSE_SIP_STACK"));
			System.out.println("----------******----------");
			System.out.println("Boot this system!!!");
			Log.i(THIS_FILE, "Boot this system!!!");
		}
	}

}
