/*
 * Lets the user pick a country dialing code from a searchable list read from a local database, and
 * returns the chosen code and name to the launching screen. onCreate posts a delayed setup
 * runnable that wires the buttons, the list and the search box and then loads rows.
 * get_vsc_phone_book_for_chat reads the device locale to choose the name column to filter on and
 * sort by, turns each cursor row into a map, and hands the list to ListAdapter. The adapter groups
 * rows by the first letter, or the first listed katakana, of each "pinyindex" value to draw
 * section headers and serve fast scroll, and it requests one image per row through
 * SyncImageLoader; the scroll listener locks that loader while scrolling and unlocks it for the
 * visible range when scrolling stops. system_use_lan is set while loading and read while
 * rendering, so a load must run before the adapter draws.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.DrateRex.R;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.utils.Log;
import com.DrateRex.utils.SyncImageLoader;
import com.DrateRex.utils.countrycodedb;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Holds one DBAdapter for its whole life, opened on first load and closed in onDestroy.
 */
public class CountryCode_name extends Activity {
	private static final String THIS_FILE = "CountryCode_name";
	public ListView select_chatuser_listview = null;
	public EditText selectuser_contactindex = null;
	private Button selectuser_chatwatch = null;

	/**
	 * Opened lazily by get_vsc_phone_book_for_chat, set back to null when opening fails, and
	 * closed in onDestroy if still open.
	 */
	public DBAdapter databaseONE = null;

