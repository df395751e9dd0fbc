/*
 * Robolectric tests of the Dialer tab, covering dialling, call routing, charges, recent calls and
 * phone-book matching. A broadcast receiver registered in setUp records every number the app asks
 * SipService to call and every re-register request, so tests assert on dialled strings rather than
 * on real calls. Most tests call open() first, which waits for the balance and registered status,
 * then press buttons, send broadcasts or write call-log rows through DBAdapter before reading
 * views. Timing matters: settle() pauses let the app act, and dial() waits out the guard against
 * repeated call requests.
 */
package com.DrateRex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.DrateRex.db.DBAdapter;
import com.DrateRex.service.OutgoingCall;
import com.DrateRex.ui.CountryCode_name;
import com.DrateRex.ui.Dialer;
import com.DrateRex.ui.InCallActivity2;
import com.DrateRex.ui.SipHome;
import com.DrateRex.ui.callingcard;
import com.DrateRex.ui.showcallhistory;
import com.DrateRex.utils.PreferencesProviderWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import stubs.ProviderServer;
import stubs.sip.SipEngine;

/** The Dialer tab (tabhome1) of SipHome against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DialerTest {
	private Application app;
	/**
	 * The tab under test, set by open() or, in the history test, by the Dialer that comes to the
	 * top; text() and press() read it.
	 */
	private Dialer dialer;
	/** The numbers SipService was asked to call, and its re-registers asked for. */
	private final List<String> sip = new ArrayList<String>(), reRegisters = new ArrayList<String>();

	/** The device phone book: rows of Phone.CONTENT_URI whose name or number holds the typed digits. */
	public static class PhoneBook extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Keeps no rows: each query returns one fixed contact if the first argument, with '%'
		 * removed, is a substring of its digits or its name, else an empty cursor. Typing 612
		 * gives "612", found inside "61234567", so one row; no arguments count as empty text,
		 * which always matches.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			String[] columns = { "_id", "display_name", "data1", "sort_key", "photo_id", "contact_id" };
			// The number keeps a space, so a match row reading 61234567 shows the app removes it.
			Object[] bob = { 1L, "Bob", "6123 4567", "Bob", 0L, 1L };
			// Without a projection all six columns are returned.
			MatrixCursor c = new MatrixCursor(projection == null ? columns : projection);
			String typed = args == null ? "" : args[0].replace("%", "");
			if ("61234567".contains(typed) || "Bob".contains(typed)) {
				MatrixCursor.RowBuilder row = c.newRow();
				for (int i = 0; i < columns.length; i++)
					row.add(columns[i], bob[i]);
			}
			return c;
		}

		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		StartTest.serversUp();
		// One receiver for both actions: names ending in MAKE_CALL go to sip, others to
		// reRegisters, each entry being the tocallnumber extra.
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				(intent.getAction().endsWith("MAKE_CALL") ? sip : reRegisters).add(intent.getStringExtra("tocallnumber"));
			}
		}, action("com.DrateRex.service.ACTION_SIP_MAKE_CALL", "com.DrateRex.service.ACTION_SIP_ACCOUNT_RE_REGISTER"));
	}

	/**
	 * Builds a filter that matches any of the given actions.
	 */
	private static IntentFilter action(String... actions) {
		IntentFilter f = new IntentFilter();
		for (String a : actions)
			f.addAction(a);
		return f;
	}

	/** The app from its launcher; with an account, the first login; then the Dialer tab, its balance shown. */
	private Dialer open(boolean account) {
		StartTest.launch();
		assertTrue(StartTest.waitFor(() -> StartTest.top() instanceof com.DrateRex.ui.login, 5000));
		// Without an account the login screen is left unanswered and the tab is read as it stands.
		if (account)
			StartTest.signIn(null, StartTest.PHONE, StartTest.EMAIL);
		dialer = (Dialer) StartTest.tab("tabhome1");
		// The balance label and the registered status together mark that login's replies have
		// arrived; up to 10 s.
		if (account)
			assertTrue(StartTest.waitFor(() -> text(R.id.acountBalance).startsWith(app.getString(R.string.balance_leble))
					&& text(R.id.acct_status_show).equals(app.getString(R.string.acct_registered)), 10000));
		return dialer;
	}

	private String text(int id) {
		return ((TextView) dialer.findViewById(id)).getText().toString();
	}

	private void press(int... ids) {
		for (int id : ids)
			dialer.findViewById(id).performClick();
	}

	private void settle(long ms) {
		// A condition that is never true makes waitFor a plain pause of ms.
		StartTest.waitFor(() -> false, ms);
	}

	/** The dial button, once the 2 s guard against repeated call requests has passed. */
	private void dial() {
		// 2100 ms clears the 2 s guard; the 100 ms after lets the resulting broadcast arrive.
		settle(2100);
		press(R.id.dialButton);
		settle(100);
	}

	private SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE; the file name comes from the same string resource the app uses.
		return app.getSharedPreferences(app.getString(R.string.pres_share_name), 0);
	}

	/** Dial pad keys, button 0, delete and long-press delete; the country picker sets the code. */
	@Test
	public void dialPadAndCountryCode() {
		open(true);
		EditText digits = dialer.findViewById(R.id.digitsText);
		// 6, 1, 0 gives "610", and the code field shows +852 from login.
		press(R.id.button6, R.id.button1, R.id.button0);
		assertEquals("610", digits.getText().toString());
		assertEquals("+852", text(R.id.dail_conutrycode));
		press(R.id.deleteButton);
		assertEquals("61", digits.getText().toString());
		// A long press on delete clears the digits and the country code together.
		dialer.findViewById(R.id.deletenumber).performLongClick();
		assertEquals("", digits.getText().toString());
		assertEquals("", text(R.id.dail_conutrycode));
		// Delete on an empty field brings up the recent-calls title.
		press(R.id.deleteButton);
		assertEquals(View.VISIBLE, dialer.findViewById(R.id.recentlycall_title).getVisibility());
		// A long press on 0 with nothing typed puts "+" in the code field.
		dialer.findViewById(R.id.button0).performLongClick();
		assertEquals("+", text(R.id.dail_conutrycode));

		press(R.id.conutrycode_cc);
		assertTrue(StartTest.waitFor(() -> StartTest.top() instanceof CountryCode_name
				&& ((ListView) StartTest.top().findViewById(R.id.selectuser_listview)).getCount() > 0, 10000));
		ListView countries = StartTest.top().findViewById(R.id.selectuser_listview);
		// Rows are built one by one to find the one whose code reads 886.
		for (int i = 0; i < countries.getCount(); i++) {
			View row = countries.getAdapter().getView(i, null, countries);
			if ("886".equals(((TextView) row.findViewById(R.id.number)).getText().toString()))
				countries.performItemClick(row, i, i);
		}
		// The picker's result sets both code and name on the Dialer.
		assertTrue(StartTest.waitFor(() -> text(R.id.dail_conutrycode).equals("+886"), 5000));
		assertEquals("Taiwan", text(R.id.conutrycode_name));
	}

	/** The dial button: code prefixed, paid "0002" route, SipService calls and the in-call screen opens. */
	@Test
	public void dialButtonPlacesCallAndOpensInCallScreen() {
		open(true);
		// With +852 shown, typing 91234567 and dialling sends "0002" + "852" + digits:
		// 000285291234567.
		press(R.id.button9, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7);
		dial();
		assertEquals("000285291234567", sip.get(0));
		assertTrue(StartTest.waitFor(() -> StartTest.top() instanceof InCallActivity2, 5000));
		// The in-call screen shows the number without the route prefix, and the digit field is
		// emptied.
		TextView callee = StartTest.top().findViewById(R.id.incall_name);
		assertTrue(StartTest.waitFor(() -> callee.getText().toString().equals("85291234567"), 5000));
		assertEquals("", text(R.id.digitsText));
	}

	/**
	 * The CALL key dials the digits as typed; the call, hung up 3 s after it connects, is charged by
	 * request 7 a started minute at the 852 rate, shown with the balance once SipHome shows again
	 * and registers again, the account registered throughout. A call from the dial button, on the
	 * paid route, is charged the same.
	 */
	@Test
	public void hangUpShowsCharge() {
		open(true);
		press(R.id.button8, R.id.button5, R.id.button2, R.id.button9, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
				R.id.button5, R.id.button6, R.id.button7);
		// onKeyUp is called on the tab directly, not dispatched through the activity.
		dialer.onKeyUp(KeyEvent.KEYCODE_CALL, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CALL));
		assertTrue(StartTest.waitFor(() -> StartTest.top() instanceof InCallActivity2, 5000));
		// Typed with its country code, 85291234567 reaches SipService unchanged, with no route
		// prefix.
		assertEquals("85291234567", sip.get(0));
		// The answer delay plus 3000 ms leaves the call connected for about 3 s before hang-up.
		settle(SipEngine.ANSWER_DELAY + 3000);
		// Clearing here means any re-register found later was asked for after hang-up.
		reRegisters.clear();
		StartTest.top().findViewById(R.id.incall_hangup).performClick();
		List<String> statuses = new ArrayList<String>();
		// ArrayList.add always returns true, so the condition never holds: the status is sampled
		// on every poll for the full 3 s, and every sample must be the registered text.
		StartTest.waitFor(() -> !statuses.add(text(R.id.acct_status_show)), 3000);
		assertTrue(StartTest.top() instanceof SipHome);
		assertFalse(reRegisters.isEmpty());
		assertEquals(Collections.singleton(app.getString(R.string.acct_registered)), new HashSet<String>(statuses));
		// A starting balance of 2.00 less the 0.05 charge gives 1.95.
		assertEquals(app.getString(R.string.charge_leble) + "0.05", text(R.id.lastCallCharge));
		assertEquals(app.getString(R.string.balance_leble) + "1.95", text(R.id.acountBalance));

		// From the dial button the call goes out on the paid route, charged at the same rate.
		press(R.id.button9, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7);
		dial();
		assertEquals("000285291234567", sip.get(1));
		assertTrue(StartTest.waitFor(() -> StartTest.top() instanceof InCallActivity2, 5000));
		settle(SipEngine.ANSWER_DELAY + 3000);
		StartTest.top().findViewById(R.id.incall_hangup).performClick();
		// The second call is charged 0.05 again: 1.95 less 0.05 is 1.90.
		assertTrue(StartTest.waitFor(() -> text(R.id.acountBalance).equals(app.getString(R.string.balance_leble) + "1.90"), 5000));
		assertEquals(app.getString(R.string.charge_leble) + "0.05", text(R.id.lastCallCharge));
	}

	/** Routes by calltype: free "0001", and mobile with the Taiwan prefix for a short number. */
	@Test
	public void freeAndMobileRoutesWithTaiwanPrefix() {
		open(true);
		// With calltype 1 the "0002" prefix is replaced by "0001" and the space dropped: "0002
		// 85291234567" becomes 000185291234567.
		app.sendBroadcast(new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_MAKE_CALL").putExtra("calltype", "1").putExtra("number", "0002 85291234567"));
		settle(100);
		assertEquals("000185291234567", sip.get(0));
		// The new stored code applies to the next call; 2100 ms clears the repeat guard.
		prefs().edit().putString("countrycode", "886").commit();
		settle(2100);
		app.sendBroadcast(new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_MAKE_CALL").putExtra("calltype", "3").putExtra("number", "2234 5678"));
		settle(100);
		// Calltype 3 with a short number puts +886 in front and removes spaces: "2234 5678"
		// becomes +88622345678, read from OutgoingCall.ignoreNext rather than from the receiver.
		assertEquals("+88622345678", OutgoingCall.ignoreNext);
	}

	/** With no account the dial asks SipService to register again (placeCall's -1 branch) and calls no one. */
	@Test
	public void noAccountAsksReRegister() {
		open(false);
		press(R.id.button9, R.id.button1, R.id.button2, R.id.button3);
		settle(1100);
		// Re-registers asked for so far are dropped, so only the one caused by dialling is
		// counted.
		reRegisters.clear();
		dial();
		// Exactly one re-register and no call.
		assertEquals(1, reRegisters.size());
		assertTrue(sip.isEmpty());
	}

	/** Recent calls with type icons and labels; a row without a contact name redials its number. */
	@Test
	public void recentCallsRedial() {
		open(true);
		DBAdapter db = new DBAdapter(app);
		db.open();
		// A named outgoing call of 65 s on the 0002 route, dated 1000.
		db.insertCallLog(log("Ann", "<sip:000285261110000@127.0.0.1>", 2, 65, 1000));
		// A nameless missed call on the 0001 route with a later date, 2000.
		db.insertCallLog(log(null, "<sip:000185262220000@127.0.0.1>", 3, 0, 2000));
		db.close();
		// This broadcast makes the home screen reload the call log.
		app.sendBroadcast(new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_STATUS_HOME").putExtra("type", "calllog"));
		settle(100);
		ListView list = dialer.findViewById(R.id.recentlycall_listview);
		// Newest first: the missed call, dated 2000, is row 0.
		assertEquals(2, list.getAdapter().getCount());
		View missed = list.getAdapter().getView(0, null, list), ann = list.getAdapter().getView(1, null, list);
		// Icons are checked by the resource id each drawable was created from.
		assertEquals(R.drawable.ic_call_log_list_missed_call, shadowOf(((ImageView) missed.findViewById(R.id.call_type_icon)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ic_call_log_list_outgoing_call_conn, shadowOf(((ImageView) ann.findViewById(R.id.call_type_icon)).getDrawable()).getCreatedFromResId());
		// 0001 rows read "Free" and 0002 rows "Paid", and the SIP URI is cut to the digits after
		// the prefix; a nameless row puts the number in line1 and leaves the number view empty,
		// hence the trailing space.
		assertEquals("Free 85262220000 ", row(missed));
		assertEquals("Paid Ann 85261110000", row(ann));
		settle(1000);
		// Tapping the nameless row redials on the 0002 route, 000285262220000, though it was
		// logged on 0001.
		missed.performClick();
		settle(100);
		assertEquals("000285262220000", sip.get(0));
		// Back on the tab shows the exit toast.
		dialer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(app.getString(R.string.press_back_key), ShadowToast.getTextOfLatestToast());
	}

	private static ContentValues log(String name, String number, int type, long duration, long date) {
		// One call-log row; the date decides its place in the list, newest first.
		ContentValues v = new ContentValues();
		v.put("name", name);
		v.put("number", number);
		v.put("type", type);
		v.put("duration", duration);
		v.put("date", date);
		v.put("new", 0);
		v.put("numbertype", 0);
		return v;
	}

	private static String row(View row) {
		// Label, name line and number joined by single spaces.
		return ((TextView) row.findViewById(R.id.call_type_txt)).getText() + " " + ((TextView) row.findViewById(R.id.line1)).getText()
				+ " " + ((TextView) row.findViewById(R.id.number)).getText();
	}

	/** Typing matches phone-book contacts (with consent and permission); a match row dials it. */
	@Test
	public void typingMatchesContacts() {
		// The provider is registered, with consent and permission, before launch, so the Dialer
		// can query contacts while digits are typed.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
		new PreferencesProviderWrapper(app).setPreferenceStringValue("isPrivacy", "1");
		open(true);
		// 6, 1, 2 gives "612", found inside the contact's digits, so one match and a count of "1".
		press(R.id.button6, R.id.button1, R.id.button2);
		ListView matches = dialer.findViewById(R.id.numbermatch_listview);
		assertTrue(StartTest.waitFor(() -> matches.getAdapter() != null && matches.getAdapter().getCount() == 1, 5000));
		assertEquals("1", text(R.id.numbermatch_number));
		View bob = matches.getAdapter().getView(0, null, matches);
		// The stored "6123 4567" shows without its space.
		assertEquals("Bob 61234567", ((TextView) bob.findViewById(R.id.name)).getText() + " " + ((TextView) bob.findViewById(R.id.number)).getText());
		settle(1000);
		// Choosing the match dials on the 0002 route with no country code: 000261234567.
		matches.performItemClick(bob, 0, 0);
		settle(100);
		assertEquals("000261234567", sip.get(0));
	}

	/** Requests 1 and 33: the balance and the masked PIN show, the user list is stored; the label opens callingcard. */
	@Test
	public void balancePinAndUserList() throws Exception {
		// A second account is registered on the server first, so the user list has another number
		// to store.
		String other = "85298765432", signUp = "http://127.0.0.1:18080/vms45/softapidigest?email=b@example.com&pin=" + other;
		new URL(signUp + "&req_type=20").openStream().close();
		new URL(signUp + "&req_type=21&pwd=" + ProviderServer.sentCode(other)).openStream().close();
		open(true);
		// The PIN is 12 characters and shows as its first 8 followed by four asterisks.
		String pin = prefs().getString("PINnumber", "");
		assertEquals(12, pin.length());
		assertEquals("Pin:" + pin.substring(0, 8) + "****", text(R.id.acct_status_show_chat));
		assertEquals(app.getString(R.string.balance_leble) + "2.00", text(R.id.acountBalance));
		// Polls until the database holds exactly one row for the other number.
		assertTrue(StartTest.waitFor(() -> {
			DBAdapter db = new DBAdapter(app);
			db.open();
			Cursor c = db.GetusernameByname(other);
			boolean stored = c.getCount() == 1;
			c.close();
			db.close();
			return stored;
		}, 5000));
		// Tapping the balance opens callingcard.
		press(R.id.acountBalance);
		assertTrue(StartTest.waitFor(() -> StartTest.top() instanceof callingcard, 5000));
	}

	/** A re-login status sends request 81 when a PIN is stored; a failed call shows the disconnect dialog. */
	@Test
	public void loginRequestAndDisconnectDialog() throws Exception {
		open(true);
		List<Integer> requests = new ArrayList<Integer>();
		// Keeps the tab's messenger and puts a wrapper in its place that records each message's
		// arg1 before forwarding.
		Messenger server = dialer.mService_http_dailer;
		dialer.mService_http_dailer = new Messenger(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				requests.add(msg.arg1);
				try {
					// A copy is forwarded because the delivered message is recycled once
					// handleMessage returns and cannot be sent again while in use.
					server.send(Message.obtain(msg));
				} catch (RemoteException e) {
					throw new AssertionError(e);
				}
			}
		});
		// A status with registered "2" must send request 81 and set the "registerd" preference to
		// "0".
		app.sendBroadcast(new Intent("com.DrateRex.service.ACTION_SIP_CALL_DISCONNECT_STATUS").putExtra("registered", "2"));
		settle(100);
		assertTrue(requests.contains(81));
		assertEquals("0", prefs().getString("registerd", ""));
		// calldisconnect "2" shows the disconnect text in the error dialog.
		app.sendBroadcast(new Intent("com.DrateRex.service.ACTION_SIP_CALL_DISCONNECT_STATUS").putExtra("calldisconnect", "2"));
		settle(100);
		assertEquals(app.getString(R.string.call_disconect_status_txt),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.error_msg_show)).getText().toString());
	}

	/** showcallhistory's Call opens Dialer with the number ready; dial calls that number as it is. */
	@Test
	public void callFromHistoryShowsNumberReadyToDial() {
		open(true);
		DBAdapter db = new DBAdapter(app);
		db.open();
		long id = db.insertCallLog(log(null, "<sip:000244201234567@127.0.0.1>", 2, 0, 1000));
		db.close();
		// NEW_TASK is needed to start an activity from the application context.
		app.startActivity(new Intent(app, showcallhistory.class).putExtra("_id", (int) id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		assertTrue(StartTest.waitFor(() -> StartTest.top() instanceof showcallhistory, 5000));
		// Call brings a Dialer to the top, and the test switches its dialer reference to it.
		StartTest.top().findViewById(R.id.call_history_call).performClick();
		assertTrue(StartTest.waitFor(() -> StartTest.top() instanceof Dialer, 5000));
		dialer = (Dialer) StartTest.top();
		// The digit field holds the number from the SIP URI with its route prefix kept, and dial
		// sends it unchanged, with no country code added.
		assertEquals("000244201234567", text(R.id.digitsText));
		dial();
		assertEquals("000244201234567", sip.get(0));
	}
}
