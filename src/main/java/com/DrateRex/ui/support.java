/*
 * Support menu: each of the first five buttons opens supprorthttp, passing the button's own label
 * as "title" and a page address as "url". Four of those addresses come from string resources, and
 * the second button's is a fixed store link. The sixth button builds an ACTION_SEND email to
 * support, with a resource subject and a body that holds the stored username, a name looked up for
 * it through GetPhoneBook, and a resource message.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.DrateRex.R;

public class support extends Activity {
	private static final String THIS_FILE = "support";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.support_lay);
		// All six buttons must exist in support_lay; a missing one gives null, and setting its
		// listener then throws.
		final Button advancesetting_void1 = (Button) findViewById(R.id.advancesetting_void1);
		final Button advancesetting_void2 = (Button) findViewById(R.id.advancesetting_void2);
		final Button advancesetting_void3 = (Button) findViewById(R.id.advancesetting_void3);
		final Button advancesetting_void4 = (Button) findViewById(R.id.advancesetting_void4);
		final Button advancesetting_void5 = (Button) findViewById(R.id.advancesetting_void5);
		final Button advancesetting_void6 = (Button) findViewById(R.id.advancesetting_void6);
		
		advancesetting_void1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent test = new Intent(support.this, supprorthttp.class);
				// The label is read at click time, so the title shown always matches the button's
				// current text.
				test.putExtra("title", advancesetting_void1.getText().toString());
				test.putExtra("url",  getResources().getString(R.string.onlineaccount));
				
				support.this.startActivity(test);
			}
		});
		
		advancesetting_void2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent test = new Intent(support.this, supprorthttp.class);
				test.putExtra("title", advancesetting_void2.getText().toString());
				test.putExtra("url",  "https://play.google.com/store/apps/details?id=com.DrateRex&feature=search_result#?t=W251bGwsMSwyLDEsImNvbS5oaXBwaSJd");
				
				support.this.startActivity(test);
			}
		});
		
		advancesetting_void3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent test = new Intent(support.this, supprorthttp.class);
				test.putExtra("title", advancesetting_void3.getText().toString());
				test.putExtra("url",  getResources().getString(R.string.severvicement));
				
				support.this.startActivity(test);
			}
		});
		
		advancesetting_void4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent test = new Intent(support.this, supprorthttp.class);
				test.putExtra("title", advancesetting_void4.getText().toString());
				test.putExtra("url",  getResources().getString(R.string.Privacyitem));
				
				support.this.startActivity(test);
			}
		});	
		advancesetting_void5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent test = new Intent(support.this, supprorthttp.class);
				test.putExtra("title", advancesetting_void5.getText().toString());
				test.putExtra("url",  getResources().getString(R.string.faqitem));
				
				support.this.startActivity(test);
			}
		});	

		advancesetting_void6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String packageName = getResources().getString(
						R.string.pres_share_name);
				if (packageName == null)
					packageName = "comnet_pres_share";
				SharedPreferences mSettings = getSharedPreferences(packageName,
						Context.MODE_PRIVATE);
				// "none" is used when no username has been stored, and it goes unchanged into both
				// the lookup and the body.
				String username = mSettings.getString("username","none");
				
	            Intent intent = new Intent(Intent.ACTION_SEND);
	            String[] tos = { "support@mail.example" };
	            String test="";
	            intent.setType("plain/text");
	            intent.putExtra(Intent.EXTRA_EMAIL, tos);
	            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.email_title));
	            // Example body for username "1001": "Username:<looked-up name>\nUserID:1001\n"
	            // followed by the resource message.
	            test+="Username:"+GetPhoneBook.GetuernameBynumber(username)+"\n";
	            test+="UserID:"+username+"\n";
	            test+=getResources().getString(R.string.email_message);
	            intent.putExtra(Intent.EXTRA_TEXT, test);
	            startActivity(intent);
			}
		});	
		
		
	}
}
