package com.DrateRex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.DrateRex.R;

/**
 * The buy screen. No purchase can be made in this build: it only says so.
 */
public class Purchase extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase);
		findViewById(R.id.purchase_done).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
