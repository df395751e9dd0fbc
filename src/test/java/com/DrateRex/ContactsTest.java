package com.DrateRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.DrateRex.Permissions.PermissionsActivity;
import com.DrateRex.ui.ContactsActivity;
import com.DrateRex.ui.SipHome;
import com.DrateRex.ui.GetPhoneBook;
import com.DrateRex.utils.PreferencesProviderWrapper;
import com.DrateRex.utils.PrivacyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 11: the contacts tab, the phone-book caches and the country picker. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	/** The device's contacts provider: phone rows (Phone.CONTENT_URI) and contact photos. */
	public static class PhoneBook extends ContentProvider {
		SQLiteDatabase db;

		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("create table phones (_id integer primary key, display_name text, data1 text,"
					+ " sort_key text, photo_id integer, contact_id integer, data15 blob)");
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			System.out.println("QUERY " + uri + " " + selection);
			if (uri.getPath().endsWith("/photo"))
				return db.query("phones", projection, "contact_id=? and photo_id>0", new String[] { uri.getPathSegments().get(1) }, null, null, null);
			if (!uri.getPath().startsWith("/data/phones"))
				return null;
			return db.query("phones", projection, selection, args, null, null,
					sortOrder == null ? null : sortOrder.replace("LOCALIZED", "NOCASE"));
		}

		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private PhoneBook book;

	@Before
	public void setUp() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		book = Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		contact("Alice", "+852 9123 4567", new byte[] { 1 });
		contact("Bob", "020-1030", null);
		contact("carol", "5550003", null);
		contact("Me", "6123 4567", null);
		StartTest.serversUp();
	}

	private void contact(String name, String number, byte[] photo) {
		ContentValues v = new ContentValues();
		long id = book.db.query("phones", null, null, null, null, null, null).getCount() + 1;
		v.put("_id", id);
		v.put("display_name", name);
		v.put("data1", number);
		v.put("sort_key", name);
		v.put("photo_id", photo == null ? 0 : id);
		v.put("contact_id", id);
		v.put("data15", photo);
		book.db.insert("phones", null, v);
	}

	/** The app from its start with the first login done, on the contacts tab. */
	private ContactsActivity contactsTab() {
		StartTest.launch();
		assertTrue(StartTest.waitFor(() -> StartTest.top() instanceof com.DrateRex.ui.login, 5000));
		StartTest.signIn(null, StartTest.PHONE, StartTest.EMAIL);
		return (ContactsActivity) StartTest.tab("tabhome2");
	}

	/**
	 * Agree in the privacy box: PermissionsActivity (request 1003) runs on top and answers 0. Its
	 * result belongs to the tab that asked (ActivityGroup routes it by the tab's id); where the
	 * host gave it to SipHome instead, the tab gets it here.
	 */
	private static void consent(ContactsActivity contacts) {
		ShadowDialog.getLatestDialog().findViewById(R.id.helper_privacy_agree).performClick();
		assertTrue(StartTest.waitFor(() -> StartTest.top() instanceof SipHome
				&& shadowOf(contacts.getApplication()).peekNextStartedActivity() == null, 5000));
		if (!"1".equals(new PreferencesProviderWrapper(contacts).getPreferenceStringValue("isPrivacy", "0")))
			contacts.onActivityResult(PrivacyDialog.REQUEST_PRIVACY, PermissionsActivity.PERMISSIONS_GRANTED, null);
	}

	private static String[] rows(ListView list) {
		String[] rows = new String[list.getCount()];
		for (int i = 0; i < rows.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView alpha = row.findViewById(R.id.alpha);
			rows[i] = (alpha.getVisibility() == View.VISIBLE ? alpha.getText() + "|" : "")
					+ ((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.number)).getText();
		}
		return rows;
	}

	@Test
	public void consentThenPhoneBook() throws Exception {
		ContactsActivity contacts = contactsTab();
		assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		consent(contacts);
		assertTrue(StartTest.waitFor(() -> contacts.phonebook_listview_all != null && contacts.phonebook_listview_all.getCount() == 4, 10000));
		System.out.println(java.util.Arrays.toString(rows(contacts.phonebook_listview_all)));
	}
}
