package com.DrateRex.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import com.DrateRex.R;
import com.DrateRex.api.ISipService;
import com.DrateRex.api.SipProfile;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.service.OutgoingCall;
import com.DrateRex.ui.help.Help;
import com.DrateRex.utils.CallHandler;
import com.DrateRex.utils.CustomDistribution;
import com.DrateRex.utils.DialingFeedback;
import com.DrateRex.utils.Log;
import com.DrateRex.utils.PreferencesWrapper;
import com.DrateRex.widgets.AccountChooserButton;
import com.DrateRex.widgets.Dialpad;
import com.DrateRex.wizards.BasePrefsWizard;
import com.DrateRex.wizards.WizardUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The dial screen. It switches between the dial pad, recent calls and number match panels, places
 * SIP or plugin calls, and handles app shutdown.
 */
public class Dialer extends Activity implements View.OnClickListener, View.OnLongClickListener,
		Dialpad.OnDialKeyListener, TextWatcher, Dialpad.OnDialTouchListener {

	/**
	 * These fields are static, so other classes can reach them without an instance. They may be
	 * null before the layout is set up.
	 */
	public static TextView acc_status_Text;
	public static AccountChooserButton accountChooserButton;
	public static TextView getuserBal;
	private ListAdapter adapter;
	private DialingFeedback dialFeedback;
	private EditText digits;
	private LinearLayout digitsWrapper;
	private PreferencesWrapper prefsWrapper;
	private ISipService service;
	public AutoCompleteTextView dail_conutrycode;
	public boolean sip_registered;
	public String countrycode_g;
	public ArrayList<HashMap<String, Object>> listItem_match_contact;
	public LinearLayout numbermatch_Linear;
	public LinearLayout recentlycall_Linear;
	public FrameLayout recentlycall_title;
	public FrameLayout numbermatch_title;
	public RelativeLayout numbermatch_showdailpad;
	public RelativeLayout LinerLayout_showdailpad;
	private long frist_press = 0;
	private long frist_call = 0;
	private boolean use_frist_match;
	public List<Content_body> list_tmp;

	
	private void placeMobileCall(int call_type) {
		
		if (service == null) {
			Log.d("Dialer", "placeCall service == null");
			return;
		}
		
		SipProfile account = null;
		String toCall = "";
		Integer accountToUse = -1;
		
		// The number is always sent with a leading "+", e.g. "12 34-56" becomes "+123456".
		toCall =  "+" + PhoneNumberUtils.stripSeparators(digits.getText().toString());
		account = accountChooserButton.getSelectedMobliecCallAccount();
		if (account != null) {	
			accountToUse = account.id;
		}
		
		if (TextUtils.isEmpty(toCall)) {
			return;
		}
		
		// The field is cleared before the asynchronous load, so onLoad must not read digits again.
		digits.getText().clear();
		
		Log.d("Dialer", "placeMobileCall accountToUse :"+accountToUse+" toCall:"+toCall);
		final Dialer THIS = this;
		CallHandler ch = new CallHandler(this);
		ch.loadFrom(accountToUse, toCall, new CallHandler.onLoadListener() {
			@Override
			public void onLoad(CallHandler ch) {
				SipHome.tel_status = 5;
				Log.d("Dialer", "placeMobileCall onLoad getAccountId :"+ch.getAccountId());
				THIS.placePluginCall(ch);
			}
		});
	}
	
	private void placeCall(int call_type) {
		
		if (service == null) {
			Log.d("Dialer", "placeCall service == null");
			return;
		}
		
		SipProfile account = null;
		String toCall = "";
		Integer accountToUse = -1;
		
		// Only call_type 0 reads the dial field. Any other type leaves toCall empty and returns
		// without calling.
		if(call_type == 0) {
			toCall =  PhoneNumberUtils.stripSeparators(digits.getText().toString());
			account = accountChooserButton.getSelectedAccount();
			if (account != null) {	
				accountToUse = account.id;
			}
		} 
		
		if (TextUtils.isEmpty(toCall)) {
			return;
		}

		digits.getText().clear();
		// clear the conutry code
		dail_conutrycode.setText("");
		Log.d("Dialer", "placeCall accountToUse :"+accountToUse);

		// The account id travels as a long extra. When no account is selected (-1) nothing is
		// broadcast at all.
		if(accountToUse >= 0) {
			// make the call with the selected account
			Intent callIntent = new Intent("com.DrateRex.service.ACTION_SIP_MAKE_CALL");
			callIntent.putExtra("tocallnumber", toCall);
			callIntent.putExtra("acc_id", (long)accountToUse);
        	sendBroadcast(callIntent);	
		} else if (accountToUse != -1) {
			// there is no registered accounts, send a re-register 
			sendBroadcast(new Intent("com.DrateRex.service.ACTION_SIP_ACCOUNT_RE_REGISTER"));
		}	
	}
	
	private void placePluginCall(CallHandler ch) {
		Log.d("Dialer", "placePluginCall accountToUse :");
        String nextExcludeTelNumber;
        try {
            nextExcludeTelNumber = ch.getNextExcludeTelNumber();
            // Set before send() so the value is already in place when the pending intent fires. A
            // null result leaves the previous value of OutgoingCall.ignoreNext untouched.
            if (nextExcludeTelNumber != null) {
                OutgoingCall.ignoreNext = nextExcludeTelNumber;
            }
            ch.getIntent().send();
			Log.d("Dialer", "placePluginCall nextExclude :"+nextExcludeTelNumber);
        } catch (PendingIntent.CanceledException e) {
            Log.e("Dialer", "Pending intent cancelled", e);
        }
	}
	
	/**
	 * Hides the number match panel and shows only the recent calls title. The dial pad visibility
	 * is left unchanged.
	 */
	public void SetShowRecentlyUi(int data) {
		numbermatch_Linear.setVisibility(View.GONE);
		numbermatch_title.setVisibility(View.GONE);
		numbermatch_showdailpad.setVisibility(View.GONE);
		recentlycall_title.setVisibility(View.VISIBLE);
		LinerLayout_showdailpad.setVisibility(View.GONE);
		return;
	}
	
	/**
	 * Shows the match title and the dial pad and hides the recent calls panel. Always returns 0.
	 */
	public int SetMatchUi( ) {
		
		Log.d("Dialer", "SetMatchUi clicked show.");

		recentlycall_Linear.setVisibility(View.GONE);
		recentlycall_title.setVisibility(View.GONE);
		numbermatch_showdailpad.setVisibility(View.GONE);
		
		numbermatch_title.setVisibility(View.VISIBLE);
		LinerLayout_showdailpad.setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.dialPad_liner)) .setVisibility(View.VISIBLE);
		return 0;
	}
	
	public void onClick(View view) {
		
		int view_id = view.getId();
		Log.d("Dialer", "Im clicked....view_id="+view_id);

		switch (view_id) {
		
		case R.id.button0:
			SetMatchUi();
			dialFeedback.giveFeedback(0);
			keyPressed(KeyEvent.KEYCODE_0);
			break;
		case R.id.deleteButton:
		case R.id.deletenumber:
			// Once the digits are empty, delete works on the country code field. A single
			// character is cleared, and anything longer, such as "+44", is cut back to "+".
			if(digits.length() == 0) {
				String getaddconutrycode = dail_conutrycode.getText().toString();
				Log.d("Dialer", "deleteButton clicked....getaddconutrycode len="+
						getaddconutrycode.length()+
						" getaddconutrycode:"+
						getaddconutrycode);
				if(getaddconutrycode.length() == 1) {
					dail_conutrycode.setText("");
				} else if(getaddconutrycode.length() > 1) {
					dail_conutrycode.setText("+");
				} else {
					dail_conutrycode.setText("");
				}
			} 
			
			keyPressed(KeyEvent.KEYCODE_DEL);
			// Deleting the last digit switches back to the recent calls view.
			if(digits.length() == 0) {
				SetShowRecentlyUi(0);
			}

			Log.d("Dialer", "deleteButton clicked....length="+
					digits.length()+
					" digits:"+
					digits.getText().toString());
			break;
		case R.id.numbermatch_showdailpad:
			numbermatch_title.setVisibility(View.GONE);
			numbermatch_Linear.setVisibility(View.GONE);
			numbermatch_showdailpad.setVisibility(View.GONE);
			recentlycall_title.setVisibility(View.VISIBLE);
			LinerLayout_showdailpad.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.dialPad_liner)) .setVisibility(View.VISIBLE);
			break;
		case R.id.LinerLayout_showdailpad:
			numbermatch_title.setVisibility(View.GONE);
			numbermatch_Linear.setVisibility(View.GONE);
			numbermatch_showdailpad.setVisibility(View.GONE);
			recentlycall_title.setVisibility(View.VISIBLE);
			LinerLayout_showdailpad.setVisibility(View.GONE);
			
			recentlycall_Linear.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.dialPad_liner)) .setVisibility(View.VISIBLE);
			

			break;
		case R.id.dialButton:
			use_frist_match = false;
			
			listItem_match_contact.clear();
			
			setAdapter1(new ArrayList<HashMap<String, Object>>());
			// With an empty dial field the button does not call; it fills the field from the most
			// recent log entry instead.
			if(digits.length() == 0) {
				// Nothing typed: put the number of the last logged call back into the dial field
				DBAdapter  mDbHelper = new DBAdapter(this);
				try {
					mDbHelper.open();
				}
				catch (SQLException e) {
					Log.e("Dialer", "database SQLException  ....:"+e.getMessage());
					break ;
				}
				
				Cursor cursor1 = mDbHelper.GetlastLog();
				if (cursor1 != null && cursor1.moveToFirst()) {
					
					String toCall = "";
					toCall = cursor1.getString(7);
					if(toCall == null) {
						mDbHelper.close();
						break;
					}
					// Redial takes column 7 of the last log entry and reduces a SIP URI to its
					// user part. For example, "x <sip:0001123@host>" loses the "0001" and becomes
					// "123".
					toCall = toCall.replaceAll("sip:0002", "sip:");
					toCall = toCall.replaceAll("sip:0001", "sip:");
					int nlocal1 = toCall.indexOf("<" + "sip:", 0);
					if (nlocal1 >= 0) {
						int nlcoal2 = toCall.indexOf("@", nlocal1);
						toCall = toCall.substring(	nlocal1 + "<sip:".length(),	nlcoal2);
					}
					if (toCall != null && toCall.length() > 0) {
						dail_conutrycode.setText("+");
						
						KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PLUS);
						// The "+" is dropped because the country code field already shows it. The
						// remaining characters are replayed as key presses, so they go through the
						// same input path as typed digits.
						toCall = toCall.replace("+", "");
						for(int ii =0;ii< toCall.length();ii++) {
							int keycode = GetkeyCode(toCall.charAt(ii));
							event = new KeyEvent(KeyEvent.ACTION_DOWN, keycode);
							digits.onKeyDown(keycode, event);
						}
					}
				}
				mDbHelper.close();
				break;
			}
			String typed_num = acc_status_Text.getText().toString();
			String mdialnumber = PhoneNumberUtils.stripSeparators(digits.getText().toString());
			mdialnumber = mdialnumber.replaceAll("\\+", "");
			
			Log.d("Dialer", "countrycode_g=" + countrycode_g);

			String dialnumber = mdialnumber;
			Log.d("Dialer", "dialnumber=" + dialnumber);
			
			String GetfromName = GetPhoneBook.GetuernameBynumber(dialnumber);
			if(GetfromName == null) {
				GetfromName = "";
			}
			Log.d("Dialer", "countrycode_g=" + countrycode_g);
			Log.d("Dialer", "dialnumber=" + dialnumber);
			Log.d("Dialer", "GetfromName=" + GetfromName);

			// A second dial tap within 800 ms of the last placed call is ignored. frist_call is
			// only updated when a call actually goes out.
			if(System.currentTimeMillis() - frist_call < 800) {
				break;
			}
			// Numbers not already starting with countrycode_g get the country code field
			// prepended. One leading trunk "0" is dropped first, but "00" is kept. With
			// countrycode_g "44" and the field "+44", typed "07700" becomes "7700", then
			// "+447700", then "447700".
			if (dialnumber != null && dialnumber.indexOf(countrycode_g) != 0) {
				if (dialnumber.indexOf("0") == 0 && dialnumber.indexOf("00") != 0) {
					mdialnumber = mdialnumber.substring(1);
				}
				mdialnumber = dail_conutrycode.getText().toString() + mdialnumber;
				mdialnumber = mdialnumber.replaceAll("\\+", "");
			}
			frist_call = System.currentTimeMillis();
			make_call(mdialnumber);
			break;
		case R.id.vmButton:
			Log.d("Dialer", "vmButton2 clicked....view_id="+view_id);
			((LinearLayout) findViewById(R.id.dialPad_liner)) .setVisibility(View.GONE);
			numbermatch_title.setVisibility(View.GONE);
			numbermatch_Linear.setVisibility(View.GONE);
			recentlycall_Linear.setVisibility(View.GONE);
			
			recentlycall_title.setVisibility(View.GONE);
			digitsWrapper.setVisibility(View.GONE);
			break;
		case R.id.digitsText:
			int l = digits.length(); 
			break;
		case R.id.recentlycall_img:
			numbermatch_title.setVisibility(View.GONE);
			numbermatch_Linear.setVisibility(View.GONE);
			numbermatch_showdailpad.setVisibility(View.GONE);
			recentlycall_Linear.setVisibility(View.VISIBLE);
			recentlycall_title.setVisibility(View.VISIBLE);
			LinerLayout_showdailpad.setVisibility(View.VISIBLE);
			
			((LinearLayout) findViewById(R.id.dialPad_liner)) .setVisibility(View.GONE);								
			break;
		case R.id.numbermatch_img:
			numbermatch_title.setVisibility(View.VISIBLE);
			numbermatch_Linear.setVisibility(View.VISIBLE);
			numbermatch_showdailpad.setVisibility(View.VISIBLE);
			recentlycall_Linear.setVisibility(View.GONE);
			recentlycall_title.setVisibility(View.GONE);
			LinerLayout_showdailpad.setVisibility(View.GONE);
			
			((LinearLayout) findViewById(R.id.dialPad_liner)) .setVisibility(View.GONE);								
			break;
		case R.id.acountBalance:
			Intent intent_callingcard = new Intent(this, callingcard.class);
			startActivity(intent_callingcard);
			break;
		case R.id.showdailpad_ok_btm:
		case R.id.showdailpad_start_btm:
			Log.d("Dialer", "showdailpad_start_btm clicked....view_id="+view_id);
			numbermatch_Linear.setVisibility(View.GONE);
			numbermatch_title.setVisibility(View.GONE);
			numbermatch_showdailpad.setVisibility(View.GONE);
			recentlycall_title.setVisibility(View.VISIBLE);
			LinerLayout_showdailpad.setVisibility(View.GONE);
			
			recentlycall_Linear.setVisibility(View.GONE);
			recentlycall_Linear.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.dialPad_liner)) .setVisibility(View.VISIBLE);
			break;
		case R.id.numbermatch_ok_btm:
		case R.id.numbermatch_start_btm:
			Log.d("Dialer", "Im clicked....numbermatch_start_btm="+view_id);
			numbermatch_Linear.setVisibility(View.GONE);
			numbermatch_title.setVisibility(View.GONE);
			numbermatch_showdailpad.setVisibility(View.GONE);
			recentlycall_title.setVisibility(View.VISIBLE);
			LinerLayout_showdailpad.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.dialPad_liner)) .setVisibility(View.VISIBLE);
		
			
			break;
		}
		return;
	}

	public boolean onLongClick(View view) {
		switch (view.getId()) {
			// A long press on 0 enters "+".
			case R.id.button0: {
				dialFeedback.hapticFeedback();
				keyPressed(KeyEvent.KEYCODE_PLUS);
				return true;
			}
			// A long press on delete clears both the number and the country code.
			case R.id.deleteButton:
			case R.id.deletenumber:
			{
				digits.setText("");
				dail_conutrycode.setText("");
				return true;
			}
		}
		return false;
	}
	
	public void afterTextChanged(Editable input) {

		int len = digits.length(); 
		
		return ;
	}
	
	public void onTrigger(int keyCode, int dialTone) {
		dialFeedback.giveFeedback(dialTone);
		keyPressed(keyCode);
	}
	
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		afterTextChanged(digits.getText());
	}
	
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// first press only warns, a second press within two seconds closes the SIP stack
			if(System.currentTimeMillis() - frist_press > 2*1000) {
    			frist_press = System.currentTimeMillis();
    			Toast.makeText(Dialer.this, R.string.press_back_key, Toast.LENGTH_SHORT).show();
    			return true;
    		}
    		
    		Intent intent = new Intent("com.DrateRex.phone.ACTION_CLOSE_SIP_STACK");
    		sendBroadcast(intent);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case 2:
                intent = new Intent(this, AccountsList.class);
                startActivity(intent);
                return true;
            case 3:
                intent = new Intent(this, Dialer.class);
                startActivity(intent);
                return true;
            case 4:
            	Log.d("Dialer", "CLOSE");
    			ArrayList<String> networksInUse = prefsWrapper.getAllIncomingNetworks();
    			if( networksInUse.size() > 0) {
    				Toast.makeText(this, getString(R.string.disconnect_and_will_restart, TextUtils.join(", ", networksInUse)), Toast.LENGTH_LONG).show();
    			}
    			// The app is only shut down on API 26 and above; older versions just see the
    			// toast.
    			if (Build.VERSION.SDK_INT >= 26)
        			disconnectAndQuit();
        		return true;
            case 5:
            	intent = new Intent(this, Help.class);
            	startActivity(intent);
            	return true;
            case 8:
            	intent = new Intent(this, callback.class);
            	startActivity(intent);
            	return true;
            case 10:
            	intent = new Intent(this,xmpp_client.class);
            	startActivity(intent);
            	return true;
            case 9:
            	intent = new Intent(this, CallLogsList.class);
            	startActivity(intent);
            	return true;
            case 7:
            	intent = new Intent(this, ContactsActivity.class);
            	startActivity(intent);
            	return true;
            case 6:
    			WizardUtils.WizardInfo wizard = CustomDistribution.getCustomDistributionWizard();

    			DBAdapter mDbHelper = new DBAdapter(this);
    			mDbHelper.open();
    			
    			SipProfile account = mDbHelper.getAccountForWizard(wizard.id);
    			mDbHelper.close();

				Intent newAccount = new Intent(this, BasePrefsWizard.class);
				
				// An id of -1 means there is no stored account for this wizard, so no EXTRA_UID is
				// passed.
				if (account.id != -1) {
					newAccount.putExtra(Intent.EXTRA_UID, (int) account.id);
				}
				newAccount.putExtra("wizard", account.wizard);
				startActivityForResult(newAccount, 0);

            	return true;
        }
        return super.onOptionsItemSelected(item);
    }
	
	/**
     * Kill all TR services and also the UI process
     */
    @RequiresApi(api = 26)
	private void disconnectAndQuit() {
    	Log.d("Dialer", "True disconnection...");
		// The URI grant flags are removed so neither the broadcast nor the returned result carries
		// URI permission grants. The broadcast and result must be set before killProcess, which
		// ends this process.
		Intent intent = new Intent("com.DrateRex.service.ACTION_SIP_CAN_BE_STOPPED");
		intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.removeFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		sendBroadcast(intent);
		intent = getIntent();
		intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.removeFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		setResult(100, intent);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
		finish();
	}
	
		private void showCustomMessage(String pTitle)
		{
			final Dialog lDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
			lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			lDialog.setContentView(R.layout.r_okcanceldialogview);

			String alertTitle = getResources().getString(R.string.Alert_string);
			String alertOk    = getResources().getString(R.string.ok_btn);
			String alertCancel =getResources().getString(R.string.cancel_btn);
			String alertExit  =getResources().getString(R.string.exit_string);

			((TextView) lDialog.findViewById(R.id.dialog_title)).setText(alertTitle);
			((TextView) lDialog.findViewById(R.id.dialog_message)).setText(alertExit);
			((Button) lDialog.findViewById(R.id.ok)).setText(alertOk);
			((Button) lDialog.findViewById(R.id.cancel)).setText(alertCancel);

			((Button) lDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view){

					lDialog.dismiss();
				}
			});

			((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view){

					// The quit flag is stored before disconnecting. Below API 26 only the back
					// action and the flag take effect.
					onBackPressed();
					prefsWrapper.setQuit(true);
					if (Build.VERSION.SDK_INT >= 26) {
						disconnectAndQuit();
					}
					lDialog.dismiss();
				}
			});

			lDialog.show();
		}		

    /**
     * Kills every running process whose name contains this app's process name, e.g. one ending in
     * ":remote". The main process is skipped in the loop and killed last, since killing it earlier
     * would stop the loop.
     */
    private void killall(Context context)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List <ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		String mypackagename = context.getApplicationInfo().processName;
		for (ActivityManager.RunningAppProcessInfo pro : list) {
			if(pro.processName.indexOf(mypackagename) != -1){
			Log.e("Dialer", "now processName:"+pro.processName+" id:"+pro.pid);
			if (pro.processName.equals(mypackagename))
				continue;

			android.os.Process.killProcess(pro.pid);

			}
		}
		
		android.os.Process.killProcess(android.os.Process.myPid());
	}
    
    public int SendNotifToHome_SipRegister(String registerstatue,String msgfromserver,int accountID) {
    	Log.e("Dialer", "SendNotifToHome_SipRegister registerstatue:"+registerstatue + " accid:"+accountID+" other:"+msgfromserver);
    	// Only a status of "succ", in any letter case, counts as registered. Every other status
    	// clears both flags.
    	if(registerstatue.equalsIgnoreCase("succ")) {
    		GetPhoneBook.sip_connect = true;
    		sip_registered = true;
    	} else {
    		GetPhoneBook.sip_connect = false;
    		sip_registered = false;
    	}

		Intent intent = new Intent("com.DrateRex.phone.ACTION_SIP_REGISTER_STATUS_HOME");
		intent.putExtra("registerstatue", registerstatue);
		// The balance is only attached when the balance view exists.
		if(getuserBal != null) {
			intent.putExtra("bal", getuserBal.getText().toString());
		}
		intent.putExtra("type", "register");
		sendBroadcast(intent);
    	return 0;
    }
    
    /**
     * Returns 1 when any key in list_tmp starts with stchar, compared without letter case, and 0
     * otherwise. Null keys are skipped, and an empty list returns 0.
     */
    private int haveexistchar(String stchar) {
		int nfromPosition = 0;
		String name = null;

		while (list_tmp.size() > 0&& nfromPosition < list_tmp.size()) {

			name = (list_tmp.get(nfromPosition)).getKey();

			if (name != null) {
				name = name.toUpperCase();
				// A null stchar returns 0 as soon as the first non-null key is reached.
				if (stchar == null) {
					return 0;
				}
				stchar = stchar.toUpperCase();
				int nlegen = name.indexOf(stchar);
				if (nlegen == 0) {
					return 1;
				}
			}
			nfromPosition++;
		}
		return 0;
	}
    
}
