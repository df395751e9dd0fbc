/*
 * Shows the list of chat sessions, one row per contact or group, read from the local SQLite
 * database through DBAdapter and bound to a ListView by the inner cursor adapter. onCreate opens
 * the database, registers a broadcast receiver and builds the adapter. onResume and each received
 * chat broadcast requery the cursor, so the list follows changes made elsewhere. A long press
 * opens CallSessionDel, which deletes one session or all of them. A finished group creation comes
 * back through onActivityResult, which stores the group info and writes an outgoing group session
 * row. The database handle, the adapter and the frist_press timestamp are shared by all these
 * paths, and DB_DATA_OP.have_chat_session is set to 1 once onCreate has opened the database and
 * reset to 0 in onDestroy.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.DrateRex.R;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.service.SipService;
import com.DrateRex.utils.DB_DATA_OP;
import com.DrateRex.utils.Log;
import com.DrateRex.utils.TimeRender;
import com.DrateRex.utils.Xmpp_MsgBody;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 *  @注释 ： 聊天记录主画面的处理,用于展示最顶级的聊天记录(以每个用户为一个单位)
 *
 */

public class xmpp_client extends Activity {
	private static final String THIS_FILE = "xmpp_client";
	/**
	 * The three toolbar buttons and the two delete buttons of CallSessionDel all share this one
	 * timestamp, so a tap on any of them within 800 ms of the last accepted tap on another is also
	 * ignored.
	 */
	private long frist_press = 0; // 为了防止按钮短时间多次按下的保护变量
	private long back_press = 0; // Time of the last Back press that showed the exit hint
	
	/**
	 * Row timestamps are shown on a 12-hour clock with an AM/PM marker, so a stored time of
	 * 14:25:00 is displayed as 02:25 PM after the day/month/two-digit-year part.
	 */
	private DateFormat formatter_show = new SimpleDateFormat("dd/MM/yy hh:mm a");
	/**
	 * Replaced in onCreate by the parent activity when this one is hosted inside another, so that
	 * onBackPressed can hand the Back press to SipHome.
	 */
	private Activity contextToBindTo = this;
	/**
	 * Stays null when the database fails to open or no session cursor is returned, which is why
	 * later paths check it. It also serves as the lock around every requery of its cursor.
	 */
	public Xmpp_Client_CursorAdapter xmppclient_inst = null;
	
	private DBAdapter database = null; //Sqlite数据库
	/**
	 * Local account name from shared preferences; "none" marks a missing login and is checked
	 * again in onActivityResult.
	 */
	public String getchatlocaluser = "";
	public ListView xmpp_client_manager_listview = null;
	public static Intent recorderplayerintent;
	/**
	 * 用于判断传入的字符串是否全部由数字组成
	 * @param str 手机号
	 * @return 是否是手机号码
	 */
	private boolean isNumber(String str) { 
	    if (str == null) { 
	        return false; 
	    } 
	    else { 
	    	Pattern pattern = Pattern.compile("[0-9]*"); 
	    	return pattern.matcher(str).matches(); 
	    } 
  } 
	public Cursor cursor = null;
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
    /** 创建界面 */
    public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
        setContentView(R.layout.xmpp_client);
        
        // When the activity runs inside a parent, such as a tab host, later Back handling has to
        // reach that parent and not this activity.
        if(this.getParent()!=null)
        {
        	this.contextToBindTo = this.getParent();
        }

        //共享文件名可以在values目录底下的strings文件中的pres_share_name字段中设置
	    String pres_name = this.getResources().getString(R.string.pres_share_name);
		// Falls back to a fixed preferences file name if the resource lookup gives null.
		if(pres_name==null)
		{
			pres_name = "comnet_pres_share";
		}
    	SharedPreferences savedcenumber = this.getSharedPreferences(pres_name,
        		Context.MODE_PRIVATE);
    	getchatlocaluser = savedcenumber.getString("username", "none");
    	
