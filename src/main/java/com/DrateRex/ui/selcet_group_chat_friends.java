/*
 * Lets the user pick group chat members from a contact list built from the local database, then
 * returns the chosen names and numbers to the caller. get_vsc_phone_book_for_chat fills
 * listItem_vsc_chatuser with sorted contact rows plus one letter header row per initial.
 * GroupChatSimpleAdapter draws that list and, through each row's checkbox, keeps sendgroupuser and
 * selectmember in step. onResume saves a one-time full copy that the search box filters against.
 * The done button packs up to ten picks into the result and closes the screen.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The list shown, the saved full copy and both selection stores are all fields, shared between the
 * lifecycle methods, the search watcher and the adapter's click handlers.
 */
public class selcet_group_chat_friends extends Activity {
	public ListView groupchat_listview=null;
	public EditText groupchat_contactindex=null;
	public GroupChatSimpleAdapter listItem_groupchat_Adapter=null;
	public ImageButton xmpp_groupchat_send=null;
	/**
	 * Selected rows keyed by phone number; the adapter reads it to restore checkbox state on
	 * recycled rows.
	 */
	public HashMap<String, Object>  selectmember=null;
	/**
	 * Selected rows in the order they were checked; the done button reads the first ten from here.
	 */
	public ArrayList<HashMap<String, Object>> sendgroupuser=null;
	public ArrayList<HashMap<String, Object>> listItem_chatuser=null;//本地通讯录
	public ArrayList<HashMap<String, Object>> listItem_vsc_chatuser=null;//vsc通讯录
	/**
	 * Filled once, on the first onResume, with every row; each search filters this copy, so
	 * clearing the search brings back all rows.
	 */
	public ArrayList<HashMap<String, Object>> g_listItem_back_chatuser=null;//用于查询的临时列表
	public ArrayList<HashMap<String, Object>> g_listItem_back_switch_chatuser=null;//用于查询的临时列表	
	private static final String THIS_FILE = "selcet_group_chat_friends";	
	private Button groupchat_chatwatch=null;
	/**
	 * Scratch list of contacts and letter headers; get_vsc_phone_book_for_chat sorts it, turns it
	 * into row maps and clears it again.
	 */
	public  List<Content_body> list_tmp = new ArrayList<Content_body>();	
    /**
     * Loading the contacts must happen before the adapter is built, because the adapter is bound
     * to listItem_vsc_chatuser itself and shows whatever that list holds.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.select_group_chat_friends);
		sendgroupuser=new ArrayList<HashMap<String, Object>>();
		sendgroupuser.clear();
		selectmember=new HashMap<String, Object>();
		selectmember.clear();
		groupchat_listview=(ListView) findViewById(R.id.groupchat_listview);
		groupchat_chatwatch=(Button) findViewById(R.id.groupchat_chatwatch);
		Button groupchat_chatsend=(Button) findViewById(R.id.xmpp_groupchat_send111);
		Intent groupchat_intent=getIntent();
		String groupname=groupchat_intent.getStringExtra("groupname");
		String operate=groupchat_intent.getStringExtra("operate");
		// The header text and the send button label change only when the caller passes both
		// extras; otherwise the layout's own text stays.
		if(groupname!=null && operate!=null)
		{
			groupchat_chatwatch.setText(groupname);
			groupchat_chatsend.setText(operate);
		}
		listItem_chatuser = new ArrayList<HashMap<String,Object>>();	
		listItem_vsc_chatuser=new ArrayList<HashMap<String,Object>>();
		g_listItem_back_switch_chatuser=new ArrayList<HashMap<String,Object>>();	

		get_vsc_phone_book_for_chat();		
		listItem_groupchat_Adapter = new GroupChatSimpleAdapter(
				this,
				listItem_vsc_chatuser,// 数据来源
				R.layout.select_chatuser_item,// ListItem的XML实现
				new String[] {"contactIcon","name","number","operate_option"}, 
				new int[] { R.id.contactIcon,R.id.name,R.id.phonenumber,R.id.operate_option });	
		groupchat_listview.setAdapter(listItem_groupchat_Adapter);
		
		groupchat_chatwatch.setOnClickListener(new View.OnClickListener()
    	{
    		public void onClick(View arg0)
    		{
    			selcet_group_chat_friends.this.finish();
    		}
    	});	
		
		groupchat_contactindex=(EditText) findViewById(R.id.groupchat_contactindex);
		groupchat_contactindex.addTextChangedListener(new TextWatcher()
        {
	        	public void  afterTextChanged(Editable s)
	        	{
	        		// The search runs after every edit, and each time it rebuilds the shown list
	        		// from the saved full copy, not from the last filtered result.
	        		String key=groupchat_contactindex.getText().toString();
	        		synchronized(listItem_vsc_chatuser)//同时进行搜索和插入，所以进行同步
	        		{
	            		g_listItem_back_switch_chatuser.clear();
	            		g_listItem_back_switch_chatuser.addAll(g_listItem_back_chatuser);
	    		        listItem_vsc_chatuser.clear();		        		 
	        			// The match is a case-insensitive substring test on the name, so header
	        			// rows are filtered too: key "li" keeps "Alice" and "Li Wei" but drops the
	        			// header "L", since "L" does not contain "LI".
	        			if(key!=null  && key.length()>0)
	        			{					
	        				for(HashMap<String, Object>cut:g_listItem_back_switch_chatuser)
	    					{
	        					   String name= cut.get("name").toString();
			        		       //中英文搜索都支持
						           if(null==name||-1==name.toUpperCase().indexOf(key.toUpperCase()))
						           {
						        	   continue;
						           }						            
						            listItem_vsc_chatuser.add(cut);
					        }
	        			}
	        			else
	        			{
	                        listItem_vsc_chatuser.addAll(g_listItem_back_chatuser);
	        			}
	        	    }
	        		// The adapter is bound to listItem_vsc_chatuser, so refreshing it shows the
	        		// filtered rows in place.
	        		listItem_groupchat_Adapter.notifyDataSetChanged();
	        	}
	        	
	            public void  beforeTextChanged  (CharSequence s, int start, int count, int after)
	            {}
	        
	            public void  onTextChanged  (CharSequence s, int start, int before, int count)
	            {   		   
	            }
       });
		
	
		Button group_chat_select_done=(Button) findViewById(R.id.group_chat_select_done);
		group_chat_select_done.setOnClickListener(new View.OnClickListener()
    	{
    		public void onClick(View arg0)
    		{
    			String username="";
    			String usernumber="";
    			// Picks beyond the tenth are not sent; which ten go depends on the order they were
    			// checked in sendgroupuser.
    			int account=sendgroupuser.size();
    			if(account>10) account=10;//限制10人以内群聊
    			// With picks Ann/123 and Bob/456 this gives username "Ann;Bob;", usernumber
    			// "123,456," and account 2; each entry keeps its trailing separator.
    			for(int i=0;i<account;i++)
				{
    				username+=sendgroupuser.get(i).get("name")+";";
    				usernumber+=sendgroupuser.get(i).get("number")+",";
    			}
    			// The result reuses the intent that started this screen, so any extras the caller
    			// sent come back with the new bundle; the caller gets result code 10.
    			Intent i = getIntent();
    	    	//传递一个Bundle对象
    	    	Bundle bundle = new Bundle();
    	    	bundle.putInt("account", account);
    	    	bundle.putString("username",username);
    	    	bundle.putString("usernumber",usernumber);
    	    	i.putExtras(bundle);
    	        //绑定Intent 同时标明Status 
    	        setResult(10,i);
    			
    			selcet_group_chat_friends.this.finish();
    		}
    	});
}
    
    /**
     * Hides the soft keyboard opened by the search box; the window token check skips this when the
     * view is not attached.
     */
    public void onPause() {
        super.onPause();
          TextView tmpTxtView = (TextView) findViewById(R.id.groupchat_contactindex);
          InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
     
          if (tmpTxtView != null && tmpTxtView.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(tmpTxtView.getWindowToken(), 0);
         }
     }    
	public void onDestroy()
	{
		super.onDestroy();
		finish();
	}

