/*
 * Splash screen that waits for the runtime permissions in PERMISSIONS, then starts a background
 * thread that loads contacts, seeds the country code table from a bundled SQL asset when that
 * table is empty, pauses two seconds if loading took two seconds or less, and then launches
 * SipHome and finishes itself. onCreate clears the stored call prefix and creates the shared
 * permissions checker, which onResume needs. onResume either opens the permission request or
 * starts loading, and mLoadingStarted keeps loading to one start per instance. While the thread
 * runs, the UI thread copies the raw ring resource to external storage if it is not there.
 * ParseConfi reads bracketed KEY[value] fields from a configuration string into SipHome's static
 * fields and the shared preferences.
 */
package com.DrateRex.ui;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.DrateRex.Permissions.PermissionsActivity;
import com.DrateRex.Permissions.PermissionsChecker;
import com.DrateRex.R;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.utils.Log;
import com.DrateRex.utils.PreferencesWrapper;
import com.DrateRex.utils.countrycodedb;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.HashMap;

public class startup extends Activity {
	private final String THIS_FILE = "startup";
	private static final int REQUEST_CODE = 0;
	/**
	 * Set on the first resume that holds all permissions, so later resumes, such as the return
	 * from the permissions screen, do not start a second loading thread.
	 */
	private boolean mLoadingStarted = false;
	/**
	 * Checked on every resume from Android M on; if any one is missing, the user is sent to
	 * PermissionsActivity before loading can start.
	 */
	public static final String[] PERMISSIONS = new String[] { 
		Manifest.permission.RECORD_AUDIO, 
		Manifest.permission.CALL_PHONE, 
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.READ_PHONE_STATE
		};
	
	public static final String[] PERMISSIONS_CONTACT = new String[] {
		    Manifest.permission.READ_CONTACTS };
		    
	 /**
	  * Static, so it is shared; onCreate creates it, and it must exist before onResume reads it.
	  */
	 public static PermissionsChecker mPermissionsChecker; // 权限检测器
	
	/**
	 * Abstract base with a private constructor; the outer class can still create anonymous
	 * subclasses of it, as prepare_start_info does for the loader thread.
	 */
	public abstract class Phonebooknumber implements Runnable {
		private Phonebooknumber() {
		}

		public void run() {
		}
	}

	/**
	 * Copies the entries of the given map into its own httpmap; a null map leaves httpmap empty.
	 */
	public abstract class getConfRunnable implements Runnable {
		public HashMap<String, Object> httpmap = new HashMap<String, Object>();

		public getConfRunnable(HashMap<String, Object> m) {
			if (m != null)
				httpmap.putAll(m);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startup);
		String packageName = this.getResources().getString(
				R.string.pres_share_name);
		if (packageName == null)
			packageName = "comnet_pres_share";
		SharedPreferences mSettings = this.getSharedPreferences(packageName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSettings.edit();
		// Each time this screen is created, the stored call prefix is reset to an empty string in
		// the same preferences file that ParseConfi writes to.
		mEditor.putString("callprefix", "");
		mEditor.commit();
		
		mPermissionsChecker = new PermissionsChecker(this); // 实例化
		
		GetPhoneBook.GetAccountList(this);
        NotificationManager notificationManager=(NotificationManager)getSystemService( NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, so none is left over when the app
        // restarts through the splash.
        notificationManager.cancelAll();
		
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
		
		// On Android M and later, missing permissions come first, so loading only begins on a
		// resume where every entry in PERMISSIONS is held.
		if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M && mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
			startPermissionsActivity();
		}
		else if (!mLoadingStarted) {
			mLoadingStarted = true;
			prepare_start_info();
		}
	}

	
	private void startPermissionsActivity() {
		PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
		
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			    super.onActivityResult(requestCode, resultCode, data);
			        // result code 1: the permissions were denied
			        if (requestCode == REQUEST_CODE && resultCode == 1) {
			            // Closing the splash here means the app never reaches the loading thread
			            // or SipHome without its permissions.
			            finish();
			      }
			}
	