    	xmpp_client_manager_listview = (ListView)this.findViewById(R.id.xmpp_chat_listview);
	  	//打开数据库
        if(null==database){
        	database = new DBAdapter(this);
	        }
        // If opening fails, onCreate returns before the receiver, the listeners and the session
        // flag are set up. onDestroy then skips the close, and its try/catch absorbs the failed
        // unregister.
        try
    	{
        	database.open();	
    	}
	    catch(SQLException e)
	    {
	    	database = null;
	    	Toast.makeText(this, "Sqlite SQLException,please try again.", Toast.LENGTH_LONG).show();
		   	return;
	    }
       
      //注册短消息更改的广播
        IntentFilter file = new IntentFilter("com.DrateRex.phone.ACTION_XMPP_CHAT_C_T_C_MESSAGE");
        // Only senders holding SipService.BROADCAST_PERMISSION reach this receiver, and with a
        // null handler it runs on the main thread.
        registerReceiver(xmpp_client_Receiver, file, SipService.BROADCAST_PERMISSION, null);
        //注册长按菜单
        registerForContextMenu(xmpp_client_manager_listview);
        //判断数据库是否关闭，如果关闭便直接跳过下面的
        if(null!=database && database.isOpen()){
        	// Each row is one session, and its columns are read by index in this class: 1 name, 3
        	// time text, 4 last message, 16 icon blob, 17 unread count, 18 group flag and 20
        	// number.
        	cursor =  database.Getchatsessonsbynumber();//获得最顶级的聊天记录
        	if(cursor!=null)
            {
            	// The activity now manages this cursor's lifecycle together with its own.
            	this.startManagingCursor(cursor);
            }
        	if(cursor!=null){
	        	xmppclient_inst = new Xmpp_Client_CursorAdapter(this, cursor);
	        	// 适配数据
	        	synchronized (xmppclient_inst) {
	        		xmpp_client_manager_listview.setAdapter(xmppclient_inst);
				}
        	}
        }
        //设置标志位
    	DB_DATA_OP.have_chat_session = 1;
        Log.d(THIS_FILE, "onCreate xmppclient_inst :");

        
        /************************************************************************************
         *  @注释 ： 聊天记录主画面中ListView的监听器，主要实现的功能是跳转到具体聊天画面
         *
         */
        xmpp_client_manager_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.d(THIS_FILE, "onListItemClick position:" + arg2 + " id:" + arg3 +" View:" + arg1);
				// The text read here is what bindView displayed, so a stored SIP address has
				// already been cut down to its user part.
				TextView v = (TextView)arg1.findViewById(R.id.user_chat_user_name);
				String username_t = v.getText().toString().trim();
				Bundle bundle = null;
					bundle = new Bundle();
				
				if(username_t == null)
				{
					Log.d(THIS_FILE, "onListItemClick username_t:" + username_t);
					return;
				}
				
				
				// A name that is not all digits is looked up through GetPhoneBook. If the lookup
				// returns null, the displayed text is kept.
				if(isNumber(username_t)==false)
				{
					String username = GetPhoneBook.GetuernameBynumber(username_t);
					if(username==null)
					{
						username_t = v.getText().toString().trim();
					}
					else
					{
						username_t = username;
					}
				}
				
				bundle.putString("sendname", username_t);
				String isgroup_s = "";
				String usernumber_s = "";
				// Moves the adapter's cursor to the clicked row to read the number (column 20) and
				// the group flag (column 18). A null flag is treated as "0", which means not a
				// group.
				if(arg2 < xmppclient_inst.getCount())
				{
					 Cursor c =  xmppclient_inst.getCursor();
			         c.moveToPosition(arg2);
			         usernumber_s = c.getString(20);
			         isgroup_s = c.getString(18);
			         if(isgroup_s==null)
			         {
			        	 isgroup_s="0";
			         }
				}

