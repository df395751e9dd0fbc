package com.DrateRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.app.Application;
import android.app.Dialog;
import android.app.IActivityTaskManager;
import android.app.LocalActivityManager;
import android.app.Service;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.DrateRex.Permissions.PermissionsChecker;
import com.DrateRex.api.SipProfile;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.service.RecordPlayerService;
import com.DrateRex.service.SipService;
import com.DrateRex.ui.ContactsActivity;
import com.DrateRex.ui.CountryCode_name;
import com.DrateRex.ui.Dialer;
import com.DrateRex.ui.GetPhoneBook;
import com.DrateRex.ui.SipHome;
import com.DrateRex.ui.call_history_log;
import com.DrateRex.ui.login;
import com.DrateRex.ui.loginreceipt;
import com.DrateRex.ui.mainsetting;
import com.DrateRex.ui.startup;
import com.DrateRex.ui.xmpp_client;
import com.DrateRex.utils.LoginErrorshowDialog;
import com.DrateRex.utils.countrycodedb;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import stubs.ProviderServer;

/**
 * The host's part of Android, and the start's test. The launcher comes from the manifest; the
 * main looper and its clock run; each activity the app starts is built from its intent and put on
 * top, and a finished one gives its result to the one beneath (to the tab that asked, if a tab
 * did); the permission dialog is answered by a user who allows; services are made once, on their
 * first start or bind (binds get the real service); tabs are real; the app's System.exit closes
 * the app, not the tests. Intents for other apps are dropped. It prints the screen shown on top.
 * The shadows below are registered in robolectric.properties.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	static final String PHONE = "61234567", EMAIL = "user@example.com";
	private static final String HOLD = "com.DrateRex.test.HOLD";
	private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private static final List<ShadowActivity.IntentForResult> started = new ArrayList<>();
	private static final List<String> screens = new ArrayList<>();
	/** The tab (resultWho) that asked for each started activity. */
	private static final Map<Intent.FilterComparison, String> askedBy = new HashMap<>();
	private static Thread appThread;

	static class Exit extends SecurityException {
	}

	static {
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				if (Thread.currentThread() == appThread)
					throw new Exit();
			}
		});
	}

	/** The stand-in provider server on port 18080; binds make the app's real services. */
	public static void serversUp() throws IOException {
		System.setProperty("robolectric.bindRealServices", "true");
		ProviderServer.start(18080);
	}

	/** Starts the app as the launcher does, runs it until SipHome shows and returns it; login may be on top. */
	public static SipHome launch() {
		stack.clear();
		started.clear();
		screens.clear();
		askedBy.clear();
		appThread = Thread.currentThread();
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		main.setClassName(app, app.getPackageManager().resolveActivity(main, 0).activityInfo.name);
		app.startActivity(main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		assertTrue(waitFor(() -> home() != null, 20000));
		return home();
	}

	private static SipHome home() {
		for (ActivityController<? extends Activity> c : stack)
			if (c.get() instanceof SipHome)
				return (SipHome) c.get();
		return null;
	}

	/** Runs the host until the condition holds (true) or about ms of real time pass (false). */
	public static boolean waitFor(BooleanSupplier until, long ms) {
		for (long n = ms / 20; n-- > 0; ) {
			step();
			if (until.getAsBoolean())
				return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return false;
	}

	/** The activity on top, or null once the app has closed. */
	public static Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Shows a tab of SipHome ("tabhome" .. "tabhome4") and returns its activity. */
	public static Activity tab(String tag) {
		home().getTabHost().setCurrentTabByTag(tag);
		step();
		return home().getLocalActivityManager().getActivity(tag);
	}

	/** The app's running service of this class, or null. */
	public static <T extends Service> T service(Class<T> cls) {
		Object real = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
		Map<ComponentName, Object> records = ReflectionHelpers.getField(real, "records");
		Object record = records.get(new ComponentName(RuntimeEnvironment.getApplication(), cls));
		return record == null ? null : cls.cast(ReflectionHelpers.getField(record, "service"));
	}

	/**
	 * The user's first login on the login screen on top: country (null keeps the default), phone,
	 * e-mail, the agreement, Send, then the password the stand-in sent. SipHome is on top after.
	 */
	public static void signIn(String country, String phone, String email) {
		login screen = (login) top();
		if (country != null) {
			screen.findViewById(R.id.edittext_entry_countrycode).performClick();
			assertTrue(waitFor(() -> top() instanceof CountryCode_name
					&& ((ListView) top().findViewById(R.id.selectuser_listview)).getCount() > 0, 10000));
			ListView list = top().findViewById(R.id.selectuser_listview);
			for (int i = 0; i < list.getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (country.equals(((TextView) row.findViewById(R.id.number)).getText().toString()))
					list.performItemClick(row, i, i);
			}
			assertTrue(waitFor(() -> top() == screen, 5000));
		}
		screen.edittext_entry_phone.setText(phone);
		screen.edittext_entry_email.setText(email);
		screen.findViewById(R.id.checkbox_Service_agreement).performClick();
		assertTrue(waitFor(() -> top() instanceof loginreceipt, 5000));
		top().findViewById(R.id.loginreceipt_agree).performClick();
		assertTrue(waitFor(() -> top() == screen, 5000));
		screen.findViewById(R.id.Sendtowebsite).performClick();
		String user = screen.str_edt_contrycode + phone;
		assertTrue(waitFor(() -> ProviderServer.sentCode(user) != null && screen.cd_password != null, 10000));
		((EditText) screen.cd_password.findViewById(R.id.edittext_entry_passowrd)).setText(ProviderServer.sentCode(user));
		screen.cd_password.findViewById(R.id.button_enterpassword_Send).performClick();
		assertTrue(waitFor(() -> top() instanceof SipHome, 10000));
	}

	/** One turn of the host; after the app's System.exit none of it runs any more. */
	private static void step() {
		try {
			if (appThread != null)
				turn();
		} catch (RuntimeException e) {
			if (!(e instanceof Exit || e.getCause() instanceof Exit))
				throw e;
			appThread = null;
			stack.clear();
			show();
		}
	}

	private static void turn() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		Application app = RuntimeEnvironment.getApplication();
		for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; )
			startService(app, s);
		for (ShadowActivity.IntentForResult f; (f = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
			shadowOf(app).getNextStartedActivity();
			ResolveInfo ri = app.getPackageManager().resolveActivity(f.intent, 0);
			if (ri == null || !ri.activityInfo.packageName.equals(app.getPackageName()))
				continue;
			if (!stack.isEmpty())
				stack.get(stack.size() - 1).pause().stop();
			stack.add(build(ri.activityInfo.name, f.intent));
			started.add(f);
			stack.get(stack.size() - 1).setup();
			show();
		}
		Activity top = top();
		ShadowActivity.PermissionsRequest asked = top == null ? null : shadowOf(top).getLastRequestedPermission();
		if (asked != null && new PermissionsChecker(top).lacksPermissions(asked.requestedPermissions)) {
			shadowOf(app).grantPermissions(asked.requestedPermissions);
			top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> gone = stack.get(i);
			if (!gone.get().isFinishing())
				continue;
			boolean wasTop = i == stack.size() - 1;
			(wasTop ? gone.pause().stop() : gone).destroy();
			stack.remove(i);
			ShadowActivity.IntentForResult f = started.remove(i);
			if (wasTop && i > 0) {
				ActivityController<? extends Activity> under = stack.get(i - 1).restart();
				if (f.requestCode >= 0)
					shadowOf(under.get()).internalCallDispatchActivityResult(askedBy.remove(new Intent.FilterComparison(f.intent)),
							f.requestCode, shadowOf(gone.get()).getResultCode(), shadowOf(gone.get()).getResultIntent());
				under.resume();
			}
		}
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = top() != null ? top().getComponentName() : new ComponentName("com.android.launcher3", ".Launcher");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
		show();
	}

	private static void show() {
		Activity top = top();
		String screen = top == null ? "(app closed)" : top.getClass().getSimpleName();
		if (top instanceof TabActivity) {
			String tag = ((TabActivity) top).getTabHost().getCurrentTabTag();
			Activity shown = ((TabActivity) top).getLocalActivityManager().getActivity(tag);
			screen += " tab: " + tag + " (" + (shown == null ? "-" : shown.getClass().getSimpleName()) + ")";
		}
		if (screens.isEmpty() || !screens.get(screens.size() - 1).equals(screen)) {
			screens.add(screen);
			System.out.println("screen: " + screen);
		}
	}

	private static ActivityController<? extends Activity> build(String name, Intent intent) {
		try {
			return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** A start makes the service once (the host holds it, as a start does) and gives it the command. */
	private static void startService(Application app, Intent s) {
		ResolveInfo ri = app.getPackageManager().resolveService(s, 0);
		if (s.hasCategory(HOLD) || ri == null)
			return;
		app.bindService(new Intent(s).addCategory(HOLD), new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		shadowOf(Looper.getMainLooper()).idle();
		try {
			service(Class.forName(ri.serviceInfo.name).asSubclass(Service.class)).onStartCommand(s, 0, 1);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The start command: from the launcher to SipHome, and the first login against the stand-in. */
	@Test
	public void start() throws Exception {
		serversUp();
		SipHome home = launch();
		assertTrue(screens.contains("PermissionsActivity"));
		assertFalse(new PermissionsChecker(home).lacksPermissions(startup.PERMISSIONS));
		DBAdapter db = new DBAdapter(home);
		db.open();
		Cursor codes = db.GetCountryCodeodrerby(countrycodedb.pinyindex);
		assertEquals(232, codes.getCount());
		codes.close();
		db.close();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "data/ring/ring.mp3").length() > 0);
		assertEquals(5, home.getTabWidget().getTabCount());
		assertEquals("tabhome1", home.getTabHost().getCurrentTabTag());
		assertTrue(waitFor(() -> service(SipService.class) != null && service(RecordPlayerService.class) != null, 5000));

		assertTrue(waitFor(() -> top() instanceof login, 5000));
		signIn("44", PHONE, EMAIL);
		SharedPreferences prefs = home.getSharedPreferences(home.getString(R.string.pres_share_name), 0);
		assertEquals("44" + PHONE, prefs.getString("username", ""));
		assertEquals("44", prefs.getString("countrycode", ""));
		assertTrue(prefs.getString("PIN", "").matches("44" + PHONE + ":\\d{12}"));
		assertEquals(1, GetPhoneBook.GetAccountNumber());
		SipProfile account = GetPhoneBook.GetAccountAllList().get(0);
		assertEquals("sip:" + home.getString(R.string.sipproxyaddr), account.reg_uri);
		TextView status = tab("tabhome1").findViewById(R.id.acct_status_show);
		assertTrue(waitFor(() -> status.getText().toString().equals(home.getString(R.string.acct_registered)), 5000));
		System.out.println("account: " + account.username + " " + status.getText());
		assertEquals("SipHome tab: tabhome1 (Dialer)", screens.get(screens.size() - 1));
	}

	/** Refused logins: no agreement, no @, no phone, then wrong passwords until result 19 closes the app. */
	@Test
	public void refusedLoginClosesTheApp() throws Exception {
		serversUp();
		SipHome home = launch();
		assertTrue(waitFor(() -> top() instanceof login, 5000));
		login screen = (login) top();
		CheckBox agree = screen.findViewById(R.id.checkbox_Service_agreement);
		screen.edittext_entry_phone.setText(PHONE);
		screen.edittext_entry_email.setText("user.example.com");
		screen.findViewById(R.id.Sendtowebsite).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginErrorshowDialog);
		for (int answer : new int[] { R.id.loginreceipt_disagree, R.id.loginreceipt_agree }) {
			agree.performClick();
			assertTrue(waitFor(() -> top() instanceof loginreceipt, 5000));
			top().findViewById(answer).performClick();
			assertTrue(waitFor(() -> top() == screen, 5000));
			assertEquals(answer == R.id.loginreceipt_agree, agree.isChecked());
		}

		screen.findViewById(R.id.Sendtowebsite).performClick();
		assertEquals("Plesse enter a  correct email Address!", ShadowToast.getTextOfLatestToast());
		screen.edittext_entry_email.setText(EMAIL);
		screen.edittext_entry_phone.setText("");
		waitFor(() -> false, 900);
		screen.findViewById(R.id.Sendtowebsite).performClick();
		waitFor(() -> false, 900);
		assertNull(screen.cd_password);

		screen.edittext_entry_phone.setText(PHONE);
		screen.findViewById(R.id.Sendtowebsite).performClick();
		for (int i = 0; i < 6; i++) {
			assertTrue(waitFor(() -> screen.cd_password != null && screen.cd_password.isShowing(), 10000));
			Dialog password = screen.cd_password;
			((EditText) password.findViewById(R.id.edittext_entry_passowrd)).setText("000000");
			password.findViewById(R.id.button_enterpassword_Send).performClick();
			assertTrue(waitFor(() -> screen.cd_password != password, 10000));
		}
		assertTrue(waitFor(() -> top() == null, 5000));
		assertTrue(home.isDestroyed());
		assertEquals(0, GetPhoneBook.GetAccountNumber());
	}

	/** The bottom bar: each radio button, image button and text shows its tab and lights its icon. */
	@Test
	public void tabBarSwitchesTabsAndIcons() throws Exception {
		serversUp();
		SipHome home = launch();
		signIn(null, PHONE, EMAIL);
		int[][] bar = { { R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button4 },
				{ R.id.img_button0, R.id.img_button1, R.id.img_button2, R.id.img_button3, R.id.img_button4 },
				{ R.id.img_txt0, R.id.img_txt1, R.id.img_txt2, R.id.img_txt3, R.id.img_txt4 } };
		Class<?>[] tabs = { call_history_log.class, Dialer.class, ContactsActivity.class, mainsetting.class, xmpp_client.class };
		int[] lit = { R.drawable.gohome_press, R.drawable.godailer_press, R.drawable.contact_on, R.drawable.setting_on, R.drawable.chat_on };
		int[] off = { R.drawable.gohome, R.drawable.godailer1, R.drawable.contact_off, R.drawable.setting_off, R.drawable.chat_off };
		for (int[] views : bar)
			for (int i : new int[] { 4, 0, 3, 1, 2 }) {
				home.findViewById(views[i]).performClick();
				waitFor(() -> false, 100);
				String tag = i == 0 ? "tabhome" : "tabhome" + i;
				assertEquals(tag, home.getTabHost().getCurrentTabTag());
				assertTrue(tabs[i].isInstance(home.getLocalActivityManager().getActivity(tag)));
				for (int j = 0; j < 5; j++) {
					int icon = j == i ? lit[j] : off[j];
					assertEquals(icon, shadowOf(((RadioButton) home.findViewById(bar[0][j])).getCompoundDrawables()[1]).getCreatedFromResId());
					assertEquals(icon, shadowOf(((ImageButton) home.findViewById(bar[1][j])).getDrawable()).getCreatedFromResId());
				}
			}
	}

	/** ACTION_INIT_DATA reloads the accounts; Back asks before leaving; the close popup ends the app. */
	@Test
	public void initDataBackAndClose() throws Exception {
		serversUp();
		SipHome home = launch();
		signIn(null, PHONE, EMAIL);
		waitFor(() -> false, 1000);
		GetPhoneBook.AccountList.clear();
		home.sendBroadcast(new Intent("com.DrateRex.phone.ACTION_INIT_DATA").putExtra("conf", "1"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, GetPhoneBook.GetAccountNumber());
		home.sendBroadcast(new Intent("com.DrateRex.phone.ACTION_INIT_DATA"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, GetPhoneBook.GetAccountNumber());

		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.exit_string), ((TextView) exit.findViewById(R.id.dialog_message)).getText().toString());
		exit.findViewById(R.id.cancel).performClick();
		assertFalse(exit.isShowing() || home.isFinishing());

		home.closemeun.performClick();
		PopupWindow close = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(close.isShowing());
		close.getContentView().findViewById(R.id.close_app).performClick();
		assertTrue(waitFor(() -> top() == null, 5000));
	}

	/** Android's own TabActivity, ActivityGroup, TabHost and TabSpec: Robolectric's stand-ins launch no tab. */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** A TabActivity's tabs: each tab's activity built as the host builds activities, embedded in it. */
	@Implements(LocalActivityManager.class)
	public static class Tabs {
		@RealObject
		LocalActivityManager self;
		final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<>();
		/** Per tab: 1 stopped, 2 started, 3 resumed. */
		final Map<String, Integer> states = new HashMap<>();
		String current;
		boolean resumed;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			if (current != null && !current.equals(id))
				move(current, 1);
			if (!tabs.containsKey(id)) {
				ActivityController<? extends Activity> tab = build(intent.getComponent().getClassName(), intent);
				ReflectionHelpers.setField(tab.get(), "mParent", ReflectionHelpers.getField(self, "mParent"));
				ReflectionHelpers.setField(tab.get(), "mEmbeddedID", id);
				tabs.put(id, tab.create().start().postCreate(null));
				states.put(id, 2);
			}
			move(current = id, resumed ? 3 : 2);
			return tabs.get(id).get().getWindow();
		}

		void move(String id, int to) {
			ActivityController<? extends Activity> tab = tabs.get(id);
			int from = states.put(id, to);
			if (from == 3 && to < 3)
				tab.pause();
			if (from > 1 && to == 1)
				tab.stop();
			if (from == 1 && to > 1)
				tab.restart();
			if (from < 3 && to == 3)
				tab.resume();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return tabs.containsKey(id) ? tabs.get(id).get() : null;
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return getActivity(current);
		}

		@Implementation
		protected void dispatchResume() {
			resumed = true;
			if (current != null)
				move(current, 3);
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			resumed = false;
			if (current != null)
				move(current, 2);
		}

		@Implementation
		protected void dispatchStop() {
			for (String id : tabs.keySet())
				move(id, 1);
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			dispatchStop();
			for (ActivityController<? extends Activity> tab : tabs.values())
				tab.destroy();
			tabs.clear();
		}
	}

	/** The activity manager's side of a start: it keeps the tab that asked (resultWho). */
	@Implements(value = ActivityTaskManager.class, isInAndroidSdk = false)
	public static class Tasks {
		@Implementation
		protected static IActivityTaskManager getService() {
			Object deep = ReflectionHelpers.createDeepProxy(IActivityTaskManager.class);
			return (IActivityTaskManager) Proxy.newProxyInstance(IActivityTaskManager.class.getClassLoader(),
					new Class<?>[] { IActivityTaskManager.class }, (proxy, method, args) -> {
						if (method.getName().equals("startActivity") && args[6] != null)
							askedBy.put(new Intent.FilterComparison((Intent) args[3]), (String) args[6]);
						return method.invoke(deep, args);
					});
		}
	}
}
