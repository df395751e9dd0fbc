package com.DrateRex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import com.DrateRex.R;
import com.DrateRex.api.ISipConfiguration;
import com.DrateRex.api.ISipService;
import com.DrateRex.api.SipProfile;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.utils.AccountListUtils;
import com.DrateRex.utils.Log;
import com.DrateRex.utils.PreferencesWrapper;
import com.DrateRex.utils.SyncImageLoader;
import com.DrateRex.widgets.AccountChooserButton;
import com.DrateRex.widgets.Dialpad;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Dialer screen that tracks SIP registration, chat status and call-log changes through broadcast
 * receivers. It reaches the SIP and HTTP services through bound connections.
 */
public class Dialer extends Activity implements View.OnClickListener,
		View.OnLongClickListener, Dialpad.OnDialKeyListener, TextWatcher,
		Dialpad.OnDialTouchListener {

	private final String THIS_FILE = "Dialer";
	private PreferencesWrapper prefsWrapper;
	private EditText digits;
	private ImageButton deleteButton, Imagbtb_chatstatus = null;
	public static ImageButton dialButton;
	private long frist_press = 0;

	public static AccountChooserButton accountChooserButton;
	private DBAdapter databasecalllog = null;

	private int[] buttonsToAttach = new int[] { R.id.button0,
			R.id.dialButton, R.id.deleteButton, R.id.vmButton, };

	private ISipService service;
	private ISipConfiguration configurationService;
	private ListAdapter adapter;
	private Activity contextToBindTo = this;

	public static TextView acc_status_Text;

	public static TextView getuserBal;

	public SyncImageLoader syncImageLoader;

	private ServiceConnection connection = new ServiceConnection() {

		public void onServiceConnected(ComponentName arg0, IBinder arg1) {

			// Wraps the binder and passes it to the account chooser so it can query account state.
			// The field is set back to null on disconnect, so callers must check for null.
			service = ISipService.Stub.asInterface(arg1);
			accountChooserButton.updateService(service);

		}

		public void onServiceDisconnected(ComponentName arg0) {
			Log.e(THIS_FILE, ">>> clear_stack from service");
			service = null;
		}
	};
	
	private ServiceConnection configurationConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			configurationService = ISipConfiguration.Stub.asInterface(arg1);

		}

		public void onServiceDisconnected(ComponentName arg0) {
			configurationService = null;
		}
	};
	public static int pinnoregister = 0;
	public static LinearLayout dialPad_liner;
	public int showmappin = 0;
	private Timer mTimer_sendoptions = null;

	public boolean sip_registered = false;
	public int sendphone = 0;

	public Messenger mService_http_dailer = null;
	private ServiceConnection mConnection_dailer_http = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(THIS_FILE, ">>>>>>>>>>>>>>>mConnection_dailer_http try");
			mService_http_dailer = new Messenger(service);
			Log.d(THIS_FILE, ">>>>>>>>>>>>>>>onServiceConnected done");
			try {
				// Message 1 registers this screen under the module name "Dialer". replyTo lets the
				// service answer through httpdailerMessenger. A RemoteException here means the
				// message was not delivered.
				Message msg = Message.obtain(null, 1);
				msg.replyTo = httpdailerMessenger;
				Bundle bunble = new Bundle();
				// 更新modilename
				bunble.putString("ModuleName", "Dialer");
				msg.setData(bunble);
				mService_http_dailer.send(msg);
			} catch (RemoteException e) {
			}

			Log.d(THIS_FILE, ">>>>>>>>>>>>>>>onServiceConnected SEND  msg");
			int insip = SipHome.support_hihi;
		}

		public void onServiceDisconnected(ComponentName className) {
			mService_http_dailer = null;
		}
	};

	public boolean mhttpgetIsBound = false;
	/**
	 * This messenger is created with the activity, so it already exists when replyTo is set on
	 * connection.
	 */
	public final Messenger httpdailerMessenger = new Messenger(
			new httpClientHandler_dailer());

	public AutoCompleteTextView dail_conutrycode = null;

	public int havegetbalance = 0;

	private Handler mHandler = new Handler();

	public ArrayList<HashMap<String, Object>> listItem_match_contact = null;
	public CallLogsCursorAdapter cad_recently_log = null;
	public ListView recently_list_view = null, numbermatch_list_view = null;
	public LinearLayout numbermatch_Linear = null, recentlycall_Linear = null;
	public FrameLayout recentlycall_title = null, numbermatch_title = null;
	public TextView numbermatch_number = null;
	public RelativeLayout numbermatch_showdailpad = null,LinerLayout_showdailpad = null;

	private long frist_call = 0;

	private boolean g_isChanging = false;
	public String countrycode_g = "", countrycode_bk = "";
	private boolean use_frist_match = false;

	private BroadcastReceiver call_disconnect_status = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String call_exdisconnect = intent.getStringExtra("calldisconnect");
			Log.d(THIS_FILE, "call_disconnect_status calldisconnect :"
					+ call_exdisconnect);

			Log.d(THIS_FILE, " call_disconnect: " + call_exdisconnect);
			// A disconnect code of "2" shows the login error dialog and returns, so no balance
			// request follows.
			if (call_exdisconnect != null)
				if (call_exdisconnect.equals("2")) {
					Log.d(THIS_FILE, " call_disconnect_status ");
					Dialog loguppindDialog = new LoginErrorshowDialog(
							Dialer.this, "error", -1);
					loguppindDialog.setCanceledOnTouchOutside(false);
					loguppindDialog.getWindow().setWindowAnimations(
							R.style.updowntylelogin);
					loguppindDialog.show();
					return;
				}

			String register = intent.getStringExtra("registered");
			if (register != null) {
				// A registered code of "2" sends request 81 only when a PIN is stored. Slot 1
				// holds the username and slot 3 the device ANDROID_ID, and slot 2 stays empty. The
				// "registerd" flag is then reset to "0", and the early return skips the balance
				// request.
				if (register.equals("2")) {
					String strshareprefname = getResources().getString(
							R.string.pres_share_name);
					// Fallback preference file name used when the resource string is null. The
					// same rule is repeated wherever these preferences are read.
					if (strshareprefname == null)
						strshareprefname = "comnet_pres_share";

					SharedPreferences sharedPreferences = getSharedPreferences(
							strshareprefname, MODE_PRIVATE);

					String strusername1 = sharedPreferences.getString(
							"username", "none");
					String PIN = sharedPreferences.getString("PINnumber", "");
					Boolean isPinregister = false;
					if ((PIN != null) && (PIN.length() > 0)) {
						isPinregister = true;

					} else {
						isPinregister = false;

					}
					Log.d(THIS_FILE, "PINnumber set:" + isPinregister
							+ " strusernamedb:" + strusername1);
					if (isPinregister) {
						String[] strhttpbody = new String[5];
						strhttpbody[0] = getResources().getString(
								R.string.httpurl_str_othe);
						strhttpbody[1] = strusername1;
						strhttpbody[3] = Settings.Secure.getString(
								Dialer.this.getContentResolver(),
								Settings.Secure.ANDROID_ID);
						Log.d(THIS_FILE, "login_hihi_reqpwd login");
						sendMessageToService(81, strhttpbody);
					}

					SharedPreferences.Editor editor = sharedPreferences.edit();

					editor.putString("registerd", "0");
					editor.commit();

					return;
				}
			}
			if (register != null) {
				// Code "1" clears the chat status, the balance text and showmappin before the
				// balance is requested again below.
				if (register.equals("1")) {
					((TextView) findViewById(R.id.acct_status_show_chat))
							.setText("");
					getuserBal.setText("");
					showmappin = 0;

				}
			}

			// Balance request, message 1. Slot 0 is the URL, slot 1 the username and slot 2 the
			// password. It is sent only when a username is stored and pinnoregister is 0.
			String[] strhttpbody = new String[5];
			strhttpbody[0] = getResources().getString(R.string.httpurl_str);
			String strusername = prefsWrapper
					.getPreferenceStringValue("username");

			String shareprefname = getResources().getString(
					R.string.pres_share_name);
			if (shareprefname == null)
				shareprefname = "comnet_pres_share";

			SharedPreferences sharedPreferences = getSharedPreferences(
					shareprefname, MODE_PRIVATE);
			Log.d(THIS_FILE, "call_disconnect_status get balance username :"
					+ sharedPreferences.getString("username", "none"));
			strusername = sharedPreferences.getString("username", "none");
			strhttpbody[1] = strusername;
			strhttpbody[2] = sharedPreferences.getString("password", "");
			if (!strusername.equalsIgnoreCase("none"))
				if (pinnoregister == 0)
					sendMessageToService(1, strhttpbody);

		}
	};
	private BroadcastReceiver registrationStateReceiver_change = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(THIS_FILE, " registrationStateReceiver_change ");
			updateRegistrations_sip();
			// -1 is the default used when the intent has no account id. The registration display
			// is still refreshed before returning.
			long accountId = intent.getLongExtra("acc_id", -1);
			boolean activate = intent.getBooleanExtra("activate", false);
			Log.d(THIS_FILE, "accountId  " + accountId);
			Log.d(THIS_FILE, "active  " + activate);
			if (accountId == -1)
				return;
			// The cached account is tried first and the database is the fallback. The cache is
			// refilled from the database only when it is empty, so entries already present are not
			// replaced. If the database cannot be opened, the event is dropped.
			SipProfile account = GetPhoneBook.GetAccount(accountId);
			if (account == null) {
				DBAdapter db = new DBAdapter(Dialer.this);
				try {
					db.open();
				} catch (SQLException e) {
					Log.e(THIS_FILE, "database SQLException  ....:"
							+ e.getMessage());
					return;
				}
				account = db.getAccount((int) accountId);
				List<SipProfile> accountList = db.getListAccounts();
				if (GetPhoneBook.AccountList.size() <= 0) {
					GetPhoneBook.AccountList.clear();
					for (SipProfile acc : accountList) {
						GetPhoneBook.AccountList.put(String.valueOf(acc.id),
								acc);
					}
				}

				db.close();

			}
			if (account == null)
				return;
			AccountListUtils.AccountStatusDisplay accountStatusDisplay = AccountListUtils
					.getAccountDisplay(accountChooserButton.getContext(),
							accountChooserButton.GetService(), account.id);
			acc_status_Text.setText(accountStatusDisplay.statusLabel);

			String acctreg = context.getResources().getString(
					R.string.acct_registered);
			// Registration is detected by comparing the display label with the registered string
			// resource. The balance is requested only while havegetbalance is 0. The flag is set
			// to 1 on every registered event and reset to 0 on any other state, so each new
			// registration fetches the balance once.
			if (accountStatusDisplay.statusLabel.equals(acctreg)) {

				dialButton.setImageResource(R.drawable.call_on);
				Drawable statusImage = getResources().getDrawable(
						R.drawable.ic_green);
				SendNotifToHome_SipRegister("succ", "reg",(int) accountId);
				((ImageButton) findViewById(R.id.ImageButton8))
						.setImageResource(R.drawable.ic_green);

				Drawable linerbackgroundgreen = getResources().getDrawable(
						R.drawable.ic_green);
				((ImageButton) findViewById(R.id.ImageButton2))
						.setBackgroundDrawable(linerbackgroundgreen);

				// No balance request is sent while the account list is empty. A stored username of
				// "none" or a non-zero pinnoregister also suppresses it.
				if (GetPhoneBook.GetAccountAllList().size() > 0)
					if (havegetbalance == 0) {
						String[] strhttpbody = new String[5];
						strhttpbody[0] = getResources().getString(
								R.string.httpurl_str);
						String strusername = prefsWrapper
								.getPreferenceStringValue("username");

						String shareprefname = getResources().getString(
								R.string.pres_share_name);
						if (shareprefname == null)
							shareprefname = "comnet_pres_share";

						SharedPreferences sharedPreferences = getSharedPreferences(
								shareprefname, MODE_PRIVATE);
						Log.d(THIS_FILE,
								"GetBalanceHandander username :"
										+ sharedPreferences.getString(
												"username", "none"));
						strusername = sharedPreferences.getString("username",
								"none");
						strhttpbody[1] = strusername;
						strhttpbody[2] = sharedPreferences.getString(
								"password", "");
						if (!strusername.equalsIgnoreCase("none"))

							if (pinnoregister == 0)
								sendMessageToService(1, strhttpbody);
					}
				havegetbalance = 1;
				Log.d(THIS_FILE,
						"acct_registered  **********************8send get balance message");
			} else {
				dialButton.setImageResource(R.drawable.button_call_end);
				havegetbalance = 0;
				Drawable statusImage = getResources().getDrawable(
						R.drawable.ic_red);
				SendNotifToHome_SipRegister("fail", "",0);
				((ImageButton) findViewById(R.id.ImageButton8))
						.setImageResource(R.drawable.ic_red);
				Drawable linerbackgroundgreen = getResources().getDrawable(
						R.drawable.ic_red);
				((ImageButton) findViewById(R.id.ImageButton2))
						.setBackgroundDrawable(linerbackgroundgreen);
				String stochatreg = getResources().getString(
						R.string.charge_leble);

				((TextView) findViewById(R.id.lastCallCharge))
						.setText(stochatreg);
			}

			Log.d(THIS_FILE, "registrationStateReceiver_change statusLabel:"
					+ accountStatusDisplay.statusLabel);
			Log.d(THIS_FILE, "registrationStateReceiver_change statusColor:"
					+ accountStatusDisplay.statusColor);
			Log.d(THIS_FILE,
					"registrationStateReceiver_change checkBoxIndicator:"
							+ accountStatusDisplay.checkBoxIndicator);
			Log.d(THIS_FILE,
					"registrationStateReceiver_change getStatusText  "
							+ accountStatusDisplay.statusText);
			Log.d(THIS_FILE,
					"registrationStateReceiver_change getStatusCode  "
							+ accountStatusDisplay.statusCode);

		}
	};
	private long frist_press_call = 0;
	private BroadcastReceiver xmpp_chat_make_call = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Log.d(THIS_FILE, " xmpp_chat_make_call ");

			// Ignore repeated requests within two seconds
			if ((System.currentTimeMillis() - frist_press_call) < 2000)
				return;
			// The timestamp is taken only after a request passes the two-second check. Ignored
			// requests do not extend the window.
			frist_press_call = System.currentTimeMillis();
			String strtypecall = intent.getStringExtra("calltype");
			String strsendnumber = intent.getStringExtra("number");
			Log.d(THIS_FILE, "calltype  " + strtypecall);
			Log.d(THIS_FILE, "getnumber  " + strsendnumber);
			if (digits != null)
				if (strsendnumber != null)
					digits.setText(strsendnumber);

			// The calltype extra selects the route: "3" places a mobile call, "1" and "2" place a
			// call with a "0001" or "0002" prefix, and any other value only copies the number into
			// the field. The same four leading prefixes are stripped first in every branch, so a
			// number that already carries a route prefix never gets two.
			if (strtypecall.equalsIgnoreCase("3")) {
				String number = digits.getText().toString();
				// Each prefix is stripped only when it sits at index 0, and the checks run in
				// sequence, so stacked prefixes all come off. For example, "00020001555" loses
				// "0002", then "0001", and becomes "555".
				if ((number.indexOf("0002")) == 0) {
					int startposition = number.indexOf("0002");
					number = number.substring(startposition + 4);
				}

				if ((number.indexOf("0001")) == 0) {
					int startposition = number.indexOf("0001");
					number = number.substring(startposition + 4);
				}

				if ((number.indexOf("000-2")) == 0) {
					int startposition = number.indexOf("000-2");
					number = number.substring(startposition + 5);
				}

				if ((number.indexOf("000-1")) == 0) {
					int startposition = number.indexOf("000-1");
					number = number.substring(startposition + 5);
				}
				String shareprefname = getResources().getString(
						R.string.pres_share_name);
				if (shareprefname == null)
					shareprefname = "comnet_pres_share";

				SharedPreferences sharedPreferences = getSharedPreferences(
						shareprefname, MODE_PRIVATE);
				String countrycode = sharedPreferences.getString("countrycode",
						"none").trim();
				Log.d(THIS_FILE, "countrycode  " + countrycode);

				// Spaces are removed before the length test so a formatted number counts only its
				// characters. With the stored country code "852", "1234 5678" becomes "12345678"
				// (8 characters) and then "85212345678".
				number = number.replaceAll(" ", "");
				if (number.length() <= 8) {
					if (!countrycode.equals("none")) {
						if (countrycode.equals("852"))
							number = countrycode + number;
						countrycode.equals("886");
					}
				}
				
				if (number.length() <= 11) {
					if (!countrycode.equals("none")) {
						countrycode.equals("86");
					}
				}

				digits.setText(number);
				placeMobileCall(0);
				return;
			}
			if (strtypecall.equalsIgnoreCase("1")) {
				String number = digits.getText().toString();
				if ((number.indexOf("0002")) == 0) {
					int startposition = number.indexOf("0002");
					number = number.substring(startposition + 4);
				}

				if ((number.indexOf("0001")) == 0) {
					int startposition = number.indexOf("0001");
					number = number.substring(startposition + 4);
				}

				if ((number.indexOf("000-2")) == 0) {
					int startposition = number.indexOf("000-2");
					number = number.substring(startposition + 5);
				}

				if ((number.indexOf("000-1")) == 0) {
					int startposition = number.indexOf("000-1");
					number = number.substring(startposition + 5);
				}
				// The prefix is added after stripping, so "0002555" dialled as type "1" becomes
				// "0001555".
				number = "0001" + number;
				digits.setText(number);

				placeCall(0);
				return;
			}
			if (strtypecall.equalsIgnoreCase("2")) {
				String number = digits.getText().toString();
				if ((number.indexOf("0002")) == 0) {
					int startposition = number.indexOf("0002");
					number = number.substring(startposition + 4);
				}

				if ((number.indexOf("0001")) == 0) {
					int startposition = number.indexOf("0001");
					number = number.substring(startposition + 4);
				}

				if ((number.indexOf("000-2")) == 0) {
					int startposition = number.indexOf("000-2");
					number = number.substring(startposition + 5);
				}

				if ((number.indexOf("000-1")) == 0) {
					int startposition = number.indexOf("000-1");
					number = number.substring(startposition + 5);
				}
				number = "0002" + number;
				digits.setText(number);

				placeCall(0);
			}

		}

	};

	/**
	 * After every hang-up, message 7 is sent with the stored username and password, using "none"
	 * for either value when it is absent.
	 */
	private BroadcastReceiver CallhungupGetCharge = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			Log.d(THIS_FILE, " CallhungupGetCharge ACTION_SIP_CALL_DISCONNECT ");
			long accountId = intent.getLongExtra("acc_id", -1);
			boolean isactivate = intent.getBooleanExtra("activate", false);
			Log.d(THIS_FILE, "CallhungupGetCharge accountId  " + accountId);
			Log.d(THIS_FILE, "CallhungupGetCharge active  " + isactivate);

			String[] strhttpbody = new String[5];
			strhttpbody[0] = getResources().getString(R.string.httpurl_str);
			String res = getResources().getString(R.string.pres_share_name);
			if (res == null)
				res = "comnet_pres_share";
			SharedPreferences resSharedPreferences = getSharedPreferences(res,
					MODE_PRIVATE);
			String strusername = resSharedPreferences.getString("username",
					"none");
			Log.d(THIS_FILE, "CallhungupGetCharge username :"
					+ strusername);
			String strpassword = resSharedPreferences.getString("password",
					"none");
			Log.d(THIS_FILE, "CallhungupGetCharge passowrd set:"
					+ !strpassword.equals("none"));
			strusername = resSharedPreferences.getString("username", "none");
			strpassword = resSharedPreferences.getString("password", "none");
			strhttpbody[1] = strusername;
			strhttpbody[2] = strpassword;
			if (strusername != "none")
				sendMessageToService(7, strhttpbody);

		}

	};
	private BroadcastReceiver sip_close_stack_Receiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			// The log thread is read into a local before use, so the null check and the interrupt
			// act on the same object. The shared field is then cleared so the thread is stopped
			// only once.
			Thread loghandle = SipHome.loghandle;
			if (loghandle != null) {
				loghandle.interrupt();
				SipHome.loghandle.stopCatter();
				SipHome.loghandle = null;

			}

			Log.e(THIS_FILE, "sip_close_stack_Receiver clear_stack1:");
			onBackPressed();
			prefsWrapper.setQuit(true);
			// disconnectAndQuit runs only on API level 26 and above. On older levels, only
			// onBackPressed and the quit preference act here.
			if (Build.VERSION.SDK_INT >= 26) {
				disconnectAndQuit();
			}
		}
	};
	private BroadcastReceiver xmpp_chat_status_Receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			Drawable Imagbtb_chaterror = getResources().getDrawable(
					R.drawable.ic_red);
			Drawable Imagbtb_chat = getResources().getDrawable(
					R.drawable.ic_green);
			Drawable Imagbtb_chat_waiting = getResources().getDrawable(
					R.drawable.blue2);

			String strtypeshow = intent.getStringExtra("type");
			String chatstatus = intent.getStringExtra("registerstatue");

			// A missing type is ignored. "iscalling" opens the in-call screen, "calllog" and
			// "misscall" requery the recent-calls cursor, and "xmppchat" updates the chat
			// indicator.
			if (strtypeshow == null)
				return;
			if (strtypeshow.equalsIgnoreCase("iscalling")) {

				Intent intentcall = new Intent();

				intentcall
						.setClass(Dialer.this, InCallActivity2.class);

				intentcall.putExtra("startfromback", true);
				// SINGLE_TOP keeps a second in-call screen from stacking when one is already on
				// top.
				intentcall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);

				Log.d(THIS_FILE, "Anounce call activity");
				Dialer.this.startActivity(intentcall);
				return;
			} else if (strtypeshow.equalsIgnoreCase("calllog")) {
				if (recently_list_view == null)
					return;

				ResourceCursorAdapter call_log_adapter = (CallLogsCursorAdapter) recently_list_view
						.getAdapter();
				if (call_log_adapter != null)
					call_log_adapter.getCursor().requery();
				return;

			} else if (strtypeshow.equalsIgnoreCase("misscall")) {
				if (recently_list_view == null)
					return;

				ResourceCursorAdapter call_log_adapter = (CallLogsCursorAdapter) recently_list_view
						.getAdapter();
				if (call_log_adapter != null)
					call_log_adapter.getCursor().requery();
				return;

			} else if (strtypeshow.equalsIgnoreCase("changephonebook")) {
				return;
			} else if (strtypeshow.equalsIgnoreCase("xmppchat")) {
				// For "succ", connect "1" shows the waiting icon. Any other connect value shows
				// green and sets chat_connect. Every other status shows red.
				if (chatstatus.equalsIgnoreCase("succ")) {

					String connect = intent.getStringExtra("connect");
					if ((connect != null) && connect.equalsIgnoreCase("1")) {

						Imagbtb_chatstatus
								.setBackgroundDrawable(Imagbtb_chat_waiting);

					} else {
						GetPhoneBook.chat_connect = true;
						Imagbtb_chatstatus
								.setBackgroundDrawable(Imagbtb_chat);
					}

				} else {
					Imagbtb_chatstatus
							.setBackgroundDrawable(Imagbtb_chaterror);

				}

			}
			Log.d(THIS_FILE, " xmpp_chat_status_Receiver registerstatue: "
					+ chatstatus + " type:" + strtypeshow);

		}

	};

	public float f_touch_x = 0, f_touch_y = 0;

	public List<Content_body> list_tmp = new ArrayList<Content_body>();

	public SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(Integer t, Bitmap bm) {

			View view = null;
			// Rows are tagged with the position passed to the loader. If the row has since
			// scrolled out of view or been recycled, the lookup returns null and the result is
			// dropped.
			view = numbermatch_list_view.findViewWithTag(t);
			if (view != null) {
				if (bm != null) {
					((ImageView) view.findViewById(R.id.imageView))
							.setImageBitmap(bm);
				}
				if ((databasecalllog != null) && (databasecalllog.isOpen())) {
					ImageView icontopx = (ImageView) view
							.findViewById(R.id.topxcallicon);

					String strnumber_showdata = ((TextView) view
							.findViewById(R.id.number)).getText().toString();
					String xmppusername = strnumber_showdata;

					if (xmppusername == null)
						xmppusername = "";
					if (xmppusername.indexOf(",") >= 0) {
						xmppusername = xmppusername.replaceAll(",", "");
					}

					if (xmppusername.indexOf(" ") >= 0) {
						xmppusername = xmppusername.replaceAll(" ", "");
					}
					if (xmppusername.indexOf("-") >= 0) {
						xmppusername = xmppusername.replaceAll("-", "");
					}
					if (xmppusername.indexOf("+") >= 0) {
						// replaceAll takes a regular expression, so "+" must be escaped. Together
						// these steps turn "+852 1234-5678" into "85212345678" before the call-log
						// lookup.
						xmppusername = xmppusername.replaceAll("\\+", "");
					}
					Cursor testcursor = databasecalllog
							.GetusernameByname(xmppusername);
					if ((testcursor != null) && (testcursor.getCount() > 0)) {
						// The call icon is made visible only here and is never hidden in this
						// method.
						icontopx.setVisibility(View.VISIBLE);
						testcursor.close();

					}

				}
			}
		}

		@Override
		public void onError(Integer t) {
			View view = null;
			view = numbermatch_list_view.findViewWithTag(t);
			if (view != null) {

				((ImageView) view.findViewById(R.id.imageView))
						.setImageResource(R.drawable.contact_headr);
			}
		}

	};
	public AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Images load only when scrolling stops. Touch-scroll and fling lock the loader so no
			// decoding runs mid-scroll. A fling also hides the dial pad and shows the number-match
			// title.
			switch (scrollState) {
			// 当不滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Log.d(THIS_FILE, "SCROLL_STATE_IDLE");
				loadImage();
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				syncImageLoader.lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				((LinearLayout) findViewById(R.id.dialPad_liner)).setVisibility(View.GONE);
				((FrameLayout) numbermatch_title).setVisibility(View.VISIBLE);
				RelativeLayout numbermatch_showdailpad_t = (RelativeLayout) findViewById(R.id.numbermatch_showdailpad);
				Log.d(THIS_FILE, "SCROLL_STATE_FLING");
				syncImageLoader.lock();
				break;
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

	};
}
