package com.DrateRex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.DrateRex.R;

/**
 * The service agreement shown from login. Returns the int extra "Agree": 1 when the user
 * agrees, 0 when the user declines or goes back.
 */
public class loginreceipt extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginreceipt);
		WebView webview = (WebView) findViewById(R.id.loginreceipt_webview);
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getResources().getString(R.string.termsofserviceurl));
		findViewById(R.id.loginreceipt_agree).setOnClickListener(this);
		findViewById(R.id.loginreceipt_disagree).setOnClickListener(this);
		SetAgree(0);
	}

	private void SetAgree(int agree) {
		Intent intent = new Intent();
		intent.putExtra("Agree", agree);
		setResult(RESULT_OK, intent);
	}

	public void onClick(View v) {
		SetAgree(v.getId() == R.id.loginreceipt_agree ? 1 : 0);
		finish();
	}
}
