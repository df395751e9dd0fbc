/*
 * Shows the stored blacklist as an alphabetised, searchable list in which each contact row has a
 * check box that adds the number to, or removes it from, the blacklist in the database.
 * get_vsc_phone_book_for_chat builds listItem_vsc_chatuser from DBAdapter rows plus letter header
 * rows, and the adapter renders that list. The first onResume copies the list into
 * g_listItem_back_chatuser, which the search box filters from. Check-box clicks update the
 * database, the row map's "isblack" value and the sendgroupuser/selectmember pair. The done button
 * returns up to ten checked entries to the caller with result code 10.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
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

public class blacklist extends Activity {
	
	/**
	 * Used only as the log tag.
	 */
	private static final String THIS_FILE = "selcet_group_chat_friends";
	public ListView groupchat_listview = null;
	public EditText groupchat_contactindex = null;
	public GroupChatSimpleAdapter listItem_groupchat_Adapter = null;
	public ImageButton xmpp_groupchat_send = null;	
	/**
	 * Keyed by phone number, with the row map as the value; the check-box handler adds and removes
	 * entries here in step with sendgroupuser.
	 */
	public HashMap<String,Object> selectmember = null; 
	/**
	 * Row maps checked during this visit, in click order; the done button reads the first ten of
	 * them.
	 */
	public ArrayList<HashMap<String, Object>> sendgroupuser  = null;
	public ArrayList<HashMap<String, Object>> listItem_chatuser = null;
	/**
	 * The list the adapter displays; filtering rewrites it in place, and check-box ids are indexes
	 * into it.
	 */
	public ArrayList<HashMap<String, Object>> listItem_vsc_chatuser = null;
	/**
	 * Full unfiltered list, null until the first onResume fills it; the search filter always
	 * starts from this copy.
	 */
	public ArrayList<HashMap<String, Object>> g_listItem_back_chatuser = null;
	/**
	 * Scratch list that the filter iterates while it clears and refills listItem_vsc_chatuser.
	 */
	public ArrayList<HashMap<String, Object>> g_listItem_back_switch_chatuser = null; 
    private Button  groupchat_chatwatch = null;
    public DBAdapter  databaseDrateRex = null;
    

	@Override
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.blacklist); 
        sendgroupuser  = new ArrayList<HashMap<String, Object>>();
        sendgroupuser.clear();
        selectmember= new HashMap<String,Object>();
        selectmember.clear();  //Map
      //打开数据库
      		databaseDrateRex=new DBAdapter(this);
      			 // If opening fails, the method returns before any view or adapter is set up;
      			 // onResume then sees a null adapter and does nothing.
      			 try
      			 {
      				 
      				databaseDrateRex.open();
      				
      			 }
      			 catch(SQLException ex)
      			 {
      				databaseDrateRex=null;
      				Toast.makeText(this, "Sqlite SQLException,please try again.", Toast.LENGTH_LONG).show();
      				return;
      			 }
	    /* 导入列表布局 */   
		groupchat_listview = (ListView)findViewById(R.id.groupchat_listview);       	
       
        groupchat_chatwatch = (Button)findViewById(R.id.groupchat_chatwatch);        	
        Button groupchat_send = (Button)findViewById(R.id.xmpp_groupchat_send111); 
        Intent intent_show = getIntent();    		
		String show_sender = intent_show.getStringExtra("groupname");
		String groupchatname = intent_show.getStringExtra("operate");
		 // The two buttons are relabelled only when both the "groupname" and "operate" extras are
		 // present; otherwise the layout's text stays.
		 if(show_sender != null && groupchatname != null){
			 groupchat_chatwatch.setText(show_sender);
			 groupchat_send.setText(groupchatname);
		 }		 
		 listItem_chatuser = new ArrayList<HashMap<String, Object>>();
		 listItem_vsc_chatuser = new ArrayList<HashMap<String, Object>>();
		 g_listItem_back_switch_chatuser = new ArrayList<HashMap<String, Object>>(); 
		
		// Must run after the database is opened and before the adapter is built, because the
		// adapter wraps listItem_vsc_chatuser directly.
		get_vsc_phone_book_for_chat();
        
		// SimpleAdapter receives this layout and the from/to mapping, but getView inflates
		// blacklist_item and binds every field itself.
		listItem_groupchat_Adapter = new GroupChatSimpleAdapter(this,
        		listItem_vsc_chatuser,//数据源
		  R.layout.select_chatuser_item,//ListItem的XML实现		  
		  new String[]{ "contactIcon", "name" ,"number","operate_option"},
        		new int[]{ R.id.contactIcon, R.id.name,R.id.phonenumber,R.id.operate_option}
		 );
		 //添加挂载数据源
		groupchat_listview.setAdapter(listItem_groupchat_Adapter);
		 
		 groupchat_chatwatch.setOnClickListener(new Button.OnClickListener(){
	            public void onClick(View v)
	            {
	            	finish();
	            }
	        });
		 
		 groupchat_contactindex = (EditText) findViewById(R.id.groupchat_contactindex);
		 groupchat_contactindex.addTextChangedListener(new TextWatcher()
	        {

	            @Override
	            public void onTextChanged(CharSequence s, int start, int before, int count)
	            {
	            }

	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count, int after)
	            {
	            }

	            @Override
	            public void afterTextChanged(Editable s)
	            {
	            	
	            	
	                // Keeps rows whose name contains the keyword, ignoring case. For example, "an"
	                // keeps "Anna" and "Dan", and "a" also keeps the header row "A". An empty
	                // keyword restores the full list. The same map objects are shared, so check
	                // states set while filtered persist after the filter is cleared.
	                String keyWord = groupchat_contactindex.getText().toString();
	                synchronized ( listItem_vsc_chatuser ){
	                	g_listItem_back_switch_chatuser.clear(); 
	                	g_listItem_back_switch_chatuser.addAll(g_listItem_back_chatuser);
	                	listItem_vsc_chatuser.clear();
	                if ((keyWord != null)&&(keyWord.length()>0))
	                { 
	                    for (HashMap<String, Object> chatuser : g_listItem_back_switch_chatuser)
	                    {
	                        String tmp = chatuser.get("name").toString();
	                        if ((tmp != null) &&(tmp.toUpperCase().indexOf(keyWord.toUpperCase()) >= 0))
	                        {
	                        	listItem_vsc_chatuser.add(chatuser);
	                        }
	                    }
	                }else{
	                	listItem_vsc_chatuser.addAll(g_listItem_back_chatuser);
	                }
	                
	                }
	                listItem_groupchat_Adapter.notifyDataSetChanged();
                }
	            		
	        });
		 Button done = (Button) findViewById(R.id.group_chat_select_done);
		 done.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {					
					// With 12 checked entries only the first 10 are sent. Two entries Ann/123 and
					// Bob/456 give username "Ann;Bob;" and usernumber "123,456,", each with a
					// trailing separator.
					int accout = 0;
					accout = sendgroupuser.size();
					if(accout>10){
						accout = 10;
					}
					String username  = "";
					String usernumber = "";
					for(int i=0 ;i<accout;i++){
						username = username + sendgroupuser.get(i).get("name")+";";
						usernumber = usernumber + sendgroupuser.get(i).get("number")+",";							
					}
					Intent intent = getIntent();
					Bundle b=new Bundle();
					b.putInt("account", accout);
					b.putString("username", username);
					b.putString("usernumber", usernumber);
					intent.putExtras(b);
					// The result carries the launching intent with the new extras added to it.
					setResult(10, intent);
					finish();
				}
			});
	}
    
	public void onPause() {
		super.onPause();
		
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		
		TextView znyText = (TextView)findViewById(R.id.groupchat_contactindex);   

		// hideSoftInputFromWindow needs a window token, so the keyboard is hidden only while the
		// field is attached.
		if (znyText.getWindowToken() != null){
			imm.hideSoftInputFromWindow(znyText.getWindowToken(), 0);  
		}
	}
	public void onDestroy()
	{
		super.onDestroy();
		
		
		// The adapter is null when opening the database failed in onCreate.
		if(databaseDrateRex != null){
			databaseDrateRex.close();
		}

		finish();
		
		
	}
	
	public void onResume()
	{
		super.onResume();	
		// A null adapter means onCreate returned early after a database error.
		if(listItem_groupchat_Adapter == null)
			return;
			
		// Mirror of the displayed list, used here only for logging.
		listItem_chatuser.clear();
		if(listItem_vsc_chatuser != null)
		listItem_chatuser.addAll(listItem_vsc_chatuser);
		
		if(listItem_chatuser != null && listItem_chatuser.size() >0){   
			Log.d(THIS_FILE,"listItem_chatuser:"+listItem_chatuser.size());
			Log.d(THIS_FILE,"username:"+listItem_chatuser.get(0).get("name"));
		}
		 listItem_groupchat_Adapter.notifyDataSetChanged();
		 // The snapshot is taken only once. Later resumes keep it even if the displayed list is
		 // filtered at that time, so the filter always has the complete list.
		 if(g_listItem_back_chatuser == null){
			 Log.d(THIS_FILE,"number_userqq*************************** :"+GetPhoneBook.GetItemNumber());
			 	g_listItem_back_chatuser = new ArrayList<HashMap<String, Object>>();
			 	g_listItem_back_chatuser.addAll(listItem_chatuser);
		 }

	}
   /**
     * 自定义适配器
     * 相对于 SimpleAdapter增加了动态绑定事件的功能,用于监听checkbox事件
     *
     */
	public class GroupChatSimpleAdapter extends SimpleAdapter{
		public Context mcontext;

        
        
        /**
         * The context is kept so getView can inflate rows itself.
         */
        public GroupChatSimpleAdapter(Context context,
        		List<? extends Map<String, ?>> contactdata, int resource,
				String[] from, int[] to) {
			super(context,(List<? extends Map<String, ?>>) contactdata, resource, from, to);
			mcontext = context;
		}
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
            // 如果缓存convertView为空，则需要创建View
            if(convertView == null) {
               holder = new ViewHolder();
               // The row layout is fixed here, whatever resource the constructor was given.
               convertView = LayoutInflater.from(mcontext).inflate(R.layout.blacklist_item, null);
               holder.checkbox_cb = (CheckBox) convertView.findViewById(R.id.checkbox_cb);
               holder.title_icon = (ImageView) convertView.findViewById(R.id.contactIcon);
               holder.username = (TextView) convertView.findViewById(R.id.name);
               holder.phonenumber = (TextView) convertView.findViewById(R.id.phonenumber);
               holder.index_icon = (ImageView)convertView.findViewById(R.id.operate_option);
               convertView.setTag(holder);
            }else {
               holder = (ViewHolder) convertView.getTag();
            }
            
            //这里设置复选框的ID,点击时据此找到对应的数据项
            holder.checkbox_cb.setId(position);      
            
            // A new listener is set on every bind, so a recycled check box acts on the row it
            // currently shows.
            holder.checkbox_cb.setOnClickListener(new View.OnClickListener(){
            
				@Override
				public void onClick(View v) {
					 CheckBox cb = (CheckBox) v;  
	                 int radioposition = v.getId();
	                 // The index is range-checked because filtering may have shortened the list
	                 // since this row was bound.
	                 if(radioposition >= 0&&  radioposition < listItem_vsc_chatuser.size()){
	                	 HashMap<String, Object> contactdatas = listItem_vsc_chatuser.get(radioposition);
	                	 Log.d(THIS_FILE,"number :"+contactdatas.get("number")+" radioposition:"+radioposition);
	                	 Log.d(THIS_FILE,"name :"+contactdatas.get("name"));
	                	 // isChecked already reflects the toggled state. Unchecking writes "0" to
	                	 // the database and removes the first sendgroupuser entry with the same
	                	 // number. A contact that was blacklisted before this screen opened has no
	                	 // such entry, so only the database and the map change.
	                	 if(!cb.isChecked()) {   
	                		 if(databaseDrateRex != null){
	                    			 databaseDrateRex.updateVscContactBlackList((String)contactdatas.get("number"),"0");
	                    			 }
	                		 contactdatas.put("isblack","0");
	                		 holder.title_icon.setImageBitmap(null);
	                       for(int i=0 ;i<sendgroupuser.size(); i++){
	                    	   if(sendgroupuser.get(i).get("number").equals(contactdatas.get("number"))){   
	                    		   String numbers = (String)contactdatas.get("number");
	                    		   
                            		if(numbers != null){
                            			selectmember.remove(numbers);
                            		}      
                    		       sendgroupuser.remove(i);                    		      
                    		       break;
	                    	   }
	                       }
	               	}else  {
	                       // Checking writes "1" to the database, marks the map and records the
	                       // row for the done button.
	                       if(databaseDrateRex != null){
                			 databaseDrateRex.updateVscContactBlackList((String)contactdatas.get("number"),"1");
                			 }
	                       contactdatas.put("isblack","1");
	                      holder.title_icon.setImageResource(R.drawable.blacklist);  
	                      String numbers = (String)contactdatas.get("number");
                   		if(numbers != null){
                   			selectmember.put(numbers,contactdatas);
                   		}                   	  
	                       sendgroupuser.add(contactdatas);
	                 }
	                	 }
	                 
                    Log.d("xmppBroadcast", "sendgroupuser size:"+sendgroupuser.size());
					
				}
            	
            });
            
            // Rows whose number is "del" are the letter headers added by
            // get_vsc_phone_book_for_chat.
            Map<String, Object> contactdata = listItem_vsc_chatuser.get(position); 
            String vscindex =(String) contactdata.get("number");;
            if(vscindex.equalsIgnoreCase("del")){
            	holder.username.setTextColor(Color.WHITE);
            	convertView.setBackgroundColor(Color.rgb(177, 187, 195));	
	            		holder.checkbox_cb.setVisibility(View.GONE);
	            		// 0xffffff has zero alpha, so these backgrounds are fully transparent.
	            		holder.title_icon.setBackgroundColor(0xffffff);
	            		holder.index_icon.setBackgroundColor(0xffffff);
	            		  
	            			holder.username.setText((String)contactdata.get("name")); 	            		
	            		holder.phonenumber.setVisibility(View.GONE);
	            		holder.title_icon.setVisibility(View.GONE);
	            		Log.d("mySimpleAdapter", "mySimpleAdapter:"+vscindex+"  position:"+position);
	            		
            }else{
            		
	            		// Every field is reset because the recycled view may come from a header
	            		// row, which hid views and changed colours.
	            		holder.title_icon.setImageBitmap(null);
	            		holder.username.setTextColor(Color.BLACK);
	            		convertView.setBackgroundColor(Color.WHITE);	
	            		holder.title_icon.setBackgroundResource((Integer) contactdata.get("contactIcon"));
	            		holder.username.setText((String)contactdata.get("name"));
	            		holder.phonenumber.setText((String)contactdata.get("number"));
	            		holder.phonenumber.setVisibility(View.VISIBLE);
        				holder.title_icon.setVisibility(View.VISIBLE);   
        				holder.checkbox_cb.setVisibility(View.VISIBLE);
        				String tmeper = (String)contactdata.get("number");
        				String isblack = (String)contactdata.get("isblack");
        				// The check state comes from "isblack"; setChecked does not fire the click
        				// listener, so binding never writes to the database.
        				if(isblack != null && isblack.equalsIgnoreCase("1")){
        					holder.title_icon.setImageResource(R.drawable.blacklist);
        					holder.checkbox_cb.setChecked(true);
        				}else
        					holder.checkbox_cb.setChecked(false);
        				Map tempget = null;
        				if(tmeper != null){
        					tempget= (Map)selectmember.get(tmeper);
        				}
        				
                      holder.index_icon.setBackgroundResource((Integer) contactdata.get("operate_option"));
            		
            }
            return convertView;
        } 
	 }

	/**
	 * Caches a row's child views in the view's tag, so recycled rows skip findViewById.
	 */
	public static class ViewHolder {  
		public CheckBox checkbox_cb;
		public ImageView title_icon; 
		public TextView username;  
		public TextView phonenumber;     
		public ImageView index_icon; 

		private ViewHolder() {}
	} 
    
    /**
     * Staging list for sorting, filled and then emptied by get_vsc_phone_book_for_chat.
     */
    public List<Content_body> list_tmp = new ArrayList<Content_body>();

    /**
     * Intermediate record used only while building and sorting the list.
     */
    public class Content_body {
	

		public String username;
		public String phonenumber;
		public long titlepicid;
		public long indexpicid;
		public String isblacklist;

		public Content_body(final String musername, final String mphonenumber,
				final long mtitlepicid, final long mindexpicid,final String isblacklist) {
			this.username = musername;
			this.phonenumber = mphonenumber;
			this.titlepicid = mtitlepicid;
			this.indexpicid = mindexpicid;
			this.isblacklist = isblacklist;
		}

		/**
		 * The username is the key for both sorting and the letter-index test.
		 */
		public String getKey() {

			return username;
		}
	}
    
    /**
     * Returns 1 if any staged username starts with stchar, ignoring case, and 0 otherwise. For
     * example, "alice" with "A" gives indexOf 0, so the result is 1. Header rows already added
     * count too, but a header for one letter never starts with another.
     */
    public int haveexistchar(String stchar)
    {
        for (int i = 0; i < list_tmp.size(); i++)
        {
            String tmp = list_tmp.get(i).getKey();
            if ((tmp != null)&&(stchar != null) &&
            		(tmp.toUpperCase().indexOf(stchar.toUpperCase()) == 0) )
               
            {
                return 1;
            }
        }
        return 0;
    }
   
    /**
     * Orders by username, ignoring case. When either key is null the result is -1 whatever the
     * order of the arguments.
     */
    public class ContentComparator implements Comparator<Object>  {

		public int compare(final Object o1, final Object o2) {
			Content_body p1 = (Content_body) o1;
			Content_body p2 = (Content_body) o2;
			if ((p1.getKey() != null)&&(p2.getKey() != null))
			{
				if (p1.getKey().compareToIgnoreCase(p2.getKey()) > 0) {
					return 1;
				} else if (p1.getKey().compareToIgnoreCase(p2.getKey()) == 0) {
					return 0;
				} else {
					return -1;
				}
			}
			return -1;
		}
	}
    // 读取黑名单联系人
    
    public int get_vsc_phone_book_for_chat(){
    	// Both lists are cleared first, so calling this again rebuilds rather than appends.
    	listItem_vsc_chatuser.clear();
    	list_tmp.clear();
		
    	// Returns 0 on this path and on success alike.
    	if(databaseDrateRex == null)
    		return 0;
    	
    	List<contactbody> listcontactbody =  databaseDrateRex.getListBlackContacts();
    	for(contactbody bodyBlacklist:listcontactbody) {
    		// The name shown comes from the phone book lookup by number, replacing what the
    		// database row held.
    		bodyBlacklist.username = GetPhoneBook.GetuernameBynumber(bodyBlacklist.usernumber);
    		// Because && binds tighter than ||, a row is skipped when the name is null, or when
    		// both name and number are empty. A row with an empty name but a number is kept.
    		if(bodyBlacklist.username == null || bodyBlacklist.username.length() == 0 && bodyBlacklist.usernumber.length() == 0){
    			continue;
    		}
    		list_tmp.add(new Content_body(bodyBlacklist.username, bodyBlacklist.usernumber,
			              R.drawable.ic_button_contacts, R.drawable.contact_to_call,bodyBlacklist.isblacklist));
    		Log.d(THIS_FILE, "contact :" + bodyBlacklist.id);
    		Log.d(THIS_FILE, "contact :" + bodyBlacklist.username);
    		Log.d(THIS_FILE, "contact :" + bodyBlacklist.usernumber);
    	}
       // 为已有的首字母添加A-Z索引项
       for (char i = 0; i < 26; i++)
        {
            // A header is added only for letters that start at least one name, so names starting
            // with a digit get no header.
            if (haveexistchar((char)('A' + i) + "") == 1)
            {
            	// Headers use "del" as the number, which getView treats as a header row, and "0"
            	// as the blacklist flag.
            	list_tmp.add(new Content_body(("" + (char)('A' + i)), "del", 0, 0,"0"));
            }
        }
        Comparator comp = new ContentComparator();
        // A header sorts just before its names because it is a shorter prefix: "A" before "alice"
        // before "B".
        Collections.sort(list_tmp, comp);
        
        for (int i = 0; i < list_tmp.size(); i++)
        {

            Content_body bodytmp = list_tmp.get(i);
            HashMap<String, Object> map = new HashMap<String, Object>();                 
            map.put("contactIcon", R.drawable.ic_button_contacts);                 
            map.put("name", bodytmp.username);                  
            map.put("number", bodytmp.phonenumber);                                  
            map.put("operate_option", R.drawable.contact_to_call);
            map.put("ischeck", "false");
            map.put("isblack",bodytmp.isblacklist);  
            listItem_vsc_chatuser.add(map);  
            
        }
        // Only listItem_vsc_chatuser holds the result afterwards.
        list_tmp.clear();
    	
    	

    	return 0;
    }
}
