/*
 * Lets the user recharge or replace a calling-card pin by binding to httpgetdataserver and
 * exchanging Messenger messages with it. onCreate binds the service. Once connected, the activity
 * registers its own Messenger so that replies arrive in httpClientHandler_dailer. Tapping
 * charge_pin or replace_pin sets g_chargepin to 2 or 1 and shows the entry panels; the send button
 * then posts request id 622 or 23 with the URL, username, typed pin and device id. A reply with
 * errorcode "000" stores the returned pin in shared preferences and may show a balance dialog, any
 * other code shows an error dialog, and onDestroy unregisters and unbinds.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DrateRex.R;
import com.DrateRex.utils.Log;
import com.DrateRex.utils.httpgetdataserver;

/**
 * Calling card screen: recharges or replaces the pin through the http data
 * service.
 */
public class callingcard extends Activity implements View.OnClickListener {
	/**
	 * Holds bindService's return value and guards both sending and unbinding, so after a failed
	 * bind, sends do nothing and onDestroy skips unbindService.
	 */
	public boolean mhttpgetIsBound = false;
	/**
	 * Reply channel placed in replyTo of every outgoing message; its handler is created while the
	 * activity is constructed, so replies are handled on the main thread and may touch views
	 * directly.
	 */
	public final Messenger httpdailerMessenger = new Messenger(new httpClientHandler_dailer());

	private static final String THIS_FILE = "callingcard";
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected; every send checks it
	 * before use.
	 */
	public Messenger mService_callingcard_dailer = null;
	/**
	 * Message codes used with the service: this class sends MSG_REGISTER_CLIENT,
	 * MSG_UNREGISTER_CLIENT and MSG_SET_INT_VALUE, and its handler acts only on
	 * MSG_SET_STRING_VALUE.
	 */
	public static final int GET_HTTP_DATA_STATE = 0;
	public static final int MSG_REGISTER_CLIENT = 1;
	public static final int MSG_UNREGISTER_CLIENT = 2;
	public static final int MSG_SET_INT_VALUE = 3;
	public static final int MSG_SET_STRING_VALUE = 4;

	/**
	 * Time in milliseconds of the last accepted send press; starting at 0 means the first press
	 * always passes the 1800 ms check.
	 */
	public long frist_press = 0;
	public LinearLayout Linearrecharge;
	public LinearLayout LinerLayout_calllingcard_info;
	public LinearLayout ly_charge_options;
	/**
	 * Screen mode: 0 shows the option list, 1 is replace (request 23), 2 is recharge (request
	 * 622), 3 is set when the PayPal page opens; back and done return any nonzero mode to 0.
	 */
	public int g_chargepin = 0;

