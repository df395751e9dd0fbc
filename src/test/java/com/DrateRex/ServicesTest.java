/*
 * Exercises the app's background parts under Robolectric: RecordPlayerService driven by command
 * broadcasts, the incoming-call notification and proximity wake lock, the shutdown and boot
 * broadcasts, the process foreground flag, the push callbacks and the support pages. Before each
 * test, setUp brings the servers up through StartTest, clears the static
 * AppLifecycleObserver.is_Foreground and registers a receiver that appends each player STATUS
 * broadcast to this instance's status list; tearDown stops ProviderServer. Player tests send a
 * command with command(), then poll with awaitStatus until a STATUS broadcast carrying the wanted
 * cmd arrives. chatFile writes each file into the DrateRex folder of external storage before the
 * service reads or uploads it.
 */
package com.DrateRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleDispatcher;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.DrateRex.service.AppLifecycleObserver;
import com.DrateRex.service.ForegroundService;
import com.DrateRex.service.RecordPlayerService;
import com.DrateRex.service.SensorService;
import com.DrateRex.service.SipService;
import com.DrateRex.ui.GetPhoneBook;
import com.DrateRex.ui.InCallActivity2;
import com.DrateRex.ui.SipHome;
import com.DrateRex.ui.briefint;
import com.DrateRex.ui.startup;
import com.DrateRex.ui.support;
import com.DrateRex.ui.support_context;
import com.DrateRex.ui.supprorthttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.ProviderServer;
import stubs.sip.SipEngine;

