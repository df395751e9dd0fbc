package com.DrateRex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import com.DrateRex.R;
import com.DrateRex.api.ISipService;
import com.DrateRex.utils.Log;
import com.DrateRex.widgets.Dialpad;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Dialer extends Activity 
implements View.OnClickListener, View.OnLongClickListener, Dialpad.OnDialKeyListener, TextWatcher, Dialpad.OnDialTouchListener {


	/** View of the "digits" section next to the dialpad */
	private EditText digits;

	private DateFormat formatter_show=new SimpleDateFormat("dd/MM/yy hh:mm a");
	private ISipService service;
	/**
	 * Time of the last accepted call-log click. It starts at 0, so the first click always passes.
	 */
	private long frist_press;

	// Drawables for the different call types shown in the call history list
	private Drawable drawableIncoming;
	private Drawable drawableOutgoing;
	private Drawable drawableOutgoingConnect;
	private Drawable drawableMissed;

	public class Call_Process_Dialog extends Dialog implements android.view.View.OnClickListener
	{
		public String name="";
		public String number="";

		public TextView call_process_username=null;
		public EditText call_process_usernumber=null;

		public Call_Process_Dialog(Context context) {
			super(context);
		}

		public Call_Process_Dialog(Context context,String _name,String _number) {
			super(context);
			Log.d("Dialer"," number:--"+_number+" name:"+_name);
			number=_number;
			name=_name;
			// With no number the name is used as the number, so name may then hold digits.
			if(number==null||number.length()==0){
				number=name;
			}
		}
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			SetShowRecentlyUi(0);
			HaveExistInDB(number);
			setContentView(R.layout.call_process_options);
			if(SipHome.support_hihi==1) {
				// This replaces the layout set above. Both calls come before findViewById, so the
				// ids resolve against the layout in use.
				setContentView(R.layout.call_process_hihi);
			}

			// Size the dialog relative to the screen
			WindowManager.LayoutParams params = this.getWindow().getAttributes();
			params.height=Dialer.this.getWindowManager().getDefaultDisplay().getHeight()  ;
			params.width = Dialer.this.getWindowManager().getDefaultDisplay().getWidth();
			// The dialog takes 67% of the display height and 90% of its width. A 1080x1920 display
			// gives 972x1286 (1920*0.67=1286.4, truncated).
			params.height=(int) (params.height*0.67);
			params.width=(int) (params.width*0.9);
			Log.d("Dialer"," height:--"+params.height+" width:"+params.width);
			this.getWindow().setAttributes(params);
			this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

			call_process_username=(TextView)this.findViewById(R.id.call_process_username);
			call_process_usernumber=(EditText)this.findViewById(R.id.call_process_usernumber);
			call_process_username.setText(name);
			// The number is shown with a leading "+". The paid call sends this field's text,
			// including the "+" and any edits. Free and mobile calls send the stored number.
			call_process_usernumber.setText("+"+number);

			ImageButton call_process_free_call=(ImageButton)this.findViewById(R.id.call_process_free_call);
			call_process_free_call.setOnClickListener(this);
			ImageButton call_process_paid_call=(ImageButton)this.findViewById(R.id.call_process_paid_call);
			call_process_paid_call.setOnClickListener(this);
			ImageButton call_process_mobile_call=(ImageButton)this.findViewById(R.id.call_process_mobile_call);
			call_process_mobile_call.setOnClickListener(this);
			ImageButton call_process_chat=(ImageButton)this.findViewById(R.id.call_process_chat);
			call_process_chat.setOnClickListener( this);
			ImageButton call_process_call_back=(ImageButton)this.findViewById(R.id.call_process_call_back);
			call_process_call_back.setOnClickListener(this);
			ImageButton call_process_cancel=(ImageButton)this.findViewById(R.id.call_process_cancel);
			call_process_cancel.setOnClickListener( this);
			// These checks only disable. A button turned off by an earlier check stays off even
			// when a later condition holds.
			if(HaveExistInDB(number)==false){
				call_process_free_call.setEnabled(false);
				call_process_chat.setEnabled(false);
			}
			if(GetPhoneBook.chat_connect==false){
				call_process_chat.setImageResource(R.drawable.chatdisable);
				call_process_chat.setEnabled(false);
			}

			if(GetPhoneBook.sip_connect==false){
				call_process_paid_call.setImageResource(R.drawable.calldisable);
				call_process_free_call.setImageResource(R.drawable.userdisable);
				call_process_free_call.setEnabled(false);
				call_process_paid_call.setEnabled(false);
			}
		}
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.call_process_free_call:
			{
				Intent intent = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_MAKE_CALL");
				intent.putExtra("number", number);
				// The calltype values sent with this action are "1" free, "2" paid and "3" mobile.
				intent.putExtra("calltype", "1");
				Dialer.this.sendBroadcast(intent);
				this.dismiss();
			}
			break;
			case R.id.call_process_paid_call:
			{
				Intent intent = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_MAKE_CALL");
				intent.putExtra("number", call_process_usernumber.getText().toString());
				intent.putExtra("calltype", "2");
				Dialer.this.sendBroadcast(intent);
				Log.d("Dialer"," number:--"+number+" name:"+name);
				this.dismiss();
			}
			break;
			case R.id.call_process_mobile_call:
			{
				Intent intent = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_MAKE_CALL");
				intent.putExtra("number", number);
				intent.putExtra("calltype", "3");
				Dialer.this.sendBroadcast(intent);
				this.dismiss();
			}
			break;
			case R.id.call_process_chat:
			{

				Bundle data = new Bundle();
				data.putString("sendname", name);
				data.putString("usernumber", number);
				this.dismiss();
			}
			break;
			case R.id.call_process_call_back:
			{
				Intent intent=new Intent(Dialer.this,callback.class);
				Bundle data = new Bundle();
				data.putString("callback", "true");
				String PRES_SHARE_NAME  = Dialer.this.getResources().getString(R.string.pres_share_name);
				if (PRES_SHARE_NAME == null) 
				{
					PRES_SHARE_NAME = "comnet_pres_share";
				}
				// Mode 0 is a private preference file. Without a saved username, "calling" is sent
				// as "none".
				SharedPreferences mPrefs = Dialer.this.getSharedPreferences(PRES_SHARE_NAME, 0);
				data.putString("calling", mPrefs.getString("username", "none"));
				data.putString("called", number);
				intent.putExtras(data);
				Dialer.this.startActivity(intent);
				this.dismiss();
			}
			break;
			case R.id.call_process_cancel:
				this.dismiss();
				break;
			default:
				this.dismiss();
				break;
			}
		}
	};
 
	/**
	 * Offers paid (prefix "0002"), free (prefix "0001"), call back and cancel for the number in
	 * digits.
	 */
	public class CallTypeDialog extends Dialog {
		private Button btn_vsc_charge_call=null;
		private Button btn_vsc_free_call=null;
		private Button btn_vsc_call_back=null;
		public CallTypeDialog(Context context) {
			super(context);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.calltypeselect);                

			btn_vsc_charge_call=(Button)this.findViewById(R.id.calltypecharechall);
			btn_vsc_charge_call.setText(Dialer.this.getResources().getString(R.string.company_icon1)  +Dialer.this.getResources().getString(R.string.paidcall_call));
			btn_vsc_charge_call.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Strip any call type prefix that is already present
					String accountNumber = digits.getText().toString();
					// Prefixes are stripped in this order, each only at the start, so
					// "00020001123" loses "0002" and then "0001" and ends as "123". The chosen
					// prefix is then added again, so pressing the button twice does not stack
					// prefixes.
					if((accountNumber.indexOf("0002")==0))
						accountNumber = accountNumber.substring(accountNumber.indexOf("0002")+4);
					if((accountNumber.indexOf("0001")==0))
						accountNumber = accountNumber.substring(accountNumber.indexOf("0001")+4);
					if((accountNumber.indexOf("000-2")==0))
						accountNumber = accountNumber.substring(accountNumber.indexOf("000-2")+5);
					if((accountNumber.indexOf("000-1")==0))
						accountNumber = accountNumber.substring(accountNumber.indexOf("000-1")+5);

					String PRES_SHARE_NAME  = Dialer.this.getResources().getString(R.string.pres_share_name);

					if (PRES_SHARE_NAME == null) 
					{
						PRES_SHARE_NAME = "comnet_pres_share";
					}
					SharedPreferences mPrefs =Dialer.this.getSharedPreferences(PRES_SHARE_NAME, 0);
					String countrycode=mPrefs.getString("countrycode", "none").trim();
					accountNumber=accountNumber.replaceAll(" ", "");
					Log.d("Dialer","countrycode  "+countrycode);
					// Spaces are already removed, so this counts digits only. With saved code 852,
					// "21234567" (8 digits) becomes "85221234567". A 9-digit number, or any other
					// country code, passes unchanged.
					if((accountNumber.trim().length()<=8)&&(!countrycode.equals("none"))){
						if(countrycode.equals("852"))
							accountNumber=countrycode+accountNumber;
						if(countrycode.equals("886"))
							accountNumber=countrycode+accountNumber;
					}
					if((accountNumber.trim().length()<=11)&&(!countrycode.equals("none"))){
						if(countrycode.equals("86")){
							// numbers for country code 86 are dialed unchanged
						}
					}


					// The prefixed number stays in digits. A later button press strips it again,
					// and the call log labels the row by this same "0002"/"0001" marker.
					digits.setText("0002" + accountNumber);
					placeCall(0);
					CallTypeDialog.this.dismiss();				
				}
			}
			);


			btn_vsc_free_call =(Button)this.findViewById(R.id.calltypefreecall);
			btn_vsc_free_call.setText(Dialer.this.getResources().getString(R.string.company_icon1)+Dialer.this.getResources().getString(R.string.freecall_call));
			btn_vsc_free_call.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Strip any call type prefix that is already present
					String accountNumber = digits.getText().toString();
					if((accountNumber.indexOf("0002")==0))
						accountNumber = accountNumber.substring(accountNumber.indexOf("0002")+4);
					if((accountNumber.indexOf("0001")==0))
						accountNumber = accountNumber.substring(accountNumber.indexOf("0001")+4);
					if((accountNumber.indexOf("000-2")==0))
						accountNumber = accountNumber.substring(accountNumber.indexOf("000-2")+5);
					if((accountNumber.indexOf("000-1")==0))
						accountNumber = accountNumber.substring(accountNumber.indexOf("000-1")+5);

					String PRES_SHARE_NAME  = Dialer.this.getResources().getString(R.string.pres_share_name);
					if (PRES_SHARE_NAME == null) 
					{
						PRES_SHARE_NAME = "comnet_pres_share";
					}
					SharedPreferences mPrefs =Dialer.this.getSharedPreferences(PRES_SHARE_NAME, 0);
					String countrycode=mPrefs.getString("countrycode", "none").trim();
					Log.d("Dialer","countrycode  "+countrycode);
					accountNumber=accountNumber.replaceAll(" ", "");
					if((accountNumber.length()<=8)&&(!countrycode.equals("none"))){
						if(countrycode.equals("852"))
							accountNumber=countrycode+accountNumber;
						if(countrycode.equals("886"))
							accountNumber=countrycode+accountNumber;
					}
					if((accountNumber.length()<=11)&&(!countrycode.equals("none"))){
						if(countrycode.equals("86")){
							// numbers for country code 86 are dialed unchanged
						}
					}
					digits.setText("0001" + accountNumber);
					placeCall(0);
					CallTypeDialog.this.dismiss();				}
			}
			);


			btn_vsc_call_back=(Button)this.findViewById(R.id.calltypecallback);
			btn_vsc_call_back.setText(Dialer.this.getResources().getString(R.string.company_icon1)+Dialer.this.getResources().getString(R.string.callback_call));

			btn_vsc_call_back.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(Dialer.this, callback.class); 
					Bundle data = new Bundle();
					data.putString("callback", "true");
					String PRES_SHARE_NAME  = Dialer.this.getResources().getString(R.string.pres_share_name);
					if (PRES_SHARE_NAME == null) 
					{
						PRES_SHARE_NAME = "comnet_pres_share";
					}
					SharedPreferences mPrefs = Dialer.this.getSharedPreferences(PRES_SHARE_NAME, 0);
					data.putString("calling", mPrefs.getString("username", "none"));
					// Call back sends the digits text as is, including any "0001"/"0002" prefix.
					data.putString("called", digits.getText().toString());
					i.putExtras(data);
					Dialer.this.startActivity(i);
					CallTypeDialog.this.dismiss();
				}
			}
			);

			// From here on btn_vsc_free_call refers to the cancel button.
			btn_vsc_free_call =(Button)this.findViewById(R.id.calltypecancel);
			btn_vsc_free_call.setText(Dialer.this.getResources().getString(R.string.cancel_call));
			btn_vsc_free_call.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CallTypeDialog.this.dismiss();				}
			}
			);


		}
	}

	/**
	 * Waits for service to be bound before placing the call from digits.
	 */
	public class WaittoMakeCall extends Handler {
		public WaittoMakeCall() {
			super();
		}
		public WaittoMakeCall(Looper L) {
			super(L);
		}
		@Override
		public void handleMessage(Message msg) {
			Log.d("Dialer", "WaittoMakeCall  handleMessage wait server start");
			// Re-posts itself every second with no limit until service is set, then places the
			// call once. The sleep blocks this handler's looper thread for that second.
			if(service ==null){
				// Service not bound yet: retry in a second
				try {
					Thread.sleep(1000);
					Message callmessage = obtainMessage();
					Bundle startBackgroundService = new Bundle();
					startBackgroundService.putInt("start", 1);
					startBackgroundService.putString("getbalhttp", "getbalhttp");
					callmessage.setData(startBackgroundService);
					callmessage.sendToTarget();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			else{
				placeCall(0);
			}
		}
	}

	/**
	 * Binds call log rows. The row views come from the holder that newView stores as the view tag.
	 */
	public class CallLogsCursorAdapter extends ResourceCursorAdapter
	implements View.OnClickListener {
		public CallLogsCursorAdapter(Context context, Cursor cursor) {
			super(context, R.layout.recentlycall_fordialer, cursor);
		}
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			final RecentCallsListItemViews tagView = (RecentCallsListItemViews)view.getTag();
			// Even cursor positions are white and odd ones grey. The colour is set on every bind
			// because views are recycled.
			if ((int)(cursor.getPosition() %2)==0) {
				view.setBackgroundColor(Color.WHITE);
			}
			else{
				view.setBackgroundColor(Color.rgb(208,210,210));
			}
			view.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View view) {
					int _db_index=0;
					String db_index=tagView.db_index.getText().toString().trim();
					if (db_index==null){
						_db_index= -1;
					}
					else{
						// db_index holds the row id written in bindView from column 0. A negative
						// id opens no dialog.
						_db_index=Integer.valueOf(db_index);
					}
					if(_db_index<0){
						return true;
					}
					Dialog CallSessionDelDlg = new CallSessionDel(Dialer.this,_db_index);	
					Window window = CallSessionDelDlg.getWindow();
					int[] l = new int[2];
					view.getLocationInWindow(l);
					// The delete dialog is anchored at the pressed row's top-left position in the
					// window.
					window.setGravity(Gravity.TOP | Gravity.LEFT);
					WindowManager.LayoutParams localLayoutParams = window.getAttributes();
					Log.d("Dialer", "setOnItemLongClickListener x:"+l[0]+" Y:"+l[1]);
					localLayoutParams.x = l[0];
					localLayoutParams.y = l[1];
					window.setAttributes(localLayoutParams);
					CallSessionDelDlg.show();

					return true;
				}
			}
					);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final RecentCallsListItemViews tagView = (RecentCallsListItemViews)v.getTag();
					if(tagView==null){
						return;
					}
					String username = tagView.line1View.getText().toString().trim();
					String Outcallnum=tagView.numberView.getText().toString().trim();
					Log.d("Dialer","OnClickListener :username:"+  username+ " Outcallnum:"+Outcallnum);
					// Ignore repeated clicks within 800 ms
					if(System.currentTimeMillis()-frist_press<800){	
						return;
					}
					frist_press=System.currentTimeMillis();
					make_call(Outcallnum);
				}
			});

			// Column 8 is the call type: 1 incoming, 2 outgoing, 3 missed. Any other value changes
			// neither the icon nor the text colours.
			final int type = cursor.getInt(8) ;
			tagView.show_details.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String username = tagView.line1View.getText().toString().trim();
					String Outcallnum=tagView.numberView.getText().toString().trim();
					String datetime=tagView.dateView.getText().toString().trim();
					String call_dution=tagView.call_dution.getText().toString().trim();
					// The details screen receives the texts as displayed in the row, not the raw
					// cursor values.
					Intent    intent=new Intent(Dialer.this,briefint.class);
					intent.putExtra("username", username);
					intent.putExtra("Outcallnum", Outcallnum);
					intent.putExtra("datetime", datetime);
					intent.putExtra("call_dution", call_dution);
					// Only type 2 is labelled outgoing. Every other type, missed included, is
					// labelled incoming.
					if(type==2)
						intent.putExtra("calltype", getResources().getString(R.string.calltype_Ougoing));
					else
						intent.putExtra("calltype", getResources().getString(R.string.calltype_incoming));

					startActivity(intent);
					Log.d("Dialer"," True onClick..."+ v);

				}
			});


			// Cursor columns used here: 0 row id, 1 cached name, 4 duration in seconds, 5 date in
			// milliseconds, 7 remote contact.
			String plain_number = cursor.getString(7);

			String cachedName = cursor.getString(1);
			Log.d("Dialer", "number  " +plain_number);
			Log.d("Dialer", "cachedName  " +cachedName);
			if(plain_number==null)
				plain_number="";
			Log.d("Dialer", "remoteContact  " +plain_number);

			tagView.call_type_txt .setClickable(false);
			// The marker after "sip:" sets the label: "<sip:000212345@host>" shows "Paid", and
			// "sip:0001" shows "Free". Both markers are then removed, so the number shown is
			// "12345".
			if(plain_number.indexOf("sip:0002")>=0)
			{
				tagView.call_type_txt.setVisibility(View.VISIBLE);
				tagView.call_type_txt .setText("Paid");		
			}
			else if(plain_number.indexOf("sip:0001")>=0)
			{
				tagView.call_type_txt.setVisibility(View.VISIBLE);
				tagView.call_type_txt .setText("Free");	
			}else
			{
				tagView.call_type_txt .setText("call");  
				tagView.call_type_txt.setVisibility(View.INVISIBLE);
			}
			plain_number=plain_number.replaceAll("sip:0002","sip:");
			plain_number=plain_number.replaceAll("sip:0001","sip:");


			// Take the user part between "<sip:" and "@"
			String PhoneNumbaer;
			int locationOfAt= plain_number.indexOf("<sip:", 0);
			if (locationOfAt>=0){
				// Takes the user part between "<sip:" and the first "@" after it, e.g. "\"x\"
				// <sip:12345@host>" gives "12345". Text without "<sip:" is kept whole.
				PhoneNumbaer= plain_number.substring(locationOfAt+5, plain_number.indexOf("@", locationOfAt));
			}
			else{
				PhoneNumbaer=plain_number;
			}
			PhoneNumbaer=PhoneNumbaer==null?"":PhoneNumbaer;
			// Plus signs are dropped so the number matches stored phonebook numbers, e.g.
			// "+85212345678" becomes "85212345678".
			PhoneNumbaer=PhoneNumbaer.replaceAll("\\+","");
			if (TextUtils.isEmpty(cachedName)) 
			{
				// Group 1 is an optional quoted display name and group 2 is the user part of a sip
				// or sips URI. The user part wins when both are present.
				Pattern p = Pattern.compile("^(?:\")?([^<\"]*)(?:\")?[ ]*(?:<)?sip(?:s)?:([^@]*)@[^>]*(?:>)?");
				Matcher m = p.matcher(plain_number);
				if (m.matches()) {
					// we parsed a complete sip uri so get username
					if (!TextUtils.isEmpty(m.group(2))) {
						cachedName= m.group(2);
					} else  if (!TextUtils.isEmpty(m.group(1))) {
						// in fact, it was a phone number, so get it
						cachedName= m.group(1);
					}
					else{
						cachedName =plain_number;	
					}
				} else { // not a sip uri so one cannot parse anything
					cachedName= plain_number;
				}
				
			}
			Log.d("Dialer","phoneNumber  "+PhoneNumbaer+" remoteContact:"+cachedName);
			// A name that is empty or just repeats the number is replaced by the phonebook name. A
			// null lookup falls back to the number.
			if((cachedName==null||cachedName.length()==0)||(cachedName.equalsIgnoreCase(PhoneNumbaer))){
				cachedName=GetPhoneBook.GetuernameBynumber(PhoneNumbaer);
			}
			if(cachedName==null)
				cachedName=PhoneNumbaer;
			Log.d("Dialer","phoneNumber2  "+PhoneNumbaer+" remoteContact2:"+cachedName);
			tagView.line1View.setText(cachedName);
			// The second line is blanked when it would only repeat the first line.
			if(!PhoneNumbaer.equalsIgnoreCase(cachedName)){
				tagView.numberView.setText(PhoneNumbaer);
			}
			else{
				tagView.numberView.setText("");
			}
			long date = cursor.getLong(5);
			long dution = cursor.getLong(4);
			int index = cursor.getInt(0);
			tagView.db_index.setText(""+index);
			if((dution>0)&&SipHome.support_hihi==0){
				// Shown as mm:ss. 125 s gives "02:05". Minutes are not capped at 59, so 3725 s
				// gives "62:05". Zero duration, or support_hihi other than 0, hides the field.
				long sec = (dution % 60l) ;
				long min =  (dution / 60) ;
				String secString = sec+"";
				String minString = min+"";
				if(sec ==0)
				{
					secString ="00";
				}
				else if(sec <10){
					secString ="0"+secString;
				}
				if(min ==0){
					minString="00";
				}
				else if(min<10){
					minString ="0"+minString;
				}
				tagView.call_dution.setVisibility(View.VISIBLE);
				tagView.call_dution.setText(minString+":"+secString);
			}
			else{
				tagView.call_dution.setVisibility(View.INVISIBLE);
			}
			DateUtils.formatDateRange(Dialer.this, date, date, 81);
			Date d=new Date(date);
			String dateTime=formatter_show.format(d);
			tagView.dateView.setText(dateTime);
			// Set the icon

			switch (type) {
			case 1:
			{
				tagView.line1View.setTextColor(Color.BLACK);
				tagView.numberView.setTextColor(Color.BLACK);
				tagView.dateView.setTextColor(Color.BLACK);
				tagView.iconView.setImageDrawable(drawableIncoming);
			}

			break;

			case 2:
			{
				tagView.line1View.setTextColor(Color.BLACK);
				tagView.numberView.setTextColor(Color.BLACK);
				tagView.dateView.setTextColor(Color.BLACK);

				// The call connected and lasted some positive length of time.
				if(dution>0){
					tagView.iconView.setImageDrawable(drawableOutgoingConnect);
				}else{
					// The call was never connected and the length is therefore 0.
					tagView.iconView.setImageDrawable(drawableOutgoing);

				}
			}
			break;

			case 3:
				tagView.line1View.setTextColor(Color.RED);
				tagView.numberView.setTextColor(Color.RED);
				tagView.dateView.setTextColor(Color.RED);
				tagView.iconView.setImageDrawable(drawableMissed);
				break;
			}

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = super.newView(context, cursor, parent);

			RecentCallsListItemViews views = new RecentCallsListItemViews();
			views.user_icon = (ImageView) view.findViewById(R.id.user_icon);
			views.line1View = (TextView) view.findViewById(R.id.line1);
			views.numberView = (TextView) view.findViewById(R.id.number);
			views.dateView = (TextView) view.findViewById(R.id.date);
			views.iconView = (ImageView) view.findViewById(R.id.call_type_icon);
			views.call_type_txt= (Button) view.findViewById(R.id.call_type_txt);
			views.call_dution= (TextView) view.findViewById(R.id.call_dution);
			views.show_details= (ImageButton ) view.findViewById(R.id.show_details);
			views.db_index= (TextView  ) view.findViewById(R.id.db_index);
			// bindView casts this tag back, so every row view must be created here.
			view.setTag(views);
			return view;
		}

		/**
		 * Expects a String tag of the form "...<sip:user@host>". It opens a new Dialer with that
		 * user part as "usernumber" and "CallFromPhoneBook" set to "yes".
		 */
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			intent.setClass(Dialer.this, Dialer.class); 
			Bundle data = new Bundle();
			String username = ((String)view.getTag());
			int locationOfAt = username.indexOf("<sip:", 0);
			if (locationOfAt>=0){
				int locationOfEnd=username.indexOf("@", locationOfAt);
				username= username.substring(locationOfAt+5,locationOfEnd);
			}
			data.putString("CallFromPhoneBook", "yes");
			data.putString("usernumber", username);
			intent.putExtras(data);
			Dialer.this.startActivity(intent);
		}
	}


	/**
	 * ViewHolder class for an item in the call history list.
	 */
	public static final class RecentCallsListItemViews {
		/** Top line of text */
		public TextView line1View;
		/** Lower line of text */
		public TextView numberView;
		/** Call type button */
		public Button call_type_txt;
		/** Call duration */
		public TextView call_dution;
		/**
		 * Opens the call details screen for this row.
		 */
		public ImageButton show_details;
		/** Call type icon */
		public ImageView iconView;
		/** Date when the call occurred */
		public TextView dateView;
		/** user_icon */
		public ImageView user_icon;

		/**
		 * Holds the call log row id as text. It is written in bindView and read on long click.
		 */
		public TextView db_index;
	}
}
