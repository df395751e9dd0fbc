/*
 * Shows an app-user contact list and the device phone book, the latter loaded through an
 * AsyncQueryHandler and indexed by first letter. onResume posts PostHandlerContact_init, whose
 * runnable builds views, adapters and loaders in Init_Contact_data, registers receivers through
 * mHandler, then posts the phone-book query. All of it waits until the "isPrivacy" preference is
 * "1" and, on API 23 and later, contacts permission is held. Background work and views talk
 * through in-package broadcasts on one action that the activity both sends and receives. Server
 * requests go to a bound Messenger service whose replies land in httpClientHandler_contact. Search
 * edits rerun a LIKE query, and row taps open call dialogs.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.DrateRex.Permissions.PermissionsChecker;
import com.DrateRex.R;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.service.SipService;
import com.DrateRex.utils.DB_DATA_OP;
import com.DrateRex.utils.Log;
import com.DrateRex.utils.LoginErrorshowDialog;
import com.DrateRex.utils.PreferencesProviderWrapper;
import com.DrateRex.utils.PrivacyDialog;
import com.DrateRex.utils.SyncImageLoader;
import com.DrateRex.utils.httpgetdataserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds two row lists: listItem_contact, which backs the app-user list, and a copied list inside
 * ListAdapter, which backs the full phone book. listItem_contact is also written from a worker
 * thread, so writers lock on it.
 */
public class ContactsActivity extends Activity{
	private static final String THIS_FILE = "ContactsActivity";
	private static final String NAME = "name";
	private static final String NUMBER = "number";
	/**
	 * Must match the literal "sort_key" that onQueryComplete puts into each row map, or every row
	 * would index under "#".
	 */
	private static final String SORT_KEY = "sort_key";
	private static final int UPDATE_MENU = 31;
	/**
	 * MSG_REGISTER_CLIENT and MSG_UNREGISTER_CLIENT frame the service binding. MSG_SET_INT_VALUE
	 * is both the what of each request sent to the service and the code mHandler handles.
	 * MSG_SET_STRING_VALUE is the only what the reply handler processes.
	 */
	public static final int GET_HTTP_DATA_STATE = 0;// 从http获取开户状态
	public static final int MSG_REGISTER_CLIENT = 1;

	public static final int MSG_UNREGISTER_CLIENT = 2;

	public static final int MSG_SET_INT_VALUE = 3;
	public static final int MSG_SET_STRING_VALUE = 4;
	
	/**
	 * Set to 1 once a full phone-book query has been posted, so later calls to
	 * PostHandlerphonebookdata_init return early; only the cancel button resets it to 0.
	 */
	public int is_contact_load;
	
	public String username;  //from contact list
	public String usernumber; //from contact list
	public String useraddr=" ";
	public String userpicid="0";
	
	/**
	 * Starts as this activity and is replaced by the parent activity in Init_Contact_data when one
	 * exists; onBackPressed checks whether it is a SipHome.
	 */
	private Activity contextToBindTo = this;
	
	public ListView vscphonebookListView_=null;
	
	/**
	 * These three are written only by the scroll listener installed in setAllphonebooksco.
	 */
	public int currentFirstVisibleItem;
	public int currentTotalItemCount;
	public int currentVisibleItemCount;
	
	public ImageView edittext_contactindex_clear;
	public PreferencesProviderWrapper prefProviderWrapper;
	
	/**
	 * Holds the result of bindService; together with a non-null mService_contact_list it gates
	 * sendMessageToService, and it alone gates the unbind path.
	 */
	public boolean mhttpgetIsBound=false;
	//服务器
	public final Messenger httpcontactMessenger = new Messenger(new httpClientHandler_contact()); //调用service 里的Handler
	/**
	 * Null until onServiceConnected and reset on disconnect; senders test it before use.
	 */
	public Messenger mService_contact_list = null;
	
    public EditText enter_phone_name_indx=null; 
    public Button contact_vsc_btn=null;
    public Button contact_all_btn=null;
    public Button contact_groups_btn=null;
    public ImageButton contact_cancel_btn=null;
	/**
	 * Time of the last accepted list tap, shared by both lists; taps within 800 ms of it are
	 * dropped.
	 */
	private long frist_press=0; 
	/**
	 * Time of the last back press that only showed the toast; a second press within 2000 ms closes
	 * the stack.
	 */
	private long back_press=0;
	/**
	 * Time the last updateallphonebookinfo broadcast was accepted; others within 2000 ms are
	 * dropped.
	 */
	private long update_time=0;
	/**
	 * Created lazily on the first "show" request and reused afterwards; "hide" only hides it, and
	 * onDestroy dismisses it.
	 */
	public ProgressDialog uploadphonebookDialog=null; //显示正在上传到电话本
    /**
     * Set to 1 by the contact_all button and 0 by the contact_vsc button; picks the lastserach key
     * the search watcher writes to.
     */
    public int g_isvsc=1;
    public Context  mContext=null;
	/**
	 * Opened in Init_Contact_data and left null if opening fails; the image callback checks both
	 * null and isOpen before querying it, and onDestroy closes it.
	 */
	private DBAdapter all_database=null;  //sqlite database
	/**
	 * Keeps the last search text per tab under "vscbook" and "allbook", restored into the search
	 * box when a tab button is pressed.
	 */
	private HashMap<String,Object> lastserach=new HashMap<String,Object>();
    public  PrivacyDialog   gcd=null;
	
    //from contact book
    private ArrayList<HashMap<String,Object>> list_org_phone = new ArrayList<HashMap<String,Object>>();
    
