package com.DrateRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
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
import com.DrateRex.ui.advancesettingui;
import com.DrateRex.ui.callingcard;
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
import com.DrateRex.utils.httpgetdataserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.ProviderServer;

/** Issue 12: the settings tab and the screens it opens, against the provider stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private static final String BASE = "http://127.0.0.1:18080/";
	private static final String ME = "85291234567", FRIEND = "85298765432";
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ProviderServer.start(18080);
		httpgetdataserver http = Robolectric.buildService(httpgetdataserver.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, httpgetdataserver.class), http.onBind(null));
	}

	@After
	public void tearDown() {
		ProviderServer.stop();
	}

	// ---- helpers ----

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	private static String get(String query) throws Exception {
		try (InputStream in = new URL(BASE + "vms45/softapidigest?" + query).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String tag(String xml, String tag) {
		Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	/** Opens an account on the stand-in as the login screen does (requests 20, 21); its password. */
	private static String signUp(String phone) throws Exception {
		get("req_type=20&pin=" + phone + "&email=a@mail.example");
		return tag(get("req_type=21&pin=" + phone + "&email=a@mail.example&pwd=" + ProviderServer.sentCode(phone)), "Password");
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("comnet_pres_share", Context.MODE_PRIVATE);
	}

	/** The account the app keeps after a login. */
	private void signIn(String phone) throws Exception {
		prefs().edit().putString("username", phone).putString("password", signUp(phone)).commit();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Clicks the view and returns the activity it started. */
	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	private static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	// ---- mainsetting ----

	@Test
	public void settingsTabShowsTheAccountAndOpensItsPages() throws Exception {
		signIn(ME);
		mainsetting tab = Robolectric.buildActivity(mainsetting.class).setup().get();
		waitFor(() -> text(tab, R.id.acc_balance).equals("Balance: 2.00"));
		assertEquals(ME, text(tab, R.id.acc_number));
		assertEquals("Registered", text(tab, R.id.acc_status));
		assertEquals(BASE + "promo", prefs().getString("promourl", null));

		assertEquals(callingcard.class.getName(), target(click(tab, R.id.setting_buy_layout)));
		assertEquals(Purchase.class.getName(), target(click(tab, R.id.setting_group_layout)));
		assertEquals(advancesettingui.class.getName(), target(click(tab, R.id.setting_setting_layout)));
		assertEquals(news.class.getName(), target(click(tab, R.id.setting_notify_layout)));
		Intent promo = click(tab, R.id.setting_phonecard_register_layout);
		assertEquals(supprorthttp.class.getName(), target(promo));
		assertEquals(BASE + "promo", promo.getStringExtra("url"));
		Intent terms = click(tab, R.id.conf_servagree_layout);
		assertEquals(supprorthttp.class.getName(), target(terms));
		assertEquals(BASE + "privacy", terms.getStringExtra("url"));
		assertEquals(BASE + "tariff", click(tab, R.id.conf_tariff_layout).getDataString());

		tab.findViewById(R.id.register_acc).performClick();
		ShadowActivity.IntentForResult login = shadowOf(tab).getNextStartedActivityForResult();
		assertEquals(login.class.getName(), target(login.intent));
		assertEquals(119, login.requestCode);
		assertEquals("1", login.intent.getStringExtra("showback"));
	}

	@Test
	public void referrerPinGoesToTheServerAndItsAnswerShows() throws Exception {
		signUp(FRIEND);
		signIn(ME);
		mainsetting tab = Robolectric.buildActivity(mainsetting.class).setup().get();
		waitFor(() -> text(tab, R.id.acc_balance).equals("Balance: 2.00"));
		tab.findViewById(R.id.setting_promotionplan_layout).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof mainsetting.PinReferrerDialog);
		Dialog pin = ShadowDialog.getLatestDialog();
		((TextView) pin.findViewById(R.id.edittext_entry_countrycode)).setText("852  Hong Kong");
		((TextView) pin.findViewById(R.id.login_enter_pwd)).setText(FRIEND.substring(3));
		pin.findViewById(R.id.login_hihi_send).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginErrorshowDialog);
		assertEquals(app.getString(R.string.REFERRERSUC), text(ShadowDialog.getLatestDialog(), R.id.error_msg_show));
		assertEquals("3.00", ProviderServer.balance(FRIEND));
		assertEquals("3.00", ProviderServer.balance(ME));

		// A second referral is refused at the promotion check (request 81 answers 047).
		Dialog done = ShadowDialog.getLatestDialog();
		tab.findViewById(R.id.setting_promotionplan).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != done);
		assertEquals(app.getString(R.string.REFCHK_REFBEFORE), text(ShadowDialog.getLatestDialog(), R.id.error_msg_show));
	}

	@Test
	public void loginFromTheTabReplacesTheAccountAndItRegisters() throws Exception {
		ServiceController<SipService> sip = Robolectric.buildService(SipService.class).create();
		ISipService binder = ISipService.Stub.asInterface(sip.get().onBind(null));
		DBAdapter db = new DBAdapter(app);
		db.open();
		SipProfile old = new SipProfile();
		old.username = "old";
		old.acc_id = "<sip:old@127.0.0.1:15060>";
		db.insertAccount(old);
		db.close();
		mainsetting tab = Robolectric.buildActivity(mainsetting.class).setup().get();
		tab.findViewById(R.id.register_acc_image).performClick();
		ShadowActivity.IntentForResult login = shadowOf(tab).getNextStartedActivityForResult();
		Intent data = new Intent().putExtra("username", ME).putExtra("password", signUp(ME))
				.putExtra("sipproxyipaddr", app.getString(R.string.sipproxyaddr)).putExtra("PIN", "123456789012")
				.putExtra("countrycode", "852");
		shadowOf(tab).receiveResult(login.intent, 18, data);
		shadowOf(Looper.getMainLooper()).idle();

		db.open();
		List<SipProfile> accounts = db.getListAccounts();
		db.close();
		assertEquals(1, accounts.size());
		SipProfile acc = accounts.get(0);
		assertEquals(ME, acc.username);
		assertTrue(acc.active);
		assertEquals(ME, text(tab, R.id.acc_number));
		assertEquals(ME, prefs().getString("username", null));
		assertEquals("123456789012", prefs().getString("PINnumber", null));
		assertEquals(app.getString(R.string.loginstringsucc) + ME, text(ShadowDialog.getLatestDialog(), R.id.text_login_show));
		// The re-register broadcast reaches SipService, which registers the new account.
		waitFor(() -> binder.getAccountStatusCode(acc.id) == 200);
	}

	// ---- advancesettingui, Codecs ----

	@Test
	public void advancedSettingsShowTheAppAndQuit() throws Exception {
		prefs().edit().putString("username", ME).commit();
		ServiceController<SipService> sip = Robolectric.buildService(SipService.class).create();
		advancesettingui adv = Robolectric.buildActivity(advancesettingui.class).setup().get();
		assertEquals("1.0.50", text(adv, R.id.advancesetting_version_name));
		assertEquals(ME, text(adv, R.id.advancesetting_registernumber));
		assertEquals(void_setting.class.getName(), target(click(adv, R.id.advancesetting_void)));
		assertEquals(logemailui.class.getName(), target(click(adv, R.id.advancesetting_log_email_layout)));
		assertEquals(Codecs.class.getName(), target(click(adv, R.id.advancesetting_in)));

		adv.findViewById(R.id.advancesetting_exit).performClick();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.exit_app_str), text(exit, R.id.error_msg_show));
		exit.findViewById(R.id.login_hihi_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(adv.isFinishing());
		assertEquals(2001, shadowOf(adv).getResultCode());
		assertTrue(shadowOf(sip.get()).isStoppedBySelf());
	}

	@Test
	public void codecPriorityOrdersTheList() throws Exception {
		Codecs codecs = Robolectric.buildActivity(Codecs.class).setup().get();
		ListView list = codecs.getListView();
		assertEquals("PCMU", ((ListPreference) list.getAdapter().getItem(0)).getTitle());
		shadowOf(list).performItemClick(3);
		android.app.AlertDialog choose = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(choose).clickOnItem(7);
		choose.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("7", prefs().getString("codec_G729", null));
		ListPreference first = (ListPreference) list.getAdapter().getItem(0);
		assertEquals("G729", first.getTitle());
		Codecs again = Robolectric.buildActivity(Codecs.class).setup().get();
		assertEquals("G729", ((ListPreference) again.getListView().getAdapter().getItem(0)).getTitle());
	}

	// ---- void_setting ----

	@Test
	public void voiceSwitchesReachRingerAndKeypadAndSurviveTheRingtonePicker() throws Exception {
		ActivityController<void_setting> c = Robolectric.buildActivity(void_setting.class).setup();
		void_setting voice = c.get();
		voice.setting_ringer.performClick();
		voice.setting_keyboard.performClick();
		PreferencesProviderWrapper store = new PreferencesProviderWrapper(app);
		assertEquals("0", store.getPreferenceStringValue("ring", "1"));
		assertFalse(new PreferencesWrapper(app).getDialPressTone());
		assertTrue(new PreferencesWrapper(app).getDialPressVibrate());

		voice.findViewById(R.id.ringtone_button).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(voice).getNextStartedActivityForResult();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
		c.pause();
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		shadowOf(voice).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		c.resume();
		assertEquals(tone, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
		assertFalse(voice.setting_ringer.isChecked());
		assertEquals("0", store.getPreferenceStringValue("ring", "1"));

		((TextView) voice.findViewById(R.id.advancesetting_country_code)).setText(" 852 ");
		c.pause().stop().destroy();
		assertEquals("852", prefs().getString("countrycode", null));
		void_setting back = Robolectric.buildActivity(void_setting.class).setup().get();
		assertFalse(back.setting_ringer.isChecked());
		assertFalse(back.setting_keyboard.isChecked());
		assertEquals("852", text(back, R.id.advancesetting_country_code));
	}

	@Test
	public void callForwardIsShownAndSentBack() throws Exception {
		signIn(ME);
		get("req_type=63&pin=" + ME + "&forwardto=85261234567&onoff=1");
		void_setting voice = Robolectric.buildActivity(void_setting.class).setup().get();
		waitFor(() -> text(voice, R.id.voipsetting_callforwardto).equals("85261234567"));
		assertTrue(voice.voip_landline_only.isChecked());

		voice.voipsetting_callforwardto.setText("85260000000");
		voice.voip_landline_only.performClick();
		waitFor(() -> {
			String now = get("req_type=62&pin=" + ME);
			return "85260000000".equals(tag(now, "GroupPhoneNo")) && "0".equals(tag(now, "NeedDisplayPBX"));
		});
	}

	// ---- news ----

	@Test
	public void bulletinsAreFetchedStoredAndOpenInTheApp() throws Exception {
		signIn(ME);
		ProviderServer.postBulletin("Maintenance", "Calls may drop tonight.", "/service");
		news board = Robolectric.buildActivity(news.class).setup().get();
		waitFor(() -> board.childData.size() == 1 && board.childData.get(0).size() == 3);
		assertEquals(1, board.expandAdapter.getGroupCount());
		assertEquals("DrateRex news", board.expandAdapter.getGroup(0));
		DBAdapter db = new DBAdapter(app);
		db.open();
		assertEquals(3, db.GetBulletineItemDataByChannel("DrateRex news", "news90002").getCount());
		db.close();

		int maintenance = 0;
		while (!board.childData.get(0).get(maintenance).get("itemltitle").equals("Maintenance")) maintenance++;
		board.expandableList.expandGroup(0);
		View child = board.expandAdapter.getChildView(0, maintenance, false, null, board.expandableList);
		child.findViewById(R.id.childlayout).performClick();
		Intent page = shadowOf(board).getNextStartedActivity();
		assertEquals(supprorthttp.class.getName(), target(page));
		assertEquals("Maintenance", page.getStringExtra("title"));
		assertEquals(BASE + "service", page.getStringExtra("url"));
	}

	// ---- MainPrefs ----

	@Test
	public void mainPrefsShowsTheAccountStateAndRestartsTheStackOnLeaving() throws Exception {
		prefs().edit().putString("username", ME).commit();
		DBAdapter db = new DBAdapter(app);
		db.open();
		SipProfile acc = new SipProfile();
		acc.username = ME;
		acc.data = "secret";
		acc.acc_id = "<sip:" + ME + "@127.0.0.1:15060>";
		acc.reg_uri = "sip:127.0.0.1:15060";
		acc.id = (int) db.insertAccount(acc);
		db.close();
		ServiceController<SipService> sip = Robolectric.buildService(SipService.class).create();
		ISipService binder = ISipService.Stub.asInterface(sip.get().onBind(null));
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SipService.class), sip.get().onBind(null));

		ActivityController<MainPrefs> c = Robolectric.buildActivity(MainPrefs.class).setup();
		MainPrefs prefsScreen = c.get();
		ListView list = prefsScreen.m_listview;
		String[] rows = { ME, app.getString(R.string.advancesetting), app.getString(R.string.calllingcard_name),
				app.getString(R.string.purchasecallcredit), app.getString(R.string.register_sip_name) };
		assertEquals(rows.length, list.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		System.out.println("DBG children " + list.getChildCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(ME, ((TextView) row.findViewById(android.R.id.title)).getText().toString());
		assertEquals(app.getString(R.string.acct_unregistered), ((TextView) row.findViewById(android.R.id.summary)).getText().toString());

		db.open();
		db.setAccountActive_no_sip_action(acc.id, true);
		db.close();
		app.sendBroadcast(new Intent("com.DrateRex.service.REGISTRATION_CHANGED").putExtra("acc_id", (long) acc.id));
		shadowOf(Looper.getMainLooper()).idle();
		row = list.getAdapter().getView(0, null, list);
		assertEquals(app.getString(R.string.acct_registered), ((TextView) row.findViewById(android.R.id.summary)).getText().toString());

		shadowOf(list).performItemClick(4);
		ShadowActivity.IntentForResult login = shadowOf(prefsScreen).getNextStartedActivityForResult();
		assertEquals(119, login.requestCode);
		shadowOf(list).performItemClick(1);
		assertEquals(advancesettingui.class.getName(), target(shadowOf(prefsScreen).getNextStartedActivity()));

		assertEquals(0, binder.getAccountStatusCode(acc.id) == 200 ? 1 : 0);
		c.pause().stop().destroy();
		waitFor(() -> binder.getAccountStatusCode(acc.id) == 200);
	}
}