	/**
	 * Copies the shown list into listItem_chatuser and refreshes the adapter on every resume.
	 */
	public void onResume() {
        super.onResume();
		listItem_chatuser.clear();
		
		if(listItem_vsc_chatuser!=null)
		{
			listItem_chatuser.addAll(listItem_vsc_chatuser);
		}
		if(listItem_chatuser!=null)
		{
		  if(listItem_chatuser.size()>0)
		  {
			  Log.d(THIS_FILE, "listItem_chatuser:"+ listItem_chatuser.size());
			  Log.d(THIS_FILE, "username:"+ listItem_chatuser.get(0).get("name") );
		  }
		}
		listItem_groupchat_Adapter.notifyDataSetChanged();
		{
			// The null test makes this snapshot happen only on the first resume, so it holds the
			// unfiltered rows loaded in onCreate, before any search has run.
			if(g_listItem_back_chatuser==null)
			{
			  Log.d(THIS_FILE, "number_userqq*************************** :" + GetPhoneBook.GetItemNumber());
 			  g_listItem_back_chatuser =  new ArrayList<HashMap<String,Object>>();	
			  g_listItem_back_chatuser.addAll(listItem_chatuser);
			}
	    }

	}
	
	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups.
	 */
	public static class ViewHolder {  
        public TextView username;  
        public TextView phonenumber;  
        public ImageView title_icon;  
        public ImageView index_icon;
        public CheckBox checkbox_cb;

