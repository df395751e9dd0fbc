/*
 * Drives the settings tab, mainsetting, and the screens it opens: advancesettingui, Codecs,
 * void_setting, news and MainPrefs, against the local ProviderServer and the app's SipService.
 * Some tests launch the whole app through StartTest, sign in and poll with waitFor; others store
 * an account in comnet_pres_share with signIn, open one screen by intent and poll with settle.
 * Server accounts and settings are made or read by calling the softapidigest endpoint directly
 * through get, tag and signUp. Started activities are taken from the shadow application's queues
 * by next, click and target, so each assertion sees the start its own click caused.
 */
package com.DrateRex;

import static com.DrateRex.StartTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.DrateRex.api.ISipService;
import com.DrateRex.api.SipProfile;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.service.SipService;
import com.DrateRex.ui.Purchase;
import com.DrateRex.ui.SipHome;
import com.DrateRex.ui.advancesettingui;
import com.DrateRex.ui.callingcard;
import com.DrateRex.ui.chatsetting;
import com.DrateRex.ui.logemailui;
import com.DrateRex.ui.login;
import com.DrateRex.ui.mainsetting;
import com.DrateRex.ui.news;
import com.DrateRex.ui.supprorthttp;
import com.DrateRex.ui.void_setting;
import com.DrateRex.ui.prefs.Codecs;
import com.DrateRex.ui.prefs.MainPrefs;
import com.DrateRex.utils.LoginErrorshowDialog;
import com.DrateRex.utils.PreferencesProviderWrapper;
import com.DrateRex.utils.PreferencesWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.ProviderServer;

