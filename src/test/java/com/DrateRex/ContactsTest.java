/*
 * Robolectric tests that drive the app from launch and login to the contacts tab and the country
 * picker, then check what each screen shows and what it broadcasts. An in-memory contacts
 * provider, filled by contact() in setUp before any screen starts, supplies phone rows and photos.
 * The helper servers started by StartTest.serversUp answer the app's network requests and are
 * stopped after each test. Most phone-book tests go through contactsTab() and then consent(),
 * because the phone-book list is built only after the privacy box is agreed. Helpers read rows by
 * building each adapter view, and they read calls from the app's broadcasts.
 */
package com.DrateRex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.DrateRex.db.DBAdapter;
import com.DrateRex.ui.ContactsActivity;
import com.DrateRex.ui.CountryCode_name;
import com.DrateRex.ui.GetPhoneBook;
import com.DrateRex.ui.InCallActivity2;
import com.DrateRex.ui.call_check_add_prefix;
import com.DrateRex.ui.login;
import com.DrateRex.utils.LoginErrorshowDialog;
import com.DrateRex.utils.PreferencesProviderWrapper;
import com.DrateRex.utils.PrivacyDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ProviderServer;

/** The contacts tab, the phone-book caches every screen reads, the country picker. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	/** The device's contacts provider: phone rows (Phone.CONTENT_URI) and contact photos. */
	public static class PhoneBook extends ContentProvider {
		/**
		 * Created in onCreate; setUp and contact() write rows straight into it through the
		 * provider instance, so a row added mid-test is seen by the next query.
		 */
		SQLiteDatabase db;

		/**
		 * SQLiteDatabase.create(null) gives a database with no file, so each test starts with an
		 * empty table; data15 holds photo bytes and photo_id is 0 for a contact without one.
		 */
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("create table phones (_id integer primary key, display_name text, data1 text,"
					+ " sort_key text, photo_id integer, contact_id integer, data15 blob)");
			return true;
		}

		/**
		 * Two URI shapes are served: a three-segment contact photo path, contacts/<id>/photo, and
		 * the phone rows at /data/phones; any other URI yields null.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			List<String> path = uri.getPathSegments();
			// The middle segment is the contact id; the photo_id>0 filter gives an empty cursor
			// for contacts added without a photo, so their rows show no image.
			if (path.size() == 3 && path.get(0).equals("contacts") && path.get(2).equals("photo"))
				return db.query("phones", projection, "contact_id=? and photo_id>0", new String[] { path.get(1) }, null, null, null);
			// Phone.CONTENT_URI resolves to the path /data/phones under the contacts authority.
			if (!uri.getPath().equals("/data/phones"))
				return null;
			// SQLite has no LOCALIZED collation, so a sort order naming it is rewritten to NOCASE;
			// that is why the lower-case third contact sorts between the capitalised B and M
			// names.
			return db.query("phones", projection, selection, args, null, null,
					sortOrder == null ? null : sortOrder.replace("LOCALIZED", "NOCASE"));
		}

		/**
		 * Only queries are served; insert, delete and update do nothing.
		 */
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * Expected phone-book rows after consent, in sort order; a row that opens a new letter carries
	 * "<letter>|", and numbers show with '+' and spaces removed but dashes kept, e.g. "+852 9123
	 * 4567" becomes 85291234567.
	 */
	private static final String[] BOOK = { "A|Alice 85291234567", "B|Bob 020-1030", "C|carol 5550003", "M|Me 61234567" };
	/**
	 * Kept so contact() can insert into the provider's database directly.
	 */
	private PhoneBook book;

	@Before
	public void setUp() throws Exception {
		// Registered under the contacts authority before the app launches, so the app's contacts
		// queries reach this provider.
		book = Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		// A 4 by 4 PNG gives the first contact real photo bytes to decode.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
		contact("Alice", "+852 9123 4567", photo.toByteArray());
		contact("Bob", "020-1030", null);
		contact("carol", "5550003", null);
		contact("Me", "6123 4567", null);
		// The servers come up after the phone book is filled; tearDown stops them.
		StartTest.serversUp();
	}

	@After
	public void tearDown() {
		ProviderServer.stop();
	}

	private void contact(String name, String number, byte[] photo) {
		ContentValues v = new ContentValues();
		// Ids are the row count plus one, so they run 1, 2, 3 and on while no row is deleted; a
		// fifth contact added during a test gets id 5.
		long id = 1 + book.db.compileStatement("select count(*) from phones").simpleQueryForLong();
		v.put("_id", id);
		v.put("display_name", name);
		v.put("data1", number);
		// sort_key copies the name, so ordering follows the display name.
		v.put("sort_key", name);
		// photo_id equals the contact id only when a photo is given, which is what the photo
		// query's photo_id>0 filter relies on.
		v.put("photo_id", photo == null ? 0 : id);
		v.put("contact_id", id);
		v.put("data15", photo);
		book.db.insert("phones", null, v);
	}

	/** The app from its start, the first login (country 852) done and registered, on the contacts tab. */
	private static ContactsActivity contactsTab() {
		StartTest.launch();
		// The first launch must reach the login screen before signIn can fill it.
		assertTrue(StartTest.waitFor(() -> StartTest.top() instanceof login, 5000));
		StartTest.signIn(null, StartTest.PHONE, StartTest.EMAIL);
		// Waiting for the registered status on the first tab means each contacts test starts only
		// after registration completed.
		TextView status = StartTest.tab("tabhome1").findViewById(R.id.acct_status_show);
		assertTrue(StartTest.waitFor(() -> status.getText().toString().equals(status.getContext().getString(R.string.acct_registered)), 5000));
		return (ContactsActivity) StartTest.tab("tabhome2");
	}

	private static boolean consented(Activity a) {
		// Consent is the "isPrivacy" preference equal to "1"; a missing value reads as "0".
		return "1".equals(new PreferencesProviderWrapper(a).getPreferenceStringValue("isPrivacy", "0"));
	}

	/** Agree in the privacy box: PermissionsActivity (request 1003) runs on top and answers the tab. */
	private static void consent(ContactsActivity contacts) {
		// Clicks in the newest dialog, so the privacy box must be the latest one shown.
		ShadowDialog.getLatestDialog().findViewById(R.id.helper_privacy_agree).performClick();
		// The list view and its adapter exist only after consent, so their presence marks that the
		// phone book was loaded.
		assertTrue(StartTest.waitFor(() -> contacts.phonebook_listview_all != null
				&& contacts.phonebook_listview_all.getAdapter() != null, 5000));
	}

	/** The rows as shown: "<header>|" when the row opens a letter, then name and number. */
	private static String[] rows(ListView list, int name, int number) {
		// Rows are built through the adapter rather than read from visible children, so off-screen
		// rows count too; an empty adapter gives an empty array.
		String[] rows = new String[list.getCount()];
		for (int i = 0; i < rows.length; i++) {
			// A null recycled view makes the adapter inflate a fresh row for each position.
			View row = list.getAdapter().getView(i, null, list);
			TextView alpha = row.findViewById(R.id.alpha);
			// A header counts only when the alpha view exists and is visible; a row under a letter
			// already opened yields just "name number".
			rows[i] = (alpha != null && alpha.getVisibility() == View.VISIBLE ? alpha.getText() + "|" : "")
					+ ((TextView) row.findViewById(name)).getText() + " " + ((TextView) row.findViewById(number)).getText();
		}
		return rows;
	}

	private static String[] book(ContactsActivity contacts) {
		return rows(contacts.phonebook_listview_all, R.id.name, R.id.number);
	}

	private static void search(ContactsActivity contacts, String text) {
		contacts.enter_phone_name_indx.setText(text);
		// waitFor with a condition that is never true serves as a 300 ms pause for the filter to
		// apply.
		StartTest.waitFor(() -> false, 300);
	}

	/** Taps a phone-book row once the screen's guard of 800 ms (wall clock) between taps is past. */
	private static void tap(ContactsActivity contacts, int position) throws InterruptedException {
		// A real sleep rather than a scheduler advance, since the guard compares wall-clock times;
		// 850 leaves 50 ms spare.
		Thread.sleep(850);
		ListView list = contacts.phonebook_listview_all;
		// The built row is passed as the clicked view, and the position doubles as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static List<String> calls(Activity a) {
		List<String> numbers = new ArrayList<>();
		// Each broadcast of the make-call action is recorded as "<calltype>:<number>", e.g.
		// "2:0201030", in the order sent.
		for (Intent i : shadowOf(a.getApplication()).getBroadcastIntents())
			if ("com.DrateRex.phone.ACTION_XMPP_CHAT_MAKE_CALL".equals(i.getAction()))
				numbers.add(i.getStringExtra("calltype") + ":" + i.getStringExtra("number"));
		return numbers;
	}

	/** An account the stand-in issues to this phone, as another user's own login does. */
	private static void otherUser(String phone) throws Exception {
		get("req_type=20&pin=" + phone + "&email=other@example.com");
		get("req_type=21&pin=" + phone + "&email=other@example.com&pwd=" + ProviderServer.sentCode(phone));
	}

	private static void get(String query) throws Exception {
		// The helper server listens on port 18080 of the loopback address; reading the stream to
		// the end means the reply has fully arrived before the next request is sent.
		try (InputStream in = new URL("http://127.0.0.1:18080/vms45/softapidigest?" + query).openStream()) {
			in.readAllBytes();
		}
	}

	@Test
	public void privacyConsentThenPhoneBookWithHeadersAndPhotos() throws Exception {
		ContactsActivity contacts = contactsTab();
		// contactsTab leaves the privacy box open over the contacts tab.
		Dialog privacy = ShadowDialog.getLatestDialog();
		assertTrue(privacy instanceof PrivacyDialog && privacy.isShowing());
		// Refusing, then leaving the tab and coming back, must leave consent unstored, show a
		// fresh privacy box and build no phone-book list.
		privacy.findViewById(R.id.helper_privacy_refuse).performClick();
		StartTest.tab("tabhome1");
		StartTest.tab("tabhome2");
		assertFalse(consented(contacts));
		assertTrue(ShadowDialog.getLatestDialog() != privacy && ShadowDialog.getLatestDialog().isShowing());
		assertNull(contacts.phonebook_listview_all);

		consent(contacts);
		assertTrue(consented(contacts));
		// After consent the list holds every contact in sort order with headers.
		assertArrayEquals(BOOK, book(contacts));
		ListView list = contacts.phonebook_listview_all;
		// Photos appear after the rows, so the wait polls until the first visible row's image
		// holds a decoded bitmap.
		assertTrue(StartTest.waitFor(() -> list.getChildCount() >= 2
				&& ((ImageView) list.getChildAt(0).findViewById(R.id.imageView)).getDrawable() instanceof BitmapDrawable, 5000));
		// The second contact has no photo, so its image view stays empty.
		assertNull(((ImageView) list.getChildAt(1).findViewById(R.id.imageView)).getDrawable());
	}

	@Test
	public void phoneBookCachesHoldEveryContactWithOnlyTheLeadingZeroDropped() throws Exception {
		// a user who agreed before: consent stored, READ_CONTACTS granted
		new PreferencesProviderWrapper(RuntimeEnvironment.getApplication()).setPreferenceStringValue("isPrivacy", "1");
		// Consent and permission are both set before launch, so the caches fill at start with no
		// privacy box to answer.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		StartTest.launch();
		// All four contacts are cached under a normalised number: '+' and spaces go, and for
		// 020-1030 the dash and the leading zero go too, giving 201030.
		assertEquals(4, GetPhoneBook.GetItemNumber());
		assertEquals("Alice", GetPhoneBook.GetuernameBynumber("85291234567"));
		assertEquals("Bob", GetPhoneBook.GetuernameBynumber("201030"));
		assertEquals("carol", GetPhoneBook.GetuernameBynumber("5550003"));
		assertEquals("Me", GetPhoneBook.GetuernameBynumber("61234567"));
	}

	@Test
	public void searchByNameOrNumberAndClear() throws Exception {
		ContactsActivity contacts = contactsTab();
		consent(contacts);
		View clear = contacts.findViewById(R.id.edittext_contactindex_clear);
		// "AR" matches only the lower-case third contact's name, so matching ignores case.
		search(contacts, "AR");
		assertArrayEquals(new String[] { "C|carol 5550003" }, book(contacts));
		assertEquals(View.VISIBLE, clear.getVisibility());
		// A fragment of digits filters by number.
		search(contacts, "1030");
		assertArrayEquals(new String[] { "B|Bob 020-1030" }, book(contacts));
		// With no match the list is empty, not left with a header row.
		search(contacts, "zz");
		assertArrayEquals(new String[0], book(contacts));
		// Clearing empties the field, hides the clear button and brings back every row.
		clear.performClick();
		StartTest.waitFor(() -> false, 300);
		assertEquals("", contacts.enter_phone_name_indx.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
		assertArrayEquals(BOOK, book(contacts));
	}

	@Test
	public void rowTapDialsTheNumberAsTypedOrWithTheCountryCode() throws Exception {
		ContactsActivity contacts = contactsTab();
		consent(contacts);
		tap(contacts, 1);
		call_check_add_prefix offer = (call_check_add_prefix) ShadowDialog.getLatestDialog();
		// Row 1 holds 020-1030; the offer shows the digits with the dash removed, and the same
		// digits, leading zero kept, behind +852 from login.
		assertEquals("0201030", ((Button) offer.findViewById(R.id.call_check_number_1)).getText().toString());
		assertEquals("+8520201030", ((Button) offer.findViewById(R.id.call_check_number_2)).getText().toString());
		// Picking an offer closes the dialog and broadcasts with calltype 2; the broadcast number
		// has no '+', e.g. "2:8520201030".
		offer.findViewById(R.id.call_check_number_1).performClick();
		assertFalse(offer.isShowing());
		// A second tap builds a new dialog rather than reopening the closed one.
		tap(contacts, 1);
		assertTrue(ShadowDialog.getLatestDialog() != offer);
		ShadowDialog.getLatestDialog().findViewById(R.id.call_check_number_2).performClick();
		assertEquals(Arrays.asList("2:0201030", "2:8520201030"), calls(contacts));
		assertTrue(StartTest.waitFor(() -> StartTest.top() instanceof InCallActivity2, 5000));
	}

	@Test
	public void ownNumberIsRefusedWithOrWithoutCountryCode() throws Exception {
		// Added before launch, it sorts after the earlier M contact, so it shows no header; its
		// number keeps the dash: "+852 6123-4567" shows as 8526123-4567.
		contact("Me again", "+852 6123-4567", null);
		ContactsActivity contacts = contactsTab();
		consent(contacts);
		String[] shown = book(contacts);
		assertEquals("M|Me 61234567", shown[3]);
		assertEquals("Me again 8526123-4567", shown[4]);
		// The bare own number and the one behind 852 are refused with the same message; OK
		// dismisses it before the next tap.
		for (int row : new int[] { 3, 4 }) {
			tap(contacts, row);
			Dialog refused = ShadowDialog.getLatestDialog();
			assertTrue(refused instanceof LoginErrorshowDialog && refused.isShowing());
			assertEquals(contacts.getString(R.string.cannotuseself), ((TextView) refused.findViewById(R.id.error_msg_show)).getText().toString());
			refused.findViewById(R.id.login_hihi_ok).performClick();
		}
		// A refused tap broadcasts no call.
		assertTrue(calls(contacts).isEmpty());
	}

	@Test
	public void appUserListHoldsTheNumbersOfRequest33() throws Exception {
		// Two other accounts exist on the server before the app starts, so the user list fetched
		// after login holds both numbers.
		otherUser("85291234567");
		otherUser("85255500000");
		ContactsActivity contacts = contactsTab();
		DBAdapter db = new DBAdapter(contacts);
		db.open();
		// The local user list is written in the background; polling for up to 10 s waits for both
		// numbers.
		assertTrue(StartTest.waitFor(() -> db.getListContacts().size() == 2, 10000));
		// A corporate entry for an app user's number replaces the earlier corporate entry only.
		db.InsertCorporateUserContactMapingname("Alice", "85291234567", null);
		db.InsertCorporateUserContactMapingname("Alice Lee", "85291234567", null);
		assertEquals(1, db.getCorporateListContacts().size());
		assertEquals(2, db.getListContacts().size());
		db.close();
		consent(contacts);
		// contact_all switches to the app-user list and hides the phone-book list.
		contacts.findViewById(R.id.contact_all).performClick();
		StartTest.waitFor(() -> false, 100);
		ListView users = contacts.vscphonebookListView_;
		assertEquals(View.VISIBLE, users.getVisibility());
		assertEquals(View.GONE, contacts.phonebook_listview_all.getVisibility());
		// Only the registered number that is also in the phone book gets a contact row; the other
		// has none. The first row reads "A " because its name view holds the letter and its number
		// view is empty.
		String[] shown = { "A ", "Alice 85291234567" };
		assertArrayEquals(shown, rows(users, R.id.name, R.id.phonenumber));
		// Same wall-clock guard as tap() before clicking row 1.
		Thread.sleep(850);
		users.performItemClick(users.getAdapter().getView(1, null, users), 1, 1);
		// A call from this list also goes out with calltype 2 and the bare number.
		assertEquals(Arrays.asList("2:85291234567"), calls(contacts));
		// the tab shows again (resumed after the call, then after another tab): still the app users
		assertTrue(StartTest.waitFor(() -> StartTest.top() instanceof InCallActivity2, 5000));
		// After hang-up the tab resumes; the list must stay the same after this resume and after a
		// switch to another tab and back.
		StartTest.top().findViewById(R.id.incall_hangup).performClick();
		assertTrue(StartTest.waitFor(() -> !(StartTest.top() instanceof InCallActivity2), 5000));
		StartTest.waitFor(() -> false, 100);
		assertArrayEquals(shown, rows(users, R.id.name, R.id.phonenumber));
		StartTest.tab("tabhome1");
		StartTest.tab("tabhome2");
		StartTest.waitFor(() -> false, 100);
		assertArrayEquals(shown, rows(users, R.id.name, R.id.phonenumber));
		// contact_vsc switches back to the phone-book list.
		contacts.findViewById(R.id.contact_vsc).performClick();
		assertEquals(View.VISIBLE, contacts.phonebook_listview_all.getVisibility());
	}

	@Test
	public void refreshReadsThePhoneBookAgain() throws Exception {
		ContactsActivity contacts = contactsTab();
		consent(contacts);
		// Added after the list was built, so it can appear only after a reload.
		contact("Dave", "777", null);
		// contact_cancel triggers the re-read; the new contact sorts between the third and fourth,
		// landing at index 3 with its own D header.
		contacts.findViewById(R.id.contact_cancel).performClick();
		assertTrue(StartTest.waitFor(() -> contacts.phonebook_listview_all.getCount() == 5, 5000));
		assertEquals("D|Dave 777", book(contacts)[3]);
	}

	@Test
	public void backTwiceClosesTheSipStack() throws Exception {
		ContactsActivity contacts = contactsTab();
		// Key events go to the top activity, the tab host, rather than to the contacts tab.
		Activity home = StartTest.top();
		contacts.findViewById(R.id.edittext_contactindex).requestFocus();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.dispatchKeyEvent(back);
		// The first back only shows the toast; the close broadcast follows only the second.
		assertEquals(contacts.getString(R.string.press_back_key), ShadowToast.getTextOfLatestToast());
		assertFalse(closed(contacts));
		home.dispatchKeyEvent(back);
		assertTrue(closed(contacts));
	}

	private static boolean closed(Activity a) {
		// Any broadcast of the close action sent during the test counts.
		for (Intent i : shadowOf(a.getApplication()).getBroadcastIntents())
			if ("com.DrateRex.phone.ACTION_CLOSE_SIP_STACK".equals(i.getAction()))
				return true;
		return false;
	}

	/** The country picker that the login screen opens from the start. */
	private static CountryCode_name picker() {
		StartTest.launch();
		assertTrue(StartTest.waitFor(() -> StartTest.top() instanceof login, 5000));
		// The wait needs both the picker on top and a non-empty list, allowing up to 10 s.
		StartTest.top().findViewById(R.id.edittext_entry_countrycode).performClick();
		assertTrue(StartTest.waitFor(() -> StartTest.top() instanceof CountryCode_name
				&& ((ListView) StartTest.top().findViewById(R.id.selectuser_listview)).getCount() > 0, 10000));
		return (CountryCode_name) StartTest.top();
	}

	private static String[] countries(CountryCode_name picker) {
		return rows(picker.select_chatuser_listview, R.id.name, R.id.number);
	}

	private static void type(CountryCode_name picker, String text) {
		picker.selectuser_contactindex.setText(text);
		StartTest.waitFor(() -> false, 300);
	}

	/**
	 * The leading space anchors the match to the whole code, so "81" does not match a row ending
	 * in "881"; a missing code fails with the code as message.
	 */
	private static int row(CountryCode_name picker, String code) {
		String[] shown = countries(picker);
		for (int i = 0; i < shown.length; i++)
			if (shown[i].endsWith(" " + code))
				return i;
		throw new AssertionError(code);
	}

	/** Picks a row; the picker answers 100 with countrycode and countryname to login. */
	private static login pick(CountryCode_name picker, int position) {
		ListView list = picker.select_chatuser_listview;
		// The picker must finish with result 100 and bring the login screen back to the top.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		assertEquals(100, shadowOf(picker).getResultCode());
		assertTrue(StartTest.waitFor(() -> StartTest.top() instanceof login, 5000));
		return (login) StartTest.top();
	}

	private static void copyToCommon(CountryCode_name picker, int position) {
		ListView list = picker.select_chatuser_listview;
		int rows = list.getCount();
		list.getAdapter().getView(position, null, list).findViewById(R.id.copy_to_common).performClick();
		// Success shows as exactly one extra row, the copy.
		assertTrue(StartTest.waitFor(() -> list.getCount() == rows + 1, 5000));
	}

	@Test
	public void countryPickerSearchSectionsAndResult() throws Exception {
		CountryCode_name picker = picker();
		ListView list = picker.select_chatuser_listview;
		// The full list has 232 rows and opens with "A|Afghanistan 93".
		assertEquals(232, list.getCount());
		assertEquals("A|Afghanistan 93", countries(picker)[0]);
		// The list's adapter is also the SectionIndexer behind the letter index.
		SectionIndexer index = (SectionIndexer) list.getAdapter();
		// The first position of section "J" must carry the J header, and the row after it must map
		// back to the same section.
		int j = Arrays.asList(index.getSections()).indexOf("J");
		assertTrue(countries(picker)[index.getPositionForSection(j)].startsWith("J|"));
		assertEquals(j, index.getSectionForPosition(index.getPositionForSection(j) + 1));

		View clear = picker.findViewById(R.id.edittext_contactindex_clear);
		// Each character is appended to the current text, so every partial filter runs in turn:
		// "k", "ki", and so on to "kingdom".
		for (char c : "kingdom".toCharArray())
			type(picker, picker.selectuser_contactindex.getText() + String.valueOf(c));
		assertArrayEquals(new String[] { "U|United Kingdom 44" }, countries(picker));
		assertEquals(View.VISIBLE, clear.getVisibility());
		// Codes are matched as well as names: "852" leaves a single country.
		type(picker, "852");
		assertArrayEquals(new String[] { "H|Hong Kong 852" }, countries(picker));
		// Text with an apostrophe and no match gives an empty list.
		type(picker, "d'zz");
		assertArrayEquals(new String[0], countries(picker));
		// Clear restores all 232 rows and hides the clear button.
		clear.performClick();
		StartTest.waitFor(() -> false, 300);
		assertEquals(232, list.getCount());
		assertEquals(View.GONE, clear.getVisibility());

		// Filtered to one row, picking row 0 sends code 44 and the name back; the login screen
		// keeps the code and shows the name.
		type(picker, "kingdom");
		login screen = pick(picker, 0);
		assertEquals("44", screen.str_edt_contrycode);
		assertEquals("United Kingdom", ((TextView) screen.findViewById(R.id.conutrycode_name)).getText().toString());
	}

	@Test
	public void copyToCommonPutsTheCountryFirst() throws Exception {
		CountryCode_name picker = picker();
		// A copied country becomes the first row, with a header that is visible but empty, above
		// the alphabetical list.
		copyToCommon(picker, row(picker, "81"));
		assertEquals("|Japan 81", countries(picker)[0]);
		// The newest copy goes on top and takes the empty header; the earlier copy moves to row 1
		// without one.
		copyToCommon(picker, row(picker, "852"));
		assertArrayEquals(new String[] { "|Hong Kong 852", "Japan 81" }, Arrays.copyOf(countries(picker), 2));
		// Picking a copied row returns the same code and name as the original row.
		login screen = pick(picker, 1);
		assertEquals("81", screen.str_edt_contrycode);
		assertEquals("Japan", ((TextView) screen.findViewById(R.id.conutrycode_name)).getText().toString());
	}

	@Test
	@Config(qualifiers = "ja")
	public void japaneseNamesAndKanaSections() throws Exception {
		CountryCode_name picker = picker();
		// With Japanese resources the picker reports "JAP", turns fast scroll off and groups rows
		// under kana headers, with 86 opening the その他 section.
		assertEquals("JAP", picker.system_use_lan);
		assertFalse(picker.select_chatuser_listview.isFastScrollEnabled());
		String[] shown = countries(picker);
		assertEquals("ア|アイスランド 354", shown[0]);
		assertEquals("イ|イエメン 967", shown[row(picker, "967")]);
		assertEquals("その他|中国 86", shown[row(picker, "86")]);
		// 81 is not the first row of its section, so it shows no header.
		assertEquals("日本 81", shown[row(picker, "81")]);
		// In Japanese a copied row shows no header at all, and the first alphabetical row keeps
		// its own.
		copyToCommon(picker, row(picker, "44"));
		assertArrayEquals(new String[] { "イギリス 44", "ア|アイスランド 354" }, Arrays.copyOf(countries(picker), 2));
		// The copy was a different country, so row() finds the original 81 row.
		login screen = pick(picker, row(picker, "81"));
		assertEquals("81", screen.str_edt_contrycode);
		assertEquals("日本", ((TextView) screen.findViewById(R.id.conutrycode_name)).getText().toString());
	}
}