				bundle.putString("isgroup", isgroup_s);
				// A number is added only for non-group sessions. A group is identified by its name
				// alone.
				if(!isgroup_s.equalsIgnoreCase("1"))
				{
					bundle.putString("usernumber", usernumber_s);
				}
			}
		});
        
        /************************************************************************************
         *  @注释 ： 单个聊天记录的长按事件,
         *
         */
        xmpp_client_manager_listview.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Log.d(THIS_FILE, "setOnItemLongClickListener position:" + arg2 + " id:" + arg3 +" View:" + arg1);
				TextView v = (TextView)arg1.findViewById(R.id.user_chat_user_name);
				
				// The row's position in the window is used below to place the dialog over the
				// pressed row.
				int [] location = new int[2];
				arg1.getLocationInWindow(location);
				String usernumber_t = "";
				String isgroup_s = "";
				// Same row lookup as the click handler. A null number becomes "" so that
				// CallSessionDel always gets a non-null string for its number-based delete.
				if(arg2 < xmppclient_inst.getCount())
				{
					 Cursor c =  xmppclient_inst.getCursor();
			         c.moveToPosition(arg2);
			         isgroup_s = c.getString(18);
			         if(isgroup_s==null)
			         {
			        	 isgroup_s = "0";
			         }	         
			         usernumber_t = c.getString(20);
			         if(usernumber_t==null)
			         {
			        	 usernumber_t = "";
			         }	         
				}
					
					Dialog dialog = new CallSessionDel(xmpp_client.this , v.getText().toString(),isgroup_s,usernumber_t);
					Window wanr = dialog.getWindow();
						// With LEFT|TOP gravity, wl.x and wl.y are offsets from the window's
						// top-left corner, so the dialog opens at the pressed row's corner.
						wanr.setGravity(Gravity.LEFT | Gravity.TOP);
						WindowManager.LayoutParams wl = wanr.getAttributes();
						Log.d(THIS_FILE, "setOnItemLongClickListener x:" + location[0] + " Y:" + location[1]);
						wl.x = location[0];
						wl.y = location[1];
					wanr.setAttributes(wl);
					
					dialog.show();
					Log.d(THIS_FILE, "setOnItemLongClickListener :" + arg1);
					// Returning true consumes the long press, so the ListView does not go on to
					// open the context menu registered in onCreate.
					return true;
			}
		});
        
        /************************************************************************************
         *  @注释 ： 建立群的按钮监听器，主要实现的功能是跳转到群的编辑画面
         *
         */
        Button group = (Button)this.findViewById(R.id.xmpp_chat_group);
        group.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Debounce: with an accepted tap at t=1000 ms, a tap at 1500 is ignored (500 <
				// 800) and a tap at 1900 is accepted.
				if (System.currentTimeMillis() - frist_press < 800){
			    	return;
			    }
			    frist_press = System.currentTimeMillis();
				Intent intent = new Intent(xmpp_client.this, groupchat.class);
				// onActivityResult acts on this request code 100 only when the result code is 20.
				startActivityForResult(intent, 100);
			}
		});
      /************************************************************************************
       *  @注释 ： 发送群短信的监听器，其功能是跳转到群短信编辑界面
       *
       */
        Button broadcast = (Button)this.findViewById(R.id.xmpp_chat_broadcast);
        broadcast.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (System.currentTimeMillis() - frist_press < 800){
			    	return;
			    }
			    frist_press = System.currentTimeMillis();
				Intent intent = new Intent(xmpp_client.this, xmppBroadcast.class);
				startActivity(intent);
			}
		});
      /************************************************************************************
       *  @注释 ： 发起聊天的时候跳转到通讯录的按钮监听器
       *
       */
        ImageButton gotouser = (ImageButton)this.findViewById(R.id.xmpp_chat_gotouser);
        gotouser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (System.currentTimeMillis() - frist_press < 800){
			    	return;
			    }
			    frist_press = System.currentTimeMillis();
				startActivity(new Intent(xmpp_client.this, select_chat_user.class));	  
			}
		});

    }

	public void onPause(){
		super.onPause();
		
	}
	/**
	 * Requeries under the adapter lock so that sessions changed while this screen was hidden show
	 * up. Nothing is done if the adapter was never built.
	 */
	public void onResume() {
        // 当再次回到这个可见界面的时候需要进行数据的更新，所以这里加上了数据的同步
		if(xmppclient_inst!=null)
		{
			synchronized (xmppclient_inst) {
				xmppclient_inst.getCursor().requery();
				xmppclient_inst.notifyDataSetChanged();
			}
		}
        super.onResume();
    }
	@Override
    public void onDestroy() {
        super.onDestroy();
        
        Log.i(THIS_FILE, "onDestroy ");
        // Clears the flag that onCreate set, then releases the database.
        DB_DATA_OP.have_chat_session = 0;
        if(null!=database){
    		database.close();
    		database = null;
    	}
        // Release the receiver
        try 
        {
        	unregisterReceiver(xmpp_client_Receiver);
        } 
        catch (Exception e) 
        {
            Log.e(THIS_FILE, "Not possible to unregister ", e);
        }
      
    }
	 /**
	  * Parses from position 0 using the ParsePosition overload, which returns null instead of
	  * throwing when the text does not fit yyyy-MM-dd HH:mm:ss. bindView relies on that null to
	  * keep the raw text.
	  */
	 private static Date strToDateLong(String strDate)
	 {
		 SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 ParsePosition pos=new ParsePosition(0);
		 Date strtodate=sdf.parse(strDate, pos);
		 return strtodate;
	 }

	 /**
	  * Binds session rows from the cursor built in onCreate. newView inflates an empty item
	  * layout, and bindView fills it for each visible row, including recycled views.
	  */
	 public class Xmpp_Client_CursorAdapter extends CursorAdapter{
		
		public Xmpp_Client_CursorAdapter(Context context, Cursor c) {
			super(context, c);
			Log.d(THIS_FILE, "Xmpp_Client_CursorAdapter :" + xmppclient_inst);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// display USER_CHAT
			TextView unread_account_t;
			 TextView username_v = (TextView)view.findViewById(R.id.user_chat_user_name);
			 String username_t = cursor.getString(1);
			 // 从 SIP 地址中截取 "<sip:" 与 "@" 之间的用户部分
			 String userflag = "<sip:";
			 // A stored value such as "<sip:1001@host>" is shown as "1001". A name without "<sip:"
			 // is shown unchanged.
			 int userstart = username_t.indexOf(userflag,0);
			 if(userstart>=0)
			 {
				 int userend = username_t.indexOf("@",userstart);
				 userstart = userstart + userflag.length();
				 username_t = username_t.substring(userstart,userend);
			 }
			 username_v.setText(username_t);
			 String isgroup_s = "";
			 
			 // display USER_CHAT_LAST_MESSAGE
			 TextView last_message_v = (TextView)view.findViewById(R.id.user_chat_last_message);
			 last_message_v.setText(cursor.getString(4));
			 // display USER_CHAT_UNREAD_ACCOUNT
			 unread_account_t = (TextView)view.findViewById(R.id.user_chat_unread_account);
			 // The unread badge is hidden for null or non-positive counts. A count of "3" shows
			 // the badge with the text 3.
			 String unreadmsgacc = cursor.getString(17);
			 if(unreadmsgacc==null||Integer.parseInt(unreadmsgacc)<=0)
			 {
				 unread_account_t.setVisibility(View.GONE);
			 }
			 else
			 {
				 unread_account_t.setVisibility(View.VISIBLE);
				 unread_account_t.setText(unreadmsgacc);
			 }
			 
			 // display USER_CHAT_MESSAGE_DATE
			 TextView message_date_v = (TextView)view.findViewById(R.id.user_chat_message_date);
			 String showtime = cursor.getString(3);
			 // A time that parses is reformatted with formatter_show. Anything else is shown as
			 // stored.
			 Date test = strToDateLong(showtime);
			 if ( test != null ) 
			 {
				 DateUtils.formatDateRange(xmpp_client.this, test.getTime(), test.getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_12HOUR);
	            showtime = formatter_show.format(test);
			 }
			 message_date_v.setText(showtime);
	        // display USER_ICON
			ImageView user_icon_v = (ImageView)view.findViewById(R.id.user_chat_icon);
	        // A row with an icon blob uses it, and a group row then tries to replace it with the
	        // group's own icon (column 4 of the group info found by the displayed name). The group
	        // lookup sits inside this branch, so a group row without a blob gets the default
	        // contact icon.
	        byte [] user_icon_t = cursor.getBlob(16);
	        if(user_icon_t!=null)
	        {
	        	Bitmap bitmap = BitmapFactory.decodeByteArray(user_icon_t, 0, user_icon_t.length);
	        	user_icon_v.setBackgroundDrawable(new BitmapDrawable(bitmap));
	        	
	        	isgroup_s = cursor.getString(18);
	        	if(isgroup_s==null)
	        	{
	        		isgroup_s = "0";
	        	}
	        	
	        	if(isgroup_s.equalsIgnoreCase("1"))
	        	{
	        		Cursor c = database.GetGroupInfoBygroupname(username_t);
	        		if(c!=null)
	        		{
	        			if(c.getCount()>0)
	        			{
	        				c.moveToFirst();
	        				user_icon_t = c.getBlob(4);
	        				if(user_icon_t!=null)
	        				{
	        					bitmap = BitmapFactory.decodeByteArray(user_icon_t, 0, user_icon_t.length);
	        					user_icon_v.setBackgroundDrawable(new BitmapDrawable(bitmap));
	        				}
	        			}
	        			// bindView runs for each visible row, so each group-info cursor is closed
	        			// here.
	        			c.close();
	        		}
	        	}
	        }
	        else
	        {
	        	Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.all_contact_icon);
	        	user_icon_v.setBackgroundDrawable(new BitmapDrawable(bitmap));
	        }
	        Log.d(THIS_FILE, "bindView  :" + username_t );
	}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LinearLayout xmppclient_item_view = null;
			
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li;
			li = (LayoutInflater)context.getSystemService(inflater);
			// Inflated with a null parent. bindView does all the filling.
			xmppclient_item_view = (LinearLayout) li.inflate(R.layout.xmpp_chat_item, null);

			Log.d(THIS_FILE, "newView  :" + cursor );
            return xmppclient_item_view;
			}

		}

	/**
	 * Builds a fixed sample incoming chat record: the raw contact_ico bytes as thumbnail,
	 * direction "I", one unread message and a short text. The icon is read in a single read into a
	 * buffer sized by available().
	 */
	public ContentValues ChatValuesForChatHistory(Context context) {
			ContentValues values = new ContentValues();  
			    
			values.clear();
			InputStream inputStreamG = getResources().openRawResource(R.drawable.contact_ico);
			try {
				byte[] img = new byte[inputStreamG.available()];
				inputStreamG.read(img);
				values.put(chathistory.THUMBNAILJPG, img);
				inputStreamG.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			values.put(chathistory.INOUT, "I");
			values.put(chathistory.SENDERNAME, "85200000000");
			values.put(chathistory.UNREADMSGACC, "1");
			values.put(chathistory.MESSAGETEXT, "demo test chat");
			values.put(chathistory.DATETIME, "2009-12-23T14:25");

			return values;
		}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// The first Back press only shows a hint and starts a 2000 ms window. A second press
        	// inside that window asks the SIP stack to close. The window has its own timestamp,
        	// separate from the button timestamp.
        	if (System.currentTimeMillis() - back_press > 2000)
			{
				back_press = System.currentTimeMillis();
				Toast.makeText(this,
						R.string.press_back_key, Toast.LENGTH_SHORT).show();
		       return true;
			}
			sendBroadcast(new Intent("com.DrateRex.phone.ACTION_CLOSE_SIP_STACK"));
        	return true;
        }
        else
        {
        	// Every key other than Back gets the default Activity handling.
        	return super.onKeyDown(keyCode, event);
        }
    }
    
	
	public void onBackPressed() {
		// When hosted in SipHome, the Back press is handed to it and its service intent is
		// stopped. The static reference is then cleared, so a later pass does not stop it again.
		// Standing alone, the activity just finishes.
		if(contextToBindTo!=null && contextToBindTo instanceof SipHome)
		{
			((SipHome)contextToBindTo).onBackPressed();
			if(SipHome.serviceIntent!=null)
			{stopService(SipHome.serviceIntent);}
			SipHome.serviceIntent = null;
		}
		else
		{
			this.finish();
		}
		
	}
	/**
     * To show the Dialog.
     */
	
    private void showCustomMessage(String pTitle, final Context content) {
    	// Builds a translucent confirmation dialog with resource strings. Cancel dismisses it, and
    	// OK broadcasts the SIP stack close action without dismissing.
    	final Dialog lDialog = new Dialog(content, android.R.style.Theme_Translucent_NoTitleBar); 
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    lDialog.setContentView(R.layout.r_okcanceldialogview);
	    
		String alert_msg = content.getResources().getString(R.string.Alert_string);
		String ok_btn = content.getResources().getString(R.string.ok_btn);
		String cancel_btn = content.getResources().getString(R.string.cancel_btn);
		String exit_msg = content.getResources().getString(R.string.exit_string);
	    
		TextView dialogtitle = (TextView)lDialog.findViewById(R.id.dialog_title);
	    dialogtitle.setText(alert_msg);
	
	    TextView dialogmessage = (TextView)lDialog.findViewById(R.id.dialog_message);
	    dialogmessage.setText(exit_msg);
		
	    Button btn_ok = (Button)lDialog.findViewById(R.id.ok);
	    btn_ok.setText(ok_btn);
	
	    Button btn_cancel = (Button)lDialog.findViewById(R.id.cancel);
	    btn_cancel.setText(cancel_btn);
	
	    btn_cancel.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v){
	    		lDialog.dismiss();
	    	}
	    });
	
	    btn_ok.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v){
	    		Intent intent = new Intent("com.DrateRex.phone.ACTION_CLOSE_SIP_STACK");
		    	sendBroadcast(intent);
		    	Log.e(THIS_FILE,"setOnClickListener ACTION_CLOSE_SIP_STACK close ");
	    	}
	    });
	    lDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);		
		// Only the group-creation screen started with request code 100, returning result code 20,
		// is handled. The work continues only with a logged-in user, extras, a non-zero account
		// and non-empty group name, numbers and names.
		if(requestCode==100&& resultCode==20)
		{
			String pres_name = this.getResources().getString(R.string.pres_share_name);
			if(pres_name==null)
			{
				pres_name = "comnet_pres_share";
			}
	    	SharedPreferences savedcenumber = this.getSharedPreferences(pres_name,
	        		Context.MODE_PRIVATE);
	    	String getchatlocaluser = savedcenumber.getString("username", "none");
	    	if(getchatlocaluser.equalsIgnoreCase("none"))
	    	{
	    		return;
	    	}
			Bundle bundle = data.getExtras();    
			if(bundle==null)
			{
				return;
			}
			
			String groupname = bundle.getString("groupname");
			String usernumber = bundle.getString("usernumber");
			String username = bundle.getString("username");
			String thumbnailurl = bundle.getString("thumbnailurl");
			int account = bundle.getInt("account",0);
			
			Log.d(THIS_FILE, "usernumber:" + usernumber);
			Log.d(THIS_FILE, "username:" + username);
			Log.d(THIS_FILE, "account:" + account);
			Log.d(groupname, "account:" + groupname);
			if (account == 0||groupname == null || groupname.length()==0||usernumber == null||usernumber.length()==0||username ==null||username.length()==0) {
				return;
			}
			ContentValues groupvalues = DB_DATA_OP.ValuesForGroupInfo(groupname, username, usernumber);
			if (groupvalues != null) 
			{
				if(database!=null&&database.isOpen())
				{
					database.InsertGroupInfo(groupvalues);
				}
			}
			String content = this.getResources().getString(R.string.send_group_msg) + groupname; 	 
			// Numbers are comma-separated and names semicolon-separated. The loop below pairs them
			// up to the shorter of the two lengths.
			String [] usernumber_t = usernumber.split(",");
			String [] username_t = username.split(";");
			for(int i = 0;i<usernumber_t.length&&i<username_t.length;++i)
			{
				Log.d(THIS_FILE, "usernumber:" + usernumber_t[i] + " username:" + username_t[i]);
				HashMap<String,String> headers = new HashMap<String,String>();
					String groupinfo1 = null;
					// Example with usernumber "1001,1002,": a local user "1003" is not found, so
					// groupinfo becomes "name[g]member[1001,1002,1003]". A local user "1001"
					// matches ",1001,", so the list is kept as "member[1001,1002,]".
					if((","+usernumber).indexOf(","+getchatlocaluser+",")<0)//当自己创群的时候应该自动加入
					{
					String groupinfo2 = "member["+usernumber +getchatlocaluser + "]";
					groupinfo1 = "name[" + groupname + "]"+groupinfo2;
					}
					else
					{
						groupinfo1 = "name[" + groupname + "]member["+usernumber +"]";
					}	   
						
					headers.put("subject", "10");
					headers.put("groupname", groupname);
					headers.put("groupinfo", groupinfo1);
					if(thumbnailurl!=null&&thumbnailurl.length()>0)
					{
						headers.put("thumbnailurl",thumbnailurl);
					}
			}
			final String content_t = content;
			final String groupname_t = groupname;
			// Records the new group as an outgoing session row, with the send_group_msg text
			// followed by the group name, the default group1 bitmap and the local user as sender.
			SaveMsgGroupToDb(content_t,null,null, groupname_t, BitmapFactory.decodeResource(getResources(), R.drawable.group1),getchatlocaluser);
			// The member count is the number of comma-split parts. String.split drops trailing
			// empty strings, so "1001,1002," counts 2.
			database.updategroupmembernumber(null, usernumber_t.length);
			// A "usericon" bitmap in the result replaces the group's stored icon.
			Bitmap group_icon = bundle.getParcelable("usericon");
			if(group_icon!=null)
			{
				database.updateGroupIcon(groupname, group_icon);
			}
			if(xmppclient_inst!=null)
			{
				// onActivityResult runs before onResume, whose requery loads the new row. This
				// call only redraws the list.
				xmppclient_inst.notifyDataSetChanged();
			}
			
			
		}
	}

	/**
	 * Fills an Xmpp_MsgBody as an outgoing group message stamped with the current time in the
	 * xmpp_chat_datetime_format pattern. It marks the message as group "1" with zero unread,
	 * converts it to ContentValues through DB_DATA_OP and inserts it into the chat history.
	 * Returns 0 in every case.
	 */
	public int SaveMsgGroupToDb(String SendMsg, String msgid,Bitmap thumbnailjpg,String sendername,
			Bitmap phoneicon,String msgfrom) {
					Log.d(THIS_FILE, "SaveMsgToDb SendMsg:" + SendMsg);
					Xmpp_MsgBody msgb = new Xmpp_MsgBody();
				
					String datatime_format = this.getResources().getString(R.string.xmpp_chat_datetime_format);
					//outgoing information
					msgb.FillBody(sendername, "O", TimeRender.getDate(datatime_format),
							SendMsg,"0",
							null,"B",msgid,
							null,null,null,thumbnailjpg,null,null,null,phoneicon);
					
					msgb.setUnreadmsgacc("0");
					msgb.setIsgroup("1");
					msgb.setMsgfrom(msgfrom);
					msgb.setSendnumber(sendername);
					ContentValues values = DB_DATA_OP.ChatValuesForChatSessiomHistory(this,SendMsg , 
							sendername, "O", phoneicon, 
							TimeRender.getDate(datatime_format), msgb,
							"OUTGOING");

					if (values != null) {
						database.insertchathistory(values);
					}
					return 0;
				}
	public void showPopup(View view)
	{
	}
         
	/**
     * 删除聊天记录的对话框
     */
    public class CallSessionDel extends Dialog {
    	private Button btn_vsc_del_one = null;
    	private Button btn_vsc_del_all = null;
    	private Button btn_vsc_cancel = null;
    	/**
    	 * Display name, number and group flag are passed in from the long-pressed row and select
    	 * what the delete buttons remove.
    	 */
    	private String Sendname = "";
    	private String sendnumber = "";
            public String isgroup = "";
    	public CallSessionDel (Context context,String Sendname,String isgroup,String sendnumber){
    		super(context);
    		this.Sendname = Sendname;
            this.isgroup = isgroup;
            this.sendnumber = sendnumber;
    	}    
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A window feature must be requested before setContentView, so this order is required.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            
            setContentView(R.layout.callsessiondel);
            
        	btn_vsc_del_one = (Button) findViewById(R.id.callsessiondelone);
        	btn_vsc_del_all = (Button) findViewById(R.id.callsessiondelall);
        	btn_vsc_cancel = (Button) findViewById(R.id.callsessiondelcancel);
        	
        	btn_vsc_del_one.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {	
				if (System.currentTimeMillis() - frist_press < 800){
			    	return;
			    }
			    frist_press = System.currentTimeMillis();
				if(database!=null&&database.isOpen())
				{
					if(xmppclient_inst!=null)
					{
						// For a group, the member list (column 3 of its group info) is read before
						// DelGroupInfoBygroupname removes that info.
						if(isgroup.equalsIgnoreCase("1")==true)
		    			{
		    				String membername = "";
		    				Cursor c = database.GetGroupInfoBygroupname(Sendname);
		    				if(c!=null)
		    				{
		    					if(c.getCount()>0)
		    					{
		    						c.moveToFirst();
		    						membername = c.getString(3);
		    					}
		    					c.close();
		    				}
		    				xmpp_client.this.getResources().getString(R.string.delete_group_msg);
		    				String [] usernumber_t = membername.split(",");
		    				for(int i = 0;i<usernumber_t.length;++i)
		    				{
		    					Log.d(THIS_FILE, "usernumber:" + usernumber_t[i]);
		    					HashMap<String,String> headers = new HashMap<String,String>();
		    						String groupinfo1 = "name[" + Sendname + "]"+"memberdel["+getchatlocaluser + "]";
		    							headers.put("subject", "11");
		    							headers.put("groupname", Sendname);
		    							headers.put("groupinfo", groupinfo1);
		    				}
		    				database.DelGroupInfoBygroupname(Sendname);
		    			}
						// History is deleted both by name and by number, so rows stored under
						// either key are removed. The broadcast then reaches this activity's own
						// receiver, which requeries the list.
						synchronized (xmppclient_inst) {
							//sendername
							database.deleteOneUserhistory(Sendname);
							//sendnumber
							database.deleteOneUserhistorybynumber(sendnumber);
							
							Intent i = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_C_T_C_MESSAGE");
							i.putExtra("notify", "notify-change");		
							xmpp_client.this.sendBroadcast(i);
						}
					}
				}
				dismiss();
			}
		});
			btn_vsc_del_all.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v) {
					if (System.currentTimeMillis() - frist_press < 800){
				    	return;
				    }
				    frist_press = System.currentTimeMillis();
					if(database!=null&&database.isOpen())
					{
						if(xmppclient_inst!=null)
						{
						// Deletes every session and requeries directly. The adapter observes its
						// cursor, so the requery alone refreshes the list.
						synchronized (xmppclient_inst) {
							if(database!=null&&database.isOpen())
							{
								database.deleteAllchathistorys();
							}
							
							xmppclient_inst.getCursor().requery();
							}
						}
					}
					dismiss();
				}
			});
			btn_vsc_cancel.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v) {
					dismiss();
				}
			});
        }
    }
    	/**
    	 * Refreshes the list on every broadcast of the chat action, whether sent by this
    	 * activity's delete or by other code. No extras are read. Nothing happens while the
    	 * database is closed or before the adapter exists.
    	 */
    	private BroadcastReceiver xmpp_client_Receiver = new BroadcastReceiver()
    	{

            @Override
            public void onReceive(Context context, Intent intent)
            {
            	synchronized (this) {
            		if(database!=null&&database.isOpen()&&xmppclient_inst!=null)
        			{
            			synchronized (xmppclient_inst) {
            				Log.d(THIS_FILE, " xmpp_client_Receiver notifyDataSetChanged");
        	        		xmppclient_inst.getCursor().requery();
        	        		xmppclient_inst.notifyDataSetChanged();
        	        	}
            		}
            	}
            	Log.d(THIS_FILE, " xmpp_client_Receiver ");		
            }
    	
    		
        };
}
