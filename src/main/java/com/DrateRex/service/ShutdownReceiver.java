/*
 * Stops the service held in SipHome.serviceIntent and sends a broadcast that closes the SIP stack
 * when the device broadcasts ACTION_SHUTDOWN.
 */
package com.DrateRex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.DrateRex.ui.SipHome;
import com.DrateRex.utils.Log;

public class ShutdownReceiver extends BroadcastReceiver { 
	
	private String ACTION_SHUTDOWN = "android.intent.action.ACTION_SHUTDOWN";
	private static final String THIS_FILE = "ShutdownReceiver";

	
	@Override
	public void onReceive(Context context, Intent intent) { 

		String action = intent.getAction();  
		// Any other action does nothing.
		if(action.equals(ACTION_SHUTDOWN)){
			if(SipHome.serviceIntent != null){
				context.stopService(SipHome.serviceIntent);
				// Clearing this static field tells other code sharing it that no service is
				// running now.
				SipHome.serviceIntent = null;
			}
	    	// Receivers registered for this action do the SIP stack close.
	    	Intent sendintent = new Intent("com.DrateRex.phone.ACTION_CLOSE_SIP_STACK");
			context.sendBroadcast(sendintent); //关闭sip协议栈
	    	 System.out.println("----------******----------");
	         System.out.println("Shut down this system!!!");
	    	 Log.i(THIS_FILE, "Shut down this system!!!");
	    } 
	} 
}
