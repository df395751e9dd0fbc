/*
 * Edits one chat group's members and icon, and can delete the group. onCreate reads the group name
 * and a comma-separated member number list from the launching intent and loads the stored group
 * icon from the database. It then fills listItem_group, which feeds the ListView adapter, and
 * map_group, which maps number to name. A picked photo is shrunk, saved as a JPEG, uploaded on a
 * background thread and stored as the group icon. Added members are merged into both collections,
 * written back as joined strings, logged through SaveMsgGroupToDb and announced by broadcast.
 * Resend, delete and Back each report through history rows, database deletes or an activity
 * result.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.DrateRex.R;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.utils.DB_DATA_OP;
import com.DrateRex.utils.Http_upload;
import com.DrateRex.utils.Log;
import com.DrateRex.utils.TimeRender;
import com.DrateRex.utils.Xmpp_MsgBody;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;

/**
 * listItem_group and map_group are only created after onCreate finds a stored local username.
 */
public class EditGroup extends Activity {
	private static final String THIS_FILE="EditGroup";
	/**
	 * Each row is a map with keys name, number and contactIcon. The same list instance backs
	 * list_group_Adapter, so adding to it and calling notifyDataSetChanged redraws the list.
	 */
	public ArrayList<HashMap<String, Object>> listItem_group = null; 
	/**
	 * Maps member number to name. The merge in onActivityResult uses it to skip numbers that are
	 * already members.
	 */
	public HashMap<String, Object> map_group = null;
	
	/**
	 * Gives the readable time prefix of a new photo's file name before that name is hashed.
	 */
	private DateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd-HH-mm-ss");
	
	/**
	 * Set in onCreate and ending in a slash, because SaveFile and the upload path join folder and
	 * file name with no separator.
	 */
	public String xmpp_chat_filepath="";
	/**
	 * Name of the last photo saved in this activity. The member-merge path reuses it to build a
	 * thumbnail URL.
	 */
	public String PhtofileName = "";
	public String file_proxyaddress="";
	
	/**
	 * Group name from the launching intent. It is the key for every group and history update in
	 * this activity.
	 */
	public String  groupname_str=""; 
	
	public GroupSimpleAdapter list_group_Adapter = null;
	
	/**
	 * Returns the lowercase hex MD5 of the UTF-8 bytes of src. That is always 32 characters, since
	 * each of the 16 digest bytes becomes two hex digits. Returns null for null input, or when MD5
	 * is unavailable, because the caught exception leaves caKey unset.
	 */
	private String gethashstring(String src){
		  
		  if(src==null)
			  return null;
		  
		  String            caKey   =   null;   
		  MessageDigest     alg;
		try {
			alg = MessageDigest.getInstance("MD5");

			alg.reset();   
			alg.update(src.getBytes(Charset.forName("UTF8")));   
			byte[]    caKeyArray   =   alg.digest();
		    caKey = new String(Hex.encodeHex(caKeyArray));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}   
		
	      return caKey;
	  }
	
