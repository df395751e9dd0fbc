package com.DrateRex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.DrateRex.db.DBAdapter;
import com.DrateRex.ui.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.DrateRex.utils.DB_DATA_OP;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	static final String SELF = "85290000000";
	static final HashMap<String, String> NUM = new HashMap<String, String>();
	static {
		NUM.put("Ann", "111");
		NUM.put("Bob", "222");
		NUM.put("Zed", "999");
	}
	Application app;
	DBAdapter db;

	/** The gallery: every picture Uri is one small PNG file. */
	public static class Pictures extends android.content.ContentProvider {
		static File file;
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "_data" });
			c.addRow(new Object[] { file.getPath() });
			return c;
		}
		public ParcelFileDescriptor openFile(Uri u, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		}
		public String getType(Uri u) { return "image/png"; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
	static final Uri PICTURE = Uri.parse("content://chat13.pictures/1");

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("comnet_pres_share", Context.MODE_PRIVATE).edit().putString("username", SELF).commit();
		db = new DBAdapter(app);
		db.open();
		// The address book (Zed only there) and the app's contacts table (Ann, Bob).
		GetPhoneBook.listItem.clear();
		HashMap<String, Object> names = new HashMap<String, Object>();
		for (String[] c : new String[][] { { "Ann", "111" }, { "Bob", "222" }, { "Zed", "999" } }) { // NUM
			HashMap<String, Object> m = new HashMap<String, Object>();
			m.put("name", c[0]);
			m.put("number", c[1]);
			GetPhoneBook.listItem.add(m);
			names.put(c[1], c[0]);
			if (!c[0].equals("Zed")) {
				contactbody b = new contactbody();
				b.username = c[0];
				b.usernumber = c[1];
				db.insertContact(b);
			}
		}
		GetPhoneBook.Resetuserlist(names);
		GetPhoneBook.sip_connect = true;
		GetPhoneBook.chat_connect = true;
		Robolectric.setupContentProvider(Pictures.class, "chat13.pictures");
		try {
			Pictures.file = new File(app.getCacheDir(), "p.png");
			FileOutputStream out = new FileOutputStream(Pictures.file);
			Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static void waitFor(Callable<Boolean> c) throws Exception {
		long deadline = System.currentTimeMillis() + 15000;
		while (!c.call()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			idle(20);
			Thread.sleep(20);
		}
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Rows of a list as "name|number" (headers as "A|del"). */
	static ArrayList<String> rows(ListView l) {
		ArrayList<String> r = new ArrayList<String>();
		ListAdapter a = l.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			HashMap<?, ?> m = (HashMap<?, ?>) a.getItem(i);
			r.add(m.get("name") + "|" + m.get("number"));
		}
		return r;
	}

	/** xmpp_client guards its buttons and Back with the wall clock. */
	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static <T extends View> T find(View v, Class<T> c) {
		if (c.isInstance(v)) return c.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), c);
				if (t != null) return t;
			}
		return null;
	}

	/** Ticks the rows with these names in a picker list. */
	static void tick(ListView l, String... names) {
		for (String n : names) {
			int i = rows(l).indexOf(n + "|" + NUM.get(n));
			assertTrue(n, i >= 0);
			find(l.getAdapter().getView(i, null, l), CheckBox.class).performClick();
		}
	}

	static Intent next(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(c.getSimpleName(), i);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	void insertChat(String name, String number, String text, String unread, String date, String isgroup) {
		ContentValues v = new ContentValues();
		v.put(chathistory.SENDERNAME, name);
		v.put(chathistory.SENDNUMBER, number);
		v.put(chathistory.MESSAGETEXT, text);
		v.put(chathistory.UNREADMSGACC, unread);
		v.put(chathistory.DATETIME, date);
		v.put(chathistory.ISGROUP, isgroup);
		v.put(chathistory.INOUT, "I");
		db.insertchathistory(v);
	}

	int count(String sql, String... args) {
		Cursor c = db.db.rawQuery(sql, args);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	org.robolectric.android.controller.ActivityController<xmpp_client> chatCtl;

	xmpp_client chatTab() {
		chatCtl = Robolectric.buildActivity(xmpp_client.class).setup();
		return chatCtl.get();
	}

	@Test
	public void conversationListShowsRowsAndRefreshesOnBroadcast() {
		insertChat("Ann", "111", "hello", "2", "2024-03-05 14:25:00", "0");
		insertChat("<sip:333@127.0.0.1>", "333", "hi", "0", "2024-03-04 09:00:00", "0");
		xmpp_client chat = chatTab();
		ListView l = chat.xmpp_client_manager_listview;
		assertEquals(2, l.getAdapter().getCount());
		View ann = l.getAdapter().getView(0, null, l);
		assertEquals("Ann", ((TextView) ann.findViewById(R.id.user_chat_user_name)).getText().toString());
		assertEquals("hello", ((TextView) ann.findViewById(R.id.user_chat_last_message)).getText().toString());
		TextView badge = ann.findViewById(R.id.user_chat_unread_account);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());
		assertEquals("05/03/24 02:25 PM", ((TextView) ann.findViewById(R.id.user_chat_message_date)).getText().toString());
		View sip = l.getAdapter().getView(1, null, l);
		assertEquals("333", ((TextView) sip.findViewById(R.id.user_chat_user_name)).getText().toString());
		assertEquals(View.GONE, sip.findViewById(R.id.user_chat_unread_account).getVisibility());

		insertChat("Bob", "222", "new", "1", "2024-03-06 10:00:00", "0");
		chat.sendBroadcast(new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_C_T_C_MESSAGE"));
		idle(10);
		assertEquals(3, l.getAdapter().getCount());
	}

	/** Group button -> groupchat -> member picker (result 10) -> create (result 20) -> stored. */
	xmpp_client newGroup(String name, String... members) {
		xmpp_client chat = chatTab();
		chat.findViewById(R.id.xmpp_chat_group).performClick();
		Intent req = next(chat, groupchat.class);
		chatCtl.pause();
		groupchat gc = open(groupchat.class, req);
		gc.findViewById(R.id.groupchat_members).performClick();
		Intent pickReq = next(gc, selcet_group_chat_friends.class);
		selcet_group_chat_friends pick = open(selcet_group_chat_friends.class, pickReq);
		tick(pick.groupchat_listview, members);
		pick.findViewById(R.id.group_chat_select_done).performClick();
		assertEquals(10, shadowOf(pick).getResultCode());
		shadowOf(gc).receiveResult(pickReq, 10, shadowOf(pick).getResultIntent());
		if (members.length > 1) {
			gc.findViewById(R.id.groupchat_icon).performClick();
			Intent chooser = shadowOf(gc).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			shadowOf(gc).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(PICTURE));
		}
		((TextView) gc.findViewById(R.id.groupchat_name)).setText(name);
		gc.findViewById(R.id.groupchat_create).performClick();
		assertTrue(gc.isFinishing());
		shadowOf(chat).receiveResult(req, shadowOf(gc).getResultCode(), shadowOf(gc).getResultIntent());
		chatCtl.resume();
		return chat;
	}

	@Test
	public void newGroupStoresGroupAndNoticeAndNoMembersStoresNothing() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		newGroup("Empty");
		assertEquals(0, count("select count(*) from groupinfo"));
		assertEquals(0, count("select count(*) from chathistory"));

		xmpp_client chat = newGroup("Friends", "Ann", "Bob");
		Cursor g = db.GetGroupInfoBygroupname("Friends");
		assertTrue(g.moveToFirst());
		assertEquals("Ann;Bob;", g.getString(2));
		assertEquals("111,222,", g.getString(3));
		assertNotNull(g.getBlob(4));
		g.close();
		assertEquals(1, count("select count(*) from chathistory where isgroup='1' and sendnumber='Friends' and messagetext=?",
				"Created the group Friends"));
		assertEquals(1, chat.xmpp_client_manager_listview.getAdapter().getCount());
	}

	@Test
	public void longPressDeletesOneGroupThenAllAndBackTwiceCloses() {
		insertChat("Ann", "111", "hello", "0", "2024-03-05 14:25:00", "0");
		xmpp_client chat = newGroup("Friends", "Ann");
		ListView l = chat.xmpp_client_manager_listview;
		assertEquals(2, l.getAdapter().getCount());
		int at = rowsOf(l).indexOf("Friends");
		pause(850);
		l.getOnItemLongClickListener().onItemLongClick(l, l.getAdapter().getView(at, null, l), at, at);
		ShadowDialog.getLatestDialog().findViewById(R.id.callsessiondelone).performClick();
		idle(10);
		assertEquals(0, count("select count(*) from groupinfo"));
		assertEquals(1, l.getAdapter().getCount());
		pause(850);
		l.getOnItemLongClickListener().onItemLongClick(l, l.getAdapter().getView(0, null, l), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.callsessiondelcancel).performClick();
		assertEquals(1, count("select count(*) from chathistory"));
		pause(850);
		l.getOnItemLongClickListener().onItemLongClick(l, l.getAdapter().getView(0, null, l), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.callsessiondelall).performClick();
		idle(10);
		assertEquals(0, l.getAdapter().getCount());

		pause(2050);
		int before = shadowOf(app).getBroadcastIntents().size();
		chat.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
		assertEquals(before, shadowOf(app).getBroadcastIntents().size());
		pause(10);
		chat.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		assertEquals("com.DrateRex.phone.ACTION_CLOSE_SIP_STACK", shadowOf(app).getBroadcastIntents().get(before).getAction());
	}

	ArrayList<String> rowsOf(ListView l) {
		ArrayList<String> r = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			r.add(((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.user_chat_user_name)).getText().toString());
		return r;
	}

	@Test
	public void broadcastPicksRecipientsThenSendScreenGetsThem() {
		xmpp_client chat = chatTab();
		chat.findViewById(R.id.xmpp_chat_broadcast).performClick();
		xmppBroadcast pick = open(xmppBroadcast.class, next(chat, xmppBroadcast.class));
		tick(pick.broadcast_listview, "Bob", "Ann");
		pick.findViewById(R.id.xmpp_broadcast_send).performClick();
		Intent send = next(pick, xmpp_send_broadcast.class);
		assertEquals("Bob;Ann;", send.getStringExtra("username"));
		assertEquals("222|111|", send.getStringExtra("usernumber"));
		xmpp_send_broadcast s = open(xmpp_send_broadcast.class, send);
		assertEquals("Bob;Ann;", ((TextView) s.findViewById(R.id.xmpp_broadcast_username)).getText().toString());
		s.xmpp_broadcast_edittext.setText("party at 8");
		s.broadcast_send.performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void chatCallPickerReachesSipServiceAndCallback() {
		Robolectric.buildService(com.DrateRex.service.SipService.class).create();
		shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
		xmpp_client chat = chatTab();
		chat.findViewById(R.id.xmpp_chat_gotouser).performClick();
		select_chat_user pick = open(select_chat_user.class, next(chat, select_chat_user.class));
		ListView l = pick.select_chatuser_listview;
		assertEquals("[A|del, Ann|111, B|del, Bob|222]", rows(l).toString());
		String[] buttons = { "call_process_free_call", "call_process_paid_call", "call_process_mobile_call", "call_process_call_back" };
		for (String b : buttons) {
			l.getOnItemClickListener().onItemClick(l, l.getAdapter().getView(1, null, l), 1, 1);
			android.app.Dialog d = ShadowDialog.getLatestDialog();
			assertEquals("+111", ((TextView) d.findViewById(R.id.call_process_usernumber)).getText().toString());
			d.findViewById(app.getResources().getIdentifier(b, "id", app.getPackageName())).performClick();
			idle(10);
		}
		ArrayList<String> got = new ArrayList<String>();
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (i.getAction().endsWith("MAKE_CALL") || i.getAction().endsWith("DISCONNECT_STATUS"))
				got.add(i.getAction().replaceAll(".*ACTION_", "") + i.getStringExtra("calltype") + i.getStringExtra("calldisconnect"));
		// Free and paid reach SipService, which has no registered account here; mobile goes out by the dialer.
		assertEquals("[HOME_PROCESS_MAKE_CALL1null, SIP_CALL_DISCONNECT_STATUSnull2, HOME_PROCESS_MAKE_CALL2null, "
				+ "SIP_CALL_DISCONNECT_STATUSnull2, HOME_PROCESS_MAKE_CALL3null]", got.toString());
		Intent cb = next(pick, callback.class);
		assertEquals("true", cb.getStringExtra("callback"));
		assertEquals(SELF, cb.getStringExtra("calling"));
		assertEquals("111", cb.getStringExtra("called"));
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("+111", dial.getData().getSchemeSpecificPart());
	}

	Intent editGroup() {
		db.InsertGroupInfo(DB_DATA_OP.ValuesForGroupInfo("Friends", "Ann;", "111,"));
		return new Intent(app, EditGroup.class).putExtra("groupname", "Friends").putExtra("SendGroupnumber", "111," + SELF);
	}

	@Test
	public void editGroupAddsMembersAndUploadsIcon() throws Exception {
		stubs.ProviderServer.start(18080);
		EditGroup e = open(EditGroup.class, editGroup());
		ListView l = e.findViewById(R.id.groupmember_listview);
		assertEquals("[Ann|111]", rows(l).toString());
		e.findViewById(R.id.add_friends).performClick();
		Intent req = next(e, selcet_group_chat_friends.class);
		selcet_group_chat_friends pick = open(selcet_group_chat_friends.class, req);
		tick(pick.groupchat_listview, "Ann", "Bob");
		pick.findViewById(R.id.group_chat_select_done).performClick();
		shadowOf(e).receiveResult(req, 10, shadowOf(pick).getResultIntent());
		assertEquals("[Ann|111, Bob|222]", rows(l).toString());
		assertEquals(1, count("select count(*) from groupinfo where membername='Ann;Bob;' and memberbumber='111,222,'"));
		assertEquals(1, count("select count(*) from chathistory where sendnumber='Friends' and isgroup='1'"));

		Environment.getExternalStorageDirectory().mkdirs();
		e.findViewById(R.id.addphto).performClick();
		Intent chooser = shadowOf(e).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		shadowOf(e).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(PICTURE));
		assertEquals(1, count("select count(*) from groupinfo where usericon is not null"));
		final URL url = new URL(app.getString(R.string.file_proxyaddress) + new SimpleDateFormat("/yyyy/MM/").format(new Date()) + e.PhtofileName);
		waitFor(() -> ((HttpURLConnection) url.openConnection()).getResponseCode() == 200);
		stubs.ProviderServer.stop();
	}

	@Test
	public void editGroupResendBackAndDelete() {
		Intent i = editGroup();
		EditGroup e = open(EditGroup.class, i);
		e.findViewById(R.id.resend_group_btn).performClick();
		assertEquals(1, count("select count(*) from chathistory where sendnumber='Friends' and messagetext='Created the group Friends'"));
		EditGroup back = open(EditGroup.class, i);
		back.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		assertEquals(40, shadowOf(back).getResultCode());
		assertEquals("111,", shadowOf(back).getResultIntent().getStringExtra("number"));
		e.findViewById(R.id.del_group).performClick();
		assertEquals(50, shadowOf(e).getResultCode());
		assertTrue(e.isFinishing());
		assertEquals(0, count("select count(*) from groupinfo"));
		assertEquals(0, count("select count(*) from chathistory"));
	}

	@Test
	public void forwardSearchKeepsToShownContactsAndSendsToNoOne() {
		Intent i = new Intent(app, transferxmppmsg.class).putExtra("message_type", "3").putExtra("filetype", "jpg")
				.putExtra("fileurl", "http://127.0.0.1:18080/files/a.jpg").putExtra("message_text", "look");
		transferxmppmsg t = open(transferxmppmsg.class, i);
		String all = "[A|del, Ann|111, B|del, Bob|222]";
		assertEquals(all, rows(t.broadcast_listview).toString());
		t.broadcast_contactindex.setText("z");
		assertEquals("[]", rows(t.broadcast_listview).toString());
		t.broadcast_contactindex.setText("b");
		assertEquals("[B|del, Bob|222]", rows(t.broadcast_listview).toString());
		t.broadcast_contactindex.setText("");
		assertEquals(all, rows(t.broadcast_listview).toString());
		t.findViewById(R.id.xmpp_broadcast_send).performClick();
		assertTrue(t.isFinishing());
		assertEquals(0, count("select count(*) from chathistory"));
	}

	@Test
	public void chatSettingsStoreStatusFontSoundBackgroundAndBlacklist() {
		org.robolectric.android.controller.ActivityController<chatsetting> c = Robolectric.buildActivity(chatsetting.class).setup();
		chatsetting cs = c.get();
		TextView status = cs.findViewById(R.id.chatsetting_mymessage_value);
		assertEquals("Hi, I am using DrateRex.", status.getText().toString());
		status.setText("Busy");

		cs.findViewById(R.id.chatsetting_font_size_layout).performClick();
		Intent req = next(cs, fontsizesetting.class);
		fontsizesetting f = open(fontsizesetting.class, req);
		f.findViewById(R.id.fontsizesetting_small_layout).performClick();
		shadowOf(cs).receiveResult(req, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		assertEquals("Small", ((TextView) cs.findViewById(R.id.chatsetting_font_size_value)).getText().toString());

		cs.findViewById(R.id.chatsetting_voice_layout).performClick();
		req = shadowOf(cs).getNextStartedActivity();
		assertEquals(android.media.RingtoneManager.ACTION_RINGTONE_PICKER, req.getAction());
		Uri sound = Uri.parse("content://media/internal/audio/media/7");
		shadowOf(cs).receiveResult(req, Activity.RESULT_OK,
				new Intent().putExtra(android.media.RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));

		cs.findViewById(R.id.chatsetting_background_layout).performClick();
		shadowOf(cs).receiveResult(shadowOf(cs).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(PICTURE));

		cs.findViewById(R.id.chatsetting_blacklist_layout).performClick();
		req = next(cs, blacklist.class);
		blacklist b = open(blacklist.class, req);
		tick(b.groupchat_listview, "Ann");
		b.findViewById(R.id.group_chat_select_done).performClick();
		shadowOf(cs).receiveResult(req, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		assertEquals(1, count("select count(*) from contacts where usernumber='111' and isblacklist='1'"));

		c.pause().stop().destroy();
		android.content.SharedPreferences p = app.getSharedPreferences("pres_chat_setting", Context.MODE_PRIVATE);
		assertEquals("Busy", p.getString("my_message", null));
		assertEquals("2", p.getString("font_size", null));
		assertEquals(sound.toString(), p.getString("ringtone", null));
		assertEquals(Pictures.file.getPath(), p.getString("background_image", null));
		assertEquals("1", p.getString("blacklist_account", null));
		assertEquals("Ann;", p.getString("blacklist_username", null));
		assertEquals("111,", p.getString("blacklist_usernumber", null));
	}
}