	/**
	 * Sends a broadcast with extra type "changephonebook" to receivers of this action; it always
	 * returns 0.
	 */
	public int SendNotifDailphone_book_change() {
		Log.d(THIS_FILE, "SendNotifDailphone_book_change:");
		Intent i = new Intent(
			"com.DrateRex.phone.ACTION_XMPP_CHAT_STATUS_HOME");
		i.putExtra("type", "changephonebook");
		this.sendBroadcast(i);
		return 0;
	}




	/**
	 * Runs the insert statements from the asset file one line at a time against an already open
	 * database; a null database or a closed one is skipped with no work done.
	 */
	public void Exec_bash_db(DBAdapter dabase) {
		if (dabase == null || dabase.db == null || dabase.isOpen() == false)
			return;
		try {
			InputStream in = getAssets().open("test2.sql");
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String sqlUpdate = null;
			while ((sqlUpdate = reader.readLine()) != null && dabase.db != null) {
				Log.d(THIS_FILE, "Exec_bash_db sqlUpdate:" + sqlUpdate);
				// Only lines containing "Insert  Into", with that case and those two spaces, are
				// executed; every other line is only logged.
				if (sqlUpdate.indexOf("Insert  Into") >= 0 && TextUtils.isEmpty(sqlUpdate) ==false)
					dabase.db.execSQL(sqlUpdate);
			}
			reader.close();
			in.close();
		} 
		catch (SQLException e) {
			Log.d(THIS_FILE, e.getMessage());
		} 
		catch (IOException e) {
			Log.d(THIS_FILE, e.getMessage());
		}
	}
	private void  prepare_start_info() {
		// The parentheses are stripped and the result is only logged, e.g. "1236(232)234" becomes
		// "1236232234".
		String phoneNumber = "1236(232)234";
		
		phoneNumber = phoneNumber.replaceAll("\\(","").replaceAll("\\)","");
			Log.d(THIS_FILE, "phoneNumber:" + phoneNumber);
		
		// Contacts and database work run off the UI thread; the thread ends by starting SipHome
		// and finishing this splash screen.
		Thread thread = new Thread(new Phonebooknumber() {
			public void run() {
			
				long  timesec_first =0,timesec_second=0;
				Calendar mcalendar = Calendar.getInstance();
				// Both time stamps are whole seconds, so the later difference is rounded down.
				timesec_first =  mcalendar.getTimeInMillis()/1000 ;
				GetPhoneBook GetPhoneBookonline = new GetPhoneBook(
					startup.this);
				GetPhoneBookonline.getPhoneContacts();
				SipHome.start_dail();
				final Intent intent = new Intent();
				intent.setClass(startup.this, SipHome.class);

				DBAdapter database = new DBAdapter(startup.this);
				try {
					database.open();
				
						   Cursor mCurser = database.GetCountryCodeodrerby(countrycodedb.pinyindex);
						   // An empty country code table is seeded from the asset and a table with
						   // rows is left alone, so the import runs only while the table has no
						   // rows.
						   if ( mCurser !=null && mCurser.getCount() == 0 )
						   {
								mCurser.close();
								Exec_bash_db(database);
						   }
						   else if ( mCurser !=null )
								mCurser.close();
						
						   database.close();
				} catch (SQLException e2) {
					// If opening or querying fails, seeding is skipped, but the thread still goes
					// on to SipHome.
					Log.d(THIS_FILE, "get_vsc_phone_book_for_chat faile  databaseONE ");
				}
				// Worked example: start 100 s, end 101 s gives a difference of 1, which is 2 or
				// less, so the thread sleeps another 2000 ms; a load that took 3 s moves on at
				// once.
				timesec_second =  Calendar.getInstance().getTimeInMillis()/1000 ;
				// keep the splash screen visible for a short while
				if (timesec_second-timesec_first <=2)
				{
				try {
					
					Thread.sleep(2000);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
				}
				
				startup.this.startActivity(intent);


				startup.this.finish();
			}
		});
		thread.start();
		// Runs on the UI thread while the loader works; the ring tone is written only when
		// <external storage>/data/ring/ring.mp3 is absent.
		String ringpath = Environment.getExternalStorageDirectory().toString();
		if (fileexists(ringpath+"/data/ring/ring.mp3") == false)
		{
			try {
				InputStream is = startup.this.getResources().openRawResource(R.raw.ring);
				if ( is != null )
					SaveFileTopm3(is,ringpath+"/data/ring/");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Buffers the whole stream in memory, creates any missing directories, then writes the bytes
	 * to Filepath + "ring.mp3". Filepath must end with a separator because the name is appended
	 * directly. Returns 0.
	 */
	private int SaveFileTopm3(InputStream io,String Filepath) throws IOException { 
		Log.e(THIS_FILE,"SaveFileTopm3:"+io.toString());
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try{
			while((len = io.read(buffer))!= -1){
				bos.write(buffer , 0 , len);
			}
			io.close();
		}catch(IOException e){}
		Log.e(THIS_FILE,"SaveFileTopm3:"+Filepath);
		
		try{
			File filedir = new File(Filepath);
			if (filedir.exists() == false)
				filedir.mkdirs();
			FileOutputStream fos=new FileOutputStream(Filepath+"ring.mp3");
			fos.write(bos.toByteArray());
			fos.close();
			Log.e(THIS_FILE,"fos:"+fos.toString());
		}catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		bos.close();
		return 0;
	} 
	/**
	 * True for any existing path, file or directory; both outcomes are logged.
	 */
	public boolean  fileexists(String Filename)
	{
		Log.e(THIS_FILE,"fileexists:"+Filename);
		File file=new File(Filename); 
		if (file.exists()) {
			Log.e(THIS_FILE,"fileexists exists:"+Filename);
			return true ;
		} 
		Log.e(THIS_FILE,"fileexists not exists:"+Filename);
		return false;
	} 
	/**
	 * The Back key is consumed, so the splash cannot be closed with it while loading runs; all
	 * other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} 
		else 
			return super.onKeyDown(keyCode, event);
	}



	/**
	 * Removes only plain space characters, so " 12 3\t" becomes "123\t"; tabs and other whitespace
	 * stay.
	 */
	public static String trimAll(String str) { 
		StringBuilder buf = new StringBuilder(); 
		char c; 
		for (int i = 0; i < str.length(); i++) { 
			 if ((c = str.charAt(i)) != ' ') { 
					  buf.append(c); 
			 } 
		} 
		
		return buf.toString(); 
	}


	/**
	 * Reads KEY[value] fields into SipHome at most once: it returns at once when
	 * SipHome.g_start_sip is non-zero, and it sets that field to 1 after the ports are read.
	 * Synchronized, so two concurrent calls cannot both pass that check. A null string changes
	 * nothing.
	 */
	public synchronized void ParseConfi(String sxml) {
		String errorcode_level = "0", sipproxy_address_frist = "0", sipproxy_address_second = "0", sipproxy_port = "0";
		String xmpp_address_frist = "", xmpp_address_second = "", xmpp_port_frist = "";
		String sendoptions = "0", sendosiptimes = "",enableqossend="0",enableqossendtime="";
		String sendoptiontimes="";

		int xmpp_begin_marknum = 0;

		if (SipHome.g_start_sip != 0)
			return;

		if (sxml != null) {
			
			// A value is the text between the first '[' and the first ']' after the key, e.g.
			// "SIPPORT[5061,5060]" gives "5061,5060"; a key with no ']' after it makes substring
			// throw StringIndexOutOfBoundsException.
			xmpp_begin_marknum = sxml.indexOf("SENDLOG[", 0);
			if (xmpp_begin_marknum >= 0)
				errorcode_level = sxml.substring(sxml.indexOf("[",xmpp_begin_marknum) + 1, sxml.indexOf("]",xmpp_begin_marknum));
			xmpp_begin_marknum = sxml.indexOf("SIPPRI[", 0);
			if (xmpp_begin_marknum >= 0)
				sipproxy_address_frist = sxml.substring(sxml.indexOf("[",xmpp_begin_marknum) + 1, sxml.indexOf("]",xmpp_begin_marknum));

			xmpp_begin_marknum = sxml.indexOf("SIPSEC[", 0);
			if (xmpp_begin_marknum >= 0)
				sipproxy_address_second = sxml.substring(sxml.indexOf("[",xmpp_begin_marknum) + 1,sxml.indexOf("]", xmpp_begin_marknum));
			xmpp_begin_marknum = sxml.indexOf("SIPPORT[", 0);
			if (xmpp_begin_marknum >= 0)
				sipproxy_port = sxml.substring(sxml.indexOf("[",xmpp_begin_marknum) + 1, sxml.indexOf("]",xmpp_begin_marknum));
			String[] temp = sipproxy_port.split(",");
			
			// A non-numeric SENDLOG value throws NumberFormatException before g_start_sip is set,
			// so a later call parses again; with no SENDLOG field the level is 0.
			SipHome.g_log_level = Integer.parseInt(errorcode_level);
			SipHome.g_start_sip = 1;
			 // odd ports belong to the first proxy, even ports to the second
			 for(int ii = 0; ii < temp.length; ii++){
				 Log.d(THIS_FILE, "port" + ii + ":" + temp[ii]);
				 // Example: SIPPRI "h1", SIPSEC "h2" and ports "5061,5060" give address1 "h1:5061"
				 // and address2 "h2:5060". Later ports with the same parity overwrite earlier
				 // ones. With no SIPPORT field the default port is "0", so address2 becomes "0:0".
				 int jj = Integer.parseInt(temp[ii]);
				 if (jj % 2 == 1) 
					 SipHome.sipproxy_address1 = sipproxy_address_frist.trim() + ":" + jj;
				 else 
					 SipHome.sipproxy_address2 = sipproxy_address_second.trim() + ":" + jj;
				}
			xmpp_begin_marknum = sxml.indexOf("XMPPPRI[", 0);
			if (xmpp_begin_marknum >= 0)
				xmpp_address_frist = sxml.substring(sxml.indexOf("[",xmpp_begin_marknum) + 1, sxml.indexOf("]",xmpp_begin_marknum));
			// The XMPP fields are assigned even when their keys are absent, and then become empty
			// strings.
			SipHome.xmpp_address1 = xmpp_address_frist;

			xmpp_begin_marknum = sxml.indexOf("XMPPSEC[", 0);
			if (xmpp_begin_marknum >= 0)
				xmpp_address_second = sxml.substring(sxml.indexOf("[",xmpp_begin_marknum) + 1,sxml.indexOf("]", xmpp_begin_marknum));
			SipHome.xmpp_address2 = xmpp_address_second;
			xmpp_begin_marknum = sxml.indexOf("XMPPPORT[", 0);
			if (xmpp_begin_marknum >= 0)
				xmpp_port_frist = sxml.substring(sxml.indexOf("[",xmpp_begin_marknum) + 1, sxml.indexOf("]",xmpp_begin_marknum));
			SipHome.xmpp_port = xmpp_port_frist;
			
			xmpp_begin_marknum = sxml.indexOf("OPTIONSCALL[", 0);
			if (xmpp_begin_marknum >= 0)
				sendoptions = sxml.substring(sxml.indexOf("[",xmpp_begin_marknum) + 1,sxml.indexOf("]", xmpp_begin_marknum));
			else 
				sendoptions = "0";
			SipHome.issendoptions = sendoptions;
			
			
			// Missing keys get defaults: OPTIONSREG and ENBQOS become "0", while SIPREG and
			// QOSTIME become empty.
			xmpp_begin_marknum = sxml.indexOf("OPTIONSREG[", 0);
			if (xmpp_begin_marknum >= 0)
				sendoptiontimes = sxml.substring(sxml.indexOf("[",xmpp_begin_marknum) + 1,sxml.indexOf("]", xmpp_begin_marknum));
			else 
				sendoptiontimes = "0";

			
			xmpp_begin_marknum = sxml.indexOf("SIPREG[", 0);
			if (xmpp_begin_marknum >= 0)
				sendosiptimes = sxml.substring(sxml.indexOf("[",xmpp_begin_marknum) + 1,sxml.indexOf("]", xmpp_begin_marknum));
			else 
				sendosiptimes = "";
			xmpp_begin_marknum = sxml.indexOf("ENBQOS[", 0);
			if (xmpp_begin_marknum >= 0)
				enableqossend = sxml.substring(sxml.indexOf("[",xmpp_begin_marknum) + 1,sxml.indexOf("]", xmpp_begin_marknum));
			else 
				enableqossend = "0";
			xmpp_begin_marknum = sxml.indexOf("QOSTIME[", 0);
			if (xmpp_begin_marknum >= 0)
				enableqossendtime = sxml.substring(sxml.indexOf("[",xmpp_begin_marknum) + 1,sxml.indexOf("]", xmpp_begin_marknum));
			else 
				enableqossendtime = "";
			
			SipHome.sendoptime_dual = sendoptiontimes;
			String packageName = this.getResources().getString(
					R.string.pres_share_name);
			if (packageName == null)
				packageName = "comnet_pres_share";
			SharedPreferences mSettings = this.getSharedPreferences(packageName,
					Context.MODE_PRIVATE);
			// The proxy addresses and the registration and QoS values are stored in the same
			// preferences file that onCreate uses, so they outlast this process.
			SharedPreferences.Editor mEditor = mSettings.edit();
			mEditor.putString("sipproxy_address1", SipHome.sipproxy_address1);
			mEditor.putString("sipproxy_address2", SipHome.sipproxy_address2);
			mEditor.putString("sendosiptimes", sendosiptimes);
			mEditor.putString("enableqossend", enableqossend);
			mEditor.putString("enableqossendtime", enableqossendtime);
			mEditor.commit();
			
			PreferencesWrapper preferencesWrapper = new PreferencesWrapper( this);
			preferencesWrapper.setPreferenceStringValue("log_level" , "" + SipHome.g_log_level);
			Log.setLogLevel(4,this);
			SipHome.enableqossend    = enableqossend;
			SipHome.enableqossendtime= enableqossendtime;
			Log.e(THIS_FILE, "sendoptiontimes: " + sendoptiontimes);
			Log.e(THIS_FILE, "sendoptions: " +  sendoptions);
			
			Log.e(THIS_FILE, "errorcode_level: " +  errorcode_level);
			Log.e(THIS_FILE, "xmpp_port_frist: " +  xmpp_port_frist);
			Log.e(THIS_FILE, "xmpp_address_frist: " +  xmpp_address_frist);
			Log.e(THIS_FILE, "xmpp_address_second: " +  xmpp_address_second);
			Log.e(THIS_FILE, "sipproxy_port: " +  sipproxy_port);
			Log.e(THIS_FILE, "sipproxy_address_frist: " +  sipproxy_address_frist);
			Log.e(THIS_FILE, "sipproxy_address_second: " +  sipproxy_address_second);
			
			Log.e(THIS_FILE, "sipproxy_address1: " +  SipHome.sipproxy_address1);
			Log.e(THIS_FILE, "sipproxy_address2: " +  SipHome.sipproxy_address2);
			
		}
	}

	}