	 /**
	  * Writes bm as a JPEG at strFilePath + PhotoName, so strFilePath must end with a separator.
	  * Returns false for any null argument. An IOException from opening the stream reaches the
	  * caller before the try block, so there is nothing to close in that case.
	  */
	 private boolean SaveFile(Bitmap bm, String strFilePath, String PhotoName) throws IOException{
	 	if(strFilePath==null || PhotoName==null || bm==null)
	 		return false;
	 	
	 	File fileFolder = new File(strFilePath);
	 	// mkdir creates only the last folder level, so the parent must already exist.
	 	if (!fileFolder.exists())
	     {  
	         fileFolder.mkdir();        
	     }
	 	
	 	File myCaptureFile = new File(strFilePath + PhotoName);

	 	// A file left under the same name is deleted first, so the new image fully replaces it.
	 	if (fileFolder.exists())
	 		myCaptureFile.delete();
	 	
	 	 myCaptureFile = new File(strFilePath + PhotoName);
		 BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));

		 // Returns true only when the JPEG encode at quality 100 succeeds; the stream is always
		 // closed, and the partial file is removed when the encode fails or throws.
		 boolean saved = false;
		 try {
			 if(bm.compress(Bitmap.CompressFormat.JPEG, 100, bos)){
			      bos.flush();
			      saved = true;
			 }
		 } finally {
			 bos.close();
			 if(!saved)
				 myCaptureFile.delete();
		 }
	 	return saved;
	 }
	 
	 /**
	  * Returns the DATA column of the first row, or null without one. managedQuery ties the cursor's lifecycle to this
	  * activity, so it is not closed here.
	  */
	 public String getPath(Uri uri) {
	       String[] projection = { MediaStore.Images.Media.DATA };
	       Cursor cursor = managedQuery(uri, projection, null, null, null);
	       if (cursor == null) return null;
	       int column_index= cursor.getColumnIndex(MediaStore.Images.Media.DATA);
	       if (column_index < 0 || !cursor.moveToFirst()) return null;
	      return cursor.getString(column_index);
	    }
	 
	 /**
	  * Handles two results. Request 201 is the photo chooser from add_photo_btn. Request 200 with
	  * result code 10 comes from the friend picker that add_friends starts.
	  */
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	     
	    if (requestCode == 201) {
	         if (resultCode == RESULT_OK) { 
	               Uri       selectedImageUri      = data.getData();
	               if (null != selectedImageUri) {
	                    // Resolves the content URI to a file path through MediaStore. When no path
	                    // comes back, the pick is ignored.
	                    String   imagePath      = getPath(selectedImageUri);
	                    
	                    if(imagePath==null)
	                         return;
	                    
	                    BitmapFactory.Options       options = null;
	                    options                     = new BitmapFactory.Options();
	                    // A sample size of 2 decodes at half width and half height, so a 4000x3000
	                    // image decodes to 2000x1500. That is a quarter of the pixels, which
	                    // limits memory before the crop.
	                    options.inSampleSize        = 2;
	                    options.inJustDecodeBounds  = false;
	                    
	                    Bitmap newbitmap = null;
	                    newbitmap = BitmapFactory.decodeFile(imagePath, options);
	                          
	                    if (null == newbitmap) {
	                          Log.d(THIS_FILE, "Handle_existing_image bitmap :" + newbitmap);
	                          return;
	                    }
	                                             
	                    // Scales and center-crops to 65x80. OPTIONS_RECYCLE_INPUT recycles the
	                    // half-size decode, so only the thumbnail stays in memory.
	                    newbitmap = ThumbnailUtils.extractThumbnail(newbitmap,65, 80,  ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	                    
	                    long          ldata      = System.currentTimeMillis();
	                    Date             curDate     = new Date(ldata);
                        String        strddate      = formatter.format(curDate);  
                        // The raw name is the formatted local time, a dash and the epoch
                        // milliseconds. The milliseconds make two picks within the same second
                        // differ.
                        PhtofileName = strddate+"-"+ldata;
                        // The name is replaced by its 32-character hash. If hashing fails, the
                        // readable time name is kept. No file extension is added either way.
                        String filehash = gethashstring(PhtofileName);
                        if(filehash != null)
                        	PhtofileName = filehash;
                        
                        try {
                        	// The upload, the button image and the database write only happen
                        	// after the JPEG is written. The upload runs on its own thread with
                        	// the full path, and the UI does not wait for it.
                        	if(SaveFile(newbitmap, this.xmpp_chat_filepath, PhtofileName)){
                        		 SendThunmFileToServerByHttp   hw = new SendThunmFileToServerByHttp(xmpp_chat_filepath+PhtofileName);   
    	                         new   Thread(hw).start();
    	                         Drawable image = new BitmapDrawable(getResources(), newbitmap);
    	                         Button   IconBtn = (Button) findViewById(R.id.addphto);
    	                         IconBtn.setBackgroundDrawable(image);
    	                           
    	                         //update DB info   
    							 DBAdapter     dbadapter = new DBAdapter(EditGroup.this);
    						     try {
    							 	dbadapter.open(); 
    							 } catch (SQLException e) {
    								  Toast.makeText(EditGroup.this, "Sqlite SQLException,please try again.", Toast.LENGTH_LONG).show();
    								  // If the database cannot be opened, the file is already
    								  // saved and the upload already started; only the stored icon
    								  // is skipped.
    								  return ;
    							 }    
    		   	    			 // Stores the thumbnail against the group name. onCreate reads it
    		   	    			 // back from blob column 4 of the group row.
    		   	    			 dbadapter.updateGroupIcon(groupname_str, newbitmap); 
    		   	                 dbadapter.close(); 
                        	}
                          
                        } catch (IOException e) {
							e.printStackTrace();
						}                          
	               }
	         }
	    }else if(requestCode==200 && resultCode==10){
	    	// usernumber is comma-separated and username is semicolon-separated. The two lists are
	    	// paired by index.
	    	Bundle e = data.getExtras();
	    	if(e==null)
	    		return;
	    	String usernumber = e.getString("usernumber");
	    	String username = e.getString("username");
	    	
	    	if(usernumber==null || username==null)
	    		return;
	    	
	    	
	    	String delim = ",";
			String delim1 = ";";
	    	
	    	String [] numbers=usernumber.split(delim);
    		String [] usernames=username.split(delim1);
    		 
    		// Stops at the shorter list. For example, "111,222" with "A;B;C" adds two members.
    		for(int i=0;i<numbers.length&&i<usernames.length;i++){
    			Log.d(THIS_FILE, "SendGroupnumber:"+numbers[i]);
    			// map_group is updated inside the loop. That skips existing members and also
    			// repeats within the same selection.
    			if(numbers[i]==null || map_group.get(numbers[i])!=null)
    				continue;
    			
    		    HashMap<String,Object>	map_sel=new HashMap<String,Object>();
    			map_sel.put("name", usernames[i]);
    			map_sel.put("number", numbers[i]);
    			map_sel.put("contactIcon", BitmapFactory.decodeResource(getResources(), R.drawable.all_contact_icon));
    			map_group.put(numbers[i], usernames[i]);
    		    listItem_group.add(map_sel);    			
    		}
    		
    		// The adapter shares listItem_group, so this notify is enough to show the added rows.
    		if(numbers.length>0)
    			list_group_Adapter.notifyDataSetChanged();
	    	
    		//update db group info
	    	String rsagrp = this.getResources().getString(R.string.pres_share_name);
 			 
	        if(rsagrp==null){	        	         
	        	 // Fallback preferences file name, used when the resource lookup gives null.
	        	 rsagrp    = "comnet_pres_share";
	         }
	         
	         SharedPreferences    grpsettings = this.getSharedPreferences(rsagrp, Context.MODE_PRIVATE); 
	         String     getgrplocaluser  = grpsettings.getString("username", "none");
	         // With no stored local username ("none" in any case), the merge stays in memory only
	         // and nothing is written to the database.
	         if (getgrplocaluser.equalsIgnoreCase("none") == true) {
	               return;
	         }
	         
	    	if(groupname_str==null || groupname_str.length()==0)
	    		return;
	    	
	    	if(listItem_group.size()==0)
	    		return;
	    	
        	// Joins members with trailing delimiters. Members 111/A and 222/B give "111,222," and
        	// "A;B;".
        	String sendnum="";
        	String sendname="";
        	for(int i = 0; i < listItem_group.size(); i++){
        		HashMap<String,Object> map = listItem_group.get(i);
        		
        		if(map==null)
        			continue;
        		sendnum +=map.get("number")+",";
        		sendname +=map.get("name")+";";
        	}
        	
        	//get db info
        	DBAdapter     dbgrpadapter = new DBAdapter(EditGroup.this);
	         
			try {
				dbgrpadapter.open(); 
			 } catch (SQLException ex0) {
				 Toast.makeText(EditGroup.this, "Sqlite SQLException,please try again.", Toast.LENGTH_LONG).show();
				 return;
			 }   
	    	
			if(dbgrpadapter.isOpen()==true){ 
				 // The group row gets the full joined name and number strings, not just the added
				 // members.
				 dbgrpadapter.updateGroupInfo(this.groupname_str, sendname, sendnum); 
	    	}
			
	    	//create db history
			  String   noticestr = this.getResources().getString(R.string.send_group_msg);
			  String   noticestr1 = username+this.getResources().getString(R.string.xmpp_add_group_join);
			  noticestr =noticestr+groupname_str;
			  
			  // split drops the trailing empty entry, so "111,222," yields two numbers.
			  // sendnumber.length is the member count stored below.
			  String sendnumber[] = sendnum.split(",");
			  String sendername[]=sendname.split(";");
			  for(int i=0;i<sendnumber.length && i<sendername.length;i++){
				  Log.d(THIS_FILE, "usernumber:"+sendnumber[i]+" username:"+sendername[i]);
				  
				  HashMap<String,Object> map = new HashMap<String,Object>();  
				  // Example: group g, sendnum "111,222," and local user 333 give
				  // "name[g]member[111,222,333]". For local user 222, ",111,222," contains
				  // ",222,", so the local user is not added again.
				  String groupinfo="name["+groupname_str+"]member["+sendnum+"]";
				  
				  // The local user counts as present only when their number matches a whole entry
				  // of the comma-joined list. Otherwise the local user is appended to the member
				  // list in groupinfo.
				  if((","+sendnum).indexOf(","+getgrplocaluser+",")<0){
					  groupinfo="name["+groupname_str+"]member["+sendnum+getgrplocaluser+"]";
				  }
				  
				  map.put("subject", "10");                                                                             
				  map.put("groupname", groupname_str);
				  map.put("groupinfo", groupinfo);
				  map.put("usernameadd", username);
				  map.put("usernumberadd",usernumber);
				  
				  // Builds a "/year/month/" path segment. thumbnailurl becomes file_proxyaddress,
				  // then that segment, then the photo name, and only when a photo was saved in
				  // this activity.
				  DateFormat sentformatter = new SimpleDateFormat ("/yyyy/MM/");
				  long         ldata      = System.currentTimeMillis();
				  Date             curDate     = new Date(ldata);
				  String strddate       = sentformatter.format(curDate);
				  
				  if(PhtofileName!=null && PhtofileName.length()>0){
				  String PhotoFullStorePathName =  file_proxyaddress+strddate+PhtofileName;
				  map.put("thumbnailurl", PhotoFullStorePathName); 
				  }
			  }
			    
				    Bitmap phoneicon =null;
				    
				    // The history row is filed under the group name, with the local user as
				    // msgfrom. It reuses the open dbgrpadapter, which stays open for the two group
				    // updates that follow.
				    phoneicon = BitmapFactory.decodeResource(this.getResources(), R.drawable.group1);
				    //write the chathistory DB
				    SaveMsgGroupToDb(noticestr,null, null, groupname_str, phoneicon, getgrplocaluser, dbgrpadapter);
				    
				    //update group info
				    dbgrpadapter.updategroupmembernumber(null, sendnumber.length);
				    // Receives the raw strings from the picker, so only the newly selected names
				    // and numbers are passed here.
				    dbgrpadapter.updategroupaddgroupinfo(null, username, usernumber);
		    	
		    	dbgrpadapter.close();
		    	
		    	// Sends out the change notice with a notify extra so other components can refresh.
		    	// It goes out after the adapter is closed.
		    	Intent mintent = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_C_T_C_MESSAGE");
                mintent.putExtra("notify", "notify-change");
                EditGroup.this.sendBroadcast(mintent);
	    }
	 }
	 
	 /**
	  * Carries one file path to a background thread. Any exception from the upload is printed and
	  * swallowed, so a failed upload leaves the saved file and the stored icon as they are.
	  */
	 public class SendThunmFileToServerByHttp implements Runnable{  
     	private String FileAddr;
         
     	public SendThunmFileToServerByHttp(String faddr){
     		this.FileAddr = faddr;
     	}
     	
 		@Override    
 		  public void run() {  
 			  try {  
 				 Http_upload.UpLoadFileToServer(FileAddr,EditGroup.this);
 			  } catch (Exception e) {  
 			   e.printStackTrace();  
 			  }  
 		}  
     }  
	
	 /**
	  * If no local username is stored, onCreate returns after the path setup. The member list,
	  * adapter and button listeners are then never set up.
	  */
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.editgroup);
	         
	        file_proxyaddress = this.getResources().getString(R.string.file_proxyaddress);
	  	     // Photos go to a folder named voicefile on external storage. The trailing slash is
	  	     // what SaveFile expects.
	  	     xmpp_chat_filepath = Environment.getExternalStorageDirectory().toString()+"/voicefile/";
	         
	         String rsagrp = this.getResources().getString(R.string.pres_share_name);
	 			 
	        if(rsagrp==null){
	        	 rsagrp = "comnet_pres_share";
	        }
	         
	         SharedPreferences    grpsettings = this.getSharedPreferences(rsagrp, Context.MODE_PRIVATE); 
	         String     getgrplocaluser  = grpsettings.getString("username", "none");
	         if (getgrplocaluser.equalsIgnoreCase("none") == true) {
	               Log.d(THIS_FILE, "getchatlocaluser:"+getgrplocaluser);
	               return;
	         }
	        
	        map_group = new HashMap<String, Object>();
	        map_group.clear();
	        // 生成动态数组，并且转入数据    
	        listItem_group = new ArrayList<HashMap<String, Object>>();
	        
	        TextView  groupname = (TextView) findViewById(R.id.groupname);
	       	TextView  membername = (TextView) findViewById(R.id.username);
	       	Button    add_friends = (Button) findViewById(R.id.add_friends);
	       	Button    add_photo_btn = (Button) findViewById(R.id.addphto);
	       	Button    resend_btn      = (Button) findViewById(R.id.resend_group_btn);
	       	Button    del_btn      = (Button) findViewById(R.id.del_group);
	       	
	       	Intent intent = getIntent();
	  		
	  		this.groupname_str = intent.getStringExtra("groupname");
	  		groupname.setText(this.groupname_str);
	  		membername.setText(this.groupname_str);
	  		
	  		DBAdapter      dbadapter = new DBAdapter(EditGroup.this);
	      	try {
	  			dbadapter.open();  
	  		} catch (SQLException e) {
	  			// A failed open sets the adapter to null. The stored icon is skipped, but the
	  			// screen is still built.
	  			dbadapter = null;
	  			  Toast.makeText(EditGroup.this, "Sqlite SQLException,please try again.", Toast.LENGTH_LONG).show();
	  		 }
	      	
	  		if(dbadapter!=null && dbadapter.isOpen()== true){  
	  			
	  			Cursor grpabc_h   = dbadapter.GetGroupInfoBygroupname(groupname_str);   			
	  			if(grpabc_h!=null){
	  	    		if(grpabc_h.getCount()>0){
	  	    			grpabc_h.moveToFirst();
	  	    			
	  	    			// Column 4 is taken by position. It holds the icon blob that
	  	    			// updateGroupIcon writes.
	  	    			byte[]   imgbyteArray=grpabc_h.getBlob(4);
	  	    			if(imgbyteArray!=null){   	    
	  	    				Bitmap pick_bitmap = BitmapFactory.decodeByteArray(imgbyteArray, 0, imgbyteArray.length);
	  	    				Drawable image = new BitmapDrawable(getResources(), pick_bitmap);
	  	    				Button   IconBtn = (Button) findViewById(R.id.addphto);
	  	    				IconBtn.setBackgroundDrawable(image);
	  	    				
	  	    			}
	  	    		}
	  	    		grpabc_h.close();
	  	    	}
	  		}
	  		
	        // This extra must be present, since split is called on it directly.
	        String receivernumberlist = intent.getStringExtra("SendGroupnumber");
	        
	        ListView listview_group = (ListView) findViewById(R.id.groupmember_listview);
	        
	        String delim = ",";
	        String [] numbers=receivernumberlist.split(delim);
	        
		      for(int i=0; i<numbers.length; i++){
		    	  Log.d(THIS_FILE, "SendGroupnumber:"+numbers[i]);
		    	  // The local user is left out, compared without case, so the list holds only the
		    	  // other members. A number not found in the phone book is shown as "Unknown".
		    	  if(!getgrplocaluser.equalsIgnoreCase(numbers[i])){
			    	    HashMap<String, Object> map = new HashMap<String, Object>();
			    	    String realusername = GetPhoneBook.GetuernameBynumber(numbers[i]);
			    	    if(realusername==null)
			    	    	realusername="Unknown";
				        map.put("name", realusername);
				        map.put("number", numbers[i]);
				        map.put("contactIcon", BitmapFactory.decodeResource(getResources(), R.drawable.all_contact_icon));
				        map_group.put(numbers[i], realusername);
				        // 添加数据
				        listItem_group.add(map);
		    	  }
		      }    
		      
		      // 生成适配器的Item和动态数组对应的元素
		      list_group_Adapter = new GroupSimpleAdapter(this,listItem_group,R.layout.group_item,
		              new String[] {"contactIcon","name","number","datetime"}, // 对应map的Key   
		              new int[] {R.id.contactIcon,R.id.name,R.id.phonenumber,R.id.datetime});  // 对应R的Id
		      
		      listview_group.setAdapter(list_group_Adapter);
		      
		  // Resend rebuilds the joined member strings with the same guards as the merge path. It
		  // writes a history notice and broadcasts, but does not change the group row or counters.
		  resend_btn.setOnClickListener(new OnClickListener()   
	         { 
	             @Override
	             public void onClick(View v) 
	             {
	            	 
	            	 String rsagrp = EditGroup.this.getResources().getString(R.string.pres_share_name);
	 	 			 
	            	 if(rsagrp==null){	        	         
		    		  rsagrp    = "comnet_pres_share";
		    	     }
	        
	        SharedPreferences    grpsettings = EditGroup.this.getSharedPreferences(rsagrp, Context.MODE_PRIVATE); 
            String     getgrplocaluser  = grpsettings.getString("username", "none");
            if (getgrplocaluser.equalsIgnoreCase("none") == true) {
                  return;
            }
            
            if(groupname_str==null || groupname_str.length()==0)
	    		return;
	    	
	    	if(listItem_group.size()==0)
	    		return;
	    	
        	String sendnum="";
        	String sendname="";
        	for(int i = 0; i < listItem_group.size(); i++){
        		HashMap<String,Object> map = listItem_group.get(i);
        		
        		if(map==null)
        			continue;
        		sendnum +=map.get("number")+",";
        		sendname +=map.get("name")+";";
        	}
        	
        	//get db info
        	DBAdapter     dbgrpadapter = new DBAdapter(EditGroup.this);
	         
			try {
				dbgrpadapter.open(); 
			 } catch (SQLException ex0) {
				 Toast.makeText(EditGroup.this, "Sqlite SQLException,please try again.", Toast.LENGTH_LONG).show();
				 return;
			 }   
	    	
	    	//create db history
			  String   noticestr = EditGroup.this.getResources().getString(R.string.send_group_msg);
			  // The notice text is the send_group_msg resource followed by the group name.
			  noticestr = noticestr+groupname_str;
			  
			  String sendnumber[] = sendnum.split(",");
			  String sendername[]=sendname.split(";");
			  for(int i=0;i<sendnumber.length && i<sendername.length;i++){
				  Log.d(THIS_FILE, "usernumber:"+sendnumber[i]+" username:"+sendername[i]);
				  
				  HashMap<String,Object> map = new HashMap<String,Object>();  
				  String groupinfo="name["+groupname_str+"]member["+sendnum+"]";
				  
				  if((","+sendnum).indexOf(","+getgrplocaluser+",")<0){
					  groupinfo="name["+groupname_str+"]member["+sendnum+getgrplocaluser+"]";
				  }
				  
				  map.put("subject", "10");                                                                             
				  map.put("groupname", groupname_str);
				  map.put("groupinfo", groupinfo);
			  }
			    
			    Bitmap phoneicon =null;
				   
			    // The group icon is decoded from resources for each resend. It is passed to
			    // SaveMsgGroupToDb as the row's icon.
			    phoneicon = BitmapFactory.decodeResource(EditGroup.this.getResources(), R.drawable.group1);
			    //write the chathistory DB
			    SaveMsgGroupToDb(noticestr,null, null, groupname_str, phoneicon, getgrplocaluser, dbgrpadapter);
	    	
			    dbgrpadapter.close();
			    
			    Intent mintent = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_C_T_C_MESSAGE");
             mintent.putExtra("notify", "notify-change");
             EditGroup.this.sendBroadcast(mintent);
	             }   
	         });
		      
		      // Delete needs a local username, a group name and at least one listed member. It
		      // removes the group row and its chat history, both keyed by group name, then closes
		      // with result 50.
		      del_btn.setOnClickListener(new OnClickListener()   
		         { 
		             @Override
		             public void onClick(View v) 
		             {
		            	 String   selectgroupname = EditGroup.this.groupname_str;
		            	 
		            	 String rsagrp = EditGroup.this.getResources().getString(R.string.pres_share_name);
		 	 			 
		            	 if(rsagrp==null){	        	         
			    		  rsagrp    = "comnet_pres_share";
			    	     }
		        
		            	 SharedPreferences    grpsettings = EditGroup.this.getSharedPreferences(rsagrp, Context.MODE_PRIVATE); 
			    	     String           getgrplocaluser  = grpsettings.getString("username", "none");
			    	     if (getgrplocaluser.equalsIgnoreCase("none") == true) {
			    	          return;
			    	     }
			    	     
			    	     if(selectgroupname==null || selectgroupname.length()==0){
			    	    	 return; 
			    	     }
			    	     
			    	     if(listItem_group.size()==0)
			 	    		return;
			    	     
			    	     String sendnum="";
			         	 String sendname="";
			         	 
			         	for(int i = 0; i < listItem_group.size(); i++){
			         		HashMap<String,Object> map = listItem_group.get(i);
			         		
			         		if(map==null)
			         			continue;
			         		sendnum +=map.get("number")+",";
			         		sendname +=map.get("name")+";";
			         	 }
			         	
						String   noticestr = EditGroup.this.getResources().getString(R.string.delete_group_msg);
						String delim = ",";
						
						String sendnumber[] = sendnum.split(delim);
						for(int i=0;i<sendnumber.length;i++){
							Log.d(THIS_FILE, "usernumber:"+sendnumber[i]);
							
							HashMap<String,Object> map = new HashMap<String,Object>();  
							String groupinfo="name["+selectgroupname+"]memberdel["+getgrplocaluser+"]";
							map.put("subject", "11");                                                                             
							map.put("groupname", selectgroupname);
							map.put("groupinfo", groupinfo);
						}
			    	     
			    	    DBAdapter     dbgrpdaapter = new DBAdapter(EditGroup.this);
	   	   				try {
	   	   					dbgrpdaapter.open(); 
	   	   		         
	   	   				 } catch (SQLException e) {
	   	   					  Toast.makeText(EditGroup.this, "Sqlite SQLException,please try again.", Toast.LENGTH_LONG).show();
	   	   			          return;
	   	   				 }  
	   	    	     
			    	    // The group row goes first, then the history filed under the same name.
			    	    // One adapter is opened and closed around both deletes.
			    	    dbgrpdaapter.DelGroupInfoBygroupname(selectgroupname);
			    	    dbgrpdaapter.deleteOneUserhistory(selectgroupname);
	   			    	
	   			    	dbgrpdaapter.close();
	   			    	    	    	
			    	 	Intent addintent = getIntent();
	   	  		        // Result 50 returns the original launching intent, so the caller still has
	   	  		        // the extras it sent.
	   	  		        setResult(50, addintent); 
	   	  		        finish();
		                 }   
		         });
		      
		      
		      // Starts the picker with the group name and this button's label as "operate". The
		      // picked members come back through request 200.
		      add_friends.setOnClickListener(new OnClickListener()   
		         {
		             @Override
		             public void onClick(View v) 
		             {
		                  Intent intent = new Intent(EditGroup.this, selcet_group_chat_friends.class);  
			  
		                  intent.putExtra("groupname", groupname_str);
		                  // add_friends is effectively final in onCreate, so the listener can read
		                  // its label when clicked.
		                  intent.putExtra("operate", add_friends.getText().toString());
			  
		                  startActivityForResult(intent, 200);
		             }
		         });
		      
		      // Opens a chooser for any image type. The pick returns through request 201.
		      add_photo_btn.setOnClickListener(new OnClickListener()
   	          {
	              @Override
	              public void onClick(View v) 
	              {                                                
	            	  //SHOW PHOTO WALL
	            	  Intent intent = new Intent();
	                  intent.setType("image/*");
	                  intent.setAction(Intent.ACTION_GET_CONTENT);
	                  startActivityForResult(Intent.createChooser(intent, "Select Picture"), 201);  
 
	              }
	          });
	 }
	 
	 /**
	  * Back returns the member numbers joined with trailing commas, such as "111,222,", in the
	  * "number" extra with result 40. An empty or never-created list gives "".
	  */
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {  
		    switch (keyCode) {  
		    
		    case KeyEvent.KEYCODE_BACK:  
		    	String sendmsg_str = "";
          	    for(int i = 0; listItem_group != null && i < listItem_group.size(); i++){
         		   HashMap<String,Object> map = listItem_group.get(i);
         		
         		    if(map==null)
         			    continue;
         		    sendmsg_str +=map.get("number")+",";
         	      }
          	   
          	    Intent mintent = getIntent();
               mintent.putExtra("number", sendmsg_str);
               setResult(40, mintent);  
		        // setResult must run before the default Back handling finishes the activity, or
		        // the caller does not receive it.
		        return super.onKeyDown(keyCode, event);
		    }  
		    return super.onKeyDown(keyCode, event);  
		}
	 
	 /**
	  * Holds one row's view lookups so recycled rows skip findViewById.
	  */
	 public static class ViewHolder {    
		  public TextView      username;
		  public ImageView     title_icon;
		  public TextView      phonenumber;
		  public TextView      datetime;
		} 
	 
	 /**
	  * Binds the name, number and datetime text through a ViewHolder. Rows come from
	  * listItem_group through list_group_Adapter.
	  */
	 public class GroupSimpleAdapter extends SimpleAdapter
	 {
	    public Context mcontext;
	    public GroupSimpleAdapter(Context context, List<? extends Map<String, ?>> data,
	                        int resource, String[] from, int[] to)
	    {
	        super(context, data, resource, from, to);
	        mcontext = context;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	    	// Positions past the end fall back to SimpleAdapter's own binding. Reading through
	    	// list_group_Adapter works because onCreate assigns this adapter to that field.
	    	if(list_group_Adapter.getCount()<=position)
	    		 return super.getView(position, convertView, parent);
	    	
	    	final Map<String, Object>   data = (Map<String, Object>) list_group_Adapter.getItem(position); 
	  	      
	    	  final ViewHolder holder ;    
	        if(convertView==null){
	        	
	        	// Inflating with a null parent ignores the root layout parameters from group_item.
	        	// Every new row gets a new holder.
	        	convertView=LayoutInflater.from(mcontext).inflate(R.layout.group_item, null); 
	        	holder = new ViewHolder(); 
	  			holder.title_icon=(ImageView)convertView.findViewById(R.id.contactIcon);
	  			holder.username=(TextView)convertView.findViewById(R.id.name);
	  			holder.phonenumber=(TextView)convertView.findViewById(R.id.phonenumber); 
	  			holder.datetime=(TextView)convertView.findViewById(R.id.datetime); 
	  			convertView.setTag(holder);    
	        }else    
	        {    
	        	holder = (ViewHolder) convertView.getTag();    
	        } 
	        
	        if(data!=null){
		        String username=(String) data.get("name");    
		        String number=(String) data.get("number");   
		        String datetimerecords = (String)data.get("datetime");
		        
		        // Missing values are shown as empty text rather than the word null.
		        if(username==null){
		        	username ="";
		        }
		        
		        if(number==null)    
		            number="";    
		        
		        if(datetimerecords==null)
		        	datetimerecords="";
		        
		         holder.username.setText(username);    
		         holder.phonenumber.setText(number);  
		         holder.datetime.setText(datetimerecords);
		         
	        }
	  		return convertView;      
	    }
	 }
	 
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Builds an outgoing group message body: group flag 1, unread count 0, and sendername as both
	 * chat name and send number. DB_DATA_OP turns it into history ContentValues, and these are
	 * inserted when not null. The caller opens and closes database. Always returns 0.
	 */
	public int SaveMsgGroupToDb(String SendMsg, String msgid, Bitmap thumbnailjpg, String sendername, Bitmap phoneicon, String msgfrom, DBAdapter database){
        String            myusername_str = sendername;
        
        Log.d(THIS_FILE, "SaveMsgToDb SendMsg:"+SendMsg);
        
        Xmpp_MsgBody   msgbody = new Xmpp_MsgBody();
        // The chat date format comes from a resource, and TimeRender fills it with the current
        // time. The same call is repeated for the content values below.
        msgbody.FillBody(sendername, "O", TimeRender.getDate(this.getResources().getString(R.string.xmpp_chat_datetime_format)), SendMsg,
                                 "0", null, "B", msgid, null, null, null, thumbnailjpg, null, null, null, phoneicon);
        msgbody.setUnreadmsgacc("0");
        msgbody.setIsgroup("1");
        msgbody.setMsgfrom(msgfrom);
        msgbody.setSendnumber(sendername);
        
        ContentValues newchatInserttabValues = DB_DATA_OP.ChatValuesForChatSessiomHistory(this ,SendMsg, myusername_str,
                  "O", phoneicon, TimeRender.getDate(this.getResources().getString(R.string.xmpp_chat_datetime_format)), msgbody, "OUTGOING");
            
        if(newchatInserttabValues!=null){    	     	                   
                database.insertchathistory(newchatInserttabValues);
        }
               
        return 0;
	}
}
