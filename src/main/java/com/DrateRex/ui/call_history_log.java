/*
 * Shows the call log from a local database as two lists, all calls and missed calls, and two
 * buttons switch between them. onCreate only sets the layout and posts a runnable that runs 50 ms
 * later. That runnable creates one image loader per list, wires the buttons and lists, registers
 * two broadcast receivers and reads a call prefix from shared preferences. Each adapter's bindView
 * strips routing prefixes from the stored SIP contact, derives a number and a name, styles the row
 * by call type and asks its image loader for an avatar; the loader's callback then adds the
 * duration and a Paid/Free tag. Tapping a row places a call by broadcast, and a long press opens a
 * delete popup. A status receiver resolves names and photos for the visible rows, writes them back
 * to the database and requeries. One shared timestamp, frist_press, throttles taps, deletions and
 * these refresh requests.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.DrateRex.R;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.service.SipService;
import com.DrateRex.utils.DB_DATA_OP;
import com.DrateRex.utils.Log;
import com.DrateRex.utils.SyncImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class call_history_log extends Activity{

	/**
	 * Tag passed to every Log call in this activity.
	 */
	private final String THIS_FILE = "call_history_log";
	/**
	 * Row date format: two-digit day, month and year, then a 12-hour time ("hh" gives 01 to 12)
	 * followed by the AM/PM marker from "a".
	 */
	private DateFormat formatter_show = new SimpleDateFormat("dd/MM/yy hh:mm a");
	/**
	 * One database connection shared by both list cursors, the delete popup, the refresh receiver
	 * and the image callbacks. It stays null until the deferred init runs SetRecently_listEvent,
	 * and onDestroy closes it.
	 */
	private DBAdapter databasecalllog = null;
	/**
	 * These three counters are written only by the scroll listener that setrecently_history
	 * installs.
	 */
	public int currentFirstVisibleItem=0;
	public int currentVisibleItemCount=0;
	public int currentTotalItemCount=0;
	/**
	 * Call-type icons are loaded once in SetRecently_listEvent and set per row in bindView
	 * according to column 8.
	 */
	private Drawable drawableIncoming;
	private Drawable drawableOutgoing;
	private Drawable drawableMissed;
    /**
     * Used for outgoing rows whose duration is above zero; outgoing rows with zero duration get
     * drawableOutgoing.
     */
    private Drawable drawableOutgoingConnect;
	/**
	 * These adapters are assigned in SetRecently_listEvent. The delete popup and the receiver
	 * requery their cursors after changing the database.
	 */
	public CallLogsCursorAdapter cad_recently_log_all=null;
	public CallLogsMissCursorAdapter cad_recently_log_miss=null;
	/**
	 * Tab buttons. initView gives the active one a highlighted background with light text and
	 * gives the other a plain background with muted text.
	 */
	public Button  history_all=null;
	public Button  history_miss=null;	
	public ListView recently_list_view_all=null;
	public ListView recently_list_view_miss=null;
	
	public LinearLayout dialer_pan_transfer_liner;
	/**
	 * Time in ms of the last accepted action, shared by the list item click (800 ms window), row
	 * taps (2000 ms), delete-one (800 ms) and both refresh broadcasts (2000 ms). Because the value
	 * is shared, a refresh request that arrives within 2 s of a row tap is dropped, and a tap
	 * within 2 s of a refresh is dropped too.
	 */
	private long frist_press=0;
	/**
	 * Each list has its own loader, so locking one during a fling does not stall avatar loading in
	 * the other.
	 */
	public SyncImageLoader syncImageLoader_all;
	public SyncImageLoader syncImageLoader_miss;
	/**
	 * Prefix read from shared preferences. bindView and the receiver strip "sip:" + prefix
	 * variants from contacts. It is empty by default, and then "sip:0002"+prefix is the same as
	 * "sip:0002", and replacing "sip:"+prefix with "sip:" changes nothing.
	 */
	public String callprefix = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the layout is set here; lists, adapters, loaders and receivers exist only after the
		// runnable posted below has run.
		setContentView(R.layout.call_history_log);
		
		// The argument only goes into a Message; what actually happens is Init_Dialer_data, run 50
		// ms later on the main handler.
		PostHandlerDialer_init(1);
		
	}
	
	/**
	 * Broadcasts on the action xmpp_chat_status_Receiver listens to, so with
	 * "updaterecently_history_D" it asks this activity to resolve names for rows start..end of the
	 * all-calls list. Returns 0 on every call.
	 */
	public int SendNotifShow_UpdateVscPhoneBook(String action, int start, int end)
	{
		Log.d(THIS_FILE, "SendNotifShow_UpdateVscPhoneBook action:"+action);
		Intent intent=new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_STATUS_HOME");
		// The receiver dispatches on "type"; "action" carries the same string.
		intent.putExtra("type", action);
		intent.putExtra("action", action);
		intent.putExtra("start", start);
		intent.putExtra("end", end);
		sendBroadcast(intent);
		return 0;
	}
	
	/**
	 * Installs a scroll listener on the all-calls list that, once scrolling stops, sends the
	 * visible row range for name resolution. A ListView holds one scroll listener, so this
	 * replaces onScrollListener_callhistory_all if it runs after SetRecently_listEvent, and the
	 * replacement no longer locks or unlocks the image loader.
	 */
	public void setrecently_history()
    {
		  this.recently_list_view_all.setOnScrollListener(
                  new AbsListView.OnScrollListener() {
              // Only records the latest scroll position into the three public counters.
              public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
                  currentFirstVisibleItem = firstVisibleItem ;
                  currentVisibleItemCount = visibleItemCount ;
                  currentTotalItemCount = totalItemCount ;
              }
              public void onScrollStateChanged(AbsListView view, int scrollState){
                  switch(scrollState){
                      case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                      {
                          int listviewposion = view.getFirstVisiblePosition();
                          // Pixel offset of the first visible row from the list top; it is only
                          // logged.
                          int listviewTopposion = view.getChildAt(0).getTop();
                          
                          int listviewlastposion = view.getLastVisiblePosition();
                          
                          Log.d(THIS_FILE, "SCROLL_STATE_IDLE scrollState:"+scrollState
                          		+" listviewposion:"+listviewposion
                          		+" listviewlastposion:"+listviewlastposion
                          		+" listviewTopposion:"+listviewTopposion);
                          
                          // Example: with rows 3 to 9 on screen this broadcasts start 3 and end 9,
                          // and the receiver resolves those seven rows unless end is not below the
                          // cursor count.
                          SendNotifShow_UpdateVscPhoneBook("updaterecently_history_D", listviewposion, listviewlastposion);
                          
                      }
                      break ;
                      case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                      {
                    	  Log.d(THIS_FILE, "SCROLL_STATE_FLING scrollState:"+scrollState);
                      }
                      break ;
                      case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                      {
                    	  // Touch scrolling only logs the range; no refresh is requested until the
                    	  // list goes idle.
                    	  int listviewposion = view.getFirstVisiblePosition();
                          int listviewTopposion = view.getChildAt(0).getTop();
                          
                          int listviewlastposion = view.getLastVisiblePosition();
                          
                          Log.d(THIS_FILE, "SCROLL_STATE_TOUCH_SCROLL scrollState:"+scrollState
                          		+" listviewposion:"+listviewposion
                          		+" listviewlastposion:"+listviewlastposion
                          		+" listviewTopposion:"+listviewTopposion);

                      }
                      break;
                  }
              }
          });
    }
	
	/**
	 * Finds both lists, loads the call-type icons, opens the shared database, builds one cursor
	 * adapter per list and attaches scroll and item-click listeners. It must run before any code
	 * that reads the adapters, which is why initView calls it last. Returns 0 on every call.
	 */
	public int SetRecently_listEvent()
    {
		recently_list_view_all=(ListView)findViewById(R.id.history_lv_all);
		recently_list_view_miss=(ListView)findViewById(R.id.history_lv_miss);
		registerForContextMenu(recently_list_view_all);
		
		// getDrawable(int) resolves with the activity theme's resources; the four icons are shared
		// by every row of both lists.
		drawableIncoming = getResources().getDrawable(R.drawable.ic_call_log_list_incoming_call);
	    drawableOutgoing = getResources().getDrawable(R.drawable.ic_call_log_list_outgoing_call);
	    drawableMissed = getResources().getDrawable(R.drawable.ic_call_log_list_missed_call);
	    drawableOutgoingConnect = getResources().getDrawable(R.drawable.ic_call_log_list_outgoing_call_conn);
		
		// Created once; a later call reuses the same adapter object and only reopens it.
		if (databasecalllog == null)
			databasecalllog = new DBAdapter(this);
		
		// A failed open is only logged, and the queries below still run against the adapter.
		try {
			databasecalllog.open();
		} catch (SQLException e) {
			Log.e(THIS_FILE, "database SQLException  ....:"+e.getMessage());
		}
		
		// Cursor over every call log row. Its column order (0 id, 1 name, 4 duration, 5 date, 7
		// contact, 8 type, 10 record path, 11, 12, 14) is what every reader in this file indexes
		// by position.
		Cursor c = databasecalllog.getAllCallLogs();
		if(c!= null)
		{
			// Both cursors are handed to the activity to manage.
			startManagingCursor(c);
		}
		
		// Missed-call cursor with the same column layout, also handed to the activity's
		// managed-cursor lifecycle.
		Cursor c_miss = databasecalllog.getAllMissCallLogs();
		if(c_miss!= null)
		{
			startManagingCursor(c_miss);
		}
		// A null cursor gives an empty list rather than an error.
		cad_recently_log_miss = new CallLogsMissCursorAdapter(this, c_miss);
		cad_recently_log_all = new CallLogsCursorAdapter(this, c);
		
		recently_list_view_miss.setAdapter(cad_recently_log_miss);
		recently_list_view_all.setAdapter(cad_recently_log_all);
		
		// These listeners lock avatar loading while the list moves and load the visible range once
		// it stops.
		recently_list_view_all.setOnScrollListener(onScrollListener_callhistory_all);
		recently_list_view_miss.setOnScrollListener(onScrollListener_callhistory_miss);
		// Re-reads the tapped row by its id and dials the stored name, or a name parsed from the
		// contact. Each row also gets its own click listener in bindView.
		recently_list_view_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Opens a separate connection for this click and closes it at the end, independent
				// of databasecalllog.
				DBAdapter databaseItemClickcalllog = new DBAdapter(call_history_log.this);
				
				try {
					databaseItemClickcalllog.open();
				} catch (SQLException e) {
					Log.e(THIS_FILE, "database SQLException  ....:"+e.getMessage());
					// No cursor has been opened yet, so returning here leaves nothing to close.
					return;
				}
				
				Log.i(THIS_FILE, "Getting info from " + id);
				// A CursorAdapter reports the row's _id column as the item id; it is narrowed to
				// int for the query.
				Cursor c = databaseItemClickcalllog.getCallLog((int)id);
				
				if (c != null && c.moveToFirst()) {
					
					String remoteContact ="";
					long date, duration;
					int type=0;
					// Same column indices as bindView: 7 contact, 5 date, 4 duration, 8 type, 1
					// stored name.
					remoteContact = c.getString(7);
					date = c.getLong(5);
					duration = c.getLong(4);
					type = c.getInt(8);
					String DisplayName = c.getString(1);
					
					if(remoteContact == null)
					{
						remoteContact = "";
					}
					
					String number="";
					if(TextUtils.isEmpty(DisplayName)) {
						// Group 1 is an optional, possibly quoted, display part before "<"; group
						// 2 is the user part after "sip:" or "sips:" up to "@". matches() needs
						// the whole string, so "\"Bob\" <sip:123@host>" gives group 1 "Bob" and
						// group 2 "123", and group 2 wins when non-empty.
						Pattern p = Pattern.compile("^(?:\")?([^<\"]*)(?:\")?[ ]*(?:<)?sip(?:s)?:([^@]*)@[^>]*(?:>)?");
						Matcher m = p.matcher(remoteContact);

						if (m.matches()) {
							if(!TextUtils.isEmpty(m.group(2))) {
								number = m.group(2);
							}
							else if(!TextUtils.isEmpty(m.group(1))) {
								number = m.group(1);
							}
						}

					}
					
					// If the contact holds "<sip:", this overrides the regex result above with the
					// text between "<sip:" and the next "@". For example, "<sip:777@h>" gives
					// "777"; with no "@" after it, the whole contact is taken.
					int start = remoteContact.indexOf("<sip:" , 0);
		            if (start >= 0) {
		                int end = remoteContact.indexOf("@", start);
		                number = end >= 0 ? remoteContact.substring(start + 5, end) : remoteContact;
		            }
					
		    		// When there is no stored name, the dialed string becomes the user part, or
		    		// the display part, or the raw contact if the pattern fails. With contact
		    		// "<sip:777@h>" and no name, make_call receives "777". The number computed
		    		// above is not passed on.
		    		if(TextUtils.isEmpty(DisplayName)) {
		    			Pattern p = Pattern.compile("^(?:\")?([^<\"]*)(?:\")?[ ]*(?:<)?sip(?:s)?:([^@]*)@[^>]*(?:>)?");
						Matcher m = p.matcher(remoteContact);
						if (m.matches()) {
							if(!TextUtils.isEmpty(m.group(2))) {
								remoteContact = m.group(2);
							}
							else if(!TextUtils.isEmpty(m.group(1))) {
								remoteContact = m.group(1);
							}
						}
		    			DisplayName=remoteContact;
		    		}
					
					long curtimemis = System.currentTimeMillis();
					// A second click within 800 ms of the last accepted action is dropped, so the
					// cursor and connection are closed here because the cleanup below is skipped.
					if(curtimemis-frist_press<800)
					{
						c.close();
						databaseItemClickcalllog.close();
						return;
					}
					// The timestamp is stamped before the broadcast so a rapid double tap places
					// only one call.
					frist_press = System.currentTimeMillis();
					make_call(DisplayName);

				}
				// This also runs when moveToFirst found no row, so an empty result still has its
				// cursor closed.
				if (c != null) {
					c.close();
				}
				
				databaseItemClickcalllog.close();
				Log.d(THIS_FILE, "recently_list_view_all");

			}
		});

		
		return 0;
    }
	
	/**
	 * Asks another component, through a broadcast, to place a call to the given string with
	 * calltype "2". Unlike the row tap handler, it sends no "name" extra.
	 */
	public void make_call(String number)
	{
		Intent intent=new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_MAKE_CALL");
	
		intent.putExtra("number",  number);
		intent.putExtra("calltype", "2");
		sendBroadcast(intent);
	}
	
	/**
	 * Wires the two tab buttons, then calls SetRecently_listEvent. The button handlers use lists
	 * and adapters assigned there, and that finishes before any click can arrive.
	 */
	private void initView() {
		history_all = (Button)findViewById(R.id.history_all);
		history_miss = (Button)findViewById(R.id.history_miss);
		
		history_all.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Shows the all-calls list, hides the missed list and rebinds the newly shown
				// rows, then swaps the tab highlight.
				recently_list_view_all.setVisibility(View.VISIBLE);
				recently_list_view_miss.setVisibility(View.GONE);
				cad_recently_log_all.notifyDataSetChanged();
				history_all.setTextColor(Color.rgb(242, 242,242 ));
		        history_all.setBackgroundResource(R.drawable.contact_light_left_bg);
		        history_miss.setBackgroundResource(R.drawable.contact_def_right_bg);
				history_miss.setTextColor(Color.rgb(65, 110,128));
			}
		});
		
		history_miss.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Mirror of the handler above for the missed-calls tab.
				recently_list_view_miss.setVisibility(View.VISIBLE);
				recently_list_view_all.setVisibility(View.GONE);
				cad_recently_log_miss.notifyDataSetChanged();
				history_miss.setTextColor(Color.rgb(242, 242,242 ));
		        history_miss.setBackgroundResource(R.drawable.contact_allvsc_list);
		        history_all.setBackgroundResource(R.drawable.cantact_def_bg);
		        history_all.setTextColor(Color.rgb(65, 110,128));
			}
		});
		
		// It runs last so that the lists, adapters and icons exist before Init_Dialer_data
		// registers the receivers that use them.
		SetRecently_listEvent();
	}
		
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, which is the case if the activity is destroyed before the deferred init ran.
		// Because both calls share one try, a throw on the first call skips the second.
		try {
			unregisterReceiver(xmpp_chat_status_Receiver);
			unregisterReceiver(sip_close_stack_Receiver);
		} catch (Exception e) {
			Log.e(THIS_FILE, "Not possible to unregister ", e);
		}
		
		// Closes the shared connection; the cursors started under startManagingCursor are handled
		// by the activity lifecycle.
		if (databasecalllog != null) {
			databasecalllog.close();
		}
		
		Log.d(THIS_FILE, "--- DIALER DESTROYED ---");
	}
	
	/**
	 * Holder for one row's child views. bindView and the image callbacks each build a new one by
	 * id lookups, and it is not stored on the row, because the row's tag is its cursor position.
	 */
	public static final class RecentCallsListItemViews {
		public ImageView user_icon;
		public TextView line1View;
		public TextView numberView;
		public Button call_type_txt;
		public TextView call_dution;
		public TextView dateView;
		public TextView db_index;
		public ImageView iconView;
		public ImageButton show_details;
	}

	/**
	 * Binds rows of the all-calls list. Each bind re-creates the row's listeners, and those
	 * listeners read the texts currently shown in the row, so taps act on the row as last bound.
	 */
	public class CallLogsCursorAdapter extends ResourceCursorAdapter implements View.OnClickListener {

		public CallLogsCursorAdapter(Context context, Cursor c) {
			// Row layout handed to ResourceCursorAdapter; newView below inflates the same layout.
			super(context, R.layout.recentlycall_fordialer, c);
		}
		
		@SuppressWarnings("deprecation")
		@Override
	    public void bindView(View view, Context context, final Cursor cursor) {
			
			View tv=view;
			
			// newView normally supplies the view; this inflation only covers a null one.
			if(tv==null)
			{
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				tv  = (LinearLayout)inflater.inflate(
							R.layout.recentlycall_fordialer, null);
			}
			
			if(cursor!=null) {
				// Zebra striping by cursor position: position 0 is light grey, 1 white, 2 grey,
				// and so on.
				if (cursor.getPosition() % 2 == 0) {
					tv.setBackgroundColor(Color.rgb(230, 230, 230));
				}
				else {
					tv.setBackgroundColor(Color.rgb(255, 255, 255));
				}
			}
			
			final RecentCallsListItemViews tagView = new RecentCallsListItemViews();
			if(tv!=null)
			{
				tagView.user_icon = (ImageView)tv.findViewById(R.id.user_icon);
				tagView.line1View = (TextView)tv.findViewById(R.id.line1);
				tagView.numberView = (TextView)tv.findViewById(R.id.number);
				tagView.dateView = (TextView) tv.findViewById(R.id.date);
				tagView.iconView = (ImageView) tv.findViewById(R.id.call_type_icon);
				tagView.call_type_txt=(Button)tv.findViewById(R.id.call_type_txt);
				tagView.call_dution=(TextView)tv.findViewById(R.id.call_dution);				
				tagView.show_details = (ImageButton)tv.findViewById(R.id.show_details);
				tagView.db_index = (TextView)tv.findViewById(R.id.db_index);
				// The row's tag is its Integer cursor position. The image loader callback finds
				// the row with findViewWithTag(position), so anything else stored as the tag would
				// stop avatars and durations from appearing.
				tv.setTag(cursor.getPosition());
				
				 // A long press opens the delete popup for this row's database id, anchored at the
				 // row's top-left corner.
				 tv.setOnLongClickListener( new View.OnLongClickListener() {

		             public boolean onLongClick(View v) {
		            	 
		            	 int index=-1;
		                 
		                 // db_index holds the row's _id as text, written further down in this same
		                 // bind; the listener runs only on a later press, so by then the text is
		                 // present.
		                 String dbid = tagView.db_index.getText().toString();
		                 dbid= dbid.trim();
		                 if(dbid!=null) {
		                	 index=Integer.valueOf(dbid);
		                 }
		                 
		                 if(index<0){
		                	 return true;
		                 }
		                 
		                 // false selects all-calls mode, so "delete all" in the popup clears every
		                 // log rather than only missed calls.
		                 final CallSessionDel lDialog = new CallSessionDel(call_history_log.this, index, false);
		                 Window window=lDialog.getWindow();
		                 
		                 WindowManager.LayoutParams p = window.getAttributes();
		                 
		                 int location[] = new int[2];
		                 v.getLocationInWindow(location);//位置的int[0]为x坐标,int[1]为y坐标
		                 
		                 // With LEFT|TOP gravity, x and y are offsets from the screen's top-left,
		                 // so the popup's corner lands where the row begins.
		                 window.setGravity(Gravity.LEFT | Gravity.TOP);
		                
		                 p.x=location[0];
		                 p.y=location[1];
		    
		                 Log.d(THIS_FILE, "setOnItemLongClickListener x:"+location[0]+" Y:"+location[1]);
		                 
		                 window.setAttributes(p);   
		                 lDialog.show();
		             
		                 return true;
		             }
				    
				   });
				 
				// A tap places a call using the texts shown in the row.
				tv.setOnClickListener( new View.OnClickListener() {

	             public void onClick(View arg0) {
	            	 
	            	 String username= tagView.line1View.getText().toString();
	            	 username= username.trim();
	            	 
	            	 String Outcallnum = tagView.numberView.getText().toString();
	            	 Outcallnum= Outcallnum.trim();
	            	 
	            	 Log.d(THIS_FILE, "OnClickListener :username:"+username+ " Outcallnum:"+Outcallnum);
	            	 
	            	 long curtimemis = System.currentTimeMillis();
	     			 // A tap within 2 s of the last accepted action, including a refresh
	     			 // broadcast, is ignored.
	     			 if(curtimemis-frist_press<2000)
	     			 {
	     				 return;
	     			 }
	     	
	            	 String number_call = Outcallnum;
	            	 
	            	 // The number line is blanked when it equals the name, so the name line then
	            	 // serves as the dialed string.
	            	 if(number_call==null||number_call.length()==0) {
	            		 number_call = username;
	            	 }
	            	 
	            	 frist_press = System.currentTimeMillis();
	            	 Intent intent=new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_MAKE_CALL");		
	            	 
	            	 // Every '+' is removed, so "+123" is dialed as "123".
	            	 number_call = number_call.replaceAll("\\+", "");
	     			 intent.putExtra("number",  number_call);
	     			 intent.putExtra("name", username);
	     			 intent.putExtra("calltype", "2");
	     			 sendBroadcast(intent);
	     			 
	     			 Log.d(THIS_FILE, "OnClickListener :username:"+username+ " number_call:"+number_call);
	            	 
	             }
			    
			   });
				
			}
			
			// Column 8 is read once and captured by the details listener for its incoming/outgoing
			// label.
			final int type = cursor.getInt(8);
		
			// Opens briefint with the row's shown name, number, date, duration and recording path.
			// Any type other than outgoing, missed included, gets the incoming label.
			tagView.show_details.setOnClickListener( new View.OnClickListener() {

	             public void onClick(View v) {
	            	 
	            	 String username= tagView.line1View.getText().toString();
	            	 username= username.trim();
	            	 
	            	 String Outcallnum = tagView.numberView.getText().toString();
	            	 Outcallnum= Outcallnum.trim();
	            	 String datetime = tagView.dateView.getText().toString();
	            	 datetime= datetime.trim();
	            	 String call_dution = tagView.call_dution.getText().toString();
	            	 call_dution= call_dution.trim();
	            	 // The hint of db_index carries the recording path from column 10, set below;
	            	 // it is empty when that column is null.
	            	 String record_path = tagView.db_index.getHint().toString();
	            	 
	            	 Intent intent = new Intent(call_history_log.this,briefint.class);
					 intent.putExtra("username", username);
					 intent.putExtra("Outcallnum", Outcallnum);
					 intent.putExtra("datetime", datetime);
					 intent.putExtra("call_dution", call_dution);
					 
					 intent.putExtra("record_path", record_path);
					 if(type==Calls.OUTGOING_TYPE)
                     {
						 intent.putExtra("calltype", getResources().getString(R.string.calltype_Ougoing));
                     }
					 else {
						 intent.putExtra("calltype", getResources().getString(R.string.calltype_incoming));
					 }
					 
					 call_history_log.this.startActivity(intent);
	            	 
	            	 Log.d(THIS_FILE, " True onClick..." + v);
	             }
			    
			   });	
			
			String number="";
			String remoteContact ="";
			String DisplayName="";
			
			// Raw stored contact and stored name; a null contact is turned into "" so the string
			// operations below can run.
			remoteContact = cursor.getString(7);
			DisplayName = cursor.getString(1);
			Log.d(THIS_FILE, "number  "+remoteContact);
        	Log.d(THIS_FILE, "cachedName  "+DisplayName);
			if(remoteContact == null)
			{
				remoteContact = "";
			}
			Log.d(THIS_FILE, "remoteContact  "+remoteContact);
			
			// The call-type tag stays hidden here; the image callback shows it with "Paid" or
			// "Free" when the contact matches.
			tagView.call_type_txt.setVisibility(View.INVISIBLE);

			// replaceAll treats its first argument as a regular expression, so callprefix is
			// matched as a pattern, not as literal text.
			if(remoteContact.indexOf("sip:00055-") >=0)
			{
				remoteContact = remoteContact.replaceAll("sip:00055-", "sip:");
			}
			
			if(remoteContact.indexOf("sip:00051-") >=0)
			{
				remoteContact = remoteContact.replaceAll("sip:00051-", "sip:");
			}
			
			// Prefixed forms are stripped before the bare "sip:0002" so the prefix goes with them.
			// For example, with prefix "9", "<sip:00029123@h>" becomes "<sip:123@h>", and the
			// number is then "123".
			if(remoteContact.indexOf("sip:0002"+call_history_log.this.callprefix) >=0)
			{
				remoteContact = remoteContact.replaceAll("sip:0002"+call_history_log.this.callprefix, "sip:");
			}
			
			if(remoteContact.indexOf("sip:0002") >=0)
			{
				remoteContact = remoteContact.replaceAll("sip:0002", "sip:");
			}
			
			if(remoteContact.indexOf("sip:0004"+call_history_log.this.callprefix) >=0)
			{
				remoteContact = remoteContact.replaceAll("sip:0004"+call_history_log.this.callprefix, "sip:");
			}
			
			if(remoteContact.indexOf("sip:0004") >=0)
			{
				remoteContact = remoteContact.replaceAll("sip:0004", "sip:");
			}
			
			if(remoteContact.indexOf("sip:0001"+call_history_log.this.callprefix) >=0)
			{
				remoteContact = remoteContact.replaceAll("sip:0001"+call_history_log.this.callprefix, "sip:");
			}
			
			// This catches a prefix with no routing code in front. With prefix "9", "<sip:9555@h>"
			// becomes "<sip:555@h>"; with an empty prefix it changes nothing.
			if(remoteContact.indexOf("sip:"+call_history_log.this.callprefix) >=0)
			{
				remoteContact = remoteContact.replaceAll("sip:"+call_history_log.this.callprefix, "sip:");
			}
			
			if(remoteContact.indexOf("sip:freecall") >=0)
			{
				remoteContact = remoteContact.replaceAll("sip:freecall", "sip:");
			}
			
			if(remoteContact.indexOf("sip:paidcall") >=0)
			{
				remoteContact = remoteContact.replaceAll("sip:paidcall", "sip:");
			}
			
			// When column 11 is non-empty it becomes the displayed name, even over the stored
			// name. The receiver treats rows with columns 11, 12 and 14 all set as already
			// resolved.
			String cachedName = DisplayName;
			String cachedNumberType = cursor.getString(11);
			String cachedNumberLabel = cursor.getString(12);
			
			// start + 5 skips the five characters of "<sip:", and the number runs up to the first
			// "@" after it. "Bob" <sip:12345@host> gives "12345". Without "<sip:", or with no "@"
			// after it, the whole string is taken as the number.
			int start = remoteContact.indexOf("<sip:" , 0);
            if (start >= 0) {
                int end = remoteContact.indexOf("@", start);
                number = end >= 0 ? remoteContact.substring(start + 5, end) : remoteContact;
            }
            else {
            	number = remoteContact;
            }
            
            {
            	// For any number other than exactly "1357" or "133", the first "133" found
            	// anywhere is removed: "1339" becomes "9" and "21330" becomes "20".
            	if(number!=null&&(!number.equalsIgnoreCase("1357")&&!number.equalsIgnoreCase("133")))
            	{
            		number = number.replaceFirst("133", "");
            	}
            }
            
            if(number==null)
    		{
            	number = "";
    		}
    		
    		// Removes every '+' so the shown number matches what a tap dials.
    		number =number.replaceAll("\\+", "");
            
            // The name is picked in this order: column 11 if set, else the stored name, else the
            // user or display part parsed from the contact.
            if((cachedNumberType == null) || (cachedNumberType.length() == 0)) {
				if(TextUtils.isEmpty(cachedName)) {
					Pattern p = Pattern.compile("^(?:\")?([^<\"]*)(?:\")?[ ]*(?:<)?sip(?:s)?:([^@]*)@[^>]*(?:>)?");
					Matcher m = p.matcher(remoteContact);
					if (m.matches()) {
						if (!TextUtils.isEmpty(m.group(2))) {
							remoteContact = m.group(2);
						}
						else if (!TextUtils.isEmpty(m.group(1))) {
							remoteContact = m.group(1);
						}
					}
					cachedName=remoteContact;
				}
			}
            else {
            	cachedName = cachedNumberType;
            }
    		
    		Log.d(THIS_FILE, "phoneNumber  "+number+" remoteContact:"+cachedName);
    		// An empty name, or one equal to the number, is looked up by number through
    		// GetPhoneBook. A null result falls back to the number itself.
    		if(cachedName==null||cachedName.length()==0||cachedName.equalsIgnoreCase(number))
    		{
    			String cachedName1 = GetPhoneBook.GetuernameBynumber(number);    			
    			cachedName = cachedName1;
    		}
    		if(cachedName == null)
    		{
    			cachedName=number;
    		}
    		
    		Log.d(THIS_FILE, "phoneNumber2  "+number+" remoteContact2:"+cachedName);
    		tagView.line1View.setText(cachedName);
    		
    		// The second line is left empty when the name is just the number, so such rows show
    		// one line.
    		if(number.equalsIgnoreCase(cachedName) == false)
    		{
    			tagView.numberView.setText(number);
    		}
    		else
    		{
    			tagView.numberView.setText("");
    		}
			
			long date = cursor.getLong(5);
			long duration = cursor.getLong(4);
			int dbid = cursor.getInt(0);
			String record_path = cursor.getString(10);
			// The id and the recording path are stashed in this view for the long-press and
			// details listeners, which run after the bind has finished.
			tagView.db_index.setText("" + dbid);
			tagView.db_index.setHint(record_path != null ? record_path : "");
			
			// Duration starts hidden; the image callback shows it as mm:ss when it is above zero.
			tagView.call_dution.setVisibility(View.INVISIBLE);
			
			int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE |
					DateUtils.FORMAT_12HOUR;

			DateUtils.formatDateRange(call_history_log.this, date, date, flags);
			
			Date date_f = new Date(date);
			
			String date_str_f = formatter_show.format(date_f);
			tagView.dateView.setText(date_str_f);
			
			// Incoming and outgoing rows use black text with a grey number, and missed rows are
			// all red. Outgoing rows pick the connected icon only when the duration is above zero.
			switch (type) {
			case Calls.INCOMING_TYPE:
				tagView.line1View.setTextColor(Color.BLACK);
				tagView.numberView.setTextColor(Color.rgb(147, 149, 151));
				tagView.dateView.setTextColor(Color.BLACK);
				tagView.iconView.setImageDrawable(drawableIncoming);
				break;

			case Calls.OUTGOING_TYPE:
				tagView.line1View.setTextColor(Color.BLACK);
				tagView.numberView.setTextColor(Color.rgb(147, 149, 151));
				tagView.dateView.setTextColor(Color.BLACK);
				if(duration>0) {
					tagView.iconView.setImageDrawable(drawableOutgoingConnect);
				}
				else {
					tagView.iconView.setImageDrawable(drawableOutgoing);
				}
				break;

			case Calls.MISSED_TYPE:
				tagView.line1View.setTextColor(Color.RED);
				tagView.numberView.setTextColor(Color.RED);
				tagView.dateView.setTextColor(Color.RED);
				tagView.iconView.setImageDrawable(drawableMissed);
				break;
			}
			
			// Requests the avatar for this position. The key joins number and name, e.g.
			// "123[callhistory]Bob", and the callback gets the position back to find the row by
			// tag.
			syncImageLoader_all.loadImage(cursor.getPosition(), number+"[callhistory]"+cachedName,
					imageLoadListener_callhistory_all);

		}

		/**
		 * Inflated without a parent; the ListView lays the row out when it is added.
		 */
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			final LayoutInflater inflater = LayoutInflater.from(context);
			final View view = (LinearLayout) inflater.inflate(
					R.layout.recentlycall_fordialer, null);

			return view;
		}
		
		/**
		 * Opens Dialer with the user part between "<sip:" and "@", taken from a String tag on the
		 * clicked view, marked as coming from the phone book.
		 */
		public void onClick(View v) {
			Intent intent = new Intent();
	   		intent.setClass( call_history_log.this, Dialer.class);

	   		Bundle bundle = new Bundle();
	   		String number = (String) v.getTag();
	   		
	   		int start = number.indexOf("<sip:" , 0);
            if (start >= 0) {
                int end = number.indexOf("@", start);
                number = number.substring(start + 5, end);
            }
            
	   		bundle.putString("CallFromPhoneBook", "yes");
	   		bundle.putString("usernumber", number);          
	   		intent.putExtras(bundle);         

	   		startActivity(intent);
		}
	}
	
	/**
	 * Binds the missed-calls list in the same way as CallLogsCursorAdapter, except that it has no
	 * zebra striping, taps broadcast a different call action, the long press opens the popup in
	 * missed mode, a default avatar is set first, and it uses the miss image loader.
	 */
	public class CallLogsMissCursorAdapter extends ResourceCursorAdapter implements View.OnClickListener {

		public CallLogsMissCursorAdapter(Context context, Cursor c) {
			super(context, R.layout.recentlycall_fordialer, c);
		}
		
		@SuppressWarnings("deprecation")
		@Override
	    public void bindView(View view, Context context, final Cursor cursor) {
			
			View tv=view;
			
			if(tv==null)
			{
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				tv  = (LinearLayout)inflater.inflate(
							R.layout.recentlycall_fordialer, null);
			}
			
			final RecentCallsListItemViews tagView = new RecentCallsListItemViews();
			if(tv!=null)
			{
				tagView.user_icon = (ImageView)tv.findViewById(R.id.user_icon);
				tagView.line1View = (TextView)tv.findViewById(R.id.line1);
				tagView.numberView = (TextView)tv.findViewById(R.id.number);
				tagView.dateView = (TextView) tv.findViewById(R.id.date);
				tagView.iconView = (ImageView) tv.findViewById(R.id.call_type_icon);
				
				tagView.call_type_txt=(Button)tv.findViewById(R.id.call_type_txt);
				tagView.call_dution=(TextView)tv.findViewById(R.id.call_dution);
				tagView.show_details = (ImageButton)tv.findViewById(R.id.show_details);
				tagView.db_index = (TextView)tv.findViewById(R.id.db_index);
				
				// The tag is the cursor position so imageLoadListener_callhistory_miss can find
				// this row.
				tv.setTag(cursor.getPosition());
				
				 tv.setOnLongClickListener( new View.OnLongClickListener() {

		             public boolean onLongClick(View v) {
		            	 
		            	 int index=-1;
		                 
		                 String dbid = tagView.db_index.getText().toString();
		                 dbid= dbid.trim();
		                 if(dbid!=null) {
		                	 index=Integer.valueOf(dbid);
		                 }
		                 
		                 if(index<0){
		                	 return true;
		                 }
		                 
		                 // true selects missed mode, so "delete all" in the popup clears only
		                 // missed calls.
		                 final CallSessionDel lDialog = new CallSessionDel(call_history_log.this, index, true);
		                 Window window=lDialog.getWindow();
		                 
		                 WindowManager.LayoutParams p = window.getAttributes();
		                 
		                 int location[] = new int[2];
		                 v.getLocationInWindow(location);//位置的int[0]为x坐标,int[1]为y坐标
		                 
		                 window.setGravity(Gravity.LEFT | Gravity.TOP);
		                
		                 p.x=location[0];
		                 p.y=location[1];
		    
		                 Log.d(THIS_FILE, "setOnItemLongClickListener x:"+location[0]+" Y:"+location[1]);
		                 
		                 window.setAttributes(p);   
		                 lDialog.show();
		             
		                 return true;
		             }
				    
				   });
				 
				tv.setOnClickListener( new View.OnClickListener() {

	             public void onClick(View arg0) {
	            	 
	            	 String username= tagView.line1View.getText().toString();
	            	 username= username.trim();
	            	 
	            	 String Outcallnum = tagView.numberView.getText().toString();
	            	 Outcallnum= Outcallnum.trim();
	            	 
	            	 Log.d(THIS_FILE, "OnClickListener :username:"+username+ " Outcallnum:"+Outcallnum);
	            	 
	            	 long curtimemis = System.currentTimeMillis();
	     			 // Same 2 s throttle as the all-calls rows, sharing the same timestamp.
	     			 if(curtimemis-frist_press<2000)
	     			 {
	     				 return;
	     			 }
	     	
	            	 String number_call = Outcallnum;
	            	 
	            	 if(number_call==null||number_call.length()==0) {
	            		 number_call = username;
	            	 }
	            	 
	            	 number_call = number_call.replaceAll("\\+", "");
	            	 frist_press = System.currentTimeMillis();
	            	 // Missed-list taps go to a different action than all-calls taps, with the
	            	 // same number, name and calltype extras.
	            	 Intent intent=new Intent("com.DrateRex.service.ACTION_HOME_PROCESS_MAKE_CALL");		
	     			 intent.putExtra("number",  number_call);
	     			 intent.putExtra("name", username);
	     			 intent.putExtra("calltype", "2");
	     			 sendBroadcast(intent);
	            	 
	             }
			    
			   });
				
			}
			
			final int type = cursor.getInt(8);
		
			tagView.show_details.setOnClickListener( new View.OnClickListener() {

	             public void onClick(View v) {
	            	 
	            	 String username= tagView.line1View.getText().toString();
	            	 username= username.trim();
	            	 
	            	 String Outcallnum = tagView.numberView.getText().toString();
	            	 Outcallnum= Outcallnum.trim();
	            	 
	            	 String datetime = tagView.dateView.getText().toString();
	            	 datetime= datetime.trim();
	            	 
	            	 String call_dution = tagView.call_dution.getText().toString();
	            	 call_dution= call_dution.trim();
	            	 
	            	 // Recording path kept in the hint of db_index, "" when column 10 is null.
	            	 String record_path = tagView.db_index.getHint().toString();
	            	 
	            	 Intent intent = new Intent(call_history_log.this,briefint.class);
	            	 intent.putExtra("username", username);
					 intent.putExtra("Outcallnum", Outcallnum);
					 intent.putExtra("datetime", datetime);
					 intent.putExtra("call_dution", call_dution);
					 
					 intent.putExtra("record_path", record_path);
					 if(type==Calls.OUTGOING_TYPE)
                     {
						 intent.putExtra("calltype", getResources().getString(R.string.calltype_Ougoing));
                     }
					 else
					 {
						 intent.putExtra("calltype", getResources().getString(R.string.calltype_incoming));
					 }
					 
					 call_history_log.this.startActivity(intent);
	            	 
	            	 Log.d(THIS_FILE, " True onClick..." + v);
	             }
			    
			   });	
			
			String number="";
			String remoteContact ="";
			String DisplayName="";
			
			remoteContact = cursor.getString(7);
			DisplayName = cursor.getString(1);
			Log.d(THIS_FILE, "number  "+remoteContact);
        	Log.d(THIS_FILE, "cachedName  "+DisplayName);
			if(remoteContact == null)
			{
				remoteContact = "";
			}
			Log.d(THIS_FILE, "remoteContact  "+remoteContact);
			
			tagView.call_type_txt.setVisibility(View.INVISIBLE);

			// Same prefix-stripping chain as the all-calls adapter, in the same order, with
			// callprefix matched as a regular expression.
			if(remoteContact.indexOf("sip:00055-") >=0)
			{
				remoteContact = remoteContact.replaceAll("sip:00055-", "sip:");
			}
			
			if(remoteContact.indexOf("sip:00051-") >=0)
			{
				remoteContact = remoteContact.replaceAll("sip:00051-", "sip:");
			}
			
			if(remoteContact.indexOf("sip:0002"+call_history_log.this.callprefix) >=0)
			{
				remoteContact = remoteContact.replaceAll("sip:0002"+call_history_log.this.callprefix, "sip:");
			}
			
			if(remoteContact.indexOf("sip:0002") >=0)
			{
				remoteContact = remoteContact.replaceAll("sip:0002", "sip:");
			}
			
			if(remoteContact.indexOf("sip:0004"+call_history_log.this.callprefix) >=0)
			{
				remoteContact = remoteContact.replaceAll("sip:0004"+call_history_log.this.callprefix, "sip:");
			}
			
			if(remoteContact.indexOf("sip:0004") >=0)
			{
				remoteContact = remoteContact.replaceAll("sip:0004", "sip:");
			}
			
			if(remoteContact.indexOf("sip:0001"+call_history_log.this.callprefix) >=0)
			{
				remoteContact = remoteContact.replaceAll("sip:0001"+call_history_log.this.callprefix, "sip:");
			}
			
			if(remoteContact.indexOf("sip:"+call_history_log.this.callprefix) >=0)
			{
				remoteContact = remoteContact.replaceAll("sip:"+call_history_log.this.callprefix, "sip:");
			}
			
			if(remoteContact.indexOf("sip:freecall") >=0)
			{
				remoteContact = remoteContact.replaceAll("sip:freecall", "sip:");
			}
			
			if(remoteContact.indexOf("sip:paidcall") >=0)
			{
				remoteContact = remoteContact.replaceAll("sip:paidcall", "sip:");
			}
			
			String cachedName = DisplayName;
			String cachedNumberType = cursor.getString(11);
			String cachedNumberLabel = cursor.getString(12);
			
			int start = remoteContact.indexOf("<sip:" , 0);
            if (start >= 0) {
                int end = remoteContact.indexOf("@", start);
                number = end >= 0 ? remoteContact.substring(start + 5, end) : remoteContact;
            }
            else {
            	number = remoteContact;
            }
            
            {
            	// As in the other adapter, the first "133" is removed unless the number is exactly
            	// "1357" or "133".
            	if(number!=null&&(!number.equalsIgnoreCase("1357")&&!number.equalsIgnoreCase("133")))
            	{
            		number = number.replaceFirst("133", "");
            	}
            }
            
            if(number==null)
    		{
            	number = "";
    		}
    		
    		number =number.replaceAll("\\+", "");
            
            if((cachedNumberType == null) || (cachedNumberType.length() == 0)) {
				if(TextUtils.isEmpty(cachedName)) {
					Pattern p = Pattern.compile("^(?:\")?([^<\"]*)(?:\")?[ ]*(?:<)?sip(?:s)?:([^@]*)@[^>]*(?:>)?");
					Matcher m = p.matcher(remoteContact);
					if (m.matches()) {
						if (!TextUtils.isEmpty(m.group(2))) {
							remoteContact = m.group(2);
						}
						else if (!TextUtils.isEmpty(m.group(1))) {
							remoteContact = m.group(1);
						}
					}
					cachedName=remoteContact;
				}
			}
            else {
            	cachedName = cachedNumberType;
            }
    		
    		Log.d(THIS_FILE, "phoneNumber  "+number+" remoteContact:"+cachedName);
    		if(cachedName==null||cachedName.length()==0||cachedName.equalsIgnoreCase(number))
    		{
    			String cachedName1 = GetPhoneBook.GetuernameBynumber(number);    			
    			cachedName = cachedName1;
    		}
    		if(cachedName == null)
    		{
    			cachedName=number;
    		}
    		
    		Log.d(THIS_FILE, "phoneNumber2  "+number+" remoteContact2:"+cachedName);
    		tagView.line1View.setText(cachedName);
    		
    		// A default avatar is set first; a bitmap loaded later replaces this background in the
    		// image callback.
    		tagView.user_icon.setBackgroundResource(R.drawable.contact_default_icon_big);
    		
    		if(number.equalsIgnoreCase(cachedName) == false)
    		{
    			tagView.numberView.setText(number);
    		}
    		else
    		{
    			tagView.numberView.setText("");
    		}
			
			long date = cursor.getLong(5);
			long duration = cursor.getLong(4);
			int dbid = cursor.getInt(0);
			String record_path = cursor.getString(10);
			tagView.db_index.setText("" + dbid);
			tagView.db_index.setHint(record_path != null ? record_path : "");
			
			tagView.call_dution.setVisibility(View.INVISIBLE);
			
			int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE |
					DateUtils.FORMAT_12HOUR;

			DateUtils.formatDateRange(call_history_log.this, date, date, flags);
			
			Date date_f = new Date(date);
			
			String date_str_f = formatter_show.format(date_f);
			tagView.dateView.setText(date_str_f);
			
			switch (type) {
			case Calls.INCOMING_TYPE:
				tagView.line1View.setTextColor(Color.BLACK);
				tagView.numberView.setTextColor(Color.rgb(147, 149, 151));
				tagView.dateView.setTextColor(Color.BLACK);
				tagView.iconView.setImageDrawable(drawableIncoming);
				break;

			case Calls.OUTGOING_TYPE:
				tagView.line1View.setTextColor(Color.BLACK);
				tagView.numberView.setTextColor(Color.rgb(147, 149, 151));
				tagView.dateView.setTextColor(Color.BLACK);
				if(duration>0) {
					tagView.iconView.setImageDrawable(drawableOutgoingConnect);
				}
				else {
					tagView.iconView.setImageDrawable(drawableOutgoing);
				}
				break;

			case Calls.MISSED_TYPE:
				tagView.line1View.setTextColor(Color.RED);
				tagView.numberView.setTextColor(Color.RED);
				tagView.dateView.setTextColor(Color.RED);
				tagView.iconView.setImageDrawable(drawableMissed);
				break;
			}

			// The miss loader calls back with this position so the row can be found by its tag.
			syncImageLoader_miss.loadImage(cursor.getPosition(), number+"[callhistory]"+cachedName,
					imageLoadListener_callhistory_miss);

		}

		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			final LayoutInflater inflater = LayoutInflater.from(context);
			final View view = (LinearLayout) inflater.inflate(
					R.layout.recentlycall_fordialer, null);

			return view;
		}
		
		public void onClick(View v) {
			Intent intent = new Intent();
	   		intent.setClass( call_history_log.this, Dialer.class);

	   		Bundle bundle = new Bundle();
	   		String number = (String) v.getTag();
	   		
	   		int start = number.indexOf("<sip:" , 0);
            if (start >= 0) {
                int end = number.indexOf("@", start);
                number = number.substring(start + 5, end);
            }
            
	   		bundle.putString("CallFromPhoneBook", "yes");
	   		bundle.putString("usernumber", number);          
	   		intent.putExtras(bundle);         

	   		startActivity(intent);
		}
	}
	
	/**
	 * Popup with three buttons: delete this row, delete all (after confirmation) or cancel. dbid
	 * is the row to delete, and ismisscall picks which bulk delete runs.
	 */
	public class CallSessionDel extends Dialog
	{
		
		private Button btn_vsc_del_one=null;
		private Button btn_vsc_del_all=null;
		private Button btn_vsc_cancel=null;
		private int dbid = -1;
		private boolean ismisscall=false;

	    public CallSessionDel(final Context context,int dbid,boolean ismisscall)
	    {
	      super(context);
	      this.dbid = dbid;
	      this.ismisscall=ismisscall;
	    }

	    @Override
	    public void onCreate(Bundle savedInstanceState)
	    {
	      super.onCreate(savedInstanceState);
	      // A window feature must be requested before setContentView, so this order is required.
	      requestWindowFeature(Window.FEATURE_NO_TITLE);
	      setContentView(R.layout.calllogdel);
	     
	      btn_vsc_del_one =(Button)findViewById(R.id.callsessiondelone);
		  btn_vsc_del_all =(Button)findViewById(R.id.callsessiondelall);
		  btn_vsc_cancel    =(Button)findViewById(R.id.callsessiondelcancel);
		  
		  btn_vsc_del_one.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					
					long curtimemis = System.currentTimeMillis();
	     			// A second press within 800 ms of the last accepted action is ignored.
	     			if(curtimemis-frist_press<800)
	     			{
	     				return;
	     			}
	     			frist_press = System.currentTimeMillis();
					// After one row is deleted, both cursors are requeried because the row can
					// appear in both lists.
					databasecalllog.deleteOneCallLog(dbid);
					CallLogsCursorAdapter c_tmp = (CallLogsCursorAdapter)recently_list_view_all.getAdapter();
					c_tmp.getCursor().requery();
					cad_recently_log_miss.getCursor().requery();
					
					CallSessionDel.this.dismiss();
				}

			});
		  
		  // Shows a yes/no AlertDialog and closes this popup at once; the confirmation is a
		  // separate dialog, so it stays on screen.
		  btn_vsc_del_all.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					AlertDialog dialogview = new AlertDialog.Builder(call_history_log.this).create();
					dialogview.setTitle(R.string.callLog_delDialog_title);
					dialogview.setMessage(getString(R.string.callLog_delDialog_message));
					dialogview.setButton(getString(R.string.callLog_delDialog_yes),
							new DialogInterface.OnClickListener() {
								// "OK"按钮的单击事件
								public void onClick(DialogInterface dialog, int which) {
									// In all-calls mode every log is deleted; otherwise only
									// missed calls are. Both lists are requeried afterwards in
									// either case.
									if(!ismisscall) {
										databasecalllog.deleteAllCallLogs();
										CallLogsCursorAdapter c_tmp = (CallLogsCursorAdapter)recently_list_view_all.getAdapter();
										c_tmp.getCursor().requery();
										cad_recently_log_miss.getCursor().requery();
									}
									else {
										databasecalllog.deleteMissAllCallLogs();
										CallLogsMissCursorAdapter c_tmp = (CallLogsMissCursorAdapter)recently_list_view_miss.getAdapter();
										c_tmp.getCursor().requery();
										cad_recently_log_all.getCursor().requery();
									}
								}
							});

					// A null listener means "No" only closes the confirmation.
					dialogview.setButton2(getString(R.string.callLog_delDialog_no),
							(DialogInterface.OnClickListener) null);
					// A failure to show the confirmation is only logged, and no deletion happens.
					try {
						dialogview.show();
					} catch (Exception e) {
						Log.e(THIS_FILE, "error while trying to show deletion yes/no dialog");
					}

					CallSessionDel.this.dismiss();
				}

			});
		  
		  btn_vsc_cancel.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					CallSessionDel.this.dismiss();
				}

			});
	      
	    }
	}
	
	/**
	 * Handles broadcasts on the home status action by their "type": two name-resolution requests
	 * (missed list, all list), "calllog" and "misscall" requery requests, and a log line for
	 * anything else. It is registered by Init_Dialer_data and unregistered in onDestroy.
	 */
	private BroadcastReceiver xmpp_chat_status_Receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent == null)
			{
				return;
			}

			Drawable user_photo_status =  getResources().getDrawable(R.drawable.ic_red);
			Drawable gd_green_status   =  getResources().getDrawable(R.drawable.ic_green);
			Drawable gd_offline_status = getResources().getDrawable(R.drawable.blue2);
			
			String TYPE    = intent.getStringExtra("type");
			String REGISTERSTATUE  = intent.getStringExtra("registerstatue");
			
			// A broadcast without "type" is ignored.
			if(TYPE == null)
			{
				return;
			}
			
			// Resolves names and photos for rows start..end of the missed list and writes them
			// back to the database.
			if(TYPE.equalsIgnoreCase("updaterecently_history_miss")) {
				
				long curtimemis = System.currentTimeMillis();
				// Dropped if the last accepted action was under 2 s ago; a tap counts too, since
				// the timestamp is shared.
				if(curtimemis-frist_press<2000)
				{
					return;
				}
				
				frist_press = System.currentTimeMillis();
				
				final int start = intent.getIntExtra("start", 0);
				final int end = intent.getIntExtra("end", 0);

				// The Runnable is called with run() below, not posted, so the whole loop, with its
				// contact lookups and database writes, runs synchronously in onReceive on the main
				// thread.
				Runnable r = new Runnable() {
					public void run() {

						if(cad_recently_log_miss==null){
							return;
						}
						Cursor cr = cad_recently_log_miss.getCursor();
						if(cr!=null&&cr.getCount()>0){

							Log.d(THIS_FILE, "updaterecently_history_miss start:"+start+" end:"+end);

							// With count 10, a range of 3 to 9 passes, and end 10 is rejected here
							// with no requery. A range that passes this check but fails the one
							// below, such as start equal to end, skips the loop and still
							// requeries.
							if(start>cr.getCount()||end>=cr.getCount()){
								return;
							}

							if(start>=0&&end>0&&end>start){

								cr.moveToPosition(start);

								int temp=0;

								// The loop visits end-start+1 rows: start 3 and end 9 give seven
								// rows, with temp running from 0 to 6.
								while(temp<=end-start) {

									int dbid = cr.getInt(0);
									String number = "";
									String remoteContact = "";
									String DisplayName = "";

									remoteContact = cr.getString(7);
									DisplayName = cr.getString(1);
									String cachedNumberType = cr.getString(11);
									String cachedNumberLabel = cr.getString(12);
									byte[] cachedNumberIcon= cr.getBlob(14);
									// Rows with columns 11, 12 and 14 all non-null count as
									// resolved and are skipped.
									if(cachedNumberType!=null&&cachedNumberLabel!=null&&(cachedNumberIcon!=null)){
										cr.moveToNext();
										temp++;
										continue;
									}

									Log.d(THIS_FILE, "number  "+remoteContact);
									Log.d(THIS_FILE, "cachedName  "+DisplayName);

									if(remoteContact == null) {
										remoteContact = "";
									}

									Log.d(THIS_FILE, "remoteContact  "+remoteContact);

									String vsc_shortnumber="";
									// Takes the text between "ShortCode[" and the first "]"
									// without '+', then removes that whole bracket from the
									// contact. For example, "ShortCode[+55]<sip:123@h>" gives
									// short number "55" and contact "<sip:123@h>".
									if(remoteContact.indexOf("ShortCode") >=0)
									{
										vsc_shortnumber = remoteContact.substring(remoteContact.indexOf("ShortCode[")+"ShortCode[".length(),
												remoteContact.indexOf("]")).replaceAll("\\+", "");
									}
									if(vsc_shortnumber!=null&&vsc_shortnumber.length()>0) {
										String remove_tmp_code = remoteContact.substring(remoteContact.indexOf("ShortCode["), remoteContact.indexOf("]")+1);
										remoteContact = remoteContact.replace(remove_tmp_code, "");
									}

									// The same prefix stripping as bindView, applied
									// unconditionally, with callprefix matched as a regular
									// expression.
									remoteContact = remoteContact.replaceAll("sip:0004"+call_history_log.this.callprefix, "sip:");
									remoteContact = remoteContact.replaceAll("sip:0004", "sip:");

									remoteContact = remoteContact.replaceAll("sip:0002"+call_history_log.this.callprefix, "sip:");
									remoteContact = remoteContact.replaceAll("sip:0002", "sip:");

									remoteContact = remoteContact.replaceAll("sip:0001"+call_history_log.this.callprefix, "sip:");
									remoteContact = remoteContact.replaceAll("sip:"+call_history_log.this.callprefix, "sip:");

									remoteContact = remoteContact.replaceAll("sip:freecall", "sip:");
									remoteContact = remoteContact.replaceAll("sip:paidcall", "sip:");

									// These start and end shadow the range bounds only inside the
									// loop body; the while condition still uses the captured
									// range.
									int start = remoteContact.indexOf("<sip:" , 0);
									if (start >= 0) {
										int end = remoteContact.indexOf("@", start);
										number = end >= 0 ? remoteContact.substring(start + 5, end) : remoteContact;
									}
									else
									{
										number=remoteContact;
									}

									if(number==null)
									{
										number = "";
									}

									number = number.replaceAll("\\+", "");
									if(TextUtils.isEmpty(DisplayName)) {
										Pattern p = Pattern.compile("^(?:\")?([^<\"]*)(?:\")?[ ]*(?:<)?sip(?:s)?:([^@]*)@[^>]*(?:>)?");
										Matcher m = p.matcher(remoteContact);
										if (m.matches()) {
											if(!TextUtils.isEmpty(m.group(2))) {
												remoteContact = m.group(2);
											}
											else if(!TextUtils.isEmpty(m.group(1))) {
												remoteContact = m.group(1);
											}
										}
										DisplayName=remoteContact;
									}

									// The name is resolved from the phone book by number first,
									// then from the local database's first matching row (column
									// 0), and the number itself is the last fallback.
									if(DisplayName==null||DisplayName.length()==0||DisplayName.equalsIgnoreCase(number))
									{
										DisplayName = GetPhoneBook.GetuernameBynumber(number);

										// not in the phone book: look the name up in the local database
										if(databasecalllog!=null&&(DisplayName==null||DisplayName.length()==0||DisplayName.equalsIgnoreCase(number)))
										{
											Cursor mCursor = databasecalllog.GetusernameByname(number);
											if(mCursor!=null)
											{
												if(mCursor.getCount()>0){

													mCursor.moveToFirst();
													DisplayName = mCursor.getString(0);
													cachedNumberType = mCursor.getString(1);
													cachedNumberLabel = mCursor.getString(2);
												}

												mCursor.close();
											}
										}
									}

									if(DisplayName == null)
									{
										DisplayName=number;
									}

									Log.d(THIS_FILE, "phoneNumber2  "+number+" remoteContact2:"+DisplayName);

									// The photo is looked up by number first, then by the resolved
									// name; it may stay null when neither finds one.
									Bitmap photo = DB_DATA_OP.getPhoneContactsBynumber(call_history_log.this,number);
									if(photo == null) {
										photo = DB_DATA_OP.getPhoneContactsIconByname(call_history_log.this,DisplayName);
									}
									if(databasecalllog!=null)
									{
										// Writes the resolved name, number, short number and photo
										// to row dbid, so the next bind of that row shows them.
										databasecalllog.updateCallHistory(dbid, DisplayName, number, vsc_shortnumber, photo);
									}

									// end was checked to be below the count, so the cursor does
									// not move past the last row inside the loop.
									cr.moveToNext();
									temp++;

								}
							}
						}

						// The requery reloads the rewritten rows, and notifyDataSetChanged rebinds
						// them; it also resets the cursor that the loop moved.
						cad_recently_log_miss.getCursor().requery();
						cad_recently_log_miss.notifyDataSetChanged();

					}
				};
				
				r.run();
				return;
						
			}
						
			// Same resolution as for the missed list, for the all-calls list. This is the request
			// that SendNotifShow_UpdateVscPhoneBook sends once scrolling stops.
			if(TYPE.equalsIgnoreCase("updaterecently_history_D")) {
				
				long curtimemis = System.currentTimeMillis();
				if(curtimemis-frist_press<2000)
				{
					return;
				}
				
				frist_press = System.currentTimeMillis();
				
				final int start = intent.getIntExtra("start", 0);
				final int end = intent.getIntExtra("end", 0);

				Runnable r = new Runnable() {
					public void run() {

						if(cad_recently_log_all==null){
							return;
						}
						Cursor cr = cad_recently_log_all.getCursor();
						if(cr!=null&&cr.getCount()>0){

							Log.d(THIS_FILE, "updaterecently_history_D start:"+start+" end:"+end);

							// Same bounds rule as for the missed list: end must be below the
							// cursor count.
							if(start>cr.getCount()||end>=cr.getCount()){
								return;
							}

							if(start>=0&&end>0&&end>start){

								cr.moveToPosition(start);

								int temp=0;

								while(temp<=end-start) {

									int dbid = cr.getInt(0);
									String number = "";
									String remoteContact = "";
									String DisplayName = "";

									remoteContact = cr.getString(7);
									DisplayName = cr.getString(1);
									String cachedNumberType = cr.getString(11);
									String cachedNumberLabel = cr.getString(12);
									byte[] cachedNumberIcon= cr.getBlob(14);
									if(cachedNumberType!=null&&cachedNumberLabel!=null&&(cachedNumberIcon!=null)){
										cr.moveToNext();
										temp++;
										continue;
									}

									Log.d(THIS_FILE, "number  "+remoteContact);
									Log.d(THIS_FILE, "cachedName  "+DisplayName);

									if(remoteContact == null) {
										remoteContact = "";
									}

									Log.d(THIS_FILE, "remoteContact  "+remoteContact);

									String vsc_shortnumber="";
									if(remoteContact.indexOf("ShortCode") >=0)
									{
										vsc_shortnumber = remoteContact.substring(remoteContact.indexOf("ShortCode[")+"ShortCode[".length(),
												remoteContact.indexOf("]")).replaceAll("\\+", "");
									}
									if(vsc_shortnumber!=null&&vsc_shortnumber.length()>0) {
										String remove_tmp_code = remoteContact.substring(remoteContact.indexOf("ShortCode["), remoteContact.indexOf("]")+1);
										remoteContact = remoteContact.replace(remove_tmp_code, "");
									}

									remoteContact = remoteContact.replaceAll("sip:0004"+call_history_log.this.callprefix, "sip:");
									remoteContact = remoteContact.replaceAll("sip:0004", "sip:");

									remoteContact = remoteContact.replaceAll("sip:0002"+call_history_log.this.callprefix, "sip:");
									remoteContact = remoteContact.replaceAll("sip:0002", "sip:");

									remoteContact = remoteContact.replaceAll("sip:0001"+call_history_log.this.callprefix, "sip:");
									remoteContact = remoteContact.replaceAll("sip:"+call_history_log.this.callprefix, "sip:");

									remoteContact = remoteContact.replaceAll("sip:freecall", "sip:");
									remoteContact = remoteContact.replaceAll("sip:paidcall", "sip:");

									int start = remoteContact.indexOf("<sip:" , 0);
									if (start >= 0) {
										int end = remoteContact.indexOf("@", start);
										number = end >= 0 ? remoteContact.substring(start + 5, end) : remoteContact;
									}
									else
									{
										number=remoteContact;
									}

									if(number==null)
									{
										number = "";
									}

									number = number.replaceAll("\\+", "");
									if(TextUtils.isEmpty(DisplayName)) {
										Pattern p = Pattern.compile("^(?:\")?([^<\"]*)(?:\")?[ ]*(?:<)?sip(?:s)?:([^@]*)@[^>]*(?:>)?");
										Matcher m = p.matcher(remoteContact);
										if (m.matches()) {
											if(!TextUtils.isEmpty(m.group(2))) {
												remoteContact = m.group(2);
											}
											else if(!TextUtils.isEmpty(m.group(1))) {
												remoteContact = m.group(1);
											}
										}
										DisplayName=remoteContact;
									}

									if(DisplayName==null||DisplayName.length()==0||DisplayName.equalsIgnoreCase(number))
									{
										DisplayName = GetPhoneBook.GetuernameBynumber(number);

										// not in the phone book: look the name up in the local database
										if(databasecalllog!=null&&(DisplayName==null||DisplayName.length()==0||DisplayName.equalsIgnoreCase(number)))
										{
											Cursor mCursor = databasecalllog.GetusernameByname(number);
											if(mCursor!=null)
											{
												if(mCursor.getCount()>0){

													mCursor.moveToFirst();
													DisplayName = mCursor.getString(0);
													cachedNumberType = mCursor.getString(1);
													cachedNumberLabel = mCursor.getString(2);
												}

												mCursor.close();
											}
										}
									}

									if(DisplayName == null)
									{
										DisplayName=number;
									}

									Log.d(THIS_FILE, "phoneNumber2  "+number+" remoteContact2:"+DisplayName);

									Bitmap photo = DB_DATA_OP.getPhoneContactsBynumber(call_history_log.this,number);
									if(photo == null) {
										photo = DB_DATA_OP.getPhoneContactsIconByname(call_history_log.this,DisplayName);
									}
									if(databasecalllog!=null)
									{
										databasecalllog.updateCallHistory(dbid, DisplayName, number, vsc_shortnumber, photo);
									}

									cr.moveToNext();
									temp++;

								}
							}
						}

						// The requery picks up the rows written by updateCallHistory, and the
						// notify rebinds them.
						cad_recently_log_all.getCursor().requery();
						cad_recently_log_all.notifyDataSetChanged();

					}
				};
				
				r.run();
				return;
						
					}
			
					// "calllog" only reloads the all-calls cursor.
					if(TYPE.equalsIgnoreCase("calllog"))
					{
						// The list is null until the deferred init has run.
						if(recently_list_view_all == null)
						{
							return;
						}
						
						CallLogsCursorAdapter c_tmp = (CallLogsCursorAdapter)recently_list_view_all.getAdapter();
						if(c_tmp!=null)
						{
							c_tmp.getCursor().requery();
						}
						return;
						
					}
							
					// "misscall" reloads both cursors. The list and the miss adapter are assigned
					// in the same SetRecently_listEvent call, so a non-null list means the adapter
					// exists too.
					if(TYPE.equalsIgnoreCase("misscall"))
					{
						if(recently_list_view_all == null)
						{
							return;
						}
						
						CallLogsCursorAdapter c_tmp = (CallLogsCursorAdapter)recently_list_view_all.getAdapter();
						if(c_tmp!=null)
						{
							c_tmp.getCursor().requery();
						}
						cad_recently_log_miss.getCursor().requery();
						return;
					}
							
					// Types that none of the branches above matched are only logged.
					Log.d(THIS_FILE, " xmpp_chat_status_Receiver registerstatue: "+REGISTERSTATUE+" type:"+TYPE);

		}
	};
	
	/**
	 * Broadcasts that the SIP service may stop, sets result code 100 on the launching intent, then
	 * kills this process. Callers check for Android 8.0 or later before calling it.
	 */
	@RequiresApi(api = 26)
	private void disconnectAndQuit() {
	    Log.d(THIS_FILE, "True disconnection...");
	    Intent it = new Intent("com.DrateRex.service.ACTION_SIP_CAN_BE_STOPPED");
	    // Bits 1 and 2 are Intent's read and write URI-permission grant flags, cleared on both
	    // intents.
	    it.removeFlags(1);
	    it.removeFlags(2);
	    sendBroadcast(it);
	    Intent parentIntent = getIntent();
	    parentIntent.removeFlags(1);
	    parentIntent.removeFlags(2);
	    this.setResult(100, parentIntent);
	    // killProcess on its own pid ends the process, so nothing after this point is needed for
	    // the shutdown.
	    android.os.Process.killProcess(android.os.Process.myPid()); //获取PID 
	    System.exit(0);
	    finish();
	}
	
	// Asks the user to confirm leaving the application
	private void showCustomMessage(String pTitle) {
		// Full-window translucent dialog without a title bar, filled from the ok/cancel layout
		// with localized texts.
		final Dialog lDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		String title = getResources().getString(R.string.Alert_string);
		String ok_text = getResources().getString(R.string.ok_btn);
		String cancel_text = getResources().getString(R.string.cancel_btn);
		String message = getResources().getString(R.string.exit_string);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText(title);
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(message);
		((Button) lDialog.findViewById(R.id.ok)).setText(ok_text);
		((Button) lDialog.findViewById(R.id.cancel)).setText(cancel_text);
		((Button) lDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
		((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// OK navigates back first. Only on Android 8.0 and later does it also stop SIP and
				// end the process; on older versions it only goes back.
				onBackPressed();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					disconnectAndQuit();
				}
				lDialog.dismiss();
			}
		});
		lDialog.show();
	}
	
	// Kills the other processes of this application, then its own
	private void killall(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		String processName = context.getApplicationInfo().processName;
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			// Matching by substring also catches secondary processes named after the main one,
			// such as "name:suffix". The exact main name is skipped in the loop and killed last
			// through its own pid.
			if (info.processName.indexOf(processName) != -1) {
				Log.e(THIS_FILE, "now processName:" + info.processName + " id:" + info.pid);
				if (info.processName.equals(processName)) {
					continue;
				}
				android.os.Process.killProcess(info.pid);
			}
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Broadcasts a "Sendphonebook" request with loadphonebase "1" on the home status action;
	 * xmpp_chat_status_Receiver does not handle this type and only logs it. Returns 0 on every
	 * call.
	 */
	public int SendNotifToHome_phonebook_onloud_change(String action)
	{
		Log.d(THIS_FILE, "SendNotifToHome_phonebook_onloud_change send phone book notify");
		Intent intent=new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_STATUS_HOME");
		intent.putExtra("type", "Sendphonebook");
		intent.putExtra("loadphonebase", "1");
		intent.putExtra("action", action);
		sendBroadcast(intent);
		return 0;
	}
	
	/**
	 * On the close-stack broadcast, stops and clears SipHome.loghandle if set, navigates back and,
	 * on Android 8.0 or later, stops SIP and ends the process.
	 */
	private BroadcastReceiver sip_close_stack_Receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			    	if(SipHome.loghandle!=null){
			    		SipHome.loghandle.interrupt();
			    		SipHome.loghandle.stopCatter();
			    		SipHome.loghandle= null;
			    	}
			    	Log.e(THIS_FILE, "sip_close_stack_Receiver clear_stack1:");
			        onBackPressed();
			        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			        	disconnectAndQuit();
			        }
			    }
			    
			};
	
	/**
	 * Deferred setup, run by the posted runnable. The loaders come first because bindView and the
	 * scroll listeners use them, and the receivers are registered after initView so the lists and
	 * adapters exist when a broadcast arrives. bindView runs during layout on the same main thread
	 * after this returns, so the rows see the prefix read here.
	 */
	public void Init_Dialer_data()
	{
		syncImageLoader_all=new SyncImageLoader(this);
		syncImageLoader_miss=new SyncImageLoader(this);
		initView();
		
		registerAppReceiver(xmpp_chat_status_Receiver,new IntentFilter("com.DrateRex.phone.ACTION_XMPP_CHAT_STATUS_HOME"));
		registerAppReceiver(sip_close_stack_Receiver,new IntentFilter("com.DrateRex.phone.ACTION_CLOSE_SIP_STACK"));
		String PrefsName = getResources().getString(R.string.pres_share_name);
		// Falls back to a fixed preferences name if the resource string is null.
		if (PrefsName == null) {
			PrefsName = "comnet_pres_share";
		}
		SharedPreferences pres_share = getSharedPreferences(PrefsName,Context.MODE_PRIVATE);
		this.callprefix = pres_share.getString("callprefix", "");
		 String username=pres_share.getString("username", "");	
		
	}
	
	/**
	 * On Android 13 and later the receiver is registered as not exported, so only this app's own
	 * broadcasts reach it. On older versions a sender must hold SipService.BROADCAST_PERMISSION.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else {
			registerReceiver(receiver, filter, SipService.BROADCAST_PERMISSION, null);
		}
	}
	
	/**
	 * Delays Init_Dialer_data by 50 ms on the main handler so it runs after onCreate has returned.
	 */
	public void PostHandlerDialer_init(int msgtype)
	{
		Message msg = new Message();
		msg.what=msgtype;		
		Runnable mRunnable = new Runnable()
		{
			public void run()
			{
				
				Init_Dialer_data();

			}
		};
		
		mHandler.postDelayed(mRunnable,50);	
		
	}

	/**
	 * Re-reads callprefix from the same preferences with the same fallback name; rows bound
	 * afterwards strip the new prefix.
	 */
	public void Set_Dialer_Resume_data() {
		String PrefsName = getResources().getString(R.string.pres_share_name);
		if (PrefsName == null) {
			PrefsName = "comnet_pres_share";
		}
		SharedPreferences pres_share = getSharedPreferences(PrefsName,Context.MODE_PRIVATE);
		this.callprefix = pres_share.getString("callprefix", "");
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, the
	 * main thread. handleMessage matches no value, so messages are ignored, and the handler only
	 * runs posted Runnables.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}
	};
	
	/**
	 * Messages sent here reach mHandler, whose handleMessage has no cases, so they have no effect.
	 */
	public void SendHandlerMsg(int msgtype)
	{
		Message msg = new Message();
		msg.what=msgtype;
		mHandler.sendMessage(msg);
	}
	
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
	
	/**
	 * True only for one or more ASCII digits: "123" is true, while "" and "12a" are false.
	 */
	private boolean isDigit(String strNum) {

		Pattern pattern = Pattern.compile("[0-9]{1,}");
		java.util.regex.Matcher match = pattern.matcher(strNum);
		return match.matches();
	}
	
	public AbsListView.OnScrollListener onScrollListener_callhistory_all = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view,int scrollState) {
                /*
                *when scrollState=AbsListView.OnScrollListener.SCROLL_STATE_FLING
                *means the screen is quickly slid without user finger touch
                *user can not see the head icon exactly what it is
                *so there is no need to load image in this state
                *when it finish fling,the scrollState will turn to SCROLL_STATE_IDLE
                *user can see the icon exactly what it is
                *so load images in this state
                *three state :
                *SCROLL_STATE_TOUCH_SCROLL   
                *SCROLL_STATE_FLING
                *SCROLL_STATE_IDLE
                */
                switch(scrollState){
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Log.d(THIS_FILE, "SCROLL_STATE_FLING");
                        // Fling and touch scrolling both lock the loader, so avatars load only
                        // once the list is idle.
                        syncImageLoader_all.lock();
                        break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:                      
                        Log.d(THIS_FILE, "SCROLL_STATE_IDLE");
                        // Idle: limits loading to the visible rows and unlocks the loader.
                        loadImage_callhistory_all();
                        break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: 
                      
                	syncImageLoader_all.lock();
                        break;
                default:
                        break;
                }
        }

        @Override
        public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount, int totalItemCount) {


        }
	};
	
	/**
	 * Called by syncImageLoader_all with the cursor position passed to loadImage. If that row is
	 * still on screen, it sets the avatar, the Paid/Free tag and the mm:ss duration, and replaces
	 * an all-digit name with a stored name.
	 */
	public SyncImageLoader.OnImageLoadListener imageLoadListener_callhistory_all = new SyncImageLoader.OnImageLoadListener() {

        @Override
        public void onImageLoad(Integer t, Bitmap bitmap) {
            // The row is found by its Integer position tag; once it has scrolled off or been
            // reused, nothing is found and the result is dropped.
            View view = recently_list_view_all.findViewWithTag(t);
            if (view != null) {
                   RecentCallsListItemViews tagView = new RecentCallsListItemViews();
                   tagView.user_icon = (ImageView)view.findViewById(R.id.user_icon);
                   
                   tagView.line1View = (TextView)view.findViewById(R.id.line1);
                   tagView.numberView = (TextView)view.findViewById(R.id.number);
                   
                   tagView.call_type_txt = (Button)view.findViewById(R.id.call_type_txt);
                   tagView.call_dution = (TextView)view.findViewById(R.id.call_dution);
                   
                   if(bitmap!=null) {
                		
                		// The bitmap is set as the icon's background, replacing the default set
                		// during the bind.
                		tagView.user_icon.setBackgroundDrawable(new BitmapDrawable(
                				getResources(),bitmap));	
                   }
                   
                   Cursor cr = cad_recently_log_all.getCursor();
                   if(cr==null){
                	   return;
                   }
                   
                   Log.d(THIS_FILE, "imageLoadListener_callhistory_all getCount :"+cr.getCount()+ " t:"+t);
				   
				   // Out-of-range positions, for example after a delete shrank the cursor, are
				   // skipped. moveToPosition moves the adapter's own cursor, which the adapter
				   // positions again before each bind.
				   if(t<cr.getCount()&&t>=0)
				   {
					   cr.moveToPosition(t);
					   
						String remoteContact ="";
						String DisplayName="";			

						remoteContact = cr.getString(7);
						DisplayName = cr.getString(1);
						
						if(remoteContact == null)
						{
							remoteContact = "";
						}
						
						tagView.call_type_txt.setClickable(false);
						
						// Tested on the raw stored contact, before any stripping: "sip:0002" or
						// "sip:paidcall" shows "Paid", while "sip:0001", "sip:freecall" or
						// "sip:0004" shows "Free". Otherwise the tag stays hidden as bindView left
						// it.
						if(remoteContact.indexOf("sip:0002") >=0||remoteContact.indexOf("sip:paidcall") >=0)
						{
							tagView.call_type_txt.setVisibility(View.VISIBLE);
							tagView.call_type_txt.setText("Paid");
						}
						else if(remoteContact.indexOf("sip:0001") >=0||remoteContact.indexOf("sip:freecall") >=0)
						{
							tagView.call_type_txt.setVisibility(View.VISIBLE);
							tagView.call_type_txt.setText("Free");
						}
						else if(remoteContact.indexOf("sip:0004") >=0)
						{
							tagView.call_type_txt.setVisibility(View.VISIBLE);
							tagView.call_type_txt.setText("Free");
						}
						
						long duration = cr.getLong(4);

						// Shown as minutes:seconds only when SipHome.support_hihi is 0. For
						// example, 125 s gives "02:05", 60 s gives "01:00", and 3725 s gives
						// "62:05", since minutes are not split into hours.
						if (duration > 0 && SipHome.support_hihi == 0) {
				        	long miao= duration%60;
				        	long fen= duration/60;
				        	String miaostr = "" + miao;
				        	String fenstr = "" + fen;
				        	if(miao==0) {
				        		miaostr = "00";
				        	}
				        	else if(miao<10) {
				        		miaostr = "0" + miao;
				        	}
				        	if(fen==0) {
				        		fenstr = "00";
				        	}
				        	else if(fen<10) {
				        		fenstr = "0" + fenstr;
				        	}
				        	tagView.call_dution.setVisibility(View.VISIBLE);
				        	tagView.call_dution.setText(fenstr+":"+miaostr);
						}
						else{
							tagView.call_dution.setVisibility(View.INVISIBLE);
						}
						
						String DisplayPhone = tagView.numberView.getText().toString();
						String DisplayName_tagView = tagView.line1View.getText().toString();
						Cursor mCursor = null;
				   		// If the name line shows only digits, a stored name for it is looked up;
				   		// when one is found, the digits move to the number line and the stored
				   		// name takes the name line.
				   		if(DisplayName_tagView!=null&&DisplayName_tagView.length()>0&&(isDigit(DisplayName_tagView))){
				   			
				    		if(databasecalllog!=null&&databasecalllog.isOpen())
				    		{
				    			mCursor = databasecalllog.GetusernameByname(DisplayName_tagView);
				    			if(mCursor!=null)
				    			{
				    				if(mCursor.getCount()>0){
				    					
				    					mCursor.moveToFirst();
				    					String cachedName1 = mCursor.getString(0);
				    					tagView.numberView.setText(DisplayName_tagView);
				    					tagView.line1View.setText(cachedName1);
				    				}
				    				
				    				mCursor.close();
				    			}
				    			
				    		}
				    		
				    	}
				}

            }
        }

        @Override
        public void onError(Integer t) {
        			// On a load error, the default contact icon is shown if the row is still on
        			// screen.
        			View view = recently_list_view_all.findViewWithTag(t);
        			if (view != null) {
        				ImageView imageView = (ImageView) view.findViewById(R.id.contactIcon);
        				
        				imageView.setBackgroundResource(R.drawable.contact_default_icon);

        			}
        }
	};

	/**
	 * Limits the loader to the visible rows and unlocks it. The end is clamped to count-1, so a
	 * last visible position of 12 with 10 rows becomes 9.
	 */
	public void loadImage_callhistory_all() {
		int start = recently_list_view_all.getFirstVisiblePosition();
		int end = recently_list_view_all.getLastVisiblePosition();
		if (end >= cad_recently_log_all.getCount()) {
			end = cad_recently_log_all.getCount() - 1;
		}
		syncImageLoader_all.setLoadLimit(start, end);
		syncImageLoader_all.unlock();
	}
	
	public AbsListView.OnScrollListener onScrollListener_callhistory_miss = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view,int scrollState) {
                /*
                *when scrollState=AbsListView.OnScrollListener.SCROLL_STATE_FLING
                *means the screen is quickly slid without user finger touch
                *user can not see the head icon exactly what it is
                *so there is no need to load image in this state
                *when it finish fling,the scrollState will turn to SCROLL_STATE_IDLE
                *user can see the icon exactly what it is
                *so load images in this state
                *three state :
                *SCROLL_STATE_TOUCH_SCROLL   
                *SCROLL_STATE_FLING
                *SCROLL_STATE_IDLE
                */
                switch(scrollState){
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Log.d(THIS_FILE, "SCROLL_STATE_FLING");
                        // Same locking as for the all-calls list, on the miss loader.
                        syncImageLoader_miss.lock();
                        break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:                      
                        Log.d(THIS_FILE, "SCROLL_STATE_IDLE");
                        // Idle: loads avatars for the visible missed-call rows.
                        loadImage_callhistory_miss();
                        break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: 
                      
                	syncImageLoader_miss.lock();
                        break;
                default:
                        break;
                }
        }

        @Override
        public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount, int totalItemCount) {


        }
	};
	
	/**
	 * Same steps as imageLoadListener_callhistory_all, applied to rows of the missed-calls list
	 * through syncImageLoader_miss.
	 */
	public SyncImageLoader.OnImageLoadListener imageLoadListener_callhistory_miss = new SyncImageLoader.OnImageLoadListener() {

        @Override
        public void onImageLoad(Integer t, Bitmap bitmap) {
            View view = recently_list_view_miss.findViewWithTag(t);
            if (view != null) {
                   RecentCallsListItemViews tagView = new RecentCallsListItemViews();
                   tagView.user_icon = (ImageView)view.findViewById(R.id.user_icon);
                   
                   tagView.line1View = (TextView)view.findViewById(R.id.line1);
                   tagView.numberView = (TextView)view.findViewById(R.id.number);
                   
                   tagView.call_type_txt = (Button)view.findViewById(R.id.call_type_txt);
                   tagView.call_dution = (TextView)view.findViewById(R.id.call_dution);
                   
                   if(bitmap!=null) {
                		
                		tagView.user_icon.setBackgroundDrawable(new BitmapDrawable(
                				getResources(),bitmap));	
                   }
                   
                   Cursor cr = cad_recently_log_miss.getCursor();
                   if(cr==null){
                	   return;
                   }
                   
                   Log.d(THIS_FILE, "imageLoadListener_callhistory_miss getCount :"+cr.getCount()+ " t:"+t);
				   
				   // Positions outside the miss cursor are skipped, as in the all-calls callback.
				   if(t<cr.getCount()&&t>=0)
				   {
					   cr.moveToPosition(t);
					   
						String remoteContact ="";
						String DisplayName="";			

						remoteContact = cr.getString(7);
						DisplayName = cr.getString(1);
						
						if(remoteContact == null)
						{
							remoteContact = "";
						}
						
						tagView.call_type_txt.setClickable(false);
						
						if(remoteContact.indexOf("sip:0002") >=0||remoteContact.indexOf("sip:paidcall") >=0)
						{
							tagView.call_type_txt.setVisibility(View.VISIBLE);
							tagView.call_type_txt.setText("Paid");
						}
						else if(remoteContact.indexOf("sip:0001") >=0||remoteContact.indexOf("sip:freecall") >=0)
						{
							tagView.call_type_txt.setVisibility(View.VISIBLE);
							tagView.call_type_txt.setText("Free");
						}
						else if(remoteContact.indexOf("sip:0004") >=0)
						{
							tagView.call_type_txt.setVisibility(View.VISIBLE);
							tagView.call_type_txt.setText("Free");
						}
						
						long duration = cr.getLong(4);

						// Same mm:ss formatting as the all-calls callback: 125 s gives "02:05".
						if (duration > 0 && SipHome.support_hihi == 0) {
				        	long miao= duration%60;
				        	long fen= duration/60;
				        	String miaostr = "" + miao;
				        	String fenstr = "" + fen;
				        	if(miao==0) {
				        		miaostr = "00";
				        	}
				        	else if(miao<10) {
				        		miaostr = "0" + miao;
				        	}
				        	if(fen==0) {
				        		fenstr = "00";
				        	}
				        	else if(fen<10) {
				        		fenstr = "0" + fenstr;
				        	}
				        	tagView.call_dution.setVisibility(View.VISIBLE);
				        	tagView.call_dution.setText(fenstr+":"+miaostr);
						}
						else{
							tagView.call_dution.setVisibility(View.INVISIBLE);
						}
						
						String DisplayPhone = tagView.numberView.getText().toString();
						String DisplayName_tagView = tagView.line1View.getText().toString();
						Cursor mCursor = null;
				   		// An all-digit name is swapped for a stored name when the database is open
				   		// and has one.
				   		if(DisplayName_tagView!=null&&DisplayName_tagView.length()>0&&(isDigit(DisplayName_tagView))){
				   			
				    		if(databasecalllog!=null&&databasecalllog.isOpen())
				    		{
				    			mCursor = databasecalllog.GetusernameByname(DisplayName_tagView);
				    			if(mCursor!=null)
				    			{
				    				if(mCursor.getCount()>0){
				    					
				    					mCursor.moveToFirst();
				    					String cachedName1 = mCursor.getString(0);
				    					tagView.numberView.setText(DisplayName_tagView);
				    					tagView.line1View.setText(cachedName1);
				    				}
				    				
				    				mCursor.close();
				    			}
				    			
				    		}
				    		
				    	}
				}

            }
        }

        @Override
        public void onError(Integer t) {
        			View view = recently_list_view_miss.findViewWithTag(t);
        			if (view != null) {
        				ImageView imageView = (ImageView) view.findViewById(R.id.contactIcon);
        				
        				imageView.setBackgroundResource(R.drawable.contact_default_icon);

        			}
        }
	};

	/**
	 * Visible range of the missed list, with end clamped to count-1, after which the miss loader
	 * is unlocked.
	 */
	public void loadImage_callhistory_miss() {
		int start = recently_list_view_miss.getFirstVisiblePosition();
		int end = recently_list_view_miss.getLastVisiblePosition();
		if (end >= cad_recently_log_miss.getCount()) {
			end = cad_recently_log_miss.getCount() - 1;
		}
		syncImageLoader_miss.setLoadLimit(start, end);
		syncImageLoader_miss.unlock();
	}
	
}
