/*
 * Robolectric tests that run the call screens inside the real app: call rows are written straight
 * into the calllogs table, then the app is launched and signed in, or a screen is started by
 * intent, and the test reads views, broadcasts and started intents. Servers are started in setUp
 * and stopped in tearDown, so each test begins with fresh servers and a fresh sign-in. All waits
 * go through waitFor, which fails the test after 10 s. Some tests sleep on the wall clock because
 * the screens ignore repeated clicks that come too soon.
 */
package com.DrateRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.DrateRex.db.DBAdapter;
import com.DrateRex.service.RecordPlayerService;
import com.DrateRex.ui.Dialer;
import com.DrateRex.ui.GetPhoneBook;
import com.DrateRex.ui.SipHome;
import com.DrateRex.ui.briefint;
import com.DrateRex.ui.call_history_log;
import com.DrateRex.ui.callback;
import com.DrateRex.ui.callingcard;
import com.DrateRex.ui.login;
import com.DrateRex.ui.showcallhistory;
import com.DrateRex.ui.void_setting;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.ProviderServer;
import stubs.sip.SipEngine;

/** The call log tab, call details, callback and calling card, from the program's start or by intent. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
	Application app;
	/**
	 * The shared preferences named by pres_share_name, where a sign-in leaves "username" and a
	 * recharge leaves "PINnumber".
	 */
	SharedPreferences prefs;
	/**
	 * Starts one hour in the past and moves forward 60 s for each added row, so rows added later
	 * have later dates and list first.
	 */
	long clock = System.currentTimeMillis() - 3600000;

	@Before
	public void setUp() throws Exception {
		// Runs before the app is touched so that the sign-in in each test can reach its servers.
		StartTest.serversUp();
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences(app.getString(R.string.pres_share_name), 0);
	}

	@After
	public void tearDown() {
		// Stops the provider server so the next test can start it again.
		ProviderServer.stop();
	}

	static void waitFor(BooleanSupplier until) {
		// Fails the test when the condition is still false after 10 000 ms.
		assertTrue(StartTest.waitFor(until, 10000));
	}

	/**
	 * Works for any TextView inside a row, dialog or decor view.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A calllogs row as SipService.endCall writes it (a call of an earlier session); newer rows list first. */
	long addCall(String name, String user, int type, long seconds, String record) {
		ContentValues v = new ContentValues();
		v.put("name", name);
		// Stored in the angle-bracketed SIP form, "<sip:user@host>"; the screens show only the
		// user part, with any four-digit prefix dropped.
		v.put("number", "<sip:" + user + "@127.0.0.1>");
		v.put("date", clock += 60000);
		v.put("duration", seconds);
		// Type 3 rows are marked new and show in the missed list, while types 1 and 2 show as
		// "Free" and "Paid".
		v.put("new", type == 3 ? 1 : 0);
		v.put("type", type);
		v.put("numbertype", 0);
		v.put("record_path", record);
		DBAdapter db = new DBAdapter(app);
		db.open();
		// The insert id is returned so showCallHistoryByIdCallsThroughDialer can open the row by
		// its _id.
		long id = db.insertCallLog(v);
		db.close();
		return id;
	}

	/** The program from its launcher to SipHome, signed in as a new user of the stand-in; returns the user. */
	String startSignedIn() {
		// Waits for the login screen before signing in, because signIn acts on the screen that is
		// on top.
		StartTest.launch();
		waitFor(() -> StartTest.top() instanceof login);
		StartTest.signIn(null, StartTest.PHONE, StartTest.EMAIL);
		// Read back from the preferences rather than taken from the sign-in call, so the result is
		// whatever name the login stored.
		return prefs.getString("username", "");
	}

	/** SipHome's call log tab. */
	call_history_log historyTab() {
		startSignedIn();
		// The call log tab is the one tagged "tabhome"; the cast depends on that tag.
		return (call_history_log) StartTest.tab("tabhome");
	}

	/** A screen opened by intent, once the host shows it on top. */
	<T extends Activity> T open(Class<T> cls, Intent i) {
		// The application context has no task of its own, so NEW_TASK is needed for startActivity
		// to accept the intent.
		app.startActivity(i.setClass(app, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		// Returns only after an instance of the requested class is on top, so the caller can use
		// its views straight away.
		waitFor(() -> cls.isInstance(StartTest.top()));
		return cls.cast(StartTest.top());
	}

	Intent lastBroadcast() {
		List<Intent> b = shadowOf(app).getBroadcastIntents();
		// The most recent broadcast sent by the app; this throws if none has been sent yet.
		return b.get(b.size() - 1);
	}

	/** An intent for another app (the host drops it). */
	Intent peekStarted() {
		// Peeks without removing, so the intent stays at the head of the queue.
		return shadowOf(app).peekNextStartedActivity();
	}

	@Test
	public void historyTabListsCallsAndRedials() throws Exception {
		// One missed call, one free call with no name lasting 65 s, and one paid call lasting 125
		// s; the paid call is added last and so lists first.
		addCall("Bob", "86555", 3, 0, null);
		addCall("", "0001447222", 1, 65, null);
		addCall("Ann", "0002852111", 2, 125, null);
		call_history_log tab = historyTab();
		SipHome home = (SipHome) StartTest.top();
		// DIALER must bring up tabhome1 and CALLLOG must return to tabhome; the loop checks each
		// switch before the next intent is sent.
		for (String action : new String[] { "DIALER", "CALLLOG" }) {
			app.startActivity(new Intent("com.DrateRex.phone.action." + action).setClass(app, SipHome.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			waitFor(() -> home.getTabHost().getCurrentTabTag().equals(action.equals("DIALER") ? "tabhome1" : "tabhome"));
		}
		ListView all = tab.findViewById(R.id.history_lv_all), miss = tab.findViewById(R.id.history_lv_miss);
		// Waits until at least two rows are laid out and the second one already shows its type
		// label before any text is read.
		waitFor(() -> all.getChildCount() >= 2 && text(all.getChildAt(1), R.id.call_type_txt).equals("Free"));
		assertEquals(3, all.getCount());
		View ann = all.getChildAt(0);
		assertEquals("Ann", text(ann, R.id.line1));
		// "0002852111" is shown as "852111", without its first four digits.
		assertEquals("852111", text(ann, R.id.number));
		assertEquals("Paid", text(ann, R.id.call_type_txt));
		// A duration of 125 s is shown as minutes and seconds, 02:05.
		assertEquals("02:05", text(ann, R.id.call_dution));
		assertTrue(text(ann, R.id.date).matches("\\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d [AP]M"));
		// With an empty name, the number stands in the name line; 65 s is shown as 01:05.
		assertEquals("447222", text(all.getChildAt(1), R.id.line1));
		assertEquals("01:05", text(all.getChildAt(1), R.id.call_dution));

		// A click on a row in the full list broadcasts a call with the shortened number and the
		// row's type as calltype, here "2" for the paid row.
		ann.performClick();
		Intent call = lastBroadcast();
		assertEquals("com.DrateRex.phone.ACTION_XMPP_CHAT_MAKE_CALL", call.getAction());
		assertEquals("852111", call.getStringExtra("number"));
		assertEquals("2", call.getStringExtra("calltype"));

		// The missed button hides the full list and fills the missed list with the single type 3
		// row.
		tab.findViewById(R.id.history_miss).performClick();
		waitFor(() -> miss.getChildCount() == 1);
		assertEquals(View.GONE, all.getVisibility());
		assertEquals("Bob", text(miss.getChildAt(0), R.id.line1));
		Thread.sleep(2100); // the screen takes one call per 2 s
		miss.getChildAt(0).performClick();
		call = lastBroadcast();
		// A call started from the missed list goes out under a different action and carries the
		// user part as stored, 86555.
		assertEquals("com.DrateRex.service.ACTION_HOME_PROCESS_MAKE_CALL", call.getAction());
		assertEquals("86555", call.getStringExtra("number"));
		// Switching back makes the full list visible again and hides the missed list.
		tab.findViewById(R.id.history_all).performClick();
		assertEquals(View.VISIBLE, all.getVisibility());
		assertEquals(View.GONE, miss.getVisibility());
	}

	@Test
	public void deleteOneFromMissedAllWithConfirmAndCancel() {
		// Two missed rows, the older added first, with a paid row between them.
		addCall("Cy", "86777", 3, 0, null);
		addCall("Ann", "0002852111", 2, 125, null);
		addCall("Bob", "86555", 3, 0, null);
		call_history_log tab = historyTab();
		ListView all = tab.findViewById(R.id.history_lv_all), miss = tab.findViewById(R.id.history_lv_miss);
		tab.findViewById(R.id.history_miss).performClick();
		waitFor(() -> miss.getChildCount() == 2);

		// A long press on the newest missed row and "delete one" leave only the older missed row.
		miss.getChildAt(0).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.callsessiondelone).performClick();
		waitFor(() -> miss.getChildCount() == 1);
		assertEquals("Cy", text(miss.getChildAt(0), R.id.line1));
		// The deleted row also leaves the full list, which drops from three rows to two.
		assertEquals(2, all.getCount());

		tab.findViewById(R.id.history_all).performClick();
		waitFor(() -> all.getChildCount() == 2);
		all.getChildAt(0).performLongClick();
		Dialog pop = ShadowDialog.getLatestDialog();
		// Cancel closes the popup without deleting anything.
		pop.findViewById(R.id.callsessiondelcancel).performClick();
		assertFalse(pop.isShowing());
		assertEquals(2, all.getCount());

		all.getChildAt(0).performLongClick();
		// "Delete all" only opens a confirmation; the list keeps both rows until the positive
		// button is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.callsessiondelall).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.callLog_delDialog_message), shadowOf(confirm).getMessage().toString());
		assertEquals(2, all.getCount());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the queued main-thread work so both lists reload after the delete.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, all.getCount());
		assertEquals(0, miss.getCount());
	}

	@Test
	public void callsThroughSipServiceRefreshBothLists() {
		call_history_log tab = historyTab();
		ListView all = tab.findViewById(R.id.history_lv_all), miss = tab.findViewById(R.id.history_lv_miss);
		// The first account returned after sign-in is the one the engine rings.
		int account = GetPhoneBook.GetAccountAllList().get(0).id;
		// Retries until the engine is running and accepts the incoming call, which it shows by
		// returning a positive call id.
		waitFor(() -> SipEngine.running != null && SipEngine.running.receiveCall(account, "<sip:86555@127.0.0.1>") > 0);
		// Advances the main looper past the no-answer timeout so the call ends unanswered and is
		// logged as missed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SipEngine.NO_ANSWER_TIMEOUT + 1000));
		// A missed call appears in both lists.
		waitFor(() -> miss.getCount() == 1 && all.getCount() == 1); // "misscall"

		int answered = SipEngine.running.receiveCall(account, "<sip:86777@127.0.0.1>");
		// The 200 ms waits give the service time to handle each step before the next one.
		StartTest.waitFor(() -> false, 200);
		SipEngine.running.answer(answered);
		StartTest.waitFor(() -> false, 200);
		SipEngine.running.hangup(answered);
		// An answered call is added only to the full list, so the missed count stays at 1.
		waitFor(() -> all.getCount() == 2); // "calllog"
		assertEquals(1, miss.getCount());
	}

	@Test
	public void detailsPlayRecordingAndAddContact() throws Exception {
		File rec = File.createTempFile("call", ".3gp");
		// Registers the temp file with the media player shadow as 60 000 ms of media, so playback
		// has a known length.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(rec.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		addCall("Ann", "0002852111", 2, 125, rec.getPath());
		call_history_log tab = historyTab();
		ListView all = tab.findViewById(R.id.history_lv_all);
		// Waits for the record player service as well, since the play button below relies on it.
		waitFor(() -> all.getChildCount() == 1 && StartTest.service(RecordPlayerService.class) != null);
		all.getChildAt(0).findViewById(R.id.show_details).performClick();
		waitFor(() -> StartTest.top() instanceof briefint);
		briefint brief = (briefint) StartTest.top();
		assertEquals("Ann", text(brief.getWindow().getDecorView(), R.id.briefname));
		// The seek bar is shown because the row has a record_path.
		assertEquals(View.VISIBLE, brief.findViewById(R.id.xmpp_chat_seekbar).getVisibility());

		brief.findViewById(R.id.play_record_btn).performClick();
		ProgressBar bar = brief.findViewById(R.id.xmpp_chat_seek);
		waitFor(() -> bar.getProgress() > 0);
		// The bar's maximum is the media length, 60 000 ms; shortly after playback starts the time
		// label must read between 00:50 and 00:59.
		assertEquals(60000, bar.getMax());
		assertTrue(text(brief.getWindow().getDecorView(), R.id.record_time).matches("00:5\\d"));

		// "Save" asks for a new contact, while "save to existing" asks to insert or edit, both
		// with the shortened number and the name.
		brief.findViewById(R.id.save_contactButton).performClick();
		Intent add = peekStarted();
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		assertEquals("852111", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		assertEquals("Ann", add.getStringExtra(ContactsContract.Intents.Insert.NAME));
		// A short pause between the two clicks before the second button is pressed.
		StartTest.waitFor(() -> false, 100);
		brief.findViewById(R.id.save_exists).performClick();
		Intent edit = peekStarted();
		assertEquals(Intent.ACTION_INSERT_OR_EDIT, edit.getAction());
		assertEquals("852111", edit.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		assertEquals("Ann", edit.getStringExtra(ContactsContract.Intents.Insert.NAME));

		brief.findViewById(R.id.savecontact_cancel).performClick();
		// Cancel leaves the screen, which must send a record player status broadcast with cmd "2".
		waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(b -> // leaving stops the playback
				b.getAction().endsWith("RECORD_PLAYER_STATUS") && "2".equals(b.getStringExtra("cmd"))));
	}

	@Test
	public void showCallHistoryByIdCallsThroughDialer() {
		// Stored without a prefix, so the details screen shows the number as stored.
		long id = addCall("Ann", "852111", 2, 125, null);
		showcallhistory show = open(showcallhistory.class, new Intent().putExtra("_id", (int) id));
		View v = show.getWindow().getDecorView();
		// 125 s is written out as "2 min 05 s" on this screen.
		assertEquals("2 min 05 s", text(v, R.id.duration));
		assertEquals(app.getString(R.string.type_outgoing), text(v, R.id.type));
		assertEquals(app.getString(R.string.callAgain), text(v, R.id.callBackType));
		assertEquals("852111", text(v, R.id.callBackNumber));
		// The call button opens the Dialer with the number already entered.
		show.findViewById(R.id.call_history_call).performClick();
		waitFor(() -> StartTest.top() instanceof Dialer);
		assertEquals("852111", text(StartTest.top().getWindow().getDecorView(), R.id.digitsText));

		// An _id one past the row just inserted has no row, so the call button leaves this screen
		// on top.
		showcallhistory gone = open(showcallhistory.class, new Intent().putExtra("_id", (int) id + 1));
		gone.findViewById(R.id.call_history_call).performClick();
		assertEquals(gone, StartTest.top());
	}

	@Test
	public void callbackRateCheckAndRequest() {
		String me = startSignedIn();
		// an emptied callback number in the settings leaves the calling number the caller passes
		void_setting set = open(void_setting.class, new Intent());
		((EditText) set.findViewById(R.id.advancesetting_callback)).setText("");
		// Finishing the settings screen before opening the callback screen gives the emptied
		// callback number effect there.
		set.finish();
		waitFor(() -> !(StartTest.top() instanceof void_setting));
		// A called number with a dash shows without it, "852-1234567" becoming "8521234567".
		Intent i = new Intent().putExtra("callback", "true").putExtra("called", "852-1234567").putExtra("calling", me);
		callback cb = open(callback.class, i);
		View v = cb.getWindow().getDecorView();
		assertEquals(me, text(v, R.id.edittext_callback_calling));
		assertEquals("8521234567", text(v, R.id.edittext_entry_callingnumber));
		// The buttons below depend on the screen's service connection, so the test waits until
		// that field is set.
		waitFor(() -> cb.mService_callingcard_dailer != null);

		cb.findViewById(R.id.callback_Check_rate).performClick();
		waitFor(() -> text(v, R.id.textView_allback_balance_show).length() > 0);
		// Rate and balance come from the server, 0.05 and 2.00 for a new user.
		assertEquals("Rate: 0.05", text(v, R.id.textView_allback_rate_show));
		assertEquals("Balance: 2.00", text(v, R.id.textView_allback_balance_show));

		cb.findViewById(R.id.callback_CallBack_Send).performClick();
		// Sending first shows a dialog; the result text follows once the server answers.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> text(v, R.id.textView_allback_sending).length() > 0);
		assertEquals(app.getString(R.string.callback_success), text(v, R.id.textView_allback_sending));
		// The server records each request as "user:callback->called"; here the same user is both
		// the user and the callback number.
		assertEquals(me + ":" + me + "->8521234567", ProviderServer.callbacks().get(0));

		cb.findViewById(R.id.callback_done).performClick();
		waitFor(() -> !(StartTest.top() instanceof callback));
		callback again = open(callback.class, new Intent());
		// Reopening with an empty intent shows the last called number again.
		assertEquals("8521234567", text(again.getWindow().getDecorView(), R.id.edittext_entry_callingnumber));
	}

	/** On the calling card screen: the recharge or replace panel, a PIN entered and sent. */
	static void send(callingcard cc, int panel, String pin) {
		// Waits for the screen's service connection so the send does not go out unbound.
		waitFor(() -> cc.mService_callingcard_dailer != null);
		// Presses Done first when g_chargepin is non-zero, as it is when an earlier send in the
		// same test left its result showing.
		if (cc.g_chargepin != 0) cc.findViewById(R.id.callingcard_done).performClick();
		cc.findViewById(panel).performClick();
		((EditText) cc.findViewById(R.id.edittext_entry_callingcard)).setText(pin);
		cc.findViewById(R.id.callingcard_send).performClick();
	}

	String dialogText(int id) {
		// Waits for a showing dialog; because each call dismisses the one it read, the next call
		// waits for a new dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		d.dismiss();
		// The text is read after dismissal from the dialog's decor view, whose views are still
		// there.
		return text(d.getWindow().getDecorView(), id);
	}

	@Test
	public void callingCardRechargeReplacePinAndPayPal() throws Exception {
		String me = startSignedIn();
		// Two new cards worth 10 and 5.
		String pin1 = ProviderServer.issueCard(10), pin2 = ProviderServer.issueCard(5);
		callingcard cc = open(callingcard.class, new Intent());
		send(cc, R.id.charge_pin, pin1);
		// A new user starts at 2.00, so recharging with the first card gives 12.00.
		assertEquals(app.getString(R.string.rechargenewbalance) + "12.00", dialogText(R.id.welcom_msg_show));
		Thread.sleep(1900); // the screen takes one send per 1.8 s
		// Replacing the PIN with the second card adds 5, giving 17.00, and the new PIN is saved to
		// preferences and shown on screen.
		send(cc, R.id.replace_pin, pin2);
		assertEquals(app.getString(R.string.rechargenewbalance) + "17.00", dialogText(R.id.welcom_msg_show));
		assertEquals(pin2, prefs.getString("PINnumber", ""));
		assertEquals(pin2, text(cc.getWindow().getDecorView(), R.id.textView_pinnumber_from_web));

		cc.findViewById(R.id.callingcard_done).performClick();
		cc.findViewById(R.id.paypal_b).performClick();
		Intent pay = peekStarted();
		assertEquals(Intent.ACTION_VIEW, pay.getAction());
		// The PayPal button opens the configured URL with "&phone=" and the signed-in username
		// appended.
		assertEquals(app.getString(R.string.Calling_Card_paypal_utl) + "&phone=" + me, pay.getDataString());
	}

	@Test
	public void callingCardRefusesNoUserShortPinAndAUsedCard() throws Exception {
		StartTest.launch();
		waitFor(() -> StartTest.top() instanceof login);
		// Opened before any sign-in, so a send is refused with a toast.
		callingcard cc = open(callingcard.class, new Intent());
		send(cc, R.id.charge_pin, "123456789");
		assertEquals("no account registered", ShadowToast.getTextOfLatestToast());
		cc.finish();
		waitFor(() -> StartTest.top() instanceof login);
		StartTest.signIn(null, StartTest.PHONE, StartTest.EMAIL);
		callingcard card = open(callingcard.class, new Intent());
		// A five-digit PIN fails the length check, while the nine-digit one above passed it and
		// was refused only for lack of an account.
		send(card, R.id.charge_pin, "12345");
		assertEquals("Please enter a valid callingcard pin number!", ShadowToast.getTextOfLatestToast());
		Thread.sleep(1900);
		String used = ProviderServer.issueCard(1);
		send(card, R.id.charge_pin, used);
		// The first use of the card succeeds; its dialog is read only so that it gets dismissed.
		dialogText(R.id.welcom_msg_show);
		Thread.sleep(1900);
		send(card, R.id.charge_pin, used);
		// A second use of the same card brings up the error dialog with error_msg001.
		assertEquals(app.getString(R.string.error_msg001), dialogText(R.id.error_msg_show));
	}
}
