/*
 * Runs a settings screen that shows each stored switch value, writes every change back at once,
 * and exchanges call-forward data with a bound background service through Messengers. onCreate
 * loads the values and sets each control before it attaches the listeners, so loading writes
 * nothing back. Binding is asynchronous: the connection callback registers httpvoipMessenger as
 * the reply target and asks for the current call-forward state. The replies arrive in
 * httpClientHandler_void, which fills the forward number and switch and only then lets that switch
 * send changes. The static http_start is 1 while the screen lives and 0 after onDestroy, and it
 * gates the error dialog for failed updates.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.DrateRex.R;
import com.DrateRex.animation.SwitchButton;
import com.DrateRex.utils.LoginErrorshowDialog;
import com.DrateRex.utils.PreferencesProviderWrapper;
import com.DrateRex.utils.PreferencesWrapper;
import com.DrateRex.utils.httpgetdataserver;

/**
 * Settings screen for ringer, key click, key vibration, vibration, echo cancellation and the
 * public flag, each stored through the preferences provider as "1" or "0". Country code and
 * callback name go to shared preferences on destroy. The screen also asks a bound service for
 * call-forward settings with request 62, and sends the switch and number back with request 63.
 */
public class void_setting extends Activity{
	/**
	 * Log tag; the connection callback also sends the same text as "ModuleName" when it registers.
	 */
	public static final String THIS_FILE = "void_setting";
	 /**
	  * Message codes shared with the service: 1 and 2 register and unregister the reply Messenger,
	  * 3 carries a request whose type is in arg1, and 4 is the only reply kind handleMessage acts
	  * on.
	  */
	 public static final int MSG_REGISTER_CLIENT = 1;
	 public static final int MSG_UNREGISTER_CLIENT = 2;
	 public static final int MSG_SET_INT_VALUE = 3;
	 public static final int MSG_SET_STRING_VALUE = 4;	
	 
     private PreferencesWrapper prefsWrapper;
     private ContentResolver resolver;
     /**
      * Each switch mirrors one provider key, where "1" means on and any other value means off.
      */
     public SwitchButton setting_ringer, setting_keyboard, setting_vibrate, setting_public;
     /**
      * The checkbox and setting_softecho1 both write "softcancellation" and are both set from it,
      * but toggling one does not move the other on screen.
      */
     public CheckBox setting_softecho;
     public SwitchButton setting_softecho1, setting_keyboard_virvate;
	 public AudioManager audioManager; 
	 public EditText  advancesetting_callback = null; 
	 public EditText  voipsetting_callforwardto;
	 public SwitchButton voip_landline_only;
     /**
      * Static, so it is shared by every instance of this screen: set to 1 in onCreate and to 0 in
      * onDestroy.
      */
     public static int http_start = 0;
	 