	/**
	 * On connect, wraps the binder in a Messenger and registers this module with the service; the
	 * reply Messenger rides along so the service can answer later requests.
	 */
	private ServiceConnection mConnection_callingcard_http= new ServiceConnection() 
	{
		@Override
		public void onServiceConnected(ComponentName className,IBinder service)
		{
			Log.d(THIS_FILE,">>>>>>>>>>>>>>>mConnection_callingcard_http try");
			mService_contact_list = new Messenger(service);
			Log.d(THIS_FILE,">>>>>>>>>>>>>>>onServiceConnected done");

			// 向服务注册本模块
			try {
				Message msg = Message.obtain(null, MSG_REGISTER_CLIENT);
				msg.replyTo = httpcontactMessenger;
				Bundle b = new Bundle();
				// The module name lets the service tell this registration apart from other
				// clients.
				b.putString("ModuleName", THIS_FILE);
				msg.setData(b);
				mService_contact_list.send(msg);
			} catch (RemoteException e) {
				// In this case the service has crashed before we could even do
				// anything with it; we can count on soon being
				// disconnected (and then reconnected if it can be restarted)
				// so there is no need to do anything here.
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className)
		{
			// Dropping the Messenger here makes sendMessageToService silently skip requests until
			// a new connection arrives.
			mService_contact_list = null;
		
		}
	};     
	
	
	/*************************************************/
	public String sip_localuser="";
	public String countrycode_g="";
	
	/************************************************************/
	private BroadcastReceiver contact_get_phone_msg = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String pres_share_name;
            pres_share_name=ContactsActivity.this.getResources().getString(R.string.pres_share_name);
            // Falls back to a fixed preference file name when the string resource lookup returns
            // null.
            if(pres_share_name==null)pres_share_name="comnet_pres_share";
            SharedPreferences prefs = ContactsActivity.this.getSharedPreferences(pres_share_name, Activity.MODE_PRIVATE);
			Log.d(THIS_FILE, " contact_get_phone_msg*************************************************");
             /****update data*********/
                
                Log.d(THIS_FILE,"GetContactList username :"+prefs.getString("username", "none"));
    			String siptext=prefs.getString("username", "none");
    			//check the new user
    			if(siptext!="none"){
    				String[] phonenumber_set=new String[5];
                    phonenumber_set[0]=ContactsActivity.this.getResources().getString(R.string.httpurl_str); 
                    phonenumber_set[1]=siptext; 
                    Log.d(THIS_FILE, "handleMessage send contactlist to 33 server ");
            		sendMessageToService(33, phonenumber_set);
    			}
		} 
		
	};
	
		
	/**
	 * Finishes this activity when the service-stop broadcast arrives; registered and unregistered
	 * together with contact_get_phone_msg.
	 */
	private BroadcastReceiver applicationclose = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ContactsActivity.this.finish();
			Log.d(THIS_FILE, " ContactsActivity applicationclose");
		} 
		
	};

	
	/**
	 * Registered in Init_Contact_data on the same action every SendNotif helper broadcasts, so it
	 * is how this activity signals itself; it dispatches on the "type" extra and ignores intents
	 * without one.
	 */
	private  BroadcastReceiver  changephonebook_Receiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if( intent == null)return;
			
		   String type=intent.getStringExtra("type");
		   String registerstatue=intent.getStringExtra("registerstatue");
		 
		   if(type==null)return;
		   
		   // "changeAllbook" is sent by the icon-fetch thread below once it has filled bitmaps;
		   // refreshing here moves the view update back onto the main thread.
		   if(type.equalsIgnoreCase("changeAllbook")){
			   if(listItemAdapter!=null){
				   listItemAdapter.notifyDataSetChanged();
			   }
			  return;  
		   }else
		   if(type.equalsIgnoreCase("updateallphonebookinfo")) {
			   //调线程来处理
			   if(System.currentTimeMillis()-update_time<2000){
				   return;
			   }
			   update_time=System.currentTimeMillis();
			   
			   // First and last visible positions supplied by SendNotifShow_UpdateVscPhoneBook;
			   // both default to 0, which fails the end>start check below.
			   final int start = intent.getIntExtra( "start", 0 );
			   final int end = intent.getIntExtra( "end", 0 );
			   
			    // Icon lookups go to a new thread because they query contact storage; the list
			    // lock keeps contact_all from clearing the list mid-loop.
			    Runnable r = new Runnable( ) {
					public void run( ) {
					    if(listItem_contact==null)return;
	
					    if(listItem_contact.size()<=0) return;
					    Log.d(THIS_FILE,"updateallphonebookinfo start:"+start+" end:"+end);
					    synchronized(listItem_contact){
					    // The loop runs from start up to but not including end; with start 3 and
					    // end 9 it visits rows 3 to 8. The broadcast at the end is sent whenever
					    // this outer bound check passes.
					    if(start<=listItem_contact.size()&&end<listItem_contact.size()){
					    
						   if(start>=0&&end>0&&end>start){
							   for(int i=start; i<end; i++){
								   String phonenmebr  =(String)listItem_contact.get(i).get("number");
								   String phonename  =(String)listItem_contact.get(i).get("name");
								   Bitmap icon_b =(Bitmap)listItem_contact.get(i).get("usericonbmp");
								   // Looks an icon up by number first and by name only when that
								   // fails; a found bitmap is stored in the row map under
								   // "usericonbmp" so later passes skip that row.
								   if(icon_b==null){
								       icon_b= DB_DATA_OP.getPhoneContactsBynumber(ContactsActivity.this,phonenmebr);

								       if(icon_b==null)
								    	   icon_b= DB_DATA_OP.getPhoneContactsIconByname(ContactsActivity.this,phonename);

								       if(icon_b!=null){
										   listItem_contact.get(i).put("usericonbmp", icon_b);
									   }
								   }
							   }
						   }
					    
						   SendNotifShow_changeAllbook("changeAllbook");
					    }
					    }
				 }
			    };
			    new Thread( r  ).start();
			    
			  return;   
		   }else
		   if(type.equalsIgnoreCase("changevscphonebook")){
			   // The app-user list is rebuilt only when SipHome.support_vscphone is non-zero.
			   if(SipHome.support_vscphone!=0){
		         get_vsc_phone_book();
			  }
			return;	
		   }else	if(type.equalsIgnoreCase("showdialprogresscontact")){
			   	String action=intent.getStringExtra("action");
			   	if(action!=null&&action.equalsIgnoreCase("show")){
			   	     if(uploadphonebookDialog==null)	   		
			   	         uploadphonebookDialog = ProgressDialog.show(ContactsActivity.this,"",getResources().getString(R.string.load_phonebook),true,false); 
			   	     if(uploadphonebookDialog!=null)
			   	    	 uploadphonebookDialog.show();	     
			   	}else
			   	if(action!=null&&action.equalsIgnoreCase("hide")){
			   		  if(uploadphonebookDialog!=null)
			   			  uploadphonebookDialog.hide();
	
			   	}
				  return;   
			   }else
		   if(type.equalsIgnoreCase("changephonebook")){
		   }

		}  
	} ;
	
	 
	 /**
	  * Returns true only when Integer.parseInt accepts the whole string; "42" and "-7" give true,
	  * "3000000000" overflows int and gives false, and null also gives false because parseInt
	  * throws NumberFormatException for it.
	  */
	 public static boolean isInteger(String str) { 
         try { 
               Integer.parseInt(str); 
         return true; 
        } catch (NumberFormatException e) { 
         return false; 
       } 
	  } 
	 
	 
	 /**
	  * Requires both a parsable double and a dot, so "1.5" gives true while "12" and "1e3" give
	  * false even though they parse.
	  */
	 public static boolean isDouble(String str) {
	     try { 
	                  Double.parseDouble(str); 
	                  if (str.contains(".")){ 
	                       return true; 
	            } else { 
	                    return false; 
	               } 
	          } catch (NumberFormatException e) { 
	        	  return false; 
	          } 
	    } 
	 

	 /**
	  * Delegates to isInteger, so decimals such as "1.5" are not counted as numbers.
	  */
	 public static boolean isNumber(String str) {
	      return isInteger(str);
	   }
	
	
	/**
	 * Every SendNotif helper below sends the same in-package action with a different "type" extra;
	 * setPackage keeps delivery inside this app, and this activity's receiver takes no action for
	 * "changephonebook".
	 */
	public int SendNotifDailphone_book_change(){
	     Log.d(THIS_FILE,  "SendNotifDailphone_book_change:");
	     Intent intent = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_STATUS_HOME");
	     intent.putExtra("type","changephonebook"); 
	     intent.setPackage(getPackageName());
	     sendBroadcast(intent);
	return 0;
	}
	
	/**
	 * Sends type "Sendphonebook" with "loadphonebase" fixed at "1" and the caller's action.
	 */
	public int SendNotifToHome_phonebook_onloud_change(String action){
		                 Log.d(THIS_FILE,  "SendNotifToHome_phonebook_onloud_change send phone book notify");
		                
		    		     
		    			Intent intent = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_STATUS_HOME");
		    				
		    			intent.putExtra("type","Sendphonebook"); //Sendphonebook
		    			intent.putExtra("loadphonebase","1");
		    			intent.putExtra("action",action);
		    			intent.setPackage(getPackageName());
		    			sendBroadcast(intent);
		                
	return 0;
	}
	
	/**
	 * The receiver here shows the progress dialog on "show" and hides it on "hide".
	 */
	public int SendNotifShow_processDial_contact(String action){
		Log.d(THIS_FILE,  "SendNotifShow_processDial_contact action:"+action);
		Intent intent = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_STATUS_HOME");
		intent.putExtra("type","showdialprogresscontact");
		intent.putExtra("action",action);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		return 0;
	}
	
	public int SendNotifShow_Get_roster(String action){
		Log.d(THIS_FILE,  "SendNotifShow_Get_roster action:"+action);
		Intent intent = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_STATUS_HOME");
		intent.putExtra("type","get_roster");
		intent.putExtra("action",action);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		return 0;
	}
	
	
	public ArrayList<HashMap<String,Object>> g_listItem_back_switch;
	
	/**
	 * Set true at the end of Init_Contact_data; onResume waits for it before re-registering
	 * receivers, because they depend on the views built there.
	 */
	public boolean g_data_init_finish=false;
	/**
	 * Created during construction, so it runs on the main thread; also the thread the init and
	 * query runnables are posted to.
	 */
	private Handler mHandler = new Handler()       
	{
	public void handleMessage(Message msg)
	   {
	       switch(msg.what)
	       {
	         // Codes 3 and 5 reload the local user name and country code used by the self-call
	         // check, then register the two receivers that onPause unregisters.
	         case MSG_SET_INT_VALUE: 
	         case 5:
	        	 
	        	String pres_share_name;
		        pres_share_name=getResources().getString(R.string.pres_share_name);
		        if(pres_share_name==null)pres_share_name="comnet_pres_share";
		        SharedPreferences prefs2 = getSharedPreferences(pres_share_name, Activity.MODE_PRIVATE);
			    sip_localuser=prefs2.getString("username", "");
			    countrycode_g=prefs2.getString("countrycode", "");
			
			    // Both receivers require SipService.BROADCAST_PERMISSION of the sender.
			    registerReceiver(contact_get_phone_msg, new  IntentFilter("com.DrateRex.phone.getphonebook"), SipService.BROADCAST_PERMISSION, null);
			    registerReceiver(applicationclose,  new  IntentFilter("com.DrateRex.service.ACTION_SIP_CAN_BE_STOPPED"), SipService.BROADCAST_PERMISSION, null);
	           break;  
	         }   
	        }  
	    };

	    

    /**
     * Sent from the icon-fetch thread; the receiver answers by calling notifyDataSetChanged on the
     * app-user adapter.
     */
    public int SendNotifShow_changeAllbook(String action){
                Log.d(THIS_FILE,  "SendNotifShow_changeAllbook action:"+action);
 	     
     			Intent intent = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_STATUS_HOME");
     			intent.putExtra("type","changeAllbook");
     			intent.putExtra("action",action);
     			intent.setPackage(getPackageName());
     			sendBroadcast(intent);
               
 	        return 0;
    }
	 
    /**
     * type and action carry the same value; start and end become the row range the receiver
     * fetches icons for.
     */
    public int SendNotifShow_UpdateVscPhoneBook(String type,int start,int end){
         Log.d(THIS_FILE,  "SendNotifShow_UpdateVscPhoneBook action:"+type);
  	     
  			Intent intent = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_STATUS_HOME");
  			intent.putExtra("type",type);
  			intent.putExtra("action",type);
  			intent.putExtra( "start", start);
  				intent.putExtra( "end", end );
  			intent.setPackage(getPackageName());
  			sendBroadcast(intent);
            
 	return 0;
    }
	 
	
	public  phonebookSimpleAdapter listItemAdapter;
	/**
	 * Looked up afresh on each getView call of phonebookSimpleAdapter rather than cached on the
	 * view.
	 */
	public static class ViewHolder {  
        public ImageView index_icon;
        public  ImageView title_icon;
        public TextView username;
        public TextView phonenumber;
        public LinearLayout contact_line;
        public TextView rostermsg;
	} 
	
	/**
	 * Created in Init_Contact_data and shared by both lists; it is locked while a list scrolls and
	 * unlocked with a new visible range when scrolling stops.
	 */
	public SyncImageLoader syncImageLoader;
	
	/**
	 * Row view slots for ListAdapter; like ViewHolder it is rebuilt on every getView call.
	 */
	public static class ViewHolder_all {  
        public TextView alpha;
        public  ImageView imageView;
        public TextView name;
        public TextView number;
        public ImageView topxcallicon;
        
        private ViewHolder_all() {
        }
	}
	
	
	/**
	 * Finds the row by the Integer tag getView stored, i.e. its position; a row scrolled away or
	 * reused for another position no longer matches, so late results are dropped.
	 */
	public SyncImageLoader.OnImageLoadListener imageLoadListener_vsc = new  SyncImageLoader.OnImageLoadListener(){

		@Override
		public void onImageLoad(Integer t, Bitmap  drawable) {
			
			View view = vscphonebookListView_.findViewWithTag(t);
			if(view != null&&drawable!=null){
				//用户头像
				ImageView iv = (ImageView)view.findViewById(R.id.contactIcon);
				iv.setBackgroundDrawable(new BitmapDrawable(getResources(), drawable));
		    }
			
		}

	    // On a failed load the row, if still visible, falls back to the default head drawable.
	    @Override
	    public void onError(Integer t) {
	    	 ImageView iv = null;
	    	View view = vscphonebookListView_.findViewWithTag(t);
			if(view != null){
				 iv = (ImageView)view.findViewById(R.id.contactIcon);
				  iv.setBackgroundResource(R.drawable.contact_headr);
			}
			
	    }


	};
	
	/**
	 * Locks the shared image loader while the app-user list is dragged or flung and loads the
	 * visible range once it stops; setAllphonebooksco replaces this listener if called.
	 */
	public AbsListView.OnScrollListener onScrollListener_vsc = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					Log.d(THIS_FILE, "SCROLL_STATE_IDLE");
					loadImage_vsc();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					syncImageLoader.lock();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					Log.d(THIS_FILE, "SCROLL_STATE_FLING");
					syncImageLoader.lock();
					break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
	
	/**
	 * Same locking scheme for the full phone-book list, where idle triggers loadImage.
	 */
	public AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					Log.d(THIS_FILE, "SCROLL_STATE_IDLE");
					loadImage();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					syncImageLoader.lock();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					Log.d(THIS_FILE, "SCROLL_STATE_FLING");
					syncImageLoader.lock();
					break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
	
	
	
	/**
	 * Besides rows, builds a section index: alphaIndexer maps each first letter to the first row
	 * that has it, and sections holds those letters sorted. This relies on rows already sorted by
	 * sort key, as the query orders them; keys "Ann", "Bill", "Bob" give A→0, B→1 and sections
	 * ["A","B"]. "#" sorts before letters.
	 */
	public class ListAdapter extends BaseAdapter implements SectionIndexer {
		public  ArrayList<HashMap<String,Object>> listItem_all_contact = new ArrayList<HashMap<String,Object>>();
		private LayoutInflater inflater;
		private String[] sections;
		private HashMap<String, Integer> alphaIndexer;
		/** * ContentValues列表 */
		private List<ContentValues> list;
		

		/**
		 * Only builds the index from the ContentValues list; listItem_all_contact stays empty, so
		 * getCount returns 0 for an adapter made this way.
		 */
		public ListAdapter(Context context, List<ContentValues> list) {
		    inflater = LayoutInflater.from(context);
		    this.list = list;
		    alphaIndexer = new HashMap<String, Integer>();
		
		    for (int i = 0; i < list.size(); i++) {
		        String alpha = getAlpha(list.get(i).getAsString(SORT_KEY));
		        if (!alphaIndexer.containsKey(alpha)) {
		            alphaIndexer.put(alpha, i);
		        }
		    }
		
		    Set<String> sectionLetters = alphaIndexer.keySet();
		    ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
		    Collections.sort(sectionList);
		    sections = new String[sectionList.size()];
		    sectionList.toArray(sections);
		}

		public ListAdapter(Context context,ArrayList<HashMap<String, Object>> listItem_all_contact2) {
		    inflater = LayoutInflater.from(context);
		    // Copies the rows, so onQueryComplete can clear its own list right after handing it
		    // over without emptying the adapter.
		    this.listItem_all_contact = new ArrayList<HashMap<String,Object>>();
		    if(listItem_all_contact2!=null)
		        listItem_all_contact.addAll(listItem_all_contact2);
		    
				    alphaIndexer = new HashMap<String, Integer>();
		
		    for (int i = 0; i < listItem_all_contact.size(); i++) {
		        String alpha = getAlpha((String)listItem_all_contact.get(i).get(SORT_KEY));
		        if (!alphaIndexer.containsKey(alpha)) {
		            alphaIndexer.put(alpha, i);
		        }
		    }
		    
		    Log.d(THIS_FILE,"Getpath1 wholeID id :"+alphaIndexer);
		    
		    Set<String> sectionLetters = alphaIndexer.keySet();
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
		     return  listItem_all_contact.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Tags the row with its position so image callbacks can find it later. The letter header
		 * is shown only when this row's letter differs from the previous row's; row 0 compares
		 * with " ", so it always shows one.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    ViewHolder_all holder = new ViewHolder_all();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item, null);
			}
			
			convertView.setTag(position);
			
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.topxcallicon = (ImageView) convertView.findViewById(R.id.topxcallicon);
			
			 //当前位置显示用户+号码
			 HashMap<String,Object>  item=new HashMap<String,Object>();
		
			 item=listItem_all_contact.get(position);

			 String username=(String)item.get("name");
			 String usernumber=(String)item.get("number");

			 holder.name.setText(username);
			 holder.number.setText(usernumber);
			 Long contentID=(Long)item.get("contactid");
			 Long photoId=(Long)item.get("photoid");
			 String matchphonenumber=usernumber;
			 
			       //显示字母
			    	String sortKey = (String)listItem_all_contact.get(position).get(SORT_KEY);
			    	String alpha = getAlpha(sortKey);
			    	  String lastalpha;
			    	if (position - 1 >= 0) {
				    	lastalpha = getAlpha((String)listItem_all_contact.get(position- 1).get(SORT_KEY) );
			    	} else {
				    	lastalpha = " ";
			    	}
			    	
			    	// Hidden here on every bind, because a reused view may still show the mark set
			    	// by the image callback for another row.
			    	holder.topxcallicon.setVisibility(View.GONE);
			
			    	if (!lastalpha.equals(alpha)) {
					    	holder.alpha.setVisibility(View.VISIBLE);
					    	holder.alpha.setText(alpha);
			    	} else {
				    		holder.alpha.setVisibility(View.GONE);
			    	}
			    	
			    	// The load key is number + "[vsc]" + name, the same format the app-user
			    	// adapter uses; the position decides which row receives the result.
			    	syncImageLoader.loadImage(position,matchphonenumber+"[vsc]"+username, imageLoadListener );

			return convertView;
		}
		
		/**
		 * An out-of-range section maps to row 0 instead of throwing.
		 */
		@Override
		public int getPositionForSection(int section) {
		    if (section>= sections.length) {
			    	return 0;
		    }
		    String letter = sections[section];
		
		    return alphaIndexer.get(letter);
		}
		
		/**
		 * Finds the section by recomputing the row's letter and scanning sections linearly;
		 * unknown positions or letters return 0.
		 */
		@Override
		public int getSectionForPosition(int position) {
			if(position>=listItem_all_contact.size()){
				return  0;
			}
		
		    String sortKey = (String)listItem_all_contact.get(position).get(SORT_KEY);
		    String alpha = getAlpha(sortKey);
		    for (int i = 0; i < sections.length; i++) {
		        	if (sections[i].equals(alpha)) {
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
	
	
	
	/***************************************************************/
	public class Call_Process_Dialog extends Dialog  implements  android.view.View.OnClickListener {
		public String name="";
		public String number="";
		public  int havevscuser=1;//vsc 还是企业用户
		
		public TextView call_process_username=null;  
		public EditText call_process_usernumber=null;  
		public String mapnumber="";
		
		public Call_Process_Dialog(Context context) {
			super(context);
		}
		/************************************************/
		public Call_Process_Dialog(Context context,String name,String number) {
			// An empty or null number falls back to the name, so a row that only has a name still
			// gets something to dial.
			super(context);
			this.number=number;
			this.name=name;
			if(number==null||number.length()==0){
				this.number=name;
			}
		}
		
		@Override
	    public void onCreate(Bundle savedInstanceState){
	        super.onCreate(savedInstanceState);
	        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.call_process_options);

	        WindowManager.LayoutParams lp = getWindow().getAttributes();
	        Log.d(THIS_FILE," getHeight:--"+ContactsActivity.this.getWindowManager().getDefaultDisplay().getHeight());
	        Log.d(THIS_FILE," getWidth:--"+ContactsActivity.this.getWindowManager().getDefaultDisplay().getWidth());
	        
	        // Sizes the dialog to 67% of display height and 90% of width; a 1920×1080 display
	        // gives 1286×972.
	        lp.height=ContactsActivity.this.getWindowManager().getDefaultDisplay().getHeight();
	        lp.width=ContactsActivity.this.getWindowManager().getDefaultDisplay().getWidth();
	        
	        lp.height=(int)(lp.height*0.67);
	        lp.width=(int)(lp.width*0.9);
	        
	        Log.d(THIS_FILE," height:--"+lp.height+" width:"+lp.width);
	        
	        getWindow().setAttributes(lp);
	        
	        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	        
	        call_process_username=(TextView) findViewById(R.id.call_process_username);
	        call_process_usernumber=(EditText) findViewById(R.id.call_process_usernumber);
	        call_process_username.setText(name);

	        ImageButton usericonbtn=(ImageButton) findViewById(R.id.call_process_user_icon);
	        // Icon lookup mirrors the list loader: by number, then by name. OPTIONS_RECYCLE_INPUT
	        // recycles the source bitmap once the 180×180 thumbnail is made.
	        Bitmap icon_b=DB_DATA_OP.getPhoneContactsBynumber(ContactsActivity.this,number);
	        
	        if(icon_b==null)
	        	icon_b=DB_DATA_OP.getPhoneContactsIconByname(ContactsActivity.this,name);
	        if(icon_b!=null) {
	            usericonbtn.setImageBitmap(ThumbnailUtils.extractThumbnail(icon_b, 180, 180,
	                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
	        }
	        
	        ImageButton  call_process_free_call=(ImageButton) findViewById(R.id.call_process_free_call);
	        call_process_free_call.setOnClickListener(this);
	        
	        ImageButton  call_process_paid_call=(ImageButton) findViewById(R.id.call_process_paid_call);
	        call_process_paid_call.setOnClickListener(this);
	        
	        ImageButton  call_process_mobile_call=(ImageButton) findViewById(R.id.call_process_mobile_call);
	        call_process_mobile_call.setOnClickListener(this);
	        
	        
	        ImageButton  call_process_chat=(ImageButton) findViewById(R.id.call_process_chat);
	        call_process_chat.setOnClickListener(this);

	        ImageButton  call_process_call_back=(ImageButton) findViewById(R.id.call_process_call_back);
	        call_process_call_back.setOnClickListener(this);
	        
	        ImageButton  call_process_cancel=(ImageButton) findViewById(R.id.call_process_cancel);
	        call_process_cancel.setOnClickListener(this);
	        
	        
	        //check map number
	        if(mapnumber==null||mapnumber.length()==0){
	        	havevscuser=0;
	        	
	        	call_process_chat.setImageResource(R.drawable.emailuser);
	        	call_process_free_call.setImageResource(R.drawable.emailuser);
	        	
	        	
	        	TextView  call_process_free_txt=(TextView)findViewById(R.id.call_process_free_txt);
	        	call_process_free_txt.setText(R.string.contact_user_sms);
	        	
	        	TextView  call_process_chat_txt=(TextView)findViewById(R.id.call_process_chat_txt);
	        	call_process_chat_txt.setText(R.string.contact_user_emai);
	        	
	        	if(!GetPhoneBook.sip_connect){
	        		call_process_paid_call.setImageResource(R.drawable.calldisable);
	        		call_process_paid_call.setEnabled(false);
	        	}
	        	
	        	if(SipHome.support_hihi==1){
                    TextView  call_process_paid_call_txt=(TextView)findViewById(R.id.call_process_paid_call_txt);
	        		call_process_paid_call_txt.setText(R.string.call_process_hihi_call);
	        	}
	        	
	        }else{
	        	
	        	number=mapnumber;
	        	
	        	if(!GetPhoneBook.chat_connect){
	        		call_process_chat.setImageResource(R.drawable.chatdisable);
	            	call_process_chat.setEnabled(false);
	        	}
	        	
	        	if(!GetPhoneBook.sip_connect){
	        		call_process_paid_call.setImageResource(R.drawable.calldisable);
	        		call_process_paid_call.setEnabled(false);
	        		
	        		call_process_free_call.setImageResource(R.drawable.userdisable);
	        		call_process_free_call.setEnabled(false);
	        	}
	        	
	        	
	        }
	        
	        
	        call_process_usernumber.setText(number);
	        // Keeps number in step with the edit box, so onClick dials whatever the user last
	        // typed.
	        call_process_usernumber.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					number=s.toString();
				}
			});
	        
	    	ImageButton  call_process_close_icon=(ImageButton) findViewById(R.id.call_process_close_icon);
	        call_process_close_icon.setOnClickListener(this);
	        
		}
		
		@Override
		public void onClick(View v) {
		    // Every call branch broadcasts the number with a "calltype" extra ("1", "2" or "1005")
		    // and dismisses; the callback branch stays open when no callback name is stored.
		    int clickId = v.getId();
		    
			switch(clickId){
				case R.id.call_process_close_icon:
					dismiss();
				break;	
				case R.id.call_process_free_call://数据呼叫
	            	// For phone-only contacts this button opens an SMS composer to the number with
	            	// a preset body, using request code 1002.
	            	if(havevscuser==0){//手机用户发SMS
	        			String str_sms_body=ContactsActivity.this.getResources().getString(R.string.send_sms_body);
	        	    	Uri smsToUri = Uri.parse("smsto:"+number);  
	        	        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);   
	        	        intent.putExtra("sms_body", str_sms_body);   
	        	    	startActivityForResult(intent,1002);  
	        	    	dismiss();
	        	        break;
	            	}
	            	Intent intentservice=new Intent("com.DrateRex.service.ACTION_HOME_PROCESS_MAKE_CALL");
	            	Intent intent = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_MAKE_CALL");
					intent.putExtra("number", number);
					intent.putExtra("calltype", "1");
					intent.setPackage(ContactsActivity.this.getPackageName());
					sendBroadcast(intent);
					dismiss();
					break;
				case R.id.call_process_paid_call://包时呼叫
	            	 intentservice=new Intent("com.DrateRex.service.ACTION_HOME_PROCESS_MAKE_CALL");
	            	 intent = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_MAKE_CALL");
					intent.putExtra("number", number);
					intent.putExtra("calltype", "2");
					intent.setPackage(ContactsActivity.this.getPackageName());
					sendBroadcast(intent);
					dismiss();
					break;
				case R.id.call_process_mobile_call://本地拨号
					intentservice=new Intent("com.DrateRex.service.ACTION_HOME_PROCESS_MAKE_CALL");
	            	intentservice.putExtra("number", number);
	            	intentservice.putExtra("name", name);
	            	intentservice.putExtra("calltype", "1005");
	            	intentservice.setPackage(ContactsActivity.this.getPackageName());
	            	ContactsActivity.this.sendBroadcast(intentservice);
					dismiss();
					break;	
				case R.id.call_process_chat://短信
					 Bundle chat_bundle=new Bundle();
					 chat_bundle.putString("sendname", name);
					 chat_bundle.putString("usernumber", number);
					 dismiss();
					break;
				case R.id.call_process_cancel:
					dismiss();
					break;	 
				// Needs a stored "callbackname" longer than one character; otherwise it shows an
				// error dialog and returns without dismissing.
				case R.id.call_process_call_back:
					   Intent i=new Intent(ContactsActivity.this, callback.class);
					   Bundle bundle=new Bundle();
					   bundle.putString("callback","true");
					   
		                String pres_share_name;
		                pres_share_name=ContactsActivity.this.getResources().getString(R.string.pres_share_name);
		                if(pres_share_name==null)pres_share_name="comnet_pres_share";
		                SharedPreferences prefs2 = ContactsActivity.this.getSharedPreferences(pres_share_name, Activity.MODE_PRIVATE);
		    			String localcallername=prefs2.getString("callbackname", "");
		    			if(localcallername==null||localcallername.length()<=1){
							Dialog lDialog = new LoginErrorshowDialog(ContactsActivity.this,"callback_no_user",22);
							lDialog.getWindow().setWindowAnimations(R.style.updowntylelogin); //设置Dialog的进入和退出的动画
							lDialog.show();
		    				return;
		    			}
					   
					   bundle.putString("calling",localcallername);
					   bundle.putString("called",number);
					   i.putExtras(bundle);
					   
					   ContactsActivity.this.startActivity(i);
					   dismiss();
					break;
				default:
					dismiss();
					break;
			}
		}
	}
	
	
	/******************************************************/
	public class Chat_Call_Dialog extends Dialog  implements  android.view.View.OnClickListener {
		public Context context=null;
		public String name="";
		public String number="";
		
		public Chat_Call_Dialog(Context context) {
			super(context);
			this.context=context;
		}
		
		public Chat_Call_Dialog(Context context,String name,String number) {
			super(context);
			this.context=context;
			this.number=number;
			this.name=name;
		}

		@Override
	    public void onCreate(Bundle savedInstanceState){
	        super.onCreate(savedInstanceState);
	        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.chat_call_options);
	        
	        Button chat_call_chare=(Button)findViewById(R.id.chat_call_chare);
	        chat_call_chare.setOnClickListener(this);
	        
	        Button chat_call_free=(Button)findViewById(R.id.chat_call_free);
	        chat_call_free.setOnClickListener(this);
	        
	        Button chat_call_chat=(Button)findViewById(R.id.chat_call_chat);
	        chat_call_chat.setOnClickListener(this);
	        
	        Button chat_call_cancel=(Button)findViewById(R.id.chat_call_cancel);
	        chat_call_cancel.setOnClickListener(this);
	        
	        this.dismiss();
	        
		     
		}

		@Override
		public void onStart() {
			super.onStart();
			this.dismiss();
			
		}
		
		@Override
		public void onClick(View v) {
		    int clickId = v.getId();
			switch(clickId){
				
				case R.id.chat_call_chare:
					Intent intent = new Intent("com.DrateRex.service.ACTION_HOME_PROCESS_MAKE_CALL");
					intent.putExtra("number", number);
					intent.putExtra("calltype", "2");
					intent.setPackage(ContactsActivity.this.getPackageName());
					sendBroadcast(intent);
					dismiss();
					ContactsActivity.this.finish();
					break;
				case R.id.chat_call_free:
					Intent intentservice = new Intent("com.DrateRex.service.ACTION_HOME_PROCESS_MAKE_CALL");
                    intentservice.putExtra("number", number);
                    intentservice.putExtra("calltype", "1");
                    intentservice.setPackage(ContactsActivity.this.getPackageName());
                    ContactsActivity.this.sendBroadcast(intentservice);
					dismiss();
					ContactsActivity.this.finish();
					break;
				case R.id.chat_call_chat:
					 Bundle chat_bundle=new Bundle();
					 chat_bundle.putString("sendname", name);
					 chat_bundle.putString("usernumber", number);
					 dismiss();
					 ContactsActivity.this.finish();
					break;
				case R.id.chat_call_cancel:
					dismiss();
					break;	
				default:
					dismiss();
					break;
			}
		}
	}
	


	/*************http Handler****************************************************/
	public class httpClientHandler_contact extends Handler{
		public httpClientHandler_contact(){
		}
		
		@Override
		public void handleMessage(Message msg) {
			
			String errorcode;
			if(msg.what!=MSG_SET_STRING_VALUE){
			     super.handleMessage(msg);
			     return;
			}
			  Log.d(THIS_FILE,"testhttp getresult result    Balance $" + msg.getData().getString("balance")+ "  Charge $" +  msg.getData().getString("charge") + "  pbupdate  " + msg.getData().getString("pbupdate") + "  Min.Rate-" + msg.getData().getString("rate")+ "  AreaName-" + msg.getData().getString("areacode")+ "  MaxTalkTime-" + msg.getData().getString("min") + "  ErrorCode-" + msg.getData().getString("errorcode")+ "  requestid-" + msg.getData().getString("requestid")+ "  Phone-" + msg.getData().getString("phone") + "  phonematch-" + msg.getData().getString("phonematch") + "  NewAccount-" + msg.getData().getString("newAccount"));				
			
		
		    errorcode=msg.getData().getString("errorcode");
			  
			  // An absent errorcode becomes "-1". Because it is parsed as an integer, "000" and
			  // "0" both equal 0 and clear all app-user rows from the local database; the cancel
			  // button is re-enabled either way, and pbupdate "1" chains request 44.
			  if(msg.getData().getString("requestid").equals("42")){ 
				          if(errorcode==null||errorcode.length()==0)errorcode="-1";
				          if(Integer.valueOf(errorcode)==0){
				        	    DBAdapter database = new DBAdapter(ContactsActivity.this);  
							    try{
							       database.open();
							       database.deleteAllvscContact();
							       database.close();
							     }catch(SQLException  e){}
				          }
				          contact_cancel_btn.setClickable(true);
				          contact_cancel_btn.setEnabled(true);
				  
				          try{
				          Thread.sleep(1);
				          } catch (InterruptedException localInterruptedException1) {   
					           Log.d(THIS_FILE, "", localInterruptedException1);
				          }
				          
				          if(msg.getData().getString("pbupdate").equals("1")){
				        	    String pres_share_name;
				                pres_share_name=ContactsActivity.this.getResources().getString(R.string.pres_share_name);
				                if(pres_share_name==null)pres_share_name="comnet_pres_share";
				                SharedPreferences prefs2 = ContactsActivity.this.getSharedPreferences(pres_share_name, Activity.MODE_PRIVATE);
					                
					                Log.d(THIS_FILE,"GetContactList username :"+prefs2.getString("username", "none"));
					    			String siptext=prefs2.getString("username", "none");
					    			
					    			//check the new user
					    			if(siptext!="none"){
					    				String[] phonenumber_set=new String[5];
					                    phonenumber_set[0]=ContactsActivity.this.getResources().getString(R.string.httpurl_str); 
					                    phonenumber_set[1]=siptext;
					                    
					                    Log.d(THIS_FILE, "handleMessage send contactlist to  31 server ");
					            		sendMessageToService(44, phonenumber_set);
					    			}
				          }
				  
			  }
			  
			  // Re-enables the cancel button and, when pbupdate is "1", chains request 33 for the
			  // stored user.
			  if(msg.getData().getString("requestid").equals("31")){ 
				          contact_cancel_btn.setClickable(true);
				          contact_cancel_btn.setEnabled(true);
				  
				          try{
				          Thread.sleep(1);
				          } catch (InterruptedException localInterruptedException1) {   
					           Log.d(THIS_FILE, "", localInterruptedException1);
				          }
				          
				          if(msg.getData().getString("pbupdate").equals("1")){
					                String pres_share_name;
					                pres_share_name=ContactsActivity.this.getResources().getString(R.string.pres_share_name);
					                if(pres_share_name==null)pres_share_name="comnet_pres_share";
					                SharedPreferences prefs2 = ContactsActivity.this.getSharedPreferences(pres_share_name, Activity.MODE_PRIVATE);
					                
					                Log.d(THIS_FILE,"GetContactList username :"+prefs2.getString("username", "none"));
					    			String siptext=prefs2.getString("username", "none");
					    			
					    			//check the new user
					    			if(siptext!="none"){
					    				String[] phonenumber_set=new String[5];
					                    phonenumber_set[0]=ContactsActivity.this.getResources().getString(R.string.httpurl_str); 
					                    phonenumber_set[1]=siptext; 
					                    
					                    Log.d(THIS_FILE, "handleMessage send contactlist to  31 server ");
					            		sendMessageToService(33, phonenumber_set);
					    			}
				          }

			  }
			  
			  // Only reads the stored user name and logs; it sends nothing.
			  if(msg.getData().getString("requestid").equals("32")){ 
			          try{
			          Thread.sleep(1);
			          } catch (InterruptedException localInterruptedException1) {   
				           Log.d(THIS_FILE, "", localInterruptedException1);
			          }
			        
			          String pres_share_name;
			          pres_share_name=ContactsActivity.this.getResources().getString(R.string.pres_share_name);
			          if(pres_share_name==null)pres_share_name="comnet_pres_share";
			          SharedPreferences prefs2 = ContactsActivity.this.getSharedPreferences(pres_share_name, Activity.MODE_PRIVATE);
			                
			          Log.d(THIS_FILE,"GetContactList username :"+prefs2.getString("username", "none"));
			          String siptext=prefs2.getString("username", "none");
	    			
			          //check the new user
				    if(siptext!="none"){
				            ContactsActivity.this.getResources().getString(R.string.httpurl_str); 
				            Log.d(THIS_FILE, "handleMessage send contactlist to 33 server ");
				     }
			   }
			  
			  
			  if(msg.getData().getString("requestid").equals("33") ){
				  // Unlike request 42, errorcode here is compared as text, so only "000" passes;
				  // "0" does not.
				  if(errorcode.equals("000")){
	    			  String phone=msg.getData().getString("phone");
	    			
					  if(phone==null||phone.length()==0)return;
					  DBAdapter database = new DBAdapter(ContactsActivity.this);  
					   try{
					      database.open();
					   
					   }catch(SQLException  e){
						   return;
					   }
					  
					  Log.d(THIS_FILE,  "PhoneN:"+phone);
					  // The phone field is a comma list; "111,222" inserts two contacts, each
					  // named by GetPhoneBook's number lookup or, failing that, by the number
					  // itself.
					  String[] temp=phone.split(",");
					  for(int i=0;i<temp.length;i++){
						  Log.d(THIS_FILE,  "--"+temp[i]);
						  contactbody userbody=new contactbody();
						  String username=GetPhoneBook.GetuernameBynumber(temp[i]);
						  if(username!=null)
							  userbody.SetUsername(username);
						  else userbody.SetUsername(temp[i]);
						  Log.d(THIS_FILE, "username:"+username+" number:"+temp[i]);
						  userbody.SetUserNumber(temp[i]);
						  database.insertContact(userbody);
					  }
					  
					  database.close();
				        // After the inserts, the app-user list is rebuilt and its adapter
				        // refreshed.
				        if(SipHome.support_vscphone!=0){ //显示网络电话本
				               get_vsc_phone_book();
				        }  
				        if(listItemAdapter!=null) listItemAdapter.notifyDataSetChanged();
	    		      Log.d(THIS_FILE, "phone:"+msg.getData().getString("phone"));
				  }  
			   }
			 
			  if(msg.getData().getString("requestid").equals("44")){ 
			  }
	  }
	}

	/***************************************************************/
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext=this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list);
		prefProviderWrapper=new PreferencesProviderWrapper(this);
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		// Receivers are re-registered here only after the first init, because onPause unregistered
		// them.
		if(g_data_init_finish){//初始化完成后才发送消息
            if(enter_phone_name_indx!=null){
            	enter_phone_name_indx.setVisibility(View.VISIBLE);
            	enter_phone_name_indx.setCursorVisible(true);
            }

			SendHandlerMsg(MSG_SET_INT_VALUE);
		}
		// Posted on every resume; the runnable it posts does nothing until isPrivacy is "1".
		PostHandlerContact_init(1);
		
        String  isPrivacy=prefProviderWrapper.getPreferenceStringValue("isPrivacy", "0");
        Log.i(THIS_FILE,"***************onResume isPrivacy:"+isPrivacy);
        
        // Until the privacy choice is stored as "1", a non-dismissable-by-outside-touch
        // PrivacyDialog is shown, and any previous one is dismissed first so only one is on
        // screen.
        if(!isPrivacy.equalsIgnoreCase("1")) {
            if(gcd!=null)gcd.dismiss();
        
            gcd= new PrivacyDialog(ContactsActivity.this,"",22);
    		gcd.getWindow();
    		gcd.setCanceledOnTouchOutside(false);
    		gcd.show();
        }
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		Log.e(THIS_FILE, "On  onSaveInstanceState outState:"+outState); 
		
		
		super.onSaveInstanceState(outState);
	}

	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		
		
		Log.e(THIS_FILE, "On  onRestoreInstanceState:"+savedInstanceState); 
		
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		//关闭键盘
        TextView txtInputNumber = (TextView)findViewById(R.id.edittext_contactindex);
        // Hides the soft keyboard only when the search field is attached to a window.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(txtInputNumber!=null&&txtInputNumber.getWindowToken()!=null)
            imm.hideSoftInputFromWindow(txtInputNumber.getWindowToken(), 0);  

        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, which happens when pausing before init finished; the catch only logs it.
        try {
        	unregisterReceiver(contact_get_phone_msg);
        	unregisterReceiver(applicationclose);
        } catch (Exception e) {
            Log.e(THIS_FILE, "Not possible to unregister ", e);
        }
		
		
	}

	
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		// All cleanup shares one try block, so an exception from one step skips the steps after
		// it. The receiver field is nulled after unregistering so the check skips it next time.
		try{
			//数据库关闭
			 if(all_database!=null&&all_database.isOpen()){
					    all_database.close();
			  }
			  all_database=null;
			
			if(uploadphonebookDialog!=null) uploadphonebookDialog.dismiss();

			if(changephonebook_Receiver!=null){
				 unregisterReceiver(changephonebook_Receiver);
				 changephonebook_Receiver=null;
			}
			doUnbindhttpgetService();
			}catch(Exception e){
				Log.e(THIS_FILE, "Not possible to unregister ", e);
			}  
			
			}

	  
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back needs two presses within 2000 ms: the first at time t shows a toast, a second at
		// t+1500 broadcasts the stack-close action, and one at t+2500 counts as a new first press.
		// Both paths return true, so the default back handling is not run from here.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			//两次按返回键间隔2秒内则关闭
			if(System.currentTimeMillis()-back_press>2000){
				back_press=System.currentTimeMillis();
				Toast.makeText(this, R.string.press_back_key, Toast.LENGTH_SHORT).show();
				return true;
			}
			Intent closeIntent = new Intent("com.DrateRex.phone.ACTION_CLOSE_SIP_STACK");
			closeIntent.setPackage(getPackageName());
			sendBroadcast(closeIntent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		// When hosted inside SipHome, back is forwarded to it and the shared service intent is
		// stopped and cleared; otherwise this activity just finishes.
		if(contextToBindTo!=null&&contextToBindTo instanceof SipHome){
			((SipHome)contextToBindTo).onBackPressed();
			if(SipHome.serviceIntent!=null){
				stopService(SipHome.serviceIntent);
			}
			SipHome.serviceIntent=null;
		}else{
			finish();
		}
	}
	
	/**
	 * OK/cancel dialog whose OK button broadcasts the stack-close action without dismissing the
	 * dialog; the title shown comes from resources, not from pTitle.
	 */
	private void showCustomMessage(String pTitle, final Context content) {
		final Dialog lDialog = new Dialog(content, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		
		String alert=content.getResources().getString(R.string.Alert_string);
		String ok=content.getResources().getString(R.string.ok_btn);
		String cancel=content.getResources().getString(R.string.cancel_btn);
		String exit=content.getResources().getString(R.string.exit_string);
		
		((TextView)lDialog.findViewById(R.id.dialog_title)).setText(alert);
		((TextView)lDialog.findViewById(R.id.dialog_message)).setText(exit);
		((Button)lDialog.findViewById(R.id.ok)).setText(ok);
		((Button)lDialog.findViewById(R.id.cancel)).setText(cancel);
		
		((Button)lDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
		((Button)lDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.DrateRex.phone.ACTION_CLOSE_SIP_STACK");
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				Log.e(THIS_FILE, "setOnClickListener ACTION_CLOSE_SIP_STACK close ");
			}
		});
		lDialog.show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(THIS_FILE, " onActivityResult:"+requestCode+" resultCode:"+resultCode);
		// For request 1003, result 1 stores isPrivacy "0", and result 0 stores "1", then reloads
		// phone contacts and reruns the posted init.
		if(requestCode==1003){
			if(resultCode==1){
				new PreferencesProviderWrapper(this).setPreferenceStringValue("isPrivacy", "0");
			}else if(resultCode==0){
				new PreferencesProviderWrapper(this).setPreferenceStringValue("isPrivacy", "1");
				new GetPhoneBook(this).getPhoneContacts();
				PostHandlerContact_init(1);
			}
		}
	}
	
	/**
	 * Starts a viewer for the file as "application/pdf" in a new task and returns the same intent.
	 */
	public Intent getPdfFileIntent(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(path));
		intent.setDataAndType(uri, "application/pdf");
		Log.d(THIS_FILE, "getPdfFileIntent path:"+path);
		startActivity(intent);
		return intent;
	}
	
	/************访问网络电话簿************************************************/
    public int  get_vsc_phone_book(){
		
    	Log.d(THIS_FILE,  "get_vsc_phone_book................");
    	// GetPhoneBook builds the app-user list (its get_vsc_phone_book) at the end of the phone-book
    	// rebuild, so the shared name caches that its constructor empties are filled again.
    	new GetPhoneBook(this).getPhoneContacts();
    	// Refills the existing list in place, so holders of this reference see new rows;
    	// listItem_contact, which the adapter shows, changes only when the contact_all button
    	// copies this list in.
    	listItem_vsc_contact.clear();
    	listItem_vsc_contact.addAll(GetPhoneBook.listItem_vsc_contact);
    	return 0;	
	}
	
	
	
	public  List<Content_body>  list_tmp_vsc=new ArrayList<Content_body>();
	public  List<Content_body>  list_tmp_all=new ArrayList<Content_body>();
	
	/**
	 * Returns 1 if any key starts with stchar ignoring case, else 0; keys ["bob","Anna"] and "an"
	 * give 1. The scan stops at the first null key or at a null stchar.
	 */
	private int haveexistchar_vsc(String stchar){
		for(int i=0;i<list_tmp_vsc.size();i++){
			String key=list_tmp_vsc.get(i).getKey();
			if(key==null||stchar==null)break;
			if(key.toUpperCase().indexOf(stchar.toUpperCase())==0)return 1;
		}
		return 0;
	}
	
	/**
	 * Same prefix test over list_tmp_all.
	 */
	private int haveexistchar_all(String stchar){
		for(int i=0;i<list_tmp_all.size();i++){
			String key=list_tmp_all.get(i).getKey();
			if(key==null||stchar==null)break;
			if(key.toUpperCase().indexOf(stchar.toUpperCase())==0)return 1;
		}
		return 0;
	}
	
	/**
	 * True only when every space-separated token occurs somewhere in username, ignoring case: "jo
	 * sm" matches "John Smith", "jo x" does not. Two spaces in a row yield an empty token, which
	 * matches anything. Null arguments give false.
	 */
	public boolean CheckIsMapingNumber(String enternumber,String username){
		 boolean result=false;
		 
		 if(enternumber!=null&&username!=null){
	
		       String[] temp=enternumber.split(" ");
		       int index=0;
		       
		       int maxindex=0;
		       
		       for(int i=0;i<temp.length;i++){
		    	   index=-1; 
	    		   index= username.toUpperCase().indexOf(temp[i].toUpperCase());
	    		   if(index<0){
	    			   return false; 
	    		   }
	    		   
	    		   maxindex++; 		
		       }
		       
	    		   //全部匹配完了
	    		   if(maxindex==temp.length)return true;
 	     }
		 
		 return result;
     }
	
	public String emj_string="{EMJ}";
	  /**
	   * Appends the "{EMJ}" text to the search box and draws it as a drawable; the placeholder
	   * characters stay in the text, so the search watcher sees them.
	   */
	  private void addImageSpan() {  
	        SpannableString spannableString = new SpannableString(emj_string);  
	       Drawable drawable = ContactsActivity.this.getResources().getDrawable(R.drawable.search_emj1);
	        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());  
	        ImageSpan imageSpan = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE);  
	        spannableString.setSpan(imageSpan, 0, emj_string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
	        enter_phone_name_indx.append(spannableString);  
	    }  
	  
	/**
	 * Swaps in a scroll listener that records the visible window and, when scrolling stops,
	 * broadcasts the first and last visible positions so the receiver fetches icons for that range
	 * off the main thread.
	 */
	public void setAllphonebooksco(){
		vscphonebookListView_.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				currentFirstVisibleItem=firstVisibleItem;
				currentVisibleItemCount=visibleItemCount;
				currentTotalItemCount=totalItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					int listviewposion=view.getFirstVisiblePosition();
					int listviewTopposion=view.getChildAt(0).getTop();
					int listviewlastposion=view.getLastVisiblePosition();
					Log.d(THIS_FILE,"SCROLL_STATE_IDLE scrollState:"+scrollState+" listviewposion:"+listviewposion+" listviewlastposion:"+listviewlastposion+" listviewTopposion:"+listviewTopposion);
					SendNotifShow_UpdateVscPhoneBook("updateallphonebookinfo",listviewposion,listviewlastposion);
				}
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_FLING){
					Log.d(THIS_FILE,"SCROLL_STATE_FLING scrollState:"+scrollState);
				}
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
					int listviewposion=view.getFirstVisiblePosition();
					int listviewTopposion=view.getChildAt(0).getTop();
					Log.d(THIS_FILE,"SCROLL_STATE_TOUCH_SCROLL scrollState:"+scrollState+" listviewposion:"+listviewposion+" listviewlastposion:"+view.getLastVisiblePosition()+" listviewTopposion:"+listviewTopposion);
				}
			}
		});
	}

	 
   /**
    * Created in Init_Contact_data on the main thread, so query results are delivered there; only
    * onQueryComplete is customized.
    */
   public class  MyAsyncQueryHandler extends AsyncQueryHandler{

        public MyAsyncQueryHandler(ContentResolver cr) {
          super(cr);
        }


        @Override
        public Handler createHandler(Looper looper)
        {
          return super.createHandler(looper);
        }


        @Override
        public void handleMessage(Message message)
        {
          super.handleMessage(message);
        }


        @Override
        public void onDeleteComplete(int result, Object cookies, int resultcount)
        {
          super.onDeleteComplete(result, cookies, resultcount);
        }


        @Override
        public void onInsertComplete(int result, Object cookies, Uri uri)
        {
          super.onInsertComplete(result, cookies, uri);
        }


        @Override
        public void onUpdateComplete(int result, Object cookies, int resultcount)
        {
          super.onUpdateComplete(result, cookies, resultcount);
        }


        @Override
        public void onQueryComplete(int result, Object cookies, Cursor cur)
        {
        	Log.i(THIS_FILE,  "onQueryComplete dsd******** token token:"+result);
        	
        	if(cur==null)return;
        	
        	Log.i(THIS_FILE, "onQueryComplete ******************* cookie begin:"+cookies);
        	
        	// Column indexes follow the projection used by both queries: 1 name, 2 number, 3 sort
        	// key, 4 photo id, 5 contact id.
        	cur.moveToFirst(); //第一个记录头指向表头
			
			ArrayList<HashMap<String,Object>> listItem_All_contact = new ArrayList<HashMap<String,Object>>();
			listItem_All_contact.clear();
			//号码 -> 用户名，用于去除相同号码
			HashMap<String,Object> number_map=new HashMap<String,Object>();
			number_map.clear();
		    for(int i=0; i<cur.getCount(); i++){
	               cur.moveToPosition(i);
	               String username= cur.getString(1);
	               String newphone=cur.getString(2);
	               String  sortKey=cur.getString(3);
	               long photoid=cur.getLong(4);
	               long contactid=cur.getLong(5);
	               
	              HashMap<String,Object> map=new HashMap<String,Object>();
	               map.put("name", username);
				   map.put("sort_key", sortKey);
				   map.put("photoid", photoid);
				   map.put("contactid", contactid);
				   
					// Rows with no number or no name are dropped. Spaces and '+' are removed, so
					// "+1 555 0100" becomes "15550100"; hyphens are kept.
					if(newphone!=null&&username!=null){
						//去空格
							if(newphone.indexOf(" ")>=0){
								newphone=newphone.replaceAll(" ", "");
							}
							
							//去+号
							if(newphone.indexOf("+")>=0){
								     newphone=newphone.replaceAll("\\+","");
							}
							
							map.put("number", newphone);
							
							// Keeps the first contact for each normalized number; since rows come
							// sorted by sort key, a later name sharing that number is skipped.
							String username_tmp=(String)number_map.get(newphone);

							//进行相同号码的去除
							if(username_tmp==null){
								number_map.put(newphone,username); //同号码不同用户，保留1个
								listItem_All_contact.add(map);
							}
					}
		    }
               
		       number_map.clear();
		       
		    	         // Replaces the full-list adapter on each query; the adapter copies the
		    	         // rows, so the list can be cleared right after.
		    	         setAdapter1(listItem_All_contact);
			
			Log.i(THIS_FILE,  "onQueryComplete ******************** cookie end:"+cookies+" listItem_All_contact:"+listItem_All_contact.size());
			
			listItem_All_contact.clear();
			cur.close();
        }
	  }

	   
