package com.DrateRex.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.DrateRex.R;

/**
 * A message box with an OK button that dismisses it (layout msgerrshow). It shows the given text,
 * or for type 22 the message of a known key: "" explains the callback number, "callback_no_user"
 * asks to set one first.
 */
public class LoginErrorshowDialog extends Dialog implements View.OnClickListener {
	public Context context = null;
	public String errcode = "";
	public int type;

	public LoginErrorshowDialog(Context context, String errcode, int type) {
		super(context);
		this.context = context;
		this.errcode = errcode;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.msgerrshow);
		findViewById(R.id.login_hihi_ok).setOnClickListener(this);
		TextView txt = (TextView) findViewById(R.id.error_msg_show);
		txt.setText(getMessage());

		// 95% of the display width, as the screens' own message boxes.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.95);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
	}

	private String getMessage() {
		if (errcode == null) return "";
		if (type == 22 && errcode.length() == 0) {
			return context.getResources().getString(R.string.helper_callback_number_info);
		}
		if (type == 22 && errcode.equals("callback_no_user")) {
			return context.getResources().getString(R.string.helper_callback_no_user);
		}
		return errcode;
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
