/*
 * Resolves phone numbers, names and photos from the device contact book and from the app's own
 * contact table, and builds ContentValues rows for chat history, group info, recently-online and
 * file records. Every method that queries the contacts provider first needs the "isPrivacy"
 * preference to be "1" and, on API 23 or higher, the contact permissions; below API 23 those
 * methods return null or false without querying. The phone lookups share PHONES_PROJECTION and the
 * index constants that follow it. Number-to-name lookups go through the static contactmap, which
 * GetContactListFromDB, GetContactListFromBasicDB or PushAllContactname fill and GetContactName
 * reads, so keys must be in the loaders' normalized number form.
 */
package com.DrateRex.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;

import com.DrateRex.Permissions.PermissionsChecker;
import com.DrateRex.R;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.ui.chathistory;
import com.DrateRex.ui.contactbody;
import com.DrateRex.ui.startup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All members are static, so the class works as a shared helper and holds process-wide state
 * through contactmap.
 */
public class DB_DATA_OP {
	
	private static final String THIS_FILE = "DB_DATA_OP";
	/**
	 * Process-wide map from normalized phone number to display name; the two GetContactList
	 * methods rebuild it in place, PushAllContactname replaces its entries, and GetContactName
	 * reads it and casts each value back to String.
	 */
	public static HashMap<String, Object> contactmap = new HashMap<String, Object>();
	public static int have_chat_session = 0;

	/**
	 * Columns read from the phone contacts: name, number, photo id, contact id.
	 */
	public static final String[] PHONES_PROJECTION = new String[] {
		Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,Phone.CONTACT_ID };
	
	/**
	 * These indexes follow the order of PHONES_PROJECTION; reordering that array without changing
	 * them makes getString and getLong read the wrong columns.
	 */
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_NUMBER_INDEX = 1;
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	private static final int PHONES_CONTACT_ID_INDEX = 3;
	
