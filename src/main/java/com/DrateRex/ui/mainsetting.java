/*
 * Shows the signed-in account's number, status and balance, and turns taps on a grid of menu
 * entries into other screens or service requests. On creation it binds to httpgetdataserver
 * through a Messenger, registers its own reply Messenger, and then asks for the balance. Requests
 * go out through sendMessageToService as an int request id plus a String array. Replies come back
 * to httpClientHandler_setting, which switches on the "requestid" in the reply bundle: 1 updates
 * the balance and stored URLs, 81 opens the PIN referrer dialog, and 80 shows that dialog's
 * result. A successful login result replaces every stored SIP account with one built from the
 * login extras and writes the same values to shared preferences. The PIN referrer dialog fills its
 * country-code drop-down from get_Conutrycode, which reads the country table in the locale's
 * language.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DrateRex.R;
import com.DrateRex.api.SipProfile;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.utils.Log;
import com.DrateRex.utils.LoginErrorshowDialog;
import com.DrateRex.utils.PreferencesWrapper;
import com.DrateRex.utils.httpgetdataserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One Activity acts as the single click listener for every menu image and row, and onClick routes
 * by view id.
 */
public class mainsetting extends Activity implements View.OnClickListener{

	private static final String THIS_FILE = "mainsetting";
	/**
	 * These are the Message.what codes used with the http service. REGISTER and UNREGISTER bracket
	 * the binding, SET_INT_VALUE carries each request from sendMessageToService, and
	 * SET_STRING_VALUE is the only reply code the handler acts on.
	 */
	public final static int MSG_REGISTER_CLIENT = 1;
	public final static int MSG_UNREGISTER_CLIENT = 2;
	public final static int MSG_SET_INT_VALUE = 3;
	public final static int MSG_SET_STRING_VALUE = 4;
	private PreferencesWrapper prefsWrapper;
    public TextView acc_number;
    public TextView acc_status;
    public TextView acc_balance;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * is always more than 2000 ms later and only shows the toast.
     */
    public long frist_press = 0;
    /**
     * Holds the return value of bindService. It gates both sending and unbinding, and
     * doUnbindhttpgetService clears it.
     */
    public boolean mhttpgetIsBound = false;
    
