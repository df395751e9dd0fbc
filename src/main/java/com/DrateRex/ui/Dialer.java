/*
 * Runs the dial screen of a SIP calling app: a dial pad with a country code field, a recent calls
 * list drawn from the local call log database, and a contact match list filled by an asynchronous
 * contacts query. The dial button and taps on either list do not dial directly; make_call
 * broadcasts a request that this activity receives in xmpp_chat_make_call, which adds a call type
 * prefix and passes the number to placeCall or placeMobileCall. Registration, disconnect and chat
 * status arrive as broadcasts registered in onCreate and released in onDestroy; they repaint
 * status icons and ask the bound HTTP service for the balance through sendMessageToService. That
 * service answers through httpdailerMessenger into httpClientHandler_dailer, which fills the
 * balance, charge and PIN labels and may open the login error or welcome dialog. Several views and
 * flags are static here or live in static fields of SipHome and GetPhoneBook, so their values are
 * shared beyond this instance.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.RequiresApi;
import com.DrateRex.Permissions.PermissionsChecker;
import com.DrateRex.R;
import com.DrateRex.api.ISipConfiguration;
import com.DrateRex.api.ISipService;
import com.DrateRex.api.SipProfile;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.service.OutgoingCall;
import com.DrateRex.service.SipService;
import com.DrateRex.ui.help.Help;
import com.DrateRex.utils.AccountListUtils;
import com.DrateRex.utils.CallHandler;
import com.DrateRex.utils.Compatibility;
import com.DrateRex.utils.CustomDistribution;
import com.DrateRex.utils.DialingFeedback;
import com.DrateRex.utils.Log;
import com.DrateRex.utils.PreferencesProviderWrapper;
import com.DrateRex.utils.PreferencesWrapper;
import com.DrateRex.utils.SyncImageLoader;
import com.DrateRex.utils.Theme;
import com.DrateRex.utils.httpgetdataserver;
import com.DrateRex.widgets.AccountChooserButton;
import com.DrateRex.widgets.Dialpad;
import com.DrateRex.wizards.BasePrefsWizard;
import com.DrateRex.wizards.WizardUtils;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dialer screen that tracks SIP registration, chat status and call-log changes through broadcast
 * receivers. It reaches the SIP and HTTP services through bound connections.
 * Dialer screen: dial pad, country code selection, recent calls and contact number matching.
 * The dial screen. It switches between the dial pad, recent calls and number match panels, places
 * SIP or plugin calls, and handles app shutdown.
 */
public class Dialer extends Activity implements View.OnClickListener, View.OnLongClickListener,
		Dialpad.OnDialKeyListener, TextWatcher, Dialpad.OnDialTouchListener {
	/**
	 * Menu.FIRST is 1, so these ids run from ACCOUNTS_MENU = 2 up to XMPP_CHAR = 10.
	 * onOptionsItemSelected switches on the literal numbers: 2 opens AccountsList, 4 closes, 5
	 * opens Help, 6 the account wizard, 7 contacts, 8 callback, 9 call logs and 10 the chat
	 * client. Changing a constant here does not change that switch.
	 */
	public static final int ACCOUNTS_MENU = Menu.FIRST + 1;
	public static final int CLOSE_MENU = Menu.FIRST + 3;
	private static final int DIGIT_VIEW = 0;
	private static final int TEXT_VIEW = 1;
	public static final String SENDER_ID = "user@sender.example";
	public static final int PICKUP_PHONE = 0;
	public static final int HELP_MENU = Menu.FIRST + 4;
	public static final int DISTRIB_ACCOUNT_MENU = Menu.FIRST + 5;
	public static final int DISTRIB_CALLBACK = Menu.FIRST + 7;
	/**
	 * Same value 0 that the wizard case of onOptionsItemSelected passes to startActivityForResult;
	 * onActivityResult acts on request 999 alone, so a result for 0 is not processed.
	 */
	private static final int REQUEST_EDIT_DISTRIBUTION_ACCOUNT = 0;

	public static int is_contact_load = 0;

	/**
	 * Static gate read before balance requests in the receivers, SetPinnumber and
	 * GetBalanceHandander: they send only while it is 0, the default of a static int.
	 */
	public static int pinnoregister;

	private Dialpad dialPad;
	/** View of the "digits" section next to the dialpad */
	private EditText digits;
	private LinearLayout digitsWrapper;
	/**
	 * Tone and vibration helper: onTrigger and button0 call giveFeedback, a long press on 0 calls
	 * hapticFeedback, and onResume and onPause resume and pause it with the activity.
	 */
	private DialingFeedback dialFeedback;
	private PreferencesWrapper prefsWrapper;

	/**
	 * Messenger to the bound HTTP data service, set in mConnection_dailer_http and nulled on
	 * disconnect. sendMessageToService drops requests while it is null, so requests made before
	 * the connection arrives are lost, not queued.
	 */
	public Messenger mService_http_dailer = null;
	/**
	 * Country code field shown before the digits, holding "+" alone or "+" plus a code such as
	 * "+852". The dial button prepends its text, without "+", to numbers that do not already start
	 * with countrycode_g.
	 */
	public AutoCompleteTextView dail_conutrycode;
	/**
	 * Mirrors the last status passed to SendNotifToHome_SipRegister: true after "succ", false
	 * after anything else.
	 */
	public boolean sip_registered;
	public int sendphone;
	/**
	 * Static so the registration receiver and updateRegistrations_sip can switch its image:
	 * call_on when the account label reads registered, button_call_end otherwise.
	 */
	public static ImageButton dialButton;
	/**
	 * Static reference to the dial pad container, read by the animation listener in
	 * onTouchTrigger; most other code looks the view up again with findViewById.
	 */
	public static LinearLayout dialPad_liner;
	/**
	 * Result of bindService in doBindhttpgetService. sendMessageToService and
	 * doUnbindhttpgetService act only while it is true.
	 */
	public boolean mhttpgetIsBound;
	/**
	 * Formats call dates in the recent list as two-digit day, month and year followed by a 12-hour
	 * time with an AM/PM marker, in the default locale.
	 */
	private DateFormat formatter_show = new SimpleDateFormat(
			"dd/MM/yy hh:mm a");
	/**
	 * Binder proxy for the SIP service, set when the connection arrives. placeCall and
	 * placeMobileCall return without dialing while it is null, and onBackPressed then skips
	 * clear_stack.
	 */
	private ISipService service;
	private ISipConfiguration configurationService;
	private ImageButton deleteButton;
	private ImageButton deletenumber;
	private DBAdapter databasecalllog;
	/**
	 * Task that sends a SIP OPTIONS request for the selected account; built in initView and
	 * cancelled together with mTimer_sendoptions in onDestroy.
	 */
	private TimerTask mTimerTask_sendoptions;
	/**
	 * Handler on its own HandlerThread, so its long Thread.sleep calls block that thread and not
	 * the UI; onDestroy quits its looper and interrupts the thread.
	 */
	public GetBalanceHandander HttpBalHandler;
	public static ImageButton numbermatch_start_btm;
	public static ImageButton numbermatch_ok_btm;
	public static ImageButton showdailpad_start_btm;
	public static ImageButton showdailpad_ok_btm;
	/**
	 * Loads contact photos for the match list; locked while the list is dragged or flung and
	 * unlocked by loadImage once scrolling stops, limited to the rows on screen.
	 */
	public SyncImageLoader syncImageLoader;
	/**
	 * Provider-backed preferences: onCreate sets "getbalance" to "1" so PostHandlerGetbalance
	 * sends requests, and "isPrivacy" must read "1" for PostHandlermatchphonebook to query
	 * contacts.
	 */
	private PreferencesProviderWrapper ProviderWrappe;
	/**
	 * Values for Message.what when talking to the HTTP service: 1 registers and 2 unregisters this
	 * screen's reply messenger, 3 carries a request whose type is in arg1.
	 */
	public static final int MSG_REGISTER_CLIENT = 1;
	public static final int MSG_UNREGISTER_CLIENT = 2;
	public static final int MSG_SET_INT_VALUE = 3;
	public static final int MSG_SET_STRING_VALUE = 4;
	public static final String MESSAGE_KEY_ONE = "msg";
	public int showmappin;
	/**
	 * 1 while the balance polling loop should keep going, 0 to stop it. It becomes 1 when the
	 * account reports registered and 0 when it does not; GetBalanceHandander returns without
	 * reposting while it is 0, which ends the loop.
	 */
	public int havegetbalance;
	public static final int PARAMS_MENU = Menu.FIRST + 2;
	/**
	 * Request code for the country picker; the click handler in PostHandlerDialer_init and
	 * onActivityResult use the literal 999, which equals this value.
	 */
	private static final int REQUEST_GET_COUNTRYCODE = 999;
	public CallLogsCursorAdapter cad_recently_log;
	public ListView recently_list_view;
	public ListView numbermatch_list_view;
	public LinearLayout numbermatch_Linear;
	public LinearLayout recentlycall_Linear;
	public FrameLayout recentlycall_title;
	public FrameLayout numbermatch_title;
	public TextView numbermatch_number;
	public RelativeLayout numbermatch_showdailpad;
	public RelativeLayout LinerLayout_showdailpad;
	public static final int DISTRIB_CONTACT = Menu.FIRST + 6;
	public static final int DISTRIB_RECENTLY_CALL = Menu.FIRST + 8;
	/**
	 * Timestamp shared by several guards: the 800 ms tap guards on both lists and in
	 * CallSessionDel, the 1500 ms swipe guard, and the 500 ms keystroke debounce of
	 * PostHandlermatchphonebook. Because each contact query also writes it, a list tap within 800
	 * ms of the last queried keystroke is ignored.
	 */
	private long frist_press;
	private boolean use_frist_match;
	/**
	 * Last time xmpp_chat_make_call accepted a request; requests arriving less than 2000 ms later
	 * are dropped.
	 */
	private long frist_press_call;
	/**
	 * Time of the first back press; a second one within two seconds sends the close broadcast.
	 */
	private long back_press;
	public static final int MENU_ITEM_DELETE_CALL = Menu.FIRST;
	public static final int MENU_ITEM_DELETE_ALL = Menu.FIRST + 1;
	private ImageButton Imagbtb_chatstatus;
	private static final String NUMBER = "number";
	private static final String NAME = "name";
	private static final String SORT_KEY = "sort_key";
	public static final int XMPP_CHAR = Menu.FIRST + 9;
	private boolean isTablet;
	/**
	 * Read from prefsWrapper.startIsDigit(); it chooses the argument onKeyUp passes to placeCall
	 * for the hardware call key.
	 */
	private boolean isDigit;
	private AsyncQueryHandler asyncQuery;
	/**
	 * Current match list adapter, replaced by each setAdapter1 call; the item click handler reads
	 * this adapter's own copy of the contacts, so positions refer to what is on screen.
	 */
	private ListAdapter adapter;
	public ArrayList<HashMap<String, Object>> listItem_match_contact;
	/**
	 * Touch-down position in the dial pad, compared with move events in onTouchTrigger and reset
	 * to 0 on touch-up.
	 */
	public float f_touch_x;
	public float f_touch_y;
	public Context g_aContext;

	/**
	 * 联系人缓存对象，保存用户名和电话号码
	 */
	public class Content_body {
		public String username;
		public String phonenumber;

		/**
		 * Keeps the name and number; the two long arguments are accepted but not stored.
		 */
		public Content_body(String musername, String mphonenumber,
				long mtitlepicid, long mindexpicid) {
			this.username = musername;
			this.phonenumber = mphonenumber;

		}

		/**
		 * 以用户名作为缓存的键值
		 * 
		 * @return username
		 */
		public String getKey() {
			// The name is the key compared by ContentComparator and searched by haveexistchar.
			return this.username;
		}
	}

	private final String THIS_FILE = "Dialer";

	/**
	 * Buttons wired by initButtons to this activity's click handler; button0 and deleteButton also
	 * get the long-click handler. The other digit keys reach keyPressed through the Dialpad
	 * callbacks.
	 */
	private int[] buttonsToAttach = new int[] { R.id.button0,
			R.id.dialButton, R.id.deleteButton, R.id.vmButton, };

	/**
	 * Context that binds and unbinds the SIP service. It starts as this activity and becomes the
	 * parent in onCreate when one exists; onBackPressed treats it as SipHome when it is one.
	 */
	private Activity contextToBindTo = this;

	/**
	 * On connect the binder is wrapped as ISipService and handed to the static
	 * accountChooserButton through updateService; on disconnect the service field is cleared.
	 */
	private ServiceConnection connection = new ServiceConnection() {

		public void onServiceConnected(ComponentName arg0, IBinder arg1) {

			service = ISipService.Stub.asInterface(arg1);
			accountChooserButton.updateService(service);

		}

		public void onServiceDisconnected(ComponentName arg0) {
			Log.e(THIS_FILE, ">>> clear_stack from service");
			service = null;
		}
	};
	
	/**
	 * Wraps the configuration binder on connect and clears it on disconnect.
	 */
	private ServiceConnection configurationConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			configurationService = ISipConfiguration.Stub.asInterface(arg1);

		}

		public void onServiceDisconnected(ComponentName arg0) {
			configurationService = null;
		}
	};
	private Timer mTimer_sendoptions = null;

	/**
	 * Connection to httpgetdataserver; the binding itself is made through the application context
	 * in doBindhttpgetService.
	 */
	private ServiceConnection mConnection_dailer_http = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(THIS_FILE, ">>>>>>>>>>>>>>>mConnection_dailer_http try");
			// The Messenger wraps the binder so requests go out as Message objects.
			mService_http_dailer = new Messenger(service);
			Log.d(THIS_FILE, ">>>>>>>>>>>>>>>onServiceConnected done");
			try {
				// MSG_REGISTER_CLIENT registers this screen under the module name "Dialer". replyTo
				// lets the service answer through httpdailerMessenger. A RemoteException here means
				// the message was not delivered.
				Message msg = Message.obtain(null, MSG_REGISTER_CLIENT);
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

		// Only the messenger is cleared; mhttpgetIsBound stays true, so later sends are skipped by
		// the null check in sendMessageToService.
		public void onServiceDisconnected(ComponentName className) {
			mService_http_dailer = null;
		}
	};

	/**
	 * Replies from the HTTP service land here. The handler is created while the activity object is
	 * constructed on the main thread, so httpClientHandler_dailer runs on the UI thread and may
	 * touch views.
	 */
	public final Messenger httpdailerMessenger = new Messenger(
			new httpClientHandler_dailer());

	/**
	 * Main-thread handler for the delayed UI work: country code init after 50 ms, country name
	 * after 200 ms, balance request after 200 ms and contact query after 551 ms. Runnables run in
	 * order of their due time.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Time of the last accepted dial button press; presses within 800 ms of it are ignored.
	 */
	private long frist_call = 0;

	private boolean g_isChanging = false;
	/**
	 * countrycode_g holds the current country code without "+", for example "852"; countrycode_bk
	 * is the last code PostHandlerDialer_init applied to the views, used to skip repeated work for
	 * the same code.
	 */
	public String countrycode_g = "", countrycode_bk = "";

	/**
	 * Handles call disconnect and registration extras. One branch applies per broadcast: a
	 * disconnect value of "2", a registration value of "2", or the default path that requests the
	 * balance, preceded by a reset of the labels when registration is "1".
	 */
	private BroadcastReceiver call_disconnect_status = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String call_exdisconnect = intent.getStringExtra("calldisconnect");
			Log.d(THIS_FILE, "call_disconnect_status calldisconnect :"
					+ call_exdisconnect);

			Log.d(THIS_FILE, " call_disconnect: " + call_exdisconnect);
			// "2" opens the error dialog with type -1, which makes it show the call disconnect
			// text instead of looking up an error code; nothing else runs for that broadcast.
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

			// A registration value of "2" triggers a login request only for users with a stored
			// PIN, then clears the registerd flag and returns before the balance request.
			String register = intent.getStringExtra("registered");
			if (register != null) {
				if (register.equals("2")) {
					String strshareprefname = getResources().getString(
							R.string.pres_share_name);
					if (strshareprefname == null)
						strshareprefname = "comnet_pres_share";

					SharedPreferences sharedPreferences = getSharedPreferences(
							strshareprefname, MODE_PRIVATE);

					String strusername1 = sharedPreferences.getString(
							"username", "none");
					String PIN = sharedPreferences.getString("PINnumber", "");
					Boolean isPinregister = false;
					// An empty or missing PIN leaves isPinregister false, so no request is sent
					// but the flag is still reset below.
					if ((PIN != null) && (PIN.length() > 0)) {
						isPinregister = true;

					} else {
						isPinregister = false;

					}
					Log.d(THIS_FILE, "PINnumber set:" + isPinregister
							+ " strusernamedb:" + strusername1);
					if (isPinregister) {
						// Request 81 carries the alternate URL string, the username and the device
						// ANDROID_ID; index 2 stays null.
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

					// Written with commit, so the value is on disk before the receiver returns.
					SharedPreferences.Editor editor = sharedPreferences.edit();

					editor.putString("registerd", "0");
					editor.commit();

					return;
				}
			}
			// Registration "1" clears the chat label and the balance label and resets showmappin
			// before the balance is asked for again below.
			if (register != null) {
				if (register.equals("1")) {
					((TextView) findViewById(R.id.acct_status_show_chat))
							.setText("");
					getuserBal.setText("");
					showmappin = 0;

				}
			}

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
			// The username read from prefsWrapper is replaced by the shared preference value,
			// which decides whether the request is sent.
			strusername = sharedPreferences.getString("username", "none");
			strhttpbody[1] = strusername;
			strhttpbody[2] = sharedPreferences.getString("password", "");
			// No request is sent when no username is stored ("none") or pinnoregister is nonzero.
			if (!strusername.equalsIgnoreCase("none"))
				if (pinnoregister == 0)
					sendMessageToService(1, strhttpbody);

		}
	};
	/**
	 * Reacts to account registration changes. It first refreshes the account chooser through
	 * updateRegistrations_sip, then repaints icons for the account in the acc_id extra; a
	 * broadcast without acc_id stops after the chooser refresh.
	 */
	private BroadcastReceiver registrationStateReceiver_change = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(THIS_FILE, " registrationStateReceiver_change ");
			updateRegistrations_sip();
			long accountId = intent.getLongExtra("acc_id", -1);
			boolean activate = intent.getBooleanExtra("activate", false);
			Log.d(THIS_FILE, "accountId  " + accountId);
			Log.d(THIS_FILE, "active  " + activate);
			if (accountId == -1)
				return;
			// The GetPhoneBook cache is tried first; the database is opened only on a cache miss.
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
				// The cache is refilled from the database only when it holds nothing, so a cache
				// with other accounts is left as it is even though this one was missing.
				if (GetPhoneBook.AccountList.size() <= 0) {
					GetPhoneBook.AccountList.clear();
					for (SipProfile acc : accountList) {
						GetPhoneBook.AccountList.put(String.valueOf(acc.id),
								acc);
					}
				}

				db.close();

			}
			// An id unknown to both the cache and the database ends handling without touching the
			// icons.
			if (account == null)
				return;
			AccountListUtils.AccountStatusDisplay accountStatusDisplay = AccountListUtils
					.getAccountDisplay(accountChooserButton.getContext(),
							accountChooserButton.GetService(), account.id);
			acc_status_Text.setText(accountStatusDisplay.statusLabel);

			String acctreg = context.getResources().getString(
					R.string.acct_registered);
			// Registration is decided by comparing the label text with the acct_registered string,
			// so both must come from the same resources and locale.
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

				// The balance is requested here once per registration: the request goes out while
				// havegetbalance is 0, and the flag is then set to 1. When
				// updateRegistrations_sip, called at the start of this receiver, already saw the
				// chooser's account registered, it set the flag to 1 first, so this direct request
				// is skipped.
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
				// Any other label counts as not registered: red icons, a failure notice to home,
				// and havegetbalance reset so the next registration asks for the balance again.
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
				// The charge label is reset to its bare caption.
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
	/**
	 * Entry point for dialing from the lists, the dial button (through make_call) and the call
	 * options dialog. It writes the number into digits, removes an existing call type prefix, then
	 * routes by calltype: "3" mobile call, "1" with prefix 0001, "2" with prefix 0002.
	 */
	private BroadcastReceiver xmpp_chat_make_call = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Log.d(THIS_FILE, " xmpp_chat_make_call ");

			// Ignore repeated requests within two seconds
			if ((System.currentTimeMillis() - frist_press_call) < 2000)
				return;
			frist_press_call = System.currentTimeMillis();
			String strtypecall = intent.getStringExtra("calltype");
			String strsendnumber = intent.getStringExtra("number");
			Log.d(THIS_FILE, "calltype  " + strtypecall);
			Log.d(THIS_FILE, "getnumber  " + strsendnumber);
			// The number in the extra replaces whatever was typed; with no number extra the
			// current digits are dialed.
			if (digits != null)
				if (strsendnumber != null)
					digits.setText(strsendnumber);

			// Prefixes are stripped in a fixed order, 0002, 0001, 000-2, 000-1, each at most once.
			// For "00020001123" the first check leaves "0001123" and the second leaves "123".
			if (strtypecall.equalsIgnoreCase("3")) {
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
				String shareprefname = getResources().getString(
						R.string.pres_share_name);
				if (shareprefname == null)
					shareprefname = "comnet_pres_share";

				SharedPreferences sharedPreferences = getSharedPreferences(
						shareprefname, MODE_PRIVATE);
				String countrycode = sharedPreferences.getString("countrycode",
						"none").trim();
				Log.d(THIS_FILE, "countrycode  " + countrycode);

				// Spaces are removed before the length test. With a stored country code of 852 or
				// 886, a number of up to 8 characters gets the code in front: "91234567" becomes
				// "85291234567", while a 9-character number is left alone.
				number = number.replaceAll(" ", "");
				if (number.length() <= 8) {
					if (!countrycode.equals("none")) {
						if (countrycode.equals("852"))
							number = countrycode + number;
						if (countrycode.equals("886"))
							number = countrycode + number;
					}
				}
				
				if (number.length() <= 11) {
					if (!countrycode.equals("none")) {
						countrycode.equals("86");
					}
				}

				digits.setText(number);
				// placeMobileCall puts "+" in front, so the example above goes out as
				// "+85291234567".
				placeMobileCall(0);
				return;
			}
			// Calltype "1" dials through the SIP account with 0001 in front; spaces and dashes
			// left in the number are removed later by stripSeparators in placeCall.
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
				// The example "123" is dialed as "0001123".
				number = "0001" + number;
				digits.setText(number);

				placeCall(0);
				return;
			}
			// Calltype "2" is what make_call sends, so dial button and list taps end here: a
			// number such as "85291234567" is dialed as "000285291234567".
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
	 * After each SIP call disconnect, sends request 7 to the HTTP service with the stored username
	 * and password; the reply comes back to httpClientHandler_dailer.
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
	/**
	 * Shuts the app down when the close broadcast arrives, as after the second back press in
	 * onKeyDown. The SipHome log thread is interrupted and stopped, onBackPressed clears and stops
	 * the SIP service, the quit flag is saved, and on API 26 and later disconnectAndQuit ends the
	 * process.
	 */
	private BroadcastReceiver sip_close_stack_Receiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			// The static field is copied to a local before the null check, then stopped and
			// cleared so a later broadcast finds nothing to stop.
			Thread loghandle = SipHome.loghandle;
			if (loghandle != null) {
				loghandle.interrupt();
				SipHome.loghandle.stopCatter();
				SipHome.loghandle = null;

			}

			Log.e(THIS_FILE, "sip_close_stack_Receiver clear_stack1:");
			onBackPressed();
			prefsWrapper.setQuit(true);
			if (Build.VERSION.SDK_INT >= 26) {
				disconnectAndQuit();
			}
		}
	};
	/**
	 * Dispatches on the "type" extra: "iscalling" brings up the in-call screen, "calllog" and
	 * "misscall" refresh the recent list, "changephonebook" is ignored, and "xmppchat" sets the
	 * chat status icon. A broadcast without a type is ignored.
	 */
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

			if (strtypeshow == null)
				return;
			if (strtypeshow.equalsIgnoreCase("iscalling")) {

				Intent intentcall = new Intent();

				intentcall
						.setClass(Dialer.this, InCallActivity2.class);

				intentcall.putExtra("startfromback", true);
				// NEW_TASK lets the call screen start from this receiver's context; SINGLE_TOP
				// reuses an instance already on top instead of stacking another.
				intentcall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);

				Log.d(THIS_FILE, "Anounce call activity");
				Dialer.this.startActivity(intentcall);
				return;
			} else if (strtypeshow.equalsIgnoreCase("calllog")) {
				if (recently_list_view == null)
					return;

				// requery reloads the managed call log cursor in place, so new entries appear
				// without building a new adapter.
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
				// Status "succ" with connect "1" shows the waiting icon; "succ" otherwise shows
				// green and sets GetPhoneBook.chat_connect, which the call options dialog checks;
				// any other status shows red.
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

	/**
	 * Cached name and number pairs searched by haveexistchar.
	 */
	public List<Content_body> list_tmp = new ArrayList<Content_body>();

	/**
	 * Callback of SyncImageLoader. Rows are found by the Integer position tag set in
	 * ListAdapter.getView; a row that has scrolled away or been rebound to another position is not
	 * found, and the result is dropped.
	 */
	public SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(Integer t, Bitmap bm) {

			View view = null;
			view = numbermatch_list_view.findViewWithTag(t);
			if (view != null) {
				if (bm != null) {
					((ImageView) view.findViewById(R.id.imageView))
							.setImageBitmap(bm);
				}
				// While the call log database is open, the row's number is normalized and looked
				// up; a hit shows the topxcallicon badge that getView hides by default.
				if ((databasecalllog != null) && (databasecalllog.isOpen())) {
					ImageView icontopx = (ImageView) view
							.findViewById(R.id.topxcallicon);

					String strnumber_showdata = ((TextView) view
							.findViewById(R.id.number)).getText().toString();
					String xmppusername = strnumber_showdata;

					if (xmppusername == null)
						xmppusername = "";
					// Commas, spaces, dashes and plus signs are removed: "+852 9123-4567" becomes
					// "85291234567".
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
						xmppusername = xmppusername.replaceAll("\\+", "");
					}
					Cursor testcursor = databasecalllog
							.GetusernameByname(xmppusername);
					if ((testcursor != null) && (testcursor.getCount() > 0)) {
						icontopx.setVisibility(View.VISIBLE);

					}
					if (testcursor != null) {
						testcursor.close();
					}

				}
			}
		}

		// On failure the row, found the same way by its position tag, gets the default contact
		// head.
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
	/**
	 * Installed on the match list by setAdapter1, replacing the listener set in
	 * SetNumberMatch_listEvent, since a ListView keeps one scroll listener. Dragging or flinging
	 * locks the image loader, flinging also hides the dial pad, and going idle calls loadImage.
	 */
	public AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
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

	// Drawables for the different call types shown in the call history list
	private Drawable drawableIncoming;
	private Drawable drawableOutgoing;
	private Drawable drawableOutgoingConnect;
	private Drawable drawableMissed;

	/**
	 * Binds through the application context, so the binding belongs to the app and not to this
	 * activity; doUnbindhttpgetService must unbind through the same context.
	 */
	public void doBindhttpgetService() {
				Log.d ( "Dialer"  , "doBindhttpgetService httpgetdataserver.class");
				mhttpgetIsBound = this.getApplicationContext().bindService(new Intent(this, httpgetdataserver.class), mConnection_dailer_http, Context.BIND_AUTO_CREATE);
		}

	/**
	 * Does nothing unless bound. It unbinds, sends MSG_UNREGISTER_CLIENT when the messenger is
	 * still known, and clears the bound flag.
	 */
	public void doUnbindhttpgetService() {
			Log.d ( "Dialer"  , "doUnbindhttpgetService httpgetdataserver.class");
		 if (mhttpgetIsBound) {
		        this.getApplicationContext().unbindService(mConnection_dailer_http);
		        // If we have received the service, and hence registered with it, then now is the time to unregister.
		        if (mService_http_dailer != null) {
		            try {
		                // MSG_UNREGISTER_CLIENT carries replyTo so the service can drop this messenger.
		                // It is sent only when bound and the service messenger is known.
		                Message msg = Message.obtain(null, MSG_UNREGISTER_CLIENT);
		                msg.replyTo = httpdailerMessenger;
		                mService_http_dailer.send(msg);
		                if (mConnection_dailer_http != null) {
		                	mConnection_dailer_http = null;
		                }
		            } catch (RemoteException e) {
		                // There is nothing special we need to do if the service has crashed.
		            }
		        }
		        mhttpgetIsBound = false;
	 	} 
	}

	/**
	 * Sends one request to the HTTP service: the request type rides in arg1, the String array in
	 * obj, and replyTo routes the answer to httpClientHandler_dailer. Requests are dropped without
	 * notice when the service is not bound or not yet connected, and a RemoteException is
	 * swallowed. Callers put a URL resource string at index 0, the username at 1, and a password,
	 * entered text or ANDROID_ID at 2 or 3.
	 */
	private void sendMessageToService(int COUNTRY_CODE_GET, String[] message ) {
		if (mhttpgetIsBound) {
	        if (mService_http_dailer != null) {
	            try {
	            	Log.d ( "Dialer"  , "sendMessageToService httpgetdataserver.class type:" +COUNTRY_CODE_GET);
	            	Message msg = Message.obtain(null, MSG_SET_INT_VALUE, COUNTRY_CODE_GET, 0, message );
	            	msg.replyTo = httpdailerMessenger;
	            	mService_http_dailer.send(msg);
	            } catch (RemoteException e) {
	            }
	        }
	    }
		 
	}

	/**
	 * Resolves an implicit service action to a single component, because bindService on recent
	 * Android releases rejects implicit intents.
	 */
	public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
		// Only convert when exactly one service matches the implicit intent
		List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentServices(implicitIntent, 0);
		if (resolveInfo != null && resolveInfo.size() == 1) {
			ServiceInfo serviceInfo = resolveInfo.get(0).serviceInfo;
			ComponentName component = new ComponentName(serviceInfo.packageName, serviceInfo.name);
			Intent explicitIntent = new Intent(implicitIntent);
			explicitIntent.setComponent(component);
			return explicitIntent;
		}
		return null;
	}
		

	/**
	 * Only logs. The CallFromPhoneBook extras are read in onCreate, so a number carried by an
	 * intent delivered here does not reach the dial field.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);  
	    Log.e("Dialer", "onNewIntent  !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!* ");
	  }

	/**
	 * Fills the country code field, flag and name after a 50 ms delay on the main thread. A msgid
	 * of 1 keeps countrycode_g as it is; any other value reloads it from the shared preferences.
	 * When the code equals countrycode_bk the work stops early, so repeated calls for an unchanged
	 * code only refill an empty or "+" field.
	 */
	public void PostHandlerDialer_init(final int msgid ) {

		final Message mgg = new Message();
		mgg.what = msgid ;
		
		final Runnable   mRunnable_test = new Runnable(){
			public void run() {
				String share_name = getResources().getString(R.string.pres_share_name);
				if(share_name == null ){
					share_name = "comnet_pres_share";
				}
				SharedPreferences prefs = getSharedPreferences( share_name, 0);
				if(msgid != 1 ){  countrycode_g =prefs.getString("countrycode", "") ;  } 
				// An empty field or a lone "+" is refilled as "+" plus the code, and the name is
				// refreshed.
				if(dail_conutrycode.getText().toString().equals("+") || dail_conutrycode.getText().length() ==0){
					dail_conutrycode.setText("+" + countrycode_g );
					GetCountry_name();
				}

				
				countrycode_g = countrycode_g.trim();
				// With no stored code, countrycode_g and countrycode_bk are both empty, the
				// runnable returns here, and the country picker listener below is not attached
				// until a code is set.
				if( countrycode_bk != null && countrycode_bk.equalsIgnoreCase(countrycode_g)) return ;
				dail_conutrycode.setText("+" + countrycode_g);
				countrycode_bk = countrycode_g ;
				
				ImageButton conutrycode_img 		= (ImageButton) findViewById(R.id.conutrycode_img);
				ImageButton conutrycode_cc 		= (ImageButton) findViewById(R.id.conutrycode_cc);
				
				// Flags are drawables named "x" plus the code, so "852" looks for x852;
				// getIdentifier returns 0 when none exists and the image is left unchanged.
				int flag_id = getResources().getIdentifier( "x"  + countrycode_g, "drawable", getPackageName());
				if(flag_id > 0){
					Drawable d = getResources().getDrawable(flag_id);
					if(d  != null){
						conutrycode_img.setImageResource(flag_id);
					}
				}
				
				// Tapping the country code button opens CountryCode_name; its result is handled in
				// onActivityResult for request 999.
				conutrycode_cc.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent oit2 = new Intent(Dialer.this,CountryCode_name.class);
						startActivityForResult(	 oit2, 999);
					}
	          });
				
				
				dail_conutrycode.setOnClickListener(new View.OnClickListener() {
		          	public void onClick(View v) {
		          	}
		          });
				
				 conutrycode_img.setOnClickListener(new View.OnClickListener() {
			          	public void onClick(View v) {
			          	}
			          });
				 
				 TextView conutrycode_name = (TextView) findViewById(R.id.conutrycode_name);
				 conutrycode_name.setOnClickListener(new View.OnClickListener() {
			          	public void onClick(View v) {
			          	}
			          });
				 // The name shown comes from the country code table in the database, in the
				 // language chosen by GetCountryName.
				 conutrycode_name.setText(GetCountryName(countrycode_g));
			}   
		};
		
		mHandler.postDelayed(mRunnable_test,50);
		
	}
	
	/**
	 * Refreshes the flag and country name 200 ms later. The lookup string is the field plus the
	 * typed digits with "+" removed, taken now: "+852" with digits "9123" gives "8529123".
	 */
	public void GetCountry_name (  ){
  
		  final String countrycode1 = (dail_conutrycode.getText().toString() + digits.getText().toString()).replaceAll("\\+", "");
		  final Message mgg = new Message();
		  
		  final Runnable   mRunnable_test = new Runnable(){
					public void run() {
						
						ImageButton conutrycode_img 		= (ImageButton) findViewById(R.id.conutrycode_img);
						// The flag changes only when a drawable named x plus the whole string
						// exists; when none does, the flag is cleared only if no digits are typed,
						// so a longer number keeps the flag already shown.
						int flag_id = getResources().getIdentifier( "x"  + countrycode1, "drawable", getPackageName());  
						 if(flag_id > 0){
							 	 Drawable d = getResources().getDrawable(flag_id);
							 	if(d  != null){
							 		conutrycode_img.setImageResource(flag_id);
							 	} 
						 }else{
							 if(digits.getText().length() == 0){
									
									conutrycode_img.setImageBitmap(null);
								}
						 } 
						 
						 TextView countyname = (TextView) findViewById(R.id.conutrycode_name);
						 // GetCountryName falls back to the field's code alone, so typing digits
						 // after "+852" still finds the 852 name; the label is cleared only when
						 // that also fails and no digits are typed.
						 String strcountyname = GetCountryName(countrycode1);
						 
					 
						 if(strcountyname != null  &&   strcountyname .length()>0 ){
							 countyname.setText(strcountyname ); 
						 }else{
							 if(digits.getText().length() == 0){
									countyname.setText(""); 
								}
						 }
					}   
			};
			mHandler.postDelayed(mRunnable_test,200);
			 
	}
		
	
