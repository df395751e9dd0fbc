/*
 * Robolectric tests for the chat tab and the screens it opens. Tests that use SipHome launch the
 * app and sign in through signedIn; the others seed data with people() and build one activity
 * directly, passing results between activities by hand with receiveResult. Stored effects are
 * checked with raw counts on the app database through db, and list contents through each adapter.
 * The Pictures provider, registered in setUp, resolves every picked image to one PNG file, and
 * pause waits on the wall clock because the screens time their guards that way.
 */
package com.DrateRex;

import static com.DrateRex.StartTest.tab;
import static com.DrateRex.StartTest.top;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.DrateRex.api.ISipService;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.service.SipService;
import com.DrateRex.ui.*;
import com.DrateRex.utils.DB_DATA_OP;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.net.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Callable;

/** The chat tab (tabhome4) and its screens; EditGroup, transferxmppmsg and chatsetting by intent. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * Falls under the authority registered for Pictures in setUp, so resolving it returns the PNG
	 * path.
	 */
	static final Uri PICTURE = Uri.parse("content://chat13.pictures/1");
	Application app;
	DBAdapter db;
	/**
	 * The signed-in username, the sender that group notices are checked against.
	 */
	String self;

	/** The gallery: every picture Uri is one small PNG file. */
	public static class Pictures extends android.content.ContentProvider {
		/**
		 * Set in setUp before any screen can query the provider.
		 */
		static File file;
		public boolean onCreate() { return true; }
		/**
		 * Ignores every argument and returns one row whose _data column is the PNG path, so a
		 * screen that turns a picked Uri into a file path always gets that file.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "_data" });
			c.addRow(new Object[] { file.getPath() });
			return c;
		}
		public String getType(Uri u) { return "image/png"; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(Pictures.class, "chat13.pictures");
		Pictures.file = new File(app.getCacheDir(), "p.png");
		FileOutputStream out = new FileOutputStream(Pictures.file);
		// A 90 by 120 bitmap written as PNG at quality 100 gives the screens a real image to
		// decode and store.
		Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Ann and Bob: app users (contacts table) in the address book; Zed only in the address book. */
	void people() {
		SharedPreferences p = app.getSharedPreferences(app.getString(R.string.pres_share_name), 0);
		// Keeps the username that a sign-in wrote; otherwise a fixed number is written so self is
		// never null.
		if (!p.contains("username"))
			p.edit().putString("username", "85290000000").commit();
		self = p.getString("username", null);
		db = new DBAdapter(app);
		db.open();
		// The phone book list is static, so it is cleared to keep repeated calls from adding the
		// same people twice.
		GetPhoneBook.listItem.clear();
		HashMap<String, Object> names = new HashMap<String, Object>();
		for (String[] c : new String[][] { { "Ann", "111" }, { "Bob", "222" }, { "Zed", "999" } }) {
			HashMap<String, Object> m = new HashMap<String, Object>();
			m.put("name", c[0]);
			m.put("number", c[1]);
			GetPhoneBook.listItem.add(m);
			names.put(c[1], c[0]);
			contactbody b = new contactbody();
			b.username = c[0];
			b.usernumber = c[1];
			// The third person is left out of the contacts table, so pickers list only the other
			// two.
			if (!c[0].equals("Zed"))
				db.insertContact(b);
		}
		// Gives the phone book a number-to-name map so rows can show names for numbers.
		GetPhoneBook.Resetuserlist(names);
	}

	/** The app from its launcher, signed in against the stand-in, with the people above. */
	void signedIn() throws Exception {
		StartTest.serversUp();
		StartTest.launch();
		waitFor(() -> top() instanceof login);
		// Signs in before people() runs, so self is the username the login stored.
		StartTest.signIn(null, "61234567", "user@example.com");
		people();
	}

	static void waitFor(Callable<Boolean> c) {
		// An exception counts as not yet true; the condition is retried for up to 15 s.
		assertTrue(StartTest.waitFor(() -> {
			try {
				return c.call();
			} catch (Exception e) {
				return false;
			}
		}, 15000));
	}

	/** xmpp_client guards its buttons (800 ms) and Back (2 s) with the wall clock. */
	static void pause(long ms) {
		// The condition never holds, so this simply waits ms milliseconds and its false result is
		// ignored.
		StartTest.waitFor(() -> false, ms);
	}

	/** Rows of a picker list as "name|number", headers as "A|del". */
	static String rows(ListView l) {
		ArrayList<String> r = new ArrayList<String>();
		// Reads the adapter's items rather than laid-out rows, so rows off screen are included.
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			Map<?, ?> m = (Map<?, ?>) l.getAdapter().getItem(i);
			r.add(m.get("name") + "|" + m.get("number"));
		}
		return r.toString();
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	static View at(ListView l, int i, int id) {
		// Builds a fresh row view from the adapter, which works even before the ListView has laid
		// out any children.
		return l.getAdapter().getView(i, null, l).findViewById(id);
	}

	static ArrayList<String> texts(ListView l, int id) {
		ArrayList<String> r = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			r.add(text(at(l, i, id)));
		return r;
	}

	/** Ticks the rows with these names in a picker list. */
	static void tick(ListView l, String... names) {
		// Clicks the checkbox held in the checkbox_cb field of each matching row's view tag; a
		// name that matches several rows ticks each of them.
		for (String n : names)
			for (int i = 0; i < l.getAdapter().getCount(); i++)
				if (n.equals(((Map<?, ?>) l.getAdapter().getItem(i)).get("name")))
					((CheckBox) ReflectionHelpers.getField(l.getAdapter().getView(i, null, l).getTag(), "checkbox_cb")).performClick();
	}

	/** A start for another app (chooser, dialer), taken off the host's queue. */
	Intent outside() {
		// A start for a result is kept both in the for-result queue and in the plain queue; taking
		// it from both keeps later next() calls in step.
		Intent i = shadowOf(app).getNextStartedActivityForResult().intent;
		shadowOf(app).getNextStartedActivity();
		return i;
	}

	static Intent next(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Fails unless the next started activity is the expected class.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	int id(String name) {
		// Looks up view ids by name, so the dialog buttons can be listed as strings.
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		// setup() takes the activity through create, start and resume, so its views are ready when
		// it is returned.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	void chat(String name, String number, String text, String unread, String date) {
		ContentValues v = new ContentValues();
		v.put(chathistory.SENDERNAME, name);
		v.put(chathistory.SENDNUMBER, number);
		v.put(chathistory.MESSAGETEXT, text);
		v.put(chathistory.UNREADMSGACC, unread);
		v.put(chathistory.DATETIME, date);
		// Stored as incoming, with the unread count kept as a string.
		v.put(chathistory.INOUT, "I");
		db.insertchathistory(v);
	}

	int count(String from) {
		// The argument may carry a where clause after the table name.
		return (int) DatabaseUtils.longForQuery(db.db, "select count(*) from " + from, null);
	}

	@Test
	public void conversationListRefreshesOnBroadcastAndResume() throws Exception {
		signedIn();
		chat("Ann", "111", "hello", "2", "2024-03-05 14:25:00");
		// A sender name in SIP form with no matching person lists under its number, 333.
		chat("<sip:333@127.0.0.1>", "333", "hi", "0", "2024-03-04 09:00:00");
		xmpp_client chat = (xmpp_client) tab("tabhome4");
		ListView l = chat.xmpp_client_manager_listview;
		assertEquals("[Ann, 333]", texts(l, R.id.user_chat_user_name).toString());
		assertEquals("[hello, hi]", texts(l, R.id.user_chat_last_message).toString());
		// Dates are shown as day/month/two-digit year with a 12-hour time.
		assertEquals("[05/03/24 02:25 PM, 04/03/24 09:00 AM]", texts(l, R.id.user_chat_message_date).toString());
		// An unread count of "0" shows as empty text and its badge is hidden.
		assertEquals("[2, ]", texts(l, R.id.user_chat_unread_account).toString());
		assertEquals(View.GONE, at(l, 1, R.id.user_chat_unread_account).getVisibility());

		chat("Bob", "222", "news", "1", "2024-03-06 10:00:00");
		// The broadcast alone makes the tab reload, and the newest conversation lists first.
		app.sendBroadcast(new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_C_T_C_MESSAGE"));
		pause(40);
		assertEquals("[Bob, Ann, 333]", texts(l, R.id.user_chat_user_name).toString());
		chat("Zed", "999", "yo", "1", "2024-03-07 10:00:00");
		tab("tabhome1");
		// Leaving the tab and coming back reloads it, which brings in a sender found only in the
		// phone book.
		tab("tabhome4");
		assertEquals("[Zed, Bob, Ann, 333]", texts(l, R.id.user_chat_user_name).toString());
	}

	/** Group button -> groupchat (name, icon, members through the picker) -> result 20 to the tab. */
	xmpp_client newGroup(String name, String... members) {
		xmpp_client chat = (xmpp_client) tab("tabhome4");
		chat.findViewById(R.id.xmpp_chat_group).performClick();
		waitFor(() -> top() instanceof groupchat);
		groupchat gc = (groupchat) top();
		// The icon pick goes out for a result; the test answers it with PICTURE.
		gc.findViewById(R.id.groupchat_icon).performClick();
		shadowOf(gc).receiveResult(outside(), Activity.RESULT_OK, new Intent().setData(PICTURE));
		gc.findViewById(R.id.groupchat_members).performClick();
		waitFor(() -> top() instanceof selcet_group_chat_friends);
		// The picker is the activity on top, and the named rows are ticked there before Done
		// returns to the group screen.
		tick(((selcet_group_chat_friends) top()).groupchat_listview, members);
		top().findViewById(R.id.group_chat_select_done).performClick();
		waitFor(() -> top() == gc);
		((TextView) gc.findViewById(R.id.groupchat_name)).setText(name);
		gc.findViewById(R.id.groupchat_create).performClick();
		// Create sends the screen back to SipHome; the tab's list is then checked by the caller.
		waitFor(() -> top() instanceof SipHome);
		return chat;
	}

	@Test
	public void newGroupIsStoredWithNoticeAndAPickOfNoOneStoresNothing() throws Exception {
		signedIn();
		// A group with no members stores neither group info nor a notice.
		newGroup("Nobody");
		assertEquals(0, count("groupinfo") + count("chathistory"));

		// Waits past the tab's 800 ms button guard so the second group button click is taken.
		pause(850);
		xmpp_client chat = newGroup("Friends", "Ann", "Bob");
		Cursor g = db.GetGroupInfoBygroupname("Friends");
		assertTrue(g.moveToFirst());
		// Member names are joined with ";" and numbers with ",", each with a trailing separator;
		// column 4 holds the icon.
		assertEquals("Ann;Bob;", g.getString(2));
		assertEquals("111,222,", g.getString(3));
		assertNotNull(g.getBlob(4));
		g.close();
		// Creating a group also stores one group notice sent by self.
		assertEquals(1, count("chathistory where isgroup='1' and sendnumber='Friends' and msgfrom='"
				+ self + "' and messagetext='Created the group Friends'"));
		assertEquals("[Friends]", texts(chat.xmpp_client_manager_listview, R.id.user_chat_user_name).toString());
	}

	@Test
	public void longPressDeletesOneAndAllAndBackTwiceCloses() throws Exception {
		signedIn();
		chat("Ann", "111", "hello", "0", "2024-03-05 14:25:00");
		xmpp_client chat = newGroup("Friends", "Ann");
		ListView l = chat.xmpp_client_manager_listview;
		// Pairs of the row to long-press and the dialog button to press: delete the group, cancel
		// on the conversation, then delete all.
		String[] buttons = { "Friends", "callsessiondelone", "Ann", "callsessiondelcancel", "Ann", "callsessiondelall" };
		String[] after = { "[Ann]", "[Ann]", "[]" };
		for (int b = 0; b < buttons.length; b += 2) {
			pause(850);
			int at = texts(l, R.id.user_chat_user_name).indexOf(buttons[b]);
			// Calls the long-click listener directly with a freshly built row, since the rows may
			// not be laid out.
			l.getOnItemLongClickListener().onItemLongClick(l, l.getAdapter().getView(at, null, l), at, at);
			Dialog d = ShadowDialog.getLatestDialog();
			d.findViewById(id(buttons[b + 1])).performClick();
			pause(40);
			assertFalse(d.isShowing());
			assertEquals(after[b / 2], texts(l, R.id.user_chat_user_name).toString());
		}
		// Deleting also removed the group's info row and every chat row.
		assertEquals(0, count("groupinfo") + count("chathistory"));

		// Waits past the 2 s Back window so the next press counts as a first press.
		pause(2050);
		// The first Back only shows a toast and keeps the app open; a second within 2 s closes it.
		chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
		assertEquals(app.getString(R.string.press_back_key), ShadowToast.getTextOfLatestToast());
		pause(100);
		assertNotNull(top());
		chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
		waitFor(() -> top() == null);
	}

	@Test
	public void broadcastStoresOneRowPerRecipientFromEitherSendButton() throws Exception {
		signedIn();
		// The first run sends empty text, which must store nothing; the others use each send
		// button once.
		String[] texts = { "", "party at 8", "Trail closed Sunday" };
		int[] buttons = { R.id.broadcast_send, R.id.broadcast_send, R.id.xmpp_broadcast_send };
		for (int b = 0; b < buttons.length; b++) {
			pause(850);
			tab("tabhome4").findViewById(R.id.xmpp_chat_broadcast).performClick();
			waitFor(() -> top() instanceof xmppBroadcast);
			xmppBroadcast pick = (xmppBroadcast) top();
			tick(pick.broadcast_listview, "Bob", "Ann");
			pick.findViewById(R.id.xmpp_broadcast_send).performClick();
			waitFor(() -> top() instanceof xmpp_send_broadcast);
			xmpp_send_broadcast send = (xmpp_send_broadcast) top();
			// Numbers and names follow the order of ticking, "|" after each number and ";" after
			// each name.
			assertEquals("222|111|", send.usernumber);
			assertEquals("Bob;Ann;", text(send.findViewById(R.id.xmpp_broadcast_username)));
			send.xmpp_broadcast_edittext.setText(texts[b]);
			send.findViewById(buttons[b]).performClick();
			waitFor(() -> top() instanceof SipHome);
			String sent = "chathistory where inout='O' and messagetext='" + texts[b] + "' and ";
			// A non-empty text stores one outgoing row for each recipient.
			assertEquals(b == 0 ? 0 : 2, count(sent + "((sendnumber='222' and sendername='Bob') or (sendnumber='111' and sendername='Ann'))"));
		}
		// Two runs with text and two recipients each give four rows in total.
		assertEquals(4, count("chathistory"));
		ArrayList<String> shown = texts(((xmpp_client) tab("tabhome4")).xmpp_client_manager_listview, R.id.user_chat_user_name);
		// Sorted because only the set of conversations is checked, not their order.
		Collections.sort(shown);
		assertEquals("[Ann, Bob]", shown.toString());
	}

	@Test
	public void chatCallPickerReachesSipServiceAndCallback() throws Exception {
		signedIn();
		// Needed for the mobile call, which starts ACTION_CALL.
		shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
		// Binds SipService directly so the test can read account status and call info.
		ISipService sip = ISipService.Stub.asInterface(StartTest.service(SipService.class).onBind(null));
		int acc = GetPhoneBook.GetAccountAllList().get(0).id;
		// Waits until the account is registered with status 200 before any SIP call is tried.
		waitFor(() -> sip.getAccountStatusCode(acc) == 200);
		tab("tabhome4").findViewById(R.id.xmpp_chat_gotouser).performClick();
		waitFor(() -> top() instanceof select_chat_user);
		select_chat_user pick = (select_chat_user) top();
		ListView l = pick.select_chatuser_listview;
		// Only contacts who are app users appear, each under a letter header whose number is
		// "del".
		assertEquals("[A|del, Ann|111, B|del, Bob|222]", rows(l));
		// Each button with the number it must dial: prefix 0001 for free, 0002 for paid, "+" for
		// mobile, and the number alone for callback.
		String[][] calls = { { "call_process_free_call", "0001111" }, { "call_process_paid_call", "0002111" },
				{ "call_process_mobile_call", "+852111" }, { "call_process_call_back", "111" } };
		for (String[] c : calls) {
			// Row 1 is the first contact, just after its header.
			l.getOnItemClickListener().onItemClick(l, l.getAdapter().getView(1, null, l), 1, 1);
			Dialog d = ShadowDialog.getLatestDialog();
			// The call dialog shows the number with a leading "+".
			assertEquals("+111", text(d.findViewById(R.id.call_process_usernumber)));
			d.findViewById(id(c[0])).performClick();
			// A SIP call reaches the service with the prefixed number; hanging up returns to the
			// picker and clears the call info.
			if (c[1].startsWith("000")) {
				waitFor(() -> sip.getCallInfo() != null);
				assertEquals(c[1], sip.getCallInfo().getString("number"));
				waitFor(() -> top() instanceof InCallActivity2);
				top().findViewById(R.id.incall_hangup).performClick();
				waitFor(() -> top() == pick);
				assertNull(sip.getCallInfo());
			} else if (c[1].startsWith("+")) {
				// Runs the main looper so the queued ACTION_CALL start is made before it is read.
				shadowOf(Looper.getMainLooper()).idle();
				Intent dial = outside();
				assertEquals(Intent.ACTION_CALL, dial.getAction());
				assertEquals(c[1], dial.getData().getSchemeSpecificPart());
			} else {
				// A callback opens the callback screen with the signed-in user as calling and the
				// plain number as called.
				waitFor(() -> top() instanceof callback);
				assertEquals("true", top().getIntent().getStringExtra("callback"));
				assertEquals(self, top().getIntent().getStringExtra("calling"));
				assertEquals(c[1], top().getIntent().getStringExtra("called"));
			}
		}
	}

	Intent editGroup() {
		people();
		db.InsertGroupInfo(DB_DATA_OP.ValuesForGroupInfo("Friends", "Ann;", "111,"));
		// The group is stored with one member, while the number extra also carries self after that
		// member.
		return new Intent(app, EditGroup.class).putExtra("groupname", "Friends").putExtra("SendGroupnumber", "111," + self);
	}

	@Test
	public void editGroupAddsMembersAndUploadsItsIcon() throws Exception {
		Intent i = editGroup();
		// The servers are needed here only for the icon upload.
		StartTest.serversUp();
		EditGroup e = open(EditGroup.class, i);
		ListView l = e.findViewById(R.id.groupmember_listview);
		assertEquals("[Ann|111]", rows(l));
		e.findViewById(R.id.add_friends).performClick();
		Intent req = next(e, selcet_group_chat_friends.class);
		assertEquals("Friends", req.getStringExtra("groupname"));
		selcet_group_chat_friends pick = open(selcet_group_chat_friends.class, req);
		tick(pick.groupchat_listview, "Ann", "Bob");
		pick.findViewById(R.id.group_chat_select_done).performClick();
		// The picker's result is passed back by hand, since built activities are not linked to
		// each other.
		shadowOf(e).receiveResult(req, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertEquals("[Ann|111, Bob|222]", rows(l));
		// The membership is rewritten with both contacts, and one group notice is stored.
		assertEquals(1, count("groupinfo where membername='Ann;Bob;' and memberbumber='111,222,'"));
		assertEquals(1, count("chathistory where sendnumber='Friends' and isgroup='1'"));

		// Creates the external storage directory where the screen writes the photo.
		Environment.getExternalStorageDirectory().mkdirs();
		e.findViewById(R.id.addphto).performClick();
		Intent chooser = shadowOf(e).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser result stores the icon in the group row and starts an upload.
		shadowOf(e).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(PICTURE));
		assertEquals(1, count("groupinfo where usericon is not null"));
		URL url = new URL(app.getString(R.string.file_proxyaddress) + new SimpleDateFormat("/yyyy/MM/").format(new Date()) + e.PhtofileName);
		// Polls the file server for up to 15 s until the uploaded file, filed under the current
		// year and month, answers 200.
		for (long end = System.currentTimeMillis() + 15000; ((HttpURLConnection) url.openConnection()).getResponseCode() != 200; Thread.sleep(50))
			assertTrue(System.currentTimeMillis() < end);
		stubs.ProviderServer.stop();
	}

	@Test
	public void editGroupResendsBacksAndDeletes() {
		Intent i = editGroup();
		EditGroup e = open(EditGroup.class, i);
		e.findViewById(R.id.resend_group_btn).performClick();
		// Resend stores the group notice again.
		assertEquals(1, count("chathistory where sendnumber='Friends' and messagetext='Created the group Friends'"));
		EditGroup back = open(EditGroup.class, i);
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
		// Back on a second instance returns result 40 with the number extra cut down to "111,",
		// without self.
		assertEquals(40, shadowOf(back).getResultCode());
		assertEquals("111,", shadowOf(back).getResultIntent().getStringExtra("number"));
		e.findViewById(R.id.del_group).performClick();
		// Delete returns result 50, finishes the screen and removes the group info and chat rows.
		assertEquals(50, shadowOf(e).getResultCode());
		assertTrue(e.isFinishing());
		assertEquals(0, count("groupinfo") + count("chathistory"));
	}

	@Test
	public void forwardSearchStaysOnShownContactsAndStoresOneRowPerPick() throws Exception {
		people();
		// A forwarded picture: message type "3", a file URL and thumbnail bytes read from the PNG.
		Intent i = new Intent(app, transferxmppmsg.class).putExtra("message_type", "3").putExtra("filetype", "jpg")
				.putExtra("fileurl", "http://127.0.0.1:18080/files/a.jpg").putExtra("message_text", "look").putExtra("thumbjpg", java.nio.file.Files.readAllBytes(Pictures.file.toPath()));
		transferxmppmsg t = open(transferxmppmsg.class, i);
		String all = "[A|del, Ann|111, B|del, Bob|222]";
		assertEquals(all, rows(t.broadcast_listview));
		t.broadcast_contactindex.setText("z");
		// The search matches only the contacts shown, so "z" finds nothing; the other person is
		// not an app user.
		assertEquals("[]", rows(t.broadcast_listview));
		t.broadcast_contactindex.setText("b");
		assertEquals("[B|del, Bob|222]", rows(t.broadcast_listview));
		// Clearing the search brings back the full list.
		t.broadcast_contactindex.setText("");
		assertEquals(all, rows(t.broadcast_listview));
		// Sending with no one ticked closes the screen without storing anything.
		t.findViewById(R.id.xmpp_broadcast_send).performClick();
		assertTrue(t.isFinishing());
		assertEquals(0, count("chathistory"));
		t = open(transferxmppmsg.class, i);
		tick(t.broadcast_listview, "Ann", "Bob");
		t.findViewById(R.id.xmpp_broadcast_send).performClick();
		// Each ticked contact gets one outgoing row carrying the text and the thumbnail.
		assertEquals(2, count("chathistory where inout='O' and messagetext='look' and sendnumber in ('111','222') and thumbnailjpg is not null"));
	}

	@Test
	public void chatSettingsKeepStatusFontSoundBackgroundAndBlacklist() {
		people();
		// The controller is kept so the activity can be taken through its teardown at the end.
		ActivityController<chatsetting> c = Robolectric.buildActivity(chatsetting.class).setup();
		chatsetting cs = c.get();
		TextView status = cs.findViewById(R.id.chatsetting_mymessage_value);
		assertEquals(app.getString(R.string.chatsetting_mymessage_value), status.getText().toString());
		status.setText("Busy");

		cs.findViewById(R.id.chatsetting_font_size_layout).performClick();
		Intent req = next(cs, fontsizesetting.class);
		fontsizesetting f = open(fontsizesetting.class, req);
		// Choosing small shows "Small" and is stored as "2".
		f.findViewById(R.id.fontsizesetting_small_layout).performClick();
		shadowOf(cs).receiveResult(req, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		assertEquals("Small", text(cs.findViewById(R.id.chatsetting_font_size_value)));

		cs.findViewById(R.id.chatsetting_voice_layout).performClick();
		req = shadowOf(cs).getNextStartedActivity();
		assertEquals(android.media.RingtoneManager.ACTION_RINGTONE_PICKER, req.getAction());
		Uri sound = Uri.parse("content://media/internal/audio/media/7");
		shadowOf(cs).receiveResult(req, Activity.RESULT_OK,
				new Intent().putExtra(android.media.RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
		cs.findViewById(R.id.chatsetting_background_layout).performClick();
		// The background pick resolves through the provider to the PNG path, which is what gets
		// stored.
		shadowOf(cs).receiveResult(shadowOf(cs).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(PICTURE));

		cs.findViewById(R.id.chatsetting_blacklist_layout).performClick();
		req = next(cs, blacklist.class);
		blacklist b = open(blacklist.class, req);
		tick(b.groupchat_listview, "Ann");
		b.findViewById(R.id.group_chat_select_done).performClick();
		shadowOf(cs).receiveResult(req, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		// Blacklisting marks the contact's row.
		assertEquals(1, count("contacts where usernumber='111' and isblacklist='1'"));

		// The stored values are checked only after pause, stop and destroy have run.
		c.pause().stop().destroy();
		SharedPreferences p = app.getSharedPreferences(app.getString(R.string.pres_chat_setting), 0);
		String[][] kept = { { "my_message", "Busy" }, { "font_size", "2" }, { "ringtone", sound.toString() },
				{ "background_image", Pictures.file.getPath() }, { "blacklist_account", "1" },
				{ "blacklist_username", "Ann;" }, { "blacklist_usernumber", "111," } };
		for (String[] k : kept)
			assertEquals(k[0], k[1], p.getString(k[0], null));
	}
}
