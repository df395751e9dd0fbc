/*
 * Shows a dialog that dials a number either as given or with the stored country code added in
 * front, then closes itself. The constructor stores the number and two transfer/conference values.
 * onCreate connects the three buttons to this listener, reads the country code from shared
 * preferences and builds the prefixed form in number1. onClick passes the chosen number to
 * make_call, which broadcasts a call request instead of dialing directly.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.DrateRex.R;
import com.DrateRex.utils.Log;

public class call_check_add_prefix extends Dialog implements  android.view.View.OnClickListener{
	private static final String THIS_FILE = null;
	public Activity context = null;
	public String number = "";
	/**
	 * Set in onCreate to the number with the country code added in front, or to the number itself
	 * when it already starts with that code.
	 */
	public String number1="";
	public String countrycode="";
	public int g_call_transfer_or_confence = 0;
	public int g_call_id_for_xfer = 0;
	
	public call_check_add_prefix(Activity context, String number, int g_call_transfer_or_confence,
			int g_call_id_for_xfer)
	{
		super(context);
		this.context = context;
		this.number = number;
		this.g_call_transfer_or_confence = g_call_transfer_or_confence;
		this.g_call_id_for_xfer = g_call_id_for_xfer;
	}
	
	public void make_call(String phonenum)
	{
		// Sends the number with calltype "2" as a broadcast, so whichever receiver handles this
		// action places the call.
		Intent j = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_MAKE_CALL");
		j.putExtra("number", phonenum);
		j.putExtra("calltype", "2");
		context.sendBroadcast(j);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		requestWindowFeature(Window.FEATURE_NO_TITLE);  		
		setContentView(R.layout.call_check_prefix);
		 WindowManager.LayoutParams lp = getWindow().getAttributes();
		 Button  button2 = (Button) findViewById(R.id.call_check_number_2);
		 Button  button1 = (Button) findViewById(R.id.call_check_number_1);
		 Button  button3 = (Button) findViewById(R.id.call_check_cancel);
		 button1.setOnClickListener(this);
		 button2.setOnClickListener(this);
		 button3.setOnClickListener(this);

		
		 // The preference file name comes from a string resource, with a fixed fallback if the
		 // lookup returns null; callback uses the same lookup, so both read the same file.
		 String sXCAPResId = context.getResources().getString(R.string.pres_share_name);
		 if (sXCAPResId == null) {
	            sXCAPResId = "comnet_pres_share";
	        }
		 SharedPreferences mSettings = context.getSharedPreferences(sXCAPResId, android.content.Context.MODE_PRIVATE);
			countrycode=mSettings.getString("countrycode","");	
			// Trimming keeps stray spaces in the saved value out of both the prefix test and the
			// dialed number.
			countrycode = countrycode.trim();
	
		 button1.setText(number);
		 button2.setText("+"+number);
		  number1 = number;
		 
		 // prepend the stored country code when the number does not already start with it
		 if(number1.indexOf(countrycode)!=0) 
		 {
			 number1 = countrycode+number;
			 
			 // The label shows a leading "+", but number1, the value actually dialed, has none.
			 button2.setText("+"+countrycode+number);
			 
		 }
		
		 Log.d(THIS_FILE, " getHeight:--"+context.getWindowManager().getDefaultDisplay().getHeight());
		 Log.d(THIS_FILE, " getWidth:--"+context.getWindowManager().getDefaultDisplay().getWidth());
		 {
		     // Width is 95% of the display width; a 1080-pixel display gives 1026.
		     lp.width =  (int)(context.getWindowManager().getDefaultDisplay().getWidth() * 0.95);
		     // -2 is WindowManager.LayoutParams.WRAP_CONTENT, so the height follows the layout's
		     // content.
		     lp.height = -2;
		 }

		 Log.d(THIS_FILE, " height:--"+lp.height+" width:"+lp.width);
		 getWindow().setAttributes(lp);		  
		 getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}


	

	@Override
	public void onClick(View v) {
		int viewId = v.getId();  
		
		 // Every branch dismisses the dialog, including unknown ids. Only the two number buttons
		 // place a call before that.
		 switch (viewId) {
               case R.id.call_check_number_1:
            	   make_call(number);
            	   
            	   
            	   dismiss();
            	   break;
                   
               case R.id.call_check_number_2:
            	   make_call(number1);
            	  
            	   dismiss();
            	   break;
            	   
               case R.id.call_check_cancel:
            	   dismiss();
              	   break;    
	      
              default:
            	  dismiss();
            	  break;
         }    
	}

}