	/**
	 * One of "ENG", "MAN", "CAN", "JAP", "VIE" or "IND". It is only overwritten when a locale test
	 * matches, so a locale such as French keeps the starting "ENG".
	 */
	public String system_use_lan = "ENG";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.countrycode_name);
		// 100 serves as both the message code and the delay in milliseconds; the empty search text
		// loads the full list.
		PostHandler_GetCountryCode(100, "");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (databaseONE != null && databaseONE.isOpen()) {
			databaseONE.close();
		}

		this.finish();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Always returns 0; the rows reach the screen through setAdapter1, and nothing on screen
	 * changes if the database cannot be opened or the cursor is null.
	 */
	public int get_vsc_phone_book_for_chat(String matchcountryCode) {

		ArrayList<HashMap<String, Object>> listItem_all_contact = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> listMap_all_contact = new HashMap<String, Object>();

		String cur_lan = Locale.getDefault().getCountry();
		String cur_language = Locale.getDefault().getLanguage();
		// countryname holds the column used by the LIKE filter: the English column by default,
		// countrynamezhs for zh-HK and zh-TW, countrynamezh for zh-CN and countrynamejp for ja. A
		// zh locale from any other region keeps the English column.
		String countryname = countrycodedb.countryname;

		if (cur_language != null && cur_language.equalsIgnoreCase("zh")) {
			if (cur_lan != null && cur_lan.equalsIgnoreCase("HK")) {
				countryname = countrycodedb.countrynamezhs;
				system_use_lan = "CAN";
			}
			if (cur_lan != null && cur_lan.equalsIgnoreCase("TW")) {
				countryname = countrycodedb.countrynamezhs;
				system_use_lan = "CAN";
			}
			if (cur_lan != null && cur_lan.equalsIgnoreCase("CN")) {
				countryname = countrycodedb.countrynamezh;
				system_use_lan = "MAN";
			}

		}
		if (cur_language != null && cur_language.equalsIgnoreCase("en")) {
			system_use_lan = "ENG";
		}
		if (cur_language != null && cur_language.equalsIgnoreCase("ja")) {
			countryname = countrycodedb.countrynamejp;
			system_use_lan = "JAP";
		}
		// Vietnamese and Indonesian only change the mode label and keep filtering on the English
		// column.
		if (cur_language != null && cur_language.equalsIgnoreCase("vi")) {
			system_use_lan = "VIE";
		}
		if (cur_language != null && cur_language.equalsIgnoreCase("id")) {
			system_use_lan = "IND";
		}
		// Opens on the first call or after a close. If opening fails, the method returns before
		// touching the adapter, so any list already shown stays as it was.
		if (databaseONE == null || databaseONE.isOpen() == false) {
			databaseONE = new DBAdapter(this);
			try {
				databaseONE.open();
			} catch (SQLException e) {
				Log.d(THIS_FILE,
						"get_vsc_phone_book_for_chat faile  databaseONE ");
				databaseONE = null;

				return 0;
			}
		}

		// Sorts on pinyindex for MAN, CAN, VIE and IND, on the English name for ENG, and on the
		// Japanese name for JAP. JAP also turns fast scroll off.
		String orderby = countrycodedb.pinyindex;
		if (system_use_lan != null && system_use_lan.equalsIgnoreCase("ENG")) {
			orderby = countrycodedb.countryname;
		} else if (system_use_lan != null
				&& system_use_lan.equalsIgnoreCase("JAP")) {
			this.select_chatuser_listview.setFastScrollEnabled(false);
			orderby = countrycodedb.countrynamejp;
		}

		// 转义单引号，避免输入内容破坏SQL语句
		String escapedMatch = matchcountryCode == null ? null
				: matchcountryCode.replace("'", "''");
		// Example: typing ki in English mode gives the English name column followed by like
		// '%ki%'. The clause is passed on only when the search text is non-empty.
		String where = countryname + " like " + "'%" + escapedMatch + "%'";
		Cursor cu_all_drateRex = null;

		if (matchcountryCode != null && matchcountryCode.length() > 0) {
			cu_all_drateRex = databaseONE.GetCountryCodeodrerby(orderby,
					matchcountryCode, where);
		} else {
			cu_all_drateRex = databaseONE.GetCountryCodeodrerby(orderby);
		}
		if (cu_all_drateRex != null) {
			int row = 0;
			// An empty cursor yields an empty list, and the adapter is still replaced, so the
			// screen shows no rows.
			cu_all_drateRex.moveToFirst();
			listItem_all_contact.clear();
			listMap_all_contact.clear();
			for (int i = 0; i < cu_all_drateRex.getCount(); i++) {
				row = i;
				cu_all_drateRex.moveToPosition(row);
				listMap_all_contact = new HashMap<String, Object>();
				// Cursor columns are read by fixed index: 0 id, 1 English name, 2 dial code, 3
				// prefix, 4 and 5 Chinese names, 6 Japanese name, 7 pinyin key.
				int _id = cu_all_drateRex.getInt(0);
				String countrynameen = cu_all_drateRex.getString(1);
				String numberfull = cu_all_drateRex.getString(2);
				String countryprefix = cu_all_drateRex.getString(3);
				String countrynamezh = cu_all_drateRex.getString(4);
				String countrynamezhs = cu_all_drateRex.getString(5);
				String countrynamejp = cu_all_drateRex.getString(6);
				String pinyindex = cu_all_drateRex.getString(7);

				listMap_all_contact.put("dbid", _id);
				// "countryname" is the name shown on screen and "pinyindex" is the section key.
				// Both start as the English name. MAN and CAN replace them with the matching
				// Chinese name and the pinyin key, JAP uses the Japanese name for both, and VIE
				// and IND keep English.
				listMap_all_contact.put("countryname", countrynameen);
				listMap_all_contact.put("countrynameen", countrynameen);
				listMap_all_contact.put("pinyindex", countrynameen);
				if (system_use_lan != null
						&& system_use_lan.equalsIgnoreCase("MAN")) {
					listMap_all_contact.put("pinyindex", pinyindex);
					listMap_all_contact.put("countryname", countrynamezh);
				}
				if (system_use_lan != null
						&& system_use_lan.equalsIgnoreCase("CAN")) {
					listMap_all_contact.put("pinyindex", pinyindex);
					listMap_all_contact.put("countryname", countrynamezhs);
				}
				if (system_use_lan != null
						&& system_use_lan.equalsIgnoreCase("JAP")) {
					listMap_all_contact.put("pinyindex", countrynamejp);
					listMap_all_contact.put("countryname", countrynamejp);
				}
				listMap_all_contact.put("number", numberfull);
				listMap_all_contact.put("countrynamezh", countrynamezh);
				listMap_all_contact.put("countrynamezhs", countrynamezhs);
				listMap_all_contact.put("countrynamejp", countrynamejp);
				listMap_all_contact.put("countryprefix", countryprefix);
				// Rows missing a dial code or an English name are dropped.
				if (numberfull != null && countrynameen != null) {

					if (system_use_lan != null
							&& system_use_lan.equalsIgnoreCase("JAP")) {
						// In JAP mode, rows whose English name contains "---" move to the front.
						// Each one is inserted at index 0, so they end up in reverse cursor order:
						// rows X--- and then Y--- become [Y---, X---, ...].
						if (countrynameen.indexOf("---") >= 0) {
							listItem_all_contact.add(0, listMap_all_contact);

						} else {
							listItem_all_contact.add(listMap_all_contact);
						}
					} else {
						listItem_all_contact.add(listMap_all_contact);
					}
				}
			}
			cu_all_drateRex.close();

			setAdapter1(listItem_all_contact);
		}

		return 0;
	}

	/**
	 * Does nothing unless the database is open. It reads the asset test2.sql line by line and runs
	 * each line containing "Insert  Into" (with two spaces) as a single statement. A failing
	 * statement ends the loop, and the inserts before it stay applied.
	 */
	public void Exec_bash_db() {
		if (databaseONE != null && databaseONE.isOpen()) {

		} else {
			return;
		}
		try {
			InputStream ins = getAssets().open("test2.sql");
			BufferedReader inr = new BufferedReader(new InputStreamReader(ins));
			String s = null;
			while ((s = inr.readLine()) != null) {
				Log.d(THIS_FILE, "Exec_bash_db sqlUpdate:" + s);
				if (s != null && s.indexOf("Insert  Into") >= 0) {
					if (TextUtils.isEmpty(s)) {

					} else {
						databaseONE.db.execSQL(s);

					}

				}

			}

			inr.close();
			ins.close();

		} catch (SQLException e) {
			Log.d(THIS_FILE, e.getMessage());
		} catch (IOException e) {
			Log.d(THIS_FILE, e.getMessage());
		}

	}

	/**
	 * Works the same way as Exec_bash_db, but reads the asset test3.sql.
	 */
	public void Exec_bash_db_bak() {
		if (databaseONE != null && databaseONE.isOpen()) {

		} else {
			return;
		}
		try {
			InputStream ins = getAssets().open("test3.sql");
			BufferedReader inr = new BufferedReader(new InputStreamReader(ins));
			String s = null;
			while ((s = inr.readLine()) != null) {
				Log.d(THIS_FILE, "Exec_bash_db_bak sqlUpdate:" + s);
				if (s != null && s.indexOf("Insert  Into") >= 0) {
					if (TextUtils.isEmpty(s)) {

					} else {
						databaseONE.db.execSQL(s);

					}

				}

			}

			inr.close();
			ins.close();

		} catch (SQLException e) {
			Log.d(THIS_FILE, e.getMessage());
		} catch (IOException e) {
			Log.d(THIS_FILE, e.getMessage());
		}

	}

	/**
	 * Created by the setup runnable before the first load, because getView and the scroll listener
	 * both use it.
	 */
	public SyncImageLoader syncImageLoader;

	/**
	 * getView tags each row with its position, so findViewWithTag finds the row still showing that
	 * position. If the row has scrolled away or been reused for another position, nothing is found
	 * and the bitmap is dropped.
	 */
	public SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(Integer t, Bitmap drawable) {

			View view = select_chatuser_listview.findViewWithTag(t);
			if (view != null && drawable != null) {

				ImageView iconView = (ImageView) view
						.findViewById(R.id.imageView);
				iconView.setImageBitmap(drawable);
			}
		}

		@Override
		public void onError(Integer t) {
			View view = select_chatuser_listview.findViewWithTag(t);
			if (view != null) {

				ImageView iconView = (ImageView) view
						.findViewById(R.id.imageView);
				iconView.setImageResource(R.drawable.contact_default_icon);
			}
		}
	};

	public AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		// Image loading is paused during touch scrolling and flings. Once the list is idle,
		// loading resumes for the visible range only.
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Log.d(THIS_FILE, "SCROLL_STATE_IDLE");
				loadImage_vsc();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				syncImageLoader.lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				Log.d(THIS_FILE, "SCROLL_STATE_FLING");
				syncImageLoader.lock();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Clamps the last visible position to the final index of the data: with 10 rows and a reported
	 * last position of 10, end becomes 9. Nothing is unlocked until an adapter exists.
	 */
	public void loadImage_vsc() {

		int start = select_chatuser_listview.getFirstVisiblePosition();
		int end = select_chatuser_listview.getLastVisiblePosition();
		if (adapter != null && adapter.listItem_all_contact != null) {
			if (end >= adapter.listItem_all_contact.size())
				end = adapter.listItem_all_contact.size() - 1;
			syncImageLoader.setLoadLimit(start, end);
			syncImageLoader.unlock();
		}
	}

	private Handler mHandler = new Handler();

	/**
	 * msg is the delay in milliseconds before setup runs, and search_type is the text used for the
	 * first load.
	 */
	public void PostHandler_GetCountryCode(int msg, final String search_type) {

		Message message = new Message();
		message.what = msg;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.gohome).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
				ImageButton chat_select_done = ((ImageButton) CountryCode_name.this
						.findViewById(R.id.chat_select_done));
				chat_select_done.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						finish();
					}
				});
				// Must exist before get_vsc_phone_book_for_chat builds the adapter, since getView
				// calls loadImage on it.
				syncImageLoader = new SyncImageLoader(CountryCode_name.this);
				select_chatuser_listview = (ListView) CountryCode_name.this
						.findViewById(R.id.selectuser_listview);
				select_chatuser_listview
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View view, int arg2, long arg3) {
								// The bounds check skips taps on positions that are no longer in
								// the current adapter list.
								if (adapter != null
										&& adapter.listItem_all_contact != null
										&& arg2 >= 0
										&& arg2 < adapter.listItem_all_contact
												.size()) {

									String pinyindex = (String) adapter.listItem_all_contact
											.get(arg2).get("pinyindex");
									// An entry whose pinyindex is "jpshow---" cannot be selected,
									// so the tap is ignored.
									if (pinyindex != null
											&& pinyindex
													.equalsIgnoreCase("jpshow---")) {

									} else {
										// The result is taken from the tapped row's text views:
										// the dial code, and the shown name with quotes and a
										// leading "---" already removed by getView. Both are
										// returned under "countrycode" and "countryname" with
										// result code 100 on the launching intent.
										TextView numberview = (TextView) view
												.findViewById(R.id.number);
										TextView nameview = (TextView) view
												.findViewById(R.id.name);
										final HashMap<String, String> listMap = new HashMap<String, String>();
										CountryCode_name.this.getIntent()
												.putExtra(
														"countrycode",
														numberview.getText()
																.toString());
										CountryCode_name.this
												.getIntent()
												.putExtra("countryname",
														nameview.getText()
																.toString());
										Log.d(THIS_FILE,
												"onListItemClick number:"
														+ numberview.getText()
																.toString());
										CountryCode_name.this
												.setResult(
														100,
														CountryCode_name.this
																.getIntent());

										CountryCode_name.this.finish();
									}
								}

							}
						});
				selectuser_chatwatch = (Button) CountryCode_name.this
						.findViewById(R.id.selectuser_chatwatch);
				selectuser_chatwatch
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {

								finish();
							}
						});

				ImageView edittext_contactindex_clear = (ImageView) CountryCode_name.this
						.findViewById(R.id.edittext_contactindex_clear);
				// Hidden until the search box holds text; afterTextChanged toggles it from then
				// on.
				edittext_contactindex_clear
						.setVisibility(android.view.View.GONE);
				edittext_contactindex_clear
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// Clearing the text fires afterTextChanged, which hides this
								// button and reloads the full list.
								selectuser_contactindex.getText().clear();
							}
						});

				// Assigned after the clear button's listener that refers to it. This works because
				// that listener only runs on a later tap.
				selectuser_contactindex = (EditText) CountryCode_name.this
						.findViewById(R.id.selectuser_contactindex);
				selectuser_contactindex.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3) {

					}

					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3) {

					}

					@Override
					public void afterTextChanged(Editable arg0) {
						String countrycode = selectuser_contactindex.getText()
								.toString();
						ImageView edittext_contactindex_clear = (ImageView) CountryCode_name.this
								.findViewById(R.id.edittext_contactindex_clear);
						if (countrycode.length() > 0) {
							edittext_contactindex_clear
									.setVisibility(android.view.View.VISIBLE);
						} else {
							edittext_contactindex_clear
									.setVisibility(android.view.View.GONE);
						}
						// Every edit queries again with the current text, so the list follows
						// the search box.
						get_vsc_phone_book_for_chat(selectuser_contactindex.getText().toString());
					}
				});
				// First load, run only after every view above has been wired.
				get_vsc_phone_book_for_chat(search_type);

			}
		};
		mHandler.postDelayed(runnable, msg);

	}

	/**
	 * Waits a fixed 100 ms whatever msg is. It inserts the map only when the database is open and
	 * no row with the same dial code and English name exists, and then reloads using the current
	 * search text.
	 */
	public void PostHandler_update_CountryCode(int msg,
			final HashMap<String, Object> nmap) {

		Message message = new Message();
		message.what = msg;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				String ccs_countrynameen = (String) nmap.get("countrynameen");

				if (databaseONE != null && databaseONE.isOpen()) {
					String ccs_number = (String) nmap.get("number");

					Cursor ccs_cu_all_drateRex = databaseONE
							.GetCountryCode_By_code_and_name(ccs_number,
									ccs_countrynameen);

					// An existing matching row means the entry is already stored, so the cursor is
					// closed and nothing is inserted.
					if (ccs_cu_all_drateRex != null
							&& ccs_cu_all_drateRex.getCount() > 0) {
						ccs_cu_all_drateRex.close();
						ccs_cu_all_drateRex = null;
						return;
					}

					if (ccs_cu_all_drateRex != null) {
						ccs_cu_all_drateRex.close();
					}
					ccs_cu_all_drateRex = null;

					databaseONE.InserCountryCode(nmap);
					get_vsc_phone_book_for_chat(selectuser_contactindex.getText().toString());
				}

			}
		};
		mHandler.postDelayed(runnable, 100);

	}

	private ListAdapter adapter;

	/**
	 * Builds a new adapter on each load; with it the section index and the header letters are
	 * rebuilt from the new rows.
	 */
	private void setAdapter1(ArrayList<HashMap<String, Object>> listItem_all_contact) {
		Log.d(THIS_FILE,
				"setAdapter1 listItem_all_contact:" + listItem_all_contact.size());
		adapter = new ListAdapter(this, listItem_all_contact);
		this.select_chatuser_listview.setOnScrollListener(onScrollListener);

		this.select_chatuser_listview.setAdapter(adapter);

	}

	/**
	 * Returns the first non-blank character in upper case when it is an ASCII letter, and ""
	 * otherwise. For example, "china" gives "C" and a Chinese name gives "". Every non-letter key
	 * therefore falls into the "" section, which sorts first.
	 */
	private String getAlpha(String str) {
		if (str == null) {
			return "";
		}
		if (str.trim().length() == 0) {
			return "";
		}
		char c = str.trim().substring(0, 1).charAt(0);
		// 正则表达式，判断首字母是否是英文字母
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else {
			return "";
		}
	}

	/**
	 * Returns the first non-blank character when it is one of the listed katakana, and the fixed
	 * catch-all label otherwise. Calling toUpperCase leaves katakana unchanged, so a name starting
	 * with ア gives "ア".
	 */
	private String getAlpha_jp(String str) {
		if (str == null) {
			return "";
		}
		if (str.trim().length() == 0) {
			return "";
		}
		char c = str.trim().substring(0, 1).charAt(0);
		// 正则表达式，判断首字是否是所列的片假名
		Pattern pattern = Pattern
				.compile("^[アイウエオカガキギクグコサザシジスセソタチツデトドナニネノハバフブベホボマミメモヨラリルレロポパペケ]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else {
			return "その他";
		}
	}

	/**
	 * The section data is computed once, in the constructor, from the rows given. alphaIndexer
	 * maps each section key to the first row index that has it, and sections holds those keys in
	 * sorted order.
	 */
	public class ListAdapter extends BaseAdapter implements SectionIndexer {
		private LayoutInflater inflater;
		private List<ContentValues> list;
		public ArrayList<HashMap<String, Object>> listItem_all_contact = new ArrayList<HashMap<String, Object>>();

		private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
		private String[] sections;// 存放存在的汉语拼音首字母

		public ListAdapter(Context context, ArrayList<HashMap<String, Object>> listItem_all_contact) {
			this.inflater = LayoutInflater.from(context);
			// Copies the list, but the row maps inside it are shared with the caller.
			this.listItem_all_contact = new ArrayList<HashMap<String, Object>>();
			if (listItem_all_contact != null) {
				this.listItem_all_contact.addAll(listItem_all_contact);
			}

			alphaIndexer = new HashMap<String, Integer>();

			// Records only the first index for each key. Rows sorted as Albania, Angola, Brazil
			// give {A=0, B=2}.
			for (int i = 0; i < listItem_all_contact.size(); i++) {
				// 当前汉语拼音首字母
				String currentStr = null;
				if (system_use_lan != null
						&& system_use_lan.equalsIgnoreCase("JAP")) {
					currentStr = getAlpha_jp((String) listItem_all_contact.get(i)
							.get("pinyindex"));
				} else {
					currentStr = getAlpha((String) listItem_all_contact.get(i)
							.get("pinyindex"));
				}
				if (!alphaIndexer.containsKey(currentStr)) {

					alphaIndexer.put(currentStr, i);

				}
			}
			Log.d(THIS_FILE, "Getpath1 wholeID id :" + alphaIndexer);
			Set<String> sectionLetters = alphaIndexer.keySet();

			ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

			// Sorted by natural string order, so keys are listed in character code order.
			Collections.sort(sectionList);
			sections = new String[sectionList.size()];
			sectionList.toArray(sections);
		}

		@Override
		public int getCount() {
			return this.listItem_all_contact.size();
		}

		@Override
		public Object getItem(int position) {
			return listItem_all_contact.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is built on each call and is not kept in the tag. The tag instead holds
			// the position, which the image listener uses to find the row.
			ViewHolder_all viewHolder = new ViewHolder_all();

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.countrycode_item, null);
			}
			convertView.setTag(position);
			viewHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			viewHolder.number = (TextView) convertView
					.findViewById(R.id.number);
			viewHolder.topxcallicon = (ImageView) convertView
					.findViewById(R.id.topxcallicon);

			viewHolder.copy_to_common = (TextView) convertView
					.findViewById(R.id.copy_to_common);
			// The position is stored on the control as well, so the click handler knows which row
			// it belongs to.
			viewHolder.copy_to_common.setTag(position);
			viewHolder.copy_to_common.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Prefixes "---" to the English name once and sets pinyindex to "0". These
					// changes are made on the list's own map, which is then handed to
					// PostHandler_update_CountryCode for insertion. A pinyindex of "0" falls into
					// the "" section, or into the catch-all section in JAP mode.
					int pos = (Integer) v.getTag();
					if (pos >= 0 && listItem_all_contact.size() > pos) {
						final HashMap<String, Object> nmap = new HashMap<String, Object>();
						nmap.clear();
						HashMap<String, Object> map2 = listItem_all_contact
								.get(pos);
						nmap.putAll(map2);
						String ccs_countrynameen = (String) nmap
								.get("countrynameen");
						if (ccs_countrynameen.indexOf("---") != -1) {

						} else {
							ccs_countrynameen = "---" + ccs_countrynameen;
							map2.put("countrynameen", ccs_countrynameen);
						}
						map2.put("pinyindex", "0");
						PostHandler_update_CountryCode(2, map2);

					}
				}
			});
			;

			HashMap<String, Object> listMap_all_contact = new HashMap<String, Object>();

			listMap_all_contact.clear();
			listMap_all_contact = listItem_all_contact.get(position);
			String countryname = (String) listMap_all_contact
					.get("countryname");
			// Strips quotes, and when the name starts with "---" removes every "---" in it, so
			// "---Japan" shows as "Japan".
			countryname = countryname.replaceAll("'", "");
			if (countryname.indexOf("---") == 0) {

				countryname = countryname.replace("---", "");
			}
			String number = (String) listMap_all_contact.get("number");

			viewHolder.name.setText(countryname);

			viewHolder.number.setText(number);

			// A header is shown when a row's section key differs from the previous row's. In JAP
			// mode, rows whose English name contains "---" get the key " " and show no header. The
			// row after such a row gets " " as its previous key, so it always shows its header:
			// [X---, ア...] shows ア on the second row.
			String alpha = " ";
			String prealpha = " ";

			if (system_use_lan != null
					&& system_use_lan.equalsIgnoreCase("JAP")) {
				alpha = getAlpha_jp((String) listItem_all_contact.get(position)
						.get("pinyindex"));
				prealpha = (position - 1) >= 0 ? getAlpha_jp((String) listItem_all_contact
						.get(position - 1).get("pinyindex"))
						: " ";
				String previewcountrynameen = "";
				previewcountrynameen = (position - 1) >= 0 ? (String) listItem_all_contact
						.get(position - 1).get("countrynameen") : " ";

				String countrynameen = (String) listItem_all_contact.get(
						position).get("countrynameen");
				if (countrynameen.indexOf("---") >= 0) {
					alpha = " ";
					prealpha = " ";
				}
				if (previewcountrynameen.indexOf("---") >= 0) {
					prealpha = " ";
				}
			} else {
				alpha = getAlpha((String) listItem_all_contact.get(position)
						.get("pinyindex"));
				prealpha = (position - 1) >= 0 ? getAlpha((String) listItem_all_contact
						.get(position - 1).get("pinyindex")) : " ";
			}

			// 与上一项首字母不同时显示分类标题
			if (system_use_lan != null
					&& system_use_lan.equalsIgnoreCase("JAP")) {
				if (!prealpha.equals(alpha)) {
					// 以alpha为基准来显示标题
					viewHolder.alpha.setVisibility(View.VISIBLE);
					viewHolder.alpha.setText(alpha);
				} else {
					viewHolder.alpha.setVisibility(View.GONE);
				}
			} else {

				if (!prealpha.equals(alpha)) {
					// 以alpha为基准来显示标题
					viewHolder.alpha.setVisibility(View.VISIBLE);
					viewHolder.alpha.setText(alpha);
				} else {
					viewHolder.alpha.setVisibility(View.GONE);
				}
			}

			if (system_use_lan != null
					&& system_use_lan.equalsIgnoreCase("JAP")) {
				String url_country = (String) listMap_all_contact
						.get("countrynameen");
			} else {
				String url_country = (String) listMap_all_contact
						.get("pinyindex");
			}

			// Image requests are keyed by "country:" plus the dial code. The position passed with
			// the request is how the listener finds the row again.
			syncImageLoader.loadImage(position, "country:" + number,
					imageLoadListener);

			return convertView;
		}

		/**
		 * A section index past the end gives 0; any other index gives the first row stored for
		 * that key.
		 */
		@Override
		public int getPositionForSection(int section) {
			// 如果指定的位置大于数组的长度，返回
			if (section >= sections.length) {
				return 0;
			}
			// 获取检索的首字母（A...Z）
			String currentSection = sections[section];
			// 据列表中存在检索的首字母，返回其在列表中的位置

			int ret1 = alphaIndexer.get(currentSection);

			return ret1;
		}

		/**
		 * Builds the row's key with getAlpha and searches sections linearly for it. A position
		 * past the end, or a key that is not found, gives 0.
		 */
		@Override
		public int getSectionForPosition(int position) {
			if (position >= listItem_all_contact.size()) {
				return 0;
			}
			String currentSection = getAlpha((String) listItem_all_contact
					.get(position).get("pinyindex"));
			for (int i = 0; i < sections.length; i++) {

				if (sections[i].equals(currentSection)) {
					return i;
				}
			}
			return 0;
		}

		@Override
		public Object[] getSections() {

			return sections;
		}

	}

	/**
	 * Holds one row's views for the duration of a single getView call. The constructor is private,
	 * so instances are created only inside this activity's code.
	 */
	public static class ViewHolder_all {
		public TextView alpha;
		public TextView name;
		public TextView number;
		public TextView copy_to_common;
		public ImageView imageView;
		public ImageView topxcallicon;

		private ViewHolder_all() {
		}
	}

}
