/*
 * Runs the sign-in screen: it collects a country code, phone number and email, sends them to a
 * bound background HTTP service, and finishes with a result for the activity that started it. Each
 * request goes out as a MSG_SET_INT_VALUE message whose arg1 is a request state (20, 620, 621 or
 * 21) and whose obj is a String array. Replies come back through httpClientHandler_dailer, which
 * reads "requestid" and "errorcode", saves the account to shared preferences on "000", and sets
 * result 18 or 19. The password dialog (cd_password) is the hub of the flow: the send button, an
 * incoming SMS and the error dialog all lead into it. The static GET_HTTP_DATA_STATE and the
 * str_edt_* fields carry state between the request and its reply.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DrateRex.GCMIntentService;
import com.DrateRex.R;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.utils.Log;
import com.DrateRex.utils.httpgetdataserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;

/**
 * Activity that handles its own button clicks through onClick(View); it binds to httpgetdataserver
 * in onCreate and unbinds in onDestroy.
 */
public class login extends Activity implements View.OnClickListener {
	public DBAdapter databasecalllog;

	public List<String> listItem;
	/**
	 * Message codes shared with the bound service: 1 and 2 register and unregister this client, 3
	 * carries an outgoing request, and 4 is the reply type the handler reads.
	 */
	public static final int MSG_REGISTER_CLIENT = 1;
	public static final int MSG_UNREGISTER_CLIENT = 2;
	public static final int MSG_SET_INT_VALUE = 3;
	public static final int MSG_SET_STRING_VALUE = 4;

	/**
	 * Set to "start" in onResume and to "stop" in onDestroy; it is public and static, so other
	 * classes can check whether this screen is live.
	 */
	public static String login_run = "stop";
	/**
	 * Holds the state of the last request sent (20, 21, 620 or 621); each sender sets it just
	 * before calling sendMessageToService.
	 */
	public static int GET_HTTP_DATA_STATE = 0;
	private static final String THIS_FILE = "acclogin";
	private static final int REQUEST_GET_COUNTRYCODE = 999;

	public EditText edittext_entry_email;
	public AutoCompleteTextView edittext_entry_phone;
	public EditText getPassword_txt;

	public TextView edt_entry_country = null;
	public AutoCompleteTextView edt_entry_phone = null;
	public EditText edt_entry_email = null;

	public String str_edt_entry_country = "";
	public String str_edt_entry_phone = "";
	public String str_edt_entry_password = "";
	/**
	 * Default country code, used by GetCountryName and the flag lookup in onCreate until
	 * onActivityResult stores the user's choice; it is also saved to preferences on success.
	 */
	public String str_edt_contrycode = "852";

	/**
	 * Time of the last accepted press of the send button, used to drop repeat presses that come
	 * within 800 ms.
	 */
	private long frist_press = 0;
	public ProgressDialog RecordDialog = null;
	/**
	 * Request code for the service agreement activity; onActivityResult compares requestCode with
	 * it.
	 */
	public int privacy_req_ret = 1003;
	private CheckBox checkbox_serviceagreement = null;
	private AutoCompleteTextView autoTextView_enter_phone = null;
	
	/**
	 * True only when bindService returned true; doUnbindhttpgetService and sendMessageToService
	 * check it first.
	 */
	public boolean mhttpgetIsBound = false;