/** The settings tab and the screens it opens, against the provider and SIP stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Root of the local server; the promo, privacy, tariff and service urls the tests expect all
	 * lie under it.
	 */
	private static final String BASE = "http://127.0.0.1:18080/";
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		StartTest.serversUp();
	}

	@After
	public void tearDown() {
		ProviderServer.stop();
	}

	// ---- helpers ----

	/** Runs the launched app (the host) until the condition holds. */
	private static void waitFor(BooleanSupplier until) {
		assertTrue("timed out", StartTest.waitFor(until, 15000));
	}

	/** Runs the main looper of a screen opened by intent until the condition holds. */
	private static void settle(BooleanSupplier until) {
		assertTrue("timed out", StartTest.settle(until, 15000));
	}

	/**
	 * Sends one GET with the query as given, unencoded, and returns the body as UTF-8.
	 */
	private static String get(String query) throws Exception {
		try (InputStream in = new URL(BASE + "vms45/softapidigest?" + query).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String tag(String xml, String tag) {
		// Returns the text of the first matching element without child elements:
		// tag("<a><Password>x</Password></a>", "Password") gives x, and a missing element gives
		// null.
		Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	/** Opens an account on the stand-in (requests 20 and 21, as login sends them); its password. */
	private static String signUp(String phone) throws Exception {
		get("req_type=20&pin=" + phone + "&email=a@mail.example");
		// Request 21 answers with the account's Password when given the code
		// ProviderServer.sentCode reports for this phone after request 20.
		return tag(get("req_type=21&pin=" + phone + "&email=a@mail.example&pwd=" + ProviderServer.sentCode(phone)), "Password");
	}

	private SharedPreferences prefs() {
		// Opened by its literal name; screens opened after signIn read username and password from
		// this file.
		return app.getSharedPreferences("comnet_pres_share", Context.MODE_PRIVATE);
	}

	/** The account as the app keeps it after a login, for screens opened by intent. */
	private String signIn(String phone) throws Exception {
		// Creates the account on the server first, then commits username and password so they are
		// written before any screen reads them.
		prefs().edit().putString("username", phone).putString("password", signUp(phone)).commit();
		return phone;
	}

	/** Launches the app, logs in and shows the settings tab. */
	private mainsetting settingsTab() {
		StartTest.launch();
		waitFor(() -> top() instanceof login);
		StartTest.signIn(null, StartTest.PHONE, StartTest.EMAIL);
		// StartTest.tab returns the activity behind the tabhome3 tab, cast here to mainsetting.
		return (mainsetting) StartTest.tab("tabhome3");
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String shown(Dialog d) {
		return text(d.getWindow().getDecorView(), R.id.error_msg_show);
	}

	/** Takes the activity started last, before the host opens it. */
	private ShadowActivity.IntentForResult next() {
		// Idles the main looper so a start posted by a click is queued, takes it with its request
		// code, then drops the matching entry from the plain queue so both queues stay in step for
		// the next call.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
		shadowOf(app).getNextStartedActivity();
		return started;
	}

	private ShadowActivity.IntentForResult click(Activity a, int id) {
		a.findViewById(id).performClick();
		return next();
	}

	private String target(Activity a, int id) {
		return click(a, id).intent.getComponent().getClassName();
	}

	/** The app's SipService, made as SipHome makes it. */
	private ISipService sipService() {
		// BIND_AUTO_CREATE creates SipService; after the looper idles, the binder from
		// onBind(null) is wrapped as an ISipService proxy. The empty connection only keeps the
		// binding.
		app.bindService(new Intent(app, SipService.class), new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		shadowOf(Looper.getMainLooper()).idle();
		return ISipService.Stub.asInterface(StartTest.service(SipService.class).onBind(null));
	}

	// ---- mainsetting ----

	@Test
	public void settingsTabShowsTheAccountAndOpensItsPages() throws Exception {
		mainsetting tab = settingsTab();
		String me = prefs().getString("username", null);
		// Polls until the tab shows the balance fetched from the server, then checks the number
		// and Registered.
		waitFor(() -> text(tab, R.id.acc_balance).equals("Balance: 2.00"));
		assertEquals(me, text(tab, R.id.acc_number));
		assertEquals("Registered", text(tab, R.id.acc_status));
		// The tab stores the server's promo url in promourl, the url the promo row later opens.
		assertEquals(BASE + "promo", prefs().getString("promourl", null));

		assertEquals(callingcard.class.getName(), target(tab, R.id.setting_buy_layout));
		assertEquals(Purchase.class.getName(), target(tab, R.id.setting_group_layout));
		assertEquals(advancesettingui.class.getName(), target(tab, R.id.setting_setting_layout));
		assertEquals(news.class.getName(), target(tab, R.id.setting_notify_layout));
		Intent promo = click(tab, R.id.setting_phonecard_register_layout).intent;
		assertEquals(supprorthttp.class.getName(), promo.getComponent().getClassName());
		assertEquals(BASE + "promo", promo.getStringExtra("url"));
		Intent terms = click(tab, R.id.conf_servagree_layout).intent;
		assertEquals(supprorthttp.class.getName(), terms.getComponent().getClassName());
		assertEquals(BASE + "privacy", terms.getStringExtra("url"));
		// The tariff row carries its url as intent data, not as a url extra.
		assertEquals(BASE + "tariff", click(tab, R.id.conf_tariff_layout).intent.getDataString());
	}

	@Test
	public void referrerPinGoesToTheServerAndItsAnswerShows() throws Exception {
		mainsetting tab = settingsTab();
		// The country code is the username minus its last StartTest.PHONE.length() characters:
		// with username 85291234567 and an eight-digit PHONE it is 852.
		String me = prefs().getString("username", null), code = me.substring(0, me.length() - StartTest.PHONE.length());
		String friend = code + "69876543";
		// The referred friend must already exist on the server before the pin is sent.
		signUp(friend);
		tab.findViewById(R.id.setting_promotionplan_layout).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof mainsetting.PinReferrerDialog);
		Dialog pin = ShadowDialog.getLatestDialog();
		((TextView) pin.findViewById(R.id.edittext_entry_countrycode)).setText(code + "  Somewhere");
		((TextView) pin.findViewById(R.id.login_enter_pwd)).setText("69876543");
		// The country field holds the code plus trailing text, so only the leading code may be
		// sent; success shows REFERRERSUC and both balances must then be 3.00.
		pin.findViewById(R.id.login_hihi_send).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginErrorshowDialog);
		assertEquals(app.getString(R.string.REFERRERSUC), shown(ShadowDialog.getLatestDialog()));
		assertEquals("3.00", ProviderServer.balance(friend));
		assertEquals("3.00", ProviderServer.balance(me));

		// A second referral is refused at the promotion check (request 81 answers 047).
		Dialog done = ShadowDialog.getLatestDialog();
		// Waiting for a dialog other than done tells the refusal apart from the success dialog
		// still shown.
		tab.findViewById(R.id.setting_promotionplan).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != done);
		assertEquals(app.getString(R.string.REFCHK_REFBEFORE), shown(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void loginAgainFromTheTabReplacesTheAccountAndItRegisters() throws Exception {
		mainsetting tab = settingsTab();
		// register_acc must start login for result with request code 119 and showback 1.
		ShadowActivity.IntentForResult asked = click(tab, R.id.register_acc);
		assertEquals(login.class.getName(), asked.intent.getComponent().getClassName());
		assertEquals(119, asked.requestCode);
		assertEquals("1", asked.intent.getStringExtra("showback"));
		// What login gives back for a second account.
		String me = "85269990000";
		Intent data = new Intent().putExtra("username", me).putExtra("password", signUp(me)).putExtra("PIN", "859485242435")
				.putExtra("sipproxyipaddr", app.getString(R.string.sipproxyaddr)).putExtra("countrycode", "852");
		// Feeds the result back with code 18; the tab must show and store the new username, save
		// PINnumber and show the login greeting.
		shadowOf(tab).receiveResult(asked.intent, 18, data);
		assertEquals(me, text(tab, R.id.acc_number));
		assertEquals(me, prefs().getString("username", null));
		assertEquals("859485242435", prefs().getString("PINnumber", null));
		assertEquals(app.getString(R.string.loginstringsucc) + me,
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text_login_show));
		DBAdapter db = new DBAdapter(app);
		db.open();
		List<SipProfile> accounts = db.getListAccounts();
		db.close();
		// One account left means the new login replaced the old one rather than adding a second.
		assertEquals(1, accounts.size());
		SipProfile acc = accounts.get(0);
		assertEquals(me, acc.username);
		// The re-register broadcast reaches SipService, which registers the new account.
		ISipService sip = ISipService.Stub.asInterface(StartTest.service(SipService.class).onBind(null));
		// Polls until SipService reports SIP status 200 for the new account; the supplier cannot
		// throw checked exceptions, so a remote failure is rethrown as AssertionError.
		waitFor(() -> {
			try {
				return sip.getAccountStatusCode(acc.id) == 200;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	// ---- advancesettingui, Codecs ----

	@Test
	public void advancedSettingsShowTheAppAndQuit() throws Exception {
		mainsetting tab = settingsTab();
		tab.findViewById(R.id.setting_setting).performClick();
		waitFor(() -> top() instanceof advancesettingui);
		advancesettingui adv = (advancesettingui) top();
		assertEquals("1.0.50", text(adv, R.id.advancesetting_version_name));
		assertEquals(prefs().getString("username", null), text(adv, R.id.advancesetting_registernumber));
		assertEquals(void_setting.class.getName(), target(adv, R.id.advancesetting_void));
		// A line that SipHome's log reader hands on lands in the log that the log e-mail sends.
		SipHome.loghandle.onNewline("logcat line 1");
		Intent logEmail = click(adv, R.id.advancesetting_log_email_layout).intent;
		assertEquals(logemailui.class.getName(), logEmail.getComponent().getClassName());
		logemailui mail = Robolectric.buildActivity(logemailui.class, logEmail).setup().get();
		// The log e-mail's text must contain the line handed to loghandle, after the pjsipjni tag.
		assertTrue(shadowOf(mail).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains(" ONE-pjsipjni logcat line 1\n"));
		assertEquals(chatsetting.class.getName(), target(adv, R.id.advancesetting_chat));
		assertEquals(Codecs.class.getName(), target(adv, R.id.advancesetting_in));

		adv.findViewById(R.id.advancesetting_exit).performClick();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.exit_app_str), shown(exit));
		// Confirming exit finishes advancesettingui with result code 2001, and the app then closes
		// with no activity left on top.
		exit.findViewById(R.id.login_hihi_ok).performClick();
		assertTrue(adv.isFinishing());
		assertEquals(2001, shadowOf(adv).getResultCode());
		waitFor(() -> top() == null);
	}

	@Test
	public void codecPriorityOrdersTheList() throws Exception {
		Codecs codecs = Robolectric.buildActivity(Codecs.class).setup().get();
		ListView list = codecs.getListView();
		assertEquals("PCMU", ((ListPreference) list.getAdapter().getItem(0)).getTitle());
		// Row 3 opens a choice list; picking entry 7 must store "7" in codec_G729 and move G729 to
		// the head of the list.
		shadowOf(list).performItemClick(3);
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(choose).clickOnItem(7);
		// A tap closes the list through a post on its window that the host does not run.
		choose.dismiss();
		// Idling runs the work queued by the pick and the dismissal before the stored value is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("7", prefs().getString("codec_G729", null));
		assertEquals("G729", ((ListPreference) list.getAdapter().getItem(0)).getTitle());
		// A fresh screen also shows G729 first, so the order comes from the stored values.
		Codecs again = Robolectric.buildActivity(Codecs.class).setup().get();
		assertEquals("G729", ((ListPreference) again.getListView().getAdapter().getItem(0)).getTitle());
	}

	// ---- void_setting ----

	@Test
	public void voiceSwitchesReachRingerAndKeypadAndSurviveTheRingtonePicker() throws Exception {
		ActivityController<void_setting> c = Robolectric.buildActivity(void_setting.class).setup();
		void_setting voice = c.get();
		// One click on each switch must store ring "0", turn the dial tone off and leave dial
		// vibrate on.
		voice.setting_ringer.performClick();
		voice.setting_keyboard.performClick();
		PreferencesProviderWrapper store = new PreferencesProviderWrapper(app);
		assertEquals("0", store.getPreferenceStringValue("ring", "1"));
		assertFalse(new PreferencesWrapper(app).getDialPressTone());
		assertTrue(new PreferencesWrapper(app).getDialPressVibrate());

		voice.findViewById(R.id.ringtone_button).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(voice).getNextStartedActivityForResult();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
		// Pausing before the result and resuming after it mimics returning from the picker: the
		// chosen uri becomes the default ringtone, and onResume must leave the ringer switch and
		// ring value as set.
		c.pause();
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		shadowOf(voice).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		c.resume();
		assertEquals(tone, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
		assertFalse(voice.setting_ringer.isChecked());
		assertEquals("0", store.getPreferenceStringValue("ring", "1"));

		((TextView) voice.findViewById(R.id.advancesetting_country_code)).setText(" 852 ");
		// Destroying the screen saves the country field trimmed, " 852 " as "852"; a new screen
		// must show both switches off and that code.
		c.pause().stop().destroy();
		assertEquals("852", prefs().getString("countrycode", null));
		void_setting back = Robolectric.buildActivity(void_setting.class).setup().get();
		assertFalse(back.setting_ringer.isChecked());
		assertFalse(back.setting_keyboard.isChecked());
		assertEquals("852", text(back, R.id.advancesetting_country_code));
	}

	@Test
	public void callForwardIsShownSentBackAndRefusedWithoutANumber() throws Exception {
		String me = signIn("85291234567");
		get("req_type=63&pin=" + me + "&forwardto=85261234567&onoff=1");
		// Request 63 set forwarding on the server first, so the screen must load that number and
		// check landline only.
		void_setting voice = Robolectric.buildActivity(void_setting.class).setup().get();
		settle(() -> text(voice, R.id.voipsetting_callforwardto).equals("85261234567"));
		assertTrue(voice.voip_landline_only.isChecked());

		voice.voipsetting_callforwardto.setText("85260000000");
		// Clicking the switch with a new number sends it; request 62 is polled until GroupPhoneNo
		// is the new number and NeedDisplayPBX is 0.
		voice.voip_landline_only.performClick();
		settle(() -> {
			try {
				String now = get("req_type=62&pin=" + me);
				return "85260000000".equals(tag(now, "GroupPhoneNo")) && "0".equals(tag(now, "NeedDisplayPBX"));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		voice.voipsetting_callforwardto.setText("");
		// With an empty number the click is refused with a "forward number missing" dialog, and
		// the server keeps the last number.
		voice.voip_landline_only.performClick();
		settle(() -> ShadowDialog.getLatestDialog() instanceof LoginErrorshowDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("forward number missing", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.error_msg_show));
		assertEquals("85260000000", tag(get("req_type=62&pin=" + me), "GroupPhoneNo"));
	}

	// ---- news ----

	@Test
	public void bulletinsAreFetchedStoredAndOpenInTheBrowser() throws Exception {
		signIn("85291234567");
		ProviderServer.postBulletin("Maintenance", "Calls may drop tonight.", "/service");
		news board = Robolectric.buildActivity(news.class).setup().get();
		// Polls until group 0 holds three items, which must also be stored under DrateRex news and
		// news90002.
		settle(() -> board.childData.size() == 1 && board.childData.get(0).size() == 3);
		assertEquals(1, board.expandAdapter.getGroupCount());
		assertEquals("DrateRex news", board.expandAdapter.getGroup(0));
		DBAdapter db = new DBAdapter(app);
		db.open();
		Cursor stored = db.GetBulletineItemDataByChannel("DrateRex news", "news90002");
		assertEquals(3, stored.getCount());
		stored.close();
		db.close();

		// Scrolled, an open group keeps its title in the floating header; tapping it closes the group.
		board.expandableList.expandGroup(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		board.expandableList.scrollListBy(20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View header = board.findViewById(R.id.topGroup);
		assertEquals(View.VISIBLE, header.getVisibility());
		assertEquals("DrateRex news", text(header, R.id.content_001));
		header.performClick();
		assertFalse(board.expandableList.isGroupExpanded(0));
		assertEquals(View.GONE, header.getVisibility());

		int maintenance = 0;
		// Looks the Maintenance item up by itemltitle instead of assuming its index; if absent,
		// the index runs past the list and the test throws.
		while (!board.childData.get(0).get(maintenance).get("itemltitle").equals("Maintenance"))
			maintenance++;
		// Builds the row straight from the adapter; clicking its childlayout must open BASE joined
		// with the path /service in the browser with ACTION_VIEW.
		View child = board.expandAdapter.getChildView(0, maintenance, false, null, board.expandableList);
		child.findViewById(R.id.childlayout).performClick();
		Intent page = shadowOf(board).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(BASE + "service", page.getDataString());

		// A channel without a title has no item list; its group still opens, empty.
		java.util.Map<String, Object> untitled = new java.util.HashMap<>();
		untitled.put("GroupID", "news90002");
		untitled.put("title", "Untitled");
		untitled.put("read", 0);
		db.open();
		db.InsertBulletine(untitled);
		db.close();
		// Reloads the groups from the database, so the inserted channel must appear as a second
		// group with no children.
		board.PostGetBulletine_Init_data(0);
		settle(() -> board.expandAdapter.getGroupCount() == 2);
		board.expandableList.expandGroup(1);
		assertEquals(0, board.expandAdapter.getChildrenCount(1));
		// gohome must set result code 99.
		board.findViewById(R.id.gohome).performClick();
		assertEquals(99, shadowOf(board).getResultCode());
	}

	// ---- MainPrefs ----

	@Test
	public void mainPrefsShowsTheAccountStateAndRestartsTheStackOnLeaving() throws Exception {
		String me = signIn("85291234567");
		DBAdapter db = new DBAdapter(app);
		db.open();
		// The account row is written to the database directly, with acc_id and reg_uri built from
		// sipproxyaddr, and SipService is bound before the screen opens.
		SipProfile acc = new SipProfile();
		acc.username = me;
		acc.data = prefs().getString("password", null);
		acc.acc_id = "<sip:" + me + "@" + app.getString(R.string.sipproxyaddr) + ">";
		acc.reg_uri = "sip:" + app.getString(R.string.sipproxyaddr);
		acc.id = (int) db.insertAccount(acc);
		db.close();
		ISipService sip = sipService();

		ActivityController<MainPrefs> c = Robolectric.buildActivity(MainPrefs.class).setup();
		MainPrefs screen = c.get();
		ListView list = screen.m_listview;
		// Five rows; after layout, row 0 must show the account's username and unregistered state.
		assertEquals(5, list.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(me, text(list.getChildAt(0), android.R.id.title));
		assertEquals(app.getString(R.string.acct_unregistered), text(list.getChildAt(0), android.R.id.summary));

		// The row shows the account's new state when REGISTRATION_CHANGED comes.
		db.open();
		// Marked active without a SIP action; the REGISTRATION_CHANGED broadcast, carrying acc_id
		// as a long, must make the row show registered.
		db.setAccountActive_no_sip_action(acc.id, true);
		db.close();
		app.sendBroadcast(new Intent("com.DrateRex.service.REGISTRATION_CHANGED").putExtra("acc_id", (long) acc.id));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(app.getString(R.string.acct_registered), text(list.getChildAt(0), android.R.id.summary));

		// Row 4 must start login for result with request code 119, row 1 must open
		// advancesettingui.
		shadowOf(list).performItemClick(4);
		assertEquals(119, next().requestCode);
		shadowOf(list).performItemClick(1);
		assertEquals(advancesettingui.class.getName(), next().intent.getComponent().getClassName());

		// SipService reports -1 for the account while the screen is open; after the screen is
		// destroyed it must reach 200.
		assertEquals(-1, sip.getAccountStatusCode(acc.id));
		c.pause().stop().destroy();
		settle(() -> {
			try {
				return sip.getAccountStatusCode(acc.id) == 200;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}
}
