/*
 * Lets the user pick contacts from a letter-grouped list and records one outgoing chat-history row
 * per picked contact, for a message whose details arrive as Intent extras. onCreate loads contacts
 * through get_vsc_phone_book_for_chat into listItem_vsc_chatuser, which ChatUserSimpleAdapter
 * renders with checkboxes. onResume then copies that full list into g_listItem_back_chatuser, and
 * the search box filters against that copy. Checkbox clicks add or remove row maps in
 * sendgroupuser, and the send button walks that list calling SaveMsgbroadcastToDb for each entry
 * before finishing. The database field is opened in onCreate and closed in onDestroy, so saves
 * work only between those two calls.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.DrateRex.R;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.utils.DB_DATA_OP;
import com.DrateRex.utils.Log;
import com.DrateRex.utils.TimeRender;
import com.DrateRex.utils.Xmpp_MsgBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class transferxmppmsg extends Activity {
	private static final String THIS_FILE = "transferxmppmsg";
	
	public ListView broadcast_listview = null;
	
	public EditText broadcast_contactindex = null;
	public ChatUserSimpleAdapter listItem_broadcast_Adapter=null;
	
	public Button xmpp_broadcast_send = null;
	private DBAdapter database = null;
	
	/**
	 * Rows the user has ticked, added and removed by the checkbox listener. getView tests
	 * membership with contains, which compares map contents rather than identity.
	 */
	public ArrayList<HashMap<String, Object>> sendgroupuser = null;
	public ArrayList<HashMap<String, Object>> listItem_chatuser = null;
	public ArrayList<HashMap<String, Object>> listItem_vsc_chatuser=null;	
	/**
	 * Unfiltered contact list, filled once by the first onResume; both branches of the search
	 * filter rebuild the displayed list from it.
	 */
	public ArrayList<HashMap<String, Object>> g_listItem_back_chatuser = null;
	/**
	 * Working copy of the unfiltered list that the filter iterates while the displayed list is
	 * cleared and refilled.
	 */
	public ArrayList<HashMap<String, Object>> g_listItem_back_switch_chatuser = null;
	private Button broadcast_chatwatch = null;
	/**
	 * Scratch list used while get_vsc_phone_book_for_chat builds rows, including by haveexistchar;
	 * that method empties it before returning.
	 */
	public List<Content_body> list_tmp = new ArrayList<Content_body>();
	

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);	
	        setContentView(R.layout.transferxmppmsg);
	        sendgroupuser = new ArrayList<HashMap<String,Object>>();	
	        sendgroupuser.clear();
	        database = new DBAdapter(this);
	        database.open();
		
	        broadcast_listview = (ListView) findViewById(R.id.broadcast_listview);
	        broadcast_chatwatch = (Button) findViewById(R.id.broadcast_chatwatch);
		
	        listItem_chatuser = new ArrayList<HashMap<String,Object>>();
	        listItem_vsc_chatuser=new ArrayList<HashMap<String, Object>>();
	        g_listItem_back_switch_chatuser = new ArrayList<HashMap<String,Object>>();
	        // Must run before the adapter is built, since the adapter is bound to
	        // listItem_vsc_chatuser and the first onResume copies this content into the search
	        // copy.
	        get_vsc_phone_book_for_chat();
	        // The layout passed here is not what rows show: getView inflates transferxmppmsgitem
	        // itself and fills it from the same four keys.
	        listItem_broadcast_Adapter =new ChatUserSimpleAdapter(this, listItem_vsc_chatuser,       
	                R.layout.select_chatuser_item,
	                new String[] {"contactIcon", "name", "number","operate_option"}, 
	                new int[] {R.id.contactIcon, R.id.name,R.id.phonenumber,R.id.operate_option});
	       
	        broadcast_listview.setAdapter(listItem_broadcast_Adapter);   
	        
	        broadcast_chatwatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					transferxmppmsg.this.finish();
				}
	        	});

	        broadcast_contactindex = (EditText) findViewById(R.id.broadcast_contactindex);	
	        broadcast_contactindex.addTextChangedListener(new TextWatcher(){  

	            // The filter is a case-insensitive prefix match on the name key and is applied to
	            // header rows as well. Typing "b" keeps the header B and a contact such as Bob,
	            // but drops Abby; an empty box restores the whole list. It depends on
	            // g_listItem_back_chatuser having been set by onResume.
	            public void afterTextChanged(Editable s) { 
		             	 String filtestr = broadcast_contactindex.getText().toString();
		             	 
		                synchronized (listItem_vsc_chatuser) {
		                	g_listItem_back_switch_chatuser.clear();
		                	g_listItem_back_switch_chatuser.addAll(g_listItem_back_chatuser);
		                	listItem_vsc_chatuser.clear();
		                	 
		                	if((filtestr!=null)&&(filtestr.length()>0))
		                	{
		    	             	for (HashMap<String, Object> item : g_listItem_back_switch_chatuser ) {
		    	             		String username = item.get("name").toString();
		    	             		if(username.toUpperCase().indexOf(broadcast_contactindex.getText().toString().toUpperCase())==0)
		    	             		{
		    	             			listItem_vsc_chatuser.add(item);
		    	             		}
		    	             	}
		                	}
		                	else	
		                	{	
		                		listItem_vsc_chatuser.addAll(g_listItem_back_chatuser);
		                	}
		     
		             	}
		                // Called after the synchronized block ends, so the ListView redraws from
		                // the rebuilt list.
		                listItem_broadcast_Adapter.notifyDataSetChanged();
	             }  

	             public void beforeTextChanged(CharSequence s, int start, int count, int after) {  

	             }  

	             public void onTextChanged(CharSequence s, int start, int before, int count) {  

	             }  

	         }); //注册TextWatcher用作实时监控 
	 	
	        ((Button) findViewById(R.id.xmpp_broadcast_send)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String username = "";
					String usernumber = "";
					
					// The joined strings feed only the logs below; two picks, for example, give
					// "Ann;Bob;" and "111|222|".
					for(int i=0;i<sendgroupuser.size();i++)
					{
						username = username+sendgroupuser.get(i).get("name")+";";
						usernumber = usernumber+sendgroupuser.get(i).get("number")+"|";
					}
					
					Log.d(THIS_FILE, "xmpp_broadcast_send username:"+username);
					Log.d(THIS_FILE, "xmpp_broadcast_send usernumber:"+usernumber);
					// The message to forward is described entirely by extras of the Intent that
					// started this screen.
					Intent intent = transferxmppmsg.this.getIntent();
					String _filetype = intent.getStringExtra("filetype");
					String _fileurl = intent.getStringExtra("fileurl");
					String _thumburl = intent.getStringExtra("thumburl");
					String _filesize = intent.getStringExtra("filesize");
					String _message_type = intent.getStringExtra("message_type");
					intent.getStringExtra("message_text");
					intent.getStringExtra("filepath");
					byte[] thumbjpg = intent.getByteArrayExtra("thumbjpg");
					
					HashMap<String, Object> itemxmpp = new HashMap<String, Object>();	
					itemxmpp.put("subject", _message_type);										
					itemxmpp.put("filesize", _filesize);
					itemxmpp.put("thumbnailurl", _thumburl);
					itemxmpp.put("filetype", _filetype);
					itemxmpp.put("fileurl", _fileurl);
					
					Log.d(THIS_FILE, "SetSendxmmpSendPacketForPhoto send:"+_message_type+"fileurl:"+_fileurl);
					Log.d(THIS_FILE, "SetSendxmmpSendPacketForPhoto send:"+_message_type+"thumbnailurl:"+_thumburl);
					
					// thumb stays null when no thumbnail bytes were passed, and that null is
					// handed on to each save.
					Bitmap thumb = null;
					if(thumbjpg!=null)
					{
						thumb = BitmapFactory.decodeByteArray(thumbjpg, 0, thumbjpg.length);
					}
					
					// Writes one chat-history row per selected contact, with the contact's name as
					// sender name and its number as send number; no message id or phone icon is
					// supplied.
					for(int i=0;i<sendgroupuser.size();i++)
					{
						SaveMsgbroadcastToDb(intent.getStringExtra("message_text"), null, thumb, (String) sendgroupuser.get(i).get("name"), null, (String) sendgroupuser.get(i).get("number"));
					}
					transferxmppmsg.this.finish();
				}
	        	});
		}

		 public void onDestroy() {
		    	super.onDestroy();
		    	// Closes the adapter opened in onCreate, which every save depends on.
		    	database.close();
		    	this.finish();
		 }

		 //刷新数据
		 @Override
		 public void onResume(){
		    	super.onResume();
		     
		    	// listItem_chatuser is rebuilt as a copy of whatever the screen currently shows,
		    	// filtered or not.
		    	listItem_chatuser.clear();
		    	listItem_chatuser.addAll(listItem_vsc_chatuser);
		    	if((listItem_chatuser!=null)&&(listItem_chatuser.size()>0))
		    	{
		    		Log.d(THIS_FILE,"listItem_chatuser:"+listItem_chatuser.size()); 
		    		Log.d(THIS_FILE,"username:"+listItem_chatuser.get(0).get("name"));
		    	}
		    	
		    	listItem_broadcast_Adapter.notifyDataSetChanged();
	            
		    	// The copy is taken only on the first resume, right after onCreate filled the
		    	// list, so it holds every contact and header. Later resumes keep it even while a
		    	// filter is active.
		    	if(g_listItem_back_chatuser==null)
		    	{
		    		g_listItem_back_chatuser = new ArrayList<HashMap<String,Object>>(); 
		    		Log.d(THIS_FILE,"number_userqq*************************** :"+GetPhoneBook.GetItemNumber()); 
		    	    g_listItem_back_chatuser.addAll(listItem_chatuser);
		    	}
		 }
		    
			/**
			 * Caches the views found in each inflated row, so recycled rows skip findViewById.
			 */
			public static class ViewHolder {
				public CheckBox checkbox_cb;
				public ImageView title_icon;
				public TextView username;		
				public TextView phonenumber;
				public ImageView index_icon;

				private ViewHolder() {
				}
			}
		    
			public class ChatUserSimpleAdapter extends SimpleAdapter {   
		        public Context mcontext; 
		            
		        public ChatUserSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource,String[] from, int[] to) { 
		        	super(context, data, resource, from, to); 
		            mcontext = context; 
		        } 
		            
		        /**
		         * Header rows, marked by the number "del", get a grey band showing only the
		         * letter. Contact rows show icon, name, number and a checkbox whose state comes
		         * from sendgroupuser.
		         */
		        public View getView(final int position, View convertView, ViewGroup parent) 
		        {
		        	final  ViewHolder holder;
		            if (convertView == null) {                     
		                convertView = LayoutInflater.from(mcontext).inflate(R.layout.transferxmppmsgitem, null);
		                holder = new ViewHolder();	
		                holder.checkbox_cb = (CheckBox) convertView.findViewById(R.id.checkbox_cb);
		                holder.title_icon = (ImageView) convertView.findViewById(R.id.contactIcon);
		                holder.username = (TextView) convertView.findViewById(R.id.name);
		                holder.phonenumber = (TextView) convertView.findViewById(R.id.phonenumber); 
		                holder.index_icon = (ImageView) convertView.findViewById(R.id.operate_option);
		                convertView.setTag(holder);
		            }else {  
		                holder = (ViewHolder) convertView.getTag();  
		            }
		            
		             CheckBox cb = holder.checkbox_cb;
		             // A new listener is set on every bind because recycled row views move to
		             // other positions; the captured position is the one this bind is for.
		             cb.setId(position);
			         cb.setOnClickListener(new View.OnClickListener() {
	                     @Override
		                 public void onClick(View v) {
			            	 CheckBox cb = (CheckBox) v;
			            	
				             // The bounds check covers clicks on a position that no longer exists
				             // after the filter shrank the list. Unchecking matches on the number
				             // key and removes only the first match.
				             if(position >= 0 && position < listItem_vsc_chatuser.size()) {
								HashMap<String, Object> item = listItem_vsc_chatuser.get(position);
								Log.d(THIS_FILE, "number :" + item.get("number")+" radioposition:"+position); 
								Log.d(THIS_FILE, "name :" + item.get("name")); 
								if(!cb.isChecked()){
									for (int i=0;i<sendgroupuser.size();i++) {
										if(sendgroupuser.get(i).get("number").equals(item.get("number"))){
											sendgroupuser.remove(i);															
											break;
										}
									}
								}else{
									sendgroupuser.add(item);
								}
				             }
			                 Log.d(THIS_FILE, "sendgroupuser size:" + sendgroupuser.size()); 
		                  }
	             	});
		            
		            // position indexes listItem_vsc_chatuser directly, the same list that was
		            // passed to the adapter.
		            Map rowData = listItem_vsc_chatuser.get(position);  
		         
		            String phonemum = (String)rowData.get("number");
		            // The number "del" marks the letter header rows created in
		            // get_vsc_phone_book_for_chat.
		            if((phonemum.equalsIgnoreCase("del")==true))
		            {   
		                convertView.setBackgroundColor(Color.GRAY);
		                holder.checkbox_cb.setVisibility(View.GONE);
		                holder.title_icon.setBackgroundColor(0xFFFFFF);
		                holder.index_icon.setBackgroundColor(0xFFFFFF);

		                holder.username.setText((String)rowData.get("name"));
		                holder.phonenumber.setVisibility(View.GONE);
		                holder.title_icon.setVisibility(View.GONE);
		                Log.d("mySimpleAdapter", "mySimpleAdapter:"+phonemum+"  position:"+position); 
		            }
		            else
		            {
		                convertView.setBackgroundColor(0xFFFFFF);
		                // contactIcon and operate_option hold drawable ids stored as Integer by
		                // get_vsc_phone_book_for_chat.
		                holder.title_icon.setBackgroundResource((Integer)rowData.get("contactIcon"));
		                holder.username.setText((String)rowData.get("name"));
		                holder.phonenumber.setText((String)rowData.get("number"));
		                holder.phonenumber.setVisibility(View.VISIBLE);
		                holder.title_icon.setVisibility(View.VISIBLE);
		                holder.checkbox_cb.setVisibility(View.VISIBLE);
		                // Every bind restores the check mark from sendgroupuser, where the
		                // selection itself lives.
		                holder.checkbox_cb.setChecked(sendgroupuser.contains(rowData));
		                
		                holder.index_icon.setBackgroundResource((Integer)rowData.get("operate_option"));
		            }
		             
		            return convertView;
		        }  
		    }  

		    /**
		     * Returns 1 when any entry in list_tmp has a name starting with stchar, ignoring case,
		     * and 0 otherwise; a null name or a null argument never matches. Headers already added
		     * do not affect later letters, since header "A" does not start with "B".
		     */
		    public int haveexistchar(String stchar)
		    {
		    	for(int i=0;i<list_tmp.size();i++)
		    	{
		    		String tmpchar = list_tmp.get(i).getKey();
		    		if((tmpchar!=null)&&(stchar!=null))
		    		{
		    			if(tmpchar.toUpperCase().indexOf(stchar.toUpperCase())==0)
		    			{  return 1;
		    			} 
		    		}
		    	}
		    	return 0;
		    }

		    /**
		     * Rebuilds listItem_vsc_chatuser from the stored contacts, adds a header row for each
		     * initial letter present, and sorts the rows so each header comes before its names.
		     * Each name is looked up from GetPhoneBook by number. It uses its own DBAdapter,
		     * opened and closed here, separate from the activity's field, and it always returns 0.
		     */
		    public int get_vsc_phone_book_for_chat()
		    {
		    	int i=0;
		 
		    	listItem_vsc_chatuser.clear();
		    	list_tmp.clear();
		    	DBAdapter vsc_db = new DBAdapter(this);
		    	vsc_db.open(); 
		    	List<contactbody> books = vsc_db.getListContacts();
		    	for (contactbody contact : books) {

		    		contact.username =  GetPhoneBook.GetUsername(contact.usernumber);
		    	
		    		// Because && binds tighter than ||, a contact is skipped when its looked-up
		    		// name is null, or when both name and number are empty; an empty name with a
		    		// number is kept. Skipped contacts never reach list_tmp, so no key the
		    		// comparator sees here is null.
		    		if(contact.username==null||contact.username.length()==0&&contact.usernumber.length()==0){
		    			continue;
		    		}   	
		    		list_tmp.add(new Content_body(contact.username, contact.usernumber, 2131165593L, 2131165465L));
			    			
		    		Log.d(THIS_FILE, "contact :" + contact.id); 
		    		Log.d(THIS_FILE, "contact :" + contact.username); 
		        	Log.d(THIS_FILE, "contact :" + contact.usernumber); 
		     
	 	     	}
		    	vsc_db.close();
		    	// Add an index row for every initial letter A-Z that appears in the list
		    	for(i=0;i<26;i++)
	    	    {
		    		// 65+i steps through the characters A to Z; names that start with any other
		    		// character get no header.
		    		char  cz = (char)(65+i);
		    		if(haveexistchar(String.valueOf(cz))==1)
		    		{
		    			list_tmp.add(new Content_body(String.valueOf(cz), "del", 0, 0));
		    		}
	    	    }
		 
		    	ContentComparator ctt = new ContentComparator();
		    	// Case-insensitive order puts header "B" before "bob" and "Bob", because a shorter
		    	// prefix compares lower. Collections.sort is stable, so rows with equal keys keep
		    	// their insertion order.
		    	Collections.sort(list_tmp, ctt);	
		    	for(i=0;i<list_tmp.size();i++)
		    	{
		    		Content_body tmp = list_tmp.get(i);

		    		HashMap<String, Object> itemadpter = new HashMap<String, Object>();	
		    		itemadpter.put("contactIcon", R.drawable.ic_button_contacts);									
		    		itemadpter.put("name", tmp.username);
		    		itemadpter.put("number", tmp.phonenumber);
		    		itemadpter.put("operate_option", R.drawable.contact_to_call);	
		    		itemadpter.put("ischeck", "false");
		    		
		    		listItem_vsc_chatuser.add(itemadpter);
		    	}  
		    	
		    	// Emptied so that the scratch list does not carry into the next rebuild.
		    	list_tmp.clear();
		       
		    	return 0;
		    
		    }

			  /**
			   * Orders Content_body items by username, ignoring case, and returns -1 whenever
			   * either key is null.
			   */
			  public class ContentComparator implements Comparator<Object>
			    {
			        public int compare(Object object1, Object object2) {// 实现接口中的方法

			        	Content_body p1 = (Content_body) object1; // 强制转换

			        	Content_body p2 = (Content_body) object2;
			           
			        	if((p1.getKey()==null)||(p2.getKey()==null))
			        		return -1;

			        	if(p1.getKey().compareToIgnoreCase(p2.getKey())>0) 
			        	{	return 1;
			        	}
			        	else if(p1.getKey().compareToIgnoreCase(p2.getKey())==0)
			        	{	return 0;
			        	}
			        	else 
			        	{  return -1;
			        	}
			        }
			    }
			  /**
			   * Sort record for one row; getKey exposes username as both the sort key and the
			   * prefix-match key.
			   */
			  public class Content_body
			  {
			  	
			  	public String username ="";
				public String phonenumber ="";
				public long titlepicid;
				public long indexpicid;
				public Content_body(String musername,String  mphonenumber,long  mtitlepicid,long  mindexpicid ){
					 username = musername;
					 phonenumber = mphonenumber;
					 titlepicid = mtitlepicid;
					 indexpicid = mindexpicid;
				}
				public String getKey()
				{
					return username;
				}
			  }

		    /**
		     * Writes one outgoing entry into chat session history. It fills an Xmpp_MsgBody with
		     * the sender name, the current time in the xmpp_chat_datetime_format string, the
		     * message text and the thumbnail, then has DB_DATA_OP turn it into ContentValues.
		     * Nothing is inserted when that conversion yields null, and the method always returns
		     * 0.
		     */
		    public int SaveMsgbroadcastToDb(String SendMsg,String msgid,Bitmap thumbnailjpg,String sendername,Bitmap phoneicon,
		    		String Getfromnumber)
		    {
		    	Log.d(THIS_FILE, "SaveMsgToDb SendMsg:" +SendMsg+" sendername:" +sendername); 
				Xmpp_MsgBody chatbody = new Xmpp_MsgBody();		
				// The same format string is used for both timestamps below, the body's and the
				// row's.
				String mstyle = getResources().getString(R.string.xmpp_chat_datetime_format);

				chatbody.FillBody( sendername, 
									  "O", 
									  TimeRender.getDate(mstyle),
									  SendMsg,
									  "0",
									  null, 
									  "B", 
									  msgid, 
									  null, 
									  null, 
									  null, 
									  thumbnailjpg, 
									  null, 
									  null, 
									  null, 
									  phoneicon);
				// The send number and an unread count of "0" are set after FillBody, which
				// receives no number.
				chatbody.setSendnumber(Getfromnumber);
				chatbody.setUnreadmsgacc("0");

				ContentValues insert_db_data = DB_DATA_OP.ChatValuesForChatSessiomHistory(transferxmppmsg.this, SendMsg, 
						sendername, 
						"O", 
						phoneicon, 
						TimeRender.getDate(mstyle), 
						chatbody, 
						"OUTGOING");
				
				// The insert goes through the activity's database field, so this must run between
				// onCreate and onDestroy.
				if(insert_db_data != null){		
					database.insertchathistory(insert_db_data);
					Log.d(THIS_FILE, "SaveMsgToDb insertchathistory:" +SendMsg+" sendername:" +sendername); 
				}
		    
		       return 0;
		    }
}
