/*
 * Settings screen that shows the stored username and the app version, hides the chat rows when
 * SipHome.support_chat is 0, and sends taps on its rows to other screens such as log email, chat
 * settings, void_setting and Codecs. The exit row opens an inner confirmation dialog. Confirming
 * it sets a quit result, finishes this activity and broadcasts a request to close the SIP stack.
 * The done button only finishes the screen.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.DrateRex.R;
import com.DrateRex.ui.prefs.Codecs;
import com.DrateRex.utils.Log;
import com.DrateRex.utils.PreferencesProviderWrapper;

public class advancesettingui extends Activity{
	public static final String THIS_FILE = "advancesettingui";
	/**
	 * Result code handed back to the caller when exit is confirmed. The done button finishes
	 * without setting a result, so the caller sees the default canceled result there instead of
	 * 2001.
	 */
	private static final int REQUEST_QUIT_CODE = 2001 ;
	private PreferencesProviderWrapper prefProviderWrapper; 

	public TextView advancesetting_void = null;

	/**
	 * Confirmation dialog opened by the exit row. The string passed as errcode is the message it
	 * displays, and the OK button closes the whole enclosing activity, not just the dialog.
	 */
	public class ExitAppshowDialog extends Dialog implements View.OnClickListener{//退出
		private Context context = null;
		public int type;
		public String errMsg = "";
		public String errcode = "";
		public ExitAppshowDialog(Context context,String errcode,int type) {
			super(context);
			this.context = context;
			this.errcode = errcode;
			this.type = type;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE); 

			setContentView(R.layout.exitapp);
			WindowManager.LayoutParams lp = getWindow().getAttributes();

			Button ok = (Button) findViewById(R.id.login_hihi_ok);
			Button cancel = (Button) findViewById(R.id.login_hihi_cancel);
			ok.setOnClickListener(this);
			cancel.setOnClickListener(this);
			TextView err = (TextView) findViewById(R.id.error_msg_show);

			// A null errcode leaves the message as the empty string errMsg starts with.
			if(errcode!=null){
				errMsg=errcode;
			}

			err.setText(errMsg);
			Log.d(THIS_FILE, " getHeight:--"+getWindowManager().getDefaultDisplay().getHeight());
			Log.d(THIS_FILE, " getWidth:--"+getWindowManager().getDefaultDisplay().getWidth());

			// The dialog is sized to 95% of the display width, so a 1080 px wide display gives
			// 1026 px, and its height wraps the content. The changed attributes only take effect
			// once they are written back with setAttributes below.
			lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth()*0.95);
			lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			Log.d(THIS_FILE, " height:--"+lp.height+" width:"+lp.width);

			getWindow().setAttributes(lp);


		}


		public void onClick(View v) {
			int i =v.getId();

			// The dialog is dismissed before the activity finishes so its window is not left
			// attached to a finishing activity. Then the result is set, the activity finishes and
			// the broadcast goes out.
			if(i==(R.id.login_hihi_ok)){
				dismiss();
				Intent intent = getIntent(); 
				advancesettingui.this.setResult(REQUEST_QUIT_CODE, intent);
				advancesettingui.this.finish();
				// The broadcast carries only this action string, with no extras.
				Intent intent1 = new Intent("com.DrateRex.phone.ACTION_CLOSE_SIP_STACK");
				advancesettingui.this.sendBroadcast(intent1);
			}
			if(i==(R.id.login_hihi_cancel)){
				dismiss();
			}else{
				dismiss();
				
			}
		}


	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advancesetting);
		TextView advanc_set_personal =(TextView)findViewById(R.id.advancesetting_personal);
		advanc_set_personal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent  = new Intent();
				startActivity(intent);
			}
		});
		Button advancesetting_done = (Button)findViewById(R.id.advancesetting_done);

		advancesetting_void = (TextView)findViewById(R.id.advancesetting_void);
		TextView register_number =(TextView)findViewById(R.id.advancesetting_registernumber);
		String shareName = getResources().getString(R.string.pres_share_name);
		if (shareName == null) {
			shareName = "comnet_pres_share";
		}
		// The username comes from the private preferences file named by the pres_share_name
		// resource. If the key is absent, the label shows empty text.
		SharedPreferences mSharedPreferences = getSharedPreferences(shareName, android.content.Context.MODE_PRIVATE);
		register_number.setText(mSharedPreferences.getString("username",""));
		TextView version_name =(TextView)findViewById(R.id.advancesetting_version_name);
		// With support_chat equal to 0, the chat row and its separator table are set to GONE, so
		// they take no layout space. Any other value leaves both visible.
		if (com.DrateRex.ui.SipHome.support_chat == 0) {
			LinearLayout chatsetting = (LinearLayout)findViewById(R.id.liner_setting_chat);
			TableLayout tableLayout = (TableLayout)findViewById(R.id.table_setting_chat_spit);
			chatsetting.setVisibility(View.GONE);
			tableLayout.setVisibility(View.GONE);
		}
		prefProviderWrapper = new PreferencesProviderWrapper(this);
		// The version label is filled from PreferencesProviderWrapper, created here with this
		// activity as its context.
		version_name.setText(prefProviderWrapper.getVersionName(this));
		advancesetting_done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				advancesettingui.this.finish();
			}
		});

		TextView advancesetting_leave = (TextView)findViewById(R.id.advancesetting_leave);
		advancesetting_leave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		TextView advancesetting_exit = (TextView)findViewById(R.id.advancesetting_exit);
		advancesetting_exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String errMsg = getResources().getString(R.string.exit_app_str);
				// The dialog is built fresh on each tap with the localized exit text as its
				// message and 1021 as its type.
				Dialog dialog = new ExitAppshowDialog(advancesettingui.this, errMsg, 1021);
				// The animation style is applied before show so that the entrance uses it too.
				dialog.getWindow().setWindowAnimations(R.style.updowntylelogin);
				dialog.show();
			}
		});
		ViewGroup log_email_layout = (ViewGroup) findViewById(R.id.advancesetting_log_email_layout);
		log_email_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(advancesettingui.this, logemailui.class);
				startActivity(intent);
			}
		});
		TextView chatsetting = (TextView)findViewById(R.id.advancesetting_chat);
		chatsetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(advancesettingui.this, chatsetting.class);
				startActivity(intent);
			}
		});

		advancesetting_void.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent  = new Intent();
				intent.setClass(advancesettingui.this, void_setting.class );
				startActivity(intent);

			}
		});
		ImageButton in_codec = (ImageButton)findViewById(R.id.advancesetting_in);
		in_codec.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent  = new Intent();
				intent.setClass(advancesettingui.this, Codecs.class );
				startActivity(intent);
			}
		});
		// The touch listener returns false, so it does not consume the event and the click
		// listener above still opens Codecs. It switches to the pressed drawable on down and
		// restores the normal one on up or cancel, so a drag that ends off the button does not
		// leave it looking pressed.
		in_codec.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 if(event.getAction() == MotionEvent.ACTION_DOWN)
	             { 	// 按下 
	                 v.setBackgroundResource(R.drawable.register_pressed); 
	             } 
	             else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
	             { 	// 松开 
	                 v.setBackgroundResource(R.drawable.ic_btn_next); 
	             } 

				return false;
			}
		});

	}
}
