package com.DrateRex.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.DrateRex.R;
import com.DrateRex.Permissions.PermissionsActivity;

/**
 * Asks the user's consent to read the phone book. Agree asks for READ_CONTACTS through
 * PermissionsActivity with request code 1003, so the owner's onActivityResult(1003) gets 0 when
 * it was granted and 1 when refused. Refuse only closes the box: consent stays off.
 * An empty message shows the standard privacy text.
 */
public class PrivacyDialog extends Dialog implements View.OnClickListener {
	public static final int REQUEST_PRIVACY = 1003;

	public Context context = null;
	public String message = "";
	public int type;

	public PrivacyDialog(Context context, String message, int type) {
		super(context);
		this.context = context;
		this.message = message;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.helper_privacy_dialog);
		TextView txt = (TextView) findViewById(R.id.helper_privacy_message);
		if (message != null && message.length() > 0) {
			txt.setText(message);
		}
		findViewById(R.id.helper_privacy_agree).setOnClickListener(this);
		findViewById(R.id.helper_privacy_refuse).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.helper_privacy_agree && context instanceof Activity) {
			PermissionsActivity.startActivityForResult((Activity) context, REQUEST_PRIVACY,
					Manifest.permission.READ_CONTACTS);
		}
	}
}