        private ViewHolder() {}
    }  	
	
	/**
	 * Inflates select_group_chat_item for every row, not the layout passed to the constructor, and
	 * binds all fields by hand.
	 */
	public class GroupChatSimpleAdapter  extends SimpleAdapter {
        public Context mcontext;  
        
        public GroupChatSimpleAdapter(Context context, List<? extends Map<String, ?>> data,  
                int resource, String[] from, int[] to) {  
            super(context, data, resource, from, to);  
            mcontext  = context;  
        }
        
        public View getView(int position, View convertView, ViewGroup parent) {  
            ViewHolder holder = null; 
            // A new row view gets its holder stored as the tag; a recycled one gets it back from
            // there.
            if (convertView == null) { 	            	
                LayoutInflater inflater =LayoutInflater.from(mcontext);  
                convertView   = inflater.inflate(R.layout.select_group_chat_item, null);
                holder = new ViewHolder();  
                holder.checkbox_cb =(CheckBox) convertView.findViewById(R.id.checkbox_cb);
                holder.title_icon = (ImageView) convertView.findViewById(R.id.contactIcon);  
                holder.username =(TextView) convertView.findViewById(R.id.name);
                holder.phonenumber = (TextView) convertView.findViewById(R.id.phonenumber);  
                holder.index_icon =(ImageView) convertView.findViewById(R.id.operate_option);
                convertView.setTag(holder);  
            } 
            else {  
                holder = (ViewHolder) convertView.getTag();  
            }  
            // The checkbox id carries the row position so the shared click handler can find its
            // row; the position indexes listItem_vsc_chatuser as it is at click time, filtered or
            // not.
            holder.checkbox_cb.setId(position);
            holder.checkbox_cb.setOnClickListener(new CheckBox.OnClickListener()
            {
                public void onClick(View v) {
                	
                	HashMap<String, Object> radiomap = null;
                	CheckBox   checkboxv=(CheckBox)v;
                    int radioposition = v.getId();
                	
                	// The bounds check ignores clicks whose stored position no longer fits the
                	// current, possibly shorter filtered list.
                	if(radioposition>=0&& radioposition<listItem_vsc_chatuser.size())
                	{
                	   radiomap = listItem_vsc_chatuser.get(radioposition);
                	   Log.d(THIS_FILE, "number :"+radiomap.get("number")+" radioposition:"+radioposition);
                	   Log.d(THIS_FILE, "name :"+radiomap.get("name"));
                	   
                	   // The click has already flipped the box, so unchecked means deselect: the
                	   // first sendgroupuser entry with the same number is removed, and that
                	   // number leaves selectmember.
                	   if(!checkboxv.isChecked())//取消选中
                	   {
                		   //重新遍历check选中的人
                		   
                		   int i=0;
                		   for(i=0;i<sendgroupuser.size();i++)
                		   {
                			   String number=null;
                			   if(sendgroupuser.get(i).get("number").equals(radiomap.get("number")))
                			   {
                			       number = (String) radiomap.get("number");
	    			               if(null != number)
	    			               {
	    		          	           selectmember.remove(number);
	    			               }
                			       sendgroupuser.remove(i);
	    			               break;
                			   }
                		   }			
                	    }
                	    else
                	    {
                	    	
			                // Rows with a null number still go into sendgroupuser but not into
			                // selectmember, so their box shows unchecked again after the row is
			                // redrawn.
			                String number = (String) radiomap.get("number");
			                if(null != number)
			                {
		    	          	selectmember.put(number, radiomap);
			                }  
			            
                	        sendgroupuser.add(radiomap);            		   
                	    }
                	}
                	Log.d("xmppBroadcast", "sendgroupuser size:"+sendgroupuser.size());
                }    	                
             });            
             
             Map<String, Object> map = listItem_vsc_chatuser.get(position);  
             String number = (String) map.get("number"); 
             // A "del" number marks a letter header row: it gets the grey background and white
             // text, and its checkbox, number and icon are hidden so it cannot be picked.
             if(number.equalsIgnoreCase("del"))
		      {
		    	holder.username.setTextColor(Color.WHITE); //设置字体颜色
		    	convertView.setBackgroundColor(Color.rgb(177, 187, 195));
		    	holder.checkbox_cb.setVisibility(View.GONE);
		    	holder.title_icon.setBackgroundColor(0xFFFFFF);
		    	holder.index_icon.setBackgroundColor(0xFFFFFF);
		    	holder.username.setText((String) map.get("name"));
		    	holder.phonenumber.setVisibility(View.GONE);
		    	holder.title_icon.setVisibility(View.GONE);
		    	Log.d("mySimpleAdapter", "mySimpleAdapter:"+(String)map.get("number")+"  position:"+position);
		      }
		      else
		      {
		    	// Normal rows must reset every property the header branch changes, because a
		    	// recycled view may have drawn a header before.
		    	holder.username.setTextColor(Color.BLACK); //设置字体颜色
		    	convertView.setBackgroundColor(Color.WHITE);
		        holder.title_icon.setBackgroundResource((Integer) map.get("contactIcon") );
		        holder.username.setText((String) map.get("name"));
		        holder.phonenumber.setText((String) map.get("number"));
		        holder.phonenumber.setVisibility(View.VISIBLE);   
		        holder.title_icon.setVisibility(View.VISIBLE);
		        holder.checkbox_cb.setVisibility(View.VISIBLE);
		        holder.checkbox_cb.setChecked(false);
		        
		        String mnumber = (String) map.get("number");
		        if(null != mnumber)//number
		        {
		          // The checkbox state comes from selectmember and not from the view, so a
		          // recycled row never shows another row's tick.
		          Map<String, Object> checkmap=(Map<String, Object>) selectmember.get((String) mnumber);
		          if(null == checkmap)
		          {
		        	  holder.checkbox_cb.setChecked(false);	  
		          }
		          else 
		          {
		        	  holder.checkbox_cb.setChecked(true);	  
		          }
		        } 
		          holder.index_icon.setBackgroundResource((Integer) map.get("operate_option") );
		      }         
             return convertView;  
         }  
	 }
	
