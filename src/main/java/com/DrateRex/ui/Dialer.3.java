package com.DrateRex.ui;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.DrateRex.R;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.utils.DialingFeedback;
import com.DrateRex.utils.Log;
import com.DrateRex.utils.PreferencesProviderWrapper;
import com.DrateRex.utils.PreferencesWrapper;
import com.DrateRex.utils.SyncImageLoader;
import com.DrateRex.utils.httpgetdataserver;
import com.DrateRex.widgets.Dialpad;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dialer screen: dial pad, country code selection, recent calls and contact number matching.
 */
public class Dialer extends Activity implements View.OnClickListener, View.OnLongClickListener, Dialpad.OnDialKeyListener, TextWatcher, Dialpad.OnDialTouchListener {

	public static LinearLayout dialPad_liner ; 
	public static TextView acc_status_Text;

	public static ImageButton showdailpad_ok_btm = null;
	public static ImageButton showdailpad_start_btm = null;
	public static ImageButton numbermatch_ok_btm = null;
	public static ImageButton numbermatch_start_btm = null;

	public ListView recently_list_view ;
	public ListView numbermatch_list_view;
	
	
	private PreferencesWrapper prefsWrapper;
	private PreferencesProviderWrapper ProviderWrappe;

	private DialingFeedback dialFeedback;


    private EditText digits ; 
    public AutoCompleteTextView dail_conutrycode ;
	private Drawable drawableIncoming;
	private Drawable drawableOutgoing;
	private Drawable drawableOutgoingConnect;
	private Drawable drawableMissed;

	public LinearLayout numbermatch_Linear;
	public LinearLayout recentlycall_Linear;

	public FrameLayout recentlycall_title;
	public FrameLayout numbermatch_title;
	
	public TextView numbermatch_number;
	
	public RelativeLayout numbermatch_showdailpad;
	public RelativeLayout LinerLayout_showdailpad;
	
	public SyncImageLoader syncImageLoader;

	private long frist_press;
	
	private ListAdapter adapter;
	
	private AsyncQueryHandler asyncQuery; 

	public String countrycode_g;
	public String countrycode_bk;
	private Handler mHandler;


	private BroadcastReceiver call_disconnect_status;
	private BroadcastReceiver registrationStateReceiver_change;
	private BroadcastReceiver xmpp_chat_make_call;
	private BroadcastReceiver CallhungupGetCharge;
	private BroadcastReceiver sip_close_stack_Receiver;
	private BroadcastReceiver xmpp_chat_status_Receiver;


	private ServiceConnection connection = null ;
	private ServiceConnection mConnection_dailer_http = null ;
	private Activity contextToBindTo;
	public boolean mhttpgetIsBound;
	public Messenger mService_http_dailer = null;
	public final Messenger httpdailerMessenger;

	public void doBindhttpgetService() {
				Log.d ( "Dialer"  , "doBindhttpgetService httpgetdataserver.class");
				// Bound through the application context, so the binding is not tied to this
				// activity's window. mhttpgetIsBound holds bindService's return value.
				mhttpgetIsBound = this.getApplicationContext().bindService(new Intent(this, httpgetdataserver.class), mConnection_dailer_http, Context.BIND_AUTO_CREATE);
		}

	public void doUnbindhttpgetService() {
			Log.d ( "Dialer"  , "doUnbindhttpgetService httpgetdataserver.class");
		 if (mhttpgetIsBound) {
		        // If we have received the service, and hence registered with it, then now is the time to unregister.
		        if (mService_http_dailer != null) {
		            try {
		                // Message what 2 carries replyTo so the service can drop this messenger.
		                // It is sent only when bound and the service messenger is known.
		                Message msg = Message.obtain(null, 2);
		                msg.replyTo = httpdailerMessenger;
		                mService_http_dailer.send(msg);
		                if (mConnection_dailer_http != null) {
		                	mConnection_dailer_http = null;
		                }
		            } catch (RemoteException e) {
		                // There is nothing special we need to do if the service has crashed.
		            }
		        }
		        // Cleared even when the send failed, so later sends are skipped.
		        mhttpgetIsBound = false;
	 	} 
	}

