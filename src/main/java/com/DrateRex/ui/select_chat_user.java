/*
 * Lists contacts from the local database whose numbers resolve to a phonebook name, grouped under
 * letter header rows, and lets the user filter them and open a call menu for one.
 * get_vsc_phone_book_for_chat fills listItem_vsc_chatuser once in onCreate. ChatUserSimpleAdapter
 * draws that same list, and the first onResume copies it into g_listItem_back_chatuser as the
 * unfiltered snapshot. Each change in the search box rebuilds the shown list from that snapshot,
 * so filtering never reads the database again. Tapping a row opens Call_Process_Dialog, whose
 * buttons broadcast a make-call request, start the callback screen or just close.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.DrateRex.R;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class select_chat_user extends Activity {

	//chat call dialog
    public   class Chat_Call_Dialog extends Dialog implements android.view.View.OnClickListener{

  	    /**
  	     * Menu dialog with cancel, free call, paid call and chat buttons for one contact. With the
  	     * one-argument constructor, name and number stay empty strings, and onClick sends whatever
  	     * number holds.
  	     */
  	    public Context context=null;
  	    public String name="";
  	    public String number="";
  	    public Chat_Call_Dialog(Context mcontext)
  	    {
  		super(mcontext);
  		this.context=mcontext;
  	    }
  	    public Chat_Call_Dialog(Context mcontext,String mname,String mnumber)
  	    {
  		super(mcontext);
  		this.context=mcontext;
  		this.number=mnumber;
  		this.name=mname;
  	    }

        @Override 
        public void onCreate(Bundle savedInstanceState) 
        { 
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.chat_call_options);
            Button cancel=(Button)findViewById(R.id.chat_call_cancel);
            cancel.setOnClickListener(this);
            
            Button free_call=(Button)findViewById(R.id.chat_call_free);
            free_call.setOnClickListener(this);
            
            Button choice_call=(Button)findViewById(R.id.chat_call_chare);
            choice_call.setOnClickListener(this);
            
            Button chat=(Button)findViewById(R.id.chat_call_chat);
            chat.setOnClickListener(this);
            
        } 

        /**
         * Free call (calltype "1") broadcasts and also closes the whole activity, while paid call
         * (calltype "2") only closes the dialog. Both send the same action string with the number
         * exactly as it was given.
         */
        @Override
        public void onClick(View v) {
  	    switch(v.getId())
  	    {
  	    case R.id.chat_call_cancel:
  		{
  		    this.dismiss();
  		}
  		break;
  	    case R.id.chat_call_free:
  		{
  		    Intent intent_call=new Intent("com.DrateRex.service.ACTION_HOME_PROCESS_MAKE_CALL");
  		    intent_call.putExtra("number", number);
  		    intent_call.putExtra("calltype", "1");
  		    select_chat_user.this.sendBroadcast(intent_call);
  		    this.dismiss();
  		    select_chat_user.this.finish();
  		}
  		break;
  	    case R.id.chat_call_chare:
  		{

  		    Intent intent_call=new Intent("com.DrateRex.service.ACTION_HOME_PROCESS_MAKE_CALL");
  		    intent_call.putExtra("number", number);
  		    intent_call.putExtra("calltype", "2");
  		    select_chat_user.this.sendBroadcast(intent_call);
  		    this.dismiss();
  		}
  		break;
	    case R.id.chat_call_chat:
  		{
  		    Bundle bundle_chat=new Bundle();
  		    bundle_chat.putString("sendname",  name);
  		    bundle_chat.putString("usernumber", number);
  		    this.dismiss();
  		    select_chat_user.this.finish();
  		}
  		break;
  	    default:
  		this.dismiss();
  		break;
  	    }
        } 

   }   
	/////////////////////////////////////////chat call dialog//////////////////////////////////////////////////////////////////


	/////////////////////////////////////////call process dialog//////////////////////////////////////////////////////////////////
    public   class Call_Process_Dialog extends Dialog implements android.view.View.OnClickListener{

	    /**
	     * Call menu opened from a list row. Name and number come from the row's TextViews, not
	     * from the list data.
	     */
	    public Context context=null;
	    public String name="";
	    public String number="";
	    public TextView call_process_username=null;
	    public TextView call_process_usernumber=null;
	    public Call_Process_Dialog(Context mcontext)
	    {
		super(mcontext);
		this.context=mcontext;
	    }
	    public Call_Process_Dialog(Context mcontext,String mname,String mnumber)
	    {
		super(mcontext);
		this.context=mcontext;
		this.number=mnumber;
		this.name=mname;
		// A row with no number text falls back to its name, so the phonebook lookup and every
		// broadcast below then use the name in its place.
		if((this.number==null)||(this.number.length()==0))
		{
		    this.number=this.name;
		}

	    }

      @Override 
      public void onCreate(Bundle savedInstanceState) 
      { 
          super.onCreate(savedInstanceState);
          this.requestWindowFeature(Window.FEATURE_NO_TITLE);
          setContentView(R.layout.call_process_options);
          
          // Sizes the window from the display: 67% of its height and 90% of its width, each
          // truncated to int. For example, a 1280 by 720 display gives 857 by 648.
          WindowManager.LayoutParams  lp = this.getWindow().getAttributes();
          Log.d(THIS_FILE," getHeight:--"+select_chat_user.this.getWindowManager().getDefaultDisplay().getHeight());
          Log.d(THIS_FILE," getWidth:--"+select_chat_user.this.getWindowManager().getDefaultDisplay().getWidth());
          lp.height = select_chat_user.this.getWindowManager().getDefaultDisplay().getHeight();
          lp.width = select_chat_user.this.getWindowManager().getDefaultDisplay().getWidth();
          lp.height =(int)((double)lp.height * 0.67);
          lp.width = (int)((double)lp.width * 0.9);        
          Log.d(THIS_FILE," height:--"+lp.height+" width:"+lp.width);
           
          // The edited attributes only take effect once they are written back to the window here.
          this.getWindow().setAttributes(lp);
          
          call_process_username=(TextView)findViewById(R.id.call_process_username);
		 
          call_process_usernumber=(TextView)findViewById(R.id.call_process_usernumber);
		  
          
          call_process_username.setText(this.name);
          // The plus sign is added only to the shown text. The stored number is unchanged, so the
          // broadcasts send it without one.
          call_process_usernumber.setText("+"+this.number);
          
          
          ImageButton free_call=(ImageButton)findViewById(R.id.call_process_free_call);
          free_call.setOnClickListener(this);
          
          ImageButton choice_call=(ImageButton)findViewById(R.id.call_process_paid_call);
          choice_call.setOnClickListener(this);
          
          ImageButton mobile_call=(ImageButton)findViewById(R.id.call_process_mobile_call);
          mobile_call.setOnClickListener(this);
          
          ImageButton chat=(ImageButton)findViewById(R.id.call_process_chat);
          chat.setOnClickListener(this);
          
          ImageButton call_back=(ImageButton)findViewById(R.id.call_process_call_back);
          call_back.setOnClickListener(this);
          
          ImageButton cancel=(ImageButton)findViewById(R.id.call_process_cancel);
          cancel.setOnClickListener(this);
          
          //if not in contact list ,set the chat is disabled!!
          String sendernumber_fromphonebook=GetPhoneBook.GetuernameBynumber(this.number);
          // The three checks are independent and only ever disable buttons. Chat needs both a
          // phonebook match and chat_connect; free call needs a phonebook match and sip_connect;
          // paid call needs only sip_connect. For example, a known contact with sip_connect false
          // keeps chat, mobile call, call back and cancel.
          if(sendernumber_fromphonebook==null)
          {
              chat.setImageResource(R.drawable.chatdisable);
              free_call.setImageResource(R.drawable.userdisable);
              free_call.setEnabled(false);
              chat.setEnabled(false);
          }
          if(GetPhoneBook.chat_connect==false)
          {
              chat.setImageResource(R.drawable.chatdisable);
              chat.setEnabled(false);
          }
          if(GetPhoneBook.sip_connect==false)
          {
              choice_call.setImageResource(R.drawable.calldisable);
              free_call.setImageResource(R.drawable.userdisable);
              free_call.setEnabled(false);
              choice_call.setEnabled(false);
          }

      } 

      /**
       * Every call option sends the same broadcast action and differs only in calltype: "1" free,
       * "2" paid, "3" mobile. Unlike the chat menu dialog, none of these options finish the
       * activity, so the list stays open after a call is requested.
       */
      @Override
      public void onClick(View v) {
  	    switch(v.getId())
  	    {
  	    case R.id.call_process_cancel:
  		{
  		    this.dismiss();
  		}
  		break;
  	    case R.id.call_process_free_call:
  		{
  		    Intent intent_call=new Intent("com.DrateRex.service.ACTION_HOME_PROCESS_MAKE_CALL");
  		    intent_call.putExtra("number", number);
  		    intent_call.putExtra("calltype", "1");
  		    select_chat_user.this.sendBroadcast(intent_call);
  		    this.dismiss();
  		}
  		break;
  	    case R.id.call_process_paid_call:
  		{

  		    Intent intent_call=new Intent("com.DrateRex.service.ACTION_HOME_PROCESS_MAKE_CALL");
  		    intent_call.putExtra("number", number);
  		    intent_call.putExtra("calltype", "2");
  		    select_chat_user.this.sendBroadcast(intent_call);
  		    this.dismiss();
  		}
  		break;
	    case R.id.call_process_chat:
  		{
  		    Bundle bundle_chat=new Bundle();
  		    bundle_chat.putString("sendname",  name);
  		    bundle_chat.putString("usernumber", number);
  		    this.dismiss();
  		}
	    	break;
	    // Starts the callback activity with the user's own account name as "calling" and this
	    // contact as "called". The account name comes from shared preferences whose file name is a
	    // string resource, with a fixed name used if that resource is null; a missing username key
	    // gives "none".
	    case R.id.call_process_call_back:
  		{
  		    Intent call_back_intent_Activity=new Intent(select_chat_user.this,callback.class);
  		    Bundle bundle_chat=new Bundle();
  		    bundle_chat.putString("callback",  "true");
  		    Resources res = select_chat_user.this.getResources(); 
  			String preshareName = res.getString(R.string.pres_share_name);
  			if (preshareName == null) {
  			    preshareName = "comnet_pres_share";
  			}
  		    SharedPreferences dialsettings = select_chat_user.this.getSharedPreferences(preshareName, 0);
		    String username=dialsettings.getString("username", "none");
		    
  		    bundle_chat.putString("calling",  username);
  		    bundle_chat.putString("called",  this.number);
  		    call_back_intent_Activity.putExtras(bundle_chat);
  		    select_chat_user.this.startActivity(call_back_intent_Activity);
  		    this.dismiss();
  		}
	    	break;
	    case R.id.call_process_mobile_call:
  		{
  		    Intent intent_call=new Intent("com.DrateRex.service.ACTION_HOME_PROCESS_MAKE_CALL");
  		    intent_call.putExtra("number", number);
  		    intent_call.putExtra("calltype", "3");
  		    select_chat_user.this.sendBroadcast(intent_call);
  		    this.dismiss();
  		}
	    	break;
  	    default:
  		this.dismiss();
  		break;
  	    }
      } 

    }   
	/////////////////////////////////////////call process dialog//////////////////////////////////////////////////////////////////


	
    private static final String THIS_FILE = "select_chat_user";
    /**
     * listItem_vsc_chatuser is the list the adapter shows, refilled in place by loading and by
     * filtering. g_listItem_back_chatuser holds the unfiltered rows and is set once, on the first
     * onResume. g_listItem_back_switch_chatuser is a scratch copy used while filtering. list_tmp
     * holds rows only while they are being loaded.
     */
    public ListView select_chatuser_listview=null;
    public EditText selectuser_contactindex=null;
    public  ChatUserSimpleAdapter listItem_chat_user_Adapter = null;
    public ArrayList<HashMap<String, Object>> listItem_chatuser=null;
    public ArrayList<HashMap<String, Object>> listItem_vsc_chatuser=null;
    public ArrayList<HashMap<String, Object>> g_listItem_back_chatuser=null;
    public ArrayList<HashMap<String, Object>> g_listItem_back_switch_chatuser=null;
    
    private Button    selectuser_chatwatch=null;
    public List<Content_body> list_tmp = new ArrayList<Content_body>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.select_chat_user);
	
	select_chatuser_listview=(ListView)findViewById(R.id.selectuser_listview);
	// The row is read from its on-screen TextViews rather than by position, because the position
	// refers to the filtered list.
	select_chatuser_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
				    Log.d(THIS_FILE,"onListItemClick position:"+arg2+" id:"+arg3+" View:"+arg1);
				    
				    TextView username=(TextView)arg1.findViewById(R.id.name);
					TextView usernumber=(TextView)arg1.findViewById(R.id.phonenumber);
					
					Call_Process_Dialog call_process_dialog=new Call_Process_Dialog(select_chat_user.this,username.getText().toString(),usernumber.getText().toString());
					call_process_dialog.show();

				}

		});
	
	selectuser_chatwatch=(Button)findViewById(R.id.selectuser_chatwatch);
	
	listItem_chatuser = new ArrayList<HashMap<String, Object>>();
	
	listItem_vsc_chatuser = new ArrayList<HashMap<String, Object>>();
	
	g_listItem_back_switch_chatuser= new ArrayList<HashMap<String, Object>>();
	
	// Loading happens before the adapter is built, so the first layout already has rows.
	get_vsc_phone_book_for_chat();
	
	
	// The adapter is given listItem_vsc_chatuser itself. Clearing and refilling that list, then
	// calling notifyDataSetChanged, is how the screen updates.
	listItem_chat_user_Adapter=new ChatUserSimpleAdapter(this,
			listItem_vsc_chatuser,
			R.layout.select_chatuser_item,
			new String[] {"contactIcon","name","number","operate_option"},	
			new int[] {R.id.contactIcon,R.id.name,R.id.phonenumber,R.id.operate_option});
	select_chatuser_listview.setAdapter(listItem_chat_user_Adapter);
	
	selectuser_chatwatch.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
		    select_chat_user.this.finish();
		}
	});
	
	selectuser_contactindex=(EditText)findViewById(R.id.selectuser_contactindex);
	selectuser_contactindex.addTextChangedListener(new TextWatcher(){   
		    

		    @Override    
		    public void afterTextChanged(Editable s) {    

			
			String sendername1=selectuser_contactindex.getText().toString();
			
			// Filtering needs the snapshot made by the first onResume. Until it exists, text
			// changes are ignored and the list stays as loaded.
			if(g_listItem_back_chatuser==null)
			{
			    return;
			}
			if(listItem_vsc_chatuser==null)
			{
			    return;
			}
			if(g_listItem_back_switch_chatuser==null)
			{
			    g_listItem_back_switch_chatuser=new ArrayList<HashMap<String, Object>>();
			}
			
			// filter the full contact list by name
			synchronized(listItem_vsc_chatuser)
			{
			    // The loop walks a copy of the snapshot while listItem_vsc_chatuser is refilled.
			    // The test is a case-insensitive substring match on the name, so typing "an" keeps
			    // "Dan" and "Andy". A header row's name is a single letter, so a header survives
			    // only when the query is exactly that letter.
			    g_listItem_back_switch_chatuser.clear();
			    g_listItem_back_switch_chatuser.addAll(g_listItem_back_chatuser);
			    listItem_vsc_chatuser.clear();
			    if((sendername1!=null)&&(sendername1.length()>0))
			    {
				for(HashMap<String, Object> item:g_listItem_back_switch_chatuser)
				{
				    String itemname=item.get("name").toString();
				    if((itemname==null)||(itemname.toUpperCase().indexOf(sendername1.toUpperCase())<0)) continue;
				    listItem_vsc_chatuser.add(item);
				}
			    }
			    else
			    {
				// An empty box restores every row, headers included.
				listItem_vsc_chatuser.addAll(g_listItem_back_chatuser);
			    }
			}
			// The adapter holds the same list object, so this redraws with the filtered rows.
			listItem_chat_user_Adapter.notifyDataSetChanged();

		    }    


			public void beforeTextChanged(CharSequence s, int start, int count, int after){   
			    
			}   

		    public void onTextChanged(CharSequence s, int start, int before, int count){   
		    } 
		    }); 	
	
    }
	
	

	    
    @Override
    public void onDestroy() {
	super.onDestroy();
	
	finish();
    }

    /**
     * Copies the shown rows into listItem_chatuser, and only on the first resume keeps that copy
     * as the unfiltered snapshot. Later resumes never replace the snapshot, even if the shown list
     * was filtered at the time.
     */
    @Override
    public void onResume() {
	super.onResume();
	
	this.listItem_chatuser.clear();
	
	if(listItem_vsc_chatuser!=null)
	{
		this.listItem_chatuser.addAll(listItem_vsc_chatuser);
	}
	

	if(listItem_chatuser!=null)
	{
		if(listItem_chatuser.size()>0)
		{
		    Log.d(THIS_FILE,"listItem_chatuser:"+listItem_chatuser.size());
		    Log.d(THIS_FILE, "username:"+listItem_chatuser.get(0).get("name"));
		
		}
	}
	
	
	listItem_chat_user_Adapter.notifyDataSetChanged();
	
	
	if(g_listItem_back_chatuser==null)
	{
	    Log.d(THIS_FILE,"number_userqq***************************"+" :"+GetPhoneBook.GetItemNumber());
	    g_listItem_back_chatuser=new ArrayList<HashMap<String, Object>>();
	    g_listItem_back_chatuser.addAll(listItem_chatuser);
	    
	    
	}
    }
    /**
     * Returns 1 when any collected name starts with stchar, ignoring case, and 0 otherwise. A null
     * name or a null stchar never matches. For example, with names "bob" and "Carl", "B" gives 1
     * and "A" gives 0.
     */
    public int haveexistchar(String stchar)
    {
    	for(int i=0;i<list_tmp.size();i++)
    	{
    		String str=list_tmp.get(i).getKey();
    		if((str!=null)&&(stchar!=null))
    		{
        		if(str.toUpperCase().indexOf(stchar.toUpperCase())==0)
        		{
        			return 1;
        		}
    		}

    	}
    	return 0;
    }

    /**
     * Rebuilds listItem_vsc_chatuser from the database contacts. It returns 0 whether loading
     * works or the database fails to open; on failure it shows a toast and leaves the list empty.
     */
    public int get_vsc_phone_book_for_chat()
    {
	    listItem_vsc_chatuser.clear();
	    list_tmp.clear();
	    
	    DBAdapter   databaseAdpter=null;
	    databaseAdpter=new DBAdapter(select_chat_user.this);
		
	    
	    try {
			databaseAdpter.open();
		} catch (SQLException e) {
			Toast.makeText(select_chat_user.this, "Sqlite SQLException,please try again.", Toast.LENGTH_LONG).show();
			return 0;
		}
	    List<contactbody> contacts=databaseAdpter.getListContacts();	
	    
	    for( contactbody contact_iter:contacts)
	    {
		// The stored name is replaced by the phonebook name for the number. Contacts the phonebook
		// does not resolve are dropped, as are contacts whose name and number are both empty.
		contact_iter.username=GetPhoneBook.GetuernameBynumber(contact_iter.usernumber);
		if((contact_iter.username==null)||((contact_iter.username.length()==0)&&(contact_iter.usernumber.length()==0))) continue;

		list_tmp.add(new Content_body(contact_iter.username,contact_iter.usernumber,R.drawable.ic_button_contacts,R.drawable.contact_to_call));
		
		Log.d(THIS_FILE,"contact :"+contact_iter.id);
		Log.d(THIS_FILE,"contact :"+contact_iter.username);
		Log.d(THIS_FILE,"contact :"+contact_iter.usernumber);
	    }

	    databaseAdpter.close();
	    
	    // add an index header for every letter that starts a name
	    for (int i = 0; i < 26; i++) {
	    // Adds one header row for each letter from A to Z that starts at least one name. A
	    // header's phonenumber is "del", which getView uses to draw the row as a header.
	    char key = (char) (i + 'A');
		if(haveexistchar(String.valueOf(key))==0)
    	{
			continue;
    	}
		    list_tmp.add(new Content_body(String.valueOf(key),"del",0,0));
	    }

	    // The case-insensitive sort places each header just before its names, because a single
	    // letter sorts before any longer name it begins: "A", "alice", "B", "Bob". Names starting
	    // with a digit sort ahead of "A".
	    ContentComparator comparator = new ContentComparator();
	    Collections.sort(list_tmp, comparator);

	    for(int i=0;i<list_tmp.size();i++)
	    {
		// These keys match the adapter's from array. Every row gets the same two icons, whatever
		// ids its Content_body holds.
		HashMap<String, Object> map = new HashMap<String, Object>();
		Content_body  mconbody=list_tmp.get(i);

		//图像素材的添加
		map.put("contactIcon", R.drawable.ic_button_contacts);
		map.put("name", mconbody.username);
		map.put("number", mconbody.phonenumber);
		map.put("operate_option",R.drawable.contact_to_call);
		this.listItem_vsc_chatuser.add(map);
	    }
	    
	    // After this point list_tmp is empty again; haveexistchar reads it only while the headers
	    // above are being added.
	    list_tmp.clear();
	
	return 0;
    }
	

    

    /**
     * Caches a row's four child views on the row itself through setTag, so recycled rows skip
     * findViewById.
     */
    public static  class ViewHolder {   
        public ImageView title_icon; 
        public TextView  username; 
        public TextView  phonenumber; 
        public ImageView index_icon; 

        private ViewHolder() {
        }
     }  
    
    public class ChatUserSimpleAdapter extends SimpleAdapter {
        
           public Context mcontext=null;
           public ChatUserSimpleAdapter(Context context,
         		List<? extends Map<String, ?>> data, int resource,
         		String[] from, int[] to) {
         	super(context,data, resource, from, to);
             mcontext=context;
         } 
          
         /**
          * Reads the row from listItem_vsc_chatuser directly rather than through the base adapter.
          * This works because the adapter was built on that same list. Both branches set colour,
          * clickability and visibility because rows are recycled: a header view can be reused for
          * a contact, and a contact view for a header.
          */
         @Override
         public View getView(int position, View convertView, ViewGroup parent) 
         {  
            
             ViewHolder holder = null;  
             if(convertView==null) 
             {  
                 convertView = LayoutInflater.from(mcontext).inflate(R.layout.select_chatuser_item, null);  
                 holder=new ViewHolder();  
                 holder.title_icon = (ImageView)convertView.findViewById(R.id.contactIcon); 
                 holder.username = (TextView)convertView.findViewById(R.id.name); 
                 
                 holder.phonenumber = (TextView)convertView.findViewById(R.id.phonenumber);
                 holder.index_icon = (ImageView)convertView.findViewById(R.id.operate_option); 

                 convertView.setTag(holder);             
             }  
             else 
             { 
                 holder=(ViewHolder)convertView.getTag();  
             }  

             final HashMap<String, Object> cur_Item=listItem_vsc_chatuser.get(position);


	     String number=(String)(cur_Item.get("number"));
	     
             // "del" marks an index header row
             if(number.equalsIgnoreCase("del"))
	     {
			// Header style: a white letter on a grey bar, with the number and contact icon hidden.
			holder.username.setTextColor(Color.WHITE);
			convertView.setClickable(true);
			convertView.setBackgroundColor(Color.rgb(0xB1, 0xBB, 0xC3));
			holder.title_icon.setBackgroundColor(0x00FFFFFF);
			holder.index_icon.setBackgroundColor(0x00FFFFFF);
               	
			holder.username.setText((String)(cur_Item.get("name")));
			holder.phonenumber.setVisibility(View.GONE);
			holder.title_icon.setVisibility(View.GONE);
			
			Log.d("mySimpleAdapter", "mySimpleAdapter:"+number+"  "+"position"+":"+position);
	     }
	     else
	     {
			// Contact style undoes any header styling a recycled view may still carry and shows
			// the number and icon again.
			holder.username.setTextColor(Color.BLACK);
			convertView.setClickable(false);
			convertView.setBackgroundColor(Color.WHITE);

			holder.title_icon.setBackgroundResource((Integer)(cur_Item.get("contactIcon")));
			holder.username.setText((String)(cur_Item.get("name")));
			holder.phonenumber.setText((String)(cur_Item.get("number")));
			holder.phonenumber.setVisibility(View.VISIBLE);
			holder.title_icon.setVisibility(View.VISIBLE);
			
			holder.index_icon.setBackgroundResource((Integer)(cur_Item.get("operate_option")));
	     }
	    
             return convertView;       	
         }       	
    }
    
    /**
     * Record used only while loading. getKey returns the name, which serves as both the sort key
     * and the text tested against header letters.
     */
    public class Content_body
    {   
           public Content_body(String musername,String mphonenumber,long mtitlepicid,long mindexpicid)
           {
         	username=musername;
         	phonenumber=mphonenumber;
         	
         	titlepicid=mtitlepicid;
         	indexpicid=mindexpicid;
           }
                    public String getKey() 
                    {
               return username;
                    }
         public String username;   
         public String phonenumber;  
         public long  titlepicid;
         public long  indexpicid;
    } 
    
    /**
     * Orders records by name, ignoring case, and returns 1, 0 or -1. Whenever either name is null
     * the result is -1.
     */
    public class ContentComparator implements Comparator<Object>
    {

                    @Override
                    public int compare(Object arg0, Object arg1) 
                    {
               Content_body cb1 = (Content_body) arg0;
               Content_body cb2 = (Content_body) arg1;
               	   if((cb1.getKey()!=null)&&(cb2.getKey()!=null))
               	   {
                   if(cb1.getKey().compareToIgnoreCase(cb2.getKey()) > 0)
                   {
               	       return 1;
                   }
                   else if(cb1.getKey().compareToIgnoreCase(cb2.getKey()) == 0)
                   {
               	       return 0;
                   }
               	   }
               return -1;
                    }
   	    }

}
