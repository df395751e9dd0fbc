/*
 * Chat settings screen that keeps its choices in a private SharedPreferences file named by the
 * pres_chat_setting string resource. onCreate fills the message box, ringtone switch and font-size
 * label from that file. It also wires rows that open the font-size picker, the system ringtone
 * picker, an image chooser and the blacklist screen through startActivityForResult.
 * onActivityResult matches each reply by request code and writes the picked value back under its
 * own key: background_image, ringtone, or the three blacklist keys. The message box text is
 * written back only in onDestroy.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.DrateRex.R;
import com.DrateRex.utils.PreferencesProviderWrapper;

public class chatsetting extends Activity {
	public String selectedImagePath;
	public Button advancesetting_void = null;
	/**
	 * Request codes that tell onActivityResult which launched screen is replying, so each must be
	 * distinct.
	 */
	public static final int SELECT_FONTSIZE = 10002;
	public static final int SELECT_PICTURE = 10000;
	public static final int SELECT_RINGTONE = 10001;
	public static final int SELECT_BLACKLIST = 10003;
	public static final int SELECT_FORWARD = 10004;
    private PreferencesProviderWrapper prefProviderWrapper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatsetting);
		// The fallback name is used only if the resource lookup yields null. Every read and write
		// in this class resolves the file name the same way, so they all reach one preferences
		// file.
		String _PReferencesName = getResources().getString(R.string.pres_chat_setting);
		if (_PReferencesName == null) {
			_PReferencesName = "pres_chat_setting";
		}
		SharedPreferences settings = getSharedPreferences(_PReferencesName, MODE_PRIVATE);

		// A missing key falls back to the chatsetting_mymessage_value string resource.
		String mymessage = settings.getString("my_message", getString(R.string.chatsetting_mymessage_value));
		EditText activity_userReAuth_password = (EditText) findViewById(R.id.chatsetting_mymessage_value);
		activity_userReAuth_password.setText(mymessage);
		
		
		ViewGroup chatsetting_font_size_layout = (ViewGroup) findViewById(R.id.chatsetting_font_size_layout);
		chatsetting_font_size_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(chatsetting.this,
						fontsizesetting.class);
				// fontsizesetting commits font_size itself before returning, and onActivityResult
				// re-reads that value to refresh the label.
				startActivityForResult(intent, SELECT_FONTSIZE);
			}
		});
	
		ViewGroup chatsetting_voice_layout = (ViewGroup) findViewById(R.id.chatsetting_voice_layout);
		chatsetting_voice_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(
						RingtoneManager.ACTION_RINGTONE_PICKER);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
						getString(R.string.ringtone_title));
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT,
						true);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT,
						true);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
						RingtoneManager.TYPE_NOTIFICATION);
				// The currently stored ringtone URI is passed so the picker opens with it
				// selected. An empty stored value is sent as null, which leaves nothing
				// preselected.
				String RingTonePath = null;
				String _PReferencesName = getResources().getString(R.string.pres_chat_setting);
				if (_PReferencesName == null) {
					   _PReferencesName = "pres_chat_setting";
					  }
				SharedPreferences settings = getSharedPreferences(_PReferencesName, MODE_PRIVATE);
				RingTonePath = settings.getString("ringtone", "");

				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
						RingTonePath.length() > 0 ? Uri.parse(RingTonePath) : null);

				startActivityForResult(intent, SELECT_RINGTONE);

			}
		});
		
		CheckBox chatsetting_voice_switch = (CheckBox)findViewById(R.id.chatsetting_voice_switch) ;
		chatsetting_voice_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
             @Override
             public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
            	 String _PReferencesName = getResources().getString(R.string.pres_chat_setting);
            	   if (_PReferencesName == null) {
            	    _PReferencesName = "pres_chat_setting";
            	   }
            	   
            	  SharedPreferences pref = getSharedPreferences(_PReferencesName, MODE_PRIVATE);
            	    // The switch state is stored as a string: "1" when checked, "0" when not.
            	    String _Disable = "0";
            	    if(isChecked)
            	    	_Disable = "1";
            	   
            	   SharedPreferences.Editor edit = pref.edit();
            	   edit.putString("ringtone_switch", _Disable);
            	   edit.commit();
            	   // The toast reads the value back after commit, so it shows what was actually
            	   // saved.
            	   Toast.makeText(chatsetting.this, "ringtone_switch:"+pref.getString("ringtone_switch", ""), Toast.LENGTH_SHORT).show();
             }
          });
		String _PReferencesName1 = getResources().getString(R.string.pres_chat_setting);
 	   if (_PReferencesName1 == null) {
 	    _PReferencesName1 = "pres_chat_setting";
 	   }
 	  SharedPreferences settings1 = getSharedPreferences(_PReferencesName1, MODE_PRIVATE);
 	  // A missing key defaults to "0", so the switch starts unchecked on first run. The listener
 	  // is already attached above, so setChecked(true) fires it, which rewrites "1" and shows its
 	  // toast. setChecked(false) on a box that starts unchecked does not fire it.
 	  String ringtone_switch= settings1.getString("ringtone_switch", "0");
		  if(ringtone_switch==null||"0".equals(ringtone_switch))
				  chatsetting_voice_switch.setChecked(false);
		  else
			  chatsetting_voice_switch.setChecked(true);
		  
		ViewGroup chatsetting_background_layout = (ViewGroup) findViewById(R.id.chatsetting_background_layout);
		chatsetting_background_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Any image MIME type is accepted, and the chooser lets the user pick which app
				// supplies it.
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);

				startActivityForResult(Intent.createChooser(intent,
						"Select Picture"), SELECT_PICTURE);

			}
		});
		
		
		ViewGroup chatsetting_blacklist_layout = (ViewGroup) findViewById(R.id.chatsetting_blacklist_layout);
		chatsetting_blacklist_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(chatsetting.this,
						blacklist.class);
				startActivityForResult(intent, SELECT_BLACKLIST);
			}
		});
		
		ViewGroup chatsetting_forward_layout = (ViewGroup) findViewById(R.id.chatsetting_forward_layout);
		chatsetting_forward_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new	Intent(chatsetting.this,ContactsActivity.class);
			}
		});

		// font_size holds "0", "1" or "2" for large, normal and small. A missing key defaults to
		// "1" (normal), and any other number leaves the label's layout text unchanged.
		String fontSize = settings.getString("font_size", "1");
		if (fontSize != null) {
			int fontStyle = Integer.parseInt(fontSize);
			TextView chatsetting_font_size_value = (TextView) findViewById(R.id.chatsetting_font_size_value);
			if (fontStyle == 0)
				chatsetting_font_size_value
						.setText(getString(R.string.chatsetting_font_size_large));
			else if (fontStyle == 1)
				chatsetting_font_size_value
						.setText(getString(R.string.chatsetting_font_size_normal));
			else if (fontStyle == 2)
				chatsetting_font_size_value
						.setText(getString(R.string.chatsetting_font_size_small));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This default file name is used when the result matches no branch that resolves the name
		// itself.
		String _PReferencesName = "pres_chat_setting";
		// RESULT_OK is -1 in Android, so it cannot collide with the result code 10 checked in the
		// else branch.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_PICTURE) {
				Uri selectedImageUri = data.getData();
				if (selectedImageUri != null) {
					// getPath returns null when the URI yields no file path; the background image
					// is then left unchanged.
					selectedImagePath = getPath(selectedImageUri);
					if (selectedImagePath == null)
						return;

					_PReferencesName = getResources().getString(R.string.pres_chat_setting);
					if (_PReferencesName == null) {
						_PReferencesName = "pres_chat_setting";
					}
					SharedPreferences pref = getSharedPreferences(
							_PReferencesName, MODE_PRIVATE);
					SharedPreferences.Editor edit = pref.edit();
					edit.putString("background_image", selectedImagePath);
					edit.commit();
					Toast.makeText(
							chatsetting.this,
							"selectedImagePath:"
									+ pref.getString("background_image", ""),
							Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == SELECT_RINGTONE) {
				// The ringtone picker returns the chosen URI in an extra, not through getData.
				Uri selectedRingtoneUri = data
						.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

				if (selectedRingtoneUri != null) {
					String selectedRingTonePath = selectedRingtoneUri
							.toString();
					_PReferencesName = getResources().getString(R.string.pres_chat_setting);
					if (_PReferencesName == null) {
						_PReferencesName = "pres_chat_setting";
					}
					SharedPreferences pref = getSharedPreferences(
							_PReferencesName, MODE_PRIVATE);
					SharedPreferences.Editor edit = pref.edit();
					edit.putString("ringtone", selectedRingTonePath);
					edit.commit();
					Toast.makeText(
							chatsetting.this,
							"selectedRingTonePath:"
									+ pref.getString("ringtone", ""),
							Toast.LENGTH_SHORT).show();
				}
				// This call runs whether or not a URI came back; when none did, null is passed as
				// the notification default URI.
				RingtoneManager.setActualDefaultRingtoneUri(chatsetting.this,
						RingtoneManager.TYPE_NOTIFICATION, selectedRingtoneUri);
			} else if (requestCode == SELECT_FONTSIZE) {
				_PReferencesName = getResources().getString(R.string.pres_chat_setting);
				if (_PReferencesName == null) {
					_PReferencesName = "pres_chat_setting";
				}

				// The bundle's font_size value is replaced on the next line by the stored
				// preference, so the label shows what fontsizesetting committed. For example,
				// tapping the small row stores "2", and the label becomes
				// chatsetting_font_size_small.
				String fontSize = data.getExtras().getString("font_size");

				SharedPreferences settings = getSharedPreferences(
						_PReferencesName, MODE_PRIVATE);
				fontSize = settings.getString("font_size", "1");
				int fontStyle = Integer.parseInt(fontSize);
				TextView chatsetting_font_size_value = (TextView) findViewById(R.id.chatsetting_font_size_value);
				if (fontStyle == 0)
					chatsetting_font_size_value
							.setText(getString(R.string.chatsetting_font_size_large));
				else if (fontStyle == 1)
					chatsetting_font_size_value
							.setText(getString(R.string.chatsetting_font_size_normal));
				else if (fontStyle == 2)
					chatsetting_font_size_value
							.setText(getString(R.string.chatsetting_font_size_small));
			}
		}
		else if (resultCode == 10)
		{
			// Result code 10 is the reply this screen checks for from the blacklist activity under
			// SELECT_BLACKLIST.
			if (requestCode == SELECT_BLACKLIST)
			{
					Toast.makeText(
							chatsetting.this,
							"black:",
							Toast.LENGTH_SHORT).show();
					// getInt returns 0 when "account" is missing, so blacklist_account is then
					// stored as "0". The three keys hold only the latest choice, and each new pick
					// replaces the previous entry.
					final String account= String.valueOf(data.getExtras().getInt("account"));
					final String username= data.getExtras().getString("username");
					final String usernumber= data.getExtras().getString("usernumber");
					_PReferencesName = getResources().getString(R.string.pres_chat_setting);
					if (_PReferencesName == null) {
						_PReferencesName = "pres_chat_setting";
					}
					SharedPreferences pref = getSharedPreferences(
							_PReferencesName, MODE_PRIVATE);
					SharedPreferences.Editor edit = pref.edit();
					edit.putString("blacklist_account", account);
					edit.putString("blacklist_username", username);
					edit.putString("blacklist_usernumber", usernumber);
					Toast.makeText(
							chatsetting.this,
							"black:"+ account +","+username+","+usernumber,
							Toast.LENGTH_SHORT).show();
					
					// All three blacklist keys are committed together in this one call.
					edit.commit();
			}
	}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// onDestroy is the only place the message text is saved. It reads the EditText, stores the
		// text as my_message and shows it in a toast.
		EditText activity_userReAuth_password = (EditText) findViewById(R.id.chatsetting_mymessage_value);
		String mymessage = activity_userReAuth_password.getText().toString();
		String _PReferencesName = getResources().getString(R.string.pres_chat_setting);
		if (_PReferencesName == null) {
			_PReferencesName = "pres_chat_setting";
		}
		SharedPreferences pref = getSharedPreferences(_PReferencesName,
				MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("my_message", mymessage);
		Toast.makeText(chatsetting.this, "my_message:" + mymessage,
				Toast.LENGTH_SHORT).show();
		edit.commit();

	}

	/**
	 * Resolves a content URI to a file path through the MediaStore DATA column of the first row.
	 * It returns null when the query yields no cursor, the provider has no such column, or there
	 * are no rows.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to this activity's lifecycle, which is why it is not closed
		// here.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor == null)
			return null;
		int column_index = cursor
				.getColumnIndex(MediaStore.Images.Media.DATA);
		if (column_index < 0 || !cursor.moveToFirst())
			return null;
		return cursor.getString(column_index);
	}
}