	private void sendMessageToService(int COUNTRY_CODE_GET, String[] message ) {
		if (mhttpgetIsBound) {
	        if (mService_http_dailer != null) {
	            try {
	            	Log.d ( "Dialer"  , "sendMessageToService httpgetdataserver.class type:" +COUNTRY_CODE_GET);
	            	// Message what 3, with the request type in arg1 and the string array in obj.
	            	// Nothing is sent, and nothing is reported, when not bound or not yet
	            	// connected.
	            	Message msg = Message.obtain(null, 3, COUNTRY_CODE_GET, 0, message );
	            	msg.replyTo = httpdailerMessenger;
	            	mService_http_dailer.send(msg);
	            } catch (RemoteException e) {
	            }
	        }
	    }
		 
	}

	/**
	 * Returns an explicit copy only when exactly one service resolves the implicit intent. With no
	 * match or several matches it returns null. Recent Android versions refuse implicit intents in
	 * bindService.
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
		

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);  
	    Log.e("Dialer", "onNewIntent  !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!* ");
	  }

	/**
	 * Runs 50 ms later on mHandler, so views and the database opened in onCreate are in place
	 * first.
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
				// Any id other than 1 reloads the code from preferences, and a missing key gives
				// "". With id 1 the caller must already have set countrycode_g.
				if(msgid != 1 ){  countrycode_g =prefs.getString("countrycode", "") ;  } 
				// The field is filled only when it is empty or holds a bare "+", so a code the
				// user has typed is not overwritten here.
				if(dail_conutrycode.getText().toString().equals("+") || dail_conutrycode.getText().length() ==0){
					dail_conutrycode.setText("+" + countrycode_g );
					GetCountry_name();
				}

				
				countrycode_g = countrycode_g.trim();
				// Skips the rest when the trimmed code equals the last one applied, ignoring case.
				// Flag, listeners and name are then set up at most once per distinct code.
				if( countrycode_bk != null && countrycode_bk.equalsIgnoreCase(countrycode_g)) return ;
				dail_conutrycode.setText("+" + countrycode_g);
				countrycode_bk = countrycode_g ;
				
				ImageButton conutrycode_img 		= (ImageButton) findViewById(R.id.conutrycode_img);
				ImageButton conutrycode_cc 		= (ImageButton) findViewById(R.id.conutrycode_cc);
				
				// Flag drawables are named "x" plus the code, for example "x44" for code 44.
				// getIdentifier returns 0 when there is no such drawable, and the previous image
				// is then kept.
				int flag_id = getResources().getIdentifier( "x"  + countrycode_g, "drawable", getPackageName());
				if(flag_id > 0){
					Drawable d = getResources().getDrawable(flag_id);
					if(d  != null){
						conutrycode_img.setImageResource(flag_id);
					}
				}
				
				conutrycode_cc.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent oit2 = new Intent(Dialer.this,CountryCode_name.class);
						// Request code 999 identifies the country picker's result.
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
				 conutrycode_name.setText(GetCountryName(countrycode_g));
			}   
		};
		
		mHandler.postDelayed(mRunnable_test,50);
		
	}
	
	public void GetCountry_name (  ){
  
		  // Country field plus typed digits with every "+" removed, so "+44" and "20" give "4420".
		  // GetCountryName falls back to the country field alone when this longer key has no row.
		  final String countrycode1 = (dail_conutrycode.getText().toString() + digits.getText().toString()).replaceAll("\\+", "");
		  final Message mgg = new Message();
		  
		  final Runnable   mRunnable_test = new Runnable(){
					public void run() {
						
						ImageButton conutrycode_img 		= (ImageButton) findViewById(R.id.conutrycode_img);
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
			// Waits 200 ms before updating the flag and name, so they follow the text after it has
			// changed.
			mHandler.postDelayed(mRunnable_test,200);
			 
	}
		
	
/**
 * Returns the country name for a code, or "" when the database is closed or no row matches. MAN
 * (zh-CN) reads column 4, CAN (zh-HK or zh-TW) reads column 5, and every other locale reads column
 * 1. The result has "---" and apostrophes stripped.
 */
public String   GetCountryName( String countrycode_input)
{
	String LOCAL = Locale.getDefault().getCountry();//获取当前的国家区域设置
	String LOCAL_lang = Locale.getDefault().getLanguage();
	
	String str_names="";
	String lang = "ENG" ;
	// Chinese with a region other than HK, TW or CN stays on ENG.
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
		 // No row for the combined key, so the lookup retries with the country field alone,
		 // without its "+".
		 if(countrycode!= null && countrycode.getCount() == 0){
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
						
			 	 if(lang.equalsIgnoreCase(("MAN"))){  
			 		str_names= mna;
			 		}else{
				 			str_names= cc;
			 	}
			 	 if(lang.equalsIgnoreCase(("CAN"))){str_names= han;} //han
			 	 if(lang.equalsIgnoreCase(("ja"))){str_names= jpa;}
			 	 
			 	 if(str_names != null){
			 		 str_names = str_names.replaceAll("---", "").replaceAll("\'", "");
			 	 }
			 }
	 		if(countrycode!=null){countrycode.close();}
	 }
	return str_names;
}


		private DBAdapter databasecalllog;
		public CallLogsCursorAdapter cad_recently_log;
	
		public ArrayList<HashMap<String, Object>> listItem_match_contact;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.dialer_digit);
			
			
		
			// getParent is non-null only when this activity is embedded in a host activity. The
			// SIP service is then bound through that host.
			if (getParent() != null) {
				contextToBindTo = getParent();
			}
			
			prefsWrapper = new PreferencesWrapper(this);
			ProviderWrappe = new PreferencesProviderWrapper(this);
			// Set to "1" on every creation of this screen.
			ProviderWrappe.setPreferenceStringValue("getbalance", "1");
			dialFeedback = new DialingFeedback(this, false);
		
			registerReceiver(xmpp_chat_make_call, new IntentFilter("com.DrateRex.phone.ACTION_XMPP_CHAT_MAKE_CALL"));
			
			doBindhttpgetService();
			registerReceiver(call_disconnect_status, new IntentFilter ("com.DrateRex.service.ACTION_SIP_CALL_DISCONNECT_STATUS"));
			registerReceiver(registrationStateReceiver_change, new IntentFilter ("com.DrateRex.service.REGISTRATION_CHANGED"));
			registerReceiver(CallhungupGetCharge, new IntentFilter ("com.DrateRex.service.SIP_CALL_DISCONNECT"));
			registerReceiver(xmpp_chat_status_Receiver, new IntentFilter("com.DrateRex.phone.ACTION_XMPP_CHAT_STATUS_HOME"));
			registerReceiver(sip_close_stack_Receiver, new IntentFilter("com.DrateRex.phone.ACTION_CLOSE_SIP_STACK"));
			
			Intent sip_serviceintent = createExplicitFromImplicitIntent(this, new Intent("com.DrateRex.service.SipService"));
			contextToBindTo.bindService(sip_serviceintent, connection , Context.BIND_AUTO_CREATE);
			
			
			
			acc_status_Text = (TextView) this.findViewById(R.id.acct_status_show);

			initView();
			
			if( !this.ProviderWrappe.isValidConnectionForOutgoing() ){
				this.ProviderWrappe.isValidConnectionForIncoming();
			}
			
			// 100 is not 1, so the country code is read from preferences.
			PostHandlerDialer_init(100);
		}
		
		
		@Override
	    public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			
			Log.d("Dialer", "Config has changed"); 
			
	    }

	
	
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
		// Alpha 130 of 255 leaves the overlays about half transparent.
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

		
		// The adapter is reused if it already exists. An open failure only shows a toast and a log
		// entry.
		if (this.databasecalllog == null) this.databasecalllog = new DBAdapter(Dialer.this);
			
			try {
				this.databasecalllog.open();
			}  catch ( SQLException e) {
				Toast.makeText(Dialer.this, "Sqlite SQLException,please try again.",1).show();
				Log.e("Dialer","database SQLException  ....:" + e.getMessage());
			}
			
			
			Cursor mCursor = this.databasecalllog.getAllCallLogs();
				// Lets the activity deactivate and requery the cursor with its own lifecycle.
				if (mCursor != null) startManagingCursor(mCursor);

				
		
		cad_recently_log = new CallLogsCursorAdapter(Dialer.this, mCursor);
		
					recently_list_view.setAdapter(cad_recently_log);
					
					recently_list_view.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
							// Any scroll-state change hides the dial pad and shows the bar that
							// brings it back.
							LinearLayout dialPad_liner		 = (LinearLayout) findViewById(R.id.dialPad_liner);
							dialPad_liner.setVisibility(View.GONE);   
							RelativeLayout LinerLayout_showdailpad = (RelativeLayout)  findViewById(R.id.LinerLayout_showdailpad); 
							LinerLayout_showdailpad .setVisibility(View.VISIBLE);
						}

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						}

					}); 
					
					
					
					
					recently_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							// ITEM CLICK   
							String NUMBER_KEY = "0";

							// A separate adapter is opened for each tap and closed at the end.
							// arg3 is the row id, narrowed to int for the lookup.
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
								// Column 7 holds the stored number or SIP address, and null
								// becomes "".
								NUMBER_KEY    = telLog.getString(7);
								telLog.getLong(5);
								telLog.getLong(4);
								telLog.getInt(8);
								
								String callNumber = NUMBER_KEY == null ? "" : NUMBER_KEY;
								String tmp_number = telLog.getString(1);

								if (TextUtils.isEmpty(tmp_number)) {
									// Splits an address such as "Name" <sip:1001@h> into the
									// display name (group 1) and the user part before "@" (group
									// 2). The user part is preferred, and the display name is used
									// only when the user part is empty.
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

								// Cuts the user part out of a bracketed SIP address: for
								// "<sip:1001@h>" it skips the 5 characters of "<sip:" and stops
								// before "@", giving "1001". Plain numbers without "<sip:" pass
								// through unchanged.
								int start_press = callNumber.indexOf("<sip:",0);
								if(start_press>= 0) {
									int end_press = callNumber.indexOf("@", start_press);  
									callNumber = callNumber.substring(start_press + 5,end_press);
								}
				
								// Shared 800 ms guard against double taps. A tap within 800 ms of
								// the last placed call from either list is dropped. The timestamp
								// is updated only when a call actually goes ahead.
								if ((System.currentTimeMillis() - frist_press) < 800) {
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
		
		numbermatch_list_view.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				LinearLayout dialPad_liner		 = (LinearLayout) findViewById(R.id.dialPad_liner);
				// Scrolling the match list hides the dial pad but keeps the match panel shown and
				// its title hidden.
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
				
				// Ignores positions beyond the adapter's current list, which can change between
				// layout and tap.
				if(adapter.listItem_all_contact.size() <= arg2)return;
				
				HashMap<String, Object> item = (HashMap<String, Object>) adapter.listItem_all_contact.get(arg2);
				final String type = (String) item.get("type");
				String name = (String) item.get("name");
				final String number = (String) item.get("number");

				Log.d( "Dialer", "listItem_match_contact onItemClick type:" + type +" arg3:"+ arg3);

							// Same 800 ms double-tap guard as the recent-calls list. Both lists
							// share frist_press, so a tap here right after a recent-call tap is
							// ignored too.
							if ((System.currentTimeMillis() - frist_press) < 800) {
								return;
							} 
							
							ArrayList<HashMap<String, Object>> emptyList = new ArrayList<HashMap<String, Object>>();
							// Empties the match list before dialing so it does not stay on screen
							// during the call.
							setAdapter1(emptyList);    
							
							frist_press = System.currentTimeMillis();  
							
							make_call(number);   
		
			}
		});
		
		

		return 0;
	}
	
}