/***************** matchphonebook ************************************/
   public void PostHandlermatchphonebook(final  String phonenumber_match){
	   
	   String  isPrivacy=prefProviderWrapper.getPreferenceStringValue("isPrivacy", "0");
	   if(!isPrivacy.equalsIgnoreCase("1")) {
	       return;
	   }
	    
	      if (Build.VERSION.SDK_INT >= 23) {
			if(startup.mPermissionsChecker==null)
				 startup.mPermissionsChecker = new PermissionsChecker(getApplicationContext());
			if(startup.mPermissionsChecker.lacksPermissions(startup.PERMISSIONS_CONTACT)){
			   return;
			}   
		
	      }
			if(phonenumber_match==null)return;
	
			Runnable r = new Runnable( ) {
				public void run( ) {
				    //按姓名或号码模糊查询
				    String selection=Phone.DISPLAY_NAME+" like ? OR "+Phone.NUMBER+" like ?";
				    String[] selectionArgs = { "%"+phonenumber_match+"%", "%"+phonenumber_match+"%" };  //参数数组  
				     
				     String PHONES_PROJECTION[] = new String[] {

				            Phone._ID, 
				            Phone.DISPLAY_NAME,
				            Phone.NUMBER,
				            Phone.SORT_KEY_PRIMARY,
				            Phone.PHOTO_ID,
				            Phone.CONTACT_ID,
				            
				     };
				      //通过异步访问获取联系人信息
				      asyncQuery.startQuery(0, null, Phone.CONTENT_URI, PHONES_PROJECTION , selection, selectionArgs, Phone.SORT_KEY_PRIMARY+" COLLATE LOCALIZED asc"); 
			  }
			    
			   };
		
			    // Posted 100 ms ahead through mHandler; each edit posts its own query, and each
			    // result replaces the adapter.
			    mHandler.postDelayed(r, 100);
     
   }
   
   /**********************************************************/
   public void PostHandlerphonebookdata_init(final int oldversion){
	   
	     String  isPrivacy=prefProviderWrapper.getPreferenceStringValue("isPrivacy", "0");
	        Log.i(THIS_FILE,"PostHandlerphonebookdata_init isPrivacy:"+isPrivacy);
	        if(!isPrivacy.equalsIgnoreCase("1")) {
	            return;
	        }
		
	    	int sdkversion=android.os.Build.VERSION.SDK_INT;
	    	Log.i(THIS_FILE,"PostHandlerphonebookdata_init Build.VERSION.SDK_INT:"+sdkversion);
	      if(sdkversion>=23){
				if(startup.mPermissionsChecker==null)
					 startup.mPermissionsChecker = new PermissionsChecker(getApplicationContext());
				if(startup.mPermissionsChecker.lacksPermissions(startup.PERMISSIONS_CONTACT)){
				   return;
				}   
		
	      }
			if(is_contact_load==1) return;
	
		    is_contact_load=1; 
			Runnable r = new Runnable( ) {
				public void run( ) {
					String[] PHONES_PROJECTION = new String[] {
			
			            Phone._ID, 
			            Phone.DISPLAY_NAME,
			            Phone.NUMBER,
			            Phone.SORT_KEY_PRIMARY,
			            Phone.PHOTO_ID,
			            Phone.CONTACT_ID,
			
			     };
			     
			      //通过异步访问获取联系人信息
			      asyncQuery.startQuery(0, null, Phone.CONTENT_URI, PHONES_PROJECTION , null, null, Phone.SORT_KEY_PRIMARY+" COLLATE LOCALIZED asc"); 
			     
				    }
			   };
			    mHandler.postDelayed(r, 100);
	    
   }
    

 /**
  * Builds everything the other methods read, so order matters: the database, asyncQuery and
  * syncImageLoader come first, the lists are created before get_vsc_phone_book fills one, and
  * g_data_init_finish is set last. Running it again closes the previously opened database first.
  */
 public void  Init_Contact_data(){
	    if(all_database!=null&&all_database.isOpen()) all_database.close();
	 
	    //database    
	    all_database = new DBAdapter(this);  
		try{
	         all_database.open();
	    }catch(SQLException  e){
	    	  all_database=null;
	    }
		 
	    
	     //get phone book
	     phonebook_listview_all = (ListView) findViewById(R.id.phonebook_listview_all);
	     asyncQuery = new MyAsyncQueryHandler(getContentResolver());
	     
	     this.syncImageLoader = new SyncImageLoader(this);
	     
	     phonebook_listview_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Log.d(THIS_FILE, "listItem_All_contact");
				
			    // Ignores taps before the first query result has created an adapter or beyond its
			    // rows.
			    if(adapter==null)return;
			    if(adapter.listItem_all_contact==null) return;
			    if(adapter.listItem_all_contact.size()<=arg2) return;
			    
			     HashMap<String,Object>  item=adapter.listItem_all_contact.get(arg2); 
											
			     String name=(String)item.get("name");
				 String number=(String)item.get("number");
				 
				 Log.d(THIS_FILE, "listItem_All_contact onItemClick  arg3:"+arg3);
				 
					//时间间隔控制
					if(System.currentTimeMillis()-frist_press<800){
						return;
					}
					
					// Commas, spaces and hyphens are removed but '+' is kept, so "+1 555-0100"
					// becomes "+15550100".
					if(number==null)number="";
					if(number.indexOf(",")>=0){ //去掉,
						number=number.replaceAll(",", "");
					}
					
					if(number.indexOf(" ")>=0){ //去掉 空格
						number=number.replaceAll(" ", "");
					}
					
					if(number.indexOf("-")>=0){ //去掉 -
						number=number.replaceAll("-", "");
					}
					
					frist_press=System.currentTimeMillis();

					// Refuses to dial the user's own account in four spellings: bare, with country
					// code, with '+', and with '+' and country code. With user "15551234" and
					// country code "1", tapping "5551234" matches and shows the error dialog.
					if(!sip_localuser.equalsIgnoreCase(number)&&!sip_localuser.equalsIgnoreCase(countrycode_g+number)&&
							!sip_localuser.equalsIgnoreCase("+"+number)&&!sip_localuser.equalsIgnoreCase("+"+countrycode_g+number)){//不能调用自己			   			
	   						Dialog lDialog = new call_check_add_prefix(ContactsActivity.this,number,0,0);
	   						lDialog.setCanceledOnTouchOutside(false);
	   						lDialog.getWindow();
	   						lDialog.show();
					}else{
						   String cannotuse=ContactsActivity.this.getResources().getString(R.string.cannotuseself);
						   Dialog lDialog = new LoginErrorshowDialog(ContactsActivity.this,cannotuse,22);
						   lDialog.getWindow().setWindowAnimations(R.style.updowntylelogin); //设置Dialog的进入和退出的动画
						  lDialog.show();
					}
			   }
	     });
	     	  
   
		if(this.getParent()!=null)
	        contextToBindTo=this.getParent();
	
      // Registered here rather than in onResume, so it stays active while paused and is removed
      // only in onDestroy.
      registerReceiver(changephonebook_Receiver,new IntentFilter("com.DrateRex.phone.ACTION_XMPP_CHAT_STATUS_HOME"), SipService.BROADCAST_PERMISSION, null);
		
	  
	     vscphonebookListView_ = (ListView) findViewById(R.id.phonebook_listview);
	        
	    
	     vscphonebookListView_.setOnScrollListener(onScrollListener_vsc);
	        
	     
	        
	     // Dials the number text shown in the tapped row, using the same 800 ms debounce as the
	     // other list.
	     vscphonebookListView_.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        	@Override
	        	public void onItemClick(AdapterView<?> parent, View v, int position,	long arg3) {
	         
	            	Log.d(THIS_FILE,"onListItemClick position:"+position+" id:"+arg3+" View:"+v);
	            	
	            	TextView nametxt=(TextView)v.findViewById(R.id.name);
	            	TextView numbertxt=(TextView)v.findViewById(R.id.phonenumber);
					if(System.currentTimeMillis()-frist_press<800){
						return;
					}
					frist_press=System.currentTimeMillis();
					
					make_call(numbertxt.getText().toString());
		      	} 
	      
	        });
	        
	        listItem_contact = new ArrayList<HashMap<String,Object>>();
		    listItem_vsc_contact = new ArrayList<HashMap<String,Object>>();
		    listItem_contact.clear();
		    
	      //get vsc phonebook
	        if(SipHome.support_vscphone!=0){ //显示网络电话本
	               get_vsc_phone_book();
	        }  
			
	        // The adapter is bound to listItem_contact itself, so later in-place changes to that
	        // list show after notifyDataSetChanged.
	        listItemAdapter = new phonebookSimpleAdapter(this,listItem_contact,
		              R.layout.contact_item,
		              new String[] {"contactIcon", "name", "number","operate_option"},
		              new int[] {R.id.contactIcon,R.id.name,R.id.phonenumber,R.id.operate_option});
	        vscphonebookListView_.setAdapter(listItemAdapter);
	        listItem_contact.addAll(listItem_vsc_contact);
			
			contact_vsc_btn= (Button) findViewById(R.id.contact_vsc);
			contact_all_btn= (Button) findViewById(R.id.contact_all);
			contact_groups_btn= (Button) findViewById(R.id.contact_groups);
			contact_cancel_btn= (ImageButton) findViewById(R.id.contact_cancel);
				
	        enter_phone_name_indx=(EditText)findViewById(R.id.edittext_contactindex);
	        
	        g_listItem_back_switch= new ArrayList<HashMap<String,Object>>();
	        
	        // Only logs; returning false lets every key still reach the edit box.
	        enter_phone_name_indx.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View arg0, int keyCode, KeyEvent arg2) {
					
					Log.d(THIS_FILE,"onKey keyCode:"+keyCode+" getAction:"+arg2.getAction()+" event:"+arg2);
					
					return false;
				}
			});

	        edittext_contactindex_clear=(ImageView)findViewById(R.id.edittext_contactindex_clear);
	        edittext_contactindex_clear.setVisibility(View.GONE);
	        // Clearing the text fires the watcher below, which also posts a search for the empty
	        // string.
	        edittext_contactindex_clear.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					
					  enter_phone_name_indx.getText().clear();
					  //获取联系人信息
					  PostHandlermatchphonebook(""); 
					
				}
			});
	        
	        HashMap<String,Object> map_maping=new HashMap<String,Object>();
	        
	        enter_phone_name_indx.addTextChangedListener(new android.text.TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						  int count) {
					
					}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				
					// Every edit shows the clear icon for non-empty text, posts a new search and
					// remembers the text under the current tab's key.
					String number=enter_phone_name_indx.getText().toString();
					
					if(number.length()>0){
						edittext_contactindex_clear.setVisibility(View.VISIBLE);
					}else{
						edittext_contactindex_clear.setVisibility(View.GONE);
					}
							 
					//获取联系人信息
					PostHandlermatchphonebook(number); 
					
					lastserach.put(g_isvsc==1?"vscbook":"allbook", number);
			    		
				}
			});
	        
			findViewById(R.id.contact_groups).setOnClickListener(new View.OnClickListener() {
 
				public void onClick(View v) {
					
		
				}
			});
			
			// Resets the load flag so the next full query is allowed, then requests it.
			findViewById(R.id.contact_cancel).setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v){
		        	  is_contact_load=0; //重新加载
		        	  PostHandlerphonebookdata_init(1);
				}                
			});
				
				
				
			// Restores this tab's last search through setText, which also fires the search
			// watcher. Copies the app-user rows under the list lock, since the icon thread
			// iterates the same list.
			findViewById(R.id.contact_all).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					   g_isvsc=1;
					   String lastpress=(String)lastserach.get("vscbook");
					   
					   if(lastpress!=null){
						   enter_phone_name_indx.setText(lastpress);
					   }else {
					       enter_phone_name_indx.setText("");
					   }
					   
					   synchronized(listItem_contact){
						   
						  listItem_contact.clear();
				    	  listItem_contact.addAll(listItem_vsc_contact);
					 }
					 
				 	vscphonebookListView_.setVisibility(View.VISIBLE);
				 	phonebook_listview_all.setVisibility(View.GONE);
				   	    
				   	listItemAdapter.notifyDataSetChanged(); 

					contact_all_btn.setTextColor(Color.WHITE);
					contact_all_btn.setBackgroundResource(R.drawable.contact_light_left_bg);
					contact_vsc_btn.setBackgroundResource(R.drawable.contact_def_right_bg);
					contact_vsc_btn.setTextColor(Color.BLACK);
					
					contact_vsc_btn.setClickable(true);
					contact_all_btn.setClickable(false);

					
				}
	    	});
				
	   	// Shows the full phone-book list, restores its last search and requests a reload, which is
	   	// skipped while is_contact_load is still 1.
	   	findViewById(R.id.contact_vsc).setOnClickListener(new View.OnClickListener() {
	   		 public void onClick(View v) {
						  g_isvsc=0;
						  String lastpress=(String)lastserach.get("allbook");
						  
						  if(lastpress!=null){
							  enter_phone_name_indx.setText(lastpress);
						  }else {
							  enter_phone_name_indx.setText("");
						  }
						   
						   vscphonebookListView_.setVisibility(View.GONE);
						   phonebook_listview_all.setVisibility(View.VISIBLE);
						   
						   contact_vsc_btn.setBackgroundResource(R.drawable.contact_allvsc_list);
						   contact_vsc_btn.setTextColor(Color.WHITE);
						   
						   
						   contact_all_btn.setClickable(true);
						   contact_vsc_btn.setClickable(false);
						   
						   contact_all_btn.setBackgroundResource(R.drawable.cantact_def_bg);
						   contact_all_btn.setTextColor(Color.BLACK);  
						   
						   //重新加载
						   PostHandlerphonebookdata_init(1);
					}
			         
	   	});
		
  	        contact_all_btn.setBackgroundResource(R.drawable.contact_light_left_bg);
  			contact_vsc_btn.setBackgroundResource(R.drawable.contact_def_right_bg);
     
  		    // Binding comes last, so replies can only arrive once the views and buttons they touch
  		    // exist.
  		    doBindhttpgetService();
		    g_data_init_finish=true;
	}
	

	/*Initdata handler*/
    public void  PostHandlerContact_init(int oldversion){
    	
           	     Message msg = new Message();
                 msg.what = oldversion;
      		
		    Runnable r = new Runnable( ) {
		    	
				public void run( ) {
					String  isPrivacy=prefProviderWrapper.getPreferenceStringValue("isPrivacy", "0");
					if(!isPrivacy.equalsIgnoreCase("1")) {
						return;
					}
					
					Init_Contact_data();
			        SendHandlerMsg(MSG_SET_INT_VALUE);
		    		PostHandlerphonebookdata_init(1);
			    	
				}
			};
			   
			   
		  mHandler.postDelayed(r, 50);
    }
    
    /**
     * Sends the code to mHandler; codes 3 and 5 re-register the receivers.
     */
    public  void SendHandlerMsg(final int id) {
      	 
         Message msg = new Message();  
         msg.what = id;    
    	 
    	 mHandler.sendMessage(msg); 
    }
    
    /*************contact List Load image*******************************************/
    public void loadImage_vsc()
    {
        // Clamps the load range to the list: visible positions 0 to 12 with 10 rows give 0 to 9;
        // an empty list gives an end of -1.
        int start = vscphonebookListView_.getFirstVisiblePosition();
        int end = vscphonebookListView_.getLastVisiblePosition();
        
        if(end >= listItem_contact.size()){
            end = listItem_contact.size() -1;
           
        }
        
        this.syncImageLoader.setLoadLimit(start, end);
        this.syncImageLoader.unlock();
    }

	public  void loadImage() {
		
		// Same clamping against the full phone-book adapter's row count.
		int start = phonebook_listview_all.getFirstVisiblePosition();
		int end = phonebook_listview_all.getLastVisiblePosition();
		
		if(end >= adapter.getCount()){
			end = adapter.getCount() -1;
		}
		
		this.syncImageLoader.setLoadLimit(start, end);
		this.syncImageLoader.unlock();
	}
	
	/**
	 * Uses the ContentValues constructor, which leaves the adapter with no rows.
	 */
	private void setAdapter(List<ContentValues> list) {
		adapter = new ListAdapter(this, list);
		phonebook_listview_all.setAdapter(adapter);
	}
	
	/**
	 * Also installs the scroll listener that locks and unlocks image loading for this list.
	 */
	private void setAdapter1(ArrayList<HashMap<String,Object>> listItem_all_contact) {
		Log.d(THIS_FILE, "setAdapter1 listItem_all_contact:"+listItem_all_contact.size());
		adapter = new ListAdapter(this, listItem_all_contact);
		phonebook_listview_all.setOnScrollListener(onScrollListener);
		phonebook_listview_all.setAdapter(adapter);
	}
	
	/* 取排序键的首字母，非字母返回 # */
	private String getAlpha(String str) {
		if (str == null) {
			return "#";
		}
		if (str.trim().length() == 0) {
			return "#";
		}
		char c = str.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else {
			return "#";
		}
	}

    /**
     * Sets the loaded picture and then, when the local database is open, strips commas, spaces,
     * hyphens and '+' from the shown number and makes the marker icon visible if the database
     * returns any row for it.
     */
    public SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		
				@Override
				public void onImageLoad(Integer t, Bitmap drawable) {
					
							View view = phonebook_listview_all.findViewWithTag(t);
							if(view != null){
							    if(drawable!=null){
								    ImageView iv = (ImageView)view.findViewById(R.id.imageView);
								    iv.setImageBitmap(drawable);
							    }
							
							if(all_database!=null&&all_database.isOpen()){  
							    	ImageView iv = (ImageView)view.findViewById(R.id.topxcallicon);
							    	 TextView nametxt=(TextView)view.findViewById(R.id.number);
	            
						        	String number=nametxt.getText().toString();
						        	if(number==null) number="";
									
									int index=number.indexOf(",");
									if(index>=0){ //去掉,
										number=number.replaceAll(",", "");
									}
									
									index=number.indexOf(" ");
									if(index>=0){ //去掉 空格
										number=number.replaceAll(" ", "");
									}
									
									index=number.indexOf("-");
									if(index>=0){ //去掉 -
										number=number.replaceAll("-", "");
									}
									
								    index=number.indexOf("+");
									if(index>=0){ //去掉 +
										number=number.replaceAll("\\+", "");
									}
									
									Cursor  query_user=all_database.GetusernameByname(number);
								    if(query_user!=null&&query_user.getCount()>0){
									    iv.setVisibility(View.VISIBLE);
								      }
								    // The cursor is closed whether or not it had rows.
								    if(query_user!=null) query_user.close();
							    }
							}
				}

				@Override
				public void onError(Integer t) {
					View view = phonebook_listview_all.findViewWithTag(t);
					if(view != null){
						ImageView iv = (ImageView)view.findViewById(R.id.imageView);
						iv.setImageResource(R.drawable.contact_headr);
					}
					
				}


    };
    
    
	/**
	 * Set in Init_Contact_data; both query paths use it with token 0 and no cookie.
	 */
	private  AsyncQueryHandler asyncQuery;
    /**
     * Plain record of one contact row; getKey returns the user name, which the comparator and
     * prefix scans use.
     */
    public class Content_body{
		public String  username;
		public String  phonenumber;
		public String  matchphonenumber;
		public String  roster_msg;
		
        public long  titlepicid;
        public long  indexpicid;
        
		public Content_body(String musername,String mphonenumber,String  matchphonenumber,long  titlepicid,long  indexpicid,String  roster_msg)
		{
			this.username=musername;
			this.phonenumber=mphonenumber;
			this.matchphonenumber=matchphonenumber;
			this.titlepicid=titlepicid;
			this.indexpicid=indexpicid;
			this.roster_msg=roster_msg;
		}
		
			public String getKey()
		{
			return this.username;
		}
		
	}	
	
	/**
	 * Orders by user name ignoring case, so "alice" comes before "Bob"; a null name on either side
	 * yields -1 regardless of argument order.
	 */
	public class ContentComparator implements Comparator<Object>{
		public int compare(Object o1, Object o2){
			 Content_body mr1 = (Content_body) o1;
	         Content_body mr2 = (Content_body) o2;
			
	         if(mr1.getKey()==null||mr2.getKey()==null)return -1;
	         if(mr1.getKey().compareToIgnoreCase(mr2.getKey())>0){//如果前一位的英文名比后一位的大于0，那就把前一位放在后一位的后面。
				return 1;
			    }else if(mr1.getKey().compareToIgnoreCase(mr2.getKey())==0){    //相等即不交换位置
				   return 0;
			    }else{
				   return -1;
			    }
		}
	}
 
