/*
 * Screen for requesting a callback between two numbers and checking its rate, which works through
 * a bound background service that does the HTTP requests. onCreate binds to httpgetdataserver.
 * Once connected, the screen registers itself with MSG_REGISTER_CLIENT, attaching
 * httpdailerMessenger as the reply address. Button clicks send MSG_SET_INT_VALUE with a request
 * code and a string array, and replies come back as MSG_SET_STRING_VALUE to
 * httpClientHandler_dailer, which updates the text views. The called number is kept in shared
 * preferences across onPause and onResume, and onDestroy unregisters and unbinds.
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
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.DrateRex.R;
import com.DrateRex.utils.Log;
import com.DrateRex.utils.httpgetdataserver;

public class callback extends Activity implements View.OnClickListener
{
	public static final int MSG_REGISTER_CLIENT = 1;
    public static final int MSG_UNREGISTER_CLIENT = 2;
    public static final int MSG_SET_INT_VALUE = 3;
    public static final int MSG_SET_STRING_VALUE = 4;
    
	public static int GET_HTTP_DATA_STATE = 0;
	private static final String THIS_FILE = "callback";
	
	public boolean mhttpgetIsBound=false;
    /**
     * Created when the activity is constructed on the main thread, so its handler runs replies on
     * the UI thread, where it can touch views directly.
     */
    public final Messenger httpdailerMessenger = new Messenger(new httpClientHandler_dailer());
    /**
     * Stays null until onServiceConnected runs and is set back to null on disconnect;
     * sendMessageToService checks it before sending anything.
     */
    public Messenger mService_callingcard_dailer = null;
    
    @Override
    public void onDestroy()
    {
    	doUnbindhttpgetService();
    	super.onDestroy();
    }
    
    /**
     * Saves the called number only when the field is not empty, so clearing the field does not
     * erase the saved value.
     */
    public void onPause() {  
        super.onPause(); 
        
        EditText number = (EditText) findViewById(R.id.edittext_entry_callingnumber); 
		
		String sXCAPResId = getResources().getString(R.string.pres_share_name);
		if (sXCAPResId == null) {
            sXCAPResId = "comnet_pres_share";
        }
		
	    SharedPreferences mSettings = getSharedPreferences(sXCAPResId, android.content.Context.MODE_PRIVATE);		
	    
        if(number.getText().length()>0)
		{
	        SharedPreferences.Editor editor = mSettings.edit();
	
		    editor.putString("callednumber",number.getText().toString());
		    editor.commit();    
		}
    }
    private ServiceConnection mConnection_callingcard_http = new ServiceConnection() {
    	@Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // This is called when the connection with the service has been
            // established; talk to the service through a Messenger.
    		Log.d(THIS_FILE,">>>>>>>>>>>>>>>mConnection_callingcard_http try");
            mService_callingcard_dailer = new Messenger(service);           
            Log.d(THIS_FILE,">>>>>>>>>>>>>>>onServiceConnected done");
	        try {
                // Registration has to come first: the reply Messenger and the module name
                // "callback" go with it, so the service knows where to send results.
                Message msg = Message.obtain(null, MSG_REGISTER_CLIENT);
                msg.replyTo = httpdailerMessenger;
                Bundle b = new Bundle();
        		b.putString("ModuleName","callback");
        		msg.setData(b);
                mService_callingcard_dailer.send(msg);                
            } catch (RemoteException e) {
                // In this case the service has crashed before we could even do anything with it
            }
        }
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            mService_callingcard_dailer = null;
        }
    };
    public class httpClientHandler_dailer extends Handler {
        @Override
        public void handleMessage(Message msg) {
        	// Only MSG_SET_STRING_VALUE is handled; any other code goes to the default Handler.
        	switch (msg.what) {
            case MSG_SET_STRING_VALUE:
            	Log.d(THIS_FILE,"testhttp getresult result " + 
            			"   Balance $"+msg.getData().getString("balance")	+             			
            			"  Charge $"+msg.getData().getString("charge")+
            			"  Min.Rate-"+msg.getData().getString("rate")+
            			"  AreaName-"+msg.getData().getString("areacode")+
            			"  MaxTalkTime-"+msg.getData().getString("min")+
            			"  ErrorCode-"+msg.getData().getString("errorcode")+
            			"  NewAccount-"+msg.getData().getString("newAccount")+
            			"  Requested Pin-"+msg.getData().getString("pin")
            	);
            	 String errorcode = msg.getData().getString("errorcode");
            	 TextView testview  = (TextView)findViewById(R.id.textView_allback_sending);
                 
                 // A reply whose requestid is "4" reports only success or failure, based on
                 // errorcode "000"; any other reply clears the sending text and shows the rate and
                 // balance instead. The send button sends request value 4, and the check-rate
                 // button sends 3.
                 if(msg.getData().getString("requestid").equals("4"))
                 {
                	 if(errorcode.equals("000"))
                	 {
                		testview.setText(R.string.callback_success);
                	 }
                	 else
                	 {
                		 testview.setText(R.string.callback_fail);
                	 }
                 }
                 else
                 {
                	 testview.setText("");
                	 if(errorcode.equals("000"))
                	 {
                		 testview  = (TextView)findViewById(R.id.textView_allback_rate_show);
                     	 testview.setText(R.string.callback_rate_str);
                     	 testview.append(msg.getData().getString("rate"));
                     	 testview  = (TextView)findViewById(R.id.textView_allback_balance_show);
                    	 testview.setText(R.string.callback_balance_str);
                    	 testview.append(msg.getData().getString("balance"));
                	 }
                	 else
                   	 	{
                		 // On failure the rate line is still filled from the reply, but the
                		 // balance is left unchanged and a centred toast reports the failure.
                		 testview  = (TextView)findViewById(R.id.textView_allback_rate_show);
                     	 testview.setText(R.string.callback_rate_str);
                     	 testview.append(msg.getData().getString("rate"));

                   	 	 Log.d(THIS_FILE,"can not register callingcard!");	
	                   	 Toast toast = Toast.makeText(getApplicationContext(), "callback" +" fail!", Toast.LENGTH_LONG);
	              		toast.setGravity(Gravity.CENTER, 0, 0);
	              		toast.show();
                   	 	}
                 }
            	
                    break;  
                    
                default:
                    super.handleMessage(msg);
            }
        }
    } 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callback);
        
        findViewById(R.id.callback_done).setOnClickListener(this);
        findViewById(R.id.callback_Check_rate).setOnClickListener( this);
        findViewById(R.id.callback_CallBack_Send).setOnClickListener( this);
        findViewById(R.id.savephonebook).setOnClickListener( this);
        findViewById(R.id.savephonebook1).setOnClickListener( this);
        
        EditText EditText_cardno = (EditText) findViewById(R.id.edittext_entry_callingnumber); 
        EditText EditText_pin = (EditText) findViewById(R.id.edittext_callback_calling); 
        
        EditText_cardno.setInputType(InputType.TYPE_CLASS_PHONE);
        EditText_pin.setInputType(InputType.TYPE_CLASS_PHONE);
        
        // Binding happens asynchronously, so requests made before onServiceConnected runs are
        // dropped by sendMessageToService.
        doBindhttpgetService();
        
    }
    
    @Override
	public void onResume() {	
    	
    	Bundle extras = getIntent().getExtras();
    	if(extras != null)
    	{
    		// Extras from the launching intent fill both fields. Dashes are removed from the
    		// called number, so "555-0100" becomes "5550100".
    		if(extras.getString("callback").equals("true"))
    		{
    			String called = extras.getString("called");
    			String callingnumber = extras.getString("calling");
    			called = called.replaceAll("-", "");
    			EditText idnumber = (EditText) findViewById(R.id.edittext_entry_callingnumber); 		
    		    idnumber.setText(called);
    		    idnumber = (EditText)findViewById(R.id.edittext_callback_calling);     		
    		    idnumber.setText(callingnumber);        		   
        	}
		    	
		}
	
 	
    	super.onResume();  
    	 String sXCAPResId = getResources().getString(R.string.pres_share_name);
    		 if (sXCAPResId == null) {
    	            sXCAPResId = "comnet_pres_share";
    	        }
    		 SharedPreferences mSettings = getSharedPreferences(sXCAPResId, android.content.Context.MODE_PRIVATE);
    		 
    		// This runs after the extras are applied, so a saved callbackname other than "none"
    		// replaces any calling number that the intent supplied.
    		String str = mSettings.getString("callbackname","none");	
    		
    		if(!str.equalsIgnoreCase("none"))
    		{
    			EditText idnumber = (EditText)findViewById(R.id.edittext_callback_calling);     
    	         
    			idnumber.setText(str); 
    		}	
    		
    		// The called number saved by onPause is restored only when the activity was started
    		// without extras.
    		if(extras==null)
    		{
    			String callednumberback = mSettings.getString("callednumber","");	
    			EditText idnumber = (EditText) findViewById(R.id.edittext_entry_callingnumber); 		
    		    idnumber.setText(callednumberback); 
    		}
    		    
    }
    
    public void doBindhttpgetService()
    {
    	Log.d(THIS_FILE,"doBindhttpgetService httpgetdataserver.class");
    	// The service is bound through the application context, so unbinding has to use that same
    	// context, as doUnbindhttpgetService does.
    	mhttpgetIsBound=getApplicationContext().bindService(new Intent(this, httpgetdataserver.class), mConnection_callingcard_http, this.BIND_AUTO_CREATE);
    	Log.d(THIS_FILE,"doBindhttpgetService mhttpgetIsBound="+mhttpgetIsBound);
    }
    public void doUnbindhttpgetService() {
    	Log.d(THIS_FILE,"doUnbindhttpgetService httpgetdataserver.class");
        // Tells the service to drop this client before unbinding. If the service was never
        // connected, it only unbinds; a RemoteException is ignored, because unbinding still
        // follows.
        if (mhttpgetIsBound) {
            // If we have received the service, and hence registered with it, then now is the time to unregister.
            if (mService_callingcard_dailer != null) {
                try {
                    Message msg = Message.obtain(null, MSG_UNREGISTER_CLIENT);
                    msg.replyTo = httpdailerMessenger;
                   
                    mService_callingcard_dailer.send(msg);
                } catch (RemoteException e) {
                    // There is nothing special we need to do if the service has crashed.
                }
            }
            getApplicationContext().unbindService(mConnection_callingcard_http);
            mhttpgetIsBound = false;
        }
    }
    
    /**
     * Silently does nothing unless the service is both bound and connected. The request code
     * travels in arg1, and the string array travels as the message object.
     */
    private void sendMessageToService(int value,String[] str) {
        if (mhttpgetIsBound) {
            if (mService_callingcard_dailer != null) {
                try {
                	Log.d(THIS_FILE,"sendMessageToService httpgetdataserver.class");
                	
                	Message msg = Message.obtain(null, MSG_SET_INT_VALUE, value, 0,(Object)str);
                    msg.replyTo = httpdailerMessenger;
                 
                    mService_callingcard_dailer.send(msg);
                } catch (RemoteException e) {
                }
            }
        }
    }
    
    public void onClick(View v) {
    	int id = v.getId();
    	System.out.println("getid="+id);
    	String username = "none";
    	String sXCAPResId = getResources().getString(R.string.pres_share_name);
		 if (sXCAPResId == null) {
	            sXCAPResId = "comnet_pres_share";
	        }
		 SharedPreferences mSettings = getSharedPreferences(sXCAPResId, android.content.Context.MODE_PRIVATE);
		 // Read on every click, so a username changed elsewhere is used for the next request; the
		 // default is "none".
		 username = mSettings.getString("username", "none");
		 					
		 if (id == R.id.savephonebook1) 
		 {
			 Uri uri = Uri.parse("content://contacts/people");
			 Intent intent = new Intent(Intent.ACTION_PICK, uri);
		 }
		 
		 
		 if (id == R.id.savephonebook) 
		 {
			 EditText idnumber = (EditText) findViewById(R.id.edittext_entry_callingnumber); 
			 Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	    		
			 intent.setType("vnd.android.cursor.item/phone");
		 }
    	if (id == R.id.callback_CallBack_Send) 
    	{
    		GET_HTTP_DATA_STATE =4;
            // Slot 0 holds the HTTP URL resource, 1 the username, 2 the called number and 3 the
            // calling number.
            String[] strs= new String[5];
            EditText idnumber = (EditText) findViewById(R.id.edittext_entry_callingnumber); 
            EditText callingcard = (EditText) findViewById(R.id.edittext_callback_calling); 
            
            strs[0] = getResources().getString(R.string.httpurl_str);
            strs[1] = username;
            strs[2] = idnumber.getText().toString();
            strs[3] = callingcard.getText().toString();
            
            Log.d(THIS_FILE,"callback_Check_rate callback");
        	
            sendMessageToService(4, strs);
    		
    		System.out.println("callback_CallBack_Send ");
    		
    		// The confirmation dialog appears at once, before any reply; the reply later updates
    		// textView_allback_sending on the screen behind it.
    		CustomDialogcb mLircDialog = new CustomDialogcb(this);        		  		
    		
    		mLircDialog.show();
   		}
    	
		if (id == R.id.callback_Check_rate) 
    	{
			View	done_btn   = findViewById(R.id.callback_done);    	
			View	check_rate = findViewById(R.id.callback_Check_rate);  
	    	View	send_btn   = findViewById(R.id.callback_CallBack_Send);  
	    	
	    	System.out.println("callback_Check_rate ");
	    	GET_HTTP_DATA_STATE =4;
            String[] strs= new String[5];
            EditText idnumber = (EditText) findViewById(R.id.edittext_entry_callingnumber); 
            EditText callingcard = (EditText) findViewById(R.id.edittext_callback_calling); 
            
            strs[0] = getResources().getString(R.string.httpurl_str);
            strs[1] = username;
            strs[2] = idnumber.getText().toString();
            strs[3] = callingcard.getText().toString();
            
            Log.d(THIS_FILE,"callback_Check_rate callback");
        	
            sendMessageToService(3, strs);
            
    		// Clears any earlier send result, so only the rate and balance from this request stay
    		// on screen.
    		TextView testview  = (TextView)findViewById(R.id.textView_allback_sending);                
    		testview.setText("");
    		System.out.println("callback_Check_rate ");
    	}
		
		if (id == R.id.callback_done) 
    	{
    		System.out.println("callback_done ");
    		// Ends the activity, and its onDestroy then unregisters from and unbinds the service.
    		finish();
    			
    	}
    	
    	
    }

	/**
	 * An inner class so that it can be created with this activity as its context; its only button
	 * closes it.
	 */
	public class CustomDialogcb extends Dialog
    {
    	public CustomDialogcb(Context context)
    	{
    		super(context);
    	}
    	public void onCreate(Bundle savedInstanceState)
    	{
    		super.onCreate(savedInstanceState);
    		
    		requestWindowFeature(Window.FEATURE_NO_TITLE);  		
    		setContentView(R.layout.callbackdialog);
    		
    		Button Ok = (Button) findViewById(R.id.button_enterpassword_ok);

    		Ok.setOnClickListener(new android.view.View.OnClickListener()
    		{
				public void onClick(View v)
				{
					CustomDialogcb.this.dismiss();
				}
    		});
    	}
    }
}
