/*
 * WebView screen that loads the address passed in the "url_addr" extra, turning on JavaScript only
 * when such an address is present, and closes when the done button is pressed.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.DrateRex.R;

public class support_context extends Activity {
	public WebView webview;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showsupport);
		
		webview = (WebView) findViewById(R.id.webview_support);
		WebSettings mwebset = webview.getSettings();
		// File access is turned off once in onCreate, before any page is loaded in onResume.
		mwebset.setAllowFileAccess(false);
		
		final Button publishButton = (Button) findViewById(R.id.support_done);
		
		publishButton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			support_context.this.finish();
		}
		});
		
	}
	
	public void onResume() {
		super.onResume();
		
		// The extras are read in onResume, so the page reloads every time the activity comes back
		// to the foreground; with no url_addr the WebView is left as it was.
		Bundle test = this.getIntent().getExtras();
		String url_addr = test != null ? test.getString("url_addr") : null;
		if (url_addr != null)
		{
			WebSettings mwebset = webview.getSettings();
			mwebset.setJavaScriptEnabled(true);
			webview.loadUrl(url_addr);
		}
	}
	
}