/**
 * isCached is true only when the key is present and its bitmap is non-null; as a WeakHashMap,
 * entries can vanish once nothing else references the key.
 */
public class ImageCache extends WeakHashMap<String , Bitmap> {
    private static final long serialVersionUID = 1L;
    public boolean isCached(String imageUrl){
        return containsKey(imageUrl) 
                && get(imageUrl) != null;
    }
}


/**
 * Backing list of the app-user adapter; the icon thread and the contact_all button lock on it
 * while reading or replacing rows.
 */
public ArrayList<HashMap<String,Object>> listItem_contact;
/**
 * Snapshot of GetPhoneBook's app-user rows, refilled in place by get_vsc_phone_book.
 */
public ArrayList<HashMap<String,Object>> listItem_vsc_contact;


/*********************/
public class phonebookSimpleAdapter extends SimpleAdapter {
	public Context  mcontext;
	
	public phonebookSimpleAdapter(Context context,
            List<? extends Map<String, ?>> data, int resource, String[] from,
            int[] to) {
           super(context, data, resource, from, to);
            mcontext=context;
        }  
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null; 
		if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.contact_item, null);
    
        }
		
         // Positions outside listItem_contact return the view unbound.
         if ( position < 0 || position >= listItem_contact.size()) {
        	     return convertView;
         } 
        
		 holder = new ViewHolder();
		 	
		 holder.contact_line=(LinearLayout)convertView.findViewById(R.id.contact_line);	 
	     holder.title_icon=(ImageView)convertView.findViewById(R.id.contactIcon);
	     holder.username=(TextView)convertView.findViewById(R.id.name);
	     holder.phonenumber=(TextView)convertView.findViewById(R.id.phonenumber);
	     holder.index_icon=(ImageView)convertView.findViewById(R.id.operate_option);
	     
         convertView.setTag(position);
	     
	     // getItem reads the list the adapter was built with, which is listItem_contact, so this
	     // matches the bounds check above.
	     Map<String,Object> item = (Map<String, Object>) listItemAdapter.getItem(position);
		 
		 String phonenumber=(String)item.get("number");
		 String username=(String)item.get("name");
		 
		 Log.d(THIS_FILE, "ListItemContact_All_Adapter:"+phonenumber+"  name:"+username);
		 
		if(phonenumber.equalsIgnoreCase("del")){
		    	 
		        	 //字体陪色
		    		holder.username.setTextColor(Color.WHITE);
		    		holder.contact_line.setClickable(true);
		    		convertView.setBackgroundColor(Color.rgb(0x4C,0x99,0x00));
		    		// 0x00FFFFFF has zero alpha, so the icon backgrounds become transparent.
		    		holder.title_icon.setBackgroundColor(0x00FFFFFF);
		    		holder.index_icon.setBackgroundColor(0x00FFFFFF);
		    		
		    		holder.username.setText((String)item.get("name"));
		    		
		    		holder.phonenumber.setVisibility(View.GONE);
		    		holder.title_icon.setVisibility(View.GONE);
		    			  
			    	 Log.d("mySimpleAdapter", "mySimpleAdapter:"+phonenumber+"  position:"+position);
		}else{
			
		    	//字体陪色
		    	holder.username.setTextColor(Color.BLACK);
		    	holder.contact_line.setClickable(false);
		    	convertView.setBackgroundColor(Color.WHITE);
		    	holder.title_icon.setBackgroundResource(R.drawable.contact_headr);
		    	holder.username.setText((String)item.get("name"));
		    		
		     	holder.phonenumber.setText((String)item.get("number"));
		 	
		     	holder.phonenumber.setVisibility(View.VISIBLE);
		     	holder.title_icon.setVisibility(View.VISIBLE);
		     	holder.index_icon.setVisibility(View.GONE);
				 
				 syncImageLoader.loadImage(position, phonenumber+"[vsc]"+username, imageLoadListener_vsc);
				 
		}
		return convertView;
	}

}
 
 
	private   ListAdapter   adapter;
	public   ListView  phonebook_listview_all=null;

	/**
	 * Broadcasts the number with calltype "2" inside this package.
	 */
	public void make_call(String number){
		
		Intent intent = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_MAKE_CALL");
		intent.putExtra("number", number);
		intent.putExtra("calltype", "2");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

    /** 
     * 方法功能：绑定http服务 
     */  
 	public void doBindhttpgetService(){
	 
		 mhttpgetIsBound=getApplicationContext().bindService(new Intent(this,httpgetdataserver.class), this.mConnection_callingcard_http, Context.BIND_AUTO_CREATE);
		
		 
		 Log.d(THIS_FILE,"doBindhttpgetService mhttpgetIsBound="+mhttpgetIsBound);
	 
	}
	 
	 /** 
		 * 方法功能：向服务注销本模块 
		 */  
  public void doUnbindhttpgetService(){
		Log.d(THIS_FILE,"doUnbindhttpgetService httpgetdataserver.class");
		
		if(mhttpgetIsBound){
		
	         if (mService_contact_list != null) 
	         {
	               try {
	                     Message msg = Message.obtain(null, MSG_UNREGISTER_CLIENT);
	                      msg.replyTo = httpcontactMessenger;
	                      mService_contact_list.send(msg);
	            } catch (RemoteException e) {}
	     }
			
		getApplicationContext().unbindService(mConnection_callingcard_http);
		mhttpgetIsBound = false;
	    }
	
  } 
	 
	 /** 
	     * 方法功能：传递消息给服务<br> 
	     * 入口参数：index 消息ID号；para  传递的字符串参数<br> 
	     * 返回参数：无 
	     */  
  private void sendMessageToService(int index,String[] para) {      
	    /*
       * 判断是否连接上service， 只有连接上了才发送消息
       */
      if ((mhttpgetIsBound == true)&&(mService_contact_list != null)) 
      {
          try {
	                 Log.d(THIS_FILE, "sendMessageToService httpgetdataserver.class proc http request");
	                 
	                 Message msg = Message.obtain(null, MSG_SET_INT_VALUE ,index,0,para);
	                 msg.replyTo =this.httpcontactMessenger;
	                 mService_contact_list.send(msg);
          } catch (RemoteException e) {
          }
      } 
 }
	
	 /**
	  * Returns true when the number is no longer than the length limit for the stored country
	  * code; with code "1", 10 digits give true and 11 give false, because the final branch for
	  * other codes only accepts 8 or fewer. A missing or blank code gives false.
	  */
	 private boolean CheckIsAddprefix(String phonenumber){
	  	boolean ishavereion=false;  
	  	
	      if(phonenumber==null)return ishavereion;
	  	
	      String pres_share_name;
		    pres_share_name=ContactsActivity.this.getResources().getString(R.string.pres_share_name);
		    if(pres_share_name==null)pres_share_name="comnet_pres_share";
		    SharedPreferences prefs2 =ContactsActivity.this.getSharedPreferences(pres_share_name, Activity.MODE_WORLD_READABLE);
		    String country_code=prefs2.getString("countrycode", "");
		    
		    if( country_code==null||country_code.trim().length()==0)   
			    		return ishavereion; 
		      
		    country_code=country_code.trim(); 	  
		    
		    if(country_code.equals("1")&&phonenumber.length()<=10){//如果为北美地区
		    	ishavereion=true;
			}else if(country_code.equals("886")&&phonenumber.length()<=9){//如果为台湾地区
				ishavereion=true;
			}else	
			if(country_code.equals("86")&&phonenumber.length()<=11){//如果为大陆地区
	    		ishavereion=true;
			}else
			if(country_code.equals("852")&&phonenumber.length()<=8){//如果为香港地区
				ishavereion=true;
			}else
			if(country_code.equals("81")&&phonenumber.length()<=9){//如果为日本地区
			    	ishavereion=true;
			}else	
			if(country_code.equals("92")&&phonenumber.length()<=11){//如果为巴基斯坦
			    	ishavereion=true;
			}else	
			if(phonenumber.length()<=8){//如果为其他地区
			    	ishavereion=true;
			}  
		  
	  	return ishavereion;
	   }

	  /**
	   * True only when the whole string is digits: "0123" is true, "12a" and "" are false.
	   */
	  private boolean isDigit(String strNum){ 
	        Pattern pattern = Pattern.compile("[0-9]{1,}");  
	        return pattern.matcher((CharSequence) strNum).matches(); 
	 } 
		 
		/**
		 * Returns the first run of digits, so "ab12cd34" gives "12", and text with no digits gives
		 * "".
		 */
		private String getNumbers(String content) {  
	        Pattern pattern = Pattern.compile("\\d+");  
	        Matcher matcher = pattern.matcher(content);  
	        if (matcher.find()) {  
	            return matcher.group(0);  
	        }  
	        return "";  
	    }  
		   
}