	/**
	 * One contact or one letter header before sorting; only username and phonenumber reach the row
	 * maps.
	 */
	public class Content_body
    {
      public long titlepicid =0;  //头像
      public long indexpicid =0; //索引图标
      public String username;//名字
      public String phonenumber;  //电话号码      
      	  
      public Content_body(String musername,String mphonenumber,long mtitlepicid,long mindexpicid)
      {
       username = musername ;
       phonenumber= mphonenumber;
       titlepicid= mtitlepicid;
       indexpicid= mindexpicid;
      }
  
      /**
       * The sort key is the display name; for header rows that is the single letter.
       */
      public String  getKey()
      {
  
          return username;
      }  
    }  
	
	 public class ContentComparator implements Comparator<Object>
	 {
		 public int compare(Object o1, Object o2)
		 {
			    Content_body p1=(Content_body) o1;
			    Content_body p2=(Content_body) o2;
			    // A null name on either side returns -1 whatever the order, so such entries have
			    // no fixed place in the sort.
			    if(null == p1.getKey() || null == p2.getKey())
			    {
			    	return -1;
			    }
			    // Comparison ignores case, and a header letter sorts before the names it starts
			    // because a shorter prefix compares lower: "A" comes before "alice".
			    if(p1.getKey().compareToIgnoreCase(p2.getKey())>0)
			    {
			        return 1; 
			    }
			    else if(p1.getKey().compareToIgnoreCase(p2.getKey())==0)
			     {
			       	return 0;
			     }
			      else 
			     {
			       	return -1;
			     }
		 }
	 }	
	
