/*
 * Shows one call's contact name and number from the launching intent, offers to save them to the
 * system contacts, and plays the call recording through broadcasts. The play button broadcasts a
 * request carrying record_path. PlayRecordReceiver takes status broadcasts back: it sets the
 * progress bar maximum on cmd 0 and, on cmd 9, passes duration and position to sendPlayerMessage.
 * That Handler message updates the bar and a remaining-time label. onDestroy sends cmd 2 when
 * progress is non-zero and then unregisters the receiver.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.DrateRex.R;
import com.DrateRex.service.SipService;
import com.DrateRex.utils.Log;

import java.io.File;

public class briefint extends Activity {
	private static final String THIS_FILE = "briefint";
	/**
	 * Empty when the intent has no recording path.
	 */
	public String record_path="";
	public TextView record_time;
	public ProgressBar xmpp_chat_seek; 
	public String username = "";
	public String Outcallnum = "";
	public String datetime = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.briefintroduction);
        Intent intent = getIntent();
        String call_dution = "";
        String calltype = "";
        Outcallnum = intent.getStringExtra("Outcallnum");
        username = intent.getStringExtra("username");
        datetime = intent.getStringExtra("datetime");
        call_dution = intent.getStringExtra("call_dution");
        calltype = intent.getStringExtra("calltype");
        record_path = intent.getStringExtra("record_path");
        // datetime, call_dution and record_path are normalised to ""; username and Outcallnum may
        // stay null, so later uses check for null.
        if(datetime == null)
        	datetime = "";
        if(call_dution == null)
        	call_dution = "";
        if(record_path == null)
        	record_path = "";
        Log.d(THIS_FILE, " record_path:" + record_path);
        Log.d(THIS_FILE, " call_dution:" + call_dution);
        Log.d(THIS_FILE, " Outcallnum:" + Outcallnum);
        Log.d(THIS_FILE, " username:" + username);
        record_time = (TextView)findViewById(R.id.record_time);
        xmpp_chat_seek = (ProgressBar)findViewById(R.id.xmpp_chat_seek);
        // Only senders holding SipService.BROADCAST_PERMISSION reach this receiver; onDestroy
        // unregisters it.
        registerReceiver(PlayRecordReceiver, new IntentFilter("com.DrateRex.phone.ACTION_XMPP_CHAT_RECORD_PLAYER_STATUS"), SipService.BROADCAST_PERMISSION, null);
        TextView save_contactButton = (TextView)findViewById(R.id.save_contactButton);
        TextView briefname = (TextView)findViewById(R.id.briefname);
          // The name line falls back to the number, and the number line below falls back to the
          // username.
          if (username != null&&username.length() > 0) {
           	briefname.setText(username);
          }else{
           	briefname.setText(Outcallnum);
          }		
			
          TextView briefnumber = (TextView)findViewById(R.id.briefnumber);
          briefnumber.setText(Outcallnum);
          if(Outcallnum == null || Outcallnum.length() == 0){
        	  briefnumber.setText(username);
          }
          LinearLayout xmpp_chat_seekbar = (LinearLayout)findViewById(R.id.xmpp_chat_seekbar);
          // An empty path never exists, so calls without a recording hide the player row.
          File file = new File(record_path);
	    	if(!file.exists()){
	    		xmpp_chat_seekbar.setVisibility(View.GONE);
	    	}
    	Button savecontact_cancel = (Button)findViewById(R.id.savecontact_cancel);
    	save_contactButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
            	// Creates a new Intent to insert a contact
                Intent intent = new Intent(Intent.ACTION_INSERT);
                // Sets the MIME type to match the Contacts Provider
                intent.setType("vnd.android.cursor.dir/person");
                // Sets the MIME type for a contact
                intent.setType("vnd.android.cursor.dir/contact");
                // Each setType replaces the previous one, so only this last type is sent.
                intent.setType("vnd.android.cursor.dir/raw_contact");
                // Inserts a phone number
                if((Outcallnum != null) && (Outcallnum.length() != 0) ){  
                	// When there is no number, the username is offered as the phone value.
                	intent.putExtra(ContactsContract.Intents.Insert.PHONE, Outcallnum);
                }else{
                	intent.putExtra(ContactsContract.Intents.Insert.PHONE, username);
                }
                intent.putExtra(ContactsContract.Intents.Insert.NAME, username); 
                startActivity(intent);
                Intent addintent = new Intent(Intent.ACTION_INSERT_OR_EDIT);  
                addintent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);  
                //设置文本框数据的 name    
                addintent.putExtra("name", "myName");  
                addintent.putExtra("name", "My Name");  
                //设置文本框数据 number
                addintent.putExtra("phone", "+1234567890");  
                addintent.putExtra("phone_type", 1);  
                //设置文本框数据 email
                addintent.putExtra("email", "com@com.com");  
                addintent.putExtra("email_type", 1); 
            }
        });    	
    	TextView save_exists = (TextView)findViewById(R.id.save_exists);
    	save_exists.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
            	Intent addintent = new Intent(Intent.ACTION_INSERT_OR_EDIT);  
                addintent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);  
                //设置文本框数据的 name    
                addintent.putExtra("name", "myName");  
                // The second put replaces "myName", so the username is what is sent.
                addintent.putExtra("name", username);  
                //设置文本框数据 number
                addintent.putExtra("phone", (Outcallnum != null && Outcallnum.length() != 0) ? Outcallnum : username);  
                addintent.putExtra("phone_type", 1);  
                startActivity(addintent);
            }
          });

    	savecontact_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 ImageButton mgread_name = (ImageButton)findViewById(R.id.play_record_btn);	    					    		
				mgread_name.setOnClickListener(new View.OnClickListener(){       
					         public void onClick(View v)
				            {
								// Requests playback with cmd 0, passing the number and file path;
								// progress arrives later through PlayRecordReceiver.
								Intent intent = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_RECORD_PLAYER");
								intent.putExtra("cmd", 0); 
								intent.putExtra("Sendernumber", Outcallnum); 
								intent.putExtra("Filename", ""); 
								intent.putExtra("fileaddr", record_path);
								 briefint.this.sendBroadcast(intent);	 
							}
				  }); 

	}
    
    public void onDestroy(){
    	super.onDestroy();
    	// Progress is non-zero only after a cmd 9 status with a position; a finished play sets it
    	// back to 0, so this step is skipped then.
    	if(xmpp_chat_seek.getProgress() != 0){
			Log.d(THIS_FILE, "PlayRecordReceiver xmpp_chat_seek.getProgress():" + xmpp_chat_seek.getProgress());
	    	Intent intent = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_RECORD_PLAYER");
			intent.putExtra("cmd", 2); 
			this.sendBroadcast(intent);
	        try {
	            // Blocks the main thread for 200 ms after the cmd 2 broadcast, before the receiver
	            // is unregistered.
	            Thread.sleep(200);
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
    	}
    	try {
            // Unregistering errors are caught and logged instead of failing destruction.
            unregisterReceiver(PlayRecordReceiver);
        } catch (Exception e) {
        	 Log.e(THIS_FILE, "Not possible to unregister " , e);
        }
    }
    private BroadcastReceiver PlayRecordReceiver = new BroadcastReceiver() {  
		  
    	  @Override  
          public void onReceive(Context context, Intent intent) {  
  	    		
  	    		{
  	    		
  	    			int cmd  = 0;  
  	  	    		// cmd arrives as a string extra. A missing value falls to case 0, and a
  	  	    		// non-numeric value makes parseInt throw NumberFormatException.
  	  	    		String sCmd = intent.getStringExtra("cmd");  
  	  	    		if(sCmd != null) {  
  	  	    			cmd = Integer.parseInt(sCmd);  
  	  	    		} 
  	  	    		Log.d(THIS_FILE, "PlayRecordReceiver:"+cmd);  
  	    		
  	    		switch (cmd) {	    		
  	    		   //播放进度
	  	    	 case  9: 
	  	    		{     	    		
	  	    			int Duration = intent.getIntExtra("Duration", 0);
	  	    			int CurrentPosition = intent.getIntExtra("currentposition", 0);
	  	    			int Playend = intent.getIntExtra("Playend", 0);
	  	    			Log.d(THIS_FILE, "PlayRecordReceiver :" + Duration+" currentposition:"+CurrentPosition);
	  	    			// With Playend set, position 0 is reported, so the bar resets and the
	  	    			// label shows the full duration.
	  	    			if(Playend == 1)
	  	    				sendPlayerMessage(Duration,0);
	  	    			else
	  	    				sendPlayerMessage(Duration,CurrentPosition);
	  	    		  }
	  	    			break;
	  	    			
	  	    		case 0: // 获取段时长
	  	    			{
	  	    				// Defaults to 1 when the broadcast omits Duration.
	  	    				int Duration = intent.getIntExtra("Duration", 1);
	  	    				xmpp_chat_seek.setMax(Duration);
	  	    				break;
	  	    			}
  	    		}
  	    	 }
           }
    	  };
    	  
   private final Handler ProgresstimerHandler = new Handler() {  
     		 @Override  
           public void handleMessage(Message msg) {  
        	 	int Duraton = msg.arg1;
        	 	int currentposition = msg.arg2 ;
        	 	 xmpp_chat_seek.setProgress(currentposition);
        	 	// Remaining time in whole seconds. For example, Duration 95000 and position 30000
        	 	// give 65, so minute 1, sec 5 and the label "01:05".
        	 	int tmp_Duraton = (Duraton-currentposition)/1000;
	        	int minute = tmp_Duraton/60;
	        	int sec=tmp_Duraton-minute*60;
	        	// A position past the duration makes sec negative; the bar has already been
	        	// updated, but the label keeps its old text.
	        	if(sec<0) return;
	        	String simiunite="";
	        	String simisencond="";
		    	if(minute<10) simiunite="0";
		    	
		    	if(sec<10) simisencond="0";
		    	
		        Log.d(THIS_FILE, "ProgresstimerHandler ms:"+Duraton+" curpos:"+currentposition);
		    	record_time.setText(simiunite+minute+":"+simisencond+sec);
          }
        };

    /**
     * ms becomes arg1 and time becomes arg2; handleMessage does not check what.
     */
    public void sendPlayerMessage(int ms,int time)
    {
        Message m = new Message();
    	m.what = 1;
    	m.arg1 = ms;
    	m.arg2 = time;
        ProgresstimerHandler.sendMessage(m);
    }    	  
    	  
}
