/*
 * Runs the app's main tabbed screen: it builds five tabs (call history, dialer, contacts,
 * settings, chat client), each reachable from a radio button, an image button and a label in a
 * bottom bar that Sethostdrawable repaints. onCreate reads feature switches from string resources,
 * starts the SIP and recorder services on a background thread, registers the init-data receiver
 * and starts a foreground poll that asks for re-registration when the app returns to the
 * foreground. onResume does a one-time login check whose result, request 109, is turned into the
 * single stored SIP account in onActivityResult. Most coordination with the services goes through
 * broadcasts with fixed action strings. Many fields are static, so other classes and later
 * instances of this activity share them.
 */
package com.DrateRex.ui;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.SQLException;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TextView;

import com.DrateRex.R;
import com.DrateRex.api.SipProfile;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.service.Init_date_Service;
import com.DrateRex.service.RecordPlayerService;
import com.DrateRex.service.SipService;
import com.DrateRex.ui.help.Help;
import com.DrateRex.ui.prefs.PrefsFast;
import com.DrateRex.utils.Compatibility;
import com.DrateRex.utils.CustomDistribution;
import com.DrateRex.utils.Log;
import com.DrateRex.utils.PreferencesProviderWrapper;
import com.DrateRex.utils.PreferencesWrapper;
import com.DrateRex.utils.Proc_Connect_xmpp_Thread;
import com.DrateRex.wizards.BasePrefsWizard;
import com.DrateRex.wizards.WizardUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Many members are static and shared with other screens, so they outlive any one instance; the
 * view fields are bound in SetTabHost and must not be used before onCreate reaches it.
 */
public  class SipHome extends TabActivity {
	
	/**
	 * Preference key that postStartSipService sets to true on each start when the custom
	 * distribution shows its own first settings screen.
	 */
	public static final String HAS_ALREADY_SETUP = "has_already_setup";
	public static final String LAST_KNOWN_VERSION_PREF = "last_known_version";
	public static final String LAST_KNOWN_ANDROID_VERSION_PREF = "last_known_aos_version";
	private static final String THIS_FILE = "SIP_HOME";
	
	/**
	 * Options menu item ids offset from Menu.FIRST; onOptionsItemSelected switches on these
	 * values, so they must stay distinct.
	 */
	public static final int ACCOUNTS_MENU = Menu.FIRST + 1;
	public static final int PARAMS_MENU = Menu.FIRST + 2;
    public static final int CLOSE_MENU = Menu.FIRST + 3;
    public static final int HELP_MENU = Menu.FIRST + 4;
    public static final int DISTRIB_ACCOUNT_MENU = Menu.FIRST + 5;
    
    
    public static final String MESSAGE_KEY_ONE = "msg";
	private PreferencesWrapper prefWrapper;
	/**
	 * Exit popup, built on the first tap of closemeun and reused afterwards, so its buttons and
	 * listeners are created only once.
	 */
	public PopupWindow mPopupWindow = null;
	public Intent initdataintent = null;
	/**
	 * Static, so one service intent is shared across instances of this activity; startSipService
	 * creates it only when null and also locks on it, and disconnectAndQuit clears it, so the next
	 * start builds a new one.
	 */
	public static Intent serviceIntent;
	public static boolean paidcall_disable = true;
	public static int g_start_sip;
	public static Intent recorderplayerintent;
	public static int contatcnum = 10;
	/**
	 * Request code for the distribution account wizard started from the options menu;
	 * onActivityResult has no branch for it, so its result only reaches the superclass.
	 */
	private static final int REQUEST_EDIT_DISTRIBUTION_ACCOUNT = 0;
	/**
	 * postStartSipService first resets this to false and then sets it true, so after each service
	 * start it reads true.
	 */
	private boolean has_tried_once_to_activate_account = false;
	private PreferencesProviderWrapper prefProviderWrapper;
	
	private RadioGroup group;
	public TextView img_txt0;
	public TextView img_txt1;
	public TextView img_txt2;
	public TextView img_txt3;
	public TextView img_txt4;
	/**
	 * Static, unlike the other tab views, so code outside this instance can reach the tab 1
	 * button; it points at the views of the instance that last ran SetTabHost.
	 */
	public static ImageButton img_button1;
	public ImageButton img_button0;
	public ImageButton img_button2;
	public ImageButton img_button3;
	public ImageButton img_button4;
	
	public static RadioButton radio_button1;
	public RadioButton radio_button0;
	public RadioButton radio_button2;
	public RadioButton radio_button3;
	public RadioButton radio_button4;
	private TabHost tabHost;
	public ImageButton closemeun;
	
	public static String xmpp_address1="";
	public static String xmpp_address2="";
	public static String xmpp_port="";
	
	public static String xmppchat_address1="";
	public static String xmppchat_address2="";
	public static String enableqossend="";
	public static String enableqossendtime="";
	
	
	/**
	 * When non-empty, sipproxy_address1 replaces the proxy from the login result in
	 * onActivityResult.
	 */
	public static String sipproxy_address1="";
	public static String sipproxy_address2="";
	
	
	/**
	 * Read by onCreate: with home support on, zero moves the start tab to the dialer, and any
	 * other value leaves call history selected.
	 */
	public static int startgcm=0;
	/**
	 * Feature switches parsed from string resources in onCreate, where 1 means enabled;
	 * support_home picks the start tab and support_hihi adds TLS transport to the account proxy.
	 */
	public static  int support_vscphone=0;
	public static  int support_sendsms=0;
	public static  int support_hihi=0;
	public static  int support_chat=0;
	public static  int support_home=0;
	public static  int support_fxone_=0;
	/**
	 * Wall-clock milliseconds of the last config fetch from a home-tab tap. Zero means none yet,
	 * so the first tap always fetches.
	 */
	public  long frist_get_configure=0;
	public static String sendoptime_dual="";
	public static String issendoptions="0";
	
	
	
	public static int g_log_level;
	public static String countrycode_g="";
	public static LogcatProcessor loghandle;
	/**
	 * Phone state written by MyPhoneStateListener: 0 idle, 1 ringing, 3 off-hook or any other
	 * state; getServiceinf counts background time only while it is 0.
	 */
	public static  int tel_status=0;
	public static  int fontStyle=0;
	public static  long downonesticker=0;
	public static  long downallsticker=0;
	/**
	 * Epoch seconds at which getServiceinf first saw the app in the background; it is reset to 0
	 * whenever the app is in the foreground or a phone call is active.
	 */
	private long backgroundtime=0;
	/**
	 * Null until the first onResume; once set it stays non-null, so the one-time block in onResume
	 * runs only once per instance.
	 */
	public   HandlerThread CheckHandlerThread=null;
	
	private  Timer mTimer_gcm = null;
	private  TimerTask mTimerTask_gcm = null;
	/**
	 * Built on the UI thread, so Check_Foreground runnables run there; onDestroy removes all of
	 * its callbacks, which ends the polling chain.
	 */
	private  Handler Check_isforegroundHandler= new Handler();

