/*
 * Reads both extras from the launching intent. When "url" is absent, both title and url come from
 * string resources, so a "title" extra given without a "url" is replaced. The Done button closes
 * the screen, while Back first steps through the web view's own history.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.DrateRex.R;

/**
 * Web page screen: shows the extra "title" and loads the extra "url" inside the app. Opened
 * without a url, it shows the service agreement.
 */
public class supprorthttp extends Activity {
	public WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supprorthttp);
		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");
		if (url == null) {
			title = getResources().getString(R.string.Service_Agreement_setting);
			url = getResources().getString(R.string.termsofserviceurl);
		}
		((TextView) findViewById(R.id.supprorthttp_title)).setText(title);
		webview = (WebView) findViewById(R.id.supprorthttp_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setAllowFileAccess(false);
		// A plain WebViewClient keeps followed links loading inside this web view rather than
		// handing them to another app.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(url);
		findViewById(R.id.supprorthttp_done).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (webview.canGoBack())
			webview.goBack();
		else
			super.onBackPressed();
	}
}
