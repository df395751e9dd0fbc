package com.DrateRex.models;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

import com.DrateRex.Permissions.PermissionsChecker;
import com.DrateRex.utils.Log;
import com.DrateRex.utils.PreferencesProviderWrapper;

/**
 * The phone-book contact behind a caller: name, number and the contact's own ringtone.
 */
public class CallerInfo {
	private static final String THIS_FILE = "CallerInfo";
	private static final Pattern SIP_USER = Pattern.compile("sips?:([^@;>]+)");

	public boolean contactExists = false;
	public String name;
	public String phoneNumber;
	public Uri contactRingtoneUri;

	/**
	 * Looks up the user part of sipUri ("sip:123@host", "\"Name\" <sip:123@host>" or a plain
	 * number) in the phone book. Returns null when the user has not agreed to contact access
	 * ("isPrivacy" not "1"), READ_CONTACTS is not granted, or the lookup fails; otherwise an info
	 * whose contactExists tells if a contact matched.
	 */
	public static CallerInfo getCallerInfoFromSipUri(Context context, String sipUri) {
		if (context == null || sipUri == null) return null;
		if (!"1".equals(new PreferencesProviderWrapper(context).getPreferenceStringValue("isPrivacy", "0"))) {
			return null;
		}
		if (new PermissionsChecker(context).lacksPermissions(Manifest.permission.READ_CONTACTS)) {
			return null;
		}
		String number = sipUri;
		Matcher m = SIP_USER.matcher(sipUri);
		if (m.find()) number = m.group(1);
		if (number.length() == 0) return null;

		CallerInfo info = new CallerInfo();
		info.phoneNumber = number;
		Cursor c = null;
		try {
			Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
			c = context.getContentResolver().query(uri,
					new String[] { PhoneLookup.DISPLAY_NAME, PhoneLookup.CUSTOM_RINGTONE }, null, null, null);
			if (c != null && c.moveToFirst()) {
				info.contactExists = true;
				info.name = c.getString(0);
				String ringtone = c.getString(1);
				if (ringtone != null && ringtone.length() > 0) {
					info.contactRingtoneUri = Uri.parse(ringtone);
				}
			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "Contact lookup failed", e);
			return null;
		} finally {
			if (c != null) c.close();
		}
		return info;
	}
}