	public int havestartdialer=0;
	/**
	 * Set to "yes" once a login result has been stored as an account.
	 */
	public String haveregister="no";
	/**
	 * Set to 1 when onResume launches the login screen, and back to 0 after a login result 18 is
	 * processed.
	 */
	public int startlogin=0;
	/**
	 * Used by doBindinitdataService; on connect it only logs, and doUnBindinitdataService sets it
	 * to null after unbinding.
	 */
	private ServiceConnection mConnection_init_data= new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			Log.d(THIS_FILE, ">>>>>>>>>>>>>>>mConnection_init_date try");
		}
		
		
		
		public void onServiceDisconnected(ComponentName className) {
		}
		
	};
	
	public   Timer mTimer_dialer;
	public   TimerTask mTimer_task_dialer; 
	private BroadcastReceiver init_data_recover= new BroadcastReceiver() {
		
		// Handles ACTION_INIT_DATA, which onResume sends on every resume and onActivityResult
		// sends with conf=1 after a login. It asks for a profile update when a name is missing,
		// clears the gcmcall counter and, unless conf is "1", loads the account list when
		// GetPhoneBook holds none.
		public void onReceive(Context arg0, Intent arg1) {
			String PREFS_KEY="";
			PREFS_KEY=getResources().getString(R.string.pres_share_name);
			// Fallback file name used when the resource lookup yields null; every other reader of
			// this preference file uses the same fallback.
			if(PREFS_KEY==null){
				PREFS_KEY="comnet_pres_share";
			}
			SharedPreferences settings =getSharedPreferences(PREFS_KEY,  Context.MODE_PRIVATE);
			int gcmcall_num=settings.getInt("gcmcall",0);
			String Firstname=settings.getString("Firstname", "");
			String Lastname=settings.getString("Lastname", "");
			
			Log.d(THIS_FILE, "init_data_recover Firstname:"+Firstname+" Lastname:"+Lastname);
			
			// Either name being null or empty is enough, so the updateprofile broadcast repeats on
			// every delivery until both names are stored.
			if(Firstname==null||Firstname.length()==0||Lastname==null||Lastname.length()==0){
				SendNotifToHome_updateprofile("update profile");
			}
			// The counter is cleared on every delivery, before the conf check, so the early return
			// below does not skip it.
			SharedPreferences.Editor Editor=settings.edit(); 
			Editor.putInt("gcmcall",0);
			Editor.commit();

			Log.d(THIS_FILE, "init_data_recover .................");
			String conf=arg1.getStringExtra("conf");
			// conf "1" comes from the login-result path, which has just inserted the account
			// itself, so the account reload is skipped.
			if(conf!=null){
				if(conf.equals("1")){
					
					return;
					
				}
			}
			
			// Loads only when the in-memory account count is zero; a list that is already loaded
			// is left as it is.
			if(GetPhoneBook.GetAccountNumber()>0){
				
			}else{
			
				GetPhoneBook.GetAccountList(SipHome.this);	
					
			}
				
		}
		
	};
	
	/**
	 * Copies the stream into a file named ring.mp3 inside Filepath, creating the directory first.
	 * The name is appended directly, so Filepath must end with a separator: "/data/x/" gives
	 * "/data/x/ring.mp3", but "/data/x" gives "/data/xring.mp3". I/O errors propagate to the
	 * caller; on success it returns 0.
	 */
	public int Savefile( InputStream is ,String Filepath) throws IOException {
		FileOutputStream fos = null;
    	int length = 0;
    	File fo = new File(Filepath);
    	if(!fo.exists()){
    		fo.mkdirs();
    	}
    	fos = new FileOutputStream(Filepath+"ring.mp3");
		
		try {
		// Copies in 1 KB chunks until read returns -1; only the count actually read is written, so
		// a short last chunk is not padded.
		byte[] buf = new byte[1024];
		while ((length = is.read(buf)) != -1) {
			fos.write(buf, 0, length);
		}
		fos.flush();
		} finally {
			// The nested finally closes the input stream even when closing the output stream
			// throws.
			try {
				fos.close();
			} finally {
				is.close();
			}
		}
		return 0;
	}
	
	/**
	 * Reads the whole stream into memory first and then writes it in a single call to Filepath +
	 * "ring.mp3", with the same trailing-separator rule as Savefile. A read IOException is caught,
	 * and the bytes gathered before it are still written; a FileNotFoundException on opening is
	 * printed, and the method still returns 0.
	 */
	private  int SaveFileTopm3( InputStream is ,String Filepath) throws IOException {
		FileOutputStream fos = null;
		Log.i(THIS_FILE,"SaveFileTopm3:"+is.toString());
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();  

	byte[] buffer = new byte[1024];  

	int len = 0;  

	try {
		while ((len = is.read(buffer)) != -1) {  

			outputStream.write(buffer, 0, len);  

	}  

	is.close();  
	
	}
	catch(IOException left_channel ){
		
	}
	Log.i(THIS_FILE,"SaveFileTopm3:"+Filepath);
	try {
		
	
    	File fo = new File(Filepath);
    	if(!fo.exists()){
    		fo.mkdirs();
    	}
    	
		fos = new FileOutputStream(Filepath+"ring.mp3");
		fos.write(outputStream.toByteArray());
		fos.close();
		Log.d(THIS_FILE,"fos:"+fos.toString());
		
		
	} catch (FileNotFoundException e) {
		e.printStackTrace();
	} 
	
		outputStream.close();
		
		
		return 0;
	}	
     
	
	
	/**
	 * Plain existence check that logs each outcome; it also returns true when the path is a
	 * directory.
	 */
	public boolean fileexists(String Filename){
		Log.i(THIS_FILE,"fileexists:"+Filename);
		File f=new File(Filename);
		if(f.exists()){
			Log.i(THIS_FILE,"fileexists exists:"+Filename);
			return true;
		} 
		else{
			Log.i(THIS_FILE,"fileexists not exists:"+Filename);
			return false ;
		}
	 }
	 
	private void StartConfigService(){

		  Runnable connectNet = new StartXmppRunnable(){
			  public void run() {	
 				
 				
 			}
 			
 		};

 		new Thread(connectNet).start();
		
		
		
	}
	/**
	 * Keeps the XMPP connection off the UI thread: a starter thread spawns a second thread that
	 * runs Proc_Connect_xmpp_Thread with this activity and 0.
	 */
	private void StartxmppService(){

		
		String PREFS_KEY="";
		PREFS_KEY=getResources().getString(R.string.pres_share_name);
		if(PREFS_KEY==null){
			PREFS_KEY="comnet_pres_share";
		}
		SharedPreferences settings = getSharedPreferences(PREFS_KEY, 0);
		String SuserName=settings.getString("username","none");
		
		
		  Runnable connectNet1 = new StartXmppRunnable(){

			  public void run() {	
					
					
     		    	Proc_Connect_xmpp_Thread 	fp=new Proc_Connect_xmpp_Thread(SipHome.this,0);
     		    	new Thread(fp).start();
     		    	
     			}
     		};
  		
 		new Thread(connectNet1).start();
	}
	
	/**
	 * Each SendNotif method broadcasts ACTION_XMPP_CHAT_STATUS_HOME and differs only in its
	 * extras, chiefly "type", which receivers must check; each returns 0.
	 */
	public int SendNotifDailphone_book_change(){
		Log.d(THIS_FILE,"SendNotifDailphone_book_change:");
		Intent newintent = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_STATUS_HOME");
		newintent.putExtra("type", "changephonebook"); 
		
		SipHome.this.sendBroadcast(newintent);
		
		return 0;
	}
	/**
	 * "loadphonebase" is always "0" here; the caller's action string is passed through unchanged.
	 */
	public int SendNotifToHome_phonebook_onloud_change(String action){
		
		Log.d(THIS_FILE,"SendNotifToHome_phonebook_onloud_change send phone book notify");
		
		
		Intent newintent = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_STATUS_HOME");
		newintent.putExtra("type", "Sendphonebook"); 
		newintent.putExtra("loadphonebase", "0"); 
		newintent.putExtra("action", action); 
		sendBroadcast(newintent);
		return 0;
	}
	/**
	 * Carries the registration status and message body, tagged from=home_start, with type
	 * unreadMsg_reload.
	 */
	public int SendNotifToHome_unreadMsg(String registerstatue,String body){
		Log.d(THIS_FILE,"SendNotifToHome_unreadMsg registerstatue:"+registerstatue+" body:"+body);
	Intent newintent = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_STATUS_HOME");
	newintent.putExtra("statue",registerstatue );
	newintent.putExtra("from","home_start");
	newintent.putExtra("type", "unreadMsg_reload"); 
	newintent.putExtra("body", body); 
	sendBroadcast(newintent);
	return 0;
	
}
	
	
	/**
	 * Wires three views per tab (radio button, image button, label) to the same two steps: select
	 * the tab by tag, then repaint the bar with the matching index. Tag and index must stay paired
	 * (tabhome 0, tabhome1 1 … tabhome4 4). It relies on SetTabHost having bound the fields, and
	 * onResume calls it once per instance.
	 */
	private void SetRadioClick() {
		radio_button0.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTabByTag("tabhome");
				Sethostdrawable(0);
				// Config fetch throttle: a tap at 100000 ms fetches and stores that time; a tap at
				// 130000 ms is 30000 below 60000 and returns; a tap at 161000 ms fetches again.
				// The tab switch above happens before this check, so it happens either way.
				if(System.currentTimeMillis()-frist_get_configure<60000){
					return;
					
				}else{
					frist_get_configure=System.currentTimeMillis();	
				Get_conf_info();
				}
			}
		});

		radio_button1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTabByTag("tabhome1");
				Sethostdrawable(1);
			}
		});
		radio_button2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTabByTag("tabhome2");
				Sethostdrawable(2);
			}
		});
		radio_button3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTabByTag("tabhome3");
				 Sethostdrawable(3);
			}
			
		
		});
		radio_button4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTabByTag("tabhome4");
				Sethostdrawable(4);
			}
			
		
		});
		img_button0.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTabByTag("tabhome");
				Sethostdrawable(0);
				// Same throttle as the home radio button, sharing frist_get_configure, so a fetch
				// from any of the three home views holds off the other two for 60 seconds.
				if(System.currentTimeMillis()-frist_get_configure<60000){
					return;
					
				}else{
					frist_get_configure=System.currentTimeMillis();	
				Get_conf_info();
				}
				
			}
		});
		img_button1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTabByTag("tabhome1");
				Sethostdrawable(1);
			}
		});
		img_button2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTabByTag("tabhome2");
				Sethostdrawable(2);
			}
		});
		img_button3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTabByTag("tabhome3");
				 Sethostdrawable(3);
			}
			
		
		});
		img_button4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTabByTag("tabhome4");
				Sethostdrawable(4);
			}
			
		
		});
		img_txt0.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTabByTag("tabhome");
				Sethostdrawable(0);
				// Third copy of the home throttle, for the label; the 60-second window is the same
				// one the other two home views use.
				if(System.currentTimeMillis()-frist_get_configure<60000){
					return;
					
				}else{
					frist_get_configure=System.currentTimeMillis();	
				Get_conf_info();
				}
			}
		});

		img_txt1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTabByTag("tabhome1");
				Sethostdrawable(1);
			}
		});
		img_txt2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTabByTag("tabhome2");
				Sethostdrawable(2);
			}
		});
		img_txt3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTabByTag("tabhome3");
				 Sethostdrawable(3);
			}
			
		
		});
		img_txt4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTabByTag("tabhome4");
				Sethostdrawable(4);
			}
			
		
		});
		closemeun.setOnTouchListener(new View.OnTouchListener() {               
			   
			@Override               
			public boolean onTouch(View arg0, MotionEvent arg1) { 
				
				// Both branches are empty; returning false leaves the touch unconsumed, so the
				// click listener below still fires.
				if(arg1.getAction() == MotionEvent.ACTION_DOWN ){                      
				}               
				else if(arg1.getAction() == MotionEvent.ACTION_UP ){                                              
				}               
				return false;
			}         
		}
				);
		closemeun.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Log.d(THIS_FILE, "closemeun    setOnClickListener  ");
				// The popup is inflated only on the first tap; later taps reach showAtLocation
				// directly with the same instance.
				if (mPopupWindow == null) {
					LayoutInflater inflator = (LayoutInflater) getLayoutInflater();
		    		View view = inflator.inflate(R.layout.closecontrol, null);
		    		
		    		Button confim = (Button) view.findViewById(R.id.close_app);
		    		Button cancel=(Button)view.findViewById(R.id.cancel_app);
		    		cancel.setOnClickListener(new OnClickListener(){

		    			@Override
		    			public void onClick(View v) {
		    				
		    				mPopupWindow.dismiss();
		    				
		    			}
		    			
		    					});
		    		confim.setOnClickListener(new OnClickListener() {
		    			@Override
		    			public void onClick(View v) {
		    				
		    			// Confirm only broadcasts a request to close the SIP stack; it does not
		    			// finish this activity.
		    			Intent localIntent=new Intent ("com.DrateRex.phone.ACTION_CLOSE_SIP_STACK"); 
						localIntent.putExtra("close","close");
						sendBroadcast(localIntent);
		    				
		    				mPopupWindow.dismiss();
		    					
		    			}
		    		});
					// setOutsideTouchable lets taps outside the popup close it, and PopupWindow
					// has long needed a background drawable set for outside touches to take
					// effect, so a transparent one is supplied.
					mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);                                      
					mPopupWindow.update();
					mPopupWindow.setOutsideTouchable(true);
					mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		    		
		    		
				}
				// radio_button4 supplies the window token; the popup sits at the bottom right, 100
				// pixels up from the bottom.
				mPopupWindow.showAtLocation((View) findViewById(R.id.radio_button4),                 
						Gravity.BOTTOM | Gravity.RIGHT, 0, 100);		
			}
		});
	}
	/**
	 * Binds the bar views, then adds the tabs in a fixed order. That order sets the indices used
	 * by selectTabWithAction: 0 call history, 1 dialer, 2 contacts, 3 settings, 4 chat client. The
	 * tags are used by the click handlers. It must run after setContentView and before
	 * Sethostdrawable or SetRadioClick, both of which dereference these fields.
	 */
	public void SetTabHost(){
		img_txt0=(TextView)findViewById(R.id.img_txt0);
		img_txt1=(TextView)findViewById(R.id.img_txt1);
		img_txt2=(TextView)findViewById(R.id.img_txt2);
		img_txt3=(TextView)findViewById(R.id.img_txt3);
		img_txt4=(TextView)findViewById(R.id.img_txt4);
		img_button0=(ImageButton)findViewById(R.id.img_button0);
		img_button1=(ImageButton)findViewById(R.id.img_button1);
		img_button2=(ImageButton)findViewById(R.id.img_button2);
		img_button3=(ImageButton)findViewById(R.id.img_button3);
		img_button4=(ImageButton)findViewById(R.id.img_button4);
		radio_button0=(RadioButton)findViewById(R.id.radio_button0);
		radio_button1=(RadioButton)findViewById(R.id.radio_button1);
		radio_button2=(RadioButton)findViewById(R.id.radio_button2);
		radio_button3=(RadioButton)findViewById(R.id.radio_button3);
		radio_button4=(RadioButton)findViewById(R.id.radio_button4);
		closemeun=(ImageButton)findViewById(R.id.closemeun);
		tabHost=getTabHost();
		Intent history = new Intent(this, call_history_log.class);
		tabHost.addTab(tabHost.newTabSpec("tabhome")
				.setIndicator("tabhome")
				.setContent(history)); 
		
		Intent dialer = new Intent(this, Dialer.class);
		tabHost.addTab(tabHost.newTabSpec("tabhome1")
				.setIndicator("tabhome1")
				.setContent(dialer)); 
		
		Intent conperson = new Intent(this, ContactsActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tabhome2")
				.setIndicator("tabhome2")
				.setContent(conperson)); 
		tabHost.addTab(tabHost.newTabSpec("tabhome3")
				.setIndicator("tabhome3")
				.setContent(new Intent(this, mainsetting.class))); 
		tabHost.addTab(tabHost.newTabSpec("tabhome4")
				.setIndicator("tabhome4")
				.setContent(new Intent(this, xmpp_client.class))); 


        // checkedId is matched against the image button ids and then against the radio button ids;
        // resource ids are distinct, so at most one case fires per change.
        group = (RadioGroup)findViewById(R.id.main_radio);
        group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Log.d(THIS_FILE, "On Create SIPHOME checkedId:"+checkedId);
				switch (checkedId) {
				 case R.id.img_button0:
				     tabHost.setCurrentTabByTag("tabhome");
				     Sethostdrawable(0);
					 break;
				   case R.id.img_button1:
						 tabHost.setCurrentTabByTag("tabhome1");
						 Sethostdrawable(1);
					 
					 break;
					 case R.id.img_button2:
					     tabHost.setCurrentTabByTag("tabhome2");
					     Sethostdrawable(2);
						 break;
					 case R.id.img_button3:
						  tabHost.setCurrentTabByTag("tabhome3");
						  Sethostdrawable(3);
						 break;
					 case R.id.img_button4:
						 tabHost.setCurrentTabByTag("tabhome4");
						 Sethostdrawable(4);
						 break;
						
				 }
				
				
				 switch (checkedId) {
				 case R.id.radio_button0:
				     tabHost.setCurrentTabByTag("tabhome");
				     Sethostdrawable(0);
					 break;
				   case R.id.radio_button1:
						 tabHost.setCurrentTabByTag("tabhome1");
						 Sethostdrawable(1);
					 
					 break;
					 case R.id.radio_button2:
					     tabHost.setCurrentTabByTag("tabhome2");
					     Sethostdrawable(2);
						 break;
					 case R.id.radio_button3:
						  tabHost.setCurrentTabByTag("tabhome3");
						  Sethostdrawable(3);
						 break;
					 case R.id.radio_button4:
						 tabHost.setCurrentTabByTag("tabhome4");
						 Sethostdrawable(4);
						 break;
						
				 }
				 
			
			}
        	
        	
        });
	}
	/**
	 * True when this app's process runs in the foreground.
	 */
	private boolean isRunningForeground (Context context) {   
    return isAppOnForeground(context);   }
	/**
	 * Scans the running processes for one whose name equals the package name and whose importance
	 * is foreground; a null list counts as background. A process named with a ":suffix" does not
	 * match.
	 */
	private boolean isAppOnForeground (Context context) {   
     ActivityManager activityManager = (ActivityManager) context    .getSystemService(Context.ACTIVITY_SERVICE);  
    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager  .getRunningAppProcesses();    if (appProcesses == null)      return false;  
    
    String  newpackname=context.getPackageName();
    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) { 
     if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND   
      		 &&appProcess.processName.equals(newpackname)) 
      	 return true;    }  
     
  return false; 
    
  
  }  
 
	/**
	 * Matches by fully qualified class name as a string literal, so the literal must follow any
	 * rename of SipService; Integer.MAX_VALUE asks for every running service.
	 */
	private boolean isServiceRunning(Context mContext) {  
		
    boolean isRunning = false; 
   ActivityManager activityManager = (ActivityManager) mContext  
     .getSystemService(Context.ACTIVITY_SERVICE);  
    List<ActivityManager.RunningServiceInfo> serviceList = activityManager  
     .getRunningServices(Integer.MAX_VALUE); 
    if (!(serviceList.size() > 0)) {    
    	return false;  
    }  for (int i = 0; i < serviceList.size(); i++) {
        if (serviceList.get(i).service.getClassName().equals("com.DrateRex.service.SipService") == true) { 
      isRunning = true;   
      break; 
      } 
       
    } 
     return isRunning;   }  
     // Closes the SIP stack once the app has been in background for 30 minutes with no phone call.
     private void getServiceinf(Context context){ 
             Calendar call = Calendar.getInstance(); 
            	if(!isRunningForeground(context)&&tel_status==0)
                {
                	
                	Log.d(THIS_FILE,"isRunningForeground:"+isRunningForeground(context)+"\n");
                	Log.d(THIS_FILE,"isAppOnForeground:"+isAppOnForeground(context)+"\n");
                	Log.d(THIS_FILE,"isServiceRunning:"+isServiceRunning(context)+"\n");
                	// The start time is taken only on the first background check; later checks
                	// keep it, so the 30 minutes run from that moment.
                	if(backgroundtime==0)backgroundtime=call.getTimeInMillis()/1000;
                	Log.d(THIS_FILE,"backgroundtime:"+backgroundtime+"\n");
                	Log.d(THIS_FILE,"call.getTimeInMillis:"+call.getTimeInMillis()/1000+"\n");
                	
                	
                	
                	// Example: background first seen at 10000 s; a check at 11799 s gives 1799 and
                	// does nothing, while one at 11800 s gives 1800 and broadcasts the close. The
                	// timer then restarts at 11800 s, so another close can follow after a further
                	// 1800 s.
                	if(call.getTimeInMillis()/1000-backgroundtime>=1800){
                		
                		Log.d(THIS_FILE,"ACTION_SIP_CAN_BE_STOPPED backgroundtime:"+backgroundtime+"\n");
                		backgroundtime=call.getTimeInMillis()/1000;
                		Intent localIntent=new Intent ("com.DrateRex.phone.ACTION_CLOSE_SIP_STACK"); 
        				
        				context.sendBroadcast(localIntent);
                		
                		
                	}
                   
                }else{
                	// Any foreground check or active phone call resets the start, so the 30
                	// minutes must be spent in the background without a break.
                	backgroundtime=0;
                }
            
         }
    /**
     * True only when the whole string is one or more ASCII digits: "12323213" is true, while ""
     * and "12a" are false; a null argument throws.
     */
    public boolean isDigit(String strNum) {   
    	        return strNum.matches("[0-9]{1,}");
    }
    /**
     * The loop returns on its first match, so this is the first run of digits: "123213'dsd" gives
     * "123213", "a1b22" gives "1", and a string with no digits gives "".
     */
    public String getNumbers(String content) {      
    	    Pattern pattern = Pattern.compile("\\d+");      
    	    Matcher matcher = pattern.matcher(content);     
    	    while (matcher.find()) { 
    	         return matcher.group(0); 
    	     } 
    	   return "";  
    	}
    
    /**
     * Self-rescheduling poll on the UI-thread handler; each run schedules the next, 10 s later in
     * the foreground or 1 s later in the background, so a return to the foreground is noticed
     * within about a second. The last state seen is stored under isCurrentRunningForeground in the
     * default preferences. A change from false to foreground sends one re-register broadcast. The
     * stored default is false, so the first foreground poll after a fresh install also
     * re-registers. Each call starts a separate chain.
     */
    public  void Check_Foreground(int times) { 
    	    Check_isforegroundHandler.postDelayed(new Runnable(){ 
    	     public void run() {             
    	    	 SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    	    	 
    	    	 if(isRunningForeground(SipHome.this)){
    	    		 
    	    		 boolean isCurrentRunningForeground = sp.getBoolean("isCurrentRunningForeground", false);
    	    		  if(!isCurrentRunningForeground){
    	    			  
    	    			  Intent localIntent3=new Intent ("com.DrateRex.service.ACTION_SIP_ACCOUNT_RE_REGISTER"); 
      	              	  SipHome.this.sendBroadcast(localIntent3);
    	    			  Log.d(THIS_FILE,"Check_Foreground re_register isCurrentRunningForeground:" + isCurrentRunningForeground);
    	    		  }
    	    		  
    	    		  SharedPreferences.Editor editor = sp.edit();  
    	    		  // Written true on every foreground poll, so the next re-register needs at
    	    		  // least one background poll first to store false.
    	    		  editor.putBoolean("isCurrentRunningForeground", true);  
    	    		  editor.commit();  
    	    		  Check_Foreground(10000); 
    	    	 }else{
    	    		 SharedPreferences.Editor editor = sp.edit();  
    	    		 editor.putBoolean("isCurrentRunningForeground", false);  
    	    		 editor.commit(); 
    	    		 Check_Foreground(1000); 
       	    	 }
    	    	 
    	     } 
    	    }, times); 
    	}
	/**
	 * Order matters: prefWrapper is created first, then the layout is set before SetTabHost looks
	 * up views; after that come the start tab, the service start, the receiver registration and
	 * the foreground polling. The first poll runs 1 s after create.
	 */
	public void onCreate(Bundle savedInstanceState) {
		Log.d(THIS_FILE,  "On Create SIPHOME");
		prefWrapper = new PreferencesWrapper(this);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);	
		
		
		// These lines only log sample results: "123213,dsd" loses its comma to become "123213dsd",
		// so isDigit gives false, and getNumbers returns "123213" and "12321231413".
		String contactName="123213"+",dsd";
		contactName = contactName.replaceAll(",","");
		Log.e(THIS_FILE, "contactName :" + contactName);
		
		Log.e(THIS_FILE, "12323 :" + isDigit("12323213"));
		Log.e(THIS_FILE, "contactName :" + isDigit(contactName));
		Log.e(THIS_FILE, "getNumbers :" + getNumbers("123213'dsd"));
		Log.e(THIS_FILE, "12321231413asdasddsd :" + getNumbers("12321231413asdasddsd"));
		
		
		String support_chat_v=getResources().getString(R.string.support_chat);
		String support_home_v=getResources().getString(R.string.support_home);
		String support_vscphone_v=getResources().getString(R.string.support_vscphone);
        String support_hihi_v=getResources().getString(R.string.support_hihi);
        
		// Integer.valueOf throws NumberFormatException for text that is not an integer, so these
		// resources must hold plain digits such as "0" or "1".
		support_chat=Integer.valueOf(support_chat_v);
		support_home=Integer.valueOf(support_home_v);
		support_vscphone=Integer.valueOf(support_vscphone_v);
		support_hihi=Integer.valueOf(support_hihi_v);
		// Each captured log line is appended to the log file under "ONE-pjsipjni"; onError does
		// nothing. The processor is static, so onDestroy of any instance stops it.
		loghandle=  new LogcatProcessor() {
			
			@Override
			public void onNewline(String line) {
				Log.writeLogtoFile("","ONE-pjsipjni",line);
			}
			
			@Override
			public void onError(String msg, Throwable e) {
				
			}
		};
		loghandle.start();
		
		// Sets the log level to "5" on every create, replacing whatever value was stored.
		prefWrapper.setPreferenceStringValue("log_level", "5");
		
		// The regex strips leading zeros only: "0000123213dsd" becomes "123213dsd".
		Log.e(THIS_FILE, "contactName 000 :" + "0000123213dsd".replaceFirst("^0*", ""));
		
		SetTabHost();
		// With home support and startgcm 0, the second call overrides the first, so call history
		// stays selected only when startgcm is non-zero; without home support the dialer always
		// opens first.
		if(support_home==1){   
			tabHost.setCurrentTabByTag("tabhome");
			if(startgcm==0){
				tabHost.setCurrentTabByTag("tabhome1");
			}
		}
		else{
			tabHost.setCurrentTabByTag("tabhome1");
			
		}
		
		startSipService();
		
		String ACTION_INIT_DATA_RECOVER = "com.DrateRex.phone.ACTION_INIT_DATA";
		// Registered with SipService.BROADCAST_PERMISSION, so only senders that hold that
		// permission reach the receiver; onDestroy unregisters it.
		registerReceiver(init_data_recover, new IntentFilter(
				ACTION_INIT_DATA_RECOVER), SipService.BROADCAST_PERMISSION, null);
		
		// This call does not update frist_get_configure, so the first home tap still fetches.
		Get_conf_info();
		
		Check_Foreground(1000);
		
		
	}
	/**
	 * Repaints both icon sets: the selected index gets its pressed drawable and the others get
	 * their off drawable, with 0 home, 1 dialer, 2 contact, 3 setting and 4 chat. For position 2,
	 * radio_button2 and img_button2 get contact_on and the rest get the off icons. An index
	 * outside 0–4 returns -1 and changes nothing; otherwise it returns 0. All ten drawables are
	 * loaded again on each call.
	 */
	public int Sethostdrawable(int position){
		if(position<0||position>4){
			return -1;
		}
		Drawable mgohomedreamable_press=this.getResources().getDrawable(R.drawable.gohome_press);
		Drawable mgohomedreamable_off=this.getResources().getDrawable(R.drawable.gohome);
		Drawable   mdailrdreamable_off=this.getResources().getDrawable(R.drawable.godailer1); 
        Drawable     mdailrdreamable_press=this.getResources().getDrawable(R.drawable.godailer_press);
        Drawable   mchatdreamable_off=this.getResources().getDrawable(R.drawable.chat_off);  
        Drawable    mchatdreamable_press=this.getResources().getDrawable(R.drawable.chat_on);
		Drawable     msettingdreamable_off=this.getResources().getDrawable(R.drawable.setting_off);
		Drawable     msettingdreamable_press=this.getResources().getDrawable(R.drawable.setting_on);
		Drawable msetcontactdreamable_off=this.getResources().getDrawable(R.drawable.contact_off);
		Drawable   msetcontactdreamable_press= this.getResources().getDrawable(R.drawable.contact_on);
		
		if(position==0){
			
		radio_button0.setCompoundDrawablesWithIntrinsicBounds(null, mgohomedreamable_press, null, null);
		radio_button1.setCompoundDrawablesWithIntrinsicBounds(null, mdailrdreamable_off, null, null);
		radio_button2.setCompoundDrawablesWithIntrinsicBounds(null,msetcontactdreamable_off, null, null);
		radio_button3.setCompoundDrawablesWithIntrinsicBounds(null,msettingdreamable_off, null, null);
		radio_button4.setCompoundDrawablesWithIntrinsicBounds(null,mchatdreamable_off, null, null);
		
		img_button0.setImageDrawable(mgohomedreamable_press);
		img_button1.setImageDrawable(mdailrdreamable_off);
		img_button2.setImageDrawable(msetcontactdreamable_off);
		img_button3.setImageDrawable(msettingdreamable_off);
		img_button4.setImageDrawable(mchatdreamable_off);
		}
		
		if(position==1){
			
			radio_button0.setCompoundDrawablesWithIntrinsicBounds(null,mgohomedreamable_off, null, null);
			radio_button1.setCompoundDrawablesWithIntrinsicBounds(null,mdailrdreamable_press, null, null);
			radio_button2.setCompoundDrawablesWithIntrinsicBounds(null,msetcontactdreamable_off, null, null);
			radio_button3.setCompoundDrawablesWithIntrinsicBounds(null,msettingdreamable_off, null, null);
			radio_button4.setCompoundDrawablesWithIntrinsicBounds(null,mchatdreamable_off, null, null);
			
			img_button0.setImageDrawable(mgohomedreamable_off);
			img_button1.setImageDrawable(mdailrdreamable_press);
			img_button2.setImageDrawable(msetcontactdreamable_off);
			img_button3.setImageDrawable(msettingdreamable_off);
			img_button4.setImageDrawable(mchatdreamable_off);
			
		}
		if(position==2){
			radio_button0.setCompoundDrawablesWithIntrinsicBounds(null,mgohomedreamable_off, null, null);
			radio_button1.setCompoundDrawablesWithIntrinsicBounds(null,mdailrdreamable_off, null, null);
			radio_button2.setCompoundDrawablesWithIntrinsicBounds(null,msetcontactdreamable_press, null, null);
			radio_button3.setCompoundDrawablesWithIntrinsicBounds(null,msettingdreamable_off, null, null);
			radio_button4.setCompoundDrawablesWithIntrinsicBounds(null,mchatdreamable_off, null, null);
			
			img_button0.setImageDrawable(mgohomedreamable_off);
			img_button1.setImageDrawable(mdailrdreamable_off);
			img_button2.setImageDrawable(msetcontactdreamable_press);
			img_button3.setImageDrawable(msettingdreamable_off);
			img_button4.setImageDrawable(mchatdreamable_off);
		}
		if(position==3){
			radio_button0.setCompoundDrawablesWithIntrinsicBounds(null,mgohomedreamable_off, null, null);
			radio_button1.setCompoundDrawablesWithIntrinsicBounds(null,mdailrdreamable_off, null, null);
			radio_button2.setCompoundDrawablesWithIntrinsicBounds(null,msetcontactdreamable_off, null, null);
			radio_button3.setCompoundDrawablesWithIntrinsicBounds(null,msettingdreamable_press, null, null);
			radio_button4.setCompoundDrawablesWithIntrinsicBounds(null,mchatdreamable_off, null, null);
			
			img_button0.setImageDrawable(mgohomedreamable_off);
			img_button1.setImageDrawable(mdailrdreamable_off);
			img_button2.setImageDrawable(msetcontactdreamable_off);
			img_button3.setImageDrawable(msettingdreamable_press);
			img_button4.setImageDrawable(mchatdreamable_off);
		}
		if(position==4){
			radio_button0.setCompoundDrawablesWithIntrinsicBounds(null,mgohomedreamable_off, null, null);
			radio_button1.setCompoundDrawablesWithIntrinsicBounds(null,mdailrdreamable_off, null, null);
			radio_button2.setCompoundDrawablesWithIntrinsicBounds(null,msetcontactdreamable_off, null, null);
			radio_button3.setCompoundDrawablesWithIntrinsicBounds(null,msettingdreamable_off, null, null);
			radio_button4.setCompoundDrawablesWithIntrinsicBounds(null,mchatdreamable_press, null, null);
			
			img_button0.setImageDrawable(mgohomedreamable_off);
			img_button1.setImageDrawable(mdailrdreamable_off);
			img_button2.setImageDrawable(msetcontactdreamable_off);
			img_button3.setImageDrawable(msettingdreamable_off);
			img_button4.setImageDrawable(mchatdreamable_press);
		}
		return 0;
	}
	/**
	 * Handles request 200 with result 100 as a quit, and request 109, the login screen started in
	 * onResume: results 19 and 12 finish this activity, and result 18 stores the returned
	 * credentials as the only SIP account.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	     if (requestCode == 200  && resultCode == 100) {
	  	   // Records the quit preference before finishing through disconnectAndQuit.
	  	   prefWrapper.setQuit(true);
	           disconnectAndQuit();
	         }
	     
	     if(requestCode==109){
	    	 String LOGIN_PREFS_KEY="";
	    	 LOGIN_PREFS_KEY=getResources().getString(R.string.pres_share_name);
	    	 if(LOGIN_PREFS_KEY==null){
	    		 LOGIN_PREFS_KEY="comnet_pres_share";
	    	 }
	    	 
	   	 SharedPreferences loginSettings = getSharedPreferences(LOGIN_PREFS_KEY, 0);
	   	String lastUserName=loginSettings.getString("username","");
	   	Log.d(THIS_FILE,"onActivityResult username1 :"+lastUserName+" resultCode:"+resultCode);
	   	
	   	if(lastUserName!=null&&lastUserName.length()>0){
	   		
	   	}
	   	
	       if (resultCode==19) {
	       
	    	  finish();   

	       } 
	       if (resultCode==12) {
	    	  finish();
			}
	       // Result 18 must carry extras in data; a null data or null extras throws at getExtras
	       // or getString below.
	       if (resultCode==18) {
	    	    
	    	    CustomDistribution.supportMessaging();
				selectTabWithAction(getIntent());
				DBAdapter listadapter = new DBAdapter(this);
				// If the database cannot be opened, the method returns here, before
				// super.onActivityResult is reached.
				try {
					listadapter.open();
					
				} catch (SQLException e) {
					
					return;
				}
				List<SipProfile> account_list = listadapter.getListAccounts();
				SipProfile account = listadapter.getAccount(-1L);
				
				Bundle b = data.getExtras();
				String ListenB=b.getString("ListenB");
				String username=b.getString("username");
				String password=b.getString("password");
				String sipproxy=b.getString("sipproxyipaddr");
				String sipproxy1=b.getString("sipproxyipaddr1");
				String sipproxy2=b.getString("sipproxyipaddr2");
				String Strkey=	b.getString("PIN");	
				String   country_code=b.getString("countrycode");
				
				String SuserName=username;
				String Spassword=password;
				
				// Null extras become "" so the string building below never writes the text "null"
				// into the URIs or preferences.
				if(Spassword==null){
					Spassword="";
				}
				if(sipproxy==null){
					sipproxy="";
					
				}
				if(SuserName==null){
					SuserName="";
					
				}
				String PIN_GID=Strkey;
				
				if(PIN_GID==null){
					PIN_GID="";
					
				}
				if(country_code==null){
					country_code="";
					
				}
				// Every stored account is deleted first, so after this block the new login is the
				// only account.
				for ( SipProfile live_act : account_list) {
						listadapter.deleteAccount(live_act);
					}
				
				// A configured proxy address, when non-empty, takes precedence over the one from
				// the login result.
				if(SipHome.sipproxy_address1!=null&&SipHome.sipproxy_address1.length()>0){
					sipproxy=SipHome.sipproxy_address1;
				}
				
				if(SipHome.sipproxy_address2!=null&&SipHome.sipproxy_address2.length()>0){
				}
				Log.d(THIS_FILE,"onActivityResult SuserName :"+SuserName);
				Log.d(THIS_FILE,"onActivityResult Spassword :"+(Spassword.length()>0?"***":""));
				Log.d(THIS_FILE,"onActivityResult sipproxy :"+sipproxy);
				Log.d(THIS_FILE,"onActivityResult countrycode :"+country_code);
				
				account.display_name = SuserName;
				// Example: user "alice" and proxy "host" give acc_id "<sip:alice@host>" and
				// reg_uri "sip:host", with proxies ["sip:host"], or ["sip:host;transport=tls"]
				// when support_hihi is 1. Uri.encode escapes characters such as spaces or '@' in
				// the user name.
				account.acc_id="<sip:" + Uri.encode(SuserName).trim() + "@" + sipproxy + ">";
				account.reg_uri = "sip:" + sipproxy ;
				
				account.proxies = new String[] { account.reg_uri };
				
				if(support_hihi==1){
					account.proxies = new String[] { account.reg_uri + ";transport=tls" };
				}
				
				account.realm = "*";
				account.username = SuserName;
				account.data = Spassword;
				account.scheme = "Digest";
				// plain password credentials over TLS transport
				account.datatype = 0;
				account.transport = 3;
				account.wizard ="BASIC";
	        	
				// The credentials are stored without the call prefix in both prefWrapper and the
				// named preference file; PIN is stored as "username:PIN".
				prefWrapper.setPreferenceStringValue("username",account.username);
				prefWrapper.setPreferenceStringValue("password",account.data);
				prefWrapper.setPreferenceStringValue("display_name",account.username);
				prefWrapper.setPreferenceStringValue("server",sipproxy);
				
				String PREFS_KEY="";
				PREFS_KEY=getResources().getString(R.string.pres_share_name);
				if(PREFS_KEY==null){
					PREFS_KEY="comnet_pres_share";
				}
				SharedPreferences settings = getSharedPreferences(PREFS_KEY, 0);
				SharedPreferences.Editor Editor=settings.edit(); 
				
				Editor.putString("username", account.username);
				Editor.putString("password", account.data);
				Editor.putString("display_name", account.username);
				Editor.putString("server", sipproxy);
				Editor.putString("countrycode", country_code);
				
				Editor.putString("PIN", account.username+":"+PIN_GID);
				Editor.putString("PINnumber", PIN_GID);	
				Editor.commit();
				
				
				
				// The call prefix is applied only to the account row, after the preferences are
				// written. With prefix "9" and user "alice", the preferences keep "alice" while
				// the account gets username "9alice" and acc_id "<sip:9alice@host>". acc_id is
				// rebuilt from SuserName, so the prefix is not applied twice.
				String Callprefix=settings.getString("callprefix","");
				account.username=Callprefix+account.username;
				account.display_name=Callprefix+account.display_name;
				account.acc_id="<sip:" + Uri.encode(Callprefix+SuserName).trim() + "@" + sipproxy + ">";
				// insertAccount returns the row id as a long, which is narrowed to int; the
				// GetPhoneBook copy is updated and the account is marked active before the
				// re-register broadcast goes out.
				account.id = (int) listadapter.insertAccount(account);
				GetPhoneBook.updateAccount(account);							
				listadapter.setAccountActive_no_sip_action(account.id, true);
				
				
				Intent intent1=new Intent ("com.DrateRex.service.ACTION_SIP_ACCOUNT_RE_REGISTER"); 
		         
		    	 SipHome.this.sendBroadcast(intent1);	
		    	    login.login_run="stop";
		            
		    	    haveregister="yes";
	            listadapter.close();
	      		
	            startlogin=0;
	      		
	      		Log.d(THIS_FILE,"onActivityResult SuserName :"+account.username);
	      		Log.d(THIS_FILE,"onActivityResult Spassword :"+(account.data!=null&&account.data.length()>0?"***":""));
        	
	      		// conf=1 tells init_data_recover to skip its account reload, because the account
	      		// was inserted just above.
	      		intent1=new Intent ("com.DrateRex.phone.ACTION_INIT_DATA"); 
	      	        String conf="1";
	      		if(conf!=null){
	    		intent1.putExtra("conf", conf);
	      		}
	      	    
	      	    sendBroadcast(intent1);	
	      		
	       }
	   	}else{
        	
        }
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts the services on a named background thread. The static intent also serves as the lock,
	 * so starts from several instances do not run startService on it at the same time.
	 * postStartSipService then runs on this same background thread, not on the UI thread.
	 */
	private void startSipService() {
		if (serviceIntent == null) {
			serviceIntent = new Intent(this, SipService.class);
		}
		Log.d(THIS_FILE,"startService serviceIntent :"+serviceIntent);
		Thread t = new Thread("StartSip") {
			public void run() {
				Log.d(THIS_FILE,"startService startSipService run");
				
				synchronized (serviceIntent) {
					startService(serviceIntent);
				}
				startService(recorderplayerintent = new Intent(SipHome.this, RecordPlayerService.class));
				
			 	postStartSipService();
				
			}
		};
		
		t.start();
	}
	
	/**
	 * When the distribution shows no first settings screen and setup has never been done, it opens
	 * PrefsFast as a new task without marking setup done. Otherwise it marks setup done and
	 * applies the first-run parameters only on the first run.
	 */
	private void postStartSipService() {
		Log.d(THIS_FILE,"postStartSipService");

		if (!CustomDistribution.showFirstSettingScreen()) {	
			if( !prefWrapper.hasAlreadySetup()) {
					
				Intent intent = new Intent(this, PrefsFast.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				
			}
		}else {
			// The flag is read before being written; reversing the two would always read true and
			// never apply the first-run parameters.
			boolean done = prefWrapper.hasAlreadySetup();
			prefWrapper.setPreferenceBooleanValue(HAS_ALREADY_SETUP, true);
			if (!done) {
				Compatibility.setFirstRunParameters(prefWrapper);
			}
			
		}
		
		has_tried_once_to_activate_account = false;
		
		if (!has_tried_once_to_activate_account ) {
			
			has_tried_once_to_activate_account = true;
		}
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
       
		
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.e(THIS_FILE,  "On  onRestoreInstanceState:"+savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onPause() {
		Log.e(THIS_FILE,  "On Pause SIPHOME");
			
		
		super.onPause();
		
	}
	
	@Override
	public void onResume() {
		Log.d(THIS_FILE,  "On Resume SIPHOME");
		super.onResume();	
		// Unless InCallActivity2.isactive is 3, the service is asked by broadcast to check for a
		// call in progress.
		if(InCallActivity2.isactive!=3){
			Intent localIntent=new Intent ("com.DrateRex.service.ACTION_BACK_CALL_PROCESS"); 
			localIntent.putExtra("checkisactive","isactive");
			sendBroadcast(localIntent);
			
			
		}
		
		// One-time block: once CheckHandlerThread is assigned it stays non-null for this instance,
		// so later resumes skip the login check, the listener wiring and the orientation setting.
		if(CheckHandlerThread==null){
				
			// The account list is loaded once before deciding; the login screen opens only if it
			// is still empty, and its result returns as request 109.
			if(GetPhoneBook.GetAccountNumber()<=0){
				GetPhoneBook.GetAccountList(this);
				if(GetPhoneBook.GetAccountNumber()<=0){
					startlogin=1;
					Intent intent = new Intent();		    
					intent.setClass(SipHome.this,login.class);
					startActivityForResult(intent,109);
				}
			}
			
			CheckHandlerThread=new HandlerThread("handler_thread_for getbalance"); 
			
		SetRadioClick();
		// Sensor orientation is requested unless the preference forbids rotation; in that case
		// nothing is set here.
		if(!prefWrapper.getPreferenceBooleanValue("prevent_screen_rotation")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		
		}
		
		
		// Sent on every resume without conf, so the receiver may reload accounts; a re-register
		// broadcast and setQuit(false) follow.
		Intent intent3=new Intent ("com.DrateRex.phone.ACTION_INIT_DATA"); 	    	
    	sendBroadcast(intent3);	
		
		prefWrapper.setQuit(false);
		
		         
		Log.e(THIS_FILE, "WE CAN NOW start SIP service");
		
	
		Intent intent=new Intent ("com.DrateRex.service.ACTION_SIP_ACCOUNT_RE_REGISTER"); 
         
    	 SipHome.this.sendBroadcast(intent);	
		
	}

	@Override
	public void onNewIntent(Intent intent) {		
		super.onNewIntent(intent);
		selectTabWithAction(intent);
		
	}

	/**
	 * Actions are compared without regard to case and mapped to the tab indices set by SetTabHost.
	 * CALLBACK and MESSAGES both select index 2, and MESSAGES does so only when messaging is
	 * supported; a null or unknown action leaves the tab unchanged. The bar icons are not
	 * repainted here.
	 */
	private void selectTabWithAction(Intent intent) {		
		if (intent != null) {
			
			String action = intent.getAction();
			if("com.DrateRex.phone.action.CALLLOG".equalsIgnoreCase(action)) {
				getTabHost().setCurrentTab(0);
			}else if("com.DrateRex.phone.action.DIALER".equalsIgnoreCase(action)) {
				getTabHost().setCurrentTab(1);
			}else if("com.DrateRex.phone.action.CALLBACK".equalsIgnoreCase(action)) {
				getTabHost().setCurrentTab(2);
			}else if("com.DrateRex.phone.action.MESSAGES".equalsIgnoreCase(action)) {
				if(CustomDistribution.supportMessaging()) {
					getTabHost().setCurrentTab(2);
				}	
			}
			 
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Stops the work started in onCreate: it cancels the timers, removes every pending foreground
	 * poll, stops the shared log processor and clears its static reference, then unregisters the
	 * receiver that onCreate registered.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(mTimer_gcm!=null){
			mTimer_gcm.cancel();
		}
		if(mTimerTask_gcm!=null){
			mTimerTask_gcm.cancel();
		 }
		Check_isforegroundHandler.removeCallbacksAndMessages(null);
		if(loghandle!=null){
		    loghandle.interrupt(); 
		    loghandle.stopCatter();
		        loghandle = null;
		}
		
		if(init_data_recover!=null){
			 unregisterReceiver(init_data_recover); 
		}
		
		Log.d(THIS_FILE, "---DESTROY SIP HOME END---");
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back shows the exit confirmation and is consumed there; its OK leaves.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			showCustomMessage("");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Shows a full-screen translucent dialog whose title, message and button labels come from
	 * string resources; Cancel only dismisses it.
	 */
	private void showCustomMessage(String pTitle)
	{

    	final Dialog lDialog = new Dialog(SipHome.this, android.R.style.Theme_Translucent_NoTitleBar);
    	
    	lDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.r_okcanceldialogview);
        String title=getResources().getString(R.string.Alert_string);
        String ok_btn=getResources().getString(R.string.ok_btn);
        String cancel_btn=getResources().getString(R.string.cancel_btn);
        String exit=getResources().getString(R.string.exit_string);
        
        ((TextView)lDialog.findViewById(R.id.dialog_title)).setText(title);
        ((TextView)lDialog.findViewById(R.id.dialog_message)).setText(exit);
        ((Button)lDialog.findViewById(R.id.ok)).setText(ok_btn);
        ((Button)lDialog.findViewById(R.id.cancel)).setText(cancel_btn);
        
        ((Button)lDialog.findViewById(R.id.cancel)).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});

        ((Button)lDialog.findViewById(R.id.ok)).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
			   // OK runs in this order: onBackPressed, which finishes the activity; a broadcast
			   // saying SIP may be stopped; a 300 ms sleep that blocks the UI thread; then
			   // disconnectAndQuit and dismissing the dialog.
			   onBackPressed();
			   Intent i = new Intent("com.DrateRex.service.ACTION_SIP_CAN_BE_STOPPED");
			   SipHome.this.sendBroadcast(i);
			
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				Log.e(THIS_FILE, "error : ", e);
			}
			ActivityManager mgr =(ActivityManager) getSystemService(ACTIVITY_SERVICE);
		    disconnectAndQuit();
			lDialog.dismiss();
			
			}
		});
        
        lDialog.show();
		
	}
	
	@Override
	public void onBackPressed() {		
		// With prefProviderWrapper set, it quits through disconnectAndQuit, which also clears the
		// static service intent; otherwise it only finishes.
		if( prefProviderWrapper != null ) {
			Log.d(THIS_FILE, "On back pressed ! ");
			
				disconnectAndQuit();
			
			
		}else {
			finish();
		}
	}
	/**
	 * Reads the distribution wizard and the other-accounts setting but adds no items to the menu.
	 */
	private void populateMenu(Menu menu) {
		WizardUtils.WizardInfo customWizard = CustomDistribution.getCustomDistributionWizard();
		boolean distribWantsOtherAccount = CustomDistribution.distributionWantsOtherAccounts();
		
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		populateMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		switch (item.getItemId()) {
		case ACCOUNTS_MENU: {
			Intent newAccountsIntent = new Intent(this, AccountsList.class);	
			startActivity(newAccountsIntent);
			return true;
		}
		case PARAMS_MENU: {
			startActivity(new Intent(this, mainsetting.class));
			return true;
		}
		// setQuit(true) is recorded before finishing, the same sequence as the request 200 quit
		// path.
		case CLOSE_MENU: {
			Log.d(THIS_FILE, "CLOSE");
			prefWrapper.setQuit(true);
            disconnectAndQuit();
			return true;
		}
		case HELP_MENU: {
			startActivity(new Intent(this, Help.class));
			return true;
		}
		
		case DISTRIB_ACCOUNT_MENU:{
			WizardUtils.WizardInfo customWizard = CustomDistribution.getCustomDistributionWizard();
			
			// The database is opened and closed around a single lookup; customWizard is
			// dereferenced directly, so the distribution must provide a wizard for this item.
			DBAdapter database = new DBAdapter(this);
			database.open();
			SipProfile account = database.getAccountForWizard(customWizard.id);
			database.close();
			
			Intent intent = new Intent(this, BasePrefsWizard.class);
	        // An id of -1 is left out of the intent, so the wizard starts without EXTRA_UID; its
	        // result returns under REQUEST_EDIT_DISTRIBUTION_ACCOUNT.
	        if( account.id != -1 ) {
	        	intent.putExtra(Intent.EXTRA_UID, account.id);
	        }
	        intent.putExtra("wizard", account.wizard);
	        startActivityForResult(intent, REQUEST_EDIT_DISTRIBUTION_ACCOUNT);
	        
	        return true;
		}
		
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Only clears the static service intent and finishes; it does not stop SipService itself, so
	 * callers that want the stack stopped send their broadcasts first.
	 */
	private void disconnectAndQuit() {
		Log.d(THIS_FILE, "siphome True disconnection...");
		serviceIntent = null;
		
		this.finish();
		
	}
	/**
	 * Removes only the ASCII space (char 32) and keeps tabs and other whitespace: "a b\tc" becomes
	 * "ab\tc"; a null argument throws.
	 */
	public static String trimAll(String str){
		  StringBuilder strb = new StringBuilder();
		  char []c = str.toCharArray();
		  for(int i = 0; i<str.length();i++){
		   if(c[i] != 32){
		    strb.append(c[i]);
		   }
		  }
		  
		  return strb.toString();
		 }
	
	public void doBindinitdataService() {
		
		// Binds through the application context, and doUnBindinitdataService unbinds through the
		// same context, as the platform requires for a binding made on it.
		getApplicationContext().bindService(new Intent(this, Init_date_Service.class), mConnection_init_data, Context.BIND_AUTO_CREATE);
		
	}
	public void doUnBindinitdataService() throws RemoteException {
		Log.d(THIS_FILE, "doUnBindinitdataService httpgetdataserver.class");
		 // After one unbind the connection is set to null, so a second call does nothing.
		 if(mConnection_init_data!=null){
			 getApplicationContext().unbindService(mConnection_init_data);
			 mConnection_init_data = null;
		 }
		
	}
	
	  @Override
	  public void onUserLeaveHint() {
	    super.onUserLeaveHint();
	    Log.e(THIS_FILE,  ">>>>>>>>>>>>>>>onUserLeaveHint");
	  }
	  
	  public static void start_dail(){
	  }
public  void Get_conf_info(){
  }
	public int SendNotifToHome_updateprofile(String action){
		
		Log.d(THIS_FILE,"SendNotifToHome_updateprofile send phone book notify");
		Intent newintent = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_STATUS_HOME");
		newintent.putExtra("type", "updateprofile"); 
		newintent.putExtra("action", action); 
		sendBroadcast(newintent);
		
		return 0;
	}
	
	
	
/**
 * The constructor copies the caller's map into a new HashMap, so later changes to the caller's map
 * are not seen; a null argument gives an empty map. The copy is shallow, so the stored values are
 * shared. Subclasses supply run.
 */
public abstract class getConfRunnable implements Runnable{
		
		public HashMap<String,Object> httpmap=null;
		public getConfRunnable(HashMap<String,Object> mhttpmap){
			
			httpmap=new HashMap<String, Object>();
			if(mhttpmap!=null){
				
				httpmap.putAll(mhttpmap);
				
			}
		}
		
	}
public abstract class Phonebooknumber implements Runnable{
	/**
	 * A private constructor means only code inside SipHome can create subclasses.
	 */
	private Phonebooknumber(){
	}
	public void run() {	
		
	}
	
}

/**
 * Base with an empty run; StartConfigService and StartxmppService create anonymous subclasses that
 * override it.
 */
public class StartXmppRunnable implements Runnable{
	
	
	public void run() {	
		
	}	
	
}
  /**
   * Each message calls getServiceinf, sleeps 60 s on this handler's thread and then sends a fresh
   * message to itself, so one message starts a check that repeats once a minute. It must run on a
   * non-UI looper, because the sleep blocks its thread for that minute.
   */
  public  class Check_Program_status extends Handler{
	  
	  /**
	   * Incremented before each reposted message: the first one carries age1 51 and name1
	   * "sampleuser51"; handleMessage never reads these extras.
	   */
	  private int i=50;
	 
	
	  public Check_Program_status(){
		  
	  }
	  public Check_Program_status(Looper looper) { 
		   super(looper); 
		 }
	  @Override 
		 public void handleMessage(Message msg1) {
		  getServiceinf(SipHome.this);
			
			 try {    
				  Thread.sleep(60000);
				  }   catch (InterruptedException e)   {
					  e.printStackTrace();
				   }
				
			  
			 Message msg = obtainMessage(); 
			 android.os.Bundle bBundle = new android.os.Bundle();
			 bBundle.putInt("age1", i=i+1);
			 bBundle.putString("name1", "sampleuser" + i);
			 msg.setData(bBundle); 
			 msg.sendToTarget();
		  
	  }
	
}
	/**
	 * Welcome dialog whose message is text1, then the PIN, then text2; it is sized from the outer
	 * activity's window manager.
	 */
	public class hihiwelcomDialog extends Dialog implements
	android.view.View.OnClickListener{
        public Context context=null;
        public String Pin="";
		public hihiwelcomDialog(Context context,String pin ) {
			super(context);
			
			this.context = context;
			this.Pin=pin;
		
		}
		
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
			setContentView(R.layout.showwelcomhihi);		
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			((Button) this.findViewById(R.id.wel_hihi_ok)).setOnClickListener(this);	
			((TextView) this.findViewById(R.id.welcom_msg_show)).setText(context.getResources().getString(R.string.hihi_welcomtext1)+Pin+context.getResources().getString(R.string.hihi_welcomtext2));	

			CheckBox isshowagain=(CheckBox)this.findViewById(R.id.isshowagain);
			
		
		    Log.d(THIS_FILE, " getHeight:--"+getWindowManager().getDefaultDisplay().getHeight() );
			Log.d(THIS_FILE, " getWidth:--"+getWindowManager().getDefaultDisplay().getWidth() );
			// The cast truncates: a 1080-pixel display gives 1026, and a 481-pixel one gives
			// 456.95, truncated to 456; the height wraps its content.
			lp.width = (int)(getWindowManager().getDefaultDisplay().getWidth()*0.95); 
			lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			Log.d(THIS_FILE, " height:--"+lp.height+" width:"+lp.width);
			this.getWindow().setAttributes(lp);
			
		}

		/**
		 * The OK button and any other view dismiss the dialog in the same way.
		 */
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.wel_hihi_ok:
				dismiss();
			    break;
			default:
				dismiss();
				break;
			
			}
		
		}	
		
 	}
	public class ChangeTelstatusRunnable implements Runnable{


		@Override
		public void run() {
			
		}

	}

	/**
	 * Turns the telephony call state into the static tel_status that getServiceinf checks before
	 * counting background time toward the 30-minute close.
	 */
	public class MyPhoneStateListener extends PhoneStateListener {

		public String result="";

		public void onCallStateChanged(int state, String incomingNumber) {

		switch (state) {

		case TelephonyManager.CALL_STATE_IDLE:{

			Runnable connectNet = new ChangeTelstatusRunnable(){
			
			public void run() {
	         
             tel_status=0;
             super.run();
		
	}
};
			// Idle is the only state that gives 0, which lets the background timer run.
			tel_status=0;

		break;

		}

		case TelephonyManager.CALL_STATE_RINGING:
			tel_status=1;

		break;

		case TelephonyManager.CALL_STATE_OFFHOOK:
			tel_status=2;
			// falls through to the default value

		default:
			// Besides OFFHOOK, every state that none of the cases above names also ends here with
			// 3.
			tel_status=3;

		break;

		}

		Log.d(THIS_FILE,  "MyPhoneStateListener result:"+ result + "\n");

		super.onCallStateChanged(state, incomingNumber);

		}

		}	
	

}