	/**
	 * Returns the photo of the contact with id usercontactid, or null when "isPrivacy" is not "1",
	 * permissions are missing, the API level is below 23 or photoid is not positive. photoid only
	 * decides whether to try; it must be non-null, since the comparison unboxes it.
	 */
	public static synchronized Bitmap GetIconUser(Context context, Long photoid, Long usercontactid) {
		Log.d(THIS_FILE, "GetIconUser  photoid:"+photoid+" usercontactid"+usercontactid);
		Bitmap contactPhoto = null;
		PreferencesProviderWrapper prefWrapper = new PreferencesProviderWrapper(context);
		String nettype = prefWrapper.getPreferenceStringValue("isPrivacy", "0");
		
		if(!nettype.equalsIgnoreCase("1"))
		{
			return null;
		}
		
		// Below API 23 the method returns null outright; on newer levels the shared checker in
		// startup is created lazily from the application context so later calls reuse the same
		// instance.
		if (Build.VERSION.SDK_INT >= 23) {
   		     if (startup.mPermissionsChecker == null) {
   			      startup.mPermissionsChecker = new PermissionsChecker(context.getApplicationContext());
   		     }
   		     if (startup.mPermissionsChecker.lacksPermissions(startup.PERMISSIONS_CONTACT)) {
   	             return null;
   		    }
   	    } else {
   	    	return null;
   	    }
		
		
		if (photoid>0 )
		{
			ContentResolver cr = context.getContentResolver();
			// This cursor over all phone rows is only checked for null; its rows are never read,
			// and it is closed once the photo has been decoded.
			Cursor phoneCursor = cr.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);
			if (phoneCursor != null) {
				Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI,usercontactid);
				// openContactPhotoInputStream gives null when the contact has no photo, and
				// decodeStream returns null for a null stream, so the result can still be null
				// here.
				InputStream input = Contacts.openContactPhotoInputStream(cr, uri);
				contactPhoto = BitmapFactory.decodeStream(input);
				phoneCursor.close();
			}
		}
		return contactPhoto ;
	}
	/**
	 * Returns the photo of the first phone row whose display name equals username and whose photo
	 * id is positive, or null. Null or empty names and names containing an apostrophe or a
	 * backslash-apostrophe pair are rejected before any preference read or query.
	 */
	public static synchronized Bitmap getPhoneContactsIconByname(Context context,String username) {
		
		if(username == null || 
		   username.length()==0||
		   username.indexOf("\\'")>=0||
		   username.indexOf("'")>=0||
		   username.indexOf("'")>=0)
		{
			return null;
		}
		
		
		PreferencesProviderWrapper prefWrapper = new PreferencesProviderWrapper(context);
		String nettype = prefWrapper.getPreferenceStringValue("isPrivacy", "0");
		if(!nettype.equalsIgnoreCase("1"))
		{
			return null;
		}
		
		if (Build.VERSION.SDK_INT >= 23) {
  		     if (startup.mPermissionsChecker == null) {
  			      startup.mPermissionsChecker = new PermissionsChecker(context.getApplicationContext());
  		     }
  		     if (startup.mPermissionsChecker.lacksPermissions(startup.PERMISSIONS_CONTACT)) {
  	             return null;
  		    }
  	    } else {
  	    	return null;
  	    }
		
		ContentResolver cr = context.getContentResolver();
		String where=Phone.DISPLAY_NAME+"=?";
		// The name goes in as a selection argument, so the provider matches it literally and
		// exactly; spacing or case that differs from the stored name finds nothing.
		Cursor phoneCursor = cr.query(Phone.CONTENT_URI,PHONES_PROJECTION, where, new String[] { username }, null);
		if (phoneCursor != null) {
			phoneCursor.moveToFirst();
			// Stepping from moveToFirst for getCount rows visits each row once; an empty cursor
			// gives a count of 0, so no row is read.
			for(int k=0;k<phoneCursor.getCount();k++)
			{
				// Return the photo of the first row that has one
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);	
				Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
				
				Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
				if(photoid>0)
				{
					Bitmap contactPhoto = null;
					Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI,contactid);
					InputStream input = Contacts.openContactPhotoInputStream(cr, uri);
					contactPhoto = BitmapFactory.decodeStream(input);
					// The cursor is closed on this early return as well as after the loop, so both
					// exits release it.
					phoneCursor.close();
					return contactPhoto;
				}
				phoneCursor.moveToNext();
			}	
			phoneCursor.close();
		}
		return null;
	}
		
    /**
     * Same search as getPhoneContactsIconByname but matched on Phone.DATA1, the number column, so
     * usernumber must equal the stored text exactly, dashes and spaces included.
     */
    public static synchronized Bitmap getPhoneContactsBynumber(Context context,String usernumber) {
		
		PreferencesProviderWrapper prefWrapper = new PreferencesProviderWrapper(context);
		String nettype = prefWrapper.getPreferenceStringValue("isPrivacy", "0");
		if(!nettype.equalsIgnoreCase("1"))
		{
			return null;
		}
		
		if (Build.VERSION.SDK_INT >= 23) {
  		     if (startup.mPermissionsChecker == null) {
  			      startup.mPermissionsChecker = new PermissionsChecker(context.getApplicationContext());
  		     }
  		     if (startup.mPermissionsChecker.lacksPermissions(startup.PERMISSIONS_CONTACT)) {
  	             return null;
  		    }
  	    } else {
  	    	return null;
  	    }
		
		ContentResolver cr = context.getContentResolver();
		String where=Phone.DATA1+"=?";
		// String.valueOf turns a null usernumber into the text "null", which is then searched for
		// instead of failing.
		Cursor phoneCursor = cr.query(Phone.CONTENT_URI,PHONES_PROJECTION, where, new String[] { String.valueOf(usernumber) }, null);
		if (phoneCursor != null) {
			phoneCursor.moveToFirst();
			for(int k=0;k<phoneCursor.getCount();k++)
			{
				Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
				
				Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
				if(photoid>0)
				{
					Bitmap contactPhoto = null;
					Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI,contactid);
					InputStream input = Contacts.openContactPhotoInputStream(cr, uri);
					contactPhoto = BitmapFactory.decodeStream(input);
					phoneCursor.close();
					return contactPhoto;
				}
				phoneCursor.moveToNext();
			}	
			phoneCursor.close();
		}
		return null;
	}
		
	/**
	 * Builds one ContactsInfo per phone row whose display name equals username and whose number is
	 * not empty. Returns null when "isPrivacy" is not "1", permissions are missing, the API level
	 * is below 23, username is null or the cursor is null; returns an empty list when no row
	 * qualifies.
	 */
	public static ArrayList<ContactsInfo> getPhoneContactListByname(Context context,String username) {
		
		// Locking on DB_DATA_OP.class uses the same monitor as the static synchronized methods, so
		// this body never overlaps with them.
		synchronized(DB_DATA_OP.class){
			
		    Log.d(THIS_FILE, "getPhoneContactsByname  username:"+username);
		    PreferencesProviderWrapper prefWrapper = new PreferencesProviderWrapper(context);
			String nettype = prefWrapper.getPreferenceStringValue("isPrivacy", "0");
			
			if(nettype.equalsIgnoreCase("1"))
			{
				if (Build.VERSION.SDK_INT >= 23) {
		  		     if (startup.mPermissionsChecker == null) {
		  			      startup.mPermissionsChecker = new PermissionsChecker(context.getApplicationContext());
		  		     }
		  		     if (startup.mPermissionsChecker.lacksPermissions(startup.PERMISSIONS_CONTACT)) {
		  	             return null;
		  		    }
		  	    } else {
		  	    	return null;
		  	    }
				
			 ArrayList<ContactsInfo> result = new ArrayList<ContactsInfo>();
		     String COUNTRYCODE_FIELD="countrycode";
		     // The preference file is named by the pres_share_name string resource, with
		     // comnet_pres_share as fallback; countrycode defaults to "none" and is trimmed before
		     // being compared.
		     String nettype_str = context.getResources().getString(R.string.pres_share_name);
		     String mdefault_countryno = context.getSharedPreferences(
		    		 (nettype_str == null) ? "comnet_pres_share" : nettype_str,
		    		  Context.MODE_WORLD_READABLE).getString(COUNTRYCODE_FIELD, "none");
		     mdefault_countryno = mdefault_countryno.trim();
		     
			result.clear();
			// username is checked only after the gates and the preference read, so a null name
			// still goes through them before null is returned.
			if(username==null)
			{
				return null;
			}
			
			ContentResolver cr = context.getContentResolver();
			String where=Phone.DISPLAY_NAME+"=?";
			Cursor phoneCursor = cr.query(Phone.CONTENT_URI,PHONES_PROJECTION, where, new String[] { username }, null);
			if (phoneCursor != null) {
				Log.d(THIS_FILE, "getPhoneContactsByname  phoneCursor:"+phoneCursor);
				while (phoneCursor.moveToNext()) {
					// 得到手机号码
					String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
					if (TextUtils.isEmpty(phoneNumber))
						continue;
					
					String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
					
					Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
					InputStream inputStream = null;
					Bitmap contactPhoto = null;
					
					Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
					// A positive photo id loads the contact's own photo; otherwise the bundled
					// ic_button_contacts drawable is used, so a qualifying row normally carries an
					// image.
					if(photoid>0 )
					{
						Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI,contactid);
						inputStream = Contacts.openContactPhotoInputStream(cr, uri);
						contactPhoto = BitmapFactory.decodeStream(inputStream);
					} else {
						contactPhoto = BitmapFactory.decodeResource(context.getResources(),
				    				R.drawable.ic_button_contacts);
					}
					
					// Normalization strips dashes, spaces, plus signs, apostrophes and
					// parentheses. Example: "+852 9123-4567" becomes "85291234567", eleven
					// characters, so no code is added below.
					phoneNumber = phoneNumber.replaceAll("-", "");
					phoneNumber = phoneNumber.replaceAll(" ", ""); 
					int indexplus=phoneNumber.indexOf("+");
					phoneNumber = phoneNumber.replaceAll("\\+", "");
					phoneNumber = phoneNumber.replaceAll("\\'","");
					phoneNumber = phoneNumber.replaceAll("\\(","");
					phoneNumber = phoneNumber.replaceAll("\\)","");
					// Numbers of eight characters or fewer are taken as local and get the stored
					// code prepended, but only when it is 852 or 886; "none" or any other code
					// leaves them as they are. Example: "9123 4567" with code 852 becomes
					// "91234567" and then "85291234567".
					if(phoneNumber.length() <=8)
					{
						if(!mdefault_countryno.equals("none"))
						{
							if(mdefault_countryno.equals("852"))
							{
								phoneNumber = mdefault_countryno + phoneNumber;
							}
							
							if(mdefault_countryno.equals("886"))
							{
								phoneNumber = mdefault_countryno + phoneNumber;
							}
						} 
					}
					Log.d(THIS_FILE, "getPhoneContactsByname  phoneNumber:"+phoneNumber);
					Log.d(THIS_FILE, "getPhoneContactsByname  photoid:"+photoid);
					Log.d(THIS_FILE, "getPhoneContactsByname  contactid:"+contactid);
					Log.d(THIS_FILE, "getPhoneContactsByname  contactName:"+contactName);
					// Each entry carries the requested username rather than the row's contactName,
					// along with the stream already passed to decodeStream, which is null when the
					// default drawable was used.
					ContactsInfo contactsInfo = new ContactsInfo(username,phoneNumber,contactid,contactPhoto,inputStream);
					result.add(contactsInfo);
				}
				phoneCursor.close();
			} else {
				return null;
			}
			return result;
			}
		else
			{
				return null;
			}		
		}
	}
	/**
	 * Runs the same gates, query and number normalization as getPhoneContactListByname but keeps a
	 * single result: each qualifying row overwrites contactsInfo, so the last row with a non-empty
	 * number wins. Returns null when no row qualifies or any gate fails.
	 */
	public static synchronized ContactsInfo getPhoneContactsByname(Context context,String username) {
		ContactsInfo contactsInfo = null;
		Log.d(THIS_FILE, "getPhoneContactsByname  username:"+username);
		PreferencesProviderWrapper prefWrapper = new PreferencesProviderWrapper(context);
		String nettype = prefWrapper.getPreferenceStringValue("isPrivacy", "0");
		if(!nettype.equalsIgnoreCase("1"))
		{
			return null;
		}
		
		if (Build.VERSION.SDK_INT >= 23) {
  		     if (startup.mPermissionsChecker == null) {
  			      startup.mPermissionsChecker = new PermissionsChecker(context.getApplicationContext());
  		     }
  		     if (startup.mPermissionsChecker.lacksPermissions(startup.PERMISSIONS_CONTACT)) {
  	             return null;
  		    }
  	    } else {
  	    	return null;
  	    }
		
		String COUNTRYCODE_FIELD="countrycode";
        String nettype_str = context.getResources().getString(R.string.pres_share_name);
        String mdefault_countryno = context.getSharedPreferences(
	    (nettype_str == null) ? "comnet_pres_share" : nettype_str,
	    Context.MODE_WORLD_READABLE).getString(COUNTRYCODE_FIELD, "none");
        mdefault_countryno = mdefault_countryno.trim();     
		
		if(username==null)
		{
			return null;
		}
		
		ContentResolver cr = context.getContentResolver();
		String where=Phone.DISPLAY_NAME+"=?";
		Cursor phoneCursor = cr.query(Phone.CONTENT_URI,PHONES_PROJECTION, where, new String[] { username }, null);
		if (phoneCursor != null) {
			Log.d(THIS_FILE, "getPhoneContactsByname  phoneCursor:"+phoneCursor);
			// Rows with an empty number are skipped and leave any earlier contactsInfo in place.
			while (phoneCursor.moveToNext()) {
				// 得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				
				String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
				Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
				
				InputStream inputStream = null;
				Bitmap contactPhoto = null;
				
				Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
				if(photoid>0 )
				{
					Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI,contactid);
					inputStream = Contacts.openContactPhotoInputStream(cr, uri);
					contactPhoto = BitmapFactory.decodeStream(inputStream);
				} else {
					contactPhoto = BitmapFactory.decodeResource(context.getResources(),
			    				R.drawable.ic_button_contacts);
				}
				
				phoneNumber = phoneNumber.replaceAll("-", "");
				phoneNumber = phoneNumber.replaceAll(" ", ""); 
				int indexplus=phoneNumber.indexOf("+");
				phoneNumber = phoneNumber.replaceAll("\\+", "");
				phoneNumber = phoneNumber.replaceAll("\\'","");
				phoneNumber = phoneNumber.replaceAll("\\(","");
				phoneNumber = phoneNumber.replaceAll("\\)","");
				if(phoneNumber.length() <=8)
				{
					if(!mdefault_countryno.equals("none"))
					{
						if(mdefault_countryno.equals("852"))
						{
							phoneNumber = mdefault_countryno + phoneNumber;
						}
						
						if(mdefault_countryno.equals("886"))
						{
							phoneNumber = mdefault_countryno + phoneNumber;
						}
					} 
				}
				Log.d(THIS_FILE, "getPhoneContactsByname  phoneNumber:"+phoneNumber);
				Log.d(THIS_FILE, "getPhoneContactsByname  photoid:"+photoid);
				Log.d(THIS_FILE, "getPhoneContactsByname  contactid:"+contactid);
				Log.d(THIS_FILE, "getPhoneContactsByname  contactName:"+contactName);
				contactsInfo = new ContactsInfo(username,phoneNumber,contactid,contactPhoto,inputStream);
			}
		} else {
			return null;
		}
		// Only the non-null cursor path reaches this close; the null branch has already returned.
		phoneCursor.close();
		return contactsInfo;
	} 
	
	/**
	 * Copies each set field of Threads_db into a ContentValues keyed by chathistory column names;
	 * null fields are left out rather than written as null. The row content comes only from
	 * Threads_db, so a null Threads_db gives an empty ContentValues, while a null to gives null.
	 */
	public static ContentValues ChatValuesForChatSessiomHistory(Context context,String msgid,String to,String inout,
			Bitmap useich,String datetime,Xmpp_MsgBody Threads_db,String action) {
		  
		Log.d(THIS_FILE, "ChatValuesForChatSessiomHistory  :Action:"+action+" remot user:"+to+" inout:"+inout+" MSG:"+msgid);
		
		if(to==null)
		{
			Log.d(THIS_FILE, "ChatValuesForChatSessiomHistory fail  : to:"+to+" inout:"+inout+" MSG:"+msgid);
			return null;
		}
		
		ContentValues mChatValues = new ContentValues();
		mChatValues.clear();
		
		if(Threads_db!= null)
		 {
				if(Threads_db.getSendername()!=null)
					mChatValues.put(chathistory.SENDERNAME, Threads_db.getSendername());
			   
				// The read count is copied when zero or more, the member count only when above
				// zero, so a member count of zero leaves MEMBER_NUM out of the row.
				if(Threads_db.GetMemberreadnum()>=0)
					mChatValues.put(chathistory.MEMBER_READ_NUM,Threads_db.GetMemberreadnum());
				
				if(Threads_db.Getmembernum()>0)
					mChatValues.put(chathistory.MEMBER_NUM, Threads_db.Getmembernum());
							
				if(Threads_db.getSendnumber()!=null)
					mChatValues.put(chathistory.SENDNUMBER, Threads_db.getSendnumber());

				if(Threads_db.getSendername()!=null)
                   mChatValues.put(chathistory.SENDERNAME, Threads_db.getSendername());
				
				if(Threads_db.getInout()!=null)
					mChatValues.put(chathistory.INOUT, Threads_db.getInout());

				if(Threads_db.getDatetime()!=null)
				   mChatValues.put(chathistory.DATETIME, Threads_db.getDatetime());
				
				if(Threads_db.getMessagetext()!=null)
				   mChatValues.put(chathistory.MESSAGETEXT, Threads_db.getMessagetext());
				
				if(Threads_db.getMessagetype()!= null)
					mChatValues.put(chathistory.MESSAGETYPE, Threads_db.getMessagetype());
				
				if(Threads_db.getSendernamefromphonebook()!=null)
				   mChatValues.put(chathistory.SENDNAMEFROMPHONEBOOK, Threads_db.getSendernamefromphonebook());
				
				if(Threads_db.getUpdateindicator()!=null)
				   mChatValues.put(chathistory.UPDATEINDICATOR, Threads_db.getUpdateindicator());
				
				if(Threads_db.getMsgid()!=null)
				   mChatValues.put(chathistory.MSGID, Threads_db.getMsgid());
				
				if(Threads_db.getMsgrec()!=null)
				   mChatValues.put(chathistory.MSGREC, Threads_db.getMsgrec());
								
				if(Threads_db.getGroupowner()!=null)
					mChatValues.put(chathistory.GROUPOWNER, Threads_db.getGroupowner());
				
				if(Threads_db.getGroupowner()!=null)
					   mChatValues.put(chathistory.GROUPOWNER, Threads_db.getGroupowner());
				
				if(Threads_db.getGeolocation()!=null)
					mChatValues.put(chathistory.GEOLOCATION,Threads_db.getGeolocation());
				
				if(Threads_db.getThumbnailurl()!=null)
				   mChatValues.put(chathistory.THUMBNAILURL,Threads_db.getThumbnailurl());
				    
				// The thumbnail is stored as PNG bytes; when compress reports failure the column
				// is left out rather than written empty.
				if(Threads_db.getThumbnailjpg()!=null)
			    {
					Log.e(THIS_FILE, "ChatValuesForChatSessiomHistory  getThumbnailjpg:Action:"+action+" remot user:"+to+" inout:"+inout+" MSG:"+msgid);
			    	Bitmap ThumbnailUrl = Threads_db.getThumbnailjpg();
			    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
				    boolean compressed = ThumbnailUrl
				    						.compress(CompressFormat.PNG, 100, baos);
				    if (compressed) {
				    	mChatValues.put(chathistory.THUMBNAILJPG, baos.toByteArray());
				    }	
				    // Closing a ByteArrayOutputStream does not affect the bytes already taken; the
				    // try block is needed only because close declares IOException.
				    try {
				    	baos.close();
				    } catch (IOException e) {
				    	e.printStackTrace();
				    }
			   } 
				
				if(Threads_db.getCelldisplaytype()!=null )
		              mChatValues.put(chathistory.CELLDISPLAYTYPE,Threads_db.getCelldisplaytype());
				
				if( Threads_db.getActualfilesize()!= null )
	                mChatValues.put(chathistory.ACTUALFILESIZE,Threads_db.getActualfilesize());
				
				// The user icon gets the same PNG encoding and the same skip-on-failure rule as
				// the thumbnail.
				if(Threads_db.getUsericon()!=null)
			    {
			    	Bitmap UserIcon = Threads_db.getUsericon();
			    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
				    boolean compressed = UserIcon
				    						.compress(CompressFormat.PNG, 100, baos);
				    if (compressed) {
				    	mChatValues.put(chathistory.USERICON, baos.toByteArray());
				    }	
				    try {
				    	baos.close();
				    } catch (IOException e) {
				    	e.printStackTrace();
				    }
			   } 
				
				if(Threads_db.getUnreadmsgacc()!= null)
				{
					Log.i(THIS_FILE,"unreadmsgacc : "+Threads_db.getUnreadmsgacc());
					mChatValues.put(chathistory.UNREADMSGACC,Threads_db.getUnreadmsgacc());
				}
				
				if(Threads_db.getIsgroup()!= null)
				{
					Log.i(THIS_FILE,"getIsgroup : "+Threads_db.getIsgroup());
					mChatValues.put(chathistory.ISGROUP,Threads_db.getIsgroup());
				}
				
				if(Threads_db.getMsgfrom()!= null)
				{
					Log.i(THIS_FILE,"getMsgfrom : "+Threads_db.getMsgfrom());
					mChatValues.put(chathistory.MSGFROM,Threads_db.getMsgfrom());
				}
				
			}	
		Log.d(THIS_FILE, "ChatValuesForChatSessiomHistory go out :Action:"+action+" remot user:"+to+" inout:"+inout+" MSG:"+msgid);	
		return mChatValues;
	}
	

	/**
	 * Builds a groupinfo row; a null groupname gives null, and membername and membernumber are
	 * added only when non-null.
	 */
	public static ContentValues ValuesForGroupInfo(String groupname,String membername,String membernumber) {
		  
		Log.d(THIS_FILE, "ValuesForFileInfo  :groupname:"+groupname+" membername:"+membername+" membernumber:"+membernumber);
		if(groupname== null)
		{
			return null;
		}
		
		ContentValues mChatValues = new ContentValues();
		mChatValues.clear();
		if(groupname!=null)
			mChatValues.put(groupinfo.GROUPNAME, groupname);
		if(membername!=null)
			mChatValues.put(groupinfo.MEMBERNAME, membername);
		if(membernumber!=null)
			mChatValues.put(groupinfo.MEMBENUMBER, membernumber);
		return mChatValues;
	}

	/**
	 * All three values are required; if any is null the method returns null instead of a partial
	 * row.
	 */
	public static ContentValues ValuesForRecentlyOnline(String username,String usernumber,String datetime) {
		Log.d(THIS_FILE, "ValuesForRecentlyOnline  :username:"+username+" usernumber:"+usernumber+" datetime:"+datetime);
		if(username== null || usernumber == null || datetime == null  )
		{
			return null;
		}
		
		ContentValues mChatValues = new ContentValues();
		mChatValues.clear();
		mChatValues.put(recentlyonline.USERNAME,username);
		mChatValues.put(recentlyonline.USERNUMBER,usernumber);
		mChatValues.put(recentlyonline.DATITIME,datetime);
		
		return mChatValues;
	}

	/**
	 * Builds a File_info row. msgid, fileurl and fromwho are required and a missing one gives
	 * null; every other field is optional and left out when null, so the row never holds a null
	 * value.
	 */
	public static ContentValues ValuesForFileInfo(Context context,	String msgid,
			String filetype,String filesize,String fileurl,
			String filepath,String fileload,
			String fromwho, String thumbnailurl, String filethumbpath) {
		  
		Log.d(THIS_FILE, "ValuesForFileInfo  :fromwho:"+fromwho+" remot fileurl:"+fileurl+" msgid:"+msgid);
		Log.d(THIS_FILE, "ValuesForFileInfo  :fromwho:"+fromwho+" remot filesize:"+filesize+" filepath:"+filepath);
		
		if(fromwho== null || fileurl == null || msgid == null )
		{
			Log.d(THIS_FILE, "ValuesForFileInfo fail  : fromwho:"+fromwho+" fileurl:"+fileurl+" msgid:"+msgid);
			return null;
		}
		
		
		ContentValues mChatValues = new ContentValues();
		mChatValues.clear();
		
		if(msgid!=null)
			mChatValues.put(File_info.FIELD_MSGID,msgid);
		
		if(filetype!=null)
			mChatValues.put(File_info.FIELD_FILE_TYPE, filetype);
		if(filesize!=null)
			mChatValues.put(File_info.FIELD_FILE_SIZE,filesize);
		
		if(fileurl!=null)
			mChatValues.put(File_info.FIELD_FILEURL,fileurl);
			  
	    if(filepath!=null)
	    	mChatValues.put(File_info.FIELD_FILEPATH,filepath);
	    
	    if(fileload!=null)
		    mChatValues.put(File_info.FIELD_FILELOAD,fileload);
	    
	    if(fromwho!=null)
		    mChatValues.put(File_info.FIELD_FROMWHO,fromwho);
	    
	    if(thumbnailurl!=null)
	    	mChatValues.put(File_info.FIELD_THUMB_FILEURL,thumbnailurl);
		    
	    if(filethumbpath!=null)
	    	mChatValues.put(File_info.FIELD_THUMB_FILEPATH,filethumbpath);
	    
				
		return mChatValues;
	}
	
	/**
	 * Removes the stored country code from the front of usernumber, then returns the display name
	 * of the first phone row whose number equals the rest exactly. Returns null for null or empty
	 * input, failed gates or no match. Example: with code "852", "85291234567" is searched as
	 * "91234567".
	 */
	public static String getPhoneNameByNumberDelCountrycode( Context context,String usernumber) {
		
		String contactName = null;
	    Log.d(THIS_FILE, "getPhoneNameByNumberDelCountrycode  usernumber:"+usernumber); 
	    
	    if(usernumber!= null && usernumber.length()>0)
	    {
	    	 
	    	PreferencesProviderWrapper prefWrapper = new PreferencesProviderWrapper(context);
			String nettype = prefWrapper.getPreferenceStringValue("isPrivacy", "0");
			if(!nettype.equalsIgnoreCase("1"))
			{
				return null;
			}
			
			if (Build.VERSION.SDK_INT >= 23) {
      		     if (startup.mPermissionsChecker == null) {
      			      startup.mPermissionsChecker = new PermissionsChecker(context.getApplicationContext());
      		     }
      		   if (startup.mPermissionsChecker.lacksPermissions(startup.PERMISSIONS_CONTACT)) {
  	  	             return null;
  		       }
  	        } else {
  	        	return null;
  	        }
			
	    	 String mdefault_countryno=null;
	    	 String countrycode = "countrycode";
		     String nettype_str = context.getResources().getString(R.string.pres_share_name);
		     mdefault_countryno = context.getSharedPreferences(
		    		 (nettype_str == null) ? "comnet_pres_share" : nettype_str,
		    		  Context.MODE_WORLD_READABLE).getString(countrycode, "none");
		
		     if(mdefault_countryno !=null)
		    	 mdefault_countryno = mdefault_countryno.trim();
		    	    	     
		     if(mdefault_countryno !=null)
		     {
		    	 // Only a leading match is removed, and only once; a number containing the code
		    	 // elsewhere is searched unchanged. With no code stored, "none" is the prefix
		    	 // compared, which a number of digits only does not start with.
		    	 if(usernumber.indexOf(mdefault_countryno)==0)
		    	 {
		    		 int Countrylen = mdefault_countryno.length();
		    		 usernumber = usernumber.substring(Countrylen, usernumber.length());
		    	 }
		     }
		    
		    	Log.d(THIS_FILE, "getPhoneNameByNumberDelCountrycode  countrycode:"+mdefault_countryno+" number:"+usernumber);
				ContentResolver cr = context.getContentResolver();
				String where=Phone.DATA1+"=?";
				Cursor phoneCursor = cr.query(Phone.CONTENT_URI,PHONES_PROJECTION, where, new String[] { usernumber }, null);
				if (phoneCursor != null) {
						// Only the first matching row is read, so when several contacts share the
						// number the provider's row order decides which name is returned.
						if(phoneCursor.moveToNext())
						{
							
							contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
							Log.d(THIS_FILE, "getPhoneNameByNumberDelCountrycode  contactName:"+contactName);
							Log.d(THIS_FILE, "getPhoneNameByNumberDelCountrycode  number:"+usernumber);
						}
					phoneCursor.close();
				}
	    } 
		return contactName;
	}
	
	/**
	 * Same gates and lookup as getPhoneNameByNumberDelCountrycode without removing any country
	 * code, so usernumber must match the stored number text exactly.
	 */
	public static String getPhoneNameByNumber(Context context,String usernumber) {
		
		String contactName = null;
	    Log.d(THIS_FILE, "getPhoneNameByNumber  usernumber:"+usernumber); 
	    if(usernumber!= null && usernumber.length()>0)
	    {
	    	PreferencesProviderWrapper prefWrapper = new PreferencesProviderWrapper(context);
			String nettype = prefWrapper.getPreferenceStringValue("isPrivacy", "0");
			if(!nettype.equalsIgnoreCase("1"))
			{
				return null;
			}
			
			if (Build.VERSION.SDK_INT >= 23) {
     		     if (startup.mPermissionsChecker == null) {
     			      startup.mPermissionsChecker = new PermissionsChecker(context.getApplicationContext());
     		     }
     		    if (startup.mPermissionsChecker.lacksPermissions(startup.PERMISSIONS_CONTACT)) {
 	  	             return null;
 		        }
 	        } else {
 	        	return null;
 	        }
			
				
				ContentResolver cr = context.getContentResolver();
				String where=Phone.DATA1+"=?";
				Cursor phoneCursor = cr.query(Phone.CONTENT_URI,PHONES_PROJECTION, where, new String[] { usernumber }, null);
				if (phoneCursor != null) {
						if(phoneCursor.moveToNext())
						{	
							contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
							Log.d(THIS_FILE, "getPhoneNameByNumber  contactName:"+contactName);
							Log.d(THIS_FILE, "getPhoneNameByNumber  usernumber:"+usernumber);
						}
					phoneCursor.close();
				} 
	    } 
		return contactName;
	}
	
	
	/**
	 * Replaces the entries of contactmap with those of nContactmap while keeping the same map
	 * object, so holders of contactmap see the new entries. A null or empty input returns false
	 * and leaves the current entries untouched.
	 */
	public static boolean PushAllContactname(HashMap<String,Object> nContactmap)
	{
		if(contactmap== null || nContactmap == null || nContactmap.size()<=0)
		{
			return false;
		}
		contactmap.clear();
		contactmap.putAll(nContactmap);	
		return true;
	}
	
	/**
	 * Looks up a display name by exact key, so UserNumber must be in the normalized form the
	 * loader used, such as "85291234567". Returns null for a null number, an empty map or a
	 * missing key.
	 */
	public static String GetContactName(String UserNumber)
	{
		String name = null;
		if(contactmap== null  || contactmap.size()<=0 || UserNumber==null)
		{
			return name;
		}
		
		Log.d(THIS_FILE, "GetContactName usernumber :"+UserNumber);
		// The cast relies on values being Strings, as both loaders in this class store; a
		// non-String value placed through PushAllContactname would throw ClassCastException here.
		name = (String)contactmap.get(UserNumber);
		return name;
	}
	
	
	/**
	 * Rebuilds contactmap from the app's own contact table through DBAdapter instead of the phone
	 * book, with no privacy or permission gate, and returns true once it finishes.
	 */
	public synchronized static boolean GetContactListFromDB(Context context) {
		
	 // Clearing in place keeps the same map object, so readers see an empty map during the rebuild
	 // rather than a null one.
	 if (contactmap != null )
		{	
		 contactmap.clear();
		}
		else
		{
			contactmap = new HashMap<String,Object>();
		}
		
		DBAdapter adapter = new DBAdapter(context);
		adapter.open();
		List<contactbody> list = adapter.getListContacts();
		for (contactbody i : list){	
			// A missing name falls back to the number. Rows without a number are skipped, and a
			// repeated number keeps the name of the last row read.
			if(i.username==null)
			{
				i.username = i.usernumber;
			}

			if(i.usernumber!=null && i.usernumber.length()!=0)
			{
				contactmap.put(i.usernumber,i.username);
				Log.d(THIS_FILE, "contact :"+i.username);
				Log.d(THIS_FILE, "contact :"+i.usernumber);
			}
		}
		// The adapter is opened before reading and closed after the loop, so each call holds its
		// own connection only for the rebuild.
		adapter.close();
		return true;
	 }
	
	
	/**
	 * Rebuilds contactmap from every phone row in the device contacts. Returns false, keeping the
	 * previous entries, when the privacy preference or permissions fail or the API level is below
	 * 23; otherwise returns true, even when the cursor is null and the map stays empty.
	 */
	public synchronized static boolean GetContactListFromBasicDB(Context context) {
		
		PreferencesProviderWrapper prefWrapper = new PreferencesProviderWrapper(context);
		String nettype = prefWrapper.getPreferenceStringValue("isPrivacy", "0");
		if(!nettype.equalsIgnoreCase("1"))
		{
			return false;
		}
		
		if (Build.VERSION.SDK_INT >= 23) {
  		     if (startup.mPermissionsChecker == null) {
  			      startup.mPermissionsChecker = new PermissionsChecker(context.getApplicationContext());
  		     }
  		     if (startup.mPermissionsChecker.lacksPermissions(startup.PERMISSIONS_CONTACT)) {
  	             return false;
  		    }
  	    } else {
  	    	return false;
  	    }
				
		 // The map is cleared only after the gates pass, so a failed gate never empties it.
		 if (contactmap != null )
			{	
			 contactmap.clear();
			}
			else
			{
				contactmap = new HashMap<String,Object>();
			}
		
		 //country
		 String nettype_str = context.getResources().getString(R.string.pres_share_name);
		 String mdefault_countryno = context.getSharedPreferences(
		    		 (nettype_str == null) ? "comnet_pres_share" : nettype_str,
		    		  Context.MODE_WORLD_READABLE).getString("countrycode", "none");
		 mdefault_countryno = mdefault_countryno.trim();
		   
			ContentResolver cr = context.getContentResolver();
			Cursor phoneCursor = cr.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);
			if (phoneCursor != null) {
				while (phoneCursor.moveToNext()) {
					// 得到手机号码
					String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
					if (TextUtils.isEmpty(phoneNumber))
						continue;
					
					// 得到联系人名称
					String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
					
					if( contactName == null)
					contactName = "";
					
					if( phoneNumber == null)
						phoneNumber = "";
					
					// Commas are removed from numbers and turned into spaces in names, on top of
					// the same stripping the other lookups apply.
					contactName = contactName.replaceAll(",", " ");
					phoneNumber = phoneNumber.replaceAll(",", "");
					phoneNumber = phoneNumber.replaceAll("-", "");
					phoneNumber = phoneNumber.replaceAll(" ", "");
					phoneNumber = phoneNumber.replaceAll("\\+","");
					phoneNumber = phoneNumber.replaceAll("\\'","");
					phoneNumber = phoneNumber.replaceAll("\\(","");
					phoneNumber = phoneNumber.replaceAll("\\)","");
					
					
					// Unlike the lookups above, a missing code ("none") also prefixes 852; a
					// stored 852 or 886 prefixes that code, and any other code leaves short
					// numbers alone. Example: with no code set, "2345 6789" becomes "85223456789".
					if(phoneNumber.length() <=8)
					{
						if(!mdefault_countryno.equals("none"))
						{
							if(mdefault_countryno.equals("852"))
							{
								phoneNumber = "852" + phoneNumber;
							}
							
							if(mdefault_countryno.equals("886"))
							{
								phoneNumber = "886" + phoneNumber;
							}
						} 
						else
						{
							phoneNumber = "852" + phoneNumber;
						}
					}
					   
					// Empty names fall back to the number, and a later row with the same
					// normalized number overwrites the earlier name.
					if(contactName==null || contactName.length() == 0)
						contactName = phoneNumber;
					 if(phoneNumber!=null && phoneNumber.length()!=0){
					    contactmap.put(phoneNumber,contactName);
					  }
				}
				phoneCursor.close();
			}
			return true;
	}
	
	
	
	/**
	 * Returns a new map with "name", "number" and "contactIcon" for the first phone row whose
	 * number equals usernumber exactly and is non-empty. Returns null for a null context or
	 * number, failed gates, a null cursor or no qualifying row, and never touches contactmap.
	 */
	public synchronized static HashMap<String,Object> getContactInfoBynumber(Context context,String usernumber) {
	   
	 HashMap<String,Object> mcontactmap = null;	
	 if(context== null || usernumber== null )
	 {
		 return mcontactmap;
	 }
	 
	 
	 PreferencesProviderWrapper prefWrapper = new PreferencesProviderWrapper(context);
		String nettype = prefWrapper.getPreferenceStringValue("isPrivacy", "0");
		if(!nettype.equalsIgnoreCase("1"))
		{
			return null;
		}
		
		if (Build.VERSION.SDK_INT >= 23) {
  		     if (startup.mPermissionsChecker == null) {
  			      startup.mPermissionsChecker = new PermissionsChecker(context.getApplicationContext());
  		     }
  		     if (startup.mPermissionsChecker.lacksPermissions(startup.PERMISSIONS_CONTACT)) {
  	             return null;
  		    }
  	    } else {
  	    	return null;
  	    }
	 
	 mcontactmap = new HashMap<String, Object>();
	 mcontactmap.clear();
	 
	ContentResolver cr = context.getContentResolver();
	String where=Phone.DATA1+"=?";
	Cursor phoneCursor = cr.query(Phone.CONTENT_URI,PHONES_PROJECTION, where, new String[] { usernumber }, null);
	if (phoneCursor != null) {
		while (phoneCursor.moveToNext()) {
			// 得到手机号码
			String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
			if (TextUtils.isEmpty(phoneNumber))
				continue;
			
			// 得到联系人名称
			String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
			Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
				
			Bitmap bt_head = null;
			// A photo id of zero or less picks the bundled all_contact_icon drawable; otherwise
			// the photo is decoded by contact id and can still be null if the provider returns no
			// stream.
			if(Long.valueOf(phoneCursor.getLong(PHONES_PHOTO_ID_INDEX)) <= 0)
		    {
			  bt_head = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.all_contact_icon);
		      mcontactmap.put("contactIcon", bt_head);
		    }
		    else
		   { 
			     Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI,contactid);
			     InputStream input = Contacts.openContactPhotoInputStream(cr, uri);
			     bt_head = BitmapFactory.decodeStream(input);
			     mcontactmap.put("contactIcon", bt_head);
		    }
			mcontactmap.put("name", contactName);
			mcontactmap.put("number", phoneNumber);
			// The cursor is closed before this early return, and after the loop only when no row
			// qualified.
			phoneCursor.close();
			return mcontactmap;
		}
		phoneCursor.close();
	}
				
	 return null;
	}
	
	

}
