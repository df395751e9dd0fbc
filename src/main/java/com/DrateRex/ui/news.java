/*
 * Shows news bulletins for one group as an expandable list, with one group row per channel and
 * child rows for that channel's items, all loaded from the local database. onCreate binds to
 * httpgetdataserver. When the connection is up, this activity registers its reply Messenger and
 * sends request 900. A reply to 900 replaces the group's stored bulletins and schedules initData.
 * initData rebuilds Bulletine_group_list and childData, which ExpandableAdapter reads by matching
 * index. onScroll keeps a floating copy of the expanded group's header pinned at the top. finish()
 * returns result 99 with a reload flag when the saved group id differs from the one shown.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DrateRex.R;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.utils.Log;
import com.DrateRex.utils.PreferencesWrapper;
import com.DrateRex.utils.httpgetdataserver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The activity is its own scroll listener so that onScroll can move the floating group header; its
 * OnClickListener side takes no action.
 */
public class news extends Activity implements OnClickListener,
		OnScrollListener {
	private final static String THIS_FILE = "news";

	public ExpandableListView expandableList;
	public ExpandableAdapter expandAdapter;
	/**
	 * Holds one map per distinct channel, with the keys group_text, channeltitle, channeldesc,
	 * haveread and type; initData rebuilds it, and the adapter and onScroll read it.
	 */
	public List<HashMap<String, Object>> Bulletine_group_list = new ArrayList<HashMap<String, Object>>();
	/**
	 * childData.get(i) holds the item maps for the channel at Bulletine_group_list index i;
	 * initData clears and refills both lists together so their positions line up.
	 */
	public List<List<HashMap<String, Object>>> childData = new ArrayList<List<HashMap<String, Object>>>();
	/**
	 * Marks the group the floating header refers to; it stays -1 until a group is expanded, and
	 * onScroll skips header positioning while it is -1.
	 */
	private int the_group_expand_position = -1;
	private int count_expand = 0;
	/**
	 * Used as a set of expanded group positions, with key equal to value; count_expand mirrors its
	 * size so onScroll can tell whether any group is open.
	 */
	private Map<Integer, Integer> ids = new HashMap<Integer, Integer>();
	private LinearLayout view_flotage = null;
	private TextView group_content = null;
	private ImageView tubiao;
	public static final int forbid_value = -500;
	public static final int GET_HTTP_DATA_STATE = 0;

	/**
	 * Message codes shared with httpgetdataserver: register or unregister this client's reply
	 * Messenger, send a request (MSG_SET_INT_VALUE), or receive the service's reply
	 * (MSG_SET_STRING_VALUE).
	 */
	public static final int MSG_REGISTER_CLIENT = 1;
	public static final int MSG_UNREGISTER_CLIENT = 2;
	public static final int MSG_SET_INT_VALUE = 3;
	public static final int MSG_SET_STRING_VALUE = 4;

	public String SHOWLEVEL_STR = "SHOWLEVEL";
	public groupinghandler groupinghandler_process;
	public boolean mhttpgetIsBound = false;
	public final Messenger httpMutliBandMessenger;
	{
		// Built in an instance initializer so that the reply Messenger exists before onCreate
		// binds the service and later passes it as replyTo.
		httpMutliBandMessenger = new Messenger(
				new httpClientHandler_Mutli_Band());
	}
	/**
	 * Non-null only between onServiceConnected and onServiceDisconnected; sendMessageToService
	 * checks it before sending.
	 */
	public Messenger mService_Mutli_band = null;
	public Boolean groupforbid_edit = false;
	private PreferencesWrapper prefsWrapper;

	/**
	 * The group whose bulletins are requested, stored and shown; finish compares it with the
	 * groupid saved in preferences.
	 */
	public String g_GroupId = "news90002";

	/**
	 * Opened lazily by initData and shared with the delayed read-update task; the reply handler
	 * opens its own local DBAdapter instead.
	 */
	public DBAdapter database1 = null;
	public String view_group_filepath = "";
	/**
	 * Height of the group row at the top of the list, measured in onScroll; while it is 0,
	 * onScroll returns before positioning the header.
	 */
	private int indicatorGroupHeight;

	private ServiceConnection mConnection_News_http = new ServiceConnection() {
		// 当该Activity与Service连接成功时回调该方法
		public void onServiceConnected(ComponentName className, IBinder service) {

			Log.d(THIS_FILE, ">>>>>>>>>>>>>>>mConnection_News_http try");
			mService_Mutli_band = new Messenger(service);
			Log.d(THIS_FILE, ">>>>>>>>>>>>>>>onServiceConnected done");
			try {
				// The registration message tags this client with ModuleName news, and the bulletin
				// request goes out in the same step, so it is sent only once the service Messenger
				// exists.
				Message msg = Message.obtain(null, MSG_REGISTER_CLIENT);
				msg.replyTo = httpMutliBandMessenger;
				Bundle data = new Bundle();
				data.putString("ModuleName", "news");
				msg.setData(data);
				mService_Mutli_band.send(msg);
				SendBulletine_req(g_GroupId);

			} catch (RemoteException e) {
				// In this case the service has crashed before we could even do
				// anything with it
			}

		}

		// 当该Activity与Service断开连接时回调该方法
		public void onServiceDisconnected(ComponentName className) {
			// With the Messenger cleared, sendMessageToService does nothing until the service
			// reconnects.
			mService_Mutli_band = null;
		}
	};

	public long frist_press = 0L;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (database1 != null)
		{
			// The isOpen check keeps an already closed adapter from being closed again.
			if(database1.isOpen())
			{
				synchronized (database1)
				{
					database1.close();
				}
			}
		}

		// 取消绑定Service
		try {
			// Any exception from unregistering or unbinding is logged instead of escaping from
			// onDestroy.
			doUnbindhttpgetService();
		} catch (Exception t) {
			Log.e(THIS_FILE, "Not possible to unregister ", t);
		}
	}

	// The result is set before finishing, as the caller receives it when the screen finishes.
	@Override
	public void finish() {
		String reGroupId = "";
		// Uses the same preference file lookup, with its fallback name, as SendBulletine_req and
		// the reply handler.
		String str = this.getResources().getString(R.string.pres_share_name);
		if (str == null) {
			str = "comnet_pres_share";
		}
		SharedPreferences sharedPreferences = this.getSharedPreferences(str,
				MODE_PRIVATE);
		reGroupId = sharedPreferences.getString("groupid", "");
		Log.i(THIS_FILE,"finish reGroupId:" + reGroupId + " g_GroupId:" + g_GroupId);
		// Compared case-insensitively; for example, a saved "" against news90002 sets result 99
		// with reload=1 so the caller reloads.
		if(!reGroupId.equalsIgnoreCase(g_GroupId))
		{
		    setResult(99, getIntent().putExtra("reload", "1"));
		}
		super.finish();
	}

	public void onResume() {
		super.onResume();
	}

	/**
	 * Wires the listeners on views from the news layout; it dereferences expandableList directly,
	 * so onCreate must assign that first.
	 */
	public void initView() {

		Button backbtn = (Button) findViewById(R.id.gohome);
		backbtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				news.this.finish();
			}

		});

		expandableList
				.setOnGroupClickListener(new OnGroupClickListener() {
					public boolean onGroupClick(ExpandableListView parent,
							View v, final int groupPosition, long id) {
						if (groupPosition >= 0
								&& groupPosition < Bulletine_group_list.size()) {
							Log.d(THIS_FILE, " onGroupClick groupPosition*****************************:"
											+ groupPosition);

							// Every path returns false, which lets the list expand or collapse the
							// group by its default handling; read groups (haveread 1) simply
							// return early.
							if (((Integer) Bulletine_group_list
									.get(groupPosition).get("haveread")) == 1)
								return false;
							
							
							final String channeltitle = Bulletine_group_list
									.get(groupPosition).get("channeltitle").toString();
						}
						return false;
					}
				});

		expandableList
				.setOnChildClickListener(new OnChildClickListener() {

					public boolean onChildClick(ExpandableListView parent,
							View v, final int groupPosition,
							final int childPosition, long id) {
						Log.d(THIS_FILE,
								" setOnChildClickListener  -- childPosition*****************************:"
										+ childPosition);
						// These guards mirror the adapter's, so a click that arrives after
						// childData is rebuilt returns false instead of throwing.
						if (groupPosition < 0
								|| groupPosition >= childData.size())
							return false;
						if (childPosition < 0
								|| childPosition >= childData
										.get(groupPosition).size())
							return false;
						Log.d(THIS_FILE,
								" setOnChildClickListener   childPosition*****************************:"
										+ childPosition);
						final String itemltitle = childData.get(groupPosition)
								.get(childPosition).get("itemltitle").toString();

						final String itemlink = childData.get(groupPosition)
								.get(childPosition).get("itemlink").toString();
						Log.d(THIS_FILE, " setOnChildClickListener ---  itemlink" + itemlink);
						Log.d(THIS_FILE, " setOnChildClickListener  -- itemltitle"
										+ itemltitle);
						
						String url = itemlink;

						
						if (url != null && url.indexOf("http") < 0
								&& url.indexOf("http") < 0)
							url = "https://" + url;

						// Opens the in-app supprorthttp screen with the item title and the
						// normalized URL.
						Intent intent = new Intent(news.this,
								supprorthttp.class);
						intent.putExtra("title", itemltitle);
						intent.putExtra("url", url);
						startActivity(intent);
						return false;
					}
				});

		expandableList
				.setOnGroupExpandListener(new OnGroupExpandListener() {

					public void onGroupExpand(int groupPosition) {

						// Re-expanding a position that is already in ids leaves count_expand
						// unchanged, because the map key is simply replaced.
						the_group_expand_position = groupPosition;
						ids.put(groupPosition, groupPosition);
						count_expand = ids.size();

					}
				});
		expandableList
				.setOnGroupCollapseListener(new OnGroupCollapseListener() {

					public void onGroupCollapse(int groupPosition) {

						// ids is keyed by Integer, so this removes the group rather than an index;
						// setSelectedGroup then brings the collapsed group into view.
						ids.remove(groupPosition);
						expandableList.setSelectedGroup(groupPosition);
						
						count_expand = ids.size();
					}
				});

		// view_flotage is the floating header; tapping it hides it, then collapses and reselects
		// the group, which also runs the collapse listener above.
		view_flotage = (LinearLayout) this.findViewById(R.id.topGroup);
		view_flotage
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {

						view_flotage.setVisibility(View.GONE);
						expandableList.collapseGroup(the_group_expand_position);
						expandableList.setSelectedGroup(the_group_expand_position);

					}
				});

		group_content = (TextView) this.findViewById(R.id.content_001);
		tubiao = (ImageView) this.findViewById(R.id.tubiao);
		tubiao.setBackgroundResource(R.drawable.btn_browser2);

		expandableList.setOnScrollListener(this);

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);

		g_GroupId = "news90002";

		Log.d(THIS_FILE, "  g_GroupId*****************************:"
				+ g_GroupId);
		prefsWrapper = new PreferencesWrapper(this);
		groupinghandler_process = new groupinghandler();

		Button backbtn = (Button) findViewById(R.id.gohome);
		backbtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				news.this.finish();
			}

		});

		Bulletine_group_list = new ArrayList<HashMap<String, Object>>();

		// Binding is asynchronous; the server request is sent from onServiceConnected, not here.
		doBindhttpgetService();

		expandAdapter = new ExpandableAdapter(this);

		expandableList = (ExpandableListView) findViewById(R.id.list);
		View view = new View(this);
		// 为expandableListView设置一个没有内容的HeaderView
		expandableList.addHeaderView(view);
		// Because the header view shifts flat list positions by one, onScroll converts them with
		// getExpandableListPosition instead of indexing groups directly.
		expandableList.setAdapter(expandAdapter);
		expandableList.setGroupIndicator(null);
		initView();
		// Shows whatever is already stored after 100 ms, before any server reply; the reply
		// handler schedules another reload later.
		PostGetBulletine_Init_data(100);

	}

	/**
	 * Rebuilds both lists from the database. It first adds one group per distinct channel title in
	 * cursor order, then adds each group's items, skipping items with an empty title, and finally
	 * notifies the adapter.
	 */
	private void initData() {

		// When the list is not visible, it returns before clearing, so the previous data stays in
		// place.
		if (expandableList.getVisibility() != View.VISIBLE)
			return;
		childData.clear();
		Bulletine_group_list.clear();

		view_group_filepath = Environment.getExternalStorageDirectory()
				.toString() + "/DrateRex/";

		try {
			// Reopens the shared adapter if it was never opened, was closed in onDestroy, or was
			// discarded after an SQLException below.
			if (database1 == null || !database1.isOpen()) {
				database1 = new DBAdapter(news.this);
				database1.open();
			}

			Cursor cursor = database1
					.GetBulletineChannelBygroupID(g_GroupId);
			// On a null cursor both lists stay cleared and the adapter is not notified.
			if (cursor == null)
				return;

			Map<String, String> existitle_map = new HashMap<String, String>();
			existitle_map.clear();

			// 使cursor索引移动到一条记录的第一条
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				// Channel columns are read by index: 0 is the title, 1 the description and 2 the
				// read flag.
				String channeltitle = cursor.getString(0);
				String channeldesc = cursor.getString(1);
				if (channeldesc == null)
					channeldesc = "";
				if (channeltitle == null)
					channeltitle = "";

				int haveread = cursor.getInt(2);

				HashMap<String, Object> grouplevel_map = new HashMap<String, Object>();
				grouplevel_map.put("group_text", channeltitle);
				grouplevel_map.put("channeltitle", channeltitle);
				grouplevel_map.put("channeldesc", channeldesc);
				grouplevel_map.put("haveread", haveread);
				grouplevel_map.put("type", "group");

				// Rows with a repeated channel title are dropped and the first row's description
				// and read flag are kept; for example, rows A, B, A give the groups A and B.
				if (existitle_map.get(channeltitle) == null) {
					existitle_map.put(channeltitle, channeltitle);
					Bulletine_group_list.add(grouplevel_map);

				}

				cursor.moveToNext();

			}

			cursor.close();
		} catch (SQLException e) {
			// The reference is dropped on a database error so that the next initData opens a fresh
			// adapter.
			database1 = null;
			return;
		}

		Log.d(THIS_FILE, "  Bulletine_group_list:" + Bulletine_group_list);
		if (Bulletine_group_list.size() == 0)
			return;
		// Adds one child list per group in the same order, so childData index i pairs with group
		// i.
		for (int i = 0; i < Bulletine_group_list.size(); i++) {

			String channetitle = (String) Bulletine_group_list.get(i).get(
					"channeltitle");

			Cursor cursor = database1.GetBulletineItemDataByChannel(
					channetitle, g_GroupId);
			// Returning here ends the loop, leaving later groups without child lists;
			// getChildrenCount and getGroupView guard those indices.
			if (cursor == null)
				return;

			// 使cursor索引移动到一条记录的第一条
			cursor.moveToFirst();

			List<HashMap<String, Object>> ChildList1 = new ArrayList<HashMap<String, Object>>();
			for (int j = 0; j < cursor.getCount(); j++) {
				// Item columns are read by index: 1 title, 2 description, 3 link, 4 publication
				// date, 5 comments, 6 res and 7 read flag; column 0 is not read.
				String itemltitle = cursor.getString(1);
				String itemdesc = cursor.getString(2);
				String itemlink = cursor.getString(3);
				String itempubdate = cursor.getString(4);
				String itemcomments = cursor.getString(5);
				String res = cursor.getString(6);

				int haveread = cursor.getInt(7);

				HashMap<String, Object> ChildMap1 = new HashMap<String, Object>();
				if (itemltitle == null)
					itemltitle = "";
				if (itemdesc == null)
					itemdesc = "";
				if (itemlink == null)
					itemlink = "";
				if (itempubdate == null)
					itempubdate = "";
				if (itemcomments == null)
					itemcomments = "";
				if (res == null)
					res = "";
				ChildMap1.put("child_text1", itemltitle);
				ChildMap1.put("itemltitle", itemltitle);
				ChildMap1.put("itemdesc", itemdesc);
				ChildMap1.put("itemlink", itemlink);
				ChildMap1.put("itempubdate", itempubdate);
				ChildMap1.put("itemcomments", itemcomments);
				ChildMap1.put("res", res);

				ChildMap1.put("haveread", haveread);
				// Items with an empty title are skipped, so child positions count only titled
				// items.
				if (itemltitle.length() == 0) {

					cursor.moveToNext();
					continue;

				}
				ChildList1.add(ChildMap1);
				cursor.moveToNext();
			}

			childData.add(ChildList1);

			cursor.close();
		}

		if (expandAdapter != null)
			expandAdapter.notifyDataSetChanged();
		Log.d(THIS_FILE, "  childData:" + childData);

	}

	public void doBindhttpgetService() {
		// Binds through the application context, which doUnbindhttpgetService also uses; the
		// returned flag records whether the bind request was accepted.
		mhttpgetIsBound = getApplicationContext().bindService(
				new Intent(this, httpgetdataserver.class),
				mConnection_News_http, Context.BIND_AUTO_CREATE);
		Log.d(THIS_FILE, "doBindhttpgetService mhttpgetIsBound="
				+ mhttpgetIsBound);
	}

	public void doUnbindhttpgetService() {

		Log.d(THIS_FILE, "doUnbindhttpgetService httpgetdataserver.class");
		// The flag limits unbinding to once, so a second call, or a call after a refused bind,
		// does nothing.
		if (mhttpgetIsBound) {
			// If we have received the service, and hence registered with
			// it, then now is the time to unregister.
			if (mService_Mutli_band != null) {
				try {
					Message msg = Message
							.obtain(null, MSG_UNREGISTER_CLIENT);
					msg.replyTo = httpMutliBandMessenger;
					mService_Mutli_band.send(msg);
				} catch (RemoteException e) {
					// There is nothing special we need to do if the service
					// has crashed.
				}
			}

			getApplicationContext().unbindService(mConnection_News_http);
			mhttpgetIsBound = false;
		}
	}

	private void sendMessageToService(int requestid, String[] getarr) {

		// Requests are dropped silently when the service is not bound or before onServiceConnected
		// has set the Messenger.
		if (!mhttpgetIsBound || mService_Mutli_band == null)
			return;
		try {
			Log.d(THIS_FILE,
					"sendMessageToService httpgetdataserver.class getarr:"
							+ getarr);
			// The request id travels in arg1 and the string array in obj; replyTo routes the
			// answer to httpMutliBandMessenger.
			Message msg = Message.obtain(null, MSG_SET_INT_VALUE, requestid, 0,
					getarr);
			msg.replyTo = httpMutliBandMessenger;
			mService_Mutli_band.send(msg);
		} catch (RemoteException e) {
			// In this case the service has crashed before we could even do
			// anything with it

		}

	}

	// 函数功能：判断是否为整数

	private boolean isDigit(String strNum) {
		// Matches only strings made entirely of one or more ASCII digits, so "" and "12a" give
		// false and "007" gives true.
		Pattern pattern = Pattern.compile("[0-9]{1,}");
		return pattern.matcher(strNum).matches();
	}

	/**
	 * Deletes the file at the path if it exists; a null path or a missing file is ignored, and the
	 * delete result is not checked.
	 */
	private void deletethumbbitmap(String Filepath) {
		if (Filepath == null)
			return;
		File f = new File(Filepath);

		if (f.exists()) {
			f.delete();
		}

	}

	public void onClick(View v) {
		int tag = v.getId();

	}

	/**
	 * Runs on the looper of the thread that created it (the main thread when built in onCreate).
	 * It executes the delayed tasks posted by the PostGetBulletine methods and handles what-1
	 * messages that carry a group position.
	 */
	public class groupinghandler extends Handler {

		public groupinghandler() {
		}

		public groupinghandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			int state = msg.what;

			Bundle data = msg.getData();
			if (data == null) {
				super.handleMessage(msg);
				return;
			}
			// The key is spelled postion, so senders must use the same spelling or getInt returns
			// 0.
			int position = data.getInt("postion");

			if (state == 1) {

				if (position >= Bulletine_group_list.size() || position < 0) {
					return;

				}

				HashMap<String, Object> grouplevel_map = Bulletine_group_list
						.get(position);
				if (grouplevel_map == null)
					return;

				// Only logs the group's Bulletine_show and GroupID; the list is not changed.
				int Bulletine_show = (Integer) grouplevel_map
						.get("Bulletine_show");
				String groupid = (String) grouplevel_map.get("GroupID");

				Log.d(THIS_FILE, "change  "
						+ grouplevel_map.get("GroupName") + " ->  "
						+ "groupid:" + groupid + " " + "Bulletine_show:"
						+ Bulletine_show);

			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Posts initData to run after delaytime milliseconds on groupinghandler_process, so the
	 * rebuild happens on that handler's thread.
	 */
	public void PostGetBulletine_Init_data(int delaytime) {

		Runnable run_init = new Runnable() {
			public void run() {
				initData();
			}
		};

		groupinghandler_process.postDelayed(run_init, delaytime);
	}

	/**
	 * Marks a channel as read in the database after a delay; a null or empty channel is ignored,
	 * and the task does nothing if database1 is not open when it runs.
	 */
	public void PostGetBulletine_Update_Channel_Read(int delaytime,
			final String channel) {
		if (channel == null || channel.length() == 0)
			return;
		Runnable run_init = new Runnable() {
			public void run() {
				Log.d(THIS_FILE, " PostGetBulletine_Update_Channel_Read"
						+ " channel:" + channel + " g_GroupId:" + g_GroupId);
				if (database1 == null || !database1.isOpen())
					return;

				boolean ret = database1
						.updateBulletine(g_GroupId, channel, 1);

				Log.i(THIS_FILE, "updateBulletine ret:" + ret + " g_GroupId:"
						+ g_GroupId);
			}
		};

		groupinghandler_process.postDelayed(run_init, delaytime);
	}

	/**
	 * Builds request 900 from the HTTP base URL in resources, the saved username, the group id,
	 * the device's ANDROID_ID and a null fifth slot, then hands it to the service.
	 */
	public void SendBulletine_req(String Groupid) {
		String pubdate = "";
		String pubdaterss = "";
		String username = "";

		String str = this.getResources().getString(R.string.pres_share_name);
		if (str == null) {
			str = "comnet_pres_share";
		}

		SharedPreferences sharedPreferences = getSharedPreferences(str,
				MODE_PRIVATE);

		Log.d(THIS_FILE, "SendBulletine_req news username :"
				+ sharedPreferences.getString("username", "none"));

		username = sharedPreferences.getString("username", "");
		pubdaterss = sharedPreferences.getString("pubdaterss", "");
		pubdate = sharedPreferences.getString("pubdate", "");

		if (!(pubdaterss == null || pubdate == null)) {
			if (pubdate.equalsIgnoreCase(pubdaterss)) {
			}
		}

		String sip_domain = this.getResources().getString(R.string.httpurl_str);
		String imei_str = Settings.Secure.getString(this.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String[] getarr0 = { sip_domain, username, Groupid, imei_str, null };
		sendMessageToService(900, getarr0);

	}

	/**
	 * Receives the service's replies on the thread that created the activity. Only
	 * MSG_SET_STRING_VALUE replies whose requestid is 900 are acted on, and they replace the
	 * stored bulletins for g_GroupId.
	 */
	public class httpClientHandler_Mutli_Band extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_SET_STRING_VALUE:
				Log.d(THIS_FILE, "testhttp getresult result    Balance $"
						+ msg.getData().getString("balance") + "  Charge $"
						+ msg.getData().getString("charge") + "  Min.Rate-"
						+ msg.getData().getString("rate") + "  AreaName-"
						+ msg.getData().getString("areacode")
						+ "  MaxTalkTime-" + msg.getData().getString("min")
						+ "  ErrorCode-" + msg.getData().getString("errorcode")
						+ "  NewAccount-"
						+ msg.getData().getString("newAccount")
						+ "  Requested Pin-***");

				String ErrorCode = msg.getData().getString("errorcode");

				String requestid = msg.getData().getString("requestid");

				// The request id comes back as a string in the bundle, so it is compared with
				// "900" rather than with the int sent in arg1.
				if (requestid.equals("900")) {

					Map<String, String> existbulletine = new HashMap<String, String>();
					HashMap<String, Object> readmap = new HashMap<String, Object>();
					// msgbody maps keys to per-bulletin maps; its GroupID entry is removed first
					// so that the loop sees only bulletin entries.
					readmap = (HashMap<String, Object>) msg.getData()
							.getSerializable("msgbody");
					if (readmap == null)
						return;

					// This local adapter shadows the field and is opened and closed within this
					// reply.
					DBAdapter database1 = new DBAdapter(news.this);
					try {
						database1.open();
					} catch (SQLException e) {
						Log.e(THIS_FILE, "database SQLException  ....:"
								+ e.getMessage());
						return;
					}
					existbulletine.clear();

					String groupid = g_GroupId;
					readmap.remove("GroupID");

					Log.d(THIS_FILE, "MSG_GET_RSS_TEXT GroupID :" + groupid
							+ " ErrorCode :" + ErrorCode + " readmap:"
							+ readmap);

					Log.d(THIS_FILE, "MSG_GET_RSS_TEXT GroupID :" + groupid
							+ " existbulletine:" + existbulletine);
					// Deleting the group's rows before inserting leaves exactly this reply's
					// bulletins stored.
					database1.DelBulletineBygroup(groupid);
					Set set = readmap.keySet();
					// All inserts run in one transaction that is marked successful and ended after
					// the loop.
					database1.db.beginTransaction();

					for (Iterator itor = set.iterator(); itor.hasNext();) {
						String key = (String) itor.next();
						Log.d(THIS_FILE, key + "=" + readmap.get(key));
						
						HashMap<String, Object> map = (HashMap<String, Object>) readmap
								.get(key);
						if (map == null)
							continue;

						String title = (String) map.get("title");

						String channeltitle = (String) map.get("channelTITLE");
						int haveread = 0;
						// existbulletine is never filled in this method, so haveread stays 0 and
						// every inserted bulletin is stored as unread.
						String temp = (String) existbulletine.get(channeltitle);
						if (temp != null && temp.equals("1"))
							haveread = 1;

						map.put("GroupID", groupid);
						map.put("read", haveread);
						database1.InsertBulletine(map);

					}

					database1.db.setTransactionSuccessful();
					database1.db.endTransaction();

					database1.close();

					// Reloads the list from the newly written rows 10 ms later.
					PostGetBulletine_Init_data(10);
					String pref_name = getResources().getString(
							R.string.pres_share_name);
					if (pref_name == null) {
						pref_name = "comnet_pres_share";
					}
					// 保存最新的pubdate,供比较是否有新的公告信息
					SharedPreferences sharedPreferences_01 = getSharedPreferences(
							pref_name, 1);
					// Copies pubdate into pubdaterss; SendBulletine_req reads both keys back.
					String pubdate = sharedPreferences_01.getString("pubdate",
							"");
					Editor editor = sharedPreferences_01.edit();
					editor.putString("pubdaterss", pubdate);
					editor.commit();

				}
				
				break;

			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Serves groups from Bulletine_group_list and children from childData; out-of-range positions
	 * give "", 0 or the row view without its data filled in.
	 */
	public class ExpandableAdapter extends BaseExpandableListAdapter {
		public news exlistview;
		private int mHideGroupPos = -1;

		public ExpandableAdapter(news elv) {

			exlistview = elv;

		}

		public Object getChild(int groupPosition, int childPosition) {
			if (groupPosition < 0 || groupPosition >= childData.size())
				return "";
			if (childPosition < 0
					|| childPosition >= childData.get(groupPosition).size())
				return "";
			return childData.get(groupPosition).get(childPosition)
					.get("child_text1").toString();

		}

		/**
		 * Ids are plain positions; together with hasStableIds true, the list treats the same
		 * position as the same item across data changes.
		 */
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {

			if (groupPosition < 0
					|| groupPosition >= childData.size())

			return 0;

			return childData.get(groupPosition).size();

		}

		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {

			// Rows are inflated once and then reused through convertView, so each text, background
			// and listener below is set again on every call.
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.bulletine_showchilditem, null);
				
			}

			if (groupPosition < 0 || groupPosition >= childData.size())
				return convertView;
			if (childPosition < 0
					|| childPosition >= childData.get(groupPosition).size())
				return convertView;
			
			TextView chileView = (TextView) convertView
					.findViewById(R.id.child_text);
			chileView.setText(childData.get(groupPosition).get(childPosition)
					.get("child_text1").toString());
			
			TextView chileView_2 = (TextView) convertView.findViewById(R.id.child_text2);
			chileView_2.setText(childData.get(groupPosition).get(childPosition).get("itemdesc").toString());
			
			TextView chileView_3 = (TextView) convertView.findViewById(R.id.child_date);
			chileView_3.setText(childData.get(groupPosition).get(childPosition).get("itempubdate").toString());
			
			// The background follows itemcomments, not haveread: yellow when it equals "1" and
			// white otherwise.
			String read = (String) childData.get(groupPosition).get(childPosition).get("itemcomments");
			
			LinearLayout layout_0 = (LinearLayout) convertView.findViewById(R.id.childlayout);
			if(read != null && read.equals("1"))
			{
				layout_0.setBackgroundColor(Color.YELLOW);
				
			}
			else
			{
				layout_0.setBackgroundColor(Color.WHITE);
				
			}
			
			// The tag holds the row's own map, so the click listener uses whichever item is bound
			// to the recycled view when it is clicked.
			layout_0.setTag((HashMap<String, Object> )childData.get(groupPosition).get(childPosition));
			layout_0.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					
					HashMap<String, Object> map=(HashMap<String, Object> ) arg0.getTag();
					Log.d(THIS_FILE, " setOnChildClickListener click  map:"+ map);
					if(map == null)
						return;
					
					String itemltitle = map.get("itemltitle").toString();

					String itemlink = map.get("itemlink").toString();
					
					String url = itemlink;
					
					if (url != null && url.indexOf("http") < 0
							&& url.indexOf("https") < 0)
						url = "https://" + url;
					
					Intent intent = new Intent(news.this,
							supprorthttp.class);
					intent.putExtra("title", itemltitle);
					intent.putExtra("url", url);
					
					
					// Opens the URL with ACTION_VIEW, so the system chooses which app handles it.
					Intent intent1 = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent1);
					
					

				}
			});
			return convertView;
		}

		public Object getGroup(int groupPosition) {
			if (groupPosition < 0
					|| groupPosition >= Bulletine_group_list.size())
				return "";

			return (Object) Bulletine_group_list.get(groupPosition)
					.get("group_text").toString();
		}

		public int getGroupCount() {
			return Bulletine_group_list.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.bulletine_showitem,
						null);

			}

			if (groupPosition < 0
					|| groupPosition >= Bulletine_group_list.size())
				return convertView;

			// A group that has no child list in childData is returned without its text being
			// filled in.
			if (groupPosition < 0 || groupPosition >= childData.size())
				return convertView;

			
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.isdisable_group_chk);
			
			TextView groupView = (TextView) convertView
					.findViewById(R.id.content_001);
			groupView.setText(getGroup(groupPosition).toString());
			
			TextView groupView_2 = (TextView) convertView
			.findViewById(R.id.content_002);
			
			groupView_2.setText(Bulletine_group_list.get(groupPosition).get("channeldesc").toString());
			ImageView retView = (ImageView) convertView.findViewById(R.id.tubiao);
			// Channels with no items get their icon hidden; otherwise the icon shows the expanded
			// or collapsed image.
			if(childData.get(groupPosition).size() == 0)
				retView.setVisibility(View.GONE);
			if (isExpanded) {
				retView.setImageResource(R.drawable.btn_browser2);
			} else {
				retView.setImageResource(R.drawable.btn_browser);
			}
			
			return convertView;
		}

		public boolean hasStableIds() {
			return true;
		}

		/**
		 * No child counts as selectable; items are opened through the row click listener set in
		 * getChildView.
		 */
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return false;
		}

		public void hideGroup(int groupPos) {
			mHideGroupPos = groupPos;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls finish, which sets the reload result, and the key event is still passed on to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * If the row found at indicatorGroupHeight belongs to another group, the header height is cut
	 * to that row's top so the next group pushes it up; otherwise the full height is kept.
	 */
	private int getHeight() {
		int showHeight = indicatorGroupHeight;
		int nextPosition = expandableList.pointToPosition(0,
				indicatorGroupHeight);
		if (nextPosition != AdapterView.INVALID_POSITION) {
			long pos = expandableList.getExpandableListPosition(nextPosition);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			if (groupPos != the_group_expand_position) {
				View viewNext = expandableList.getChildAt(nextPosition
						- expandableList.getFirstVisiblePosition());
				showHeight = viewNext.getTop();
			}
		}
		return showHeight;

	}

	/**
	 * Syncs the floating header with the list: it hides the header at the top of the list,
	 * measures the group row height, shows the top group's title while that group is expanded, and
	 * then slides the header up as the next group arrives.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (firstVisibleItem == 0) {

			view_flotage.setVisibility(View.GONE);

		}
		// Takes the flat position of the row at the top-left corner and turns it into group and
		// child indices.
		int pos = view.pointToPosition(0, 0);
		if (pos != AdapterView.INVALID_POSITION) {
			long pKg = expandableList.getExpandableListPosition(pos);
			int childPos = ExpandableListView.getPackedPositionChild(pKg);
			int groupPos = ExpandableListView.getPackedPositionGroup(pKg);

			// Height is measured only when the top row is a group row, since child rows can have a
			// different height.
			if (childPos == AdapterView.INVALID_POSITION) {
				View groupView = expandableList.getChildAt(pos
						- expandableList.getFirstVisiblePosition());

				indicatorGroupHeight = groupView.getHeight();
			}
			if (indicatorGroupHeight == 0) {

				return;
			}
				
			if (count_expand > 0) {
				
				// Because the expanded position is overwritten with the top row's group, the check
				// below reduces to whether that group is expanded.
				the_group_expand_position = groupPos;
				group_content.setText((String) Bulletine_group_list
						.get(groupPos).get("group_text"));
				if (the_group_expand_position == groupPos
						&& expandableList.isGroupExpanded(groupPos)) {

					view_flotage.setVisibility(View.VISIBLE);
				} else {

					view_flotage.setVisibility(View.GONE);
				}

			}
			if (count_expand == 0) {
				view_flotage.setVisibility(View.GONE);
				
			}

		}

		if (the_group_expand_position == -1) {
			return;
		}

		int showHeight = getHeight();

		MarginLayoutParams layoutParams = (MarginLayoutParams) view_flotage
				.getLayoutParams();
		// For example, with a header height of 60 and the next group's top at 45, topMargin
		// becomes -15 and the header slides up 15 px.
		layoutParams.topMargin = -(indicatorGroupHeight - showHeight);
		view_flotage.setLayoutParams(layoutParams);

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

}
