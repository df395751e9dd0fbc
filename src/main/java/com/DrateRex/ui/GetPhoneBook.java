/*
 * Keeps static caches of the device phone book, of contacts stored in the app database and of SIP
 * accounts, and offers lookups over them. getPhoneContacts reads the contacts provider, but only
 * when the isPrivacy preference is "1", the API level is 23 or higher and contacts permission is
 * held. It normalizes each number, sorts entries by name with single-letter header rows whose
 * number is "del", and fills listItem, userlist, user_namelist and the per-number userInfo map. It
 * then calls get_vsc_phone_book, which builds listItem_vsc_contact from database contacts and
 * takes missing names from userlist, so userlist must be filled first. The account methods keep
 * AccountList in step with the database and broadcast activation changes to this app only.
 */
package com.DrateRex.ui;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.widget.Toast;

import com.DrateRex.Permissions.PermissionsChecker;
import com.DrateRex.R;
import com.DrateRex.api.SipProfile;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.utils.Log;
import com.DrateRex.utils.PreferencesProviderWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;

public class GetPhoneBook {
	private static final String THIS_FILE = "GetPhoneBook";
	public static StringBuffer all_phone_list=new StringBuffer();
	/**
	 * Entries of the form "<normalized number> <name>", one per phone row read by
	 * getPhoneContacts; GetItemNumber reports its size.
	 */
	public static List<String> listItem_username = new ArrayList<String>();
	private static final String[] PHONES_PROJECTION = new String[] {Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,Phone.CONTACT_ID }; 
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;
    /**
     * Maps each normalized number to a userInfo; a later row with the same number replaces the
     * earlier one.
     */
    private static HashMap<String, Object> mContactsIcon_id_a=new HashMap<String, Object>();
    private static final int PHONES_PHOTO_ID_INDEX = 2;
    private static final int PHONES_CONTACT_ID_INDEX = 3;
	/**
	 * Rows keyed "contactIcon", "name", "number" and "operate_option", sorted by name and
	 * including letter header rows whose number is "del".
	 */
	public static ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();//通讯录内容
	/**
	 * Keys are normalized numbers and values are names; only the first entry per number in sorted
	 * order is kept.
	 */
	public static HashMap<String, Object> userlist = new HashMap<String, Object>();//已经存在的通信录
	/**
	 * Reverse map from name to number; a later entry with the same name overwrites the earlier
	 * one.
	 */
	public static HashMap<String, Object> user_namelist = new HashMap<String, Object>();
	public static HashMap<String, Object> userlistrepeat= new HashMap<String, Object>();//重复的通信录名字
	public static ArrayList<HashMap<String, Object>> listItem_vsc_contact = new ArrayList<HashMap<String, Object>>();//漫游通讯录内容
	private static String allnumber="";
	public Context mContext=null;
	public static int send_image_video=0;
	/**
	 * Numbers here keep their "+" sign and leading "0", unlike the numbers in the other caches.
	 */
	public static ArrayList<HashMap<String, Object>> list_org_phone = new ArrayList<HashMap<String, Object>>();//原始的通讯录内容
	public static boolean sip_connect=false;
	public static boolean chat_connect=false;
	/**
	 * Keys are String.valueOf(SipProfile.id) and values are the SipProfile objects themselves.
	 */
	public static HashMap<String, Object> AccountList = new HashMap<String, Object>();//账号列表
	/**
	 * True only when this app's process is running in the foreground.
	 */
	public static boolean isRunningForeground(Context context) {
	    ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
	    // getRunningAppProcesses can return null, which is treated as not being in the foreground.
	    if (processes == null) {
	        return false;
	    }
	    for (ActivityManager.RunningAppProcessInfo process : processes) {
	        if (!TextUtils.isEmpty(process.processName) && process.processName.equals(context.getPackageName())
	                && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	            return true;
	        }
	    }
	   return false;
	}
	/**
	 * Returns the lowercase hex MD5 of the string's UTF-8 bytes, 32 characters long, or null for
	 * null input or when MD5 is unavailable.
	 */
	private  String gethashstring(String url) {
		String valkey=url;
		MessageDigest m;
		String m_32md5=null;
		if(valkey==null){
			return null;
		}
		try {
			m = MessageDigest.getInstance("MD5");
			m.reset();
			m.update(valkey.getBytes(Charset.forName("UTF8")));
			byte[] m_byte = m.digest(); 
			m_32md5 = new String(Hex.encodeHex(m_byte));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return m_32md5;
	}
	public static int GetAccountNumber(){
		 return AccountList.size();
	}
	/**
	 * Replaces the cached accounts with those read from the database; the adapter is opened before
	 * reading and closed afterwards.
	 */
	public static void GetAccountList(Context ctx){
		DBAdapter dbadapter=new DBAdapter(ctx);
        dbadapter.open();
        List<SipProfile> list = dbadapter.getListAccounts();
        AccountList.clear();
        for(SipProfile sipbody:list){
            AccountList.put(String.valueOf(sipbody.id), sipbody);
        }
		 dbadapter.close();
	}
	/**
	 * Reads only the cache filled by GetAccountList or updateAccount, and returns null for an id
	 * that is not cached.
	 */
	public static SipProfile GetAccount(long accountid){
		SipProfile sipbody=null;
		
		
		sipbody=(SipProfile) AccountList.get(String.valueOf(accountid));
		return sipbody;
	}
	public static void updateAccount(SipProfile account){
		AccountList.put(String.valueOf(account.id), account);
	}
	/**
	 * The order follows HashMap iteration, not database order.
	 */
	public static List<SipProfile> GetAccountAllList(){
		 Log.i(THIS_FILE, "GetAccountAllList AccountList.size:"+AccountList.size());
		 List<SipProfile> list  =new ArrayList<SipProfile>();
		 Iterator   iter   =   AccountList.entrySet().iterator();   
	      while (iter.hasNext()) {   
	              Map.Entry   entry   =   (Map.Entry)   iter.next(); 
	              Log.i(THIS_FILE, "GetAccountAllList id:"+(String)entry.getKey());
	              list.add((SipProfile) entry.getValue());
	      }   
		return list;
	}
	public static String GetuernumberByname(String username){
		return null;
	}
	/**
	 * Joins every cached database-contact number with a leading comma, so numbers 123 and 456 give
	 * ",123,456"; rows without a number are skipped, and an empty list gives "".
	 */
	public static String GetuerAllnumber(){
		allnumber="";
		for(int i=0;i<listItem_vsc_contact.size();i++){
			HashMap<String, Object> map = listItem_vsc_contact.get(i);
		    String usernumber = (String)map.get("number");
		    if (usernumber == null)
		    {
		    	continue;
		    }
		    allnumber=allnumber+","+usernumber;
		}
		return  allnumber;
	}
	/**
	 * Updates the given profile and the cache, then broadcasts the change with the full profile
	 * under "accbody"; always returns true.
	 */
	public static boolean setAccountActiveBybody(long accountId, boolean active,SipProfile account,Context ctx){
		account.active=active;
		AccountList.put(String.valueOf(account.id), account);
        Intent it = new Intent("com.DrateRex.service.ACCOUNT_ACTIVE_CHANGED");
        it.putExtra("acc_id", accountId);
        it.putExtra("activate", active);
        it.putExtra("accbody", account);
        // setPackage limits delivery of the broadcast to receivers in this app.
        it.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(it);
        return true;
	}
	/**
	 * Works like setAccountActiveBybody, but takes the profile from the cache and sends no
	 * profile; returns false when the id is not cached.
	 */
	public static boolean setAccountActive(long accountId, boolean active,Context ctx) {
		SipProfile account=GetAccount(accountId);
		if(account==null){return false;}
		account.active=active;
		AccountList.put(String.valueOf(account.id), account);
        Intent it = new Intent("com.DrateRex.service.ACCOUNT_ACTIVE_CHANGED");
        it.putExtra("acc_id", accountId);
        it.putExtra("activate", active);
        it.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(it);
        return true;
	}
	/**
	 * Null or empty input leaves the current list unchanged instead of clearing it.
	 */
	public static void Resetvsc_contact(ArrayList<HashMap<String, Object>> vscuserlist_b){
		if(vscuserlist_b!=null&&vscuserlist_b.size()>0){
			listItem_vsc_contact.clear();
			listItem_vsc_contact.addAll(vscuserlist_b);
		}
	}
	/**
	 * Keys were normalized by getPhoneContacts (no "+", one leading "0" removed), so the caller's
	 * number must be in that form to match.
	 */
	public static String GetuernameBynumber(String numberby){
		if(numberby==null){return null;}
		return  (String)userlist.get(numberby);
	}
	public static void Resetuserlist(HashMap<String, Object> useritem_b){
		if(useritem_b!=null&&useritem_b.size()>0){
			userlist.clear();
			userlist.putAll(useritem_b);
		}
	}
	/**
	 * Returns the userInfo stored by getPhoneContacts for a normalized number, or null when
	 * nothing is loaded or the number is absent.
	 */
	public static userInfo GetUserInfoBynumber(String UserPhoneNumber){
		if(UserPhoneNumber==null){return null;}
		if(mContactsIcon_id_a.size()>0){
			return (userInfo) mContactsIcon_id_a.get(UserPhoneNumber);
		}else{return null;}
	}
	public static int GetItemNumber(){
		 return listItem_username.size();
	}
	/**
	 * Scans listItem linearly and compares numbers ignoring case; the scan ends with null at the
	 * first row that has no number.
	 */
	public static String GetUsername(String phonenumber){
		for(int i=0;i<listItem.size();i++){
			HashMap<String, Object> map = listItem.get(i);
		    String number = (String)map.get("number");
		    if (number == null)
		    	return null;
		    if (number.equalsIgnoreCase(phonenumber))
		    {
		    	return (String)map.get("name");
		    }
		}
		return null;
	}
	
	public static List<String> getusername_list(){
		if(listItem_username!=null){
	   		 return listItem_username;
	   	}
		return null;
	}
	public static ArrayList<HashMap<String, Object>> getList_q(){
		if(listItem!=null){
	   		 return listItem;
	   	}
		return null;
	}
	public static ArrayList<HashMap<String, Object>> getvscphonebookList_q(){
		if(listItem_vsc_contact!=null){
	   		 return listItem_vsc_contact;
	   	}
		return null;
	}
	/**
	 * Clears the two static name lists, so a new instance wipes data shared with other instances
	 * until getPhoneContacts refills it.
	 */
	public GetPhoneBook(Context context){
		
		listItem_username.clear();
		listItem.clear();
		mContext=context;
	}
	/**
	 * Per-number record from the phone book; getPhoneContacts always passes a null photo stream.
	 */
	public class userInfo{
		private String username=null;
		private String phonenumber=null;
		private Long contactid=null;
		private Long photoid=null;
		private InputStream photoinput=null;
		public userInfo(String username_b,String phonenumber_b,Long contactid_b,Long photoid_b,InputStream input_b){
			username=username_b;
			phonenumber=phonenumber_b;
			contactid=contactid_b;
			photoid=photoid_b;
			photoinput=input_b;
		}
		public String GetuserName(){
			return username;
		}
		public String Getusernumber(){
			return phonenumber;
		}
		public Long Getusercontactid(){
			return contactid;
		}
		public InputStream Getuserphotoinput(){
			return photoinput;
		}
		public Long Getuserphotoid(){
			return photoid;
		}
	}
	/**
	 * Row used while building the sorted lists; a phonenumber of "del" marks a single-letter
	 * header row whose username is the letter.
	 */
	public class Content_body{
		public String username=null;
		public String phonenumber=null;
		public long titlepicid=0;
		public long indexpicid=0;
		public Content_body(String musername,String mphonenumber,long mtitlepicid,long mindexpicid){
			username=musername;
			phonenumber=mphonenumber;
			titlepicid=mtitlepicid;
			indexpicid=mindexpicid;
		}
		public String getKey() {
			return username;
		 }
	}
	//主要是内部通讯录列表
	public List<Content_body> list_tmp = new ArrayList<Content_body>();
	/**
	 * Returns 1 when any name in list_tmp starts with stchar, ignoring case (indexOf gives 0 only
	 * for a prefix), otherwise 0; for example, "b" matches "Bob".
	 */
	public int haveexistchar(String stchar){
		int result=0;
		for (int i=0;i<list_tmp.size();i++){
			String username= list_tmp.get(i).getKey();
			if(username==null||stchar==null){continue;}
			   int n=username.toUpperCase().indexOf(stchar.toUpperCase());
			if(n!=0){continue;}else{
				result=1;
				break;
			}
		}
		
		return result;
	}
	 /**
	  * Orders rows by name ignoring case; header "A" sorts before "Alice" because a shorter equal
	  * prefix compares lower. Any null name gives -1.
	  */
	 public class ContentComparator implements Comparator<Object> {
			@Override
			public int compare(Object o1, Object o2) {
				Content_body n1 = (Content_body) o1;
				Content_body n2 = (Content_body) o2;
				int result=-1;
				if (n1.getKey()==null||n2.getKey()==null)
					{
						return -1;
					}
				else
					{
					if (n1.getKey().compareToIgnoreCase(n2.getKey()) > 0) {
						result=1;
					} else if (n1.getKey().compareToIgnoreCase(n2.getKey()) == 0) {
						result=0;
					} else {
						result=-1;
					}
					}
				return result;
			}
		}
	
	/**
	 * Queries provider rows whose number column equals phonenum exactly, under the same
	 * preference, API-level and permission gate as getPhoneContacts, and stops after the first row
	 * that has a number.
	 */
	public void getPhoneContactsBynumber(String phonenum){
    	String isprivacy = (new PreferencesProviderWrapper(mContext)).getPreferenceStringValue("isPrivacy", "0");
    	if (!isprivacy.equalsIgnoreCase("1")){
    		return;
    	}
       int SDK_INT = android.os.Build.VERSION.SDK_INT;
	   	 if (SDK_INT>=23){
	   	 if (startup.mPermissionsChecker==null){
	       	startup.mPermissionsChecker=new PermissionsChecker(mContext.getApplicationContext());
	       	}
	        	if (startup.mPermissionsChecker.lacksPermissions(startup.PERMISSIONS_CONTACT)){
	        		return ;
	        	}
		ContentResolver resolver = mContext.getContentResolver();
		Cursor  phonecursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, "data1=?", new String[] {String.valueOf(phonenum)}, null);
		if (phonecursor != null) {
			while (phonecursor.moveToNext()) {
				String phoneNumber = phonecursor.getString(PHONES_NUMBER_INDEX);
				if(TextUtils.isEmpty(phoneNumber))
					continue;
			String contactName = phonecursor.getString(PHONES_DISPLAY_NAME_INDEX);
			//得到联系人ID
			Long contactid = phonecursor.getLong(PHONES_CONTACT_ID_INDEX);
			//得到联系人头像ID
			Long photoid = phonecursor.getLong(PHONES_PHOTO_ID_INDEX);
			//得到联系人头像Bitamp
			Bitmap contactPhoto =null;
			//photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
			InputStream input=null;
			// A positive photo id means the contact has its own photo; otherwise the bundled
			// contacts icon is decoded.
			if(photoid > 0 ) {
				Uri uri =ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,contactid);
				input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
				contactPhoto = BitmapFactory.decodeStream(input);
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			else {
				contactPhoto = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_button_contacts);
			}
			break;}
			phonecursor.close();
		}
	   	 }
	}
	
	public void getPhoneContacts() {
		Log.i(THIS_FILE, " getPhoneContacts ");
	    	String isprivacy = (new PreferencesProviderWrapper(mContext)).getPreferenceStringValue("isPrivacy", "0");
	    	if (!isprivacy.equalsIgnoreCase("1")){
	    		return;
	    	}
		   int SDK_INT = android.os.Build.VERSION.SDK_INT;
		   	 if (SDK_INT>=23){
			     if (startup.mPermissionsChecker==null){
		       	startup.mPermissionsChecker=new PermissionsChecker(mContext.getApplicationContext());
			     }
		        	if (startup.mPermissionsChecker.lacksPermissions(startup.PERMISSIONS_CONTACT)){
		        		return ;
		        	}
		// Falls back to a fixed preferences file name if the string resource yields null.
		String resouce_name = mContext.getResources().getString(R.string.pres_share_name);
		if(resouce_name==null){
			resouce_name="comnet_pres_share";
		}
		SharedPreferences pres_sp=mContext.getSharedPreferences(resouce_name, Context.MODE_PRIVATE);
		String countrycode =pres_sp.getString("countrycode", "none").trim();
		// Every cache this method fills is cleared first, so a null cursor leaves them empty.
		listItem_username.clear();
		listItem.clear();
		mContactsIcon_id_a.clear();
		userlist.clear();
		user_namelist.clear();
		userlistrepeat.clear();
		list_org_phone.clear();
		//得到ContentResolver对象
		ContentResolver resolver = mContext.getContentResolver();
		// 取得电话本中开始一项的光标,游标指向的资料索引位置-1！  
		Cursor phonecursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null,null);
		//游标移动成功就返回true,准备取数据,  
		if (phonecursor != null) {
			while (phonecursor.moveToNext()) {
//得到手机号码
			String phoneNumber = phonecursor.getString(PHONES_NUMBER_INDEX);
	// 当手机号码为空的或者为空字段 跳过当前循环
				if(TextUtils.isEmpty(phoneNumber))
					continue;
			//返回一个游标指定的元素的value。 逐行取出value 存进 tmp数组
			String contactName = phonecursor.getString(PHONES_DISPLAY_NAME_INDEX);
			// Null names or numbers become empty strings so that the string edits below cannot
			// throw.
			if(contactName==null){contactName="";}
			if(phoneNumber==null){phoneNumber="";}
	//得到联系人ID
			Long contactid = phonecursor.getLong(PHONES_CONTACT_ID_INDEX);
	//得到联系人头像ID
			Long photoid = phonecursor.getLong(PHONES_PHOTO_ID_INDEX);
							Log.i(THIS_FILE, " getPhoneContacts phoneNumber:"+phoneNumber+" contactName:"+contactName);         				
							contactName=contactName.trim();
		                 	contactName=contactName.replaceAll(",", " ");
		                 	phoneNumber=phoneNumber.replaceAll(",", "");
		                 	// For example, "+86 (010) 123-45" loses its dashes, spaces and
		                 	// parentheses and becomes "+8601012345", which is what list_org_phone
		                 	// stores.
		                 	String tempnum=phoneNumber.replaceAll("-", "").replaceAll(" ", "");
		                 	int n=tempnum.indexOf("+");
		                 	tempnum=tempnum.replaceAll("\\(", "");
		                 	tempnum=tempnum.replaceAll("\\)", "");
	                 	HashMap<String, Object> map = new HashMap<String, Object>();
		       			map.put("name", contactName);
		      			map.put("number", tempnum);	  
		                		list_org_phone.add(map);
//去掉前面的号码的+号
	                	tempnum=tempnum.replaceAll("\\+", "");
	                	// By this point "+" has been dropped, and one leading "0" is removed as
	                	// well, so "010-1234" ends as "101234" and "+8601012345" as "8601012345".
	                	if(tempnum.indexOf("0")==0){
	                		tempnum=tempnum.substring(1);
	                	}
	    				userInfo mtemp=new userInfo(contactName,tempnum,contactid,photoid,null);
	    				mContactsIcon_id_a.put(tempnum, (Object)mtemp);
	    	                		listItem_username.add(tempnum+" "+contactName);
				list_tmp.add(new Content_body(contactName,tempnum,2131165267L,2131165465L));
			
			}
			phonecursor.close();
		}
		
		//排序
		for (int j=0;j<26;j++){
			// Each letter from A to Z that begins some name gets a header row, which sorts ahead
			// of that letter's names.
			char word=(char)('A'+j);
			int haveword=haveexistchar(String.valueOf(word));
			if (haveword==1)
			{
			list_tmp.add(new Content_body(String.valueOf(word),"del",0,0));
			}
		}
		// userlist is used here to drop later rows whose number has already appeared; header rows
		// always pass because their number is "del".
		userlist.clear();
		userlistrepeat.clear();
		ContentComparator content_comparator= new ContentComparator();
		Collections.sort(list_tmp, content_comparator);	
		for(int j=0;j<list_tmp.size();j++){
			Content_body content=list_tmp.get(j);
			HashMap<String, Object> map = null;
			map= new HashMap<String, Object>();
			if ((String)userlist.get(content.phonenumber)==null||(content.phonenumber.equalsIgnoreCase("del"))){
				userlist.put(content.phonenumber, content.username);
				user_namelist.put(content.username, content.phonenumber);
				map.put("contactIcon",R.drawable.all_contact_icon);
				map.put("name", content.username);
	  			map.put("number", content.phonenumber);	
	  			map.put("operate_option", R.drawable.contact_to_call);
	  			listItem.add(map);
			}
		}
		list_tmp.clear();
		// Must run after userlist is filled, because get_vsc_phone_book takes names for unnamed
		// database contacts from it.
		get_vsc_phone_book();//通讯录，附录更新
		   	 }
		 return;
	}
	
	
	/**
	 * Rebuilds listItem_vsc_contact from the app database and always returns 0; on SQLException it
	 * shows a toast and leaves the list empty.
	 */
	public int get_vsc_phone_book(){
		Log.d(THIS_FILE, "get_vsc_phone_book ................");
		int result=0;
		listItem_vsc_contact.clear();
		list_tmp.clear();
		DBAdapter dbadapter=new DBAdapter(mContext);
		try {
			dbadapter.open();
		}
		catch (SQLException e) {
			Toast.makeText(mContext, "Sqlite SQLException,please try again.", Toast.LENGTH_LONG).show();
			return 0;
		}
		List<contactbody> contactlist=dbadapter.getListContacts();
		for(contactbody new_contact:contactlist){
			// A contact without a name uses its number as its name.
			if(new_contact.username==null){
				new_contact.username=new_contact.usernumber;
			}
			String phoneNumber = new_contact.usernumber;
			if(phoneNumber==null||phoneNumber.length()==0){
				continue;
			}
//判断是否通讯录是否有当前的名字
		   if(new_contact.usernumber.equalsIgnoreCase(new_contact.username)){
			// A name equal to the number means there is no real name; such a contact is dropped
			// unless the phone book has the number, in which case that name is used.
			String tempusername= (String) userlist.get(new_contact.usernumber);
			if(tempusername==null){continue;}
			if(!tempusername .equalsIgnoreCase(new_contact.usernumber)){
				new_contact.username=tempusername;
			}
		   }
		list_tmp.add(new Content_body(new_contact.username,new_contact.usernumber,2131165267L,2131165465L));
		Log.d(THIS_FILE, "contact :"+new_contact.id);
		Log.d(THIS_FILE, "contact :"+new_contact.username);
		Log.d(THIS_FILE, "contact :"+new_contact.usernumber);
	}
		dbadapter.close();
		//排序
		for (int j=0;j<26;j++){
			// No header rows are added when no contacts were collected.
			if(list_tmp.size()<=0){break;}
			char word=(char)('A'+j);
			int haveword=haveexistchar(String.valueOf(word));
			if (haveword==1)
			{list_tmp.add(new Content_body(String.valueOf(word),"del",0,0));}
		}
		ContentComparator content_comparator= new ContentComparator();
		Collections.sort(list_tmp, content_comparator);	
		// Unlike getPhoneContacts, there is no duplicate filter here, so repeated numbers all
		// appear.
		for(int j=0;j<list_tmp.size();j++){
			Content_body content=list_tmp.get(j);
			HashMap<String, Object> map = null;
			map= new HashMap<String, Object>();
			map.put("contactIcon",R.drawable.all_contact_icon);
			map.put("name", content.username);
	  			map.put("number", content.phonenumber);	
	  			map.put("operate_option", R.drawable.contact_to_call);
	  			listItem_vsc_contact.add(map);
		}
			// list_tmp is scratch space shared with getPhoneContacts and haveexistchar, so it is
			// emptied after each build.
			list_tmp.clear();
		return result;
	}
	
}