/**
 * Looks up a country code in the database and returns its name in the device language, or "" when
 * the database is closed or no row matches. The full input is tried first; when it finds no row,
 * the code in the country code field is tried.
 */
public String   GetCountryName( String countrycode_input)
{
	String LOCAL = Locale.getDefault().getCountry();//获取当前的国家区域设置
	String LOCAL_lang = Locale.getDefault().getLanguage();
	
	String str_names="";
	String lang = "ENG" ;
	// Chinese locales pick a column by region: HK and TW use CAN, CN uses MAN, other regions ENG.
	// English, Japanese, Vietnamese and Indonesian set ENG, JAP, VIE and IND.
	if( LOCAL_lang != null  && LOCAL_lang .equalsIgnoreCase("zh")){
		lang = "ENG" ;
		if( LOCAL  != null  && LOCAL .equalsIgnoreCase("HK") ){lang = "CAN" ;}
		if( LOCAL  != null  && LOCAL .equalsIgnoreCase("TW") ){lang = "CAN" ;}
		if( LOCAL  != null  && LOCAL .equalsIgnoreCase("CN") ){lang = "MAN" ;}
	}
	
	 if(LOCAL_lang != null  &&  LOCAL_lang .equalsIgnoreCase("en")){lang = "ENG";  }
	 if(LOCAL_lang != null  &&  LOCAL_lang .equalsIgnoreCase("ja")){lang = "JAP";  }
	 if(LOCAL_lang != null  &&  LOCAL_lang .equalsIgnoreCase("vi")){lang = "VIE";  }
	 if(LOCAL_lang != null  &&  LOCAL_lang .equalsIgnoreCase("id")){lang = "IND";  }
	
	 if(this.databasecalllog != null &&  this.databasecalllog.isOpen() ){
	 
		 Cursor countrycode =  this.databasecalllog.GetCountryCode_By_code(countrycode_input);
		 if(countrycode!= null && countrycode.getCount() == 0){
			  countrycode.close();
			  countrycode =  this.databasecalllog.GetCountryCode_By_code(dail_conutrycode.getText().toString().replaceAll("\\+", ""));
		 }
		 if(countrycode != null && countrycode.getCount() > 0){
			 
			 countrycode.moveToFirst();
			 
			  int icc       = countrycode.getInt(0);
		   	  String cc        = countrycode.getString(1);
			  String eng      = countrycode.getString(2);
			  String kor      = countrycode.getString(3);
			  String mna      = countrycode.getString(4);   //chinese name 
			  String han      = countrycode.getString(5);
			  String jpa      = countrycode.getString(6);
			  String pol      = countrycode.getString(7);
						
			 	 // MAN reads column 4, CAN column 5 and JAP column 6; every other language, ENG,
			 	 // VIE and IND included, reads column 1.
			 	 if(lang.equalsIgnoreCase(("MAN"))){  
			 		str_names= mna;
			 		}else{
				 			str_names= cc;
			 	}
			 	 if(lang.equalsIgnoreCase(("CAN"))){str_names= han;} //han
			 	 if(lang.equalsIgnoreCase(("JAP"))){str_names= jpa;}
			 	 
			 	 if(str_names != null){
			 		 // "---" and apostrophes are stripped from the stored name before it is shown.
			 		 str_names = str_names.replaceAll("---", "").replaceAll("\'", "");
			 	 }
			 }
	 		// The cursor is closed on both the found and the not-found path; a null cursor from
	 		// the first lookup skips the retry and yields "".
	 		if(countrycode!=null){countrycode.close();}
	 }
	return str_names;
}


		/**
		 * Sets up the screen in a fixed order: preferences, broadcast receivers, the HTTP and SIP
		 * service bindings, the views in initView, the delayed country code init, and last a
		 * number passed in with CallFromPhoneBook. The receivers and connections made here are
		 * released in onDestroy.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.dialer_digit);
			
			
		
			// When hosted inside a parent activity, the SIP service is bound through that parent,
			// and onBackPressed forwards to it if it is a SipHome.
			if (getParent() != null) {
				contextToBindTo = getParent();
			}
			
			prefsWrapper = new PreferencesWrapper(this);
			ProviderWrappe = new PreferencesProviderWrapper(this);
			// "getbalance" set to "1" enables the delayed balance request that onResume schedules.
			ProviderWrappe.setPreferenceStringValue("getbalance", "1");
			dialFeedback = new DialingFeedback(this, false);
		
			// On API 33 and later the receiver is registered not exported, so only broadcasts from
			// this app reach it; earlier releases guard it with the SIP broadcast permission.
			// make_call and the call options dialog send this action from inside the app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(xmpp_chat_make_call, new IntentFilter("com.DrateRex.phone.ACTION_XMPP_CHAT_MAKE_CALL"), Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(xmpp_chat_make_call, new IntentFilter("com.DrateRex.phone.ACTION_XMPP_CHAT_MAKE_CALL"), SipService.BROADCAST_PERMISSION, null);
			}
			
			// Binding completes asynchronously; until onServiceConnected runs,
			// sendMessageToService drops requests, including any from receivers that fire early.
			doBindhttpgetService();
			// These receivers are guarded by the SIP broadcast permission on every API level.
			registerReceiver(call_disconnect_status, new IntentFilter ("com.DrateRex.service.ACTION_SIP_CALL_DISCONNECT_STATUS"), SipService.BROADCAST_PERMISSION, null);
			registerReceiver(registrationStateReceiver_change, new IntentFilter ("com.DrateRex.service.REGISTRATION_CHANGED"), SipService.BROADCAST_PERMISSION, null);
			registerReceiver(CallhungupGetCharge, new IntentFilter ("com.DrateRex.service.SIP_CALL_DISCONNECT"), SipService.BROADCAST_PERMISSION, null);
			registerReceiver(xmpp_chat_status_Receiver, new IntentFilter("com.DrateRex.phone.ACTION_XMPP_CHAT_STATUS_HOME"), SipService.BROADCAST_PERMISSION, null);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(sip_close_stack_Receiver, new IntentFilter("com.DrateRex.phone.ACTION_CLOSE_SIP_STACK"), Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(sip_close_stack_Receiver, new IntentFilter("com.DrateRex.phone.ACTION_CLOSE_SIP_STACK"), SipService.BROADCAST_PERMISSION, null);
			}
			
			// The SIP service is bound with the explicit intent resolved from its action;
			// connection receives the ISipService proxy.
			Intent sip_serviceintent = createExplicitFromImplicitIntent(this, new Intent("com.DrateRex.service.SipService"));
			contextToBindTo.bindService(sip_serviceintent, connection , Context.BIND_AUTO_CREATE);
			
			
			
			// Static status label, written by the registration receiver and
			// updateRegistrations_sip.
			acc_status_Text = (TextView) this.findViewById(R.id.acct_status_show);

			initView();
			
			if( !this.ProviderWrappe.isValidConnectionForOutgoing() ){
				this.ProviderWrappe.isValidConnectionForIncoming();
			}
			
			// A msgid other than 1 makes the init reload the country code from the shared
			// preferences.
			PostHandlerDialer_init(100);

			// A number handed over with CallFromPhoneBook (showcallhistory, the call log) is shown
			// ready to dial. Once PostHandlerDialer_init has filled the country code, the field is
			// set back to "+", as the redial of the last call does, so the number goes out as it is.
			if ("yes".equals(getIntent().getStringExtra("CallFromPhoneBook"))) {
				digits.setText(getIntent().getStringExtra("usernumber"));
				// The 100 ms delay is longer than the 50 ms of PostHandlerDialer_init on the same
				// handler, so this "+" is set after the country code fill and stays.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						dail_conutrycode.setText("+");
					}
				}, 100);
			}
		}
		
		
		@Override
	    public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			
			Log.d("Dialer", "Config has changed"); 
			
	    }

	
	
	/**
	 * Wires the recent calls panel: title and toggle views, the call log list with its cursor
	 * adapter, and the show-dial-pad bars. It opens the shared databasecalllog, which stays open
	 * until onDestroy and is also used by GetCountryName, the image listener and the delete
	 * dialogs. Returns 0.
	 */
	public int SetRecently_listEvent() {
		
		/**** list_click  ****/
		numbermatch_title = (FrameLayout) this.findViewById(R.id.numbermatch_title);
		
		numbermatch_Linear = (LinearLayout) this.findViewById(R.id.numbermatch_Linear);
		recentlycall_Linear = (LinearLayout) this.findViewById(R.id.recentlycall_Linear);
		
		recentlycall_title = (FrameLayout) this.findViewById(R.id.recentlycall_title);
		ImageView recentlycall_img = (ImageView) this.findViewById(R.id.recentlycall_img);
		recentlycall_img.setOnClickListener(this);
		
		ImageView numbermatch_img = (ImageView) this.findViewById(R.id.numbermatch_img);
		numbermatch_img.setOnClickListener(this);
		
		numbermatch_showdailpad = (RelativeLayout) this.findViewById(R.id.numbermatch_showdailpad);
		LinerLayout_showdailpad = (RelativeLayout) this.findViewById(R.id.LinerLayout_showdailpad);
		// Alpha 130 of 255 makes the bars' backgrounds about half transparent.
		numbermatch_showdailpad.getBackground().setAlpha(130);   
		LinerLayout_showdailpad.getBackground().setAlpha(130);   
		
		numbermatch_showdailpad.setOnClickListener(this);
		LinerLayout_showdailpad.setOnClickListener(this);
		
		/*************RECENTLY LISTEVENT ****/
				
		recently_list_view = (ListView) findViewById(R.id.recentlycall_listview);
		registerForContextMenu(recently_list_view);

		drawableIncoming = getResources().getDrawable(R.drawable.ic_call_log_list_incoming_call);
		drawableOutgoing = getResources().getDrawable(R.drawable.ic_call_log_list_outgoing_call);
		drawableOutgoingConnect = getResources().getDrawable(R.drawable.ic_call_log_list_outgoing_call_conn);
		drawableMissed = getResources().getDrawable(R.drawable.ic_call_log_list_missed_call);
		
		showdailpad_ok_btm    = (ImageButton) this.findViewById(R.id.showdailpad_ok_btm);
		showdailpad_start_btm = (ImageButton) this.findViewById(R.id.showdailpad_start_btm);
		showdailpad_ok_btm.setOnClickListener(this);
		showdailpad_start_btm.setOnClickListener(this);

		
		// The database object is created once; an open failure shows a toast and setup continues.
		if (this.databasecalllog == null) this.databasecalllog = new DBAdapter(Dialer.this);
			
			try {
				this.databasecalllog.open();
			}  catch ( SQLException e) {
				Toast.makeText(Dialer.this, "Sqlite SQLException,please try again.",1).show();
				Log.e("Dialer","database SQLException  ....:" + e.getMessage());
			}
			
			
			Cursor mCursor = this.databasecalllog.getAllCallLogs();
				// startManagingCursor ties the cursor to the activity lifecycle, so Android
				// deactivates and requeries it along with the activity.
				if (mCursor != null) startManagingCursor(mCursor);

				
		
		cad_recently_log = new CallLogsCursorAdapter(Dialer.this, mCursor);
		
					recently_list_view.setAdapter(cad_recently_log);
					
					// Any scroll state change, idle included, hides the dial pad and shows the bar
					// that brings it back.
					recently_list_view.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
							LinearLayout dialPad_liner		 = (LinearLayout) findViewById(R.id.dialPad_liner);
							dialPad_liner.setVisibility(View.GONE);   
							RelativeLayout LinerLayout_showdailpad = (RelativeLayout)  findViewById(R.id.LinerLayout_showdailpad); 
							LinerLayout_showdailpad .setVisibility(View.VISIBLE);
						}

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						}

					}); 
					
					
					
					
					// arg3 is the row id that the cursor adapter reports for the clicked item. The
					// log row is read through a separate database connection opened for this click
					// and closed on each return path.
					recently_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							// ITEM CLICK   
							String NUMBER_KEY = "0";

							DBAdapter dbAdapter = new DBAdapter(Dialer.this);
							try {
								dbAdapter.open();
							}  catch ( SQLException e) {
								Toast.makeText(Dialer.this, "Sqlite SQLException,please try again.",1).show();
								Log.e("Dialer","database SQLException  ....:" + e.getMessage());
								  return ;
							}
							Log.i("Dialer", "Getting info from " + arg3);
							Cursor telLog = dbAdapter.getCallLog((int) arg3);

							if (telLog != null && telLog.moveToFirst()) {
								// Column 7 holds the stored remote contact and column 1 the cached
								// name.
								NUMBER_KEY    = telLog.getString(7);
								telLog.getLong(5);
								telLog.getLong(4);
								telLog.getInt(8);
								
								String callNumber = NUMBER_KEY == null ? "" : NUMBER_KEY;
								String tmp_number = telLog.getString(1);

								if (TextUtils.isEmpty(tmp_number)) {
									String sipUri = "^(?:\")?([^<\"]*)(?:\")?[ ]*(?:<)?sip(?:s)?:([^@]*)@[^>]*(?:>)?";
									Matcher m = Pattern.compile(sipUri).matcher(callNumber);
	
									if (m.matches()) {
										if (!TextUtils.isEmpty(m.group(2))) {
											tmp_number = m.group(2);
										} else if (!TextUtils.isEmpty(m.group(1))){
											tmp_number = m.group(1);
										}
									}
								}

								// The number is the part between "<sip:" and "@":
								// "<sip:12345@host>" gives "12345"; a contact without "<sip:" or
								// "@" is used as stored.
								int start_press = callNumber.indexOf("<sip:",0);
								if(start_press>= 0) {
									int end_press = callNumber.indexOf("@", start_press);  
									if (end_press >= 0) callNumber = callNumber.substring(start_press + 5,end_press);
								}
				
								// Taps less than 800 ms after the previous guarded action are
								// ignored.
								if ((System.currentTimeMillis() - frist_press) < 800) {
									telLog.close();
									dbAdapter.close();
									return;
								} 
								frist_press = System.currentTimeMillis();
							     make_call(callNumber);
							}
							if (telLog != null) {
								telLog.close();
							}
							dbAdapter.close();
							
							Log.d("Dialer", "recently_list_view");
			
						} 
					});
			
		return 0;
	}
	
	/**
	 * Wires the contact match panel: count label, match list, its buttons, the asynchronous
	 * contacts query handler and the photo loader. Returns 0.
	 */
	public int SetNumberMatch_listEvent() {
		
		numbermatch_number = (TextView) this.findViewById(R.id.numbermatch_number);
		
		numbermatch_list_view = (ListView) this.findViewById(R.id.numbermatch_listview);
		
		numbermatch_ok_btm = (ImageButton) this.findViewById(R.id.numbermatch_ok_btm);
		numbermatch_start_btm = (ImageButton) this.findViewById(R.id.numbermatch_start_btm);
		numbermatch_ok_btm.setOnClickListener(this);
		numbermatch_start_btm.setOnClickListener(this);
		
		listItem_match_contact = new ArrayList<HashMap<String, Object>>();
		listItem_match_contact.clear();
		
		asyncQuery = new MyAsyncQueryHandler(this.getContentResolver());
		
		syncImageLoader = new SyncImageLoader(this);
		
		// This scroll listener is replaced by onScrollListener the first time setAdapter1 runs.
		numbermatch_list_view.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				LinearLayout dialPad_liner		 = (LinearLayout) findViewById(R.id.dialPad_liner);
				dialPad_liner.setVisibility(View.GONE);   
				
				LinearLayout numbermatch_Linear = (LinearLayout) findViewById(R.id.numbermatch_Linear);
				numbermatch_Linear.setVisibility(View.VISIBLE);
				
				numbermatch_title.setVisibility(View.GONE);
				RelativeLayout LinerLayout_showdailpad = (RelativeLayout)  findViewById(R.id.numbermatch_showdailpad); 
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

		}); 
		
		
		
		
 
		numbermatch_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Log.d("Dialer", "numbermatch_list_view");
				
				// A position past the adapter's list is ignored.
				if(adapter.listItem_all_contact.size() <= arg2)return;
				
				HashMap<String, Object> item = (HashMap<String, Object>) adapter.listItem_all_contact.get(arg2);
				final String type = (String) item.get("type");
				String name = (String) item.get("name");
				final String number = (String) item.get("number");

				Log.d( "Dialer", "listItem_match_contact onItemClick type:" + type +" arg3:"+ arg3);

							if ((System.currentTimeMillis() - frist_press) < 800) {
								return;
							} 
							
							// The match list is emptied before dialing, so the results disappear
							// once a contact is chosen.
							ArrayList<HashMap<String, Object>> emptyList = new ArrayList<HashMap<String, Object>>();
							setAdapter1(emptyList);    
							
							frist_press = System.currentTimeMillis();  
							
							make_call(number);   
		
			}
		});
		
		

		return 0;
	}
	
    /**
     * Updates the PIN and balance labels and may prompt for a PIN or request the balance;
     * showwelcom 1 also clears the callconnect flag. The newreg flag is read and reset to "0" at
     * once, so the new-registration branches act only on the first call after newreg was set.
     * Returns 0 on each path.
     */
    public int SetPinnumber(int showwelcom) {
        TextView acct_status_show_chat = (TextView) findViewById(R.id.acct_status_show_chat);
        Imagbtb_chatstatus.setVisibility(View.GONE);

        acct_status_show_chat.setTextSize(20);
        final SharedPreferences sharedPreferences;

        String prefs = getResources().getString(R.string.pres_share_name);
        if (prefs == null) {
            prefs = "comnet_pres_share";
        }
        sharedPreferences = getSharedPreferences(prefs, MODE_PRIVATE);

        // The previous newreg value stays in this local after the reset, and the checks below use
        // it.
        String newregiter = sharedPreferences.getString("newreg", "0");

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("newreg", "0");
        editor.commit();

        if (showwelcom == 1) {
            editor = sharedPreferences.edit();
            editor.putString("callconnect", "0");
            editor.putString("newreg", "0");
            editor.commit();

        }

        // "callconnect" equal to "1" hides the balance label; other values show it.
        if ((sharedPreferences.getString("callconnect", "").equals("1"))) {

            if (Dialer.getuserBal != null) {
                Dialer.getuserBal.setVisibility(View.INVISIBLE);
            }

        } else {
            if (Dialer.getuserBal != null) {

                Dialer.getuserBal.setVisibility(View.VISIBLE);
            }

        }

        String pinunber = sharedPreferences.getString("PINnumber", "");
        String hidepin = sharedPreferences.getString("hidepin", "0");
        String username = sharedPreferences.getString("username", "");
        int len = pinunber.length();
        if ((len > 0) && (newregiter.equalsIgnoreCase("1"))) {

            // PINs longer than 8 characters keep the first 8 plus "****": "1234567890" shows as
            // "Pin:12345678****".
            if (len > 8) {
                pinunber = pinunber.substring(0, 8) + "****";
            }
            String dd = "Pin:" + pinunber;
            acct_status_show_chat.setText(dd);

        }

        // Without a stored username there is nothing more to do.
        if (username.length() == 0) {
            return 0;
        }

        // A new registration without a PIN, outside the welcome flow, opens the PIN entry dialog
        // and stops.
        if ((pinunber.length() == 0) && (showwelcom == 0)
                && (newregiter.equalsIgnoreCase("1"))) {
            Dialog dialog1 = new PinRegisterDialog(this);
            dialog1.setCanceledOnTouchOutside(false);
            dialog1.getWindow().setWindowAnimations(R.style.updowntylelogin);
            dialog1.show();
            return 0;
        }

        // In the welcome flow, unless hidepin is "1", request 1001 is sent with the stored
        // username and password.
        if ((!hidepin.equals("1")) && (showwelcom == 1)) {

            String[] sm = new String[5];
            sm[0] = getResources().getString(R.string.httpurl_str);
            sm[1] = sharedPreferences.getString("username", "none");
            sm[2] = sharedPreferences.getString("password", "");
            Log.d("Dialer",
                    "first get bal username :"
                            + sharedPreferences.getString("username",
                            "none"));
            if ((!sm[1].equalsIgnoreCase("none"))
                    && (Dialer.pinnoregister == 0)) { // get user account bal
                sendMessageToService(1001, sm);
            }

        }
        return 0;
    }

    /**
     * Finds the views, starts the balance handler thread and wires listeners, then builds the
     * recent and match panels; it runs from onCreate.
     */
    private void initView() {
        Imagbtb_chatstatus = (ImageButton) findViewById(R.id.ImageButton8_chat);

        int support_hihi = SipHome.support_hihi;

        // The thread is started before its looper is read, since HandlerThread.getLooper returns
        // null for a thread that has not started.
        HandlerThread mHandlerThread = new HandlerThread(
                "handler_thread_for getbalance");
        mHandlerThread.start();

        HttpBalHandler = new GetBalanceHandander(mHandlerThread.getLooper());

        mTimer_sendoptions = new Timer();
        // When run, the task does nothing while g_isChanging is true; otherwise it sends a SIP
        // OPTIONS request for the selected account if that account is active and the service is
        // bound.
        mTimerTask_sendoptions = new TimerTask() {

            @Override
            public void run() {

                if (g_isChanging == false) {
                    SipHome.issendoptions.equalsIgnoreCase("1");
                }
                if (g_isChanging) {
                    return;
                }

                if ((accountChooserButton != null)
                        && (accountChooserButton.getSelectedAccount() != null)
                        && (service != null)) {

                    if (accountChooserButton.getSelectedAccount().active) {

                        try {

                            Log.d("Dialer", "SendOptions id:"
                                    + accountChooserButton
                                    .getSelectedAccount().acc_id);
                            service.SendOptions(
                                    accountChooserButton
                                            .getSelectedAccount(),
                                    accountChooserButton
                                            .getSelectedAccount().reg_uri);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        };

        String sendoptime = SipHome.sendoptime_dual;
        long timer_sendop_interval = 60000;
        if ((sendoptime != null) && (sendoptime.length() > 0)) {
            timer_sendop_interval = Long.valueOf(SipHome.sendoptime_dual);
        }
        if (timer_sendop_interval < 1000) {

        } else if (timer_sendop_interval == 1000) {

        } else {

        }

        dail_conutrycode = (AutoCompleteTextView) findViewById(R.id.dail_conutrycode);

        dialButton = (ImageButton) findViewById(R.id.dialButton);

        deleteButton = (ImageButton) findViewById(R.id.deleteButton);
        deletenumber = (ImageButton) findViewById(R.id.deletenumber);
        deletenumber.setOnClickListener(this);
        deletenumber.setOnLongClickListener(this);

        digits = (EditText) findViewById(R.id.digitsText);

        digitsWrapper = (LinearLayout) findViewById(R.id.topField);
        dialPad = (Dialpad) findViewById(R.id.dialPad);
        dialPad_liner = (LinearLayout) findViewById(R.id.dialPad_liner);

        accountChooserButton = (AccountChooserButton) findViewById(R.id.accountChooserButton);

        // The dial button starts with the call_on image until a registration result repaints it.
        dialButton.setImageResource(R.drawable.call_on);

        isDigit = prefsWrapper.startIsDigit();

        // isTablet feeds needDualPaneMode.
        isTablet = Compatibility.isTabletScreen(this);

        Log.d("Dialer", "Is tablet " + isTablet);

        // onServiceConnected arrives later on the main thread, so service is normally still null
        // here; the connection callback hands it to the chooser.
        if (service != null) {
            accountChooserButton.updateService(service);

        }

        accountChooserButton.setShowExternals(true);

        // Static balance label; tapping it opens the calling card screen.
        getuserBal = (TextView) findViewById(R.id.acountBalance);
        getuserBal.setOnClickListener(this);

        // Dialpad callbacks: key presses arrive in onTrigger and touches in onTouchTrigger.
        dialPad.setOnDialKeyListener(this);
        dialPad.setOnDialTouchListener(this);

        initButtons();

        applyTheme();

        // SetRecently_listEvent finds the panel views that SetMatchUi and onClick use, so it runs
        // before any key can be handled.
        SetRecently_listEvent();

        SetNumberMatch_listEvent();

        Setlistview_vsc_phonebook();
        if (SipHome.support_vscphone == 0) {
            SetShowPhoneBookAll();
        }

    }

    /**
     * Handles the recent list's context menu: item 1 (MENU_ITEM_DELETE_CALL) deletes the pressed
     * row, item 2 (MENU_ITEM_DELETE_ALL) asks before deleting the whole log. The row id comes from
     * column 0 of the adapter's cursor at the pressed position.
     */
    @Override
    public boolean onContextItemSelected(MenuItem aItem) {

        AdapterView.AdapterContextMenuInfo info;
        try {
            info = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();
        } catch (ClassCastException e) {
            Log.e("Dialer", "bad menuInfo", e);
            return false;
        }
        android.widget.ListAdapter listAdapter = recently_list_view.getAdapter();

        Cursor cursor = (Cursor) listAdapter.getItem(info.position);
        if (cursor == null) {

            return false;
        }

        int rowId = cursor.getInt(0);
        int aItemID = aItem.getItemId();
        switch (aItemID) {
            case 1:
                // After deleting, requery refreshes the managed cursor so the row disappears.
                databasecalllog.deleteOneCallLog(rowId);
                ((CallLogsCursorAdapter) recently_list_view.getAdapter())
                        .getCursor().requery();
                return true;
            case 2:
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setTitle(R.string.callLog_delDialog_title);
                dialog.setMessage(getString(R.string.callLog_delDialog_message));
                // On validation : clear the call logs
                dialog.setButton(getString(R.string.callLog_delDialog_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                databasecalllog.deleteAllCallLogs();
                                ((CallLogsCursorAdapter) recently_list_view
                                        .getAdapter()).getCursor().requery();
                            }
                        });
                dialog.setButton2(getString(R.string.callLog_delDialog_no),
                        (DialogInterface.OnClickListener) null);
                try {
                    dialog.show();
                } catch (Exception e) {
                    Log.e("Dialer",
                            "error while trying to show deletion yes/no dialog");
                }

            default:
                break;
        }

        return false;

    }

    /**
     * Applies a saved theme to the dial pad and dial buttons when one is selected; with no theme
     * name the default look stays. The dial pad background bitmap is set to tile in both
     * directions.
     */
    private void applyTheme() {
        String themeName = prefsWrapper.getPreferenceStringValue("selected_theme");
        if (!TextUtils.isEmpty(themeName)) {
            new Theme(this, themeName, new Theme.onLoadListener() {

                @Override
                public void onLoad(Theme t) {
                    dialPad.applyTheme(t);

                    // Apply background
                    t.applyBackgroundDrawable(dialButton, "btn_dial_action");
                    t.applyBackgroundDrawable(findViewById(R.id.vmButton),
                            "btn_dial_action_left_normal");

                    Drawable dialpadBackground = t
                            .getDrawableResource("dialpad_bg");
                    if (dialpadBackground != null) {
                        if (dialpadBackground instanceof BitmapDrawable) {
                            ((BitmapDrawable) dialpadBackground).setTileModeXY(
                                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        }
                    }

                }
            });

        }
    }

    /**
     * True only on a tablet screen held in landscape.
     */
    private boolean needDualPaneMode() {
        int screenOrientation = getResources().getConfiguration().orientation;
        return isTablet && screenOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Refreshes the chooser's status for the selected account; the choice is blocked while digits
     * is empty. When the label reads registered, icons turn green, home is notified,
     * havegetbalance becomes 1, and a message to HttpBalHandler starts a balance loop: each
     * message that handler takes reposts a follow-up after its sleep, so one message keeps polling
     * until havegetbalance drops to 0.
     */
    public void updateRegistrations_sip() {

        Log.d("Dialer", "Update chooser***  ********************** choice");
        boolean blockedChoice = TextUtils.isEmpty(digits.getText().toString());
        AccountListUtils.AccountStatusDisplay acc = accountChooserButton
                .updateRegistrationBackStatus(blockedChoice);
        if (acc != null) {
            // -1 is passed on when no account is selected.
            int acc_id = -1;
            if (accountChooserButton.getSelectedAccount() != null) {
                acc_id = accountChooserButton.getSelectedAccount().id;
            }

            acc_status_Text.setText(acc.statusLabel);

            String AccStusregistered = getResources().getString(
                    R.string.acct_registered);
            Log.d("Dialer", "updateRegistrations_sip AccStusregistered:"
                    + AccStusregistered + " statusLabel:" + acc.statusLabel);
            if ((acc.statusLabel.equals(AccStusregistered))) {

                String appName = getResources().getString(R.string.use_lang);
                dialButton.setImageResource(R.drawable.call_on);

                SendNotifToHome_SipRegister("succ", "reg", acc_id);

                Drawable drawable = getResources().getDrawable(
                        R.drawable.ic_green);

                ImageButton imagbtn_status = (ImageButton) findViewById(R.id.ImageButton8);
                imagbtn_status.setBackgroundDrawable(drawable);

                Drawable drawable1 = getResources().getDrawable(
                        R.drawable.ic_green);
                ImageButton imagbtn_CallLog_status = (ImageButton) findViewById(R.id.ImageButton2);
                imagbtn_CallLog_status.setBackgroundDrawable(drawable1);

                havegetbalance = 1;
                Message msg = HttpBalHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putInt("start", 1);
                b.putString("getbalhttp", "getbalhttp");
                msg.setData(b);
                msg.sendToTarget();
                Log.d("Dialer", "acct_registered  send get balance message");

            }

            Log.d("Dialer", "updateRegistrations statusLabel:" + acc.statusLabel);

            Log.d("Dialer", "updateRegistrations statusColor:" + acc.statusColor);

            Log.d("Dialer",
                    "updateRegistrations checkBoxIndicator:"
                            + acc.checkBoxIndicator);
            Log.d("Dialer", "getStatusText  " + acc.statusText);
            Log.d("Dialer", "getStatusCode  " + acc.statusCode);

        }

    }

    /**
     * Releases what onCreate and initView set up: timers, the balance thread, the receivers, both
     * service bindings, then the database.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mTimer_sendoptions != null) {
            mTimer_sendoptions.cancel();
            mTimer_sendoptions = null;

        }
        if (mTimerTask_sendoptions != null) {
            mTimerTask_sendoptions.cancel();
            mTimerTask_sendoptions = null;

        }
        if (HttpBalHandler != null) {
            // quit() makes the balance handler refuse further messages, and interrupt() breaks a
            // running Thread.sleep in it; the repost that follows is then dropped by the quitting
            // looper.
            HttpBalHandler.getLooper().quit();
            HttpBalHandler.getLooper().getThread().interrupt();
        }

        // The five receivers share one try block, so a failure on one skips those after it;
        // xmpp_chat_make_call is unregistered separately below.
        try {
            unregisterReceiver(call_disconnect_status);

            unregisterReceiver(xmpp_chat_status_Receiver);
            unregisterReceiver(sip_close_stack_Receiver);
            unregisterReceiver(registrationStateReceiver_change);

            unregisterReceiver(CallhungupGetCharge);

        } catch (Exception e) {
            Log.e("Dialer", "Not possible to unregister ", e);
        }

        // Unbind from service
        try {
            // Unbinds through the same context that bound the service in onCreate.
            contextToBindTo.unbindService(connection);
        } catch (Exception e) {
            Log.w("Dialer", "Unable to un bind", e);
        }

        doUnbindhttpgetService();

        try {
            unregisterReceiver(xmpp_chat_make_call);
        } catch (Exception e) {
            Log.e("Dialer", "onDestroy Not possible to unregister ", e);
        }

        if (databasecalllog != null) {
            databasecalllog.close();
        }

        Log.d("Dialer", "--- DIALER DESTROYED ---");
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        // Each resume reloads the country code if empty, schedules a balance request (200 ms) and
        // the country field refresh (50 ms, msgid 1 keeps countrycode_g), and broadcasts a
        // registration check. Back from the country picker, onActivityResult has already set
        // countrycode_g, which differs from countrycode_bk, so the refresh applies the new code.
        super.onResume();

        Log.d("Dialer", "Resuming dialer");
        // Resume feedback manager
        dialFeedback.resume();

        if (countrycode_g.length() == 0) {
            String prefs = getResources().getString(R.string.pres_share_name);
            if (prefs == null) {
                prefs = "comnet_pres_share";
            }

            final SharedPreferences sharedPreferences = getSharedPreferences(
                    prefs, MODE_PRIVATE);
            countrycode_g = sharedPreferences.getString("countrycode", "");
            countrycode_g = countrycode_g.trim();
        }

        PostHandlerGetbalance(1);

        PostHandlerDialer_init(1);

        Intent i = new Intent(
                "com.DrateRex.service.ACTION_SIP_ACCOUNT_CHECK_IS_REGISTER");
        sendBroadcast(i);

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("Dialer", "Pausing dialer");
        dialFeedback.pause();
    }

    @Override
    public void onRestart() {
        super.onRestart();

    }

    /**
     * Each time the window gains focus the soft keyboard is hidden from the digits field, so input
     * comes from the dial pad.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (hasFocus) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(digits.getWindowToken(), 0);
        }

    }

    /**
     * Helper to manage attach of multiple buttons
     * 
     * @param id
     *            the view id of the button to attach
     */
    private void attachButtonListener(int id) {
        Log.d("Dialer", "Attaching " + id);
        ImageButton but = (ImageButton) findViewById(id);
        but.setOnClickListener(this);
        // Long press on 0 enters "+" and on delete clears both fields; see onLongClick.
        if (id == R.id.button0 || id == R.id.deleteButton) {
            but.setOnLongClickListener(this);
        }

    }

    private void initButtons() {

        for (int buttonId : buttonsToAttach) {
            attachButtonListener(buttonId);
        }

    }

    /**
     * Central handler for dial pad keys. KEYCODE_PLUS only sets the country field to "+" and
     * refreshes the name, leaving digits unchanged. Other keys go to digits as key events, which
     * insert or delete a character. An empty result only refreshes the name; otherwise the match
     * panel is shown, the country field may be reset, and a contact query and name refresh follow.
     */
    private void keyPressed(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_PLUS) {
            dail_conutrycode.setText("+");
            GetCountry_name();
            return;
        }

        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        digits.onKeyDown(keyCode, event);

        if (digits.length() == 0) {
            GetCountry_name();
        } else {

            // On the first digit the field is reset to "+" plus countrycode_g unless it is a lone
            // "+". With countrycode_g "852", typing "9" after clearing sets "+852"; after a
            // long-press plus the field stays "+".
            if ((dail_conutrycode.length() != 1) && (digits.length() <= 1)) // + only one
            {
                String country_a = "+";
                dail_conutrycode.setText(country_a + countrycode_g);
            }
            SetMatchUi();
            // The code is loaded from the shared preferences when empty, after the field was
            // already set with it above.
            if ((countrycode_g == null) || (countrycode_g.length() == 0)) {
                String prefs = getResources()
                        .getString(R.string.pres_share_name);
                if (prefs == null) {
                    prefs = "comnet_pres_share";
                }

                final SharedPreferences sharedPreferences = getSharedPreferences(
                        prefs, MODE_PRIVATE);
                countrycode_g = sharedPreferences.getString("countrycode", "");
                countrycode_g = countrycode_g.trim();
            }
            String initnumber = digits.getText().toString();
            int checkposion = initnumber.indexOf("00");
            // A number typed as "00..." is treated as international: the field becomes a lone "+",
            // so the dial button adds nothing and digits "0044" are dialed as "0044".
            if (checkposion == 0) {
                String country_a = "+";

                dail_conutrycode.setText(country_a);
            }

            if (digits.getText().length() <= 0) {
                numbermatch_number.setText(String.valueOf(0));
            } else {
                PostHandlermatchphonebook(digits.getText().toString());
            }
            GetCountry_name();
        }

    }

    /**
     * The hardware call key dials directly through placeCall. With isDigit false it passes 1, for
     * which placeCall builds no number and returns.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_CALL:
                placeCall(isDigit ? 0 : 1);
                return true;

            default:
                return super.onKeyUp(keyCode, event);

        }
    }

    /**
     * Inside SipHome it forwards the back press, stops the recorder service, asks the SIP service
     * to clear its stack, waits one second on the main thread, then stops the SIP service;
     * otherwise it finishes the activity. sip_close_stack_Receiver and the exit dialog call it
     * directly, since onKeyDown consumes the back key itself.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        if (contextToBindTo != null && contextToBindTo instanceof SipHome) {
            ((SipHome) contextToBindTo).onBackPressed();
            Intent tmpIntent = SipHome.recorderplayerintent;
            if (tmpIntent != null) {
                this.stopService(tmpIntent);
                SipHome.recorderplayerintent = null;
            }
            if (SipHome.serviceIntent != null) {
                Log.e("Dialer", "onBackPressed service clear_stack:");

            }

            if (service != null) {
                try {

                    service.clear_stack();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (SipHome.serviceIntent != null) {
                this.stopService(SipHome.serviceIntent);
            }
            SipHome.serviceIntent = null;
        } else {
            this.finish();
        }

    }

    /**
     * Resolves the account: the chooser's selection, or, when its id is 0 or less, the cached
     * account whose username equals the stored callprefix plus username. With no stored user or no
     * match it shows the red icon, sends a failure notice and returns. Otherwise it flips active
     * on the cached profile and marks the account active in the database. Returns 0.
     */
    public int regiterdaccout() {

        DBAdapter databasecalllog_local = new DBAdapter(Dialer.this);
        try {
            databasecalllog_local.open();
        } catch (SQLException e) {
            Toast.makeText(Dialer.this,
                    "Sqlite SQLException,please try again.", Toast.LENGTH_LONG).show();
            Log.e("Dialer",
                    "database SQLException  ....:" + e.getMessage());
            return 0;

        }

        SipProfile acc = accountChooserButton.getSelectedAccount();

        int nbrOfAccount = -1;

        if (acc.id <= 0) {

            final SharedPreferences sharedPreferences;
            String prefs = getResources().getString(R.string.pres_share_name);
            if (prefs == null) {
                prefs = "comnet_pres_share";
            }
            sharedPreferences = getSharedPreferences(prefs, MODE_PRIVATE);
            Log.d("Dialer", "imagbtn_status.setOnClickListener username :"
                    + sharedPreferences.getString("username", "none"));
            String username_pre = sharedPreferences.getString("username",
                    "none");

            if (username_pre == "none") {
                Log.d("Dialer", "imagbtn_status   not user ");
                Drawable drawable = getResources()
                        .getDrawable(R.drawable.ic_red);
                SendNotifToHome_SipRegister("fail", "", 0);
                ImageButton imagbtn_status = (ImageButton) findViewById(R.id.ImageButton8);
                imagbtn_status.setBackgroundDrawable(drawable);

                databasecalllog_local.close();
                return 0;
            }

            nbrOfAccount = -1;

            for (SipProfile acc_sigle : GetPhoneBook.GetAccountAllList()) {
                // With callprefix "00" and username "1234", a profile with username "001234"
                // matches.
                if (acc_sigle.username.equals(sharedPreferences.getString("callprefix", "") + username_pre)) {
                    Log.d("Dialer", "pres_share username :" + username_pre);
                    Log.d("Dialer", "db username :" + acc_sigle.username);
                    nbrOfAccount = 1;
                    acc = acc_sigle;
                    break;
                }
            }

            if (nbrOfAccount <= 0) {
                Log.d("Dialer", "imagbtn_status db not user nbrOfAccount:"
                        + nbrOfAccount);
                SendNotifToHome_SipRegister("fail", "", 0);
                Drawable drawable = getResources()
                        .getDrawable(R.drawable.ic_red);

                ImageButton imagbtn_status = (ImageButton) findViewById(R.id.ImageButton8);
                imagbtn_status.setBackgroundDrawable(drawable);

                databasecalllog_local.close();
                return 0;
            }
        }

        boolean isActive = !acc.active;

        long id_acc = acc.id;
        SipProfile account = GetPhoneBook.GetAccount(id_acc);
        if (account == null) {
            databasecalllog_local.close();
            return 0;
        }
        account.active = !account.active;

        databasecalllog_local.setAccountActive(id_acc, true);
        databasecalllog_local.close();

        Log.d("Dialer", " imagbtn_status account id: " + acc.id);
        Log.d("Dialer", " imagbtn_status account display_name: "
                + acc.display_name);
        Log.d("Dialer", " imagbtn_status account active: " + acc.active);
        Log.d("Dialer", " imagbtn_status  isActive: " + isActive);

        return 0;

    }

	/**
	 * Static views assigned in onCreate and initView; the receivers, SetPinnumber and
	 * SendNotifToHome_SipRegister reach them through the class.
	 */
	public static TextView acc_status_Text;
	public static AccountChooserButton accountChooserButton;
	public static TextView getuserBal;

	/**
	 * Places a call through the mobile account chosen by the chooser. Digits are stripped of
	 * separators, "+" is put in front and digits is cleared. CallHandler resolves the call for
	 * that account id (-1 without one); once it has loaded, SipHome.tel_status is set and
	 * placePluginCall fires its intent.
	 */
	private void placeMobileCall(int call_type) {
		
		if (service == null) {
			Log.d("Dialer", "placeCall service == null");
			return;
		}
		
		SipProfile account = null;
		String toCall = "";
		Integer accountToUse = -1;
		
		// "+" is added in front in every case, so digits "852 9123" become "+8529123".
		toCall =  "+" + PhoneNumberUtils.stripSeparators(digits.getText().toString());
		account = accountChooserButton.getSelectedMobliecCallAccount();
		if (account != null) {	
			accountToUse = account.id;
		}
		
		if (TextUtils.isEmpty(toCall)) {
			return;
		}
		
		// digits is cleared before the asynchronous load completes; toCall keeps the number.
		digits.getText().clear();
		
		Log.d("Dialer", "placeMobileCall accountToUse :"+accountToUse+" toCall:"+toCall);
		final Dialer THIS = this;
		CallHandler ch = new CallHandler(this);
		ch.loadFrom(accountToUse, toCall, new CallHandler.onLoadListener() {
			@Override
			public void onLoad(CallHandler ch) {
				SipHome.tel_status = 5;
				Log.d("Dialer", "placeMobileCall onLoad getAccountId :"+ch.getAccountId());
				THIS.placePluginCall(ch);
			}
		});
	}
	
	/**
	 * Dials through the selected SIP account. Only call_type 0 reads digits; the number goes out
	 * with separators removed and no further country code handling, so "0002 852-9123" is sent as
	 * "00028529123". digits and the country field are cleared before the broadcast. It returns
	 * early, with nothing cleared, when the service is not bound or the number is empty.
	 */
	private void placeCall(int call_type) {
		
		if (service == null) {
			Log.d("Dialer", "placeCall service == null");
			return;
		}
		
		SipProfile account = null;
		String toCall = "";
		Integer accountToUse = -1;
		
		if(call_type == 0) {
			toCall =  PhoneNumberUtils.stripSeparators(digits.getText().toString());
			account = accountChooserButton.getSelectedAccount();
			if (account != null) {	
				accountToUse = account.id;
			}
		} 
		
		if (TextUtils.isEmpty(toCall)) {
			return;
		}

		digits.getText().clear();
		// clear the conutry code
		dail_conutrycode.setText("");
		Log.d("Dialer", "placeCall accountToUse :"+accountToUse);

		// The account id travels as a long extra. When no account is selected (-1) a re-register
		// is asked for instead.
		if(accountToUse >= 0) {
			// make the call with the selected account
			Intent callIntent = new Intent("com.DrateRex.service.ACTION_SIP_MAKE_CALL");
			callIntent.putExtra("tocallnumber", toCall);
			callIntent.putExtra("acc_id", (long)accountToUse);
        	sendBroadcast(callIntent);	
		} else if (accountToUse == -1) {
			// there is no registered accounts, send a re-register 
			sendBroadcast(new Intent("com.DrateRex.service.ACTION_SIP_ACCOUNT_RE_REGISTER"));
		}	
	}
	
	/**
	 * Stores the handler's exclusion number in OutgoingCall.ignoreNext before firing its
	 * PendingIntent; a cancelled intent is logged and the call does not go out.
	 */
	private void placePluginCall(CallHandler ch) {
		Log.d("Dialer", "placePluginCall accountToUse :");
        String nextExcludeTelNumber;
        try {
            nextExcludeTelNumber = ch.getNextExcludeTelNumber();
            if (nextExcludeTelNumber != null) {
                OutgoingCall.ignoreNext = nextExcludeTelNumber;
            }
            ch.getIntent().send();
			Log.d("Dialer", "placePluginCall nextExclude :"+nextExcludeTelNumber);
        } catch (PendingIntent.CanceledException e) {
            Log.e("Dialer", "Pending intent cancelled", e);
        }
	}
	
	/**
	 * Switches to the recent calls title and hides the match panel, its bar and the recent bar.
	 * The recent list panel keeps its current visibility; data is not used.
	 */
	public void SetShowRecentlyUi(int data) {
		numbermatch_Linear.setVisibility(View.GONE);
		numbermatch_title.setVisibility(View.GONE);
		numbermatch_showdailpad.setVisibility(View.GONE);
		recentlycall_title.setVisibility(View.VISIBLE);
		LinerLayout_showdailpad.setVisibility(View.GONE);
		return;
	}
	
	/**
	 * Switches to the match title and shows the dial pad, hiding the recent panel and both bars;
	 * the match list panel keeps its visibility. Returns 0.
	 */
	public int SetMatchUi( ) {
		
		Log.d("Dialer", "SetMatchUi clicked show.");

		recentlycall_Linear.setVisibility(View.GONE);
		recentlycall_title.setVisibility(View.GONE);
		numbermatch_showdailpad.setVisibility(View.GONE);
		
		numbermatch_title.setVisibility(View.VISIBLE);
		LinerLayout_showdailpad.setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.dialPad_liner)) .setVisibility(View.VISIBLE);
		return 0;
	}
	
	/**
	 * Click dispatcher for this activity's buttons and panel toggles; among the digits only
	 * button0 is wired here, the rest come through onTrigger.
	 */
	public void onClick(View view) {
		
		int view_id = view.getId();
		Log.d("Dialer", "Im clicked....view_id="+view_id);

		switch (view_id) {
		
		case R.id.button0:
			SetMatchUi();
			dialFeedback.giveFeedback(0);
			keyPressed(KeyEvent.KEYCODE_0);
			break;
		case R.id.deleteButton:
		case R.id.deletenumber:
			// Delete with no digits trims the country field instead: a field longer than one
			// character becomes "+", and "+" becomes empty. With "+852" one press leaves "+", a
			// second press leaves nothing.
			if(digits.length() == 0) {
				String getaddconutrycode = dail_conutrycode.getText().toString();
				Log.d("Dialer", "deleteButton clicked....getaddconutrycode len="+
						getaddconutrycode.length()+
						" getaddconutrycode:"+
						getaddconutrycode);
				if(getaddconutrycode.length() == 1) {
					dail_conutrycode.setText("");
				} else if(getaddconutrycode.length() > 1) {
					dail_conutrycode.setText("+");
				} else {
					dail_conutrycode.setText("");
				}
			} 
			
			keyPressed(KeyEvent.KEYCODE_DEL);
			// Once digits is empty the recent calls title comes back.
			if(digits.length() == 0) {
				SetShowRecentlyUi(0);
			}

			Log.d("Dialer", "deleteButton clicked....length="+
					digits.length()+
					" digits:"+
					digits.getText().toString());
			break;
		case R.id.numbermatch_showdailpad:
			numbermatch_title.setVisibility(View.GONE);
			numbermatch_Linear.setVisibility(View.GONE);
			numbermatch_showdailpad.setVisibility(View.GONE);
			recentlycall_title.setVisibility(View.VISIBLE);
			LinerLayout_showdailpad.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.dialPad_liner)) .setVisibility(View.VISIBLE);
			break;
		case R.id.LinerLayout_showdailpad:
			numbermatch_title.setVisibility(View.GONE);
			numbermatch_Linear.setVisibility(View.GONE);
			numbermatch_showdailpad.setVisibility(View.GONE);
			recentlycall_title.setVisibility(View.VISIBLE);
			LinerLayout_showdailpad.setVisibility(View.GONE);
			
			recentlycall_Linear.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.dialPad_liner)) .setVisibility(View.VISIBLE);
			

			break;
		case R.id.dialButton:
			use_frist_match = false;
			
			listItem_match_contact.clear();
			
			setAdapter1(new ArrayList<HashMap<String, Object>>());
			// With nothing typed, the button loads the last logged call into the field instead of
			// dialing.
			if(digits.length() == 0) {
				// Nothing typed: put the number of the last logged call back into the dial field
				DBAdapter  mDbHelper = new DBAdapter(this);
				try {
					mDbHelper.open();
				}
				catch (SQLException e) {
					Log.e("Dialer", "database SQLException  ....:"+e.getMessage());
					// A database open failure leaves the field empty and ends the click.
					break ;
				}
				
				Cursor cursor1 = mDbHelper.GetlastLog();
				if (cursor1 != null && cursor1.moveToFirst()) {
					
					String toCall = "";
					toCall = cursor1.getString(7);
					if(toCall == null) {
						cursor1.close();
						mDbHelper.close();
						break;
					}
					// Call type tags after "sip:" are removed, then the user part between "<sip:"
					// and "@" is kept: "<sip:000285291234567@host>" gives "85291234567".
					toCall = toCall.replaceAll("sip:0002", "sip:");
					toCall = toCall.replaceAll("sip:0001", "sip:");
					int nlocal1 = toCall.indexOf("<" + "sip:", 0);
					if (nlocal1 >= 0) {
						int nlcoal2 = toCall.indexOf("@", nlocal1);
						toCall = toCall.substring(	nlocal1 + "<sip:".length(),	nlcoal2);
					}
					if (toCall != null && toCall.length() > 0) {
						// The field becomes "+" and each character is fed to digits as a key
						// event; GetkeyCode maps non-digits to KEYCODE_PLUS. This bypasses
						// keyPressed, so no contact query runs.
						dail_conutrycode.setText("+");
						
						KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PLUS);
						toCall = toCall.replace("+", "");
						for(int ii =0;ii< toCall.length();ii++) {
							int keycode = GetkeyCode(toCall.charAt(ii));
							event = new KeyEvent(KeyEvent.ACTION_DOWN, keycode);
							digits.onKeyDown(keycode, event);
						}
					}
				}
				if (cursor1 != null) {
					cursor1.close();
				}
				mDbHelper.close();
				break;
			}
			String typed_num = acc_status_Text.getText().toString();
			// Separators and "+" are removed from the typed number.
			String mdialnumber = PhoneNumberUtils.stripSeparators(digits.getText().toString());
			mdialnumber = mdialnumber.replaceAll("\\+", "");
			
			Log.d("Dialer", "countrycode_g=" + countrycode_g);

			String dialnumber = mdialnumber;
			Log.d("Dialer", "dialnumber=" + dialnumber);
			
			String GetfromName = GetPhoneBook.GetuernameBynumber(dialnumber);
			if(GetfromName == null) {
				GetfromName = "";
			}
			Log.d("Dialer", "countrycode_g=" + countrycode_g);
			Log.d("Dialer", "dialnumber=" + dialnumber);
			Log.d("Dialer", "GetfromName=" + GetfromName);

			// Presses less than 800 ms after the last dial are ignored.
			if(System.currentTimeMillis() - frist_call < 800) {
				break;
			}
			// A number not starting with countrycode_g gets the field's code: one leading 0 is
			// dropped (but not a leading 00), the field text is prepended and "+" removed. With
			// field "+852", "091234567" becomes "85291234567"; "85291234567" already starts with
			// 852 and is kept. An empty countrycode_g matches every number, so nothing is added.
			if (dialnumber != null && dialnumber.indexOf(countrycode_g) != 0) {
				if (dialnumber.indexOf("0") == 0 && dialnumber.indexOf("00") != 0) {
					mdialnumber = mdialnumber.substring(1);
				}
				mdialnumber = dail_conutrycode.getText().toString() + mdialnumber;
				mdialnumber = mdialnumber.replaceAll("\\+", "");
			}
			frist_call = System.currentTimeMillis();
			// make_call routes this through xmpp_chat_make_call, which adds the 0002 prefix.
			make_call(mdialnumber);
			break;
		// Hides the dial pad, both panels, the recent title and the digits row.
		case R.id.vmButton:
			Log.d("Dialer", "vmButton2 clicked....view_id="+view_id);
			((LinearLayout) findViewById(R.id.dialPad_liner)) .setVisibility(View.GONE);
			numbermatch_title.setVisibility(View.GONE);
			numbermatch_Linear.setVisibility(View.GONE);
			recentlycall_Linear.setVisibility(View.GONE);
			
			recentlycall_title.setVisibility(View.GONE);
			digitsWrapper.setVisibility(View.GONE);
			break;
		case R.id.digitsText:
			int l = digits.length(); 
			break;
		// The two panel images switch between the recent list and the match list, each hiding the
		// dial pad and showing the bar that restores it.
		case R.id.recentlycall_img:
			numbermatch_title.setVisibility(View.GONE);
			numbermatch_Linear.setVisibility(View.GONE);
			numbermatch_showdailpad.setVisibility(View.GONE);
			recentlycall_Linear.setVisibility(View.VISIBLE);
			recentlycall_title.setVisibility(View.VISIBLE);
			LinerLayout_showdailpad.setVisibility(View.VISIBLE);
			
			((LinearLayout) findViewById(R.id.dialPad_liner)) .setVisibility(View.GONE);								
			break;
		case R.id.numbermatch_img:
			numbermatch_title.setVisibility(View.VISIBLE);
			numbermatch_Linear.setVisibility(View.VISIBLE);
			numbermatch_showdailpad.setVisibility(View.VISIBLE);
			recentlycall_Linear.setVisibility(View.GONE);
			recentlycall_title.setVisibility(View.GONE);
			LinerLayout_showdailpad.setVisibility(View.GONE);
			
			((LinearLayout) findViewById(R.id.dialPad_liner)) .setVisibility(View.GONE);								
			break;
		// Tapping the balance opens the calling card screen.
		case R.id.acountBalance:
			Intent intent_callingcard = new Intent(this, callingcard.class);
			startActivity(intent_callingcard);
			break;
		// These buttons close the panel overlays and bring back the dial pad with the recent
		// title.
		case R.id.showdailpad_ok_btm:
		case R.id.showdailpad_start_btm:
			Log.d("Dialer", "showdailpad_start_btm clicked....view_id="+view_id);
			numbermatch_Linear.setVisibility(View.GONE);
			numbermatch_title.setVisibility(View.GONE);
			numbermatch_showdailpad.setVisibility(View.GONE);
			recentlycall_title.setVisibility(View.VISIBLE);
			LinerLayout_showdailpad.setVisibility(View.GONE);
			
			recentlycall_Linear.setVisibility(View.GONE);
			recentlycall_Linear.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.dialPad_liner)) .setVisibility(View.VISIBLE);
			break;
		case R.id.numbermatch_ok_btm:
		case R.id.numbermatch_start_btm:
			Log.d("Dialer", "Im clicked....numbermatch_start_btm="+view_id);
			numbermatch_Linear.setVisibility(View.GONE);
			numbermatch_title.setVisibility(View.GONE);
			numbermatch_showdailpad.setVisibility(View.GONE);
			recentlycall_title.setVisibility(View.VISIBLE);
			LinerLayout_showdailpad.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.dialPad_liner)) .setVisibility(View.VISIBLE);
		
			
			break;
		}
		return;
	}

	/**
	 * Long press on 0 gives haptic feedback and enters "+" through keyPressed; long press on
	 * either delete button clears digits and the country field at once. Other views return false
	 * so normal handling continues.
	 */
	public boolean onLongClick(View view) {
		switch (view.getId()) {
			case R.id.button0: {
				dialFeedback.hapticFeedback();
				keyPressed(KeyEvent.KEYCODE_PLUS);
				return true;
			}
			case R.id.deleteButton:
			case R.id.deletenumber:
			{
				digits.setText("");
				dail_conutrycode.setText("");
				return true;
			}
		}
		return false;
	}
	
	public void afterTextChanged(Editable input) {

		int len = digits.length(); 
		
		return ;
	}
	
	/**
	 * Dialpad key callback: plays the key's tone, then handles the key as button0 does.
	 */
	public void onTrigger(int keyCode, int dialTone) {
		dialFeedback.giveFeedback(dialTone);
		keyPressed(keyCode);
	}
	
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		afterTextChanged(digits.getText());
	}
	
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// first press only warns, a second press within two seconds closes the SIP stack
			if(System.currentTimeMillis() - back_press > 2*1000) {
    			back_press = System.currentTimeMillis();
    			Toast.makeText(Dialer.this, R.string.press_back_key, Toast.LENGTH_SHORT).show();
    			return true;
    		}
    		
    		// Both presses return true, so the back key does not finish the activity here; the
    		// close broadcast is received by sip_close_stack_Receiver in this activity.
    		Intent intent = new Intent("com.DrateRex.phone.ACTION_CLOSE_SIP_STACK");
    		sendBroadcast(intent);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
    /**
     * Menu ids are matched as literal numbers equal to the Menu.FIRST constants of this class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case 2:
                intent = new Intent(this, AccountsList.class);
                startActivity(intent);
                return true;
            case 3:
                intent = new Intent(this, Dialer.class);
                startActivity(intent);
                return true;
            case 4:
            	Log.d("Dialer", "CLOSE");
    			// Close warns when incoming networks are in use; below API 26 it shows that
    			// warning and nothing more.
    			ArrayList<String> networksInUse = prefsWrapper.getAllIncomingNetworks();
    			if( networksInUse.size() > 0) {
    				Toast.makeText(this, getString(R.string.disconnect_and_will_restart, TextUtils.join(", ", networksInUse)), Toast.LENGTH_LONG).show();
    			}
    			if (Build.VERSION.SDK_INT >= 26)
        			disconnectAndQuit();
        		return true;
            case 5:
            	intent = new Intent(this, Help.class);
            	startActivity(intent);
            	return true;
            case 8:
            	intent = new Intent(this, callback.class);
            	startActivity(intent);
            	return true;
            case 10:
            	intent = new Intent(this,xmpp_client.class);
            	startActivity(intent);
            	return true;
            case 9:
            	intent = new Intent(this, CallLogsList.class);
            	startActivity(intent);
            	return true;
            case 7:
            	intent = new Intent(this, ContactsActivity.class);
            	startActivity(intent);
            	return true;
            case 6:
    			// The wizard account of the custom distribution is looked up in the database; an
    			// id of -1 means none exists yet, and the wizard opens without EXTRA_UID to create
    			// one.
    			WizardUtils.WizardInfo wizard = CustomDistribution.getCustomDistributionWizard();

    			DBAdapter mDbHelper = new DBAdapter(this);
    			mDbHelper.open();
    			
    			SipProfile account = mDbHelper.getAccountForWizard(wizard.id);
    			mDbHelper.close();

				Intent newAccount = new Intent(this, BasePrefsWizard.class);
				
				if (account.id != -1) {
					newAccount.putExtra(Intent.EXTRA_UID, (int) account.id);
				}
				newAccount.putExtra("wizard", account.wizard);
				startActivityForResult(newAccount, 0);

            	return true;
        }
        return super.onOptionsItemSelected(item);
    }
	
	/**
     * Kill all TR services and also the UI process
     */
    @RequiresApi(api = 26)
	private void disconnectAndQuit() {
    	Log.d("Dialer", "True disconnection...");
		// The stop broadcast is sent first; sendBroadcast returns without waiting for receivers.
		Intent intent = new Intent("com.DrateRex.service.ACTION_SIP_CAN_BE_STOPPED");
		intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.removeFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		sendBroadcast(intent);
		intent = getIntent();
		intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.removeFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// Result code 100 is set on the launching intent before the process ends.
		setResult(100, intent);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
		finish();
	}
	
		/**
		 * Shows the exit confirmation; OK runs the same shutdown as sip_close_stack_Receiver apart
		 * from stopping the log thread, and Cancel closes the dialog.
		 */
		private void showCustomMessage(String pTitle)
		{
			final Dialog lDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
			lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			lDialog.setContentView(R.layout.r_okcanceldialogview);

			String alertTitle = getResources().getString(R.string.Alert_string);
			String alertOk    = getResources().getString(R.string.ok_btn);
			String alertCancel =getResources().getString(R.string.cancel_btn);
			String alertExit  =getResources().getString(R.string.exit_string);

			((TextView) lDialog.findViewById(R.id.dialog_title)).setText(alertTitle);
			((TextView) lDialog.findViewById(R.id.dialog_message)).setText(alertExit);
			((Button) lDialog.findViewById(R.id.ok)).setText(alertOk);
			((Button) lDialog.findViewById(R.id.cancel)).setText(alertCancel);

			((Button) lDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view){

					lDialog.dismiss();
				}
			});

			((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view){

					onBackPressed();
					prefsWrapper.setQuit(true);
					if (Build.VERSION.SDK_INT >= 26) {
						disconnectAndQuit();
					}
					lDialog.dismiss();
				}
			});

			lDialog.show();
		}		

    /**
     * Kills the app's other processes, those whose names contain its main process name but differ
     * from it, then its own process.
     */
    private void killall(Context context)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List <ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		String mypackagename = context.getApplicationInfo().processName;
		for (ActivityManager.RunningAppProcessInfo pro : list) {
			if(pro.processName.indexOf(mypackagename) != -1){
			Log.e("Dialer", "now processName:"+pro.processName+" id:"+pro.pid);
			if (pro.processName.equals(mypackagename))
				continue;

			android.os.Process.killProcess(pro.pid);

			}
		}
		
		android.os.Process.killProcess(android.os.Process.myPid());
	}
    
    /**
     * Publishes SIP registration status: "succ" in any case sets GetPhoneBook.sip_connect and
     * sip_registered, anything else clears them, and a broadcast to home carries the status and
     * the current balance label text. Returns 0.
     */
    public int SendNotifToHome_SipRegister(String registerstatue,String msgfromserver,int accountID) {
    	Log.e("Dialer", "SendNotifToHome_SipRegister registerstatue:"+registerstatue + " accid:"+accountID+" other:"+msgfromserver);
    	if(registerstatue.equalsIgnoreCase("succ")) {
    		GetPhoneBook.sip_connect = true;
    		sip_registered = true;
    	} else {
    		GetPhoneBook.sip_connect = false;
    		sip_registered = false;
    	}

		Intent intent = new Intent("com.DrateRex.phone.ACTION_SIP_REGISTER_STATUS_HOME");
		intent.putExtra("registerstatue", registerstatue);
		if(getuserBal != null) {
			intent.putExtra("bal", getuserBal.getText().toString());
		}
		intent.putExtra("type", "register");
		sendBroadcast(intent);
    	return 0;
    }
    
    /**
     * Returns 1 when some cached name starts with stchar, ignoring case, and 0 otherwise: with
     * keys "Zed" and "Kay", "k" gives 1 and "a" gives 0. A null stchar returns 0 as soon as a
     * non-null name is reached.
     */
    private int haveexistchar(String stchar) {
		int nfromPosition = 0;
		String name = null;

		while (list_tmp.size() > 0&& nfromPosition < list_tmp.size()) {

			name = (list_tmp.get(nfromPosition)).getKey();

			if (name != null) {
				name = name.toUpperCase();
				if (stchar == null) {
					return 0;
				}
				stchar = stchar.toUpperCase();
				int nlegen = name.indexOf(stchar);
				if (nlegen == 0) {
					return 1;
				}
			}
			nfromPosition++;
		}
		return 0;
	}
    
    // A downward swipe on the dial pad hides it and shows the recent calls again.
    @Override
	public void onTouchTrigger(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN){
    		f_touch_x = event.getX();
    		f_touch_y = event.getY();
    		Log.i("Dialer", "ACTION_DOWN onTouch getX:"+event.getX()+" getY:"+event.getY()+" getRawX:"+event.getRawX()+" getRawY:"+event.getRawY());
    	}
    	
    	if (event.getAction() == MotionEvent.ACTION_MOVE) {
    		// A downward move of more than 45 pixels from the touch-down point counts as a swipe;
    		// frist_press holds further swipes off for 1500 ms.
    		if ((event.getY()-f_touch_y)>45){
    			if(System.currentTimeMillis()-frist_press>1500){
    				frist_press = System.currentTimeMillis();
    				LinearLayout dialPad_liner  = (LinearLayout) findViewById(R.id.dialPad_liner); 
	
		    		numbermatch_title.setVisibility(View.GONE);
		    		numbermatch_Linear.setVisibility(View.GONE);
		    		numbermatch_showdailpad.setVisibility(View.GONE);
		    		
		    		recentlycall_Linear.setVisibility(View.VISIBLE);
		    		recentlycall_title.setVisibility(View.VISIBLE);
		    		LinerLayout_showdailpad.setVisibility(View.VISIBLE);
		    		
		    		dialPad_liner.setVisibility(View.GONE);

					
					Animation animation = AnimationUtils.loadAnimation(this, R.anim.dial_exit);
					dialPad_liner.setVisibility(View.GONE);

					
			        animation.setAnimationListener(new Animation.AnimationListener() {
			            @Override
			            public void onAnimationEnd(Animation animation) {
			            }

			            @Override
			            public void onAnimationRepeat(Animation animation) {
   
			            }

			            @Override
			            public void onAnimationStart(Animation animation) {
			            	if(Dialer.dialPad_liner != null && Dialer.dialPad_liner.isShown()) {
			            		Dialer.dialPad_liner.setVisibility(View.GONE);
			                 }

			            }
			        });
    			}
    		}
    		Log.i("Dialer", "ACTION_MOVE onTouch getX:"+event.getX()+" getY:"+event.getY()+" getRawX:"+event.getRawX()+" getRawY:"+event.getRawY());
    	}
    	
    	// Touch-up resets the start point.
    	if(event.getAction() == MotionEvent.ACTION_UP){
    		f_touch_x = 0.0f;
    		f_touch_y = 0.0f;
    		Log.i("Dialer", "ACTION_UP onTouch getX:"+event.getX()+" getY:"+event.getY()+" getRawX:"+event.getRawX()+" getRawY:"+event.getRawY());
    	}
	}
    
    
	/**
	 * Takes the picker's result: request 999 with result code 100. The name is cleaned as
	 * GetCountryName does and shown; a returned code becomes countrycode_g, fills the field and
	 * sets the flag. countrycode_bk is left as it was, so the PostHandlerDialer_init run by the
	 * following onResume applies the code again and replaces the name with the database one. The
	 * choice is not written to the shared preferences.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		
		Log.d("Dialer","onActivityResult requestCode:"+requestCode+" resultCode:"+resultCode);
		
		if (requestCode == 999&&resultCode ==100){
			String go_countrycode = data.getStringExtra("countrycode");
			String countryname = data.getStringExtra("countryname");
    		
			Log.d("Dialer","onActivityResult requestCode:"+requestCode+" countrycode1:"+go_countrycode+" countryname:"+countryname);
			
			if(countryname!=null){
				countryname=countryname.replaceAll("---","");
				countryname=countryname.replaceAll("'","");
			}
			
			TextView textView2 = (TextView) this.findViewById(R.id.conutrycode_name);
			textView2.setText(countryname);
			
			if(go_countrycode!=null){
				 countrycode_g =go_countrycode; 
				 dail_conutrycode.setText("+"+countrycode_g);
				 
				 ImageButton imageButton1 = (ImageButton) this.findViewById(R.id.conutrycode_img);

				 String text_id="x"+go_countrycode;
				 int id = getResources().getIdentifier(text_id, "drawable",this.getPackageName());
				 if(id>0){
					 Drawable countryicon = getResources().getDrawable(id);
					 if(countryicon!=null){
						 imageButton1.setImageResource(id);
					 }
				 }
			}
		}
		
	}
	
	/**
	 * Queries the contacts provider for names or numbers containing the typed digits, debounced.
	 * It acts only when "isPrivacy" is "1", on API 23 and later, with contacts permission.
	 * frist_press marks the keystroke, and the runnable 551 ms later skips itself if a newer
	 * keystroke came within the last 500 ms: for keys at 0 and 300 ms, the first check at 551 sees
	 * 251 ms and skips, the second at 851 sees 551 ms and queries.
	 */
	public void PostHandlermatchphonebook(final String number) {
		if (!ProviderWrappe.getPreferenceStringValue("isPrivacy", "0").equalsIgnoreCase("1")) {
			return;
		}
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    		if (startup.mPermissionsChecker == null) {
    			startup.mPermissionsChecker = new PermissionsChecker(this.getApplicationContext());
    		}
            if (startup.mPermissionsChecker.lacksPermissions(startup.PERMISSIONS_CONTACT)) {
                return;
            }

			if(number == null)
				return;

			frist_press = System.currentTimeMillis();
			Runnable runnableMessage = new Runnable() {
				public void run() {
					
					if(System.currentTimeMillis()-frist_press<500){
						return; 
					}
					String num = "";
					// The query uses the field as it is when the runnable runs, not the number
					// passed in.
					if(digits!=null){
						num =digits.getText().toString();
					}
					
					String selection ="";
					// LIKE with % on both sides matches the digits anywhere in the display name or
					// the phone number column (data1).
					selection ="display_name  like ? OR data1 like ?";
					String[] selectionArgs = new String[] { "%"+num+"%", "%"+num+"%" };
					
					Uri uri = Phone.CONTENT_URI;
					
					String[] columns = new String[] { 
							Phone._ID, 
							Phone.DISPLAY_NAME, 
							Phone.NUMBER, 
							Phone.SORT_KEY_PRIMARY,
							Phone.PHOTO_ID,
							Phone.CONTACT_ID};
					// Results come back in MyAsyncQueryHandler.onQueryComplete on the thread that
					// created the handler, here the main thread.
					asyncQuery.startQuery(0, null, uri, columns, selection, selectionArgs, "sort_key COLLATE LOCALIZED asc");
				}
			};
			
			mHandler.postDelayed(runnableMessage, 551);
        }

	}
	
	/**
	 * Turns contact query results into the match list.
	 */
	public class MyAsyncQueryHandler extends AsyncQueryHandler {


		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

	    @Override
	    public Handler createHandler(Looper looper)
	    {
	        return super.createHandler(looper);
	    }

	    @Override
	    public void handleMessage(Message msg)
	    {
	        super.handleMessage(msg);
	    }
	    
	    @Override
	    public void onDeleteComplete(int token, Object cookie, int result)
	    {
	        super.onDeleteComplete(token, cookie, result);
	    }

	    @Override
	    public void onInsertComplete(int token, Object cookie, Uri uri)
	    {
	        super.onInsertComplete(token, cookie, uri);
	    }


	    @Override
	    public void onUpdateComplete(int token, Object cookie, int result)
	    {
	        super.onUpdateComplete(token, cookie, result);
	    }
	    
	    @Override
	    public void onQueryComplete(int token, Object cookie, Cursor cursor)
	    {
	    	Log.i("Dialer","onQueryComplete dsd********" + " token token:"+token);

	    	if (cursor != null ) {
	    		// The count label shows every row returned, before duplicates are removed.
	    		numbermatch_number.setText(""+cursor.getCount());
	    	}

	    	if (cursor != null && cursor.getCount() >= 0) {
	    		Log.i("Dialer","onQueryComplete ******************* cookie begin:" + cookie);

	    		cursor.moveToFirst();

	    		String name = ""; 
	    		String sort_key = "";
	    		String number = "";
	    		long photoid = 0L;
	    		long contactid = 0L;
	    		ArrayList<HashMap<String, Object>> listItem_all_contact= new ArrayList<HashMap<String, Object>>();
	    		listItem_all_contact.clear();


	    		HashMap<String, Object> map ;

	    		// Numbers already added, so each number is listed once
	    		HashMap<String, String> numbers = new HashMap<String, String>();
	    		numbers.clear();

	    		for(int i = 0; i < cursor.getCount(); i++){
	    			cursor.moveToPosition(i);

	    			name = cursor.getString(1);
	    			number = cursor.getString(2);
	    			sort_key = cursor.getString(3);
	    			photoid = cursor.getLong(4);
	    			contactid  = cursor.getLong(5);

	    			map = new HashMap<String, Object>();

	    			map.put("name", name);
	    			map.put("sort_key", sort_key);
	    			map.put("photoid", photoid);
	    			map.put("contactid", contactid);


	    			// Rows missing a name or number are skipped. Spaces and "+" are removed before
	    			// the duplicate check, so "+852 9123 4567" and "85291234567" become one entry,
	    			// named after the first row seen.
	    			if (number != null && name != null) {
	    				if(number.indexOf(" ")>=0){
	    					number =number.replaceAll(" ", "");
	    				}
	    				if(number.indexOf("+")>=0){
	    					number =number.replaceAll("\\+", "");
	    				}

	    				map.put("number", number);

	    				if (numbers.get(number) == null) {
	    					numbers.put(number, name);
	    					listItem_all_contact.add(map);
	    				}
	    			}
	    		}

	    		numbers.clear();

	    		// setAdapter1 runs even for an empty result, which clears the previous matches;
	    		// the adapter copies the list, so clearing it afterwards leaves the display
	    		// intact.
	    		if (listItem_all_contact.size() >= 0)
	    		{
	    			setAdapter1(listItem_all_contact);
	    		}

	    		Log.i("Dialer","onQueryComplete ******************** cookie end:" + cookie + " " + "listItem_all_contact:" + listItem_all_contact.size());

	    		listItem_all_contact.clear();
	    	}
	    	if (cursor != null) {
	    		cursor.close();
	    	}
	    	
	    	
	    }
	    
	    
	}

	/**
	 * Limits photo loading to the rows on screen: from the first visible position to the last,
	 * capped at count - 1. With 5 rows and a last visible position of 7 the range ends at 4.
	 */
	public void loadImage() {
		int firstvis;
		int lastvis;
		int visibleCount;
		firstvis = numbermatch_list_view.getFirstVisiblePosition();
		lastvis = numbermatch_list_view.getLastVisiblePosition();
		visibleCount = lastvis;
		
		if(visibleCount >= adapter.getCount())
			visibleCount = adapter.getCount()-1;
		
		syncImageLoader.setLoadLimit(firstvis, visibleCount);
		syncImageLoader.unlock();
	}
		
	
	private void setAdapter(List<ContentValues> list) {
		adapter = new ListAdapter(this, list);
		numbermatch_list_view.setAdapter(adapter);
	}

	
	/**
	 * Installs a fresh adapter and the shared scroll listener on each call.
	 */
	private void setAdapter1(ArrayList<HashMap<String, Object>> listItem_all_contact) {
		Log.d("Dialer","setAdapter1 listItem_all_contact:" + listItem_all_contact.size());
		adapter = new ListAdapter(this,listItem_all_contact);
		numbermatch_list_view.setOnScrollListener(onScrollListener);
		numbermatch_list_view.setAdapter(adapter);
	}

	/**
	 * Adapter for contact matches with an alphabet section index. Sections are the first letters
	 * of sort_key, "#" for anything else, sorted as strings, so "#" comes before "A".
	 */
	public class ListAdapter extends BaseAdapter implements SectionIndexer {

		private LayoutInflater inflater;
		private HashMap<String, Integer> alphaIndexer;
		private String[] sections;
		private List<ContentValues> list;
		public ArrayList<HashMap<String, Object>> listItem_all_contact = new ArrayList<HashMap<String, Object>>();


		public ListAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem_all_contact) {
			inflater = LayoutInflater.from(context);
			// The adapter keeps its own copy of the list, so callers may clear theirs.
			this.listItem_all_contact = new ArrayList<HashMap<String, Object>>();
			
			if (listItem_all_contact != null) {
				this.listItem_all_contact.addAll(listItem_all_contact);
			}
			
			HashMap<String, Object> map;
			String key = "";
			
			alphaIndexer = new HashMap<String, Integer>();
			
			for (int i = 0; i < listItem_all_contact.size(); i++) {
				map = (HashMap<String, Object>) listItem_all_contact.get(i);
				key = (String) map.get("sort_key");

				key = getAlpha(key);
				// Each letter maps to the first position where it appears.
				if (!alphaIndexer.containsKey(key)) {
					alphaIndexer.put(key, i);
				}
			}
			
				Log.d("Dialer","Getpath1 wholeID id :" + alphaIndexer);

			Set<String> sectionLetters = alphaIndexer.keySet();

			// create a list from the set to sort
			ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

			Collections.sort(sectionList);
			sections = new String[sectionList.size()];
			sectionList.toArray(sections);
		}
		
		
		public ListAdapter(Context context, List<ContentValues> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
			alphaIndexer = new HashMap<String, Integer>();
			for (int i = 0; i < list.size(); i++) {
				String key = getAlpha(list.get(i).getAsString("sort_key"));
				if (!alphaIndexer.containsKey(key)) {
					alphaIndexer.put(key, i);
				}
			}
			Set<String> sectionLetters = alphaIndexer.keySet();

			// create a list from the set to sort
			ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
			Collections.sort(sectionList);
			sections = new String[sectionList.size()];
			sectionList.toArray(sections);
		}

		@Override
		public int getCount() {

			return listItem_all_contact.size();
		}

		@Override
		public Object getItem(int position) {

			return listItem_all_contact.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}




		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A holder is built on each call and not stored on the view.
			ViewHolder_all holder = new ViewHolder_all();

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item, null);
			}
			

			// The position tag lets the image callbacks find this row later.
			convertView.setTag(Integer.valueOf(position));
			
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.topxcallicon = (ImageView) convertView.findViewById(R.id.topxcallicon);
			
			HashMap<String, Object> map = new HashMap<String, Object>();
			
			String name = "";
			String number = "";
			long contactid = 0L;
			long photoid = 0L;
			
			map = listItem_all_contact.get(position);
			name = (String) map.get("name");
			number = (String) map.get("number");
			
			holder.name.setText(name);
			holder.number.setText(number);
			
			contactid  = (Long) map.get("contactid");
			photoid = (Long) map.get("photoid");

			// Show the section letter only on the first item of each section
			String key1 = getAlpha((String) listItem_all_contact.get(position).get("sort_key"));
			String key2 = "";
			// The first row compares with " ", which getAlpha never returns, so it always shows
			// its header.
			if ((position - 1) >= 0) {
				key2 = (String) listItem_all_contact.get(position - 1).get("sort_key");
				key2 = getAlpha(key2);
			}else{
				key2 = " ";
			}

			// The badge starts hidden and is shown by the image listener when the number is found
			// in the database.
			holder.topxcallicon.setVisibility(View.GONE);

			if (!key2.equals(key1)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(key1);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}

			holder.imageView.setImageResource(R.drawable.contact_headr);
			// The photo key joins contact id and photo id, for example "42photoid:7"; the callback
			// returns the position for matching.
			syncImageLoader.loadImage(position, contactid+"photoid:"+photoid, imageLoadListener);
			return convertView;
		}

		@Override
		public int getPositionForSection(int section) {
			// An out-of-range section maps to position 0.
			if (section >= sections.length) {
				return 0;
			}
			String letter = sections[section];
			return alphaIndexer.get(letter);
		}

		@Override
		public int getSectionForPosition(int position) {
			// Section search is linear over the sorted letters; an unknown position or letter maps
			// to section 0.
			if(position >= listItem_all_contact.size()){ 
				return 0;
			}
			
			String itemData = (String) listItem_all_contact.get(position).get("sort_key");
			
			String firstLetter = getAlpha(itemData);
			
			for (int i = 0; i < sections.length; i++) {
				if (sections[i].equals(firstLetter)) {
					return i;
				}
			}
			return 0;
		}

		@Override
		public Object[] getSections() {
			return sections;
		}
	}

	/**
	 * Returns the uppercased first character when it is A-Z or a-z after trimming, else "#": "
	 * bob" gives "B", while "9abc" and null give "#".
	 */
	private String getAlpha(String str) {
		
		if (str == null ) {
			
			return "#";
		}
		if(str.trim().length()==0){
			return "#";
		}
		char ch = str.trim().substring(0, 1).charAt(0);
		// 正则表达式，判断首字母是否是英文字母
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(ch + "").matches()) {
			return (ch + "").toUpperCase();
		} else {
			return "#";
		}
	}
	
    /**
     * Dial requests go out as a broadcast with calltype "2", so they pass through the 2000 ms
     * guard and prefix handling of xmpp_chat_make_call.
     */
    public void make_call(String callnumber) {
        
        Intent call_intent = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_MAKE_CALL");
        call_intent.putExtra("number", callnumber);
        call_intent.putExtra("calltype", "2");
        this.sendBroadcast(call_intent);
    }
    
	/**
	 * Sends balance request 1 with the stored username and password 200 ms later on the main
	 * thread. Nothing is sent when "getbalance" reads "0" or no username is stored.
	 */
	public void PostHandlerGetbalance(int callTime) {
		Message message = new Message();
		message.what = callTime;
		
		
		
		Runnable runnableMessage = new Runnable() {
			
			public void run() {

				String isbalance = ProviderWrappe.getPreferenceStringValue("getbalance", "0");
				if(isbalance!=null ){
					if(isbalance.equalsIgnoreCase("0")){
						return;
					}
				}
				 String[] eventLock = new String[5];
				 String httpurlstr = getResources().getString(R.string.httpurl_str);
				 String usernamef = prefsWrapper.getPreferenceStringValue("username");
				 
				String pres_share_name = getResources().getString(R.string.pres_share_name);
				if (pres_share_name == null) {
					pres_share_name = "comnet_pres_share";
				}
				

				SharedPreferences pres_share = getSharedPreferences(pres_share_name, Context.MODE_PRIVATE);

				Log.d("Dialer","PostHandlerGetbalance username :" + pres_share.getString("username", "none"));
				 
				usernamef =pres_share.getString("username", "none");

				eventLock[0] =httpurlstr;
				eventLock[1] =usernamef;
				eventLock[2] = pres_share.getString("password", "");
				
				if(!usernamef.equalsIgnoreCase("none")){
					sendMessageToService(1,eventLock);
				}	
			}
		};
		// 将Runnable添加到消息队列
		mHandler.postDelayed(runnableMessage , 200);
	}

	
	public static class ViewHolder_all {
		public TextView alpha;
		public TextView name;
		public TextView number;
		public ImageView imageView;
		public ImageView topxcallicon;

		private ViewHolder_all() {}
	}
	
	
	private boolean HaveExistInDB(String PhoneNumbaer) {
		
		return false;
	}
	public void SetShowPhoneBookAll() {}
	public void SetShowPhoneBookvsc() {}
	
	private void initPaneMode(){}
	
	
	/**
	 * Maps a digit character to its key code; any other character becomes KEYCODE_PLUS.
	 */
	public int GetkeyCode(char c){
		int keyCode = KeyEvent.KEYCODE_PLUS;
		if(c == '0') {
			keyCode = KeyEvent.KEYCODE_0;
		}else if(c == '1') {
			keyCode = KeyEvent.KEYCODE_1;
		}else if(c == '2') {
			keyCode = KeyEvent.KEYCODE_2;
		}else if(c == '3') {
			keyCode = KeyEvent.KEYCODE_3;
		}else if(c == '4') {
			keyCode = KeyEvent.KEYCODE_4;
		}else if(c == '5') {
			keyCode = KeyEvent.KEYCODE_5;
		}else if(c == '6') {
			keyCode = KeyEvent.KEYCODE_6;
		}else if(c == '7') {
			keyCode = KeyEvent.KEYCODE_7;
		}else if(c == '8') {
			keyCode = KeyEvent.KEYCODE_8;
		}else if(c == '9') {
			keyCode = KeyEvent.KEYCODE_9;
		}
		
		return keyCode;
	}
	
	public int Setlistview_vsc_phonebook() {
		return 0;
	}



	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

    /**
     * Error popup. Known codes with a type other than -1 map to localized messages, and an unknown
     * code is shown as is. Type -1 replaces the title and text with the call disconnect strings.
     * The dialog is 95% of the screen width, 684 pixels on a 720-pixel screen.
     */
    public class LoginErrorshowDialog extends Dialog implements android.view.View.OnClickListener {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.msgerrshow);
            WindowManager.LayoutParams lp = getWindow().getAttributes();

            Button loginbt = (Button) this.findViewById(R.id.login_hihi_ok);

            loginbt.setOnClickListener(this);
            errMsg = errcode;
            TextView txmsg = (TextView) this.findViewById(R.id.error_msg_show);
            // The raw code stays the message unless one of the codes below matches; several codes
            // share a message.
            if (errcode != null && type != -1) {
                if (errcode.equals("001") || errcode.equals("002")
                        || errcode.equals("003") || errcode.equals("004")) {
                    errMsg = getResources().getString(R.string.error_msg009);
                }
                if (errcode.equals("005")) {
                    errMsg = getResources().getString(R.string.error_msg010);
                }
                if (errcode.equals("006") || errcode.equals("007")) {
                    errMsg = getResources().getString(R.string.error_msg008);
                }
                if (errcode.equals("008")) {
                    errMsg = getResources().getString(R.string.error_msg005);
                }
                if (errcode.equals("009")) {
                    errMsg = getResources().getString(R.string.error_msg010);
                }
                if (errcode.equals("010")) {
                    errMsg = getResources().getString(R.string.error_msg006);
                }
                if (errcode.equals("011")) {
                    errMsg = getResources().getString(R.string.error_msg003);
                }
                if (errcode.equals("012")) {
                    errMsg = getResources().getString(R.string.error_msg004);
                }
                if (errcode.equals("013")) {
                    errMsg = getResources().getString(R.string.error_msg001);
                }
                if (errcode.equals("014")) {
                    errMsg = getResources().getString(R.string.error_msg008);
                }
                if (errcode.equals("015")) {
                    errMsg = getResources().getString(R.string.error_msg007);
                }
                if (errcode.equals("016")) {
                    errMsg = getResources().getString(R.string.error_msg002);
                }
                if (errcode.equals("017")) {
                    errMsg = getResources().getString(R.string.error_msg010);
                }
                if (errcode.equals("018")) {
                    errMsg = getResources().getString(R.string.error_msg011);
                }
                if (errcode.equals("019")) {
                    errMsg = getResources().getString(R.string.error_msg008);
                }
                if (errcode.equals("020")) {
                    errMsg = getResources().getString(R.string.error_msg008);
                }
                if (errcode.equals("021")) {
                    errMsg = getResources().getString(R.string.error_msg002);
                }
                if (errcode.equals("022")) {
                    errMsg = getResources().getString(R.string.error_msg013);
                }
                if (errcode.equals("023")) {
                    errMsg = getResources().getString(R.string.error_msg008);
                }
                if (errcode.equals("024")) {
                    errMsg = getResources().getString(R.string.error_msg010);
                }
                if (errcode.equals("025")) {
                    errMsg = getResources().getString(R.string.error_msg010);
                }
                if (errcode.equals("026")) {
                    errMsg = getResources().getString(R.string.error_msg001);
                }
                if (errcode.equals("027")) {
                    errMsg = getResources().getString(R.string.error_msg011);
                }
                if (errcode.equals("028")) {
                    errMsg = getResources().getString(R.string.error_msg008);
                }
                if (errcode.equals("029")) {
                    errMsg = getResources().getString(R.string.error_msg012);
                }
                if (errcode.equals("030")) {
                    errMsg = getResources().getString(R.string.error_msg005);
                }
                if (errcode.equals("031")) {
                    errMsg = getResources().getString(R.string.error_msg010);
                }
                if (errcode.equals("032")) {
                    errMsg = getResources().getString(R.string.error_msg010);
                }
                if (errcode.equals("033")) {
                    errMsg = getResources().getString(R.string.error_msg010);
                }
                if (errcode.equals("034")) {
                    errMsg = getResources().getString(R.string.error_msg006);
                }
                if (errcode.equals("035")) {
                    errMsg = getResources().getString(R.string.error_msg003);
                }
                if (errcode.equals("036")) {
                    errMsg = getResources().getString(R.string.error_msg004);
                }
                if (errcode.equals("037")) {
                    errMsg = getResources().getString(R.string.error_msg010);
                }
                if (errcode.equals("038")) {
                    errMsg = getResources().getString(R.string.error_msg010);
                }
                if (errcode.equals("039")) {
                    errMsg = getResources().getString(R.string.error_msg010);
                }
                if (errcode.equals("040")) {
                    errMsg = getResources().getString(R.string.error_msg014);
                }
                if (errcode.equals("041")) {
                    errMsg = getResources().getString(R.string.error_msg015);
                }
                if (errcode.equals("042")) {
                    errMsg = getResources().getString(R.string.error_msg016);
                }
                if (errcode.equals("1000")) {
                    errMsg = getResources().getString(R.string.callingcardmapping);
                }
                if (errcode.equals("1001")) {
                    errMsg = getResources().getString(R.string.connection_not_valid);
                }
            }
            txmsg.setText(errMsg);
            
            if(type == -1)
            {
            	// show the call disconnect status instead of an error message
            	TextView tvzh = (TextView) this.findViewById(R.id.login_register_number);
            	
            	tvzh.setText(R.string.call_disconect_status_head);           	
            	txmsg.setText(R.string.call_disconect_status_txt);
            }
            
            Log.d("Dialer", " getHeight:--"+getWindowManager().getDefaultDisplay().getHeight());
            Log.d("Dialer", " getWidth:--"+getWindowManager().getDefaultDisplay().getWidth());

            lp.width =  (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.95);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            Log.d("Dialer", " height:--"+lp.height + " width:"+lp.width);

            getWindow().setAttributes(lp);
        }

        public Context context = null;
        public int type;
        public String errMsg = "";
        public String errcode = "";

        public LoginErrorshowDialog(Context context, String msgerr, int type) {
            super(context);
            this.context = context;
            this.errcode = msgerr;
            this.type = type;

        }

        @Override
        public void onClick(View v) {
            // The OK button and any other view both close the dialog.
            switch (v.getId()) {
                case R.id.login_hihi_ok: {
                    this.dismiss();
                }
                break;
                default:
                    this.dismiss();
                    break;
            }


        }


    }

    /**
     * PIN entry dialog opened by SetPinnumber: Send passes the entered text to the HTTP service,
     * Cancel closes it.
     */
    public class PinRegisterDialog extends Dialog implements android.view.View.OnClickListener {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.callingcardregisterhihi);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            Button hihiok = (Button) this.findViewById(R.id.login_hihi_send);
            Button hihicancel = (Button) this.findViewById(R.id.login_hihi_cancel);

            hihiok.setOnClickListener(this);
            hihicancel.setOnClickListener(this);

            EditText calename = (EditText) this.findViewById(R.id.login_enter_pwd);


            Log.d("Dialer", " getHeight:--"+getWindowManager().getDefaultDisplay().getHeight());
            Log.d("Dialer", " getWidth:--"+getWindowManager().getDefaultDisplay().getWidth());

            lp.width =  (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.95);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            Log.d("Dialer", " height:--"+lp.height + " width:"+lp.width);

            getWindow().setAttributes(lp);
        }

        public Context context = null;

        public PinRegisterDialog(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_hihi_send: {
                    String sharename = getResources().getString(R.string.pres_share_name);
                    if (sharename == null) {
                        sharename = "comnet_pres_share";
                    }
                    SharedPreferences sharedPrefserpwd = getSharedPreferences(sharename, MODE_PRIVATE);
                    String username = sharedPrefserpwd.getString("username", "");


                    // Without a stored username a toast is shown and the dialog stays open.
                    if (username.length() > 0) {
                        // map the entered calling card to the registered user via the service
                        String[] str = new String[5];
                        EditText serveraddress = (EditText) this.findViewById(R.id.login_enter_pwd);
                        str[0] = getResources().getString(R.string.httpurl_str_othe);

                        str[2] = serveraddress.getText().toString();
                        str[1] = username;
                        str[3] = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                        Log.d("Dialer", "Dialer_done mapping calling card");
                        // Request 622 carries the entered text at index 2, the username and
                        // ANDROID_ID; empty input sends nothing but still closes the dialog.
                        if (serveraddress.getText().length() > 0) {
                            sendMessageToService(622, str);
                        }
                        this.dismiss();
                    } else {
                        Toast.makeText(getApplicationContext(), "no use register", Toast.LENGTH_LONG).show();
                    }

                }
                break;
                case R.id.login_hihi_cancel: {
                    this.dismiss();
                }
                break;
                default:
                    this.dismiss();
                    break;
            }


        }


    }

	/**
	 * Delete popup for one recent call row, placed at the row by the adapter's long-click handler;
	 * dbid is the row id.
	 */
	public class CallSessionDel extends Dialog {
		private Button btn_vsc_del_one = null;
		private Button btn_vsc_del_all = null;
		private Button btn_vsc_cancel = null;
		
		private int dbid = -1;
		
		public CallSessionDel(Context context, int id)
		{
			super(context);
			dbid = id;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.calllogdel);
            
            btn_vsc_del_one = (Button) this.findViewById(R.id.callsessiondelone);
            btn_vsc_del_all = (Button) this.findViewById(R.id.callsessiondelall);
            btn_vsc_cancel = (Button) this.findViewById(R.id.callsessiondelcancel); 
            
            btn_vsc_del_one.setOnClickListener(new View.OnClickListener(){
    				public void onClick(View arg0) {
    					long second_press = System.currentTimeMillis();
    	                // The 800 ms guard uses the shared frist_press timestamp.
    	                if (second_press - frist_press < 800) {
    	                    return;
    	                }
    	                frist_press = System.currentTimeMillis();
    	                
    					//delete one calllog by calllog db id
    					databasecalllog.deleteOneCallLog(dbid);
    	                CallLogsCursorAdapter call_log_cursorAdapter = (CallLogsCursorAdapter) recently_list_view.getAdapter();
    	                call_log_cursorAdapter.getCursor().requery();
    	                CallSessionDel.this.dismiss();	
    				}            	
            });
            
            // Delete all asks for confirmation in a separate dialog and closes this popup right
            // away; the log is deleted only when Yes is pressed.
            btn_vsc_del_all.setOnClickListener(new View.OnClickListener(){
    				public void onClick(View arg0) {

            	        AlertDialog aldialog = new AlertDialog.Builder(Dialer.this).create();
            	        aldialog.setTitle(R.string.callLog_delDialog_title);
            	        aldialog.setMessage(getString(R.string.callLog_delDialog_message));
            	        aldialog.setButton(getString(R.string.callLog_delDialog_yes),
            	                           new DialogInterface.OnClickListener() {
            	                               public void onClick(DialogInterface dialog, int which) {
                                                   databasecalllog.deleteAllCallLogs();
                                                   CallLogsCursorAdapter call_log_cursorAdapter = (CallLogsCursorAdapter) recently_list_view.getAdapter();
                                                   call_log_cursorAdapter.getCursor().requery();
            	                               }
            	                           });
            	        aldialog.setButton2(getString(R.string.callLog_delDialog_no), (android.content.DialogInterface.OnClickListener) null);
            	        try {
            	            aldialog.show();
            	        } catch (Exception e) {
            	            Log.e("Dialer", "error while trying to show deletion yes/no dialog");
            	        }
            	        
            	        CallSessionDel.this.dismiss();
    				}            	
            });
            
            btn_vsc_cancel.setOnClickListener(new View.OnClickListener(){
				public void onClick(View arg0) {
			        CallSessionDel.this.dismiss();
				}            	
            });
			
		}
	}

    public class getDelAccRunnable implements Runnable {
        public int accid = 0;

        public getDelAccRunnable(int id) {
            accid = id;
        }

        public void run() {


        }
    }

	/**
	 * Normalizes the contacts in GetPhoneBook.list_org_phone and publishes them as a
	 * number-to-name map through Resetuserlist, a text block in GetPhoneBook.all_phone_list and a
	 * file on external storage. It works on a copy of the list and does nothing without a stored
	 * username.
	 */
	public class SendALLContactListToServer implements Runnable {

		public ArrayList<HashMap<String, Object>> delItemlist = 
									new ArrayList<HashMap<String, Object>>();

		public void run() {
			ArrayList<HashMap<String, Object>> list_org_phone = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> phone_info = new HashMap<String, Object>();

			list_org_phone.clear();
			list_org_phone.addAll(GetPhoneBook.list_org_phone);


	        phone_info.clear();

			String sharename = Dialer.this.getResources().getString(
					R.string.pres_share_name);
			if (sharename == null) {
				sharename = "comnet_pres_share";
			}

			SharedPreferences sharedPrefserpwd = Dialer.this.getSharedPreferences(
					sharename, MODE_PRIVATE);
			Log.d("Dialer", "SendContactListToServer username :" + sharedPrefserpwd.getString("username", "none"));

			String username = sharedPrefserpwd.getString("username", "none");
			String countrycodestr = sharedPrefserpwd.getString("countrycode", "none").trim();	
			if(username != "none")
			{
				String[] strs = new String[5];
				phone_info.clear();
	            strs[0] = Dialer.this.getResources().getString(R.string.httpurl_str);
	            strs[1] = username;
	            StringBuffer orgStr = new StringBuffer();
	            StringBuffer pernumStr = new StringBuffer(); 
	            StringBuffer str_sendinof2server = new StringBuffer(); 
	            
	            int i = 0;
	            for (Iterator<HashMap<String, Object>> iterator = list_org_phone.iterator(); 
											iterator.hasNext();) 
	            {
	                i++;
	            	HashMap<String, Object> item = (HashMap<String, Object>) iterator.next();
	            	String name = item.get("name").toString();
	            	String phonearr = item.get("number").toString();
	            	// Whether the number had a plus sign is noted before removal; such numbers are
	            	// treated as international and get no country code.
	            	int plusindex = phonearr.indexOf("+");
	            	phonearr = phonearr.replaceAll("\\+", "");
	            	if(name == null || phonearr == null)
	            		continue;
	            	// Local numbers get the stored code: 852 or 886 for up to 8 digits, 86 for up
	            	// to 11. With code 86, "12345678901" becomes "8612345678901"; with 852,
	            	// "91234567" becomes "85291234567".
	            	if (phonearr.length() <= 8 && !countrycodestr.equals("none") ) {
						if(countrycodestr.equals("852") && plusindex < 0)//Hong Kong
							phonearr = countrycodestr + phonearr;
						if(countrycodestr.equals("886") && plusindex < 0)//Taiwan
							phonearr = countrycodestr + phonearr;
					}
					if(phonearr.length() <= 11 && !countrycodestr.equals("none") ){
						if(countrycodestr.equals("86") && plusindex < 0)//China
						phonearr = countrycodestr + phonearr;
					}
	            	// Only numbers made purely of digits are kept, so one still holding spaces or
	            	// dashes is dropped. A repeated number keeps the last name in the map but
	            	// appears again in the text lists.
	            	if (i <= list_org_phone.size() && phonearr.matches("\\d+")) {
					phone_info.put(phonearr, name);

					orgStr.append(name + ",");
					pernumStr.append(phonearr + ",");
	            	}
	            }
	            
	            GetPhoneBook.Resetuserlist(phone_info);

				// names first, then the numbers after a line break
				str_sendinof2server.append(orgStr.toString().trim());
				str_sendinof2server.append(" \n");
			    // all_phone_list is rebuilt as the names, a line break and the numbers; the file
			    // receives only the names and the line break.
			    GetPhoneBook.all_phone_list.delete(0,GetPhoneBook.all_phone_list.length());
			    GetPhoneBook.all_phone_list.append(str_sendinof2server);
			    GetPhoneBook.all_phone_list.append(pernumStr);
				
	            String path = Environment.getExternalStorageDirectory()
	             + "/contact/";
	            File contactfile = new File(path);
	            if (!contactfile.exists()){
	              contactfile.mkdirs();
	            }
	            
				try {
					FileOutputStream fos = new FileOutputStream(path+"contactlist.db");
					fos.write(str_sendinof2server.toString().getBytes());
					fos.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
	            Log.d("Dialer", "handleMessage all number:" + strs[2]);
	            Log.d("Dialer", "handleMessage send contactlist to server ");
	            
			}
			else
			{
				Log.d("Dialer", "handleMessage not account contactlist t ");
			}
			
			list_org_phone.clear();
		}
	}

    /**
     * Orders Content_body entries by key, ignoring case; a null key on either side sorts the first
     * argument first.
     */
    public class ContentComparator implements Comparator<Object> {
        private ContentComparator() {
        }

        public int compare(Object richObject, Object otherRichObject) {
            String key1 = ((Content_body) richObject).getKey();
            String key2 = ((Content_body) otherRichObject).getKey();

            if (key1 == null || key2 == null) {
                return -1;
            }

            if (key1.compareToIgnoreCase(key2) > 0) {
                return 1;
            }
            if (key1.compareToIgnoreCase(key2) == 0)
                return 0;

            return -1;
        }
    }

    /**
     * Welcome dialog showing the new PIN. The checkbox stores hidepin as "1" or "0", which
     * SetPinnumber reads to skip the balance request on a welcome.
     */
    public class hihiwelcomDialog extends Dialog implements android.view.View.OnClickListener {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.showwelcomhihi);
            WindowManager.LayoutParams lp = getWindow().getAttributes();

            Button loginhihi = (Button) this.findViewById(R.id.wel_hihi_ok);

            loginhihi.setOnClickListener(this);

            TextView txmsg = (TextView) this.findViewById(R.id.welcom_msg_show);
            String str1 = getResources().getString(R.string.hihi_welcomtext1);
            String str2 = getResources().getString(R.string.hihi_welcomtext2);
            txmsg.setText(str1 + Pin + str2);

            CheckBox check = (CheckBox) this.findViewById(R.id.isshowagain);
            Log.d("Dialer", " getHeight:--"+getWindowManager().getDefaultDisplay().getHeight());
            Log.d("Dialer", " getWidth:--"+getWindowManager().getDefaultDisplay().getWidth());

            lp.width =  (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.95);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            Log.d("Dialer", " height:--"+lp.height + " width:"+lp.width);
            getWindow().setAttributes(lp);

            check.setOnCheckedChangeListener(
                    new CheckBox.OnCheckedChangeListener() {
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            String sharename = getResources().getString(R.string.pres_share_name);
                            if (sharename == null) {
                                sharename = "comnet_pres_share";
                            }
                            SharedPreferences sharedPrefserpwd = getSharedPreferences(sharename, MODE_PRIVATE);

                            if (isChecked) {
                                SharedPreferences.Editor editor = sharedPrefserpwd.edit();
                                editor.putString("hidepin", "1");
                                editor.commit();
                            } else {
                                SharedPreferences.Editor editor = sharedPrefserpwd.edit();
                                editor.putString("hidepin", "0");
                                editor.commit();
                            }
                        }
                    });
        }

        public Context context = null;
        public String Pin = "";

        public hihiwelcomDialog(Context context, String pin) {
            super(context);
            this.context = context;
            Pin = pin;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wel_hihi_ok: {
                    this.dismiss();
                    String sharename = getResources().getString(R.string.pres_share_name);
                    if (sharename == null) {
                        sharename = "comnet_pres_share";
                    }
                    SharedPreferences sharedPreferences = getSharedPreferences(sharename, MODE_PRIVATE);
                    String username = sharedPreferences.getString("username", "none");
                    String flag = sharedPreferences.getString("registerd", "0");
                    // OK sends login request 81 only when registerd is "1", then resets it to "0".
                    if (flag != null && flag.equals("1")) {
                        // ask the service to log in the newly registered user
                        String[] str = new String[5];
                        str[0] = getResources().getString(R.string.httpurl_str_othe);
                        str[1] = username;
                        str[3] = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        Log.d("Dialer", "login_hihi_reqpwd login");
                        sendMessageToService(81, str);
                    }
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("registerd", "0");
                    editor.commit();
                }
                break;
                default:
                    this.dismiss();
                    break;
            }


        }
    }

	/**
	 * Call options for a contact; with no number the name is used as the number. Paid, free and
	 * mobile buttons send a dial broadcast with calltype "2", "1" or "3"; the paid button uses the
	 * number as edited in the dialog.
	 */
	public class Call_Process_Dialog extends Dialog implements android.view.View.OnClickListener
	{
		public String name="";
		public String number="";

		public TextView call_process_username=null;
		public EditText call_process_usernumber=null;

		public Call_Process_Dialog(Context context) {
			super(context);
		}

		public Call_Process_Dialog(Context context,String _name,String _number) {
			super(context);
			Log.d("Dialer"," number:--"+_number+" name:"+_name);
			number=_number;
			name=_name;
			if(number==null||number.length()==0){
				number=name;
			}
		}
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			SetShowRecentlyUi(0);
			HaveExistInDB(number);
			setContentView(R.layout.call_process_options);
			if(SipHome.support_hihi==1) {
				setContentView(R.layout.call_process_hihi);
			}

			// Size the dialog relative to the screen
			WindowManager.LayoutParams params = this.getWindow().getAttributes();
			// The size is 90% of screen width and 67% of height: a 720 by 1280 screen gives 648 by
			// 857.
			params.height=Dialer.this.getWindowManager().getDefaultDisplay().getHeight()  ;
			params.width = Dialer.this.getWindowManager().getDefaultDisplay().getWidth();
			params.height=(int) (params.height*0.67);
			params.width=(int) (params.width*0.9);
			Log.d("Dialer"," height:--"+params.height+" width:"+params.width);
			this.getWindow().setAttributes(params);
			this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

			call_process_username=(TextView)this.findViewById(R.id.call_process_username);
			call_process_usernumber=(EditText)this.findViewById(R.id.call_process_usernumber);
			call_process_username.setText(name);
			call_process_usernumber.setText("+"+number);

			ImageButton call_process_free_call=(ImageButton)this.findViewById(R.id.call_process_free_call);
			call_process_free_call.setOnClickListener(this);
			ImageButton call_process_paid_call=(ImageButton)this.findViewById(R.id.call_process_paid_call);
			call_process_paid_call.setOnClickListener(this);
			ImageButton call_process_mobile_call=(ImageButton)this.findViewById(R.id.call_process_mobile_call);
			call_process_mobile_call.setOnClickListener(this);
			ImageButton call_process_chat=(ImageButton)this.findViewById(R.id.call_process_chat);
			call_process_chat.setOnClickListener( this);
			ImageButton call_process_call_back=(ImageButton)this.findViewById(R.id.call_process_call_back);
			call_process_call_back.setOnClickListener(this);
			ImageButton call_process_cancel=(ImageButton)this.findViewById(R.id.call_process_cancel);
			call_process_cancel.setOnClickListener( this);
			if(HaveExistInDB(number)==false){
				call_process_free_call.setEnabled(false);
				call_process_chat.setEnabled(false);
			}
			// Chat is disabled while chat_connect is false; free and paid calls are disabled while
			// sip_connect is false.
			if(GetPhoneBook.chat_connect==false){
				call_process_chat.setImageResource(R.drawable.chatdisable);
				call_process_chat.setEnabled(false);
			}

			if(GetPhoneBook.sip_connect==false){
				call_process_paid_call.setImageResource(R.drawable.calldisable);
				call_process_free_call.setImageResource(R.drawable.userdisable);
				call_process_free_call.setEnabled(false);
				call_process_paid_call.setEnabled(false);
			}
		}
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.call_process_free_call:
			{
				Intent intent = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_MAKE_CALL");
				intent.putExtra("number", number);
				intent.putExtra("calltype", "1");
				Dialer.this.sendBroadcast(intent);
				this.dismiss();
			}
			break;
			case R.id.call_process_paid_call:
			{
				Intent intent = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_MAKE_CALL");
				// Reads the edited text, which starts with the "+" added in onCreate unless the
				// user removed it.
				intent.putExtra("number", call_process_usernumber.getText().toString());
				intent.putExtra("calltype", "2");
				Dialer.this.sendBroadcast(intent);
				Log.d("Dialer"," number:--"+number+" name:"+name);
				this.dismiss();
			}
			break;
			case R.id.call_process_mobile_call:
			{
				Intent intent = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_MAKE_CALL");
				intent.putExtra("number", number);
				intent.putExtra("calltype", "3");
				Dialer.this.sendBroadcast(intent);
				this.dismiss();
			}
			break;
			case R.id.call_process_chat:
			{

				Bundle data = new Bundle();
				data.putString("sendname", name);
				data.putString("usernumber", number);
				this.dismiss();
			}
			break;
			case R.id.call_process_call_back:
			{
				Intent intent=new Intent(Dialer.this,callback.class);
				Bundle data = new Bundle();
				data.putString("callback", "true");
				String PRES_SHARE_NAME  = Dialer.this.getResources().getString(R.string.pres_share_name);
				if (PRES_SHARE_NAME == null) 
				{
					PRES_SHARE_NAME = "comnet_pres_share";
				}
				SharedPreferences mPrefs = Dialer.this.getSharedPreferences(PRES_SHARE_NAME, 0);
				data.putString("calling", mPrefs.getString("username", "none"));
				data.putString("called", number);
				intent.putExtras(data);
				Dialer.this.startActivity(intent);
				this.dismiss();
			}
			break;
			case R.id.call_process_cancel:
				this.dismiss();
				break;
			default:
				this.dismiss();
				break;
			}
		}
	};
 
	/**
	 * Picks paid, free or callback for the typed number. Paid and free strip an existing call type
	 * prefix and spaces, add 852 or 886 in front of numbers up to 8 characters, then dial with
	 * 0002 or 0001 through placeCall directly, without the broadcast guard.
	 */
	public class CallTypeDialog extends Dialog {
		private Button btn_vsc_charge_call=null;
		private Button btn_vsc_free_call=null;
		private Button btn_vsc_call_back=null;
		public CallTypeDialog(Context context) {
			super(context);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.calltypeselect);                

			btn_vsc_charge_call=(Button)this.findViewById(R.id.calltypecharechall);
			btn_vsc_charge_call.setText(Dialer.this.getResources().getString(R.string.company_icon1)  +Dialer.this.getResources().getString(R.string.paidcall_call));
			btn_vsc_charge_call.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Strip any call type prefix that is already present
					String accountNumber = digits.getText().toString();
					if((accountNumber.indexOf("0002")==0))
						accountNumber = accountNumber.substring(accountNumber.indexOf("0002")+4);
					if((accountNumber.indexOf("0001")==0))
						accountNumber = accountNumber.substring(accountNumber.indexOf("0001")+4);
					if((accountNumber.indexOf("000-2")==0))
						accountNumber = accountNumber.substring(accountNumber.indexOf("000-2")+5);
					if((accountNumber.indexOf("000-1")==0))
						accountNumber = accountNumber.substring(accountNumber.indexOf("000-1")+5);

					String PRES_SHARE_NAME  = Dialer.this.getResources().getString(R.string.pres_share_name);

					if (PRES_SHARE_NAME == null) 
					{
						PRES_SHARE_NAME = "comnet_pres_share";
					}
					SharedPreferences mPrefs =Dialer.this.getSharedPreferences(PRES_SHARE_NAME, 0);
					String countrycode=mPrefs.getString("countrycode", "none").trim();
					accountNumber=accountNumber.replaceAll(" ", "");
					Log.d("Dialer","countrycode  "+countrycode);
					if((accountNumber.trim().length()<=8)&&(!countrycode.equals("none"))){
						if(countrycode.equals("852"))
							accountNumber=countrycode+accountNumber;
						if(countrycode.equals("886"))
							accountNumber=countrycode+accountNumber;
					}
					if((accountNumber.trim().length()<=11)&&(!countrycode.equals("none"))){
						if(countrycode.equals("86")){
							// numbers for country code 86 are dialed unchanged
						}
					}


					// "91234567" with stored code 852 is dialed as "000285291234567".
					digits.setText("0002" + accountNumber);
					placeCall(0);
					CallTypeDialog.this.dismiss();				
				}
			}
			);


			btn_vsc_free_call =(Button)this.findViewById(R.id.calltypefreecall);
			btn_vsc_free_call.setText(Dialer.this.getResources().getString(R.string.company_icon1)+Dialer.this.getResources().getString(R.string.freecall_call));
			btn_vsc_free_call.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Strip any call type prefix that is already present
					String accountNumber = digits.getText().toString();
					if((accountNumber.indexOf("0002")==0))
						accountNumber = accountNumber.substring(accountNumber.indexOf("0002")+4);
					if((accountNumber.indexOf("0001")==0))
						accountNumber = accountNumber.substring(accountNumber.indexOf("0001")+4);
					if((accountNumber.indexOf("000-2")==0))
						accountNumber = accountNumber.substring(accountNumber.indexOf("000-2")+5);
					if((accountNumber.indexOf("000-1")==0))
						accountNumber = accountNumber.substring(accountNumber.indexOf("000-1")+5);

					String PRES_SHARE_NAME  = Dialer.this.getResources().getString(R.string.pres_share_name);
					if (PRES_SHARE_NAME == null) 
					{
						PRES_SHARE_NAME = "comnet_pres_share";
					}
					SharedPreferences mPrefs =Dialer.this.getSharedPreferences(PRES_SHARE_NAME, 0);
					String countrycode=mPrefs.getString("countrycode", "none").trim();
					Log.d("Dialer","countrycode  "+countrycode);
					accountNumber=accountNumber.replaceAll(" ", "");
					if((accountNumber.length()<=8)&&(!countrycode.equals("none"))){
						if(countrycode.equals("852"))
							accountNumber=countrycode+accountNumber;
						if(countrycode.equals("886"))
							accountNumber=countrycode+accountNumber;
					}
					if((accountNumber.length()<=11)&&(!countrycode.equals("none"))){
						if(countrycode.equals("86")){
							// numbers for country code 86 are dialed unchanged
						}
					}
					digits.setText("0001" + accountNumber);
					placeCall(0);
					CallTypeDialog.this.dismiss();				}
			}
			);


			btn_vsc_call_back=(Button)this.findViewById(R.id.calltypecallback);
			btn_vsc_call_back.setText(Dialer.this.getResources().getString(R.string.company_icon1)+Dialer.this.getResources().getString(R.string.callback_call));

			btn_vsc_call_back.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Callback opens the callback screen with the stored username as caller and
					// the typed digits as callee.
					Intent i = new Intent();
					i.setClass(Dialer.this, callback.class); 
					Bundle data = new Bundle();
					data.putString("callback", "true");
					String PRES_SHARE_NAME  = Dialer.this.getResources().getString(R.string.pres_share_name);
					if (PRES_SHARE_NAME == null) 
					{
						PRES_SHARE_NAME = "comnet_pres_share";
					}
					SharedPreferences mPrefs = Dialer.this.getSharedPreferences(PRES_SHARE_NAME, 0);
					data.putString("calling", mPrefs.getString("username", "none"));
					data.putString("called", digits.getText().toString());
					i.putExtras(data);
					Dialer.this.startActivity(i);
					CallTypeDialog.this.dismiss();
				}
			}
			);

			btn_vsc_free_call =(Button)this.findViewById(R.id.calltypecancel);
			btn_vsc_free_call.setText(Dialer.this.getResources().getString(R.string.cancel_call));
			btn_vsc_free_call.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CallTypeDialog.this.dismiss();				}
			}
			);


		}
	}

	/**
	 * Waits for the SIP service before dialing: while service is null it sleeps one second on its
	 * own looper and reposts a message; once bound it calls placeCall(0).
	 */
	public class WaittoMakeCall extends Handler {
		public WaittoMakeCall() {
			super();
		}
		public WaittoMakeCall(Looper L) {
			super(L);
		}
		@Override
		public void handleMessage(Message msg) {
			Log.d("Dialer", "WaittoMakeCall  handleMessage wait server start");
			if(service ==null){
				// Service not bound yet: retry in a second
				try {
					Thread.sleep(1000);
					Message callmessage = obtainMessage();
					Bundle startBackgroundService = new Bundle();
					startBackgroundService.putInt("start", 1);
					startBackgroundService.putString("getbalhttp", "getbalhttp");
					callmessage.setData(startBackgroundService);
					callmessage.sendToTarget();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			else{
				placeCall(0);
			}
		}
	}

	/**
	 * Binds call log rows to the recent list. Cursor columns used: 0 row id, 1 cached name, 4
	 * duration, 5 date, 7 remote contact, 8 call type. Each bind also installs the row's click,
	 * long-click and details handlers.
	 */
	public class CallLogsCursorAdapter extends ResourceCursorAdapter
	implements View.OnClickListener {
		public CallLogsCursorAdapter(Context context, Cursor cursor) {
			super(context, R.layout.recentlycall_fordialer, cursor);
		}
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			final RecentCallsListItemViews tagView = (RecentCallsListItemViews)view.getTag();
			// Even rows are white and odd rows light grey.
			if ((int)(cursor.getPosition() %2)==0) {
				view.setBackgroundColor(Color.WHITE);
			}
			else{
				view.setBackgroundColor(Color.rgb(208,210,210));
			}
			view.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View view) {
					int _db_index=0;
					// db_index holds the row id as text from the last bind; it is parsed to find
					// the row the popup deletes.
					String db_index=tagView.db_index.getText().toString().trim();
					if (db_index==null){
						_db_index= -1;
					}
					else{
						_db_index=Integer.valueOf(db_index);
					}
					if(_db_index<0){
						return true;
					}
					Dialog CallSessionDelDlg = new CallSessionDel(Dialer.this,_db_index);	
					Window window = CallSessionDelDlg.getWindow();
					int[] l = new int[2];
					// The popup is pinned top-left at the row's position in the window.
					view.getLocationInWindow(l);
					window.setGravity(Gravity.TOP | Gravity.LEFT);
					WindowManager.LayoutParams localLayoutParams = window.getAttributes();
					Log.d("Dialer", "setOnItemLongClickListener x:"+l[0]+" Y:"+l[1]);
					localLayoutParams.x = l[0];
					localLayoutParams.y = l[1];
					window.setAttributes(localLayoutParams);
					CallSessionDelDlg.show();

					return true;
				}
			}
					);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag set in newView gives the row's text views; a row without one ignores
					// the click.
					final RecentCallsListItemViews tagView = (RecentCallsListItemViews)v.getTag();
					if(tagView==null){
						return;
					}
					String username = tagView.line1View.getText().toString().trim();
					String Outcallnum=tagView.numberView.getText().toString().trim();
					Log.d("Dialer","OnClickListener :username:"+  username+ " Outcallnum:"+Outcallnum);
					// Ignore repeated clicks within 800 ms
					if(System.currentTimeMillis()-frist_press<800){	
						return;
					}
					frist_press=System.currentTimeMillis();
					// A row without a contact name leaves the second line blank and shows its
					// number on the first line.
					make_call(Outcallnum.length() > 0 ? Outcallnum : username);
				}
			});

			// Call type 2 is labelled outgoing in the details screen and any other type incoming.
			final int type = cursor.getInt(8) ;
			tagView.show_details.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String username = tagView.line1View.getText().toString().trim();
					String Outcallnum=tagView.numberView.getText().toString().trim();
					String datetime=tagView.dateView.getText().toString().trim();
					String call_dution=tagView.call_dution.getText().toString().trim();
					Intent    intent=new Intent(Dialer.this,briefint.class);
					intent.putExtra("username", username);
					intent.putExtra("Outcallnum", Outcallnum);
					intent.putExtra("datetime", datetime);
					intent.putExtra("call_dution", call_dution);
					if(type==2)
						intent.putExtra("calltype", getResources().getString(R.string.calltype_Ougoing));
					else
						intent.putExtra("calltype", getResources().getString(R.string.calltype_incoming));

					startActivity(intent);
					Log.d("Dialer"," True onClick..."+ v);

				}
			});


			String plain_number = cursor.getString(7);

			String cachedName = cursor.getString(1);
			Log.d("Dialer", "number  " +plain_number);
			Log.d("Dialer", "cachedName  " +cachedName);
			if(plain_number==null)
				plain_number="";
			Log.d("Dialer", "remoteContact  " +plain_number);

			tagView.call_type_txt .setClickable(false);
			// The sip:0002 and sip:0001 tags mark paid and free calls; other entries hide the
			// label. The tags are then removed so the number reads without them.
			if(plain_number.indexOf("sip:0002")>=0)
			{
				tagView.call_type_txt.setVisibility(View.VISIBLE);
				tagView.call_type_txt .setText("Paid");		
			}
			else if(plain_number.indexOf("sip:0001")>=0)
			{
				tagView.call_type_txt.setVisibility(View.VISIBLE);
				tagView.call_type_txt .setText("Free");	
			}else
			{
				tagView.call_type_txt .setText("call");  
				tagView.call_type_txt.setVisibility(View.INVISIBLE);
			}
			plain_number=plain_number.replaceAll("sip:0002","sip:");
			plain_number=plain_number.replaceAll("sip:0001","sip:");


			// Take the user part between "<sip:" and "@"
			String PhoneNumbaer;
			// "<sip:000285291234567@host>" yields "85291234567": tag removed, then the part
			// between "<sip:" and "@".
			int locationOfAt= plain_number.indexOf("<sip:", 0);
			if (locationOfAt>=0){
				int endAt = plain_number.indexOf("@", locationOfAt);
				PhoneNumbaer= endAt >= 0 ? plain_number.substring(locationOfAt+5, endAt) : plain_number;
			}
			else{
				PhoneNumbaer=plain_number;
			}
			PhoneNumbaer=PhoneNumbaer==null?"":PhoneNumbaer;
			PhoneNumbaer=PhoneNumbaer.replaceAll("\\+","");
			// Without a cached name, the sip URI pattern takes the user part (group 2) or else the
			// display part (group 1); an unparsable value is used as is.
			if (TextUtils.isEmpty(cachedName)) 
			{
				Pattern p = Pattern.compile("^(?:\")?([^<\"]*)(?:\")?[ ]*(?:<)?sip(?:s)?:([^@]*)@[^>]*(?:>)?");
				Matcher m = p.matcher(plain_number);
				if (m.matches()) {
					// we parsed a complete sip uri so get username
					if (!TextUtils.isEmpty(m.group(2))) {
						cachedName= m.group(2);
					} else  if (!TextUtils.isEmpty(m.group(1))) {
						// in fact, it was a phone number, so get it
						cachedName= m.group(1);
					}
					else{
						cachedName =plain_number;	
					}
				} else { // not a sip uri so one cannot parse anything
					cachedName= plain_number;
				}
				
			}
			Log.d("Dialer","phoneNumber  "+PhoneNumbaer+" remoteContact:"+cachedName);
			// A name that is empty or equal to the number is looked up in the phone book, and with
			// no hit the number becomes the name. When name and number match, the second line is
			// left blank, which the row click handler relies on.
			if((cachedName==null||cachedName.length()==0)||(cachedName.equalsIgnoreCase(PhoneNumbaer))){
				cachedName=GetPhoneBook.GetuernameBynumber(PhoneNumbaer);
			}
			if(cachedName==null)
				cachedName=PhoneNumbaer;
			Log.d("Dialer","phoneNumber2  "+PhoneNumbaer+" remoteContact2:"+cachedName);
			tagView.line1View.setText(cachedName);
			if(!PhoneNumbaer.equalsIgnoreCase(cachedName)){
				tagView.numberView.setText(PhoneNumbaer);
			}
			else{
				tagView.numberView.setText("");
			}
			long date = cursor.getLong(5);
			long dution = cursor.getLong(4);
			int index = cursor.getInt(0);
			tagView.db_index.setText(""+index);
			// Durations show as mm:ss with no hour field: 125 s gives "02:05" and 3725 s gives
			// "62:05". A zero duration, or support_hihi other than 0, hides it.
			if((dution>0)&&SipHome.support_hihi==0){
				long sec = (dution % 60l) ;
				long min =  (dution / 60) ;
				String secString = sec+"";
				String minString = min+"";
				if(sec ==0)
				{
					secString ="00";
				}
				else if(sec <10){
					secString ="0"+secString;
				}
				if(min ==0){
					minString="00";
				}
				else if(min<10){
					minString ="0"+minString;
				}
				tagView.call_dution.setVisibility(View.VISIBLE);
				tagView.call_dution.setText(minString+":"+secString);
			}
			else{
				tagView.call_dution.setVisibility(View.INVISIBLE);
			}
			DateUtils.formatDateRange(Dialer.this, date, date, 81);
			Date d=new Date(date);
			String dateTime=formatter_show.format(d);
			tagView.dateView.setText(dateTime);
			// Set the icon

			switch (type) {
			// Type 1 is incoming, 2 outgoing (connected icon when the duration is positive), 3
			// missed in red. Other types keep the colors and icon the reused view last had.
			case 1:
			{
				tagView.line1View.setTextColor(Color.BLACK);
				tagView.numberView.setTextColor(Color.BLACK);
				tagView.dateView.setTextColor(Color.BLACK);
				tagView.iconView.setImageDrawable(drawableIncoming);
			}

			break;

			case 2:
			{
				tagView.line1View.setTextColor(Color.BLACK);
				tagView.numberView.setTextColor(Color.BLACK);
				tagView.dateView.setTextColor(Color.BLACK);

				// The call connected and lasted some positive length of time.
				if(dution>0){
					tagView.iconView.setImageDrawable(drawableOutgoingConnect);
				}else{
					// The call was never connected and the length is therefore 0.
					tagView.iconView.setImageDrawable(drawableOutgoing);

				}
			}
			break;

			case 3:
				tagView.line1View.setTextColor(Color.RED);
				tagView.numberView.setTextColor(Color.RED);
				tagView.dateView.setTextColor(Color.RED);
				tagView.iconView.setImageDrawable(drawableMissed);
				break;
			}

		}

		/**
		 * The holder is created once per inflated row and stored as its tag; bindView reads it
		 * back.
		 */
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = super.newView(context, cursor, parent);

			RecentCallsListItemViews views = new RecentCallsListItemViews();
			views.user_icon = (ImageView) view.findViewById(R.id.user_icon);
			views.line1View = (TextView) view.findViewById(R.id.line1);
			views.numberView = (TextView) view.findViewById(R.id.number);
			views.dateView = (TextView) view.findViewById(R.id.date);
			views.iconView = (ImageView) view.findViewById(R.id.call_type_icon);
			views.call_type_txt= (Button) view.findViewById(R.id.call_type_txt);
			views.call_dution= (TextView) view.findViewById(R.id.call_dution);
			views.show_details= (ImageButton ) view.findViewById(R.id.show_details);
			views.db_index= (TextView  ) view.findViewById(R.id.db_index);
			view.setTag(views);
			return view;
		}

		/**
		 * Starts this screen again with the number from the view's String tag, cut to the part
		 * between "<sip:" and "@" when present; onCreate puts it in the dial field.
		 */
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			intent.setClass(Dialer.this, Dialer.class); 
			Bundle data = new Bundle();
			String username = ((String)view.getTag());
			int locationOfAt = username.indexOf("<sip:", 0);
			if (locationOfAt>=0){
				int locationOfEnd=username.indexOf("@", locationOfAt);
				username= username.substring(locationOfAt+5,locationOfEnd);
			}
			data.putString("CallFromPhoneBook", "yes");
			data.putString("usernumber", username);
			intent.putExtras(data);
			Dialer.this.startActivity(intent);
		}
	}


	/**
	 * ViewHolder class for an item in the call history list.
	 */
	public static final class RecentCallsListItemViews {
		/** Top line of text */
		public TextView line1View;
		/** Lower line of text */
		public TextView numberView;
		/** Call type button */
		public Button call_type_txt;
		/** Call duration */
		public TextView call_dution;
		/**
		 * Button that opens the call details screen.
		 */
		public ImageButton show_details;
		/** Call type icon */
		public ImageView iconView;
		/** Date when the call occurred */
		public TextView dateView;
		/** user_icon */
		public ImageView user_icon;

		/**
		 * Holds the database row id as text for the long-click delete.
		 */
		public TextView db_index;
	}

	/**
	 * Row views of contact_item used by phonebookmatchSimpleAdapter.
	 */
	public static class ViewHolder { // 自定义控件集合

		public ImageView title_icon;

		public TextView username;

		public ImageView index_icon;

		public TextView phonenumber;

	}
	
	// 自定义个性化simpleAdapter
	public class phonebookmatchSimpleAdapter extends SimpleAdapter {
		public Context mcontext;

		public phonebookmatchSimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {

			super(context, data, resource, from, to);

			mcontext = context;
		}

		/**
		 * Reuses the holder stored on recycled views. Rows whose number is "del" are drawn as
		 * clickable grey headers with the name only; other rows need an Integer contactIcon
		 * resource and show name and number.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;

			View view = convertView;

			if (view == null) { // 如果为空

				view = LayoutInflater.from(mcontext).inflate( // 初始化控件集合

						R.layout.contact_item, null);

				holder = new ViewHolder();

				holder.title_icon = (ImageView) view
						.findViewById(R.id.contactIcon);

				holder.username = (TextView) view.findViewById(R.id.name);

				holder.phonenumber = (TextView) view
						.findViewById(R.id.phonenumber);

				holder.index_icon = (ImageView) view
						.findViewById(R.id.operate_option);

				view.setTag(holder); // 绑定ViewHolder对象
			} else {
				holder = (ViewHolder) view.getTag(); // 取出ViewHolder对象
			}

			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) getItem(position);

			String tmpNum = (String) map.get("number");
			// "del" rows are drawn as clickable section headers
			if (tmpNum.equalsIgnoreCase("del")) {
				view.setClickable(true);

				holder.username.setTextColor(0xffffffff);
				view.setBackgroundColor(Color.rgb(177, 187, 195));
				holder.title_icon.setBackgroundColor(0x00ffffff);

				holder.index_icon.setBackgroundColor(0x00ffffff);

				holder.username.setText((String) map.get("name"));
				holder.phonenumber.setVisibility(View.GONE);
				holder.title_icon.setVisibility(View.GONE);

				Log.d("phonebookmatchSimpleAdapter",
						"phonebookmatchSimpleAdapter:" + tmpNum
								+ "  phonebookmatchSimpleAdapter:" + position
								+ "");
			} else {
				view.setClickable(false);

				holder.username.setTextColor(0xff000000);
				view.setBackgroundColor(Color.rgb(192, 192, 192));
				holder.title_icon
						.setBackgroundResource((Integer) map.get("contactIcon"));
				holder.username.setText((String) map.get("name"));
				holder.phonenumber.setText((String) map.get("number"));
				holder.phonenumber.setVisibility(View.VISIBLE);
				holder.title_icon.setVisibility(View.VISIBLE);

			}

			return view;
		}
	}

	/**
	 * Balance polling loop on its own thread. Each message either stops the loop (havegetbalance
	 * 0), waits 10 minutes and reposts while the app is in the background, or sends request 1 and
	 * reposts after 3 minutes. The bundle only carries a counter; the handler ignores message
	 * content.
	 */
	public class GetBalanceHandander extends Handler {

		/**
		 * Counter starting at 50, incremented on each repost and used only in the bundle.
		 */
		private int i = 50;

		public GetBalanceHandander() {

		}

		public GetBalanceHandander(Looper l) {
			super(l);
		}

		public void handleMessage(Message msg) {
			if (havegetbalance == 0) {
				Log.d("Dialer", " havegetbalance:" + havegetbalance);
				return;
			}

			// while in the background, wait 10 minutes and reschedule
			if (GetPhoneBook.isRunningForeground(Dialer.this) == false) {
				try {
					Thread.sleep(600000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Bundle b = new Bundle();
				b.putInt("age1", ++i);
				b.putString("name1", "duchangqing" + i);
				Message msg2 = this.obtainMessage();
				msg2.setData(b);
				msg2.sendToTarget();
				return;
			}

			String[] para = new String[5];
			para[0] = getResources().getString(R.string.httpurl_str);
			String user_name = prefsWrapper
					.getPreferenceStringValue("username");
			String PresShareName = getResources().getString(
					R.string.pres_share_name);
			if (PresShareName == null) {
				PresShareName = "comnet_pres_share";
			}
			SharedPreferences preferences = ((Context) Dialer.this)
					.getSharedPreferences(PresShareName, 0);
			Log.d("Dialer", "GetBalanceHandander username :"
					+ preferences.getString("username", "none"));
			user_name = preferences.getString("username", "none");
			para[1] = user_name;
			para[2] = preferences.getString("password", "");

			// Sent only with a stored username and pinnoregister at 0; the loop continues either
			// way.
			if (!user_name.equalsIgnoreCase("none") && pinnoregister == 0) {
				sendMessageToService(1, para);
			}

			Message msg2 = this.obtainMessage();

			String Balancestr = getResources().getString(R.string.balance_leble);
			final TextView toplableAcounttext = (TextView) findViewById(R.id.acountBalance);
			String getbalstring = toplableAcounttext.getText().toString();

			try {

				Log.d("Dialer",
						"GetBalanceHandander sleeptime :180000 getbalstring:"
								+ getbalstring + " Balancestr:" + Balancestr
								+ " getbalstring().getbalstring.length():"
								+ getbalstring.length() + " Balancestr.length():"
								+ Balancestr.length());
				Thread.sleep(180000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// reschedule the next balance request
			Bundle b = new Bundle();
			b.putInt("age1", ++i);
			b.putString("name1", "duchangqing" + i);
			msg2.setData(b);
			msg2.sendToTarget();

		}

	}

	/**
	 * Handles replies from the HTTP service on the main thread. Only what 4 is processed; the
	 * requestid field picks the branch, and an errorcode other than "000" makes 22 show the error
	 * dialog and makes 7 and 33 stop.
	 */
	public class httpClientHandler_dailer extends Handler {

		public void handleMessage(Message msg) {
			Log.d("Dialer", "IncomingHandler testhttp **************");

			switch (msg.what) {
			case 4:

				Log.d("Dialer", "testhttp getresult result    Balance $"
						+ msg.getData().getString("balance") + "  Charge $"
						+ msg.getData().getString("charge") + "  Min.Rate-"
						+ msg.getData().getString("rate") + " pbupdate :"
						+ msg.getData().getString("pbupdate")
						+ "  AreaName-" + msg.getData().getString("areacode")
						+ "  MaxTalkTime-" + msg.getData().getString("min")
						+ "  ErrorCode-" + msg.getData().getString("errorcode")
						+ "  NewAccount-" + msg.getData().getString("newAccount")
						+ "  Phone-" + msg.getData().getString("phone")
						+ "  Requested Pin-" + msg.getData().getString("pin"));

				String ErrorCodes = msg.getData().getString("errorcode");
				String requestid = msg.getData().getString("requestid");
				Log.d("Dialer", "handleMessage result is ErrorCode:" + ErrorCodes
						+ " requestid:" + requestid);

				// requestid "1" updates the PIN label and balance, requests the contact list when
				// pbupdate is "1", and stops; other ids pass on to the checks below, where at most
				// one matches.
				if (!msg.getData().getString("requestid").equals("1")) {

				} else {
					String pincode = msg.getData().getString("pin");
					if (pincode != null) {

						int pinlen = pincode.length();
						TextView mkptorpintext = (TextView) findViewById(R.id.acct_status_show_chat);
						
						if (pinlen > 0) {
								

								String pinshowstr = "";

								pinshowstr = "Pin:";
								// PINs over 8 characters show the first 8 plus "****".
								if (pinlen > 8) {
									pinshowstr = pinshowstr
											+ pincode.substring(0, 8) + "****";
								} else {
									pinshowstr = pinshowstr + pincode;
								}

								mkptorpintext.setText(pinshowstr);
								
						} else {
							mkptorpintext.setText("");
						}
					}

					String Balancestr = getResources().getString(
							R.string.balance_leble);
					final TextView toplableAcounttext = (TextView) findViewById(R.id.acountBalance);
					toplableAcounttext.setText(Balancestr
							+ msg.getData().getString("balance"));

					Log.d("Dialer", "handleMessage result is ErrorCode 123:"
							+ ErrorCodes + " requestid:" + requestid);

					// phonebook changed on the server: request the contact list
					if (msg.getData().getString("pbupdate").equals("1"))
					{
						String PresShareName = getResources().getString(
								R.string.pres_share_name);
						 if(PresShareName == null){PresShareName = "comnet_pres_share";}
						 SharedPreferences preferences =  ((Context)Dialer.this).getSharedPreferences(PresShareName,0);
						  Log.d("Dialer", "GetContactList username :" +  preferences.getString("username", "none"));
						  String user_name = preferences.getString("username", "none");
						  if(user_name != "none")
						  {  
							    String[] para = new String[5];
								para[0] = getResources().getString(R.string.httpurl_str);
								 para [1]= user_name;
								 Log.d("Dialer", "handleMessage send contactlist to 33 server ");
							sendMessageToService(
									33, para);}
						// The charge label is reset when the phone book update is requested.
						String chargestr = getResources().getString(
								R.string.charge_leble);
						TextView toplableChargetext = (TextView) findViewById(R.id.lastCallCharge);
						toplableChargetext.setText(chargestr);
					}
					Log.d("Dialer", "handleMessage send showmappin  :"
							+ showmappin + " SipHome.support_hihi:"
							+ SipHome.support_hihi);

					break;
				}

				// requestid "22": a failing errorcode opens the error dialog with that code;
				// otherwise charge and balance are shown, a returned PIN is stored as PINnumber
				// and displayed, and the welcome dialog opens.
				if (msg.getData().getString("requestid").equals("22")) {

					if (!ErrorCodes.equals("000")) // login error
					{ // pop up box to remind user

						LoginErrorshowDialog LoginErrorshowDialog = new LoginErrorshowDialog(
								Dialer.this, ErrorCodes, 22);
						Window window = LoginErrorshowDialog.getWindow();

						LoginErrorshowDialog.setCanceledOnTouchOutside(false);
						window.setWindowAnimations(R.style.updowntylelogin); // animation
						LoginErrorshowDialog.show();

						break;
					}
					String chargestr = getResources().getString(
							R.string.charge_leble);
					final TextView toplableChargetext = (TextView) findViewById(R.id.lastCallCharge);
					toplableChargetext.setText(chargestr
							+ msg.getData().getString("charge"));

					String Balancestr = getResources().getString(
							R.string.balance_leble);
					final TextView toplableBalancetext = (TextView) findViewById(R.id.acountBalance);
					// An empty balance leaves the balance label and sets the charge label to "0"
					// instead.
					if (msg.getData().getString("balance").length() > 0) {
						toplableBalancetext.setText(Balancestr
								+ msg.getData().getString("balance"));
					} else {
						toplableChargetext.setText(chargestr + "0");

					}

					// store the PIN in the shared preferences
					final TextView pwdtxt = (TextView) findViewById(R.id.acct_status_show_chat);
					pwdtxt.setTextSize(20);
					String pinshowstr = "";
					String PresShareName = Dialer.this.getResources().getString(
							R.string.pres_share_name);
					if (PresShareName == null) {
						PresShareName = "comnet_pres_share";
					}
					final SharedPreferences preferences = getSharedPreferences(
							PresShareName, Context.MODE_PRIVATE);
					int pinlen = 0;
					String pincode = msg.getData().getString("pin");

					final SharedPreferences.Editor editor = preferences.edit();
					if (pincode != null && pincode.length() > 0) {
						editor.putString("PINnumber",
								msg.getData().getString("pin"));

					}
					editor.commit();
					pinlen = pincode == null ? 0 : pincode.length();
					if (pinlen > 0) {

						pinshowstr = "Pin:";
						// Here a PIN over 8 characters keeps its first seven characters plus
						// "****": "1234567890" shows as "Pin:1234567****".
						if (pinlen > 8) {
							pinshowstr = pinshowstr
									+ pincode.substring(0, 7) + "****";
						} else {
							pinshowstr = pinshowstr + pincode;
						}

						pwdtxt.setText(pinshowstr);
						if (pincode != null && pincode.length() > 0) {
							hihiwelcomDialog hihiwelcomDialog = new hihiwelcomDialog(
									Dialer.this, pincode);
							Window window = hihiwelcomDialog.getWindow();

							hihiwelcomDialog.setCanceledOnTouchOutside(false);
							window.setWindowAnimations(R.style.updowntylelogin); // animation
							hihiwelcomDialog.show();

						}

					} else {
						pwdtxt.setText(pinshowstr);

					}

				}

				// requestid "7" updates the charge and balance labels in the same way as 22 when
				// errorcode is "000".
				if (msg.getData().getString("requestid").equals("7")) {

					// ----procedure for bad errorcode
					if (!ErrorCodes.equals("000")) {
						break;
					}

					String chargestr = getResources().getString(
							R.string.charge_leble);
					final TextView toplableChargetext = (TextView) findViewById(R.id.lastCallCharge);
					toplableChargetext.setText(chargestr
							+ msg.getData().getString("charge"));

					String Balancestr = getResources().getString(
							R.string.balance_leble);
					final TextView toplableBalancetext = (TextView) findViewById(R.id.acountBalance);
					if (msg.getData().getString("balance").length() > 0) {
						toplableBalancetext.setText(Balancestr
								+ msg.getData().getString("balance"));
					} else {
						toplableChargetext.setText(chargestr + "0");

					}

				}

				// requestid "33" carries comma-separated numbers; each becomes a contact row named
				// from the phone book or by the number itself, so "85291234567,85298765432"
				// inserts two rows.
				if (msg.getData().getString("requestid").equals("33")) {

					// ----procedure for bad errorcode
					if (!ErrorCodes.equals("000")) {
						break;
					}

					String strPhoneN = msg.getData().getString("phone");
					if ((strPhoneN == null) || (strPhoneN.length() == 0)) 
					{
						break;
					}
					
							
					//-1". build database instance
					DBAdapter mydatabase;
					mydatabase = new DBAdapter(Dialer.this);

					// ---open the database---
					try
					{
					   mydatabase.open();
					} catch (SQLException e) {
						Log.e("Dialer", "database SQLException  ....:" +  e.getMessage());
						break;
					} 

					
					//-2". analyze the strPhoneN;
					Log.d("Dialer", "PhoneN:" + strPhoneN);

					String[] phoneNum = strPhoneN.split(",");
					for(int i=0; i<phoneNum.length; i++)
					{
						Log.d("Dialer", "--" + phoneNum[i]);
						System.out.println("--" + phoneNum[i]);
						
						contactbody cont = new contactbody(); 
						
						String username = GetPhoneBook.GetuernameBynumber(phoneNum[i]);
						if(username != null)
						{
							cont.SetUsername(username);
						}
						else
						{
							cont.SetUsername(phoneNum[i]);
						}
						
						Log.d("Dialer", "username:" + username + " number:" + phoneNum[i]);
						cont.SetUserNumber(phoneNum[i]);
						
						//-3". write phoneNum to database one by one
						mydatabase.insertContact(cont);
					}
					
					 //-4". end write and close database
					mydatabase.close();
					
					Log.d("Dialer", "phone:" + msg.getData().getString("phone"));

				}
				// All requestid branches of what 4 end here.
				break;

			default:
				super.handleMessage(msg);
				break;
			}

		}
	}
}