    /**
     * Sent as replyTo with every message, so the service's replies are handled by
     * httpClientHandler_setting on the thread that built this activity.
     */
    public final Messenger httpdailerMessenger = new Messenger( new httpClientHandler_setting());
    /**
     * Stays null until onServiceConnected runs and again after a disconnect. While it is null,
     * sendMessageToService sends nothing.
     */
    public Messenger mService_http_dailer = null;
	/**
	 * On connect, the binder is wrapped and this screen registers with the service under the
	 * module name "mainsetting". Only after that is the first balance request scheduled.
	 */
	private ServiceConnection mConnection_setting_http = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
        	Log.d(THIS_FILE, ">>>>>>>>>>>>>>>mConnection_setting_http try");
            mService_http_dailer = new Messenger(service);
        	Log.d(THIS_FILE, ">>>>>>>>>>>>>>>onServiceConnected done");
            try {
                // Registration is sent before any request so that the service already holds the
                // reply Messenger when the balance request arrives.
                Message msg = Message.obtain(null, MSG_REGISTER_CLIENT);
                msg.replyTo = httpdailerMessenger;
                Bundle b = new Bundle();
                b.putString("ModuleName", "mainsetting");
                msg.setData(b);
                mService_http_dailer.send(msg);
                
            } catch (RemoteException e) {
                // Here, the service has crashed even before we were able to connect
            }
        	Log.d(THIS_FILE, ">>>>>>>>>>>>>>>onServiceConnected SEND  msg");
        	// This covers the onResume request, which is dropped if it runs before the connection
        	// exists, because the service Messenger is still null then.
        	PostHandlerGetbalance(200);
       }
        // Once the Messenger is null, later balance and referrer requests are skipped silently
        // instead of failing.
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
        	mService_http_dailer = null;
        }
    };
    
	/**
	 * Created on the main thread, so the delayed balance runnable runs there and can use resources
	 * and preferences.
	 */
	private Handler mHandler = new Handler( );    
    /**
     * Maps a three-digit server error code to a localized message, with each code checked on its
     * own. Errcode must not be null. Any code not listed, "000" included, returns an empty string,
     * and both "011" and "046" map to the same text.
     */
    public String GetErrString(String Errcode){
  	  String showerr = "";
  	  if(Errcode.equals("003"))showerr = getResources().getString(R.string.REFCHK_NOTREGISTER);
  	  if(Errcode.equals("004"))showerr = getResources().getString(R.string.REFCHK_PINNOTFOUND);
  	  if(Errcode.equals("046"))showerr = getResources().getString(R.string.REFERR_REFBEFORE);
  	  if(Errcode.equals("047"))showerr = getResources().getString(R.string.REFCHK_REFBEFORE);
  	  if(Errcode.equals("006"))showerr = getResources().getString(R.string.REFERR_INDVALIDCREDIT);
  	  if(Errcode.equals("007"))showerr = getResources().getString(R.string.REFERR_REFNOTFOUND);
  	  if(Errcode.equals("008"))showerr = getResources().getString(R.string.REFERR_NOTPROMOTION);
  	  if(Errcode.equals("009"))showerr = getResources().getString(R.string.REFERR_REFNOTSUBSCRIBED);
  	  if(Errcode.equals("010"))showerr = getResources().getString(R.string.REFERR_REFMAXCREDIT);
  	  if(Errcode.equals("011"))showerr = getResources().getString(R.string.REFERR_REFBEFORE);
  	  if(Errcode.equals("012"))showerr = getResources().getString(R.string.REFERR_PINEQUAL);
  	  if(Errcode.equals("013"))showerr = getResources().getString(R.string.REFERR_EQUAL);
  	  if(Errcode.equals("014"))showerr = getResources().getString(R.string.REFERR_ReferNOTFOUND);
  	  if(Errcode.equals("015"))showerr = getResources().getString(R.string.REFERR_PINNeq);
  	  if(Errcode.equals("016"))showerr = getResources().getString(R.string.REFERR_PINNOTACTIVE);
  	  if(Errcode.equals("017"))showerr = getResources().getString(R.string.REFERR_PINEXPIRED);
  	  if(Errcode.equals("018"))showerr = getResources().getString(R.string.REFERR_REFEXPIRED);
  	  if(Errcode.equals("019"))showerr = getResources().getString(R.string.REFERR_PINTRANSFERED);
  	  if(Errcode.equals("020"))showerr = getResources().getString(R.string.REFERR_REFTRANSFERED);
  	  if(Errcode.equals("021"))showerr = getResources().getString(R.string.REFERR_PINSUSPEND);
  	  if(Errcode.equals("022"))showerr = getResources().getString(R.string.REFERR_REFSUSPEND);
  	  if(Errcode.equals("023"))showerr = getResources().getString(R.string.REFERR_MPINTNOTFOUND);
  	  if(Errcode.equals("024"))showerr = getResources().getString(R.string.REFERR_MREFNOTFOUND);  	  
  	  if(Errcode.equals("025"))showerr = getResources().getString(R.string.REFERR_PINBALZERO);
  	  if(Errcode.equals("026"))showerr = getResources().getString(R.string.REFERR_REFBALZERO);
  	  if(Errcode.equals("027"))showerr = getResources().getString(R.string.REFERR_REFLOCK);
  	  if(Errcode.equals("028"))showerr = getResources().getString(R.string.REFERR_PINLOCK);
  	  if(Errcode.equals("100"))showerr = getResources().getString(R.string.REFERR_UNKNOWN);
	  return showerr;
   }    

  // Receives the replies of the http service
  public class httpClientHandler_setting extends Handler {
      /**
       * Only MSG_SET_STRING_VALUE replies are handled, and their data bundle must contain
       * "requestid". Each recognised request id returns early and skips super.handleMessage, while
       * other ids and other what codes reach it.
       */
      @Override
      public void handleMessage(Message msg) {
      	Log.d(THIS_FILE, "IncomingHandler testhttp **************");
      	switch (msg.what) {
              case MSG_SET_STRING_VALUE:
              	Log.d(THIS_FILE, "testhttp getresult result    Balance $" + msg.getData().getString("balance") +
      					"  Charge $" +
      					msg.getData().getString("charge") +
      					"  Min.Rate-" +
      					msg.getData().getString("rate") +
      					" pbupdate :" +
      					(String) msg.getData().getString("pbupdate") + "  AreaName-" +
      					msg.getData().getString("areacode") + "  MaxTalkTime-" +
      					msg.getData().getString("min") + "  ErrorCode-" +
      					msg.getData().getString("errorcode") + "  pubdate-" +
      					msg.getData().getString("pubdate") + "  promourl-" +
      					msg.getData().getString("promourl") + "  NewAccount-" +
      					msg.getData().getString("newAccount") + "  Phone-" +
      					msg.getData().getString("phone") + "  Requested Pin-" +
      					msg.getData().getString("pin"));
              	// For requests 80 and 81, the reply must also carry "errorcode", because it is
              	// compared with "000".
              	String msgstr = "";
            	String Errorcode = msg.getData().getString("errorcode");
            	String requestid = msg.getData().getString("requestid");
           		Dialog dialog_message ;
           		Log.d(THIS_FILE,"handleMessage result is ErrorCode:"+ Errorcode + " requestid:" + requestid) ;
            	// Request 80 is the reply to the PIN referrer dialog's submit. "000" shows the
            	// success text, and any other code shows the text from GetErrString in the same
            	// dialog style.
            	if(msg.getData().getString("requestid").equals("80"))
        		{
            		if( Errorcode.equals("000") )
            		{
            			msgstr = getResources().getString(R.string.REFERRERSUC) ;
                 		Log.d(THIS_FILE,"handleMessage result is ErrorCode:" + msgstr);
                 		dialog_message = new LoginErrorshowDialog(mainsetting.this, msgstr,11022);
                		dialog_message.getWindow().setWindowAnimations(R.style.updowntylelogin); 
                		dialog_message.show();
            		}
            		else{
             			msgstr = GetErrString(Errorcode);
            	   		Log.d(THIS_FILE,"handleMessage result is ErrorCode:" + msgstr);
            			dialog_message = new LoginErrorshowDialog(mainsetting.this, msgstr ,11022);
               			dialog_message.getWindow().setWindowAnimations(R.style.updowntylelogin); 
               			dialog_message.show();
            	 		Log.d(THIS_FILE,"can not register callingcard!");
            		}
            		return;
        		}
        		// Request 81 answers the promotion plan tap. On "000" the referrer dialog opens,
        		// and its submit starts the request 80 round trip, so a referral always takes two
        		// server calls.
        		if(msg.getData().getString("requestid").equals("81"))
        		{
            		if( Errorcode.equals("000") )
            		{
                  		Log.d(THIS_FILE,"handleMessage result is ok");
   						PinReferrerDialog dialog = new PinReferrerDialog(mainsetting.this);
   						dialog.setCanceledOnTouchOutside(false);
   						dialog.getWindow().setWindowAnimations(R.style.updowntylelogin);
   						dialog.show(); 
            		}
            		else{
             			msgstr = GetErrString(Errorcode);
            	   		Log.d(THIS_FILE,"handleMessage result is ErrorCode:" + msgstr);
            			dialog_message = new LoginErrorshowDialog(mainsetting.this, msgstr ,11022);
               			dialog_message.getWindow().setWindowAnimations(R.style.updowntylelogin); 
               			dialog_message.show();
            	 		Log.d(THIS_FILE,"can not register callingcard!");
            		}
            		return;
        		}
        		// Request 1 answers PostHandlerGetbalance. The balance label is followed by the
        		// raw value, so for example "Balance: " plus "12.50" is shown as one string.
        		if(msg.getData().getString("requestid").equals("1")){
          		   msgstr = getResources().getString(R.string.balance_leble);
           		   ((TextView)findViewById(R.id.acc_balance)).setText(msgstr + msg.getData().getString("balance"));
       			   Log.d(THIS_FILE,"handleMessage result is ErrorCode 123:" + Errorcode + " requestid:" + requestid) ;
        			msg.getData().getString("pbupdate").equals("1");
        			// pubdate is stored only when the reply includes it, so an earlier value stays
        			// when the reply has none.
        			if(msg.getData().getString("pubdate") != null){
                 		String prefs_share_name = getResources().getString(R.string.pres_share_name);
                  		if(prefs_share_name == null) prefs_share_name = "comnet_pres_share";
                 		SharedPreferences.Editor editor = getSharedPreferences(prefs_share_name, Context.MODE_PRIVATE).edit();
               			editor.putString("pubdate", msg.getData().getString("pubdate")); 
               			editor.commit();
                	}
         			 // promourl is written on every balance reply. Passing null to putString
         			 // removes the key, so a reply without it clears the URL that the promotions
         			 // entry opens.
         			 String 	prefs_share_name = getResources().getString(R.string.pres_share_name);
               		if(prefs_share_name == null) prefs_share_name = "comnet_pres_share";
               		SharedPreferences.Editor editor = getSharedPreferences(prefs_share_name, Context.MODE_PRIVATE).edit();
               			editor.putString("promourl", msg.getData().getString("promourl")); 	
               			editor.commit();
            		return;
        		}
                // A SET_STRING_VALUE reply with any other request id ends here and goes on to
                // super.handleMessage.
                break;
              default:
                break;
          }        
        super.handleMessage(msg);
       }
  }
    /**
     * Builds the screen, shows the stored username as registered, wires every menu entry to
     * onClick, adds tap animations, and then starts the service binding. The balance arrives
     * later, through the connection callback.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainsetting);	
	    prefsWrapper = new PreferencesWrapper(this);
	    
	    acc_number = (TextView) findViewById(R.id.acc_number);
		acc_status = (TextView) findViewById(R.id.acc_status);
		acc_balance =(TextView) findViewById(R.id.acc_balance);

		// Every read and write in this class resolves the preference file the same way, so login
		// data, URLs and the username share one file.
		String  prefs_share_name = getResources().getString(R.string.pres_share_name);
		if(prefs_share_name == null) prefs_share_name = "comnet_pres_share";
		SharedPreferences configSettings = getSharedPreferences(prefs_share_name, Context.MODE_PRIVATE);
		String username = configSettings.getString("username", "");
		// With no stored username, the number and status views keep whatever the layout set.
		if((username != null)&&(username.length() > 0)){
		      acc_number.setText(username);
		      acc_status.setText(R.string.acct_registered);
		}
		LinearLayout   conf_tariff_layout = (LinearLayout) findViewById(R.id.conf_tariff_layout);
        LinearLayout   conf_servagree_layout = (LinearLayout) findViewById(R.id.conf_servagree_layout);
        LinearLayout   setting_buy_layout = (LinearLayout) findViewById(R.id.setting_buy_layout);
        LinearLayout   setting_group_layout = (LinearLayout) findViewById(R.id.setting_group_layout);
        LinearLayout   setting_setting_layout = (LinearLayout) findViewById(R.id.setting_setting_layout);
        LinearLayout   setting_phonecard_register_layout = (LinearLayout) findViewById(R.id.setting_phonecard_register_layout);
        LinearLayout   setting_notify_layout = (LinearLayout) findViewById(R.id.setting_notify_layout);
        LinearLayout   setting_pbx_layout = (LinearLayout) findViewById(R.id.setting_pbx_layout);
        LinearLayout   setting_promotionplan_layout = (LinearLayout) findViewById(R.id.setting_promotionplan_layout);
        LinearLayout   register_acc = (LinearLayout) findViewById(R.id.register_acc);
        ImageView setting_buy = (ImageView) findViewById(R.id.setting_buy);
      	ImageView setting_group = (ImageView) findViewById(R.id.setting_group);
      	ImageView setting_setting = (ImageView) findViewById(R.id.setting_setting);
 
      	ImageView setting_phonecard_register = (ImageView) findViewById(R.id.setting_phonecard_register);
       	ImageView setting_notify = (ImageView) findViewById(R.id.setting_notify);
       	ImageView setting_pbx = (ImageView) findViewById(R.id.setting_pbx);
      	ImageView register_acc_image = (ImageView) findViewById(R.id.register_acc_image);
      	ImageView setting_promotionplan = (ImageView) findViewById(R.id.setting_promotionplan);
      	// Both the icon and its surrounding row are registered for most entries, so onClick checks
      	// two ids per entry.
      	setting_promotionplan.setOnClickListener(this);
      	
      	register_acc_image.setOnClickListener(this);
      	setting_pbx.setOnClickListener(this);
      	register_acc.setOnClickListener(this);
      	setting_notify.setOnClickListener(this);
      	setting_group.setOnClickListener(this);
      	setting_buy.setOnClickListener(this);
      	setting_pbx_layout.setOnClickListener(this);
      	setting_promotionplan_layout.setOnClickListener(this);
      	setting_setting.setOnClickListener(this);
      	setting_phonecard_register.setOnClickListener(this);
      	setting_notify_layout.setOnClickListener(this);
      	conf_tariff_layout.setOnClickListener(this);
        conf_servagree_layout.setOnClickListener(this);
        setting_buy_layout.setOnClickListener(this);
        setting_group_layout.setOnClickListener(this);
        setting_buy_layout.setOnClickListener(this);
        setting_setting_layout.setOnClickListener(this);
        setting_phonecard_register_layout.setOnClickListener(this);
        // Scales from 1.0 to 1.3 about the view's centre for 100 ms. This one animation object is
        // shared by all seven icons.
        final Animation myAnimation_Scale =  new ScaleAnimation(1, 1.3f, 1, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    	myAnimation_Scale.setDuration(100);
        // The touch listeners return false so the touch is not consumed and the click still
        // reaches onClick after the animation starts.
        register_acc_image.setOnTouchListener(new View.OnTouchListener () {
             public boolean onTouch(View v, MotionEvent event) {
       			register_acc_image.startAnimation(myAnimation_Scale);
                    return false;
              }            });        
        setting_pbx.setOnTouchListener(new View.OnTouchListener () {
            public boolean onTouch(View v, MotionEvent event) {
      			setting_pbx.startAnimation(myAnimation_Scale);
                    return false;
             }            });                
        setting_notify.setOnTouchListener(new View.OnTouchListener () {
            public boolean onTouch(View v, MotionEvent event) {
      			setting_notify.startAnimation(myAnimation_Scale);
                    return false;
             }            });            
        setting_phonecard_register.setOnTouchListener(new View.OnTouchListener () {
            public boolean onTouch(View v, MotionEvent event) {
      			setting_phonecard_register.startAnimation(myAnimation_Scale);
                    return false;
             }            });            
        setting_setting.setOnTouchListener(new View.OnTouchListener () {
            public boolean onTouch(View v, MotionEvent event) {
      			setting_setting.startAnimation(myAnimation_Scale);
                    return false;
             }            });     
        setting_buy.setOnTouchListener(new View.OnTouchListener () {
            public boolean onTouch(View v, MotionEvent event) {
      			setting_buy.startAnimation(myAnimation_Scale);
                    return false;
             }            });                
        setting_group.setOnTouchListener(new View.OnTouchListener () {
            public boolean onTouch(View v, MotionEvent event) {
      			setting_group.startAnimation(myAnimation_Scale);
                    return false;
             }            });
   		// Binding is asynchronous, and nothing in onCreate waits for it. The first balance request
   		// is made in onServiceConnected.
   		doBindhttpgetService();
        }

	/**
	 * The checks are independent ifs, not else-ifs. The ids are distinct, so at most one branch
	 * runs for a tap.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if((id ==R.id.setting_buy)||(id ==R.id.setting_buy_layout)){
			Intent intent = new Intent(this,callingcard.class);
			startActivity(intent);
		}
        if((id ==R.id.setting_group)||(id ==R.id.setting_group_layout)){
        	Intent intent = new Intent(this,supprorthttp.class);
        	String   prefs_share_name = getResources().getString(R.string.pres_share_name);
    		if(prefs_share_name == null) prefs_share_name = "comnet_pres_share";
    		SharedPreferences configSettings = getSharedPreferences(prefs_share_name, Context.MODE_PRIVATE);
            String urltxt = configSettings.getString("MobileExtensionLink",""); 
        	intent.putExtra("url", urltxt);
       		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(urltxt));        	
   			Intent myIntent =new Intent(this,Purchase.class);
			startActivity(myIntent);  
		}
		if((id ==R.id.setting_setting)||(id ==R.id.setting_setting_layout)){
			Intent intent = new Intent(this,advancesettingui.class);
			startActivity(intent);
		}
		// Opens the URL that the last balance reply stored under "promourl". Before any reply
		// arrives, or after a reply without it, the url extra is an empty string.
		if((id ==R.id.setting_phonecard_register)||(id ==R.id.setting_phonecard_register_layout)){
			Intent intent = new Intent(this,supprorthttp.class);
			intent.putExtra("title", getResources().getString(R.string.promotions_txt));
			String   prefs_share_name = getResources().getString(R.string.pres_share_name);
    		if(prefs_share_name == null) prefs_share_name = "comnet_pres_share";
    		SharedPreferences configSettings = getSharedPreferences(prefs_share_name, Context.MODE_PRIVATE);
            String urltxt = configSettings.getString("promourl", ""); 
  			intent.putExtra("url", urltxt);
			startActivity(intent);
		}
		// Both the title and the URL for terms of service come from fixed resources, not from
		// server data.
		if(id ==R.id.conf_servagree_layout){
			Intent intent = new Intent(this,supprorthttp.class);
			intent.putExtra("title", getResources().getString(R.string.termsofservice));
			intent.putExtra("url", getResources().getString(R.string.privacyurl));
			startActivity(intent);
		}
		if(id ==R.id.conf_tariff_layout){
			Intent intent = new Intent(this,supprorthttp2.class);
			intent.putExtra("title", getResources().getString(R.string.setting_tariff));
			intent.putExtra("url", getResources().getString(R.string.tariffurl));
			// The tariff page is opened in the browser
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.tariffurl))));
		}
		if((id ==R.id.setting_notify)||(id ==R.id.setting_notify_layout)){
			Intent intent = new Intent(this,news.class);
			startActivity(intent);
		}
		if((id ==R.id.setting_pbx)||(id ==R.id.setting_pbx_layout)){
			// The PBX entry has no action
		}		  
		
		// Sends request 81 with the stored username and the device's ANDROID_ID and no password.
		// The reply is handled by the requestid 81 branch, and nothing happens if the service is
		// not connected yet.
		if((id ==R.id.setting_promotionplan)||(id ==R.id.setting_promotionplan_layout)){
			 String  prefs_share_name = getResources().getString(R.string.pres_share_name);
				if(prefs_share_name == null) prefs_share_name = "comnet_pres_share";
				SharedPreferences configSettings = getSharedPreferences(prefs_share_name, Context.MODE_PRIVATE);
				Log.d(THIS_FILE,"imagbtn_status.setOnClickListener username :" + configSettings.getString("username", ""));
        		String username =configSettings.getString("username", "");
           		String MORE_URL_OTHESTR_EN = getResources().getString(R.string.httpurl_str_othe);
        		
        		String android_id = android.provider.Settings.Secure.getString(mainsetting.this.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID); 
        		
        		Log.d(THIS_FILE,"login_hihi_reqpwd login");
        	   	sendMessageToService(81,MORE_URL_OTHESTR_EN,username,null,android_id,null);
		}
		// Opens login with a back-button flag under request code 119, which onActivityResult
		// checks.
		if((id ==R.id.register_acc)||(id ==R.id.register_acc_image)){
	    	Intent intent = new Intent();
	    	intent.putExtra("showback", "1");
	    	intent.setClass(mainsetting.this, login.class);
			startActivityForResult(intent,119);	
		}
	}

	/**
	 * After a successful login, this rebuilds the single SIP account from the returned extras,
	 * saves it to the database and both preference stores, marks it active, and broadcasts so that
	 * the SIP service re-registers and the app reloads data.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode,resultCode,data);
		Log.d("mainsetting", "onActivityResult requestCode :" + requestCode + " resultCode:" + resultCode);
		
		// 119 is the login request, 18 its success result
		if ((requestCode == 119) &&
			(resultCode == 18)) {
			DBAdapter  database = new DBAdapter(this);
			try{
				// If the database cannot be opened, the method returns before anything is deleted
				// or written.
				database.open();
			}
			catch(SQLException e){
				Log.e(THIS_FILE, "database SQLException  ....:" + e.getMessage()) ;	
				return;
			}
			List<SipProfile> listAccounts = database.getListAccounts();
			
			// data must be non-null and carry extras on this result code, or this line throws.
			Bundle extras = data.getExtras();
			String SuserName = extras.getString("username");
			String  Spassword = extras.getString("password");
			String sipproxy = extras.getString("sipproxyipaddr");
			String PIN = extras.getString("PIN");
			String countrycode = extras.getString("countrycode");
			String sipproxy1 = extras.getString("sipproxyipaddr1");
			String sipproxy2 = extras.getString("sipproxyipaddr2");
            
			// The profile returned for id -1 is filled in below and inserted as a new row.
			SipProfile account = database.getAccount(-1);
            // Missing extras become empty strings so that the concatenated URIs and stored
            // preferences never contain the text "null".
            if(SuserName == null) SuserName="";
            if(Spassword == null) Spassword="";
            if(sipproxy == null) sipproxy="";
            if(sipproxy1 == null) sipproxy1="";
            if(sipproxy2 == null) sipproxy2="";
            if(PIN == null) PIN="";
            if(countrycode == null) countrycode="";
            
            // Non-empty proxy addresses held in SipHome take precedence over the login result:
            // address1 replaces sipproxy and address2 replaces sipproxy1. sipproxy2 is only
            // logged.
            if((com.DrateRex.ui.SipHome.sipproxy_address1 != null)&&(com.DrateRex.ui.SipHome.sipproxy_address1.length()>0))sipproxy = com.DrateRex.ui.SipHome.sipproxy_address1;
            if((com.DrateRex.ui.SipHome.sipproxy_address2 != null)&&(com.DrateRex.ui.SipHome.sipproxy_address2.length()>0))sipproxy1 = com.DrateRex.ui.SipHome.sipproxy_address2;
            
            // Every existing account is deleted first, so after the insert below the table holds
            // exactly one account.
            for(SipProfile acfile :  listAccounts) {
            	database.deleteAccount(acfile);
            	Log.d("mainsetting", "onActivityResult SuserName :" + SuserName + " username:" + acfile.username);
            }
            Log.d("mainsetting", "onActivityResult PIN :" + PIN);
			Log.d("mainsetting", "onActivityResult SuserName :" + SuserName);
			Log.d("mainsetting", "onActivityResult Spassword : ****");
			Log.d("mainsetting", "onActivityResult sipproxy :" + sipproxy);
			Log.d("mainsetting", "onActivityResult sipproxy1 :" + sipproxy1);
			Log.d("mainsetting", "onActivityResult sipproxy2 :" + sipproxy2);
			Log.d("mainsetting", "onActivityResult countrycode :" + countrycode);
			account.display_name = SuserName;
			// The user part is URI-encoded and trimmed. For example, user "1234" with proxy
			// "proxy" gives "<sip:1234@proxy>". This value is rebuilt with the call prefix further
			// down.
			account.acc_id = "<sip:" + Uri.encode(SuserName).trim() + "@" + sipproxy + ">";
			String regUri = "sip:" + sipproxy;
			account.reg_uri = regUri;
			account.proxies = new String[] { regUri };
			// When SipHome.support_hihi is 1, the single proxy becomes, for example,
			// "sip:proxy;transport=tls" instead of plain "sip:proxy".
			if (com.DrateRex.ui.SipHome.support_hihi ==1) account.proxies = new String[] {regUri +";transport=tls"};
			account.realm = "*";
			account.username = SuserName;
			account.data = Spassword;
			account.scheme = "Digest";
			account.datatype = 0;
			account.transport = 3;
		    account.wizard = "BASIC";
			// The preference stores receive the username without the call prefix, because the
			// prefix is applied only after both are written.
			prefsWrapper.setPreferenceStringValue("username", account.username);
    		prefsWrapper.setPreferenceStringValue("password", account.data);
    		prefsWrapper.setPreferenceStringValue("display_name", account.username);
    		prefsWrapper.setPreferenceStringValue("server", sipproxy);
 				
 			String  prefs_share_name = getResources().getString(R.string.pres_share_name);
    		if(prefs_share_name == null) prefs_share_name = "comnet_pres_share";
    		SharedPreferences configSettings = getSharedPreferences(prefs_share_name, Context.MODE_PRIVATE);
   			SharedPreferences.Editor editor = configSettings.edit();
   			editor.putString("username", account.username); 
   			editor.putString("password", account.data); 
   			editor.putString("display_name", account.username); 
   			editor.putString("server", sipproxy); 
   			// The PIN is stored as "user:PIN", for example "1234:5678". PINnumber is written only
   			// when a PIN came back, so an empty PIN leaves the previous PINnumber in place.
   			editor.putString("PIN", account.username + ":" + PIN); 
   			
   			editor.putString("countrycode", countrycode);
   			editor.putString("callbackname", account.username); 
   			if (PIN.length()>0) editor.putString("PINnumber", PIN); 
     		editor.commit();
   			    			
   			// The prefix is applied to the database copy and to the shown number only. For
   			// example, prefix "00" and user "1234" give username "001234" and acc_id
   			// "<sip:001234@proxy>".
   			String prefix = configSettings.getString("callprefix","");
			account.username = prefix + account.username ;
			account.display_name = prefix + account.display_name;	
			account.acc_id = "<sip:" + Uri.encode(prefix + SuserName).trim() + "@" + sipproxy + ">";
			
			// The row id from the insert is narrowed to int and is needed right away to activate
			// the account.
			account.id = (int)  database.insertAccount(account);
    		
		   	acc_number.setText(account.username);
		    acc_status.setText(R.string.acct_registered);
		    
			GetPhoneBook.updateAccount(account);
		           
			// The account is marked active before the re-register broadcast, so the service
			// sees it.
			database.setAccountActive_no_sip_action(account.id, true);
			sendBroadcast(new Intent("com.DrateRex.service.ACTION_SIP_ACCOUNT_RE_REGISTER"));
			
			// Closed only after activation, because setAccountActive_no_sip_action uses this open
			// connection.
			database.close();
			
			// Shows the login-success text followed by the stored, unprefixed username.
			Dialog dialog = new CustomDialoglogin(mainsetting.this);
			dialog.show();
			
			Intent it = new Intent("com.DrateRex.phone.ACTION_INIT_DATA");
			it.putExtra("conf","1");	   
			sendBroadcast(it);
		}
    }    

	/**
	 * Consumes every back press, so this activity never finishes through back. For example, a
	 * press at t shows the toast, and a second press at t+1500 ms (1500 ≤ 2000) broadcasts the SIP
	 * stack close. A second press at t+2500 ms only shows the toast again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {    
		// A second back press within two seconds closes the SIP stack
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if((System.currentTimeMillis() - frist_press) > 2000){
					frist_press = System.currentTimeMillis();
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(this, R.string.press_back_key,0).show();
					return true;
			}
			sendBroadcast(new Intent("com.DrateRex.phone.ACTION_CLOSE_SIP_STACK"));
			return true;
		}
	    return super.onKeyDown(keyCode, event);
	}     

	/**
	 * Binds through the application context, so unbinding must also use the application context,
	 * as doUnbindhttpgetService does.
	 */
	public void doBindhttpgetService() {
    	Log.d(THIS_FILE, "doBindhttpgetService httpgetdataserver.class");	
		mhttpgetIsBound = getApplicationContext().bindService(new Intent(this, httpgetdataserver.class), mConnection_setting_http, Context.BIND_AUTO_CREATE);
		                
	}
	/**
	 * Tells the service to drop this client before unbinding. The cleared flag and the nulled
	 * connection make a second call do nothing.
	 */
	public void doUnbindhttpgetService() {   
    	Log.d(THIS_FILE, "doUnbindhttpgetService httpgetdataserver.class");
        if (mhttpgetIsBound ) {
            // If we have received the service, and hence registered with it, then now is the time to unregister.
        	if (mService_http_dailer != null) {
                try {
                    Message msg = Message.obtain(null, MSG_UNREGISTER_CLIENT);
                    msg.replyTo = httpdailerMessenger;
                    mService_http_dailer.send(msg);
                } catch (RemoteException e) {
                    // There is nothing special we need to do if the service has crashed.
                }
            }
            // Detach our existing connection.
            if(mConnection_setting_http != null){
            	getApplicationContext().unbindService( mConnection_setting_http);
            	mConnection_setting_http = null;
            }
            mhttpgetIsBound = false;
       }
    }    
	/**
	 * Drops the request silently unless the service is both bound and connected. cmdmsg goes into
	 * arg1, and the five strings go into obj in the fixed order url, username, password, deviceid,
	 * lang, with null for unused slots.
	 */
	private void sendMessageToService(int cmdmsg,String url,String username,String password,String deviceid,String lang) {
        if (mhttpgetIsBound && (mService_http_dailer != null)) {
            try {
            	Log.d(THIS_FILE, "sendMessageToService httpgetdataserver.class type:" + cmdmsg);
                // For example, the promotion plan request becomes what=MSG_SET_INT_VALUE, arg1=81,
                // obj={url, username, null, android_id, null}.
                Message msg = Message.obtain(null, MSG_SET_INT_VALUE, cmdmsg, 0,new String[] {url,username,password,deviceid,lang} );
                msg.replyTo = httpdailerMessenger;
                mService_http_dailer.send(msg);
            } catch (RemoteException e) {
				
            }
        }
    }     
    /**
     * Schedules a balance request (id 1) 200 ms later on mHandler. Called from onServiceConnected
     * and onResume, so the balance is refreshed each time the screen comes back.
     */
    public void PostHandlerGetbalance(int timesend){
		Message msg= new Message();
        msg.what = timesend;
        Runnable myTasks = new Runnable()
        {
                public void run()
                {              
            		String urlstr = getResources().getString(R.string.httpurl_str) ;
            		String username = prefsWrapper.getPreferenceStringValue("username");

         			String  prefs_share_name = getResources().getString(R.string.pres_share_name);
            		if(prefs_share_name == null) prefs_share_name = "comnet_pres_share";
            		SharedPreferences configSettings = getSharedPreferences(prefs_share_name, Context.MODE_PRIVATE);
            		
            		Log.d(THIS_FILE,"PostHandlerGetbalance username :" + configSettings.getString("username", "none"));
            		// The username read from prefsWrapper is replaced by the one from the shared
            		// file. When that key is missing, the "none" default suppresses the request,
            		// and a stored username of "none" in any letter case does too.
            		username = configSettings.getString("username", "none");
            		if(!username.equalsIgnoreCase("none")) sendMessageToService(1,urlstr,username,configSettings.getString("password", ""),null,null);
                }
        };
        mHandler.postDelayed(myTasks, 200);
	}
    
    /**
     * Refreshes the balance on every return to this screen, not only on the first start.
     */
    public void onResume() {
      super.onResume();
      PostHandlerGetbalance(200);
    }	
    /**
     * Unbinds when the activity ends so the service drops this module's reply Messenger.
     */
    public void onDestroy() {
    	super.onDestroy();
 	   doUnbindhttpgetService();
    }

	/**
	 * Caches one drop-down row's views in the row's tag so a recycled row skips findViewById.
	 */
	public static class ViewHolder {
		public ImageView imageView;
		public TextView name;
		public TextView number;
	}
    
	/**
	 * Shown after request 81 succeeds. It collects a country code and a referrer PIN and sends
	 * them as request 80, whose reply the handler shows in a message dialog.
	 */
	public class PinReferrerDialog extends Dialog implements View.OnClickListener{

		public Context context = null;
		public countrySimpleAdapter countrySimpleAdapter;
		public AutoCompleteTextView edittext_entry_countrycode ;
		
		public PinReferrerDialog(Context context)
			{
			super(context);
			this.context = context;
			}

		@Override
		public void onCreate(Bundle savedInstanceState)
			{	
			super.onCreate(savedInstanceState);
			
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.pinreferrer);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			
			Button Sendbtn = (Button) findViewById(R.id.login_hihi_send); 
			Button Cltbtn = (Button) findViewById(R.id.login_hihi_cancel);
			
			getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			
			Sendbtn.setOnClickListener(this);
		    Cltbtn.setOnClickListener(this);
		    
			EditText passrd = (EditText) findViewById(R.id.login_enter_pwd);
			
			TextView txt = (TextView) findViewById(R.id.login_read_comment);
		    txt.setText(R.string.PLEASEREFERREALPIN);
		
			passrd.setHint(R.string.REFERREALPIN);	
			
			Log.d("mainsetting"," getHeight:--" + mainsetting.this.getWindowManager().getDefaultDisplay().getHeight());
			Log.d("mainsetting"," getWidth:--" + mainsetting.this.getWindowManager().getDefaultDisplay().getWidth());
			 
			 // The dialog is 95% of the display width, for example 1080 px becomes 1026 px, with
			 // its height wrapped to the content.
			 lp.width =(int) (mainsetting.this.getWindowManager().getDefaultDisplay().getWidth() * 0.95);
			 lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
 			 Log.d("mainsetting"," height:--" + lp.height + " width:" + lp.width);
			 getWindow().setAttributes(lp);
			 
	            edittext_entry_countrycode = (AutoCompleteTextView) findViewById(R.id.edittext_entry_countrycode);
	            // The country list must be filled before the adapter is created, because the
	            // adapter uses arrayAdapterList both as its backing list and in getView.
	            get_Conutrycode("");
	            countrySimpleAdapter = new countrySimpleAdapter(mainsetting.this, arrayAdapterList, -1);
	            edittext_entry_countrycode.setAdapter(countrySimpleAdapter);
	            // Tapping the field opens the full drop-down through onClick, without the user
	            // having to type.
	            edittext_entry_countrycode.setOnClickListener(this);
	            edittext_entry_countrycode.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					public void onItemClick(AdapterView<?> parent, View view, int position, long id){
						if(position >= 0 && position < listItem_all_contact_tmp.size()){
							Map<String, Object> item = listItem_all_contact_tmp.get(position);
							String tmpnumber = (String)item.get("number");
							String discountryname = (String)item.get("countryname");
						}
						 }
					});			 
		}	
		/**
		 * Tapping the country field opens the list, submit sends request 80, and cancel or any
		 * other id only dismisses the dialog.
		 */
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.edittext_entry_countrycode:
				AutoCompleteTextView editok = (AutoCompleteTextView)v;
				editok.showDropDown();
				break;
			case R.id.login_hihi_send:
				String  prefs_share_name = getResources().getString(R.string.pres_share_name);
				if(prefs_share_name == null) prefs_share_name = "comnet_pres_share";
				SharedPreferences configSettings = getSharedPreferences(prefs_share_name, Context.MODE_PRIVATE);
				String username = configSettings.getString("username", "");
				// Without a stored username there is nothing to refer from, so a toast is shown
				// and the dialog stays open.
				if(username.length() <=0){
					Toast.makeText(getApplicationContext(), "no use register",1 ).show();     
					return;
				}
				EditText passrd = (EditText)findViewById(R.id.login_enter_pwd);
				 String  tmpcountrycodeid = ((AutoCompleteTextView) findViewById(R.id.edittext_entry_countrycode)).getText().toString();
          		 tmpcountrycodeid = tmpcountrycodeid.trim();
          		 // Keep only the dialing code in front of the country name
          		 int spacepos = tmpcountrycodeid.indexOf(" ");
          		 // For example, a picked row "86  China" trims to the same text, the first space
          		 // is at index 2, and "86" is kept. Text typed with no space is kept whole.
          		 if(spacepos > 0)tmpcountrycodeid = tmpcountrycodeid.substring(0,spacepos);
				
				String URLSTRADB = getResources().getString(R.string.httpurl_str_othe);
				// The server receives the dialing code and the PIN joined into one string, so code
				// "86" and PIN "5678" are sent as "865678" in the password slot.
				String passwd = tmpcountrycodeid + passrd.getText().toString();
            	Log.d("mainsetting", "Dialer_done mapping calling card");
            	
           		String android_id = android.provider.Settings.Secure.getString(mainsetting.this.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID); 
           		
          		// An empty PIN sends nothing, but the dialog is still dismissed on the next line.
          		if(passrd.length() > 0 ){
          			sendMessageToService(80,URLSTRADB,username,passwd,android_id,null);
          		} 
            	dismiss();
				break;
			case R.id.login_hihi_cancel:
				dismiss();
				break;
			default:
				dismiss();
				break;
			}
		}
	}

	 /**
	  * Adapter for the country-code drop-down. Its count and items come from the list passed in,
	  * which here is the same arrayAdapterList object that getView reads.
	  */
	 public class countrySimpleAdapter extends  BaseAdapter implements Filterable{
		    public Context mcontext;
			private ArrayFilter mFilter;
			private int maxMatch = 10;
			private ArrayList<String> mOriginalValues;
		    private final Object mLock = new Object();
		    
		    public countrySimpleAdapter(Context context, ArrayList<String> contacts ,int count) {
		    	mcontext = context;
		    	maxMatch = count;
		    	mOriginalValues = contacts;
		    }
		    
			/**
			 * Rows are inflated once and reused through ViewHolder. Each row shows the name, the
			 * code and, when one exists, a flag image.
			 */
			public View getView(int position, View convertView, ViewGroup parent) {
		    	ViewHolder viewHolder = null;
				if(convertView == null){	
		    	   	LayoutInflater inflater = LayoutInflater.from(mcontext);
		    		convertView = inflater.inflate(R.layout.countrycode_item_1, null);
		    		viewHolder = new ViewHolder();
		    		viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
		    		viewHolder.name = (TextView) convertView.findViewById(R.id.name);
		    		viewHolder.number = (TextView) convertView.findViewById(R.id.number);
		    		convertView.setTag(viewHolder);
				}
				else{
		    		viewHolder = (ViewHolder) convertView.getTag();
				}
				
				if(position >= 0 && position < arrayAdapterList.size()){
					String strtxt =	(String) arrayAdapterList.get(position);
			       String strId = "" ,contactId = "";
			       // Entries are "<number>  <country name>"
			       String[] retval = strtxt.split("  ");
			       if(retval != null) {
			    	   // Only rows that split into exactly two parts are drawn. "86  China" gives
			    	   // ["86", "China"], while a name with its own double space gives three parts
			    	   // and leaves a recycled row's old content.
			    	   if(retval.length == 2){
			    		 strId = (String)retval[0];
			    		 contactId = (String)retval[1];
			    		 viewHolder.name.setText(contactId);
			    		 viewHolder.number.setText(strId);
			 			// The flag drawable is looked up as "x" plus the code, for example "x86".
			 			// getIdentifier returns 0 when no such drawable exists, so the image is
			 			// left unchanged.
			 			int mi_resId = getResources().getIdentifier("x"+ strId, "drawable",getPackageName()); 
		    			if (mi_resId > 0 ) {
		    					viewHolder.imageView.setImageResource(mi_resId);
		    			}
			    	   }
			       }
				}
			    	return convertView;
			    }
			    
				public int getCount() {
					return mOriginalValues.size();
				}
				
				public Object getItem(int position) {
					return mOriginalValues.get(position);
				}
				
			    public ArrayList<String> getAllItems() {
			        return mOriginalValues;
			    }
			    @Override
			    public long getItemId(int position) {
			        return position;
			    }
		    
			    public class ArrayFilter extends Filter {
			        private ArrayFilter() {
			        }

			        @Override
			        public FilterResults performFiltering(CharSequence prefix) {
			            FilterResults results = new FilterResults();
			            return results;
			        }

					@Override
					public void publishResults(CharSequence constraint,
							 FilterResults results) {
					}
			    	
			    }
			    
				/**
				 * One filter is created lazily and reused for every later call.
				 */
				public Filter getFilter() {
					if(mFilter == null) mFilter = new  ArrayFilter();
					return mFilter;
				}

	 }	 	 
		 /**
		  * Each entry has the form "<code>  <display name>" with two spaces. get_Conutrycode fills
		  * it, and both the adapter and the row parser depend on that separator.
		  */
		 public ArrayList<String> arrayAdapterList =  new ArrayList<String>() ;
		 public ArrayList<HashMap<String,Object>> listItem_all_contact_tmp = new ArrayList<HashMap<String,Object>>();	
		 
		 /**
		  * Language tag chosen from the locale in get_Conutrycode. It picks both the display name
		  * column and the sort column, and ENG is kept when no rule matches.
		  */
		 public String system_use_lan = "ENG";
		 /**
		  * Rebuilds the country list from the country table: it picks the name and sort columns
		  * for the current locale, queries with an optional name match, and appends one "<code>
		  * <name>" entry per usable row.
		  */
		 public int get_Conutrycode(String matchcountryCode){
				int ret = 0;
				String countrynameall = "";
				String countrynameall_en = "";
				
				arrayAdapterList.clear();
				listItem_all_contact_tmp.clear();
				
				// zh-HK and zh-TW use countrynamezhs as CAN, zh-CN uses countrynamezh as MAN, and
				// ja uses countrynamejp as JAP. en, vi and id keep the English name column and set
				// only the tag.
				String country = Locale.getDefault().getCountry();
				String lan = Locale.getDefault().getLanguage();
				countrynameall = com.DrateRex.utils.countrycodedb.countryname;
			    if((lan != null)&&(lan.equalsIgnoreCase("zh"))){
			    	if((country != null)&&(country.equalsIgnoreCase("HK"))){
			    		countrynameall = com.DrateRex.utils.countrycodedb.countrynamezhs;
			    		system_use_lan = "CAN";
					}
			    	
			    	if((country != null)&&(country.equalsIgnoreCase("TW"))){
			    		countrynameall = com.DrateRex.utils.countrycodedb.countrynamezhs;
			    		system_use_lan = "CAN";
					}           	
			    	
			    	if((country != null)&&(country.equalsIgnoreCase("CN"))){
			    		countrynameall = com.DrateRex.utils.countrycodedb.countrynamezh;
			    		system_use_lan = "MAN";
			    	}
			    } 
 			    if((lan != null)&&(lan.equalsIgnoreCase("en"))) 
			    {
 			    	system_use_lan = "ENG";
			    }
			    if((lan != null)&&(lan.equalsIgnoreCase("ja")))
			    {
			    	countrynameall = com.DrateRex.utils.countrycodedb.countrynamejp;
			    	system_use_lan = "JAP";
			    }
			    if((lan != null)&&(lan.equalsIgnoreCase("vi")))
			    {
			    	system_use_lan = "VIE";
			    }
			    if((lan != null)&&(lan.equalsIgnoreCase("id")))
			    {
			    	system_use_lan = "IND";
			    }
				// A new adapter is never open, so the open below always runs. If it fails, 0 is
				// returned with both lists already cleared.
				DBAdapter tdb = new  DBAdapter(this);
				if ((tdb == null ) || (tdb != null && !tdb.isOpen())){
					tdb = new  DBAdapter(this);
					try{
						tdb.open();
					} catch (SQLException e) {
						Log.d(THIS_FILE,  "get_vsc_phone_book_for_chat faile  databaseONE ");
						return 0;
					}
				}		
				
				// ENG sorts by English name, JAP sorts by Japanese name, and every other tag sorts
				// by the pinyin index column.
				String ORDER_BY = com.DrateRex.utils.countrycodedb.pinyindex;
				if((system_use_lan != null)&&(system_use_lan.equalsIgnoreCase("ENG"))){
					ORDER_BY = com.DrateRex.utils.countrycodedb.countryname;
				}
				else if((system_use_lan != null)&&(system_use_lan.equalsIgnoreCase("JAP"))){
				   	  ORDER_BY = com.DrateRex.utils.countrycodedb.countrynamejp;
				}
			  // The LIKE selection is used only when matchcountryCode is non-empty. The dialog
			  // passes "", so it receives the whole table.
			  String selection_person = countrynameall + " like '%" + matchcountryCode + "%'"; 
			  Cursor c = null;
              if(matchcountryCode != null && matchcountryCode.length() > 0)  c = tdb.GetCountryCodeodrerby(ORDER_BY,matchcountryCode,selection_person);
              else c = tdb.GetCountryCodeodrerby(ORDER_BY);

			/* columns: id, name, phone code, iso, name zh, name zhs, name jp, pinyin */
			  if (c != null) {
					// Rows are then read by absolute position, so the loop runs from 0 to
					// getCount()-1 whatever this move returns.
					c.moveToFirst();
					
					listItem_all_contact_tmp.clear();
					java.util.HashMap<String,Object> por_map = new java.util.HashMap<String,Object>();
					por_map.clear();
					for(int i = 0; i < c.getCount(); i++ ){
						  c.moveToPosition(i);
				    	   int countryid = c.getInt(0);
						   String countryname = c.getString(1);
				    	   String countryphonecode = c.getString(2);
						   
				    	   String countryiso = c.getString(3);
				    	   String countrynamezh = c.getString(4);
				    	   String countrynamezhs = c.getString(5);
				    	   String countrynamejp = c.getString(6);
				    	   String pinyin = c.getString(7);
				    	   // Separator rows are skipped
				    	   if((countryname != null)&&(countryname.indexOf("---") >= 0)) continue;
						 
				    	   por_map = new java.util.HashMap<String,Object>();
							por_map.put("dbid", countryid);
							
					    	   por_map.put("countryname", countryname);
					    	   por_map.put("countrynameen", countryname);
					    	   
					       	// MAN, CAN and JAP replace the display name with their column. Other
					       	// languages keep the English name that was set first.
					       	if((system_use_lan != null)&&(system_use_lan.equalsIgnoreCase("MAN"))){
					    	    por_map.put("countryname", countrynamezh);
					       	}
					    	if((system_use_lan != null)&&(system_use_lan.equalsIgnoreCase("CAN"))){
					    	    por_map.put("countryname", countrynamezhs);
					       	}
					    	if((system_use_lan != null)&&(system_use_lan.equalsIgnoreCase("JAP"))){
					    	    por_map.put("countryname", countrynamejp);
					       	}
				    	   
					    	   por_map.put("number", countryphonecode); 
					    	   por_map.put("countrynamezh", countrynamezh);
					    	   por_map.put("countrynamezhs", countrynamezhs);
					    	   por_map.put("countrynamejp", countrynamejp);
					    	   
					    	   por_map.put("countryprefix", countryiso);
					    	   
							   // Rows with a null phone code or null English name add no entry.
							   // Otherwise, code "81" with display name "Japan" becomes "81
							   // Japan".
							   if(countryphonecode != null && countryname != null){
								   if(system_use_lan != null && system_use_lan.equalsIgnoreCase("JAP")){
						    	   if(countryname.indexOf("---") < 0){
										String tmpnumber = (String)por_map.get("number");
										String discountryname = (String)por_map.get("countryname");
										arrayAdapterList.add(tmpnumber + "  " + discountryname);
						   	       }
					    	   }
							   else{
									String tmpnumber = (String)por_map.get("number");
									String discountryname = (String)por_map.get("countryname");
									arrayAdapterList.add(tmpnumber + "  " + discountryname);
							 }
							   }
						}

				if(system_use_lan != null && system_use_lan.equalsIgnoreCase("JAP")){
			   		   countrynameall_en = com.DrateRex.utils.countrycodedb.countrynamejp;
        	   }
			}
			   // The cursor and the database are closed on the success path. Only the early return
			   // on a failed open skips this.
			   if (c != null) c.close();
			   if(tdb.isOpen())  tdb.close();
			   // Returns 0 both here and on a failed open, so callers judge the outcome by whether
			   // arrayAdapterList has entries.
			   return ret;
		 }
		 	 
	/**
	 * Confirms a completed login by showing the success text plus the stored username, or "none"
	 * if the username is missing.
	 */
	public class CustomDialoglogin extends Dialog {  
		  public Context ctx;  
		
		    public CustomDialoglogin(Context context) {  
		        super(context);  
		        ctx = context;  
		    }  
		  
		    @Override  
		    public void onCreate(Bundle savedInstanceState) {  
		        super.onCreate(savedInstanceState);  
		          
		        requestWindowFeature(Window.FEATURE_NO_TITLE);  
		        setContentView(R.layout.logindialog);  
		          
		        getWindow().setBackgroundDrawableResource(android.R.color.transparent);  		       
		          
		        TextView tv = (TextView) findViewById(R.id.text_login_show);  
		        tv.setText(R.string.loginstringsucc);
		          
	        	String   prefs_share_name = getResources().getString(R.string.pres_share_name);
	    		if(prefs_share_name == null) prefs_share_name = "comnet_pres_share";
	    		SharedPreferences configSettings = ctx.getSharedPreferences(prefs_share_name, Context.MODE_PRIVATE);
	         	tv.append(configSettings.getString("username", "none"));
		          
		        // Pressing OK only dismisses the dialog. The activity underneath stays as it is.
		        findViewById(R.id.button_login_ok).setOnClickListener(new View.OnClickListener() {  
					public void onClick(View v) {  
		                Intent intent = new Intent();
		                intent.setClass(mainsetting.this, mainsetting.class);
		                CustomDialoglogin.this.dismiss();  
		            }  
		        });   
		    } 
	}

}
