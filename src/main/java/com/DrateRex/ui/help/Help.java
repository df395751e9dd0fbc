/*
 * Shows the static help layout, with no logic of its own.
 */
package com.DrateRex.ui.help;

import android.app.Activity;
import android.os.Bundle;

import com.DrateRex.R;

/**
 * The help page.
 */
public class Help extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sip_help);
	}
}
