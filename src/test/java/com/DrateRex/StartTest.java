/*
 * Drives the app under Robolectric as a small host: a static stack of activity controllers stands
 * for the task, and each step runs the main looper for 20 ms, then starts queued services and
 * activities, answers permission requests, tears down finishing activities and delivers their
 * results to the one below. launch resets all static state and records the calling thread, so a
 * System.exit from that thread becomes an Exit exception that step catches to mark the app closed.
 * Shadows for the tab classes let a TabActivity build real embedded activities through Tabs, while
 * Tasks records which tab asked for each start so its result reaches that tab. The tests combine
 * waitFor, signIn and tab to walk the login and the home screen.
 */
package com.DrateRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.DrateRex.Permissions.PermissionsChecker;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.service.RecordPlayerService;
import com.DrateRex.service.SipService;
import com.DrateRex.ui.*;
import com.DrateRex.utils.LoginErrorshowDialog;

import java.io.*;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import stubs.ProviderServer;

/**
 * Android's part (shadows listed in robolectric.properties) and the start's test: started
 * activities go on top, results go back, the user allows permissions, System.exit closes the app.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * PHONE is put after the country code to form the username, e.g. "44" + "61234567" gives
	 * "4461234567".
	 */
	static final String PHONE = "61234567", EMAIL = "user@example.com";
	/**
	 * The task's activities, bottom first; the last entry is the top, and an empty list means the
	 * app has closed.
	 */
	private static final List<ActivityController<?>> stack = new ArrayList<>();
	/**
	 * Kept parallel to stack: entry i is the start request that made stack entry i, so both are
	 * removed at the same index and the request code is read from here.
	 */
	private static final List<IntentForResult> started = new ArrayList<>();
	/**
	 * Screen labels in the order shown; show appends only when the label differs from the last
	 * one, so repeats in a row are dropped.
	 */
	private static final List<String> screens = new ArrayList<>();
	/** resultWho (the asking tab) and resultTo (its tab host's token) of each started activity. */
	private static final Map<Intent.FilterComparison, Object[]> askedBy = new HashMap<>();
	/**
	 * The thread that ran launch; only exits from it are intercepted, and step sets it to null
	 * once the app has exited so later steps do nothing.
	 */
	private static Thread appThread;

	/**
	 * Thrown in place of ending the JVM; as a SecurityException it leaves System.exit and reaches
	 * the code that called it.
	 */
	static class Exit extends SecurityException {}

	static {
		// checkPermission is empty so no other permission check throws; only exit is intercepted.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {}

			// Exits from any other thread go ahead as usual.
			public void checkExit(int status) {
				if (Thread.currentThread() == appThread)
					throw new Exit();
			}
		});
	}

	/** The stand-in server (port 18080); binds make the app's real services. */
	public static void serversUp() throws IOException {
		// Must be set before the app binds; service() later reads the created services from the
		// instrumentation's realBoundServices.
		System.setProperty("robolectric.bindRealServices", "true");
		ProviderServer.start(18080);
	}

	/** Starts the app from its launcher; returns SipHome once it shows (login may be on top). */
	public static SipHome launch() {
		// The lists are static and outlive a test, so each launch empties them; stack and started
		// must stay the same length.
		stack.clear();
		started.clear();
		screens.clear();
		askedBy.clear();
		appThread = Thread.currentThread();
		Application app = RuntimeEnvironment.getApplication();
		// Resolves the launcher activity within the app's own package by ACTION_MAIN and
		// CATEGORY_LAUNCHER, then pins its class name on the intent.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		main.setClassName(app, app.getPackageManager().resolveActivity(main, 0).activityInfo.name);
		// The start is only queued here; turn builds the activity on the next step.
		app.startActivity(main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		// 20000 ms gives up to 1000 turns; other screens such as PermissionsActivity may show on
		// the way.
		assertTrue(waitFor(() -> home() != null, 20000));
		return home();
	}

	/**
	 * Searches the whole stack rather than only the top, so SipHome is found while login covers
	 * it.
	 */
	private static SipHome home() {
		for (ActivityController<?> c : stack)
			if (c.get() instanceof SipHome)
				return (SipHome) c.get();
		return null;
	}

	/** Runs the host until the condition holds (true) or about ms pass (false). */
	public static boolean waitFor(BooleanSupplier until, long ms) {
		// Runs ms / 20 turns: 5000 ms gives 250, each a step, a check, then a 20 ms real sleep so
		// the app's background threads can progress. Under 20 ms there are no turns and the result
		// is false without a check.
		for (long n = ms / 20; n-- > 0; ) {
			step();
			if (until.getAsBoolean())
				return true;
			LockSupport.parkNanos(20000000);
		}
		return false;
	}

	/** For screens and services opened by intent (no launch): runs the main looper until the condition holds (true) or about ms pass (false). */
	public static boolean settle(BooleanSupplier until, long ms) {
		// Checks before each idle, so a condition already true returns true even for ms under 20.
		// Unlike waitFor it only idles the looper and starts no queued activities or services.
		for (long n = ms / 20; !until.getAsBoolean(); n--) {
			if (n == 0)
				return false;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			LockSupport.parkNanos(20000000);
		}
		return true;
	}

	/** The activity on top, or null once the app closed. */
	public static Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Shows a tab of SipHome ("tabhome" .. "tabhome4") and returns its activity. */
	public static Activity tab(String tag) {
		// The real TabHost calls Tabs.startActivity; step then lets the looper and stack catch up
		// before the tab's activity is read.
		home().getTabHost().setCurrentTabByTag(tag);
		step();
		return home().getLocalActivityManager().getActivity(tag);
	}

	/** The app's running service of this class, or null. */
	public static <T extends Service> T service(Class<T> cls) {
		// Reads Robolectric internals by reflection: records keyed by component, each holding the
		// created service; these exist only after a real bind.
		Map<ComponentName, Object> records = ReflectionHelpers.getField(ReflectionHelpers.getField(
				Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices"), "records");
		Object record = records.get(new ComponentName(RuntimeEnvironment.getApplication(), cls));
		return record == null ? null : cls.cast(ReflectionHelpers.getField(record, "service"));
	}

	/** The user's first login (country null: the default), with the password the stand-in sent. */
	public static void signIn(String country, String phone, String email) {
		// Expects login on top; any other screen there fails with a ClassCastException.
		login screen = (login) top();
		if (country != null) {
			screen.findViewById(R.id.edittext_entry_countrycode).performClick();
			// The picker's rows load after it shows, so the wait also needs a non-empty list.
			assertTrue(waitFor(() -> top() instanceof CountryCode_name
					&& ((ListView) top().findViewById(R.id.selectuser_listview)).getCount() > 0, 10000));
			ListView list = top().findViewById(R.id.selectuser_listview);
			// Builds each row from the adapter and clicks every row whose number text equals
			// country; the picker is then expected to return to login.
			for (int i = 0; i < list.getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (country.equals(((TextView) row.findViewById(R.id.number)).getText().toString()))
					list.performItemClick(row, i, i);
			}
			assertTrue(waitFor(() -> top() == screen, 5000));
		}
		screen.edittext_entry_phone.setText(phone);
		screen.edittext_entry_email.setText(email);
		// Ticking the agreement opens loginreceipt; agreeing returns to login with the box ticked.
		screen.findViewById(R.id.checkbox_Service_agreement).performClick();
		assertTrue(waitFor(() -> top() instanceof loginreceipt, 5000));
		top().findViewById(R.id.loginreceipt_agree).performClick();
		assertTrue(waitFor(() -> top() == screen, 5000));
		screen.findViewById(R.id.Sendtowebsite).performClick();
		// The key the server keeps the code under: the screen's country code plus the phone, e.g.
		// "44" + "61234567".
		String user = screen.str_edt_contrycode + phone;
		// Both must hold: the code sent on the server side and the password dialog open on the app
		// side, in either order.
		assertTrue(waitFor(() -> ProviderServer.sentCode(user) != null && screen.cd_password != null, 10000));
		((EditText) screen.cd_password.findViewById(R.id.edittext_entry_passowrd)).setText(ProviderServer.sentCode(user));
		screen.cd_password.findViewById(R.id.button_enterpassword_Send).performClick();
		// SipHome on top again means login has finished.
		assertTrue(waitFor(() -> top() instanceof SipHome, 10000));
	}

	/** One turn of the host; after the app's System.exit none of it runs. */
	private static void step() {
		try {
			// Null after an exit, so nothing turns until the next launch.
			if (appThread != null)
				turn();
		} catch (RuntimeException e) {
			// Exit may arrive directly or as the cause of a wrapping RuntimeException; any other
			// exception is rethrown and fails the test.
			if (!(e instanceof Exit || e.getCause() instanceof Exit))
				throw e;
			// The whole app ends: the stack is dropped without lifecycle calls and show records
			// "(app closed)".
			appThread = null;
			stack.clear();
			show();
		}
	}

	/**
	 * One turn in fixed order: idle the looper, start services, push started activities, answer
	 * permissions, remove finished activities, then publish the task.
	 */
	private static void turn() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		Application app = RuntimeEnvironment.getApplication();
		// Drains the queue of startService intents into startService below.
		for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; )
			startService(app, s);
		// This queue is read as holding every start, with a negative request code for plain ones;
		// the matching plain-start entry is taken off too so the two queues stay in step.
		for (IntentForResult f; (f = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
			shadowOf(app).getNextStartedActivity();
			ResolveInfo ri = app.getPackageManager().resolveActivity(f.intent, 0);
			// Starts that resolve to nothing or to another package push no screen.
			if (ri == null || !ri.activityInfo.packageName.equals(app.getPackageName()))
				continue;
			// singleTop: a start of the class already on top goes to onNewIntent instead of a
			// second copy, and is not added to started, keeping the lists aligned.
			if (ri.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && top() != null
					&& top().getClass().getName().equals(ri.activityInfo.name)) {
				stack.get(stack.size() - 1).newIntent(f.intent);
				continue;
			}
			// The old top is paused and stopped before the new one is set up through create, start
			// and resume.
			if (!stack.isEmpty())
				stack.get(stack.size() - 1).pause().stop();
			stack.add(build(ri.activityInfo.name, f.intent));
			started.add(f);
			stack.get(stack.size() - 1).setup();
			show();
		}
		Activity top = top();
		ShadowActivity.PermissionsRequest asked = top == null ? null : shadowOf(top).getLastRequestedPermission();
		// Only the top's last request is answered, and only while PermissionsChecker still reports
		// one missing, so an answered request is not answered again.
		if (asked != null && new PermissionsChecker(top).lacksPermissions(asked.requestedPermissions)) {
			shadowOf(app).grantPermissions(asked.requestedPermissions);
			// The grant array is all zeros; zero is PERMISSION_GRANTED, so every permission reads
			// as granted.
			top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
		}
		// Walks from the top down so removing index i leaves the indexes still to visit unchanged.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<?> gone = stack.get(i);
			if (!gone.get().isFinishing())
				continue;
			// Only the top is still resumed and needs pause and stop; lower entries were stopped
			// when covered and are only destroyed.
			boolean wasTop = i == stack.size() - 1;
			(wasTop ? gone.pause().stop() : gone).destroy();
			stack.remove(i);
			IntentForResult f = started.remove(i);
			// The one below restarts, gets the result, and only then resumes, as Android calls
			// onActivityResult before onResume.
			if (wasTop && i > 0) {
				ActivityController<?> under = stack.get(i - 1).restart();
				Object[] tabAsked = askedBy.remove(new Intent.FilterComparison(f.intent));
				// If the start came from a tab whose host token matches the activity now below,
				// the result goes to that tab's embedded activity by its resultWho tag; otherwise
				// to the activity below.
				Activity to = tabAsked == null || tabAsked[1] != ReflectionHelpers.getField(under.get(), "mToken") ? under.get()
						: ((ActivityGroup) under.get()).getLocalActivityManager().getActivity((String) tabAsked[0]);
				// A negative request code was a plain start and gets no result.
				if (f.requestCode >= 0)
					shadowOf(to).callOnActivityResult(f.requestCode, shadowOf(gone.get()).getResultCode(), shadowOf(gone.get()).getResultIntent());
				under.resume();
			}
		}
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// Publishes the top, or a launcher component once the app closed, as the single running
		// task for the app's task queries.
		task.topActivity = top() != null ? top().getComponentName() : new ComponentName("android", "Launcher");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
		show();
	}

	private static void show() {
		Activity top = top();
		// Labels read like "SipHome tab: tabhome1 (Dialer)": the top's class, plus for a
		// TabActivity the current tag and its activity's class.
		String screen = top == null ? "(app closed)" : top.getClass().getSimpleName();
		if (top instanceof TabActivity) {
			String tag = ((TabActivity) top).getTabHost().getCurrentTabTag();
			screen += " tab: " + tag + " (" + ((TabActivity) top).getLocalActivityManager().getActivity(tag).getClass().getSimpleName() + ")";
		}
		if (screens.isEmpty() || !screens.get(screens.size() - 1).equals(screen)) {
			screens.add(screen);
			System.out.println("screen: " + screen);
		}
	}

	private static ActivityController<?> build(String name, Intent intent) {
		// Builds only; callers run the lifecycle themselves, setup for the stack and create,
		// start, postCreate for tabs.
		return Robolectric.buildActivity(type(name).asSubclass(Activity.class), intent);
	}

	private static Class<?> type(String name) {
		return ReflectionHelpers.loadClass(StartTest.class.getClassLoader(), name);
	}

	/** A start makes the service once (held by the host) and gives it the command. */
	private static void startService(Application app, Intent s) {
		// Intents tagged HOLD and services that do not resolve are skipped.
		ResolveInfo ri = app.getPackageManager().resolveService(s, 0);
		if (s.hasCategory("HOLD") || ri == null)
			return;
		// An empty connection with BIND_AUTO_CREATE creates the service and, as nothing unbinds,
		// keeps it for the test.
		app.bindService(new Intent(s).addCategory("HOLD"), new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {}

			public void onServiceDisconnected(ComponentName name) {}
		}, Context.BIND_AUTO_CREATE);
		// Idling carries out the bind so service() finds it; onStartCommand is then called
		// directly with flags 0 and start id 1.
		shadowOf(Looper.getMainLooper()).idle();
		service(type(ri.serviceInfo.name).asSubclass(Service.class)).onStartCommand(s, 0, 1);
	}

	/** The start command: launcher to SipHome, then the first login against the stand-in. */
	@Test
	public void start() throws Exception {
		serversUp();
		SipHome home = launch();
		// The logging thread must have been started by launch.
		assertTrue(SipHome.loghandle.getState() != Thread.State.NEW);
		assertTrue(screens.contains("PermissionsActivity") && screens.contains("SipHome tab: tabhome1 (Dialer)"));
		DBAdapter db = new DBAdapter(home);
		db.open();
		// The country table must be filled on first run with the expected row count.
		assertEquals(232, DatabaseUtils.queryNumEntries(db.db, "countrycode"));
		db.close();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "data/ring/ring.mp3").length() > 0);
		// Both services must be created through startService and the bind.
		assertTrue(waitFor(() -> service(SipService.class) != null && service(RecordPlayerService.class) != null, 5000));

		assertTrue(waitFor(() -> top() instanceof login, 5000));
		signIn("44", PHONE, EMAIL);
		assertEquals("SipHome tab: tabhome1 (Dialer)", screens.get(screens.size() - 1));
		SharedPreferences prefs = home.getSharedPreferences(home.getString(R.string.pres_share_name), 0);
		assertEquals("44" + PHONE, prefs.getString("username", ""));
		assertEquals("44", prefs.getString("countrycode", ""));
		// The PIN must be the username, a colon and twelve digits.
		assertTrue(prefs.getString("PIN", "").matches("44" + PHONE + ":\\d{12}"));
		assertEquals(1, GetPhoneBook.GetAccountNumber());
		TextView status = home.getLocalActivityManager().getActivity("tabhome1").findViewById(R.id.acct_status_show);
		assertTrue(waitFor(() -> status.getText().toString().equals(home.getString(R.string.acct_registered)), 5000));
		System.out.println("account: " + prefs.getString("username", "") + " " + status.getText());
	}

	/** Japanese name; refused: no agreement, no @, no phone, wrong passwords till result 19. */
	@Test
	@Config(qualifiers = "ja")
	public void refusedLoginClosesTheApp() throws Exception {
		serversUp();
		launch();
		assertTrue(waitFor(() -> top() instanceof login, 5000));
		login screen = (login) top();
		// The default country name shown under the ja qualifier.
		assertEquals("\u9999\u6e2f", ((TextView) screen.findViewById(R.id.conutrycode_name)).getText().toString());
		CheckBox agree = screen.findViewById(R.id.checkbox_Service_agreement);
		screen.edittext_entry_phone.setText(PHONE);
		screen.edittext_entry_email.setText("user.example.com");
		// Sending with the agreement unticked and an email without @ must show
		// LoginErrorshowDialog.
		screen.findViewById(R.id.Sendtowebsite).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginErrorshowDialog);
		// Each tick opens loginreceipt again; disagreeing leaves the box unticked, agreeing ticks
		// it.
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
		// With no phone, sending must open no password dialog; a false condition just runs the
		// host about 900 ms.
		waitFor(() -> false, 900);
		screen.findViewById(R.id.Sendtowebsite).performClick();
		waitFor(() -> false, 900);
		assertNull(screen.cd_password);

		screen.edittext_entry_phone.setText(PHONE);
		screen.findViewById(R.id.Sendtowebsite).performClick();
		// Each wrong code must replace cd_password; after the sixth the app is expected to exit,
		// which empties the stack.
		for (int i = 0; i < 6; i++) {
			assertTrue(waitFor(() -> screen.cd_password != null && screen.cd_password.isShowing(), 10000));
			Dialog password = screen.cd_password;
			((EditText) password.findViewById(R.id.edittext_entry_passowrd)).setText("000000");
			password.findViewById(R.id.button_enterpassword_Send).performClick();
			assertTrue(waitFor(() -> screen.cd_password != password, 10000));
		}
		assertTrue(waitFor(() -> top() == null, 5000));
	}

	/** The bottom bar: each radio button, image button and text shows its tab and icon. */
	@Test
	public void tabBarSwitchesTabsAndIcons() throws Exception {
		serversUp();
		SipHome home = launch();
		signIn(null, PHONE, EMAIL);
		// Index i of tabs, lit and off belongs to button i; button 0 maps to "tabhome", others to
		// "tabhome" + i. Starting on tabhome1, the order 4, 0, 3, 1, 2 makes every click change
		// the tab.
		Class<?>[] tabs = { call_history_log.class, Dialer.class, ContactsActivity.class, mainsetting.class, xmpp_client.class };
		String[] lit = { "gohome_press", "godailer_press", "contact_on", "setting_on", "chat_on" };
		String[] off = { "gohome", "godailer1", "contact_off", "setting_off", "chat_off" };
		for (String bar : new String[] { "radio_button", "img_button", "img_txt" })
			for (int i : new int[] { 4, 0, 3, 1, 2 }) {
				home.findViewById(id(bar + i, "id")).performClick();
				step();
				String tag = i == 0 ? "tabhome" : "tabhome" + i;
				assertEquals(tag, home.getTabHost().getCurrentTabTag());
				assertTrue(tabs[i].isInstance(home.getLocalActivityManager().getActivity(tag)));
				for (int j = 0; j < 5; j++) {
					int icon = id(j == i ? lit[j] : off[j], "drawable");
					// Index 1 of the compound drawables is the top one; it and the image button
					// must use the lit icon for the clicked button and the off icon for the rest.
					assertEquals(icon, shadowOf(((RadioButton) home.findViewById(id("radio_button" + j, "id"))).getCompoundDrawables()[1]).getCreatedFromResId());
					assertEquals(icon, shadowOf(((ImageButton) home.findViewById(id("img_button" + j, "id"))).getDrawable()).getCreatedFromResId());
				}
			}
	}

	private static int id(String name, String type) {
		// Resolves a resource by name in the app package; a missing name gives 0 and fails the
		// checks.
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, type, "com.DrateRex");
	}

	/** ACTION_INIT_DATA reloads the accounts; Back asks first; the close popup ends the app. */
	@Test
	public void initDataBackAndClose() throws Exception {
		serversUp();
		SipHome home = launch();
		signIn(null, PHONE, EMAIL);
		waitFor(() -> false, 1000);
		GetPhoneBook.AccountList.clear();
		// With AccountList emptied, conf "1" must leave it empty while the broadcast without it
		// reloads the one account; idle delivers each broadcast.
		home.sendBroadcast(new Intent("com.DrateRex.phone.ACTION_INIT_DATA").putExtra("conf", "1"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, GetPhoneBook.GetAccountNumber());
		home.sendBroadcast(new Intent("com.DrateRex.phone.ACTION_INIT_DATA"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, GetPhoneBook.GetAccountNumber());

		KeyEvent.DispatcherState keys = new KeyEvent.DispatcherState();
		// A down and up pair through one DispatcherState makes a full Back press.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP })
			new KeyEvent(action, KeyEvent.KEYCODE_BACK).dispatch(home, keys, home);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.exit_string), ((TextView) exit.findViewById(R.id.dialog_message)).getText().toString());
		// Cancel must close the dialog and keep the app running.
		exit.findViewById(R.id.cancel).performClick();
		assertFalse(exit.isShowing() || home.isFinishing());

		home.closemeun.performClick();
		PopupWindow close = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(close.isShowing());
		close.getContentView().findViewById(R.id.close_app).performClick();
		assertTrue(waitFor(() -> top() == null, 5000));
	}

	/** Android's own tab classes: Robolectric's stand-ins for them launch no tab. */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {}

	/**
	 * Extends ShadowViewGroup so the view behaviour of its shadow is kept.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {}

	/** A TabActivity's tabs: activities built by the host, embedded in it. */
	@Implements(LocalActivityManager.class)
	public static class Tabs {
		/**
		 * The manager this shadow belongs to; its mParent is the hosting activity.
		 */
		@RealObject
		LocalActivityManager self;
		/**
		 * Tab activities by tag, built on first visit and kept until the host is destroyed.
		 */
		final Map<String, ActivityController<?>> tabs = new HashMap<>();
		/** 1 stopped, 2 started, 3 resumed */
		final Map<String, Integer> states = new HashMap<>();
		/**
		 * Tag of the tab shown; resumed tells whether the host is resumed.
		 */
		String current;
		boolean resumed;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			// Switching sends the old tab to stopped; a first visit builds the activity and runs
			// create, start and postCreate.
			if (current != null && !current.equals(id))
				move(current, 1);
			if (!tabs.containsKey(id)) {
				ActivityController<?> tab = build(intent.getComponent().getClassName(), intent);
				Activity parent = ReflectionHelpers.getField(self, "mParent");
				// The parent fields let the embedded activity use its host; the tab tag as
				// mEmbeddedID makes its starts carry it as resultWho.
				ReflectionHelpers.setField(tab.get(), "mParent", parent);
				shadowOf(tab.get()).setParent(parent);
				ReflectionHelpers.setField(tab.get(), "mEmbeddedID", id);
				tabs.put(id, tab.create().start().postCreate(null));
				states.put(id, 2);
			}
			// The shown tab resumes only while the host is resumed, otherwise it stays started.
			move(current = id, resumed ? 3 : 2);
			return tabs.get(id).get().getWindow();
		}

		/**
		 * Steps a tab with the calls needed: 3 to 1 pauses then stops, 1 to 3 restarts then
		 * resumes, the same state does nothing.
		 */
		void move(String id, int to) {
			ActivityController<?> tab = tabs.get(id);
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
			// Null for a tab not yet visited.
			return tabs.containsKey(id) ? tabs.get(id).get() : null;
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
			// Stops every tab, the current one too.
			for (String id : tabs.keySet())
				move(id, 1);
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			// Destroys after stopping, then forgets all tabs.
			dispatchStop();
			for (ActivityController<?> tab : tabs.values())
				tab.destroy();
			tabs.clear();
		}
	}

	/** The activity manager's side of a start: it keeps the tab that asked (resultWho). */
	@Implements(value = ActivityTaskManager.class, isInAndroidSdk = false)
	public static class Tasks {
		@Implementation
		protected static IActivityTaskManager getService() {
			// A deep proxy answers any call with default values; this wrapper only records.
			Object deep = ReflectionHelpers.createDeepProxy(IActivityTaskManager.class);
			return (IActivityTaskManager) Proxy.newProxyInstance(IActivityTaskManager.class.getClassLoader(),
					new Class<?>[] { IActivityTaskManager.class }, (proxy, method, args) -> {
						// args[3] is taken as the intent, args[6] as resultWho and args[5] as
						// resultTo. The key's filter comparison ignores extras, so two such starts
						// share one entry.
						if (method.getName().equals("startActivity") && args[6] != null)
							askedBy.put(new Intent.FilterComparison((Intent) args[3]), new Object[] { args[6], args[5] });
						// Recorded calls are still forwarded for their return value.
						return method.invoke(deep, args);
					});
		}
	}
}