	private ServiceConnection mConnection_callingcard_http = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			// This is called when the connection with the service has been
			// established; we talk to the service through a Messenger.
			Log.d(THIS_FILE, ">>>>>>>>>>>>>>>mConnection_callingcard_http try");
			mService_callingcard_dailer = new Messenger(service);
			Log.d(THIS_FILE, ">>>>>>>>>>>>>>>onServiceConnected done");
			// Create the message
			try {
				// Registration carries the reply Messenger and a ModuleName of "callingcard" so
				// the service has a way to direct results back to this screen.
				Message msg = Message.obtain(null, MSG_REGISTER_CLIENT);
				msg.replyTo = httpdailerMessenger;
				Bundle data = new Bundle();
				data.putString("ModuleName", "callingcard");
				msg.setData(data);
				mService_callingcard_dailer.send(msg);
			} catch (RemoteException e) {
				// Nothing to do
			}

		}

		// Only the Messenger is cleared; mhttpgetIsBound stays true, so sends skip quietly on the
		// null check until a reconnect sets it again.
		public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has
			// been unexpectedly disconnected -- that is, its process
			// crashed.
			mService_callingcard_dailer = null;
		}
	};

	// http calling card

	public class httpClientHandler_dailer extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SET_STRING_VALUE:
				Log.d(THIS_FILE, "testhttp getresult result    "
						+ "Balance $" + msg.getData().getString("balance") + "  " + "Charge $"
						+ msg.getData().getString("charge") + "  " + "Min.Rate-"
						+ msg.getData().getString("rate") + "  " + "AreaName-"
						+ msg.getData().getString("areacode") + "  " + "MaxTalkTime-"
						+ msg.getData().getString("min") + "  " + "ErrorCode-"
						+ msg.getData().getString("errorcode") + "  " + "NewAccount-"
						+ msg.getData().getString("newAccount") + "  " + "Requested Pin-"
						+ msg.getData().getString("pin"));
				// Both request branches treat errorcode "000" as success; any other code opens
				// LoginErrorshowDialog with type 22.
				String errorcode = msg.getData().getString("errorcode");
				// requestid selects the branch: "23" matches the replace request and "622" the
				// recharge request sent from onClick; any other id leaves the screen unchanged.
				if (msg.getData().getString("requestid").equals("23")) {
					if (errorcode.equals("000")) {

						// On success the label switches and the pin the user typed, not the one in
						// the reply, is copied into textView_pinnumber_from_web.
						TextView tx = (TextView) findViewById(R.id.textView_pinnumber_lable);
						tx.setText(R.string.callingcard_lab_register);
						TextView tx_showpin = (TextView) findViewById(R.id.textView_pinnumber_from_web);
						EditText edt = (EditText) findViewById(R.id.edittext_entry_callingcard);
						String txt = edt.getText().toString();
						tx_showpin.setText(txt);

						// The preferences file name comes from resources, with a fixed fallback if
						// the lookup yields null; every preferences access in this class repeats
						// this pattern so they all share one file.
						String Shared_FILE_NAME = getResources().getString(R.string.pres_share_name);
						if (Shared_FILE_NAME == null) {
							Shared_FILE_NAME = "comnet_pres_share";
						}
						SharedPreferences settings = getSharedPreferences(Shared_FILE_NAME,
								Context.MODE_PRIVATE);
						String pinnumber = msg.getData().getString("pin");
						String username1 = settings.getString("username", "none");
						SharedPreferences.Editor editor = settings.edit();
						// PINnumber is overwritten only when the reply carries a nonempty pin,
						// while hidepin is reset to "0" on every success.
						if (pinnumber != null && pinnumber.length() > 0)
							editor.putString("PINnumber", msg.getData().getString("pin"));
						editor.putString("hidepin", "0");
						// commit writes synchronously, so the stored pin is in place before the
						// dialog opens.
						editor.commit();

						if (Dialer.getuserBal != null) {
							String mystr = getResources().getString(R.string.balance_leble);
						}
						// The balance dialog appears only when a pin came back; a success without
						// a pin updates the labels and preferences with no dialog.
						if (pinnumber != null && pinnumber.length() > 0) {
							// a pin came back: show the new balance
							Dialog dialog = new hihiwelcomDialog(callingcard.this,
									msg.getData().getString("balance"));
							dialog.getWindow().setWindowAnimations(R.style.updowntylelogin);
							dialog.show();
						}
					} else {
						Log.d(THIS_FILE, "can not register callingcard!");
						// The error dialog turns the code into a localized message; type 22 is
						// passed through unchanged.
						LoginErrorshowDialog dialog = new LoginErrorshowDialog(callingcard.this,
								errorcode, 22);
						dialog.getWindow().setWindowAnimations(R.style.updowntylelogin);
						dialog.show();
					}

				} else if (msg.getData().getString("requestid").equals("622")) {
					// Same success and failure handling as the request 23 branch above.
					if (errorcode.equals("000")) {

						TextView tx = (TextView) findViewById(R.id.textView_pinnumber_lable);
						tx.setText(R.string.callingcard_lab_register);
						TextView tx_showpin = (TextView) findViewById(R.id.textView_pinnumber_from_web);
						EditText edt = (EditText) findViewById(R.id.edittext_entry_callingcard);
						String txt = edt.getText().toString();
						tx_showpin.setText(txt);

						String Shared_FILE_NAME = getResources().getString(R.string.pres_share_name);
						if (Shared_FILE_NAME == null) {
							Shared_FILE_NAME = "comnet_pres_share";
						}
						SharedPreferences settings = getSharedPreferences(Shared_FILE_NAME,
								Context.MODE_PRIVATE);
						String pinnumber = msg.getData().getString("pin");
						String username1 = settings.getString("username", "none");
						SharedPreferences.Editor editor = settings.edit();
						if (pinnumber != null && pinnumber.length() > 0)
							editor.putString("PINnumber", msg.getData().getString("pin"));
						editor.putString("hidepin", "0");
						editor.commit();

						if (Dialer.getuserBal != null) {
							String mystr = getResources().getString(R.string.balance_leble);
						}
						if (pinnumber != null && pinnumber.length() > 0) {
							// a pin came back: show the new balance
							Dialog dialog = new hihiwelcomDialog(callingcard.this,
									msg.getData().getString("balance"));
							dialog.getWindow().setWindowAnimations(R.style.updowntylelogin);
							dialog.show();
						}
					} else {
						Log.d(THIS_FILE, "can not register callingcard!");
						LoginErrorshowDialog dialog = new LoginErrorshowDialog(callingcard.this,
								errorcode, 22);
						dialog.getWindow().setWindowAnimations(R.style.updowntylelogin);
						dialog.show();
					}

				}

				break;
			default:
				super.handleMessage(msg);

				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unbind from the service

		doUnbindhttpgetService();
		super.onDestroy();
	}

	public void doUnbindhttpgetService() {
		Log.d(THIS_FILE, "doUnbindhttpgetService httpgetdataserver.class");
		// Unregistering first lets the service drop this reply Messenger; a RemoteException is
		// ignored because the binding is released right after anyway.
		if (mhttpgetIsBound) {
			if (mService_callingcard_dailer != null) {
				try {
					Message msg = Message.obtain(null, MSG_UNREGISTER_CLIENT);
					msg.replyTo = httpdailerMessenger;
					mService_callingcard_dailer.send(msg);
				} catch (RemoteException e) {
					// There is nothing special we need to do if the service has
					// crashed.
				}

			}
			getApplicationContext().unbindService(mConnection_callingcard_http);
			mhttpgetIsBound = false;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Back first collapses an open panel to the option list and consumes the key; only in
			// mode 0 does it fall through to the default handling, which finishes the activity.
			if (g_chargepin != 0) {
				g_chargepin = 0;
				LinerLayout_calllingcard_info.setVisibility(View.GONE);
				Linearrecharge.setVisibility(View.GONE);
				ly_charge_options.setVisibility(View.VISIBLE);
				return true;
			}

		}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		int id = v.getId();
		System.out.println("getid=" + id);
		// Recharge and replace show the same panels and differ only in g_chargepin, which later
		// picks the request id sent.
		if (id == R.id.charge_pin) {
			LinerLayout_calllingcard_info.setVisibility(View.VISIBLE);
			Linearrecharge.setVisibility(View.VISIBLE);
			ly_charge_options.setVisibility(View.GONE);
			g_chargepin = 2;
		} else if (id == R.id.replace_pin) {
			LinerLayout_calllingcard_info.setVisibility(View.VISIBLE);
			Linearrecharge.setVisibility(View.VISIBLE);
			ly_charge_options.setVisibility(View.GONE);
			g_chargepin = 1;
		} else if (id == R.id.paypal_b) {
			// Opens the PayPal URL from resources in an external viewer with the stored username
			// appended; a base URL U and username 5551234 give U&phone=5551234, and an empty
			// username still appends "&phone=".
			g_chargepin = 3;
			String mystr = getResources().getString(R.string.Calling_Card_paypal_utl);
			String Shared_FILE_NAME = getResources().getString(R.string.pres_share_name);
			if (Shared_FILE_NAME == null) {
				Shared_FILE_NAME = "comnet_pres_share";
			}
			SharedPreferences settings = getSharedPreferences(Shared_FILE_NAME,
					Context.MODE_PRIVATE);
			String username = settings.getString("username", "");

			mystr = mystr+"&phone="+username;
			System.out.println("paypal_b:"+mystr);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(mystr));
			startActivity(intent);
		} else if (id == R.id.callingcard_done) {
			// Done behaves like back: from an open panel it returns to the options, and from the
			// options it finishes the activity.
			if (g_chargepin != 0)

			{
				g_chargepin = 0;
				LinerLayout_calllingcard_info.setVisibility(View.GONE);
				Linearrecharge.setVisibility(View.GONE);
				ly_charge_options.setVisibility(View.VISIBLE);
				return;
			}

			System.out.println("callingcard_cancel ");
			finish();
		}
		// A separate if rather than part of the chain above; none of those ids equals
		// callingcard_send, so only this block runs for it.
		if (id == R.id.callingcard_send) {
			// Debounce: a press stored at 10000 ms blocks one at 11500 (1500 ms later) but lets
			// one at 11800 through (1800 ms later).
			if (System.currentTimeMillis() - frist_press < 1800)
				return;
			frist_press = System.currentTimeMillis();
			String Shared_FILE_NAME = getResources().getString(R.string.pres_share_name);
			if (Shared_FILE_NAME == null) {
				Shared_FILE_NAME = "comnet_pres_share";
			}
			SharedPreferences settings = getSharedPreferences(Shared_FILE_NAME,
					Context.MODE_PRIVATE);
			String username = settings.getString("username", "");

			// add username vaildation.
			if (username.length() <= 0) {
				Toast toast = Toast.makeText(getApplicationContext(), "no account registered",
						Toast.LENGTH_LONG);

				toast.show();
				return;
			}

			// Slots filled below: [0] the request URL from resources, [1] username, [2] typed pin,
			// [3] the device's ANDROID_ID; [4] is never set.
			String[] stringparas = new String[5];
			EditText edt = (EditText) findViewById(R.id.edittext_entry_callingcard);
			// pin number vaildation
			if (edt.length() <= 5) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"Please enter a valid callingcard pin number!", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			stringparas[0] = getResources().getString(R.string.httpurl_str_othe);
			stringparas[2] = edt.getText().toString();

			stringparas[1] = username;
			String androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

			stringparas[3] = androidId;
			Log.d(THIS_FILE, "callingcard_done mapping calling card");
			// Only modes 2 and 1 send anything; in mode 0 or 3 the press is consumed with no
			// request, though frist_press has already been updated.
			if (g_chargepin==2)
			sendMessageToService(622, stringparas);
			else if (g_chargepin==1)
				sendMessageToService(23, stringparas);
				
			System.out.println("callingcard_done ");
		}

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both entry panels start hidden so only the option list shows, matching the initial
		// g_chargepin of 0.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.callingcard);
		findViewById(R.id.callingcard_send).setOnClickListener(this);
		findViewById(R.id.callingcard_done).setOnClickListener(this);

		EditText edt = (EditText) findViewById(R.id.edittext_entry_callingcard);
		LinerLayout_calllingcard_info = (LinearLayout) findViewById(R.id.LinerLayout_calllingcard_info);
		LinerLayout_calllingcard_info.setVisibility(View.GONE);
		Linearrecharge = (LinearLayout) findViewById(R.id.Linearrecharge);
		Linearrecharge.setVisibility(View.GONE);
		ly_charge_options = (LinearLayout) findViewById(R.id.ly_charge_options);
		// Phone input type brings up a dial-pad style keyboard for the pin.
		edt.setInputType(InputType.TYPE_CLASS_PHONE);

		// Binding starts here; replies can arrive only after onServiceConnected has registered the
		// reply Messenger.
		doBindhttpgetService();

		findViewById(R.id.charge_pin).setOnClickListener(this);
		findViewById(R.id.replace_pin).setOnClickListener(this);
		findViewById(R.id.paypal_b).setOnClickListener(this);

	}

	/**
	 * bindService returns whether the binding was made, and that result gates all later sends and
	 * the unbind.
	 */
	public void doBindhttpgetService() {
		Log.d(THIS_FILE, "doBindhttpgetService httpgetdataserver.class");
		mhttpgetIsBound = getApplicationContext().bindService(new Intent(this, httpgetdataserver.class),
				mConnection_callingcard_http, Context.BIND_AUTO_CREATE);
		Log.d(THIS_FILE, "doBindhttpgetService mhttpgetIsBound=" + mhttpgetIsBound);
	}

	/**
	 * Sends the request id in arg1 and the parameter array as obj, with the reply Messenger
	 * attached; when not bound or not yet connected, the request is dropped without any message to
	 * the user.
	 */
	private void sendMessageToService(int intvaluetosend, String[] stringvaluetosend) {
		if (mhttpgetIsBound) {
			if (mService_callingcard_dailer != null) {
				try {
					Log.d(THIS_FILE, "sendMessageToService httpgetdataserver.class");
					Message msg = Message.obtain(null, MSG_SET_INT_VALUE, intvaluetosend, 0,
							stringvaluetosend);
					msg.replyTo = httpdailerMessenger;
					mService_callingcard_dailer.send(msg);
				} catch (RemoteException e) {
				}
			}
		}
	}

	/**
	 * Error dialog that maps server codes "001" to "044" to localized messages; a code outside
	 * that set leaves errMsg empty, so the dialog shows blank text.
	 */
	public class LoginErrorshowDialog extends Dialog implements android.view.View.OnClickListener {
		public Context context = null;
		public int type;
		public String errMsg = "";
		public String errcode = "";

		public LoginErrorshowDialog(Context context, String errcode, int type) {
			super(context);

			this.context = context;
			this.errcode = errcode;
			this.type = type;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.msgerrshow);
			Window dialogWindow = getWindow();
			android.view.WindowManager.LayoutParams params = dialogWindow.getAttributes();
			findViewById(R.id.login_hihi_ok).setOnClickListener(this);

			TextView txt = (TextView) findViewById(R.id.error_msg_show);
			// The checks are independent ifs, and each code matches at most one, so order does not
			// matter; many codes share a message, e.g. "005", "009" and "017" all map to
			// error_msg010.
			if (errcode != null) {
				if (errcode.equals("001") || errcode.equals("002") || errcode.equals("003") || errcode.equals("004"))
					errMsg = getResources().getString(R.string.error_msg009);
				if (errcode.equals("005"))
					errMsg = getResources().getString(R.string.error_msg010);
				if (errcode.equals("006") || errcode.equals("007"))
					errMsg = getResources().getString(R.string.error_msg008);
				if (errcode.equals("008"))
					errMsg = getResources().getString(R.string.error_msg005);
				if (errcode.equals("009"))
					errMsg = getResources().getString(R.string.error_msg010);
				if (errcode.equals("010"))
					errMsg = getResources().getString(R.string.error_msg006);
				if (errcode.equals("011"))
					errMsg = getResources().getString(R.string.error_msg003);
				if (errcode.equals("012"))
					errMsg = getResources().getString(R.string.error_msg004);
				if (errcode.equals("013"))
					errMsg = getResources().getString(R.string.error_msg001);
				if (errcode.equals("014"))
					errMsg = getResources().getString(R.string.error_msg008);
				if (errcode.equals("015"))
					errMsg = getResources().getString(R.string.error_msg007);
				if (errcode.equals("016"))
					errMsg = getResources().getString(R.string.error_msg002);
				if (errcode.equals("017"))
					errMsg = getResources().getString(R.string.error_msg010);
				if (errcode.equals("018"))
					errMsg = getResources().getString(R.string.error_msg011);
				if (errcode.equals("019"))
					errMsg = getResources().getString(R.string.error_msg008);
				if (errcode.equals("020"))
					errMsg = getResources().getString(R.string.error_msg008);
				if (errcode.equals("021"))
					errMsg = getResources().getString(R.string.error_msg002);
				if (errcode.equals("022"))
					errMsg = getResources().getString(R.string.error_msg013);
				if (errcode.equals("023"))
					errMsg = getResources().getString(R.string.error_msg008);
				if (errcode.equals("024"))
					errMsg = getResources().getString(R.string.error_msg010);
				if (errcode.equals("025"))
					errMsg = getResources().getString(R.string.error_msg010);
				if (errcode.equals("026"))
					errMsg = getResources().getString(R.string.error_msg001);
				if (errcode.equals("027"))
					errMsg = getResources().getString(R.string.error_msg011);
				if (errcode.equals("028"))
					errMsg = getResources().getString(R.string.error_msg008);
				if (errcode.equals("029"))
					errMsg = getResources().getString(R.string.error_msg012);
				if (errcode.equals("030"))
					errMsg = getResources().getString(R.string.error_msg005);
				if (errcode.equals("031"))
					errMsg = getResources().getString(R.string.error_msg010);
				if (errcode.equals("032"))
					errMsg = getResources().getString(R.string.error_msg010);
				if (errcode.equals("033"))
					errMsg = getResources().getString(R.string.error_msg010);
				if (errcode.equals("034"))
					errMsg = getResources().getString(R.string.error_msg006);
				if (errcode.equals("035"))
					errMsg = getResources().getString(R.string.error_msg003);
				if (errcode.equals("036"))
					errMsg = getResources().getString(R.string.error_msg004);
				if (errcode.equals("037"))
					errMsg = getResources().getString(R.string.error_msg010);
				if (errcode.equals("038"))
					errMsg = getResources().getString(R.string.error_msg010);
				if (errcode.equals("039"))
					errMsg = getResources().getString(R.string.error_msg010);
				if (errcode.equals("040"))
					errMsg = getResources().getString(R.string.error_msg014);
				if (errcode.equals("041"))
					errMsg = getResources().getString(R.string.error_msg015);
				if (errcode.equals("042"))
					errMsg = getResources().getString(R.string.error_msg016);
				if (errcode.equals("043"))
					errMsg = getResources().getString(R.string.error_msg017);
				if (errcode.equals("044"))
					errMsg = getResources().getString(R.string.error_msg018);

			}

			txt.setText(errMsg);
			Log.d(THIS_FILE, " getHeight:--" + getWindowManager().getDefaultDisplay().getHeight());
			Log.d(THIS_FILE, " getWidth:--" + getWindowManager().getDefaultDisplay().getWidth());

			// Width is 95 percent of the display width, truncated: a 1080-pixel display gives
			// (int)(1080 * 0.95) = 1026; height wraps the content.
			params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.95);
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			Log.d(THIS_FILE, " height:--" + params.height + " width:" + params.width);
			dialogWindow.setAttributes(params);
		}

		@Override
		public void onClick(View v) {
			// Every click dismisses the dialog; the OK case and the default do the same.
			switch (v.getId()) {
			case R.id.login_hihi_ok:
				dismiss();
				break;
			default:
				dismiss();
				break;
			}

		}
	}

	/**
	 * Success dialog showing the new balance; the constructor's Balance argument is stored in the
	 * field named Pin.
	 */
	public class hihiwelcomDialog extends Dialog implements
			android.view.View.OnClickListener {
		public Context context = null;
		public String Pin = "";

		public hihiwelcomDialog(Context context,String Balance) {
			super(context);

			this.context = context;
			 Pin =Balance;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.showwelcomhihi);
			Window dialogWindow = getWindow();
			android.view.WindowManager.LayoutParams params = dialogWindow.getAttributes();
			Button btn = (Button) findViewById(R.id.wel_hihi_ok);
			btn.setOnClickListener(this);

			TextView textshow = (TextView) findViewById(R.id.welcom_msg_show);
			
			// The message is the rechargenewbalance text with the balance string appended
			// directly, with no separator added here.
			String mystrshow = context.getResources().getString(R.string.rechargenewbalance) + Pin;
			textshow.setText(mystrshow);
			CheckBox checkbox = (CheckBox) findViewById(R.id.isshowagain);
			// The show-again checkbox from the shared layout is hidden in this dialog.
			checkbox.setVisibility(View.GONE);
			Log.d(THIS_FILE, " getHeight:--" + getWindowManager().getDefaultDisplay().getHeight());
			Log.d(THIS_FILE, " getWidth:--" + getWindowManager().getDefaultDisplay().getWidth());

			params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.95);
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			Log.d(THIS_FILE, " height:--" + params.height + " width:" + params.width);
			dialogWindow.setAttributes(params);
			// The listener stores hidepin as "1" when checked and "0" otherwise, in the same
			// preferences file the success handler writes.
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					String Shared_FILE_NAME = getResources().getString(R.string.pres_share_name);
					if (Shared_FILE_NAME == null) {
						Shared_FILE_NAME = "comnet_pres_share";
					}
					SharedPreferences settings = getSharedPreferences(Shared_FILE_NAME,
							Context.MODE_PRIVATE);
					if (isChecked) {
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("hidepin", "1");

						editor.commit();
					} else {
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("hidepin", "0");

						editor.commit();
					}

				}
			});

		}

		@Override
		public void onClick(View v) {
			// Every click dismisses the dialog; the OK case and the default do the same.
			switch (v.getId()) {
			case R.id.wel_hihi_ok:
				dismiss();
				
				break;
			default:
				dismiss();
				break;
			}

		}

	}

}
