package com.DrateRex.ui;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Messenger;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.DrateRex.api.ISipConfiguration;
import com.DrateRex.api.ISipService;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.utils.DialingFeedback;
import com.DrateRex.utils.PreferencesProviderWrapper;
import com.DrateRex.utils.PreferencesWrapper;
import com.DrateRex.utils.SyncImageLoader;
import com.DrateRex.widgets.AccountChooserButton;
import com.DrateRex.widgets.Dialpad;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Dialer extends Activity implements View.OnClickListener, View.OnLongClickListener,
		Dialpad.OnDialKeyListener, TextWatcher, Dialpad.OnDialTouchListener {
	private final String THIS_FILE;
	/**
	 * Menu ids are offsets from Menu.FIRST so none of them equals Menu.NONE (0), which means no
	 * id. Several offsets here share a value, so items added to the same menu need distinct ids.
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
	private static final int REQUEST_EDIT_DISTRIBUTION_ACCOUNT = 0;

	public static TextView getuserBal;
	public static int is_contact_load = 0;

	public static int pinnoregister;

	public static AccountChooserButton accountChooserButton;
	private Dialpad dialPad;
	private EditText digits;
	private LinearLayout digitsWrapper;
	private DialingFeedback dialFeedback;
	private PreferencesWrapper prefsWrapper;

	public final Messenger httpdailerMessenger;
	public Messenger mService_http_dailer = null;
	public AutoCompleteTextView dail_conutrycode;
	private Drawable drawableIncoming, drawableOutgoing,
			drawableOutgoingConnect, drawableMissed;
	public boolean sip_registered;
	public int sendphone;
	public static ImageButton dialButton;
	public static LinearLayout dialPad_liner;
	public static TextView acc_status_Text;
	public boolean mhttpgetIsBound;
	/**
	 * With hh as a 12-hour field, the trailing a (AM/PM marker) is what tells morning from
	 * evening. SimpleDateFormat is not thread-safe, so keep calls to this formatter on one thread.
	 */
	private DateFormat formatter_show = new SimpleDateFormat(
			"dd/MM/yy hh:mm a");
	private ISipService service;
	private ISipConfiguration configurationService;
	private ImageButton deleteButton;
	private ImageButton deletenumber;
	private Activity contextToBindTo;
	private int[] buttonsToAttach;
	private DBAdapter databasecalllog;
	private TimerTask mTimerTask_sendoptions;
	private Timer mTimer_sendoptions;
	public GetBalanceHandander HttpBalHandler;
	public static ImageButton numbermatch_start_btm;
	public static ImageButton numbermatch_ok_btm;
	public static ImageButton showdailpad_start_btm;
	public static ImageButton showdailpad_ok_btm;
	public SyncImageLoader syncImageLoader;
	private PreferencesProviderWrapper ProviderWrappe;
	private ServiceConnection connection;
	private ServiceConnection configurationConnection;
	private ServiceConnection mConnection_dailer_http;
	/**
	 * These are the what codes for messages sent through the Messenger fields. Any peer that
	 * handles them must use the same numbers.
	 */
	public static final int MSG_REGISTER_CLIENT = 1;
	public static final int MSG_UNREGISTER_CLIENT = 2;
	public static final int MSG_SET_INT_VALUE = 3;
	public static final int MSG_SET_STRING_VALUE = 4;
	/**
	 * This is the Bundle key that carries the message payload alongside MSG_SET_STRING_VALUE and
	 * MSG_SET_INT_VALUE.
	 */
	public static final String MESSAGE_KEY_ONE = "msg";
	public int showmappin;
	public int havegetbalance;
	public static final int PARAMS_MENU = Menu.FIRST + 2;
	public String countrycode_g;
	public String countrycode_bk;
	/**
	 * Request codes tell results apart in onActivityResult. This one sits at 999, away from the 0
	 * used by REQUEST_EDIT_DISTRIBUTION_ACCOUNT.
	 */
	private static final int REQUEST_GET_COUNTRYCODE = 999;
	private Handler mHandler;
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
	private long frist_press;
	private long frist_call;
	private boolean use_frist_match;
	private BroadcastReceiver call_disconnect_status;
	private BroadcastReceiver registrationStateReceiver_change;
	private long frist_press_call;
	private BroadcastReceiver xmpp_chat_make_call;
	private BroadcastReceiver CallhungupGetCharge;
	private BroadcastReceiver sip_close_stack_Receiver;
	private BroadcastReceiver xmpp_chat_status_Receiver;
	public static final int MENU_ITEM_DELETE_CALL = Menu.FIRST;
	public static final int MENU_ITEM_DELETE_ALL = Menu.FIRST + 1;
	private ImageButton Imagbtb_chatstatus;
	private static final String NUMBER = "number";
	private static final String NAME = "name";
	private static final String SORT_KEY = "sort_key";
	public static final int XMPP_CHAR = Menu.FIRST + 9;
	private boolean isTablet;
	private boolean g_isChanging;
	private boolean isDigit;
	private AsyncQueryHandler asyncQuery;
	private ListAdapter adapter;
	public ArrayList<HashMap<String, Object>> listItem_match_contact;
	public List<Content_body> list_tmp;
	public float f_touch_x;
	public float f_touch_y;
	public Context g_aContext;
	public SyncImageLoader.OnImageLoadListener imageLoadListener;
	public AbsListView.OnScrollListener onScrollListener;

	/**
	 * 联系人缓存对象，保存用户名和电话号码
	 */
	public class Content_body {
		public String username;
		public String phonenumber;

		/**
		 * Only the name and number are kept; the two picture ids are accepted but dropped, so
		 * callers cannot read them back from this object.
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
			// Two contacts with the same username share one key, and a null username gives a null
			// key.
			return this.username;
		}
	}




}