	 public PreferencesProviderWrapper ProviderWrapper;	 
	 /**
	  * Flag strings compared against "1"; the defaults make each feature on when nothing is
	  * stored.
	  */
	 public String vibrate = "1";
	 public String keyclick = "1";
	 public String keyvibrate = "1";
	 public String ring = "1";
	 /**
	  * Shared-preferences file name, resolved in onCreate and read again by the call-forward
	  * listener.
	  */
	 public String  getsharename ;
	 public EditText  advancesetting_country_code = null; 
	 public String countrycode_g = "852";
	 public String callback_g = "852";


	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		    super.onActivityResult(requestCode, resultCode, data); 
		    if (resultCode == Activity.RESULT_OK && requestCode == 1000) { 
		        Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI); 
		        if (pickedUri != null) { 
		             RingtoneManager.setActualDefaultRingtoneUri(this, 
		            		 RingtoneManager.TYPE_RINGTONE, pickedUri);
		        } 
		    }
		} 
	 
	 
	 
	 
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
		
	     	super.onCreate(savedInstanceState);
	     	setContentView(R.layout.void_setting);
	        findViewById(R.id.advancesetting_done).setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	void_setting.this.finish();
	        }
	        });
	        

	     	prefsWrapper = new PreferencesWrapper(this);
	     	getsharename = getResources().getString(R.string.pres_share_name);
	     	// Falls back to a fixed file name if the resource yields null; onDestroy and the
	     	// connection callback repeat the same fallback, so all of them use one file.
	     	if (getsharename==null){getsharename = "comnet_pres_share";}
	        resolver = this.getContentResolver();
	        
	        http_start = 1;
	        
	        // bindService returns at once and sets mhttpgetIsBound; the request for call-forward
	        // data is sent later, from onServiceConnected.
	        doBindhttpgetService();	        
	     	advancesetting_callback = (EditText) findViewById(R.id.advancesetting_callback); 
	     	advancesetting_country_code = (EditText) findViewById(R.id.advancesetting_country_code); 
	     	SharedPreferences prefs
	     	= getSharedPreferences(getsharename, Context.MODE_PRIVATE);
	     	
	     	// Every time the callback field gains focus it opens dialog type 22 with an empty
	     	// message; losing focus does nothing.
	     	advancesetting_callback.setOnFocusChangeListener(new View.OnFocusChangeListener() {

	     	    @Override
	     	    public void onFocusChange(View v, boolean hasFocus) {
	     	        if(hasFocus == true){                
	     	        	Dialog netfailShow = new LoginErrorshowDialog(void_setting.this, "", 22);
	     				Window window = netfailShow.getWindow();
	     				window.setWindowAnimations(R.style.updowntylelogin);
	     				netfailShow.show();
	     	        }
	     	       
	     	       
	     	    }
	     	});


     		vibrate =  prefs.getString("vibrate","1");
     		keyclick =  prefs.getString("keyclick", "1");
     		keyvibrate =  prefs.getString("keyvibrate", "1");
     		ring =  prefs.getString("ring", "1");
     		
     		
     		// "none" is the unset marker, matched ignoring case, so a stored "NONE" also leaves
     		// the field blank; an empty string saved by onDestroy is set as blank text.
     		countrycode_g = prefs.getString("countrycode", "none");	     		
     		countrycode_g = countrycode_g.trim();	
        	if(!countrycode_g.equalsIgnoreCase("none")) advancesetting_country_code.setText(countrycode_g);
     		
     		
     		callback_g = prefs.getString("username", "none");	     		
     		callback_g = callback_g.trim();
        	
     		// Same "none" marker that onDestroy writes for an empty callback name.
     		String callbackname = prefs.getString("callbackname", "none");	     		
        	if(!callbackname.equalsIgnoreCase("none")) advancesetting_callback.setText(callbackname);

           	
		
   	     // The ringtone row opens the system picker, which preselects the current default and
   	     // offers silent and default entries; request 1000 routes the answer to onActivityResult.
   	     LinearLayout voipsetting_ringtone = findViewById(R.id.ringtone_button);
   	  voipsetting_ringtone.setOnClickListener(new View.OnClickListener() { 
		    
		    @Override 
		    public void onClick(View view) { 
		    	
		        final Intent ringtone = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER); 
		        ringtone.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.ringtone_title)); 
		        ringtone.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true); 
		        ringtone.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true); 
		        ringtone.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE); 
		        ringtone.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, 
		        		RingtoneManager.getActualDefaultRingtoneUri(void_setting.this, RingtoneManager.TYPE_RINGTONE)); 
		        startActivityForResult(ringtone, 1000); 
		    } });
   	     

 		   setting_ringer = (SwitchButton) findViewById(R.id.setting_ringer) ;
 		   setting_keyboard = (SwitchButton) findViewById(R.id.setting_keyboard) ;
 		   setting_vibrate = (SwitchButton) findViewById(R.id.setting_vibrate) ;
 		   setting_softecho = (CheckBox) findViewById(R.id.setting_softecho) ;
 		   setting_softecho1 = (SwitchButton) findViewById(R.id.setting_softecho1);
 		   setting_public = (SwitchButton) findViewById(R.id.setting_public) ;
		   ProviderWrapper = new PreferencesProviderWrapper(this); 

 	     	// These provider values replace the four read from shared preferences above, and they
 	     	// are what the switches show.
 	     	vibrate =  ProviderWrapper.getPreferenceStringValue("vibrate","1");
     		keyclick =  ProviderWrapper.getPreferenceStringValue("keyclick", "1");
     		keyvibrate =  ProviderWrapper.getPreferenceStringValue("keyvibrate", "1");
     		ring =  ProviderWrapper.getPreferenceStringValue("ring", "1");
     		// Defaults to "0", so echo cancellation is off unless the provider holds exactly "1".
     		String softcancellation =  ProviderWrapper.getPreferenceStringValue("softcancellation", "0");

     		
     		if(!softcancellation.equals("1")) { setting_softecho.setChecked(false); setting_softecho1.setChecked(false);}
            else { setting_softecho.setChecked(true);setting_softecho1.setChecked(true); }   
            
  	     	// The variable is reused for the "public" key, which also defaults to off.
  	     	softcancellation =  ProviderWrapper.getPreferenceStringValue("public", "0");
 	     	
 	     	if(!softcancellation.equals("1")) {setting_public.setChecked(false); }
 	        else {setting_public.setChecked(true);}
 	        
 		   setting_keyboard_virvate = (SwitchButton) findViewById(R.id.setting_keyboard_virvate);  

          	prefsWrapper.getDialPressTone();
          	
          	prefsWrapper.getDialPressVibrate();


         	// keyvibrate drives the key-vibration switch and keyclick drives the key-click switch.
         	if(!keyvibrate.equals("1")) setting_keyboard_virvate.setChecked(false);
         	else setting_keyboard_virvate.setChecked(true);
         	
         	if(!keyclick.equals("1")) setting_keyboard.setChecked(false);
         	else setting_keyboard.setChecked(true);
         	
	        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
	        audioManager.getRingerMode();
		      
         	if(!ring.equals("1")) setting_ringer.setChecked(false);
            else setting_ringer.setChecked(true);
            
            audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
            
          	// Vibration is checked only for exactly "1"; any other stored value shows it off.
          	if(vibrate.equals("1")) setting_vibrate.setChecked(true);
         	else  setting_vibrate.setChecked(false);

         	// Listeners are attached only after every initial setChecked above, so loading the
         	// screen does not trigger provider writes.
         	setting_public.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         		@Override
         		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
         			
         			if (isChecked) { ProviderWrapper.setPreferenceStringValue("public", "1"); } else {
         				ProviderWrapper.setPreferenceStringValue("public", "0"); } }
         		});
         	
         	setting_softecho1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         		@Override
         		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
         			
         			if (isChecked) { ProviderWrapper.setPreferenceStringValue("softcancellation", "1"); } else {
         				ProviderWrapper.setPreferenceStringValue("softcancellation", "0"); } }
         		});
         	
         	setting_softecho.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         		@Override
         		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
         			
         			if (isChecked) { ProviderWrapper.setPreferenceStringValue("softcancellation", "1"); } else {
         				ProviderWrapper.setPreferenceStringValue("softcancellation", "0"); } }
         		});
         	setting_ringer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         		@Override
         		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
         			
         			if (isChecked) { ProviderWrapper.setPreferenceStringValue("ring", "1"); } else {
         					ProviderWrapper.setPreferenceStringValue("ring", "0"); } }
         		});
         	setting_keyboard_virvate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         		@Override
         		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
         			if (isChecked) { ProviderWrapper.setPreferenceStringValue("keyvibrate", "1"); } else {
         				ProviderWrapper.setPreferenceStringValue("keyvibrate", "0"); } }
         	});
         
         	setting_keyboard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         		@Override
         		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
         				if (isChecked) { ProviderWrapper.setPreferenceStringValue("keyclick", "1"); } else {
         				ProviderWrapper.setPreferenceStringValue("keyclick", "0"); } }
         		});
         	// Turning vibrate on while the ringer switch is off writes ring "0" as well as vibrate
         	// "1"; turning it off writes only vibrate "0" and leaves ring as it is.
         	setting_vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         		@Override
         		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
         					if (isChecked) {
         						if(!setting_ringer.isChecked())
         							ProviderWrapper.setPreferenceStringValue("ring", "0"); 
         						ProviderWrapper.setPreferenceStringValue("vibrate", "1"); 
         					} 
         					else  				
         						{  	ProviderWrapper.setPreferenceStringValue("vibrate", "0"); } }});
         	// These views stay empty until the service's reply to request 62 fills them.
         	voipsetting_callforwardto = (EditText) findViewById(R.id.voipsetting_callforwardto);
         	voip_landline_only = (SwitchButton) findViewById(R.id.voip_landline_only);
         	
         	
	    }

	    @Override
	    public void onResume() {
	    	super.onResume();
	        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
	        audioManager.getRingerMode();
         	// The listeners from onCreate are attached by now, so ring and vibrate are read again
         	// from the provider first, and coming back (from the ringtone picker, say) keeps the
         	// values last chosen.
         	ring =  ProviderWrapper.getPreferenceStringValue("ring", "1");
         	vibrate =  ProviderWrapper.getPreferenceStringValue("vibrate", "1");
         	// setChecked calls a listener only when the checked state actually changes, so
         	// re-applying the provider's values here normally writes nothing back.
         	if(!ring.equals("1")) setting_ringer.setChecked(false);
            else setting_ringer.setChecked(true);
            audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
         	if(vibrate.equals("1")) setting_vibrate.setChecked(true);
         	else  setting_vibrate.setChecked(false);
	    	
	    }
	    
	    @Override
	    public void onDestroy() {
	        // Cleared first, so a failure reply to request 63 that arrives after this point shows
	        // no dialog.
	        http_start = 0;
	    	String getsharename = getResources().getString(R.string.pres_share_name);
	    	if (getsharename==null){getsharename = "comnet_pres_share";}
	    	
	    	SharedPreferences prefs 
	    	= getSharedPreferences(getsharename, Context.MODE_PRIVATE);
	    	SharedPreferences.Editor editor = prefs.edit();
	    	
	    	// An empty country code is saved as "" and an empty callbackname as "none", which callback
	    	// reads as unset; both load as blank. commit writes synchronously before the activity is gone.
	    	editor.putString("countrycode",advancesetting_country_code.getText().toString().trim());
	    	editor.putString("callbackname" ,advancesetting_callback.getText().toString().trim().length()>0 ? advancesetting_callback.getText().toString().trim() : "none");
	    	editor.commit();  
	        // Unbinds after the fields are saved; doUnbindhttpgetService does nothing if the bind
	        // never succeeded.
	        doUnbindhttpgetService();
	    	super.onDestroy();
           
	    }
	    /**
	     * On connect it wraps the binder in a Messenger, registers httpvoipMessenger as the reply
	     * target, then sends request 62 with the base URL and the stored username ("" if none).
	     */
	    private ServiceConnection mConnection_voipsetting_http = new ServiceConnection() {
   	     public void onServiceConnected(ComponentName className, IBinder service) {
   	    	 Log.d(THIS_FILE, ">>>>>>>>>>>>>>>mConnection_voipsetting_http try");
   	    	 mService_voipsetting_http = new Messenger(service);
   	    	 Log.d(THIS_FILE, ">>>>>>>>>>>>>>>mConnection_voipsetting_http done");

   	 		 try { 	
  			        Message msg = Message.obtain(null, MSG_REGISTER_CLIENT); 			
  			        msg.replyTo = httpvoipMessenger;	 			      
  			        Bundle bundle_http = new Bundle(); 
  					// This local shadows the field and holds the same text.
  					String THIS_FILE = "void_setting";
  			        bundle_http.putString("ModuleName",  THIS_FILE);
  				    msg.setData(bundle_http);   				    
  			        mService_voipsetting_http.send(msg);
   			 } catch (RemoteException e) {
   			}
		      	String getsharename = getResources().getString(R.string.pres_share_name);
		     	if (getsharename==null){getsharename = "comnet_pres_share";}
		     	
		     	SharedPreferences prefs 
		     	= getSharedPreferences(getsharename, Context.MODE_PRIVATE);
		     	
		     	String username_b =prefs.getString("username","");

		     	String currentUrl = getResources().getString(R.string.httpurl_str) + "vms45/softapidigest?req_type=62&pin=" + username_b;            				 

				// For request 62 only slot 0 (base URL) and slot 1 (username) are filled; slots 2
				// to 4 stay null.
				String [] requestMessages = new String[5];
				requestMessages[0] = getResources().getString(R.string.httpurl_str);
				requestMessages[1] = username_b;
     			Log.d(THIS_FILE, "handleMessage   send updatesticker to 62 server "); 

				// mhttpgetIsBound is already true here because bindService returned before this
				// callback, so the send goes through.
				sendMessageToService(62, requestMessages);

   	    	 Log.d(THIS_FILE, ">>>>>>>>>>>>>>>mConnection_voipsetting_http SEND  msg");

   	     }

   	     // Nulling the Messenger makes sendMessageToService skip every request until the service
   	     // connects again.
   	     public void onServiceDisconnected(ComponentName className) {
   	         // This is called when the connection with the service has been  unexpectedly disconnected -- that is, its process crashed.
   	    	 mService_voipsetting_http = null;   	    	 
   	     }
    };	    
    

	    /**
	     * Binds through the application context, so unbindService must be called on that same
	     * context, as doUnbindhttpgetService does.
	     */
	    public void doBindhttpgetService() {
	    	Log.d(THIS_FILE, "doBindhttpgetService httpgetdataserver.class");
	    	mhttpgetIsBound = getApplicationContext().bindService(new Intent(this,httpgetdataserver.class), mConnection_voipsetting_http , BIND_AUTO_CREATE); 
        }
	    
	    /**
	     * Acts only while bound: it unbinds, sends MSG_UNREGISTER_CLIENT with the same reply
	     * Messenger if one is known, and clears the flag so a second call does nothing.
	     */
	    public void doUnbindhttpgetService() {
	    	Log.d(THIS_FILE, "doUnbindhttpgetService httpgetdataserver.class");
			 if (mhttpgetIsBound ) {
				 getApplicationContext().unbindService(mConnection_voipsetting_http);
				 if (mService_voipsetting_http != null ) {
				        try {
				            Message msg = Message.obtain(null, MSG_UNREGISTER_CLIENT);
				            msg.replyTo = httpvoipMessenger;
				            mService_voipsetting_http.send(msg);
					    	if(mConnection_voipsetting_http!= null) {mConnection_voipsetting_http = null;}

				        } catch (RemoteException e) {
				        }
				    }

		        mhttpgetIsBound = false;
		    }
	      }
	    public Messenger mService_voipsetting_http = null;
	    public boolean mhttpgetIsBound = false;
		
		/**
		 * Built during the activity's field setup on the main thread, so it runs there and may
		 * touch views; only what == 4 is handled, and every message still reaches
		 * super.handleMessage.
		 */
		public class httpClientHandler_void extends Handler {
		    public void handleMessage(Message msg) {
		    	 Log.d(THIS_FILE,"IncomingHandler testhttp **************");    
		        switch (msg.what) {
		            case MSG_SET_STRING_VALUE:
		            	 Log.d(THIS_FILE,"testhttp getresult result    Balance $" + msg.getData().getString("balance")+"  Charge $"+ msg.getData().getString("charge")
		 		        		+ "  Min.Rate-" + msg.getData().getString("rate")+" pbupdate :" + msg.getData().getString("pbupdate")+ "  AreaName-" + msg.getData().getString("areacode")
		 		        		+ "  MaxTalkTime-" +  msg.getData().getString("min") +  "  ErrorCode-" +  msg.getData().getString("errorcode") + "  NewAccount-" +  msg.getData().getString("newAccount") +  "  Phone-" +   msg.getData().getString("phone") +"  phonematch-" +   msg.getData().getString("phonematch") +
		 		        		"  STICKERPURC-" +   msg.getData().getString("STICKERPURC") +   "  callforwardto-" +   msg.getData().getString("callforwardto")+"  onoff-" +   msg.getData().getString("onoff") +  "  Requested Pin-" +   msg.getData().getString("pin"));    
		 		               // Only a code that parses to 0 counts as success; a null or empty
		 		               // code is taken as "0".
		 		               String errorcode = "0";
		 		               String requestid = msg.getData().getString("requestid"); 
		 		               if(requestid.equals("62")){
		 		            	   errorcode = msg.getData().getString("errorcode"); 
		 		            	   
				 		            
		 		            	   if(errorcode == null || errorcode.length() == 0){errorcode = "0";}  
				 		            if(Integer.valueOf(errorcode).intValue() == 0)
				 		           {
				 		        	   String onoff = msg.getData().getString("onoff"); 

				 		        	   // The server's forward number goes into the field; TextView
				 		        	   // shows a null value as empty text.
				 		        	   voipsetting_callforwardto.setText(msg.getData().getString("callforwardto")); 
				 		        	   
				 		        	   
				 		        	   // onoff "1" turns the switch on, while null or any other
				 		        	   // value turns it off; this runs before the listener below
				 		        	   // is attached, so showing the server state does not send
				 		        	   // request 63.
				 		        	   if(onoff!= null && onoff.equals("1")) voip_landline_only.setChecked(true);
				 		        	   else voip_landline_only.setChecked(false);
				 		        	   // Once the server's values show, turning the switch sends it with
				 		        	   // the number in the field (request 63).
				 		        	   voip_landline_only.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				 		        		   @Override
				 		        		   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 		        			   // Reads the username again at the moment of the
				 		        			   // change rather than using the value read in
				 		        			   // onCreate.
				 		        			   SharedPreferences prefs = getSharedPreferences(getsharename, Context.MODE_PRIVATE);
				 		        			   String [] requestMessages = new String[5];
				 		        			   requestMessages[0] = getResources().getString(R.string.httpurl_str);
				 		        			   requestMessages[1] = prefs.getString("username","");
				 		        			   // Slot 2 is the trimmed forward number and slot 3 is
				 		        			   // "1" or "0" for the new switch state.
				 		        			   requestMessages[2] = voipsetting_callforwardto.getText().toString().trim();
				 		        			   requestMessages[3] = isChecked ? "1" : "0";
				 		        			   sendMessageToService(63, requestMessages);
				 		        		   }
				 		        	   });
				 		           }else{
				 		        	   // On a 62 error the switch is turned off and the number is
				 		        	   // cleared.
				 		        	   voip_landline_only.setChecked(false);
				 		        	   voipsetting_callforwardto.getText().clear();
				 		           }
		 		               }
		 		               
		 		               
		 		               
				 		            
		     					// For request 63 a zero code does nothing; any other code shows
		     					// the server's "errormsg" in dialog type 63, but only while
		     					// http_start is non-zero.
		     					if(msg.getData().getString("requestid").equals("63"))   
		     					{
		     												errorcode = msg.getData().getString("errorcode"); 
		     												if(errorcode == null || errorcode.length() == 0){errorcode = "0";}  
		     																			   
					 		            
		     												if(Integer.valueOf(errorcode).intValue() == 0){
		    		
		     												}else if (http_start != 0){
		     													String errmsg2 = msg.getData().getString("errormsg");    	
		        												Dialog netfailShow_out = new LoginErrorshowDialog(void_setting.this, errmsg2, 63);
		        												Window window = netfailShow_out.getWindow();
		           				
		        												// The user must dismiss the error dialog explicitly;
		        												// a touch outside it does not close it.
		        												netfailShow_out.setCanceledOnTouchOutside(false);
		        												window.setWindowAnimations(R.style.updowntylelogin);
		        												netfailShow_out.show();
		     												}
		      				  
		     					}		     					
		         
		                break;
		        }
		        super.handleMessage(msg);
		    }
		}
		/**
		 * Sent as replyTo with every message, so all service replies come back to
		 * httpClientHandler_void.
		 */
		public final Messenger httpvoipMessenger = new Messenger(new httpClientHandler_void());	
		

		 /**
		  * Packs the request type into arg1 and the String array into obj. Messenger delivers only
		  * Parcelable obj values across processes, so this array reaches the service only if it
		  * runs in this process.
		  */
		 private void sendMessageToService(int type, String[] obj) {
		    	
		        // A request is dropped without notice when not bound or when the Messenger is
		        // null, and a RemoteException is ignored.
		        if (mhttpgetIsBound) {
		            if (mService_voipsetting_http != null) {
		                try {
							Log.d(THIS_FILE, "sendMessageToService httpgetdataserver vmshome type:"+ type);    
		    	              Message msg = Message.obtain(null,  MSG_SET_INT_VALUE , type, 0, obj);                
		                    msg.replyTo = httpvoipMessenger;
		                    mService_voipsetting_http.send(msg);
		                    
		                } catch (RemoteException e) {
		                }
		            }
		        }
		    }	

}