	 /**
	  * Returns 1 if any entry in list_tmp has a name starting with the given text, ignoring case,
	  * else 0.
	  */
	 public int haveexistchar(String stchar)
	 {
		if(null != list_tmp)
		{
		   for(int i = 0;i < list_tmp.size();i++)
		   {
			   String key= list_tmp.get(i).getKey();
	         if(null != key && null != stchar && key.toUpperCase().indexOf(stchar.toUpperCase()) == 0)
			 {
	        	 return 1;
			 }
		  }
		}
		return 0;			
	 }
	
	//获取vsc中手机通讯录进行点对点对讲显示
	    public int get_vsc_phone_book_for_chat() {
	    	// Returns 0 in every case, including a failed database open; callers learn nothing
	    	// from the value.
	    	int index=0;
	    	listItem_vsc_chatuser.clear();
	    	list_tmp.clear();
	    	DBAdapter dbAdapter = new DBAdapter(this);
	    	try {
		           dbAdapter.open();
		        } catch (SQLException e) {
		           // If the database cannot be opened, the toast is shown and the list stays
		           // empty, because both lists were already cleared.
		           Toast.makeText(this, "Sqlite SQLException,please try again.", 1).show();
		           return 0;
		   }

			List<contactbody> contact_list = dbAdapter.getListContacts();
			Iterator<contactbody> it_contact_list = contact_list.iterator();
			while (it_contact_list.hasNext()) {
				contactbody contact_itemcontact =  (contactbody) it_contact_list.next();
				
				// The name comes from GetPhoneBook by number, replacing the stored one; a contact
				// without a match there is skipped.
				contact_itemcontact.username = GetPhoneBook.GetuernameBynumber(contact_itemcontact.usernumber);	
				if(null == contact_itemcontact.username )
				{
					continue;
				}
				// A contact is dropped only when both name and number are empty; an empty name
				// with a number still gets a row.
				if(0 == contact_itemcontact.username.length() && 0 == contact_itemcontact.usernumber.length())
				{
					continue;
				}
			    list_tmp.add(new Content_body(contact_itemcontact.username,contact_itemcontact.usernumber,2131165593L,2131165465L));
			    Log.d(THIS_FILE, "contact :"+ contact_itemcontact.id );
			    Log.d(THIS_FILE, "contact :"+ contact_itemcontact.username );
			    Log.d(THIS_FILE, "contact :"+ contact_itemcontact.usernumber );
			}	
			dbAdapter.close();
			
			// add an index entry for every letter that starts at least one name
			for(int i = 0;i < 26;i++)
			{
				// The values 65 to 90 are the letters A to Z. Headers are added after all
				// contacts, so each test sees every name, and a new one-letter header never
				// matches a later letter.
				if(haveexistchar(String.valueOf((char) (65+i))) == 1)
				{
			      // Each header gets number "del", the marker getView uses to draw it as a
			      // non-selectable divider.
			      list_tmp.add(new Content_body(String.valueOf((char) (65+i)),"del",0,0));
				}
			}
	        ContentComparator mydate =new ContentComparator();   
	        // After sorting, each header sits just before the names it starts, and names starting
	        // with other characters fall outside the letter groups.
	        Collections.sort(list_tmp, mydate);
			for(int i = 0;i < list_tmp.size();i++)
			{
			      Content_body mycontent_body = list_tmp.get(i);
			      HashMap<String, Object> map = new HashMap<String, Object>();
			      // Every row gets the same contact and call drawables; "ischeck" starts as
			      // "false" for all rows.
			      map.put("contactIcon",R.drawable.ic_button_contacts);
			      map.put("name",mycontent_body.username);
			      map.put("number",mycontent_body.phonenumber);
			      map.put("operate_option",R.drawable.contact_to_call);
			      map.put("ischeck","false");//保存选中
			      listItem_vsc_chatuser.add(map);
			}
			// The scratch list is emptied once the maps are built, so only listItem_vsc_chatuser
			// holds the contacts afterwards.
			list_tmp.clear();
			return index;	    	  
	 }
}