/** The services, receivers, push callbacks and support pages. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	private Application app;
	/** The STATUS broadcasts of RecordPlayerService, in order. */
	private final List<Intent> status = new ArrayList<Intent>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		StartTest.serversUp();
		// Reset because the flag is static and would otherwise carry over from an earlier test in
		// the same JVM; foregroundFlagFollowsTheApp relies on it starting false.
		AppLifecycleObserver.is_Foreground = false;
		// Registered before any service starts, so no STATUS broadcast sent during the test is
		// missed; JUnit makes a new instance per test, so status starts empty each time.
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				status.add(intent);
			}
		}, new IntentFilter("com.DrateRex.phone.ACTION_XMPP_CHAT_RECORD_PLAYER_STATUS"));
	}

	@After
	public void tearDown() {
		ProviderServer.stop();
	}

	/**
	 * Creates RecordPlayerService and delivers one start command (flags 0, startId 1), so the
	 * service exists before command() broadcasts anything.
	 */
	private void startRecordPlayer() {
		Robolectric.buildService(RecordPlayerService.class).create().startCommand(0, 1);
	}

	/**
	 * cmd goes in as an int extra; the other arguments are read as name/value pairs, so command(5,
	 * "Filename", "a.mp3") adds Filename=a.mp3. An odd count makes the last name's value index run
	 * past the array and throw.
	 */
	private void command(int cmd, String... extras) {
		Intent intent = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_RECORD_PLAYER");
		intent.putExtra("cmd", cmd);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		app.sendBroadcast(intent);
	}

	/** The STATUS broadcasts with this cmd, once present. */
	private List<Intent> statusOf(String cmd) {
		List<Intent> found = new ArrayList<Intent>();
		// Scans a copy, so a broadcast appended to status during the scan cannot break the
		// iteration.
		for (Intent intent : new ArrayList<Intent>(status)) {
			// STATUS carries cmd as a String extra, unlike the int cmd that command() sends, so
			// statusOf("6") pairs with command(5) and the like.
			if (cmd.equals(intent.getStringExtra("cmd"))) {
				found.add(intent);
			}
		}
		return found;
	}

	private Intent awaitStatus(String cmd) {
		// Polls for up to 10000 ms and fails naming the cmd; it then returns the earliest match,
		// so waiting twice for the same cmd returns the old broadcast unless status is cleared in
		// between, as the later tests do.
		assertTrue("no status " + cmd, StartTest.settle(() -> !statusOf(cmd).isEmpty(), 10000));
		return statusOf(cmd).get(0);
	}

	/**
	 * Writes text as UTF-8 to DrateRex/name under external storage, creating the folder if needed
	 * and replacing any file of that name.
	 */
	private static File chatFile(String name, String text) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DrateRex");
		dir.mkdirs();
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	/** The app's RecordPlayerService plays briefint's recording and stops it when briefint closes. */
	@Test
	public void briefintPlaysTheRecording() throws Exception {
		// Launching the app is expected to start RecordPlayerService, which the wait confirms
		// before the screen plays anything.
		StartTest.launch();
		assertTrue(StartTest.waitFor(() -> StartTest.service(RecordPlayerService.class) != null, 5000));
		File rec = chatFile("rec1.mp3", "voice");
		// Registers the file's path with ShadowMediaPlayer as 65000 ms long with no preparation
		// delay, so the seek bar maximum and the reported duration can both be checked against
		// 65000.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(rec.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
		Intent open = new Intent(app, briefint.class).putExtra("Outcallnum", "85291234567").putExtra("record_path", rec.getPath());
		ActivityController<briefint> screen = Robolectric.buildActivity(briefint.class, open).setup();
		screen.get().findViewById(R.id.play_record_btn).performClick();
		ProgressBar seek = screen.get().findViewById(R.id.xmpp_chat_seek);
		assertTrue(StartTest.waitFor(() -> seek.getProgress() > 0, 5000));
		assertEquals(65000, seek.getMax());
		// The label counts the remaining time down in whole seconds: with progress 5000, left =
		// (65000 - 5000) / 1000 = 60, shown as 01:00.
		int left = (65000 - seek.getProgress()) / 1000;
		assertEquals(String.format("%02d:%02d", left / 60, left % 60), ((TextView) screen.get().findViewById(R.id.record_time)).getText().toString());
		// Closing the screen must make the service send STATUS 2, which carries the 65000 ms
		// duration.
		screen.pause().stop().destroy();
		assertEquals(65000, awaitStatus("2").getIntExtra("Duration", 0));
	}

	/** A chat file goes up to the file server and comes back down by its fileurl. */
	@Test
	public void uploadThenDownload() throws Exception {
		startRecordPlayer();
		File f = chatFile("note.mp3", "hello file");
		// The folder is passed with a trailing slash because it and Filename travel as separate
		// extras.
		command(5, "fileaddr", f.getParent() + "/", "Filename", "note.mp3", "SendMsg", "m1", "subject", "1");
		Intent done = awaitStatus("6");
		assertEquals("true", done.getStringExtra("uploadresult"));
		String fileurl = done.getStringExtra("fileurl");
		// The returned fileurl must lie under the file_proxyaddress resource; the assertion
		// message shows the url when it does not.
		assertTrue(fileurl, fileurl.startsWith(app.getString(R.string.file_proxyaddress) + "/"));
		// Exactly one STATUS 5 must have come for this single upload.
		assertEquals(1, statusOf("5").size());

		// Command 7 downloads by fileurl; STATUS 8 echoes msgid and gives the folder and name the
		// file was saved under, read back to compare its content.
		command(7, "fileurl", fileurl, "msgid", "42", "filetype", "mp3", "Sendernumber", "8529");
		Intent got = awaitStatus("8");
		assertEquals("42", got.getStringExtra("msgid"));
		File back = new File(got.getStringExtra("filepath"), got.getStringExtra("Filename"));
		assertEquals("hello file", new String(Files.readAllBytes(back.toPath()), "UTF-8"));
	}

	/** A photo goes up with its thumbnail, a location with its map thumbnail. */
	@Test
	public void photoAndLocationUpload() throws Exception {
		startRecordPlayer();
		File pic = chatFile("pic.jpg", "picture");
		chatFile("pic_s.jpg", "thumb");
		String dir = pic.getParent() + "/";
		// Command 11 uploads a photo and the thumbnail named by Thnumbname; both returned urls are
		// fetched to check each body.
		command(11, "fileaddr", dir, "Filename", "pic.jpg", "Thnumbname", "pic_s.jpg", "SendMsg", "m2", "subject", "3", "filetype", "jpg");
		Intent done = awaitStatus("6");
		assertEquals("true", done.getStringExtra("uploadresult"));
		assertEquals("thumb", fetch(done.getStringExtra("thumbnailurl")));
		assertEquals("picture", fetch(done.getStringExtra("fileurl")));

		// Cleared so that the next awaitStatus("6") finds the location upload's result and not the
		// photo's.
		status.clear();
		chatFile("map_s.jpg", "map");
		// Command 13 sends only the thumbnail plus a geolocation, which STATUS 6 must echo
		// unchanged.
		command(13, "fileaddr", dir, "Thnumbname", "map_s.jpg", "SendMsg", "m3", "subject", "4", "geolocation", "22.28,114.15");
		done = awaitStatus("6");
		assertEquals("true", done.getStringExtra("uploadresult"));
		assertEquals("22.28,114.15", done.getStringExtra("geolocation"));
		assertEquals("map", fetch(done.getStringExtra("thumbnailurl")));
	}

	/** Push-to-talk: recording reports its seconds; its stop with "PTT" uploads the voice file. */
	@Test
	public void recordPushToTalk() throws Exception {
		startRecordPlayer();
		String dir = new File(Environment.getExternalStorageDirectory(), "DrateRex").getPath() + "/";
		// Command 3 starts recording into ptt1.amr in the given folder; STATUS 10 must report
		// recordfilesize 1.
		command(3, "filepath", dir, "Filename", "ptt1.amr");
		assertEquals(1, awaitStatus("10").getIntExtra("recordfilesize", 0));
		chatFile("ptt1.amr", "speech"); // what the microphone wrote
		// Command 4 stops recording; with SendMsg PTT it also uploads the file, and STATUS 6 must
		// name the filetype acc, not the amr extension.
		command(4, "SendMsg", "PTT", "subject", "2");
		Intent done = awaitStatus("6");
		assertEquals("true", done.getStringExtra("uploadresult"));
		assertEquals("acc", done.getStringExtra("filetype"));
		assertEquals("speech", fetch(done.getStringExtra("fileurl")));
	}

	/** A missing file downloads as "8" without a name; failed uploads finish with "false". */
	@Test
	public void failuresAreReported() throws Exception {
		startRecordPlayer();
		// A url under the file server with no file behind it: STATUS 8 still arrives, but without
		// Filename.
		command(7, "fileurl", app.getString(R.string.file_proxyaddress) + "/2000/01/none.mp3", "msgid", "7", "filetype", "mp3");
		assertNull(awaitStatus("8").getStringExtra("Filename"));

		File pic = chatFile("lone.jpg", "picture");
		// The thumbnail gone_s.jpg is never written, so this photo upload must end with
		// uploadresult false.
		command(11, "fileaddr", pic.getParent() + "/", "Filename", "lone.jpg", "Thnumbname", "gone_s.jpg", "SendMsg", "m4", "subject", "3");
		assertEquals("false", awaitStatus("6").getStringExtra("uploadresult"));

		// Cleared, then the provider server stopped, so this STATUS 6 false comes from the
		// unreachable server and not from the earlier failure.
		status.clear();
		ProviderServer.stop();
		command(5, "fileaddr", pic.getParent() + "/", "Filename", "lone.jpg", "SendMsg", "m5", "subject", "1");
		assertEquals("false", awaitStatus("6").getStringExtra("uploadresult"));
	}

	/** An incoming call: its notification answers into InCallActivity2; the proximity sensor blanks the screen. */
	@Test
	public void incomingCallNotificationAndProximity() throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The proximity sensor is added before launch so it is there when SensorService looks for
		// one.
		Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		shadowOf(sensors).addSensor(proximity);
		StartTest.launch();
		StartTest.signIn(null, StartTest.PHONE, StartTest.EMAIL);
		// Id of the first stored account; receiveCall on the SIP engine is retried until it
		// returns a positive value.
		int acc = GetPhoneBook.GetAccountAllList().get(0).id;
		assertTrue(StartTest.waitFor(() -> SipEngine.running.receiveCall(acc, "sip:85290001111@127.0.0.1") > 0, 5000));
		assertTrue(StartTest.waitFor(() -> StartTest.service(ForegroundService.class) != null, 5000));
		// The foreground notification must show the incoming title and the caller's number, with
		// reject as the first action and answer as the second.
		Notification n = shadowOf(StartTest.service(ForegroundService.class)).getLastForegroundNotification();
		assertEquals(app.getString(R.string.calltype_incoming), n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("85290001111", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(app.getString(R.string.reject_call), n.actions[0].title);
		// The reject action's saved intent opens InCallActivity2 with rejectcall set to "2"; the
		// full-screen intent also opens InCallActivity2.
		Intent decline = shadowOf(n.actions[0].actionIntent).getSavedIntent();
		assertEquals(InCallActivity2.class.getName(), decline.getComponent().getClassName());
		assertEquals("2", decline.getStringExtra("rejectcall"));
		assertEquals(InCallActivity2.class.getName(), shadowOf(n.fullScreenIntent).getSavedIntent().getComponent().getClassName());

		assertEquals(app.getString(R.string.receive_call), n.actions[1].title);
		// Firing the answer PendingIntent must bring InCallActivity2 to the top and start
		// SensorService, after which the call state reads connected.
		n.actions[1].actionIntent.send();
		assertTrue(StartTest.waitFor(() -> StartTest.top() instanceof InCallActivity2 && StartTest.service(SensorService.class) != null, 5000));
		assertTrue(StartTest.waitFor(() -> ((TextView) StartTest.top().findViewById(R.id.incall_state)).getText().toString()
				.equals(app.getString(R.string.incall_connected)), 5000));

		// A reading of 0 must leave the latest wake lock held and a reading of 5 must release it.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { 0f }).setTimestamp(1).build());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { 5f }).setTimestamp(2).build());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	/** Shutdown stops SipHome's SipService and closes the SIP stack, which closes the app. */
	@Test
	public void shutdownClosesTheApp() throws Exception {
		closesTheApp("android.intent.action.ACTION_SHUTDOWN");
	}

	/** Boot does the same as shutdown. */
	@Test
	public void bootClosesTheApp() throws Exception {
		closesTheApp(Intent.ACTION_BOOT_COMPLETED);
	}

	/**
	 * Shared by the shutdown and boot tests: it keeps SipHome.serviceIntent, sends the action,
	 * then expects no activity on top and serviceIntent cleared.
	 */
	private void closesTheApp(String action) {
		StartTest.launch();
		assertTrue(StartTest.waitFor(() -> StartTest.service(SipService.class) != null, 5000));
		Intent sip = SipHome.serviceIntent;
		assertNotNull(sip);
		app.sendBroadcast(new Intent(action));
		assertTrue(StartTest.waitFor(() -> StartTest.top() == null, 5000));
		assertNull(SipHome.serviceIntent);
		Intent stopped;
		// Drains the shadow's stopped-service queue until it reaches the saved intent or runs out;
		// != compares identity, so the very Intent SipHome held must have gone to stopService, and
		// null fails the assertion below.
		while ((stopped = shadowOf(app).getNextStoppedService()) != null && stopped != sip)
			;
		assertEquals(sip, stopped);
	}

	/** The process lifecycle: the flag is up while a screen of the app is started, down after it stops. */
	@Test
	public void foregroundFlagFollowsTheApp() throws Exception {
		// What the manifest's androidx.startup provider does at process start (ProcessLifecycleInitializer);
		// the host does not run it, and AppInitializer would need androidx.tracing, which the build lacks.
		LifecycleDispatcher.init(app);
		// init$lifecycle_process_release is the name under which Java code reaches
		// ProcessLifecycleOwner's Kotlin internal init.
		ProcessLifecycleOwner.init$lifecycle_process_release(app);
		// support_context serves as any screen of the app; its url points at the local server.
		ActivityController<support_context> screen = Robolectric.buildActivity(support_context.class,
				new Intent(app, support_context.class).putExtra("url_addr", "http://127.0.0.1:18080/faq")).setup();
		assertTrue(AppLifecycleObserver.is_Foreground);
		screen.pause().stop();
		// ProcessLifecycleOwner reports the stop only after a delay once the last activity stops,
		// so the looper is advanced a second before the flag is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(AppLifecycleObserver.is_Foreground);
	}

	/** Push callbacks, called as the push service would: the token goes to the provider; a message is posted. */
	@Test
	public void pushCallbacks() throws Exception {
		StartTest.launch();
		StartTest.signIn(null, StartTest.PHONE, StartTest.EMAIL);
		// pres_share_name names the preferences file in which sign-in stored username.
		SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.pres_share_name), 0);
		String user = prefs.getString("username", "");
		// onRegistered must store the token as registrationId and pass it to the provider, polled
		// until ProviderServer.token(user) returns it.
		new GCMIntentService().onRegistered(app, "token-1");
		assertEquals("token-1", prefs.getString("registrationId", ""));
		assertTrue(StartTest.waitFor(() -> "token-1".equals(ProviderServer.token(user)), 5000));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// onMessage must post notification id 0 with the vscmessage text as ticker and content
		// text, the app name as title, and a content intent opening startup.
		new GCMIntentService().onMessage(app, new Intent().putExtra("vscmessage", "Your balance is low"));
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("Your balance is low", n.tickerText);
		assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your balance is low", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(startup.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/** support's five buttons open their pages in supprorthttp, the sixth the support e-mail; support_context loads url_addr. */
	@Test
	public void supportPages() throws Exception {
		// Stored first so the support e-mail can include UserID:85261234567.
		app.getSharedPreferences(app.getString(R.string.pres_share_name), 0).edit().putString("username", "85261234567").commit();
		support screen = Robolectric.buildActivity(support.class, new Intent(app, support.class)).setup().get();
		// buttons[i] pairs with pages[i]: each click must start supprorthttp with the button's
		// text as title and a url starting with that page, and the opened page must load exactly
		// that url.
		int[] buttons = { R.id.advancesetting_void1, R.id.advancesetting_void2, R.id.advancesetting_void3, R.id.advancesetting_void4, R.id.advancesetting_void5 };
		String[] pages = { app.getString(R.string.onlineaccount), "https://play.google.com/store/apps/details?id=com.DrateRex",
				app.getString(R.string.severvicement), app.getString(R.string.Privacyitem), app.getString(R.string.faqitem) };
		for (int i = 0; i < buttons.length; i++) {
			Button b = screen.findViewById(buttons[i]);
			b.performClick();
			Intent page = shadowOf(screen).getNextStartedActivity();
			assertEquals(supprorthttp.class.getName(), page.getComponent().getClassName());
			assertEquals(b.getText().toString(), page.getStringExtra("title"));
			assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith(pages[i]));
			supprorthttp shown = Robolectric.buildActivity(supprorthttp.class, page).setup().get();
			assertEquals(page.getStringExtra("url"), shadowOf(shown.webview).getLastLoadedUrl());
		}

		// The sixth button sends ACTION_SEND with the email_title subject and a body holding the
		// UserID line.
		screen.findViewById(R.id.advancesetting_void6).performClick();
		Intent mail = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(app.getString(R.string.email_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("UserID:85261234567\n"));

		String url = app.getString(R.string.Privacyitem);
		support_context page = Robolectric.buildActivity(support_context.class, new Intent(app, support_context.class).putExtra("url_addr", url)).setup().get();
		assertEquals(url, shadowOf(page.webview).getLastLoadedUrl());
		// support_done must finish the page.
		page.findViewById(R.id.support_done).performClick();
		assertTrue(page.isFinishing());
	}

	/**
	 * Reads the whole body at url as UTF-8, so uploaded content can be compared with what the
	 * server returns.
	 */
	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