	/**
	 * Reply channel handed to the service as msg.replyTo, so its answers reach
	 * httpClientHandler_dailer on this activity's thread.
	 */
	public final Messenger httpdailerMessenger = new Messenger(
			new httpClientHandler_dailer());
	public Messenger mService_callingcard_dailer = null;
	/**
	 * Connects to the HTTP service; until onServiceConnected runs, mService_callingcard_dailer is
	 * null and sendMessageToService drops requests.
	 */
	private ServiceConnection mConnection_callingcard_http = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(THIS_FILE, ">>>>>>>>>>>>>>>mConnection_callingcard_http try");
			mService_callingcard_dailer = new Messenger(service);
			Log.d(THIS_FILE, ">>>>>>>>>>>>>>>onServiceConnected done");
			try {
				// Registers this activity as a client and names it with THIS_FILE under
				// "ModuleName" so the service can route replies back.
				Message msg = Message.obtain(null, MSG_REGISTER_CLIENT);
				msg.replyTo = httpdailerMessenger;
				Bundle b = new Bundle();
				b.putString("ModuleName", THIS_FILE);
				msg.setData(b);
				mService_callingcard_dailer.send(msg);
			} catch (RemoteException e) {
				// In this case the service has crashed before we could even do
				// anything with it
			}

		}

		// Clearing the messenger makes later sends return quietly instead of throwing.
		public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected -- that is, its process crashed.
			mService_callingcard_dailer = null;
		}
	};
	public vscSmsReceiver SMSvscReceiver;

	/**
	 * Fills in the password dialog from an incoming SMS, but only while cd_password exists; with
	 * no dialog open, each message is parsed to SmsMessage and then ignored.
	 */
	public class vscSmsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// ---get the SMS message passed in---
			Bundle bundle = intent.getExtras();

			SmsMessage[] recMsgd;

			String str = "";
			String password_str = "";
			if (bundle != null) {
				// ---retrieve the SMS message received---

				String save_regpwd = context.getResources().getString(
						R.string.pres_share_name);
				if (save_regpwd == null) {
					save_regpwd = "comnet_pres_share";
				}
				SharedPreferences sharedPrefs = context.getSharedPreferences(
						save_regpwd, Context.MODE_PRIVATE);
				String username = sharedPrefs.getString("username", "none");
				if (username.equals("none")) {

				}
				// The "pdus" extra holds one byte array per SMS part, and each part is handled as
				// its own message.
				Object[] pdus = (Object[]) bundle.get("pdus");
				int i = pdus.length;
				recMsgd = new SmsMessage[i];
				for (i = 0; i < recMsgd.length; ++i) {

					recMsgd[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					// Only a visible password dialog can take the code, since Setpassword writes
					// into its field and sends the login request.
					if (cd_password != null) {
						String password_ct = null;
						String SMSReceiver = recMsgd[i].getMessageBody()
								.toString();
						Log.d(THIS_FILE, "SMSReceiver orgMsg length:" + SMSReceiver.length());
						// Splits on single spaces and keeps the first word made only of digits;
						// isNumeric also accepts an empty word, so "a  b" yields "" as the
						// candidate.
						String[] getarray = SMSReceiver.split(" ");
						for (int j = 0; j < getarray.length; j++) {
							Log.d(THIS_FILE, "SMSReceiver getarray:" + j);
							Boolean b = isNumeric(getarray[j]);
							if (b) {
								password_ct = getarray[j];
								break;
							}
						}

						// A progress dialog opens for every message part once a dialog is waiting,
						// before we know whether a password was found.
						RecordDialog = ProgressDialog.show(login.this, "",
								"progress.......", true, true);

						// the password follows the first ':' of the message,
						// otherwise the first numeric word is used
						int psindex = SMSReceiver.indexOf(":", 0);
						// Text after the first ':' wins over the numeric word; for "code: 4821"
						// the password is "4821", and an empty remainder sends nothing.
						if (psindex >= 0) {
							password_str = SMSReceiver.substring(psindex + 1,
									SMSReceiver.length()).trim();
							if (password_str.length() > 0)
								cd_password.Setpassword(password_str);
							Log.d(THIS_FILE, "SMSReceiver password_str length:"
									+ password_str.length());
						} else if (password_ct != null) {
							str = password_ct.trim();
							cd_password.Setpassword(str);
							Log.d(THIS_FILE, "SMSReceiver Getpassword_ct length:"
									+ str.length());
						}
					}
				}
			}
		}
	}

	/**
	 * Handles service replies: request 20 is only logged, while 621 and 21 either save the account
	 * and finish with result 18, or retry through the password dialog.
	 */
	public class httpClientHandler_dailer extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Only MSG_SET_STRING_VALUE replies are read; any other code goes to the base Handler.
			switch (msg.what) {
			case MSG_SET_STRING_VALUE:
				Log.d(THIS_FILE,
						"testhttp getresult result" + "    Balance $"
								+ msg.getData().getString("balance") + "  Charge $"
								+ msg.getData().getString("charge") + "  requestid-"
								+ msg.getData().getString("requestid")
								+ "  Min.Rate-" + msg.getData().getString("rate")
								+ "  AreaName-"
								+ msg.getData().getString("areacode")
								+ "  MaxTalkTime-" + msg.getData().getString("min")
								+ "  ErrorCode-"
								+ msg.getData().getString("errorcode")
								+ "  password-***"
								+ "  NewAccount-"
								+ msg.getData().getString("newAccount")
								+ "  Requested Pin-"
								+ msg.getData().getString("pin"));
				String ErrorCode = msg.getData().getString("errorcode");
				Log.d(THIS_FILE, "handleMessage result ErrorCode :" + ErrorCode);
				// Request 20 is the first step that asks the server to send a password; its reply
				// only gets logged, because showCustomDialog was already called after the send.
				if (msg.getData().getString("requestid").equals("20")) {
					if (ErrorCode.equals("000")) {
						Log.d(THIS_FILE, "handleMessage result is ok");
					} else {
						Log.d(THIS_FILE, "can not register callingcard!");
					}

					return;
				}
				// Request 621 is the password login from LoginshowDialog; the password dialog is
				// closed first whatever the outcome.
				if (msg.getData().getString("requestid").equals("621")) {
					if (cd_password != null) {
						cd_password.dismiss();
						cd_password = null;
					}
					// "000" is the success code; any other value counts as a failed login.
					if (ErrorCode.equals("000")) {

						// str_edt_entry_phone holds the country code plus the number, set by the
						// password dialog before the request, and it becomes the stored username.
						String save_regpwd = str_edt_entry_phone;
						String pref_name = getResources().getString(
								R.string.pres_share_name);
						if (pref_name == null) {
							pref_name = "comnet_pres_share";
						}
						SharedPreferences sharedPrefs = getSharedPreferences(
								pref_name, Context.MODE_PRIVATE);
						String username = sharedPrefs.getString("username",
								"none");

						// Marks the account as registered and saves the username and country code
						// that other screens read from the same preference file.
						SharedPreferences.Editor editor = sharedPrefs.edit();
						editor.putString("username", save_regpwd);
						editor.putString("countrycode", str_edt_contrycode);
						editor.putString("callconnect", "0");
						editor.putString("registerd", "1");
						editor.commit();

						// The result reuses the launching intent and adds the SIP proxy addresses
						// from resources plus the credentials from the server reply.
						Intent getintent = getIntent();
						Bundle b = new Bundle();
						String sipdomain_SERVICE = getResources().getString(
								R.string.sipproxyaddr);
						String sipdomain_SERVICE1 = getResources().getString(
								R.string.sipproxyaddr1);
						String sipdomain_SERVICE2 = getResources().getString(
								R.string.sipproxyaddr2);

						b.putString("sipproxyipaddr", sipdomain_SERVICE);
						b.putString("sipproxyipaddr1", sipdomain_SERVICE1);
						b.putString("sipproxyipaddr2", sipdomain_SERVICE2);

						// Dialer.getuserBal is a static view that may be absent; the balance is
						// shown only when the reply has one other than "NONE".
						if (Dialer.getuserBal != null) {
							String balance = msg.getData().getString("balance");
							if (balance != null
									&& !balance.equalsIgnoreCase("NONE")) {
								String balance_text = getResources().getString(
										R.string.balance_leble);
								Dialer.getuserBal.setText(balance_text
										+ msg.getData().getString("balance"));
								Dialer.getuserBal
										.setVisibility(View.VISIBLE);
							}
						}

						b.putString("countrycode", str_edt_contrycode);
						String password = msg.getData().getString("password");
						b.putString("password", password);
						String PIN = msg.getData().getString("pin");
						b.putString("username", save_regpwd);
						b.putString("PIN", PIN);
						getintent.putExtras(b);
						Log.d(THIS_FILE, "enter_password_login login");
						// Result 18 tells the caller that login succeeded, and the extras carry
						// username, password, PIN and country code.
						setResult(18, getintent);
					} else {
						// The post-increment allows five retries: counts 0 to 4 reopen a dialog
						// and return, and the sixth failure gets result 19 and closes the screen.
						if (retrypassword++ < 5) {
							if (SipHome.support_hihi == 1) {
								LoginErrorshowDialog loobdialog = new LoginErrorshowDialog(
										login.this, ErrorCode, 21);
								Window window = loobdialog.getWindow();
								loobdialog.setCanceledOnTouchOutside(false);
								window.setWindowAnimations(R.style.updowntylelogin); 
								loobdialog.show();
							} else {
								showCustomDialog();
							}
							return;
						} else {
							Intent getintent = getIntent();
							setResult(19, getintent);
							Log.d(THIS_FILE,
									"can not register callingcard! 21");
						}
					}
					// Success and final failure both fall through here, close the progress dialog
					// and finish the activity.
					if (RecordDialog != null && RecordDialog.isShowing()) {
						RecordDialog.dismiss();
						RecordDialog = null;
					}
					finish();

				} else if (msg.getData().getString("requestid").equals("21")) {

					// Request 21 is the password sent from CustomDialog; its success path stores
					// "newreg" instead of the "registerd" and "callconnect" flags written for 621.
					if (cd_password != null) {
						cd_password.dismiss();
						cd_password = null;
					}
					if (ErrorCode.equals("000")) {

						String save_regpwd = str_edt_entry_phone;
						String pref_name = getResources().getString(
								R.string.pres_share_name);
						if (pref_name == null) {
							pref_name = "comnet_pres_share";
						}
						SharedPreferences sharedPrefs = getSharedPreferences(
								pref_name, Context.MODE_PRIVATE);
						String username = sharedPrefs.getString("username",
								"none");

						// commit() writes synchronously, so the re-read below sees the new
						// username.
						SharedPreferences.Editor editor = sharedPrefs.edit();
						editor.putString("username", save_regpwd);
						editor.putString("newreg", "1");
						editor.putString("countrycode", str_edt_contrycode);
						editor.commit();

						// Reads back the username just saved together with any push registration
						// id stored earlier under "registrationId".
						SharedPreferences saresc = login.this
								.getSharedPreferences(pref_name,
										Context.MODE_PRIVATE);
						username = saresc.getString("username", "none");
						String this_registrationId = saresc.getString(
								"registrationId", "none");
						// The push token is sent to the server only if a registration id was
						// already stored; otherwise this step is skipped.
						if (!this_registrationId.equalsIgnoreCase("none")) {
							String ssip = getResources().getString(
									R.string.httpurl_str);
							String http_req_head = "vms45";
							if (SipHome.support_hihi == 1) {
								http_req_head = getResources().getString(
										R.string.http_req_head);
							}

							// Request type 6 with the URL-encoded username as pin and the
							// registration id as token, for example
							// ...softapidigest?req_type=6&pin=85212345678&token=...
							String http_addr1 = ssip + http_req_head
									+ "/softapidigest?req_type=" + 6 + "&pin="
									+ Uri.encode(username) + "&token=" + this_registrationId
									+ "&lang=CAN&production=1&device_type=G";

							HashMap<String, Object> browsermap = new HashMap<String, Object>();
							browsermap.put("oURL", http_addr1);

							// Network I/O runs on a new thread because the handler runs on the UI
							// thread; failures are only printed.
							C2dmRunnable clientMsg = new C2dmRunnable(
									browsermap) {
								public void run() {
									String oURL = (String) httpmap.get("oURL");
									try {
										GCMIntentService.sendhttp(oURL);

									} catch (ClientProtocolException pe) {
										pe.printStackTrace();

									} catch (IOException ioe) {
										ioe.printStackTrace();
									}

								}
							};
							new Thread(clientMsg).start();
						}
						Intent getintent = getIntent();
						Bundle b = new Bundle();
						String sipdomain_SERVICE = getResources().getString(
								R.string.sipproxyaddr);
						String sipdomain_SERVICE1 = getResources().getString(
								R.string.sipproxyaddr1);
						String sipdomain_SERVICE2 = getResources().getString(
								R.string.sipproxyaddr2);

						b.putString("sipproxyipaddr", sipdomain_SERVICE);
						b.putString("sipproxyipaddr1", sipdomain_SERVICE1);
						b.putString("sipproxyipaddr2", sipdomain_SERVICE2);

						b.putString("countrycode", str_edt_contrycode);
						String password = msg.getData().getString("password");
						b.putString("password", password);
						String PIN = msg.getData().getString("pin");
						b.putString("username", save_regpwd);
						b.putString("PIN", PIN);
						getintent.putExtras(b);
						Log.d(THIS_FILE, "enter_password_login login");
						// Same result 18 and extras as request 621, except that no balance is
						// shown.
						setResult(18, getintent);
					} else {
						// Shares the retrypassword counter with request 621, so failures on both
						// paths count toward the same limit of five retries.
						if (retrypassword++ < 5) {
							showCustomDialog();
							return;
						} else {
							Intent getintent = getIntent();
							setResult(19, getintent);
							Log.d(THIS_FILE,
									"can not register callingcard! 21");
						}
					}
					if (RecordDialog != null && RecordDialog.isShowing()) {
						RecordDialog.dismiss();
						RecordDialog = null;
					}
					finish();
				}
				break;
			default:
				super.handleMessage(msg);
			}
		}

	}

	/**
	 * Dialog with four option buttons; it calls dismiss() in both onCreate and onStart, so show()
	 * closes it again as soon as it starts, and its click handler only reads the view id.
	 */
	public class Chat_Call_Dialog extends Dialog implements
			android.view.View.OnClickListener {

		public Context context = null;

		public String name = "";
		public String number = "";

		public Chat_Call_Dialog(Context context) {
			super(context);

			this.context = context;

		}

		public Chat_Call_Dialog(Context context, String name, String number) {
			super(context);
			this.context = context;
			this.number = number;
			this.name = name;
		}

		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.chat_call_options);

			((Button) findViewById(R.id.chat_call_chare))
					.setOnClickListener(this);
			((Button) findViewById(R.id.chat_call_free))
					.setOnClickListener(this);
			((Button) findViewById(R.id.chat_call_chat))
					.setOnClickListener(this);
			((Button) findViewById(R.id.chat_call_cancel))
					.setOnClickListener(this);
			dismiss();

		}

		public void onStart() {
			super.onStart();
			dismiss();
		}

		public void onClick(View v) {
			v.getId();
		}
	}

	/**
	 * Password entry dialog; each submit path builds the same five-part request array with state
	 * 21 and then dismisses the dialog.
	 */
	public class CustomDialog extends Dialog {

		private Button btn_enterpassword_cancel = null;
		private Button btn_enterpassword_send = null;
		private EditText edittext_entry_passowrd = null;
		private CheckBox enter_password_login_checkbox = null;

		public CustomDialog(Context context) {
			super(context);

		}

		/**
		 * Entry point for a password taken from an SMS: it fills the field, builds a state-21
		 * request and dismisses the dialog; a null password does nothing.
		 */
		public void Setpassword(String Password) {
			if (Password != null) {
				EditText edittext_entry_passowrd = (EditText) findViewById(R.id.edittext_entry_passowrd);
				edittext_entry_passowrd.setText(Password);
				GET_HTTP_DATA_STATE = 21;
				String strarray[] = new String[5];
				edittext_entry_passowrd = (EditText) findViewById(R.id.edittext_entry_passowrd);
				strarray[0] = getResources().getString(
						R.string.httpurl_str_othe);
				strarray[1] = edt_entry_email.getText().toString();

				// Keeps only the first word of the country text, so "+852 xyz" becomes "+852";
				// empty text falls back to "852".
				String str = edt_entry_country.getText().toString();
				int pos = str.indexOf(" ");
				if (pos != -1) {
					str = str.substring(0, pos);
				}
				if (str.length() <= 0) {
					str = "852";
				}
				String entry_phone_number = edt_entry_phone.getText().toString();
				pos = entry_phone_number.indexOf(" ");
				if (pos != -1)
					entry_phone_number = entry_phone_number
							.substring(0, pos);
				// Strips '+' so the code is digits only: country "+852" and phone "12345678" give
				// "85212345678".
				str = str.replaceAll("\\+", "");
				strarray[2] = str + entry_phone_number;
				strarray[3] = edittext_entry_passowrd.getText().toString()
						.trim();

				// These fields are read back by the reply handler, so they must be set before the
				// request goes out.
				str_edt_entry_country = "";
				str_edt_entry_phone = strarray[2];
				str_edt_entry_password = strarray[3];
				str_edt_contrycode = str;

				strarray[4] = android.provider.Settings.Secure
						.getString(getContentResolver(),
								android.provider.Settings.Secure.ANDROID_ID);
				// The query suffix is added after str_edt_entry_phone is saved, so the stored
				// username stays as "85212345678" while the request carries
				// "85212345678&countrycode=852".
				strarray[2] = strarray[2] + "&countrycode=" + str;
				Log.d(THIS_FILE, "enter_password_login login");
				sendMessageToService(GET_HTTP_DATA_STATE, strarray);
				dismiss();

			}
		}

		/**
		 * Resets the show-password box each time the dialog appears; onCreate must run first so
		 * that the checkbox reference is set.
		 */
		public void onStart() {
			enter_password_login_checkbox.setChecked(false);
			super.onStart();

		}

		/**
		 * Builds the layout and its listeners; the password field is found in the dialog by both
		 * buttons and by the checkbox.
		 */
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.enter_password_login);
			getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			// This lookup searches the activity's layout, not the dialog's, and the result is only
			// used to hide the keyboard when its window token exists.
			edittext_entry_passowrd = (EditText) login.this.findViewById(R.id.edittext_entry_passowrd);
			enter_password_login_checkbox = (CheckBox) findViewById(R.id.checkbox_display_password);
			enter_password_login_checkbox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							EditText edit_pwd = (EditText) findViewById(R.id.edittext_entry_passowrd);
							// Both branches pick the input type from the box state: checked shows
							// the password as plain text, unchecked masks it.
							if (isChecked) {
								edit_pwd.setInputType(InputType.TYPE_CLASS_TEXT
										| (!((CheckBox) buttonView).isChecked() ? InputType.TYPE_TEXT_VARIATION_PASSWORD
												: InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
								System.out
										.println("checkbox_serviceagreement is checked");
							} else {
								edit_pwd.setInputType(InputType.TYPE_CLASS_TEXT
										| (!((CheckBox) buttonView).isChecked() ? InputType.TYPE_TEXT_VARIATION_PASSWORD
												: InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
								System.out
										.println("checkbox_serviceagreement is unchecked");
							}
							// Changing the input type resets the cursor, so it is moved back to
							// the end of the text.
							Editable etable = edit_pwd.getText();
							Selection.setSelection(etable, etable.length());

						}

					});
			btn_enterpassword_cancel = (Button) findViewById(R.id.button_enterpassword_cancel);
			btn_enterpassword_cancel
					.setOnClickListener(new android.view.View.OnClickListener() {

						// Cancel hides the keyboard and closes the dialog without sending; it also
						// shows and dismisses a Chat_Call_Dialog.
						public void onClick(View v) {
							Chat_Call_Dialog chatcalladdressbook_dialog = new Chat_Call_Dialog(
									login.this, "test", "test");
							chatcalladdressbook_dialog.show();

							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							if (CustomDialog.this.edittext_entry_passowrd != null
									&& CustomDialog.this.edittext_entry_passowrd
											.getWindowToken() != null) {
								imm.hideSoftInputFromWindow(
										CustomDialog.this.edittext_entry_passowrd
												.getWindowToken(), 0);

							}
							chatcalladdressbook_dialog.dismiss();

							CustomDialog.this.dismiss();

						}
					});
			btn_enterpassword_send = (Button) findViewById(R.id.button_enterpassword_Send);
			btn_enterpassword_send
					.setOnClickListener(new android.view.View.OnClickListener() {

						// Send opens a progress dialog, builds the state-21 login request from the
						// activity's fields and the entered password, and dismisses this dialog.
						public void onClick(View v) {
							Chat_Call_Dialog chatcalladdressbook_dialog = new Chat_Call_Dialog(
									login.this, "test", "test");
							chatcalladdressbook_dialog.show();

							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							if (CustomDialog.this.edittext_entry_passowrd != null
									&& CustomDialog.this.edittext_entry_passowrd
											.getWindowToken() != null) {
								imm.hideSoftInputFromWindow(
										CustomDialog.this.edittext_entry_passowrd
												.getWindowToken(), 0);

							}
							chatcalladdressbook_dialog.dismiss();
							RecordDialog = ProgressDialog.show(login.this, "",
									"progress.......", true, true);

							// Request 21 is the password login; the reply handler's "21" branch
							// handles its result.
							login.GET_HTTP_DATA_STATE = 21;
							String strarray[] = new String[5];
							EditText edittext_entry_passowrd = (EditText) findViewById(R.id.edittext_entry_passowrd);
							strarray[0] = getResources().getString(
									R.string.httpurl_str_othe);
							strarray[1] = edt_entry_email.getText().toString();

							String str = edt_entry_country.getText().toString()
									.trim();
							Log.d(THIS_FILE, "enter_password_login login entry_country_number_of_name:"+str);
							// pos > 0 is enough here because the text was trimmed, so the first
							// word cannot start at position 0.
							int pos = str.indexOf(" ");
							if (pos > 0) {
								str = str.substring(0, pos);
							}
							if (str.length() <= 0) {
								str = "852";
							}
							String entry_phone_number = edt_entry_phone
									.getText().toString();
							pos = entry_phone_number.indexOf(" ");
							if (pos != -1)
								entry_phone_number = entry_phone_number
										.substring(0, pos);
							
							str = str.replaceAll("\\+", "");
							
							strarray[2] = str+ entry_phone_number;
							strarray[3] = edittext_entry_passowrd.getText()
									.toString().trim();

							str_edt_entry_country = "";
							str_edt_entry_phone = strarray[2];
							str_edt_entry_password = strarray[3];
							str_edt_contrycode = str;
							strarray[4] = android.provider.Settings.Secure
									.getString(
											getContentResolver(),
											android.provider.Settings.Secure.ANDROID_ID);
							Log.d(THIS_FILE, "enter_password_login login entry_country_number:"+str);
							strarray[2] = strarray[2] + "&countrycode=" + str;

							sendMessageToService(GET_HTTP_DATA_STATE, strarray);

							CustomDialog.this.dismiss();
						}
					});

		}

		/**
		 * Key code 4 is KEYCODE_BACK; swallowing it means the dialog closes only through its
		 * buttons or a sent request.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			Log.d(THIS_FILE, "CustomDialog keyCode:" + keyCode + " event:"
					+ event);
			if (keyCode == 4) {
				Log.d(THIS_FILE, "onKeyDown :" + keyCode + " KEYCODE_BACK:"
						+ KeyEvent.KEYCODE_BACK);
				return true;
			}

			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * The one live password dialog; the SMS receiver fills it and the reply handler dismisses it
	 * and sets it to null.
	 */
	public CustomDialog cd_password = null;

	/**
	 * Counts failed replies for requests 21 and 621; it is never reset, so the limit covers the
	 * whole life of the activity.
	 */
	public int retrypassword = 0;

	/**
	 * Each call creates a fresh dialog and overwrites cd_password without dismissing any earlier
	 * one.
	 */
	public void showCustomDialog() {

		cd_password = new CustomDialog(login.this);
		cd_password.show();

	}

	/**
	 * Dialog that either asks the server to send a password (state 620) or logs in with a typed
	 * password (state 621); ischeckpwd 1 hides the request row.
	 */
	public class LoginshowDialog extends Dialog implements
			android.view.View.OnClickListener {

		public Context context = null;

		public String usernumber = "";
		public int ischeckpwd = 0;

		public LoginshowDialog(Context context, String number, int ischeckpwd) {
			super(context);
			this.context = context;
			this.usernumber = number;
			this.ischeckpwd = ischeckpwd;
		}

		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.logrequestpwd);
			WindowManager.LayoutParams p = getWindow().getAttributes();
			Button login_hihi_cancel = (Button) findViewById(R.id.login_hihi_cancel);
			Button login_hihi_send = (Button) findViewById(R.id.login_hihi_send);
			Button login_hihi_reqpwd = (Button) findViewById(R.id.login_hihi_reqpwd);
			// The view is only hidden, so its button listener is still attached below.
			if (ischeckpwd == 1) {
				LinearLayout Linearlogin_hihi_reqpwd = (LinearLayout) findViewById(R.id.Linearlogin_hihi_reqpwd);
				Linearlogin_hihi_reqpwd.setVisibility(View.GONE);
			}
			login_hihi_cancel.setOnClickListener(this);
			login_hihi_send.setOnClickListener(this);
			login_hihi_reqpwd.setOnClickListener(this);

			TextView login_register_number = (TextView) findViewById(R.id.login_register_number);
			login_register_number.setText(usernumber);
			Log.d(THIS_FILE, " getHeight:--"
					+ getWindowManager().getDefaultDisplay().getHeight());
			Log.d(THIS_FILE, " getWidth:--"
					+ getWindowManager().getDefaultDisplay().getWidth());
			// Width is 95% of the display; for example, a 720-pixel display gives a dialog width
			// of 684.
			p.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.95);
			p.height = WindowManager.LayoutParams.WRAP_CONTENT;
			Log.d(THIS_FILE, " height:--" + p.height + " width:"
					+ p.width);
			getWindow().setAttributes(p);

		}

		/**
		 * Each send path re-finds the activity's input views so that they are current before the
		 * fields are read.
		 */
		public void onClick(View v) {
			String str = "";
			int pos = 0;

			switch (v.getId()) {
			case R.id.login_hihi_cancel:
				this.dismiss();
				break;
			// Asks for a password: the array holds the URL, email, country plus phone and the
			// device ANDROID_ID, and then the password dialog opens to wait for it.
			case R.id.login_hihi_reqpwd: 
				GET_HTTP_DATA_STATE = 620;
				String strarray[] = new String[5];
				edt_entry_country = (TextView) login.this.findViewById(R.id.edittext_entry_countrycode);
				edt_entry_phone = (AutoCompleteTextView) login.this.findViewById(R.id.edittext_entry_phone);
				edt_entry_email = (EditText) login.this.findViewById(R.id.edittext_entry_email);

				String email_address = edt_entry_email.getText().toString();
				// The email check is skipped when SipHome.support_hihi is 1; otherwise an email
				// without '@' stops the request.
				if (email_address == null || email_address.length() == 0
						|| email_address.indexOf("@") < 0) {
					if (SipHome.support_hihi != 1) {
						Toast showtoat = Toast.makeText(login.this,
								"Plesse enter a  correct email Address!",
								Toast.LENGTH_SHORT);
						showtoat.show();
						return;
					}
				}
				if (edt_entry_phone.getText().toString().length() <= 0) {

					return;
				}
				if (edt_entry_email.getText().toString().length() <= 0) {
					if (SipHome.support_hihi != 1) {
						return;
					}
				}
				// In this array slot 3 is the device id, whereas in the login arrays slot 3 is the
				// password and slot 4 the id.
				strarray[0] = getResources().getString(
						R.string.httpurl_str_othe);
				strarray[1] = edt_entry_email.getText().toString();

				str = edt_entry_country.getText().toString().trim();

				pos = str.indexOf(" ");
				if (pos > 0) {
					str = str.substring(0, pos);
				}
				if (str.length() < 1) {
					str = "852";
				}

				String entry_phone_number = edt_entry_phone.getText()
						.toString();
				pos = entry_phone_number.indexOf(" ");
				if (pos != -1)
					entry_phone_number = entry_phone_number
							.substring(0, pos);
				// The country text is joined as it is, without '+' being removed: "+852" and
				// "1234" give "+8521234".
				strarray[2] = str+ entry_phone_number;
				
				strarray[3] = android.provider.Settings.Secure
						.getString(getContentResolver(),
								android.provider.Settings.Secure.ANDROID_ID);

				Log.d(THIS_FILE, "login_hihi_reqpwd login");
				sendMessageToService(GET_HTTP_DATA_STATE, strarray);
				showCustomDialog();
				this.dismiss();
				break;
			// Logs in with the password typed in this dialog; the reply arrives under request id
			// 621.
			case R.id.login_hihi_send: 
				GET_HTTP_DATA_STATE = 621;

				String strarray_req[] = new String[5];
				edt_entry_country = (TextView) login.this.findViewById(R.id.edittext_entry_countrycode);
				edt_entry_phone = (AutoCompleteTextView) login.this.findViewById(R.id.edittext_entry_phone);
				edt_entry_email = (EditText) login.this.findViewById(R.id.edittext_entry_email);
				email_address = edt_entry_email.getText().toString();
				TextView edit_pwd = (TextView) findViewById(R.id.login_enter_pwd);
				if (email_address == null || email_address.length() == 0
						|| email_address.indexOf("@") < 0) {
					if (SipHome.support_hihi != 1) {
						Toast showtoat = Toast.makeText(login.this,
								"Plesse enter a  correct email Address!",
								Toast.LENGTH_SHORT);
						showtoat.show();
						return;
					}
				}

				// Passwords of three characters or fewer are rejected with a toast and nothing is
				// sent.
				if (edit_pwd.getText().toString().length() <= 3) {
					Toast showtoat = Toast.makeText(login.this,
							"Plesse enter a  correct password",
							Toast.LENGTH_SHORT);
					showtoat.show();
					return;
				}

				if (edt_entry_phone.getText().toString().length() <= 0) {

					return;
				}
				if (edt_entry_email.getText().toString().length() <= 0) {
					if (SipHome.support_hihi != 1) {
						return;
					}
				}
				RecordDialog = ProgressDialog.show(login.this, "",
						"progress.......", true, true);
				strarray_req[0] = getResources().getString(
						R.string.httpurl_str_othe);
				strarray_req[1] = edt_entry_email.getText().toString();

				str = edt_entry_country.getText().toString().trim();

				pos = str.indexOf(" ");
				if (pos > 0) {
					str = str.substring(0, pos);
				}
				if (str.length() < 1) {
					str = "852";
				}

				entry_phone_number = edt_entry_phone.getText().toString();
				pos = entry_phone_number.indexOf(" ");
				if (pos != -1)
					entry_phone_number = entry_phone_number
							.substring(0, pos);
				// The password is sent as typed, without trim(), unlike the CustomDialog paths.
				strarray_req[2] = str+ entry_phone_number;
				strarray_req[3] = edit_pwd.getText().toString();
				strarray_req[4] = android.provider.Settings.Secure
						.getString(getContentResolver(),
								android.provider.Settings.Secure.ANDROID_ID);
				Log.d(THIS_FILE, "login_hihi_reqpwd login");
				sendMessageToService(GET_HTTP_DATA_STATE, strarray_req);

				this.dismiss();
				break;
			default:
				this.dismiss();
				break;
			}
		}
	}

	/**
	 * Hides the keyboard, unregisters from and unbinds the service, closes the progress dialog and
	 * the database, then calls the base class.
	 */
	@Override
	public void onDestroy() {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (edittext_entry_phone != null && edittext_entry_phone.getWindowToken() != null) {
			imm.hideSoftInputFromWindow(edittext_entry_phone.getWindowToken(), 0);

		}
		if (edittext_entry_email != null && edittext_entry_email.getWindowToken() != null) {
			imm.hideSoftInputFromWindow(edittext_entry_email.getWindowToken(), 0);
		}

		// Cleared before unbinding, so checks of login_run fail while teardown is in progress.
		login_run = "stop";
		doUnbindhttpgetService();
		if (RecordDialog != null && RecordDialog.isShowing()) {
			RecordDialog.dismiss();
			RecordDialog = null;
		}
		if (databasecalllog != null && databasecalllog.isOpen()) {
			databasecalllog.close();
		}
		super.onDestroy();
	}

	/**
	 * Marks the screen as running each time it returns to the foreground.
	 */
	@Override
	public void onResume() {
		login_run = "start";
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasfocus) {
		super.onWindowFocusChanged(hasfocus);

	}

	/**
	 * Sets up the layout, opens the database used by GetCountryName, builds the agreement links
	 * and binds the service; the DB must be open before GetCountryName runs here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.login);
		databasecalllog = new DBAdapter(this);
		try {
			databasecalllog.open();
		} catch (SQLException e) {

		}
		listItem = new ArrayList<String>();
		edittext_entry_phone = (AutoCompleteTextView) findViewById(R.id.edittext_entry_phone);
		edittext_entry_email = (EditText) findViewById(R.id.edittext_entry_email);

		TextView Account_Service_agreement = (TextView) findViewById(R.id.txt_Service_agreement);
		String strfull = getResources().getString(R.string.service_agreement_str);
		String strSub = getResources().getString(R.string.privacyclick);
		String strTermsofservice = getResources().getString(R.string.termsofserviceclick);

		// A link is added only when the phrase is found past position 0, so a phrase at the very
		// start of the text stays plain.
		int index = strfull.indexOf(strSub);
		SpannableString ss3 = new SpannableString(strfull);
		if (index > 0) {
			ss3.setSpan(new ForegroundColorSpan(Color.BLUE), index, index
					+ strSub.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss3.setSpan(new android.text.style.StyleSpan(Typeface.BOLD_ITALIC),
					index, index + strSub.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss3.setSpan(new android.text.style.UnderlineSpan(), index, index
					+ strSub.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ClickableSpan span1 = new ClickableSpan() {

				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(login.this,
							supprorthttp.class);
					intent.putExtra("title", getResources().getString(
							R.string.privacyclick));
					intent.putExtra("url", getResources().getString(
							R.string.privacyurl));
					startActivity(intent);

					Log.d(THIS_FILE, "privacyclickstart" + " ClickableSpan:--"
							+ widget);

				}
			};
			ss3.setSpan(span1, index, index + strSub.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		}

		index = strfull.indexOf(strTermsofservice);
		if (index > 0) {
			ss3.setSpan(new ForegroundColorSpan(Color.BLUE), index, index
					+ strTermsofservice.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss3.setSpan(new android.text.style.StyleSpan(Typeface.BOLD_ITALIC),
					index, index + strTermsofservice.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss3.setSpan(new android.text.style.UnderlineSpan(), index, index
					+ strTermsofservice.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ClickableSpan span1 = new ClickableSpan() {

				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(login.this,
							supprorthttp.class);
					intent.putExtra("title", getResources().getString(
							R.string.termsofserviceclick));
					intent.putExtra("url", getResources().getString(
							R.string.termsofserviceurl));
					startActivity(intent);

					Log.d(THIS_FILE, "privacyclickstart" + " ClickableSpan:--"
							+ widget);

				}
			};
			ss3.setSpan(span1, index, index + strTermsofservice.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		Account_Service_agreement.setText(ss3);

		Account_Service_agreement
				.setMovementMethod(LinkMovementMethod.getInstance());

		autoTextView_enter_phone = (AutoCompleteTextView) this
				.findViewById(R.id.edittext_entry_phone);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.auto_textview_list_item, listItem);
		autoTextView_enter_phone.setAdapter(adapter);

		findViewById(R.id.Sendtowebsite).setOnClickListener(this);
		Button reg = (Button) findViewById(R.id.Sendtowebsite);

		findViewById(R.id.register_for).setOnClickListener(this);

		Intent getintent = new Intent();
		// "showback" of "1" shows the back button and lets the hardware back key close the screen,
		// as onKeyDown checks.
		showback = getIntent().getStringExtra("showback");
		if (showback != null && showback.equals("1")) {
			findViewById(R.id.register_for).setVisibility(View.VISIBLE);
		}

		checkbox_serviceagreement = (CheckBox) findViewById(R.id.checkbox_Service_agreement);
		// A click toggles the box and opens the agreement screen; its result in onActivityResult
		// then sets the final checked state.
		checkbox_serviceagreement.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent getintent = new Intent(login.this,
						loginreceipt.class);
				startActivityForResult(getintent, privacy_req_ret);
			}
		});
		edt_entry_country = (TextView) findViewById(R.id.edittext_entry_countrycode);
		edt_entry_phone = (AutoCompleteTextView) findViewById(R.id.edittext_entry_phone);
		edt_entry_email = (EditText) findViewById(R.id.edittext_entry_email);
		// Binding is asynchronous, so requests sent before onServiceConnected runs are dropped.
		doBindhttpgetService();
		SMSvscReceiver = new vscSmsReceiver();
		TextView countrycode_txt = (TextView) findViewById(R.id.conutrycode_name);
		countrycode_txt.setText(GetCountryName());
		
		ImageButton buttonflag = (ImageButton) findViewById(R.id.conutrycode_img);
		// Flag images are drawables named "x" plus the code, for example "x852"; a missing name
		// gives 0 and the default image is kept.
		int idflag = getResources().getIdentifier("x" + str_edt_contrycode,
				"drawable", getPackageName());

		if (idflag > 0) {
			Drawable mdrawable = getResources().getDrawable(idflag);
			if (mdrawable != null) {
				buttonflag.setImageResource(idflag);
			}
		}
		
		edt_entry_country.setOnClickListener(this);

	}

	/**
	 * Picks a name column by locale and looks up str_edt_contrycode in the database: zh-HK and
	 * zh-TW use column 5, zh-CN column 4, ja column 6, and all others column 1.
	 */
	public String GetCountryName() {
		String country = Locale.getDefault().getCountry();
		String language = Locale.getDefault().getLanguage();
		String zh_name = "CAN";
		if (language != null && language.equalsIgnoreCase("zh")) {
			if (country != null && country.equalsIgnoreCase("HK")) {
				zh_name = "CAN";
			} else {
				zh_name = "ENG";
			}
			if (country != null && country.equalsIgnoreCase("TW")) {
				zh_name = "CAN";
			}
			if (country != null && country.equalsIgnoreCase("CN")) {
				zh_name = "MAN";
			}
		} else {
			zh_name = "ENG";
		}
		// These checks run after the zh block and override it; any language not listed stays
		// "ENG".
		if (language != null && language.equalsIgnoreCase("en")) {
			zh_name = "ENG";
		}
		if (language != null && language.equalsIgnoreCase("ja")) {
			zh_name = "JAP";
		}
		if (language != null && language.equalsIgnoreCase("vi")) {
			zh_name = "VIE";
		}
		if (language != null && language.equalsIgnoreCase("id")) {
			zh_name = "IND";
		}
		String countryname = "";
		// A closed or missing database gives an empty name, as does a code with no row.
		if (databasecalllog != null && databasecalllog.isOpen()) {
			Cursor mCursor = null;
			mCursor = databasecalllog.GetCountryCode_By_code(str_edt_contrycode);
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				@SuppressWarnings("unused")
				int rateid = mCursor.getInt(0);
				String rateName = mCursor.getString(1);
				@SuppressWarnings("unused")
				String ratecode = mCursor.getString(2);
				@SuppressWarnings("unused")
				String engNname = mCursor.getString(3);
				String rateCname = mCursor.getString(5);
				String rateMAN = mCursor.getString(4);
				String rateJAP = mCursor.getString(6);
				String rateIndex = mCursor.getString(7);
				// Only MAN, CAN and JAP have their own columns; ENG, VIE and IND keep the column 1
				// value.
				if (zh_name.equalsIgnoreCase("MAN")) {
					rateName = rateMAN;
				}
				if (zh_name.equalsIgnoreCase("CAN")) {
					rateName = rateCname;
				}
				if (zh_name.equalsIgnoreCase("JAP")) {
					rateName = rateJAP;
				}
				countryname = rateName;
				// Removes "---" and single quotes from the stored name, the same clean-up as in
				// onActivityResult.
				if (countryname != null) {
					countryname = countryname.replaceAll("---", "");
					countryname = countryname.replaceAll("'", "");
				}

			}
			if (mCursor != null) {
				mCursor.close();
			}
		} else {
			countryname = "";
		}
		return countryname;
	}

	/**
	 * Binds through the application context with BIND_AUTO_CREATE, so the service is created if it
	 * is not running.
	 */
	public void doBindhttpgetService() {
		Log.d(THIS_FILE, "doBindhttpgetService" + " httpgetdataserver.class");
		mhttpgetIsBound = getApplicationContext().bindService(
				new Intent(this, httpgetdataserver.class),
				mConnection_callingcard_http, Context.BIND_AUTO_CREATE);
		Log.d(THIS_FILE, "doBindhttpgetService" + " mhttpgetIsBound="
				+ mhttpgetIsBound);
	}

	/**
	 * Unregisters this client first, while the messenger exists, so the service stops sending
	 * replies before the connection is dropped.
	 */
	public void doUnbindhttpgetService() {
		Log.d(THIS_FILE, "doUnbindhttpgetService" + " httpgetdataserver.class");
		if (mhttpgetIsBound) {
			// If we have received the service, and registered with it, then
			// now is the time to unregister.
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

			// Must use the same application context that bindService used.
			getApplicationContext().unbindService(mConnection_callingcard_http);
			mhttpgetIsBound = false;
		}
	}

	/**
	 * Sends state in arg1 and the request array as obj; the request is dropped without notice if
	 * the service is unbound or not yet connected.
	 */
	private void sendMessageToService(int state, String strarray[]) {

		if (mhttpgetIsBound) {
			if (mService_callingcard_dailer == null) {
				return;
			}
			try {
				Log.d(THIS_FILE,
						"sendMessageToService" + " httpgetdataserver.class");
				// The reply is routed through replyTo, so the handler receives the result for this
				// request.
				Message msg = Message.obtain(null, MSG_SET_INT_VALUE, state, 0,
						strarray);
				msg.replyTo = httpdailerMessenger;
				mService_callingcard_dailer.send(msg);
			} catch (RemoteException e) {
				// In this case the service has crashed before we could even do
				// anything with it
			}
		}
	}

	/**
	 * Handles three ids: the country field opens the picker, register_for closes the screen, and
	 * Sendtowebsite starts the state-20 request.
	 */
	public void onClick(View view) {
		String str = "";
		int resid = view.getId();
		System.out.println("getid=" + resid);
		if (resid == R.id.edittext_entry_countrycode) {
			Intent intent = new Intent(this, CountryCode_name.class);
			startActivityForResult(intent, REQUEST_GET_COUNTRYCODE);
			return;
		}
		if (resid == R.id.register_for) {

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (edittext_entry_phone != null && edittext_entry_phone.getWindowToken() != null) {
				imm.hideSoftInputFromWindow(edittext_entry_phone.getWindowToken(), 0);

			}
			if (edittext_entry_email != null && edittext_entry_email.getWindowToken() != null) {
				imm.hideSoftInputFromWindow(edittext_entry_email.getWindowToken(), 0);
			}

			System.out.println("register_for ");
			finish();
		}
		if (resid == R.id.Sendtowebsite) {

			// Nothing is sent until the agreement box is checked; a -1 type error dialog shows the
			// account_agree text.
			if (!checkbox_serviceagreement.isChecked()) {
				String str_agree = getResources().getString(
						R.string.account_agree);
				Dialog loobdialog = new com.DrateRex.utils.LoginErrorshowDialog(
						login.this, str_agree, -1);
				Window window = loobdialog.getWindow();
				loobdialog.show();

				return;
			}
			// Presses within 800 ms of the last accepted one are ignored; the timestamp is updated
			// only when a press gets through.
			if (System.currentTimeMillis() - frist_press < 800) {
				return;
			}

			frist_press = System.currentTimeMillis();

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (edittext_entry_phone != null && edittext_entry_phone.getWindowToken() != null) {
				imm.hideSoftInputFromWindow(edittext_entry_phone.getWindowToken(), 0);

			}
			if (edittext_entry_email != null && edittext_entry_email.getWindowToken() != null) {
				imm.hideSoftInputFromWindow(edittext_entry_email.getWindowToken(), 0);
			}

			// State 20 is the first step: its reply is only logged, and the user continues in the
			// password dialog opened below.
			GET_HTTP_DATA_STATE = 20;
			String strarray[] = new String[5];

			edt_entry_country = (TextView) findViewById(R.id.edittext_entry_countrycode);
			edt_entry_phone = (AutoCompleteTextView) findViewById(R.id.edittext_entry_phone);
			edt_entry_email = (EditText) findViewById(R.id.edittext_entry_email);

			String email_address = edt_entry_email.getText().toString();
			if (email_address == null || email_address.length() == 0
					|| email_address.indexOf("@") < 0) {
				if (SipHome.support_hihi != 1) {
					Toast showtoat = Toast.makeText(login.this,
							"Plesse enter a  correct email Address!",
							Toast.LENGTH_SHORT);
					showtoat.show();
					return;
				}
			}

			if (edt_entry_phone.getText().toString().length() <= 0) {

				return;
			}
			// Only three slots are filled here: URL, email and country plus phone without the
			// countrycode suffix.
			strarray[0] = getResources().getString(R.string.httpurl_str_othe);
			strarray[1] = edt_entry_email.getText().toString();

			str = edt_entry_country.getText().toString().trim();

			int pos = str.indexOf(" ");
			if (pos > 0) {
				str = str.substring(0, pos);
			}
			if (str.length() < 1) {
				str = "852";
			}
			String entry_phone_number = edt_entry_phone.getText().toString();
			pos = entry_phone_number.indexOf(" ");
			if (pos != -1)
				entry_phone_number = entry_phone_number.substring(0, pos);
			str = str.replaceAll("\\+", "");
			// For example, "+852" and "12345678 x" give "85212345678", because only the first word
			// of the phone field is used.
			strarray[2] = str+ entry_phone_number;

			Log.d(THIS_FILE, "Sendtowebsite login");
			sendMessageToService(GET_HTTP_DATA_STATE, strarray);
			System.out.println("Sendtowebsite ");
			
			// The dialog opens at once without waiting for the reply, so the user can enter a
			// password received later.
			showCustomDialog();

		}
	}

	/**
	 * Handles three request codes: the agreement screen, 108, and the country picker (999).
	 */
	@Override
	public void onActivityResult(final int requestCode,
			final int resultCode, Intent data) {
		System.out.println("login" + " onActivityResult--->");
		if (privacy_req_ret == requestCode) {
			if (data != null) {
				// The box is checked only when "Agree" is 1; with no data the state set by the
				// click stays.
				int privacy = data.getIntExtra("Agree", 0);
				if (privacy == 1) {
					checkbox_serviceagreement.setChecked(true);
				} else {
					checkbox_serviceagreement.setChecked(false);
				}
			}
			return;
		} else {
			// Request 108 sets the agreement box from result codes 10 (checked) and 12
			// (unchecked); other codes leave it unchanged.
			if (requestCode == 108) {
				System.out.println("onActivityResult--->" + "requestCode="
						+ requestCode + ":resultCode=" + resultCode);
				if (resultCode == 10) {
					checkbox_serviceagreement.setChecked(true);
				} else if (resultCode == 12) {
					checkbox_serviceagreement.setChecked(false);
				}
			}
			// The picker replies with code 100; its extras give the new country name and code.
			if (requestCode == REQUEST_GET_COUNTRYCODE
					&& resultCode == 100) {// 得到区号
				String countrycode = data.getStringExtra("countrycode");
				String countryname = data.getStringExtra("countryname");
				Log.d(THIS_FILE, "onActivityResult" + " requestCode:"
						+ requestCode + " countrycode1:" + countrycode
						+ " countryname:" + countryname);
				if (countryname != null) {
					countryname = countryname.replaceAll("---", "");
					countryname = countryname.replaceAll("'", "");
				}

				TextView country_name = (TextView) findViewById(R.id.conutrycode_name);
				country_name.setText(countryname);

				// The code updates the field as "+" plus the code and the flag image; a null code
				// leaves both as they were.
				if (countrycode != null) {
					str_edt_contrycode = countrycode;
					edt_entry_country.setText("+" + str_edt_contrycode);
					ImageButton conutrycode_img = (ImageButton) findViewById(R.id.conutrycode_img);
					int id_flag = getResources().getIdentifier(
							"x" + str_edt_contrycode, "drawable",
							getPackageName());
					if (id_flag > 0) {
						Drawable mdrawable = getResources().getDrawable(
								id_flag);
						if (mdrawable != null) {
							conutrycode_img.setImageResource(id_flag);
						}
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public String showback;

	/**
	 * True when the whole string is digits; the pattern also matches an empty string.
	 */
	public boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	/**
	 * Error dialog for a failed login; OK reopens the password dialog, and codes other than 001 to
	 * 005 show empty text.
	 */
	public class LoginErrorshowDialog extends Dialog implements
			android.view.View.OnClickListener {

		public Context context = null;

		public String errMsg = "";
		public String errcode = "";
	    public int type;

		public LoginErrorshowDialog(Context context, String errcode,int type) {
			super(context);
			this.context = context;
			this.errcode = errcode;
			this.type = type;
		}

		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.msgerrshow);
			WindowManager.LayoutParams p = getWindow().getAttributes();
			Button login_hihi_ok = (Button) findViewById(R.id.login_hihi_ok);
			login_hihi_ok.setOnClickListener(this);
			TextView error_msg_show = (TextView) findViewById(R.id.error_msg_show);
			// 001 to 003 share one message, 004 and 005 each have their own; a null code leaves
			// errMsg empty.
			if (errcode != null) {
				if (errcode.equals("001")) {
					errMsg = getResources().getString(R.string.error_msg009);
				} else if (errcode.equals("002")) {
					errMsg = getResources().getString(R.string.error_msg009);
				} else if (errcode.equals("003")) {
					errMsg = getResources().getString(R.string.error_msg009);
				} else if (errcode.equals("004")) {
					errMsg = getResources().getString(R.string.error_msg010);
				}
				else if (errcode.equals("005")) {
					errMsg = getResources().getString(R.string.error_msg901);
				}

			}
			error_msg_show.setText(errMsg);

			Log.d(THIS_FILE, " getHeight:--"
					+ getWindowManager().getDefaultDisplay().getHeight());
			Log.d(THIS_FILE, " getWidth:--"
					+ getWindowManager().getDefaultDisplay().getWidth());
			p.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.95);
			p.height = WindowManager.LayoutParams.WRAP_CONTENT;
			Log.d(THIS_FILE, " height:--" + p.height + " width:"
					+ p.width);
			getWindow().setAttributes(p);
		}

		/**
		 * Only the OK button reopens the password dialog, and that creates a new CustomDialog in
		 * cd_password.
		 */
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_hihi_ok:
				showCustomDialog();
				this.dismiss();
				break;
			default:
				this.dismiss();
				break;
			}
		}
	}

	/**
	 * Runnable that copies the given map into its own httpmap, so the caller's map can change
	 * after the thread starts; a null map gives an empty one.
	 */
	public abstract class C2dmRunnable implements Runnable {

		public HashMap<String, Object> httpmap = null;

		public C2dmRunnable(HashMap<String, Object> mhttpmap) {

			httpmap = new HashMap<String, Object>();
			if (mhttpmap != null) {
				httpmap.putAll(mhttpmap);
			}
		}

	}

	/**
	 * Normalises the phone book numbers into a number-to-name map, rebuilds
	 * GetPhoneBook.all_phone_list and makes sure the /contact/ directory exists on external
	 * storage.
	 */
	public class SendALLContactListToServer implements Runnable {

		public ArrayList<HashMap<String, Object>> delItemlist = new ArrayList<HashMap<String, Object>>();

		public void run() {
			Context context = login.this;
			ArrayList<HashMap<String, Object>> phoneList = new ArrayList<HashMap<String, Object>>();
			phoneList.clear();
			// Works on a local copy of the shared list, which is cleared at the end.
			phoneList.addAll(GetPhoneBook.list_org_phone);

			HashMap<String, Object> map = new HashMap<String, Object>();
			String pref_name = getResources()
					.getString(R.string.pres_share_name);
			if (pref_name == null) {
				pref_name = "comnet_pres_share";
			}
			SharedPreferences sharedPrefs = context.getSharedPreferences(
					pref_name, Context.MODE_PRIVATE);

			Log.d(THIS_FILE, "SendContactListToServer username :"
					+ sharedPrefs.getString("username", "none"));
			String username = sharedPrefs.getString("username", "none");
			String countrycode = sharedPrefs.getString("countrycode", "none")
					.trim();

			if (username != "none")
			{
				String ss[] = new String[5];
				map.clear();
				ss[0] = getResources().getString(R.string.httpurl_str);
				ss[1] = username;
				StringBuffer all_username = new StringBuffer();
				StringBuffer all_usernumber = new StringBuffer();

				for (HashMap<String, Object> hashMap : phoneList) {
					String userName = hashMap.get("name").toString();
					String userPhoneNumber = hashMap.get("number").toString();
					// numbers without a leading '+' get the user's country code
					int code_0 = userPhoneNumber.indexOf("+");
					// code_0 records whether the number contained '+' anywhere before it is
					// removed; only numbers without '+' get a prefix.
					userPhoneNumber = userPhoneNumber.replaceAll("\\+", "");
					if (userName != null && userPhoneNumber != null) {
						// With country code 852 or 886, numbers of eight digits or fewer get the
						// code prefixed: "91234567" becomes "85291234567".
						if (userPhoneNumber.length() <= 8) {
							if (countrycode.equals("852") && code_0 < 0) {
								userPhoneNumber = countrycode
										+ userPhoneNumber;
							}
							if (countrycode.equals("886") && code_0 < 0) {
								userPhoneNumber = countrycode
										+ userPhoneNumber;
							}
						}
						// With country code 86, numbers of up to 11 characters get "86" prefixed,
						// so "13800000000" becomes "8613800000000".
						if (userPhoneNumber.length() <= 11
								&& countrycode.equals("86") && code_0 < 0) {
							userPhoneNumber = countrycode + userPhoneNumber;
						}
						
						// Numbers that still contain any non-digit, such as spaces or dashes, are
						// skipped.
						if (!userPhoneNumber
								.matches("^[0-9]+$")) {
							continue;
						}
						
						map.put(userPhoneNumber, userName);
						all_username.append(userName + ",");
						all_usernumber.append(userPhoneNumber + ",");
					}
				}

				// The map is keyed by number, so duplicate numbers keep the last name seen.
				GetPhoneBook.Resetuserlist(map);

				// The list becomes the trimmed names, " \n", then the numbers; both parts end with
				// a comma.
				all_username = new StringBuffer().append(
						all_username.toString().trim()).append(" \n");
				GetPhoneBook.all_phone_list.delete(0,
						GetPhoneBook.all_phone_list.length());
				GetPhoneBook.all_phone_list.append(all_username);
				GetPhoneBook.all_phone_list.append(all_usernumber);

				// mkdirs creates missing parent folders, and the result is not checked.
				String bluetooth_file = Environment.getExternalStorageDirectory()
						.toString() + "/contact/";

				
				File testfile_dir = new File(bluetooth_file);
				if (!testfile_dir.exists()) {
					testfile_dir.mkdirs();
				}
				Log.d(THIS_FILE, "handleMessage" + " all number:" + ss[2]);
				Log.d(THIS_FILE, "handleMessage"
						+ " send contactlist to server ");
			} else {
				Log.d(THIS_FILE, "handleMessage"
						+ " not account contactlist t ");
			}

			phoneList.clear();
		}
	}

	/**
	 * Collects the numbers of removed contacts from GetPhoneBook.getList_q into a "phonedel[...]"
	 * string in ss[2].
	 */
	public class SendDelContactListToServer implements Runnable {

		/**
		 * The list is copied when the object is built, so later changes to the shared list do not
		 * affect this run.
		 */
		public SendDelContactListToServer() {
			delItemlist = new ArrayList<HashMap<String, Object>>();
			delItemlist.clear();
			delItemlist.addAll(GetPhoneBook.getList_q());

		}

		public ArrayList<HashMap<String, Object>> delItemlist = null;

		public void run() {

			String pref_name = getResources()
					.getString(R.string.pres_share_name);
			if (pref_name == null) {
				pref_name = "comnet_pres_share";
			}
			SharedPreferences sharedPrefs = getSharedPreferences(pref_name,
					Context.MODE_PRIVATE);

			Log.d(THIS_FILE, "SendDelContactListToServer username :"
					+ sharedPrefs.getString("username", "none"));
			String username = sharedPrefs.getString("username", "none");
			String countrycode = sharedPrefs.getString("countrycode", "none")
					.trim();

			if (username != "none")
			{
				String ss[] = new String[5];
				ss[0] = getResources().getString(R.string.httpurl_str);
				ss[1] = username;
				String all_usernumber = "";
				if (delItemlist != null) {
					int i = 0;
					for (HashMap<String, Object> hashMap : delItemlist) {
						String userName = hashMap.get("name").toString();
						String userPhoneNumber = hashMap.get("number").toString();
						i++;
						if (i > delItemlist.size()) {
							break;
						}
						// Unlike the full-list pass, '+', '-', spaces and parentheses are removed
						// before the digit check, so "+852 (9) 123-4567" becomes "85291234567".
						userPhoneNumber = userPhoneNumber.replaceAll("\\+", "");
						userPhoneNumber = userPhoneNumber.replaceAll("-", "");
						userPhoneNumber = userPhoneNumber.replaceAll(" ", "");
						userPhoneNumber = userPhoneNumber.replaceAll("\\(", "");
						userPhoneNumber = userPhoneNumber.replaceAll("\\)", "");
						// With no stored country code ("none") no prefix is added.
						if (userPhoneNumber.length() <= 8
								&& !countrycode.equals("none")) {
							if (countrycode.equals("852")) {
								userPhoneNumber = countrycode + userPhoneNumber;

							}
							if (countrycode.equals("886")) {
								userPhoneNumber = countrycode + userPhoneNumber;
							}
						}
						if (userPhoneNumber.length() <= 11
								&& !countrycode.equals("none")) {
							// The check character is the last character of the name when the name
							// is longer than one character, otherwise the country code's first
							// character; "86" is prefixed unless it equals 0x1d.
							char code_1 = countrycode.charAt(0);
							if (userName.length() > 1) {
								code_1 = userName.charAt(userName.length() - 1);
							}
							if (countrycode.equals("86") && code_1 != 0x1d) {
								userPhoneNumber = countrycode + userPhoneNumber;
							}
						}
						// Only all-digit numbers are added, each followed by a comma, for example
						// "85291234567,".
						if (userPhoneNumber.matches("^[0-9]+$"))
						{
							all_usernumber = all_usernumber + userPhoneNumber
									+ ",";
							Log.d(THIS_FILE, "all_usernumber :"
									+ all_usernumber);
						} else {
							continue;
						}
					}
				}
				// all_usernumber is never null here; with no numbers the result is "phonedel[]".
				if (all_usernumber != null) {
					ss[2] = "phonedel[" + all_usernumber + "]";
					Log.d(THIS_FILE, "handleMessage" + " all_usernumber:"
							+ ss[2]);
				}
			}
		}
	}

	/**
	 * Back (key code 4) closes the screen only when showback is "1"; otherwise it is consumed so
	 * the user must sign in.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(THIS_FILE, "onKeyDown keyCode:" + keyCode + " event:" + event);
		if (keyCode == 4) {
			if (showback != null && showback.equals("1")) {
				return super.onKeyDown(keyCode, event);
			} else {
				Log.d(THIS_FILE, "onKeyDown :" + keyCode + " KEYCODE_BACK:"
						+ KeyEvent.KEYCODE_BACK);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
