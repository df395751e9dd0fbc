package com.DrateRex.ui;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.DrateRex.Permissions.PermissionsChecker;
import com.DrateRex.R;
import com.DrateRex.utils.Log;
import com.DrateRex.utils.PreferencesProviderWrapper;
import com.DrateRex.utils.PreferencesWrapper;
import com.DrateRex.utils.SyncImageLoader;
import com.DrateRex.widgets.Dialpad;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class Dialer extends Activity implements View.OnClickListener, View.OnLongClickListener, Dialpad.OnDialKeyListener, TextWatcher, Dialpad.OnDialTouchListener {


    private EditText digits;

    private ListAdapter adapter;
    private Handler mHandler;
    public SyncImageLoader syncImageLoader;
    public SyncImageLoader.OnImageLoadListener imageLoadListener;
 
    private PreferencesProviderWrapper ProviderWrappe;

    private PreferencesWrapper prefsWrapper;
    
	public String countrycode_g;
	public AutoCompleteTextView dail_conutrycode;
	
	public FrameLayout recentlycall_title;
	public LinearLayout recentlycall_Linear;
	
	public RelativeLayout LinerLayout_showdailpad;
	public FrameLayout numbermatch_title;
	
	public LinearLayout numbermatch_Linear;
	public ListView numbermatch_list_view;
	public TextView numbermatch_number;
	public RelativeLayout numbermatch_showdailpad;

    public static LinearLayout dialPad_liner;
    
    

	public float f_touch_x;
	public float f_touch_y;


    // A downward swipe on the dial pad hides it and shows the recent calls again.
    @Override
	public void onTouchTrigger(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN){
    		f_touch_x = event.getX();
    		f_touch_y = event.getY();
    		Log.i("Dialer", "ACTION_DOWN onTouch getX:"+event.getX()+" getY:"+event.getY()+" getRawX:"+event.getRawX()+" getRawY:"+event.getRawY());
    	}
    	
    	if (event.getAction() == MotionEvent.ACTION_MOVE) {
    		// A swipe counts only when the finger has moved more than 45 pixels down from its
    		// ACTION_DOWN point. After one fires, another is ignored for 1500 ms.
    		if ((event.getY()-f_touch_y)>45){
    			if(System.currentTimeMillis()-frist_press>1500){
    				frist_press = System.currentTimeMillis();
    				LinearLayout dialPad_liner  = (LinearLayout) findViewById(R.id.dialPad_liner); 
	
		    		numbermatch_title.setVisibility(View.GONE);
		    		numbermatch_Linear.setVisibility(View.GONE);
		    		numbermatch_showdailpad.setVisibility(View.GONE);
		    		
		    		recentlycall_Linear.setVisibility(View.VISIBLE);
		    		recentlycall_title.setVisibility(View.VISIBLE);
		    		LinerLayout_showdailpad.setVisibility(View.VISIBLE);
		    		
		    		dialPad_liner.setVisibility(View.GONE);

					
					Animation animation = AnimationUtils.loadAnimation(this, R.anim.dial_exit);
					dialPad_liner.setVisibility(View.GONE);

					
			        animation.setAnimationListener(new Animation.AnimationListener() {
			            @Override
			            public void onAnimationEnd(Animation animation) {
			            }

			            @Override
			            public void onAnimationRepeat(Animation animation) {
   
			            }

			            @Override
			            public void onAnimationStart(Animation animation) {
			            	if(Dialer.dialPad_liner != null && Dialer.dialPad_liner.isShown()) {
			            		Dialer.dialPad_liner.setVisibility(View.GONE);
			                 }

			            }
			        });
    			}
    		}
    		Log.i("Dialer", "ACTION_MOVE onTouch getX:"+event.getX()+" getY:"+event.getY()+" getRawX:"+event.getRawX()+" getRawY:"+event.getRawY());
    	}
    	
    	if(event.getAction() == MotionEvent.ACTION_UP){
    		// Resetting to 0 means a later ACTION_MOVE without an ACTION_DOWN is measured from the
    		// top of the view.
    		f_touch_x = 0.0f;
    		f_touch_y = 0.0f;
    		Log.i("Dialer", "ACTION_UP onTouch getX:"+event.getX()+" getY:"+event.getY()+" getRawX:"+event.getRawX()+" getRawY:"+event.getRawY());
    	}
	}
    
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		
		Log.d("Dialer","onActivityResult requestCode:"+requestCode+" resultCode:"+resultCode);
		
		// Only a result with request code 999 and result code 100 changes the country display. Any
		// other result is ignored.
		if (requestCode == 999&&resultCode ==100){
			String go_countrycode = data.getStringExtra("countrycode");
			String countryname = data.getStringExtra("countryname");
    		
			Log.d("Dialer","onActivityResult requestCode:"+requestCode+" countrycode1:"+go_countrycode+" countryname:"+countryname);
			
			if(countryname!=null){
				// "---" and apostrophes are removed from the country name before it is shown.
				countryname=countryname.replaceAll("---","");
				countryname=countryname.replaceAll("'","");
			}
			
			TextView textView2 = (TextView) this.findViewById(R.id.conutrycode_name);
			textView2.setText(countryname);
			
			if(go_countrycode!=null){
				 countrycode_g =go_countrycode; 
				 dail_conutrycode.setText("+"+countrycode_g);
				 
				 ImageButton imageButton1 = (ImageButton) this.findViewById(R.id.conutrycode_img);

				 String text_id="x"+go_countrycode;
				 // Flag drawables are looked up by the name "x" plus the country code.
				 // getIdentifier returns 0 when there is no such drawable, and then the button
				 // keeps its current image.
				 int id = getResources().getIdentifier(text_id, "drawable",this.getPackageName());
				 if(id>0){
					 Drawable countryicon = getResources().getDrawable(id);
					 if(countryicon!=null){
						 imageButton1.setImageResource(id);
					 }
				 }
			}
		}
		
	}
	
	private long frist_press;
	public void PostHandlermatchphonebook(final String number) {
		// Contact search runs only when the "isPrivacy" preference is "1". Below Android 6.0
		// nothing is scheduled, because the whole search sits inside the SDK check.
		if (!ProviderWrappe.getPreferenceStringValue("isPrivacy", "0").equalsIgnoreCase("1")) {
			return;
		}
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    		// The shared permission checker is created on first use and then reused.
    		if (startup.mPermissionsChecker == null) {
    			startup.mPermissionsChecker = new PermissionsChecker(this.getApplicationContext());
    		}
            // Without contact permission no query is scheduled, so the match list keeps its last
            // contents.
            if (startup.mPermissionsChecker.lacksPermissions(startup.PERMISSIONS_CONTACT)) {
                return;
            }

			if(number == null)
				return;

			frist_press = System.currentTimeMillis();
			Runnable runnableMessage = new Runnable() {
				public void run() {
					
					// Each call restamps frist_press, so a runnable fires only if no newer call
					// came in the last 500 ms. Keys at t=0 and t=300 run checks at t=551 (251 ms
					// since the last stamp, skipped) and t=851 (551 ms, queried). Only the last
					// key of a burst searches.
					if(System.currentTimeMillis()-frist_press<500){
						return; 
					}
					String num = "";
					if(digits!=null){
						// The search uses the digits on screen when the runnable runs, not the
						// number passed in, which is only checked for null.
						num =digits.getText().toString();
					}
					
					String selection ="";
					// The digits are matched as a substring of the name or the number. With no
					// digits the pattern is "%%", which matches every non-null value.
					selection ="display_name  like ? OR data1 like ?";
					String[] selectionArgs = new String[] { "%"+num+"%", "%"+num+"%" };
					
					Uri uri = Phone.CONTENT_URI;
					
					String[] columns = new String[] { 
							Phone._ID, 
							Phone.DISPLAY_NAME, 
							Phone.NUMBER, 
							Phone.SORT_KEY_PRIMARY,
							Phone.PHOTO_ID,
							Phone.CONTACT_ID};
					asyncQuery.startQuery(0, null, uri, columns, selection, selectionArgs, "sort_key COLLATE LOCALIZED asc");
				}
			};
			
			// The 551 ms delay must stay above the 500 ms gap checked in run(), or even the last
			// runnable of a burst would return without querying.
			mHandler.postDelayed(runnableMessage, 551);
        }

	}
	
	private AsyncQueryHandler asyncQuery;

	
	public class MyAsyncQueryHandler extends AsyncQueryHandler {


		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

	    @Override
	    public Handler createHandler(Looper looper)
	    {
	        return super.createHandler(looper);
	    }

	    @Override
	    public void handleMessage(Message msg)
	    {
	        super.handleMessage(msg);
	    }
	    
	    @Override
	    public void onDeleteComplete(int token, Object cookie, int result)
	    {
	        super.onDeleteComplete(token, cookie, result);
	    }

	    @Override
	    public void onInsertComplete(int token, Object cookie, Uri uri)
	    {
	        super.onInsertComplete(token, cookie, uri);
	    }


	    @Override
	    public void onUpdateComplete(int token, Object cookie, int result)
	    {
	        super.onUpdateComplete(token, cookie, result);
	    }
	    
	    @Override
	    public void onQueryComplete(int token, Object cookie, Cursor cursor)
	    {
	    	Log.i("Dialer","onQueryComplete dsd********" + " token token:"+token);

	    	if (cursor != null ) {
	    		// This shows the raw row count, including rows later dropped as duplicates or for
	    		// a null name or number.
	    		numbermatch_number.setText(""+cursor.getCount());
	    	}

	    	if (cursor != null && cursor.getCount() >= 0) {
	    		Log.i("Dialer","onQueryComplete ******************* cookie begin:" + cookie);

	    		cursor.moveToFirst();

	    		String name = ""; 
	    		String sort_key = "";
	    		String number = "";
	    		long photoid = 0L;
	    		long contactid = 0L;
	    		ArrayList<HashMap<String, Object>> listItem_all_contact= new ArrayList<HashMap<String, Object>>();
	    		listItem_all_contact.clear();


	    		HashMap<String, Object> map ;

	    		// Numbers already added, so each number is listed once
	    		HashMap<String, String> numbers = new HashMap<String, String>();
	    		numbers.clear();

	    		for(int i = 0; i < cursor.getCount(); i++){
	    			cursor.moveToPosition(i);

	    			name = cursor.getString(1);
	    			number = cursor.getString(2);
	    			sort_key = cursor.getString(3);
	    			photoid = cursor.getLong(4);
	    			contactid  = cursor.getLong(5);

	    			map = new HashMap<String, Object>();

	    			map.put("name", name);
	    			map.put("sort_key", sort_key);
	    			map.put("photoid", photoid);
	    			map.put("contactid", contactid);


	    			// Rows with a null name or number are dropped. Spaces and '+' are removed
	    			// before the duplicate check, so "+1 555 0100" and "15550100" are both stored
	    			// as "15550100". The first such row in sort_key order is kept.
	    			if (number != null && name != null) {
	    				if(number.indexOf(" ")>=0){
	    					number =number.replaceAll(" ", "");
	    				}
	    				if(number.indexOf("+")>=0){
	    					number =number.replaceAll("\\+", "");
	    				}

	    				map.put("number", number);

	    				if (numbers.get(number) == null) {
	    					numbers.put(number, name);
	    					listItem_all_contact.add(map);
	    				}
	    			}
	    		}

	    		numbers.clear();

	    		if (listItem_all_contact.size() >= 0)
	    		{
	    			setAdapter1(listItem_all_contact);
	    		}

	    		Log.i("Dialer","onQueryComplete ******************** cookie end:" + cookie + " " + "listItem_all_contact:" + listItem_all_contact.size());

	    		// This clears only the local list. The adapter keeps its own copy made in its
	    		// constructor.
	    		listItem_all_contact.clear();
	    	}
	    	
	    	
	    }
	    
	    
	}

	public void loadImage() {
		int firstvis;
		int lastvis;
		int visibleCount;
		firstvis = numbermatch_list_view.getFirstVisiblePosition();
		lastvis = numbermatch_list_view.getLastVisiblePosition();
		visibleCount = lastvis;
		
		// The load range ends at the last visible row, clamped to the last adapter index. With 12
		// as the last visible row and 10 items, it becomes 9.
		if(visibleCount >= adapter.getCount())
			visibleCount = adapter.getCount()-1;
		
		syncImageLoader.setLoadLimit(firstvis, visibleCount);
		syncImageLoader.unlock();
	}
		
	
	private void setAdapter(List<ContentValues> list) {
		adapter = new ListAdapter(this, list);
		numbermatch_list_view.setAdapter(adapter);
	}

	
	private void setAdapter1(ArrayList<HashMap<String, Object>> listItem_all_contact) {
		Log.d("Dialer","setAdapter1 listItem_all_contact:" + listItem_all_contact.size());
		adapter = new ListAdapter(this,listItem_all_contact);
		numbermatch_list_view.setOnScrollListener(onScrollListener);
		numbermatch_list_view.setAdapter(adapter);
	}

	public AbsListView.OnScrollListener onScrollListener;

	
	public class ListAdapter extends BaseAdapter implements SectionIndexer {

		private LayoutInflater inflater;
		private HashMap<String, Integer> alphaIndexer;
		private String[] sections;
		private List<ContentValues> list;
		public ArrayList<HashMap<String, Object>> listItem_all_contact = new ArrayList<HashMap<String, Object>>();


		public ListAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem_all_contact) {
			inflater = LayoutInflater.from(context);
			// The rows are copied into the adapter's own list because onQueryComplete clears the
			// list it passes in right after setAdapter1 returns.
			this.listItem_all_contact = new ArrayList<HashMap<String, Object>>();
			
			if (listItem_all_contact != null) {
				this.listItem_all_contact.addAll(listItem_all_contact);
			}
			
			HashMap<String, Object> map;
			String key = "";
			
			alphaIndexer = new HashMap<String, Integer>();
			
			// alphaIndexer keeps the first index of each section letter. Its sections are
			// contiguous only because the query orders rows by sort_key.
			for (int i = 0; i < listItem_all_contact.size(); i++) {
				map = (HashMap<String, Object>) listItem_all_contact.get(i);
				key = (String) map.get("sort_key");

				key = getAlpha(key);
				if (!alphaIndexer.containsKey(key)) {
					alphaIndexer.put(key, i);
				}
			}
			
				Log.d("Dialer","Getpath1 wholeID id :" + alphaIndexer);

			Set<String> sectionLetters = alphaIndexer.keySet();

			// create a list from the set to sort
			ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

			// '#' sorts before 'A', so the non-letter section comes first in sections.
			Collections.sort(sectionList);
			sections = new String[sectionList.size()];
			sectionList.toArray(sections);
		}
		
		
		public ListAdapter(Context context, List<ContentValues> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
			alphaIndexer = new HashMap<String, Integer>();
			for (int i = 0; i < list.size(); i++) {
				String key = getAlpha(list.get(i).getAsString("sort_key"));
				if (!alphaIndexer.containsKey(key)) {
					alphaIndexer.put(key, i);
				}
			}
			Set<String> sectionLetters = alphaIndexer.keySet();

			// create a list from the set to sort
			ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
			Collections.sort(sectionList);
			sections = new String[sectionList.size()];
			sectionList.toArray(sections);
		}

		@Override
		public int getCount() {

			return listItem_all_contact.size();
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

			ViewHolder_all holder = new ViewHolder_all();

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item, null);
			}
			

			// The tag holds the row position, not a holder, so child views are looked up again on
			// every bind.
			convertView.setTag(Integer.valueOf(position));
			
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.topxcallicon = (ImageView) convertView.findViewById(R.id.topxcallicon);
			
			HashMap<String, Object> map = new HashMap<String, Object>();
			
			String name = "";
			String number = "";
			long contactid = 0L;
			long photoid = 0L;
			
			map = listItem_all_contact.get(position);
			name = (String) map.get("name");
			number = (String) map.get("number");
			
			holder.name.setText(name);
			holder.number.setText(number);
			
			contactid  = (Long) map.get("contactid");
			photoid = (Long) map.get("photoid");

			// Show the section letter only on the first item of each section
			String key1 = getAlpha((String) listItem_all_contact.get(position).get("sort_key"));
			String key2 = "";
			// Row 0 is compared against " ", which getAlpha never returns, so the first row always
			// shows its letter header.
			if ((position - 1) >= 0) {
				key2 = (String) listItem_all_contact.get(position - 1).get("sort_key");
				key2 = getAlpha(key2);
			}else{
				key2 = " ";
			}

			holder.topxcallicon.setVisibility(View.GONE);

			if (!key2.equals(key1)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(key1);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}

			// The placeholder is set before the async load so a reused row does not keep the
			// previous contact's photo until the new one arrives.
			holder.imageView.setImageResource(R.drawable.contact_headr);
			// The image key joins the contact id and the photo id, e.g. contact 42 with photo 7
			// gives "42photoid:7".
			syncImageLoader.loadImage(position, contactid+"photoid:"+photoid, imageLoadListener);
			return convertView;
		}

		@Override
		public int getPositionForSection(int section) {
			// An out-of-range section index maps to position 0.
			if (section >= sections.length) {
				return 0;
			}
			String letter = sections[section];
			return alphaIndexer.get(letter);
		}

		@Override
		public int getSectionForPosition(int position) {
			if(position >= listItem_all_contact.size()){ 
				return 0;
			}
			
			String itemData = (String) listItem_all_contact.get(position).get("sort_key");
			
			String firstLetter = getAlpha(itemData);
			
			for (int i = 0; i < sections.length; i++) {
				if (sections[i].equals(firstLetter)) {
					return i;
				}
			}
			// A position whose letter is in no section falls back to section 0.
			return 0;
		}

		@Override
		public Object[] getSections() {
			return sections;
		}
	}

	/**
	 * Returns the upper-cased first non-blank character when it is an ASCII letter, and "#"
	 * otherwise. " bob" gives "B", "7" gives "#", and null or blank gives "#".
	 */
	private String getAlpha(String str) {
		
		if (str == null ) {
			
			return "#";
		}
		if(str.trim().length()==0){
			return "#";
		}
		char ch = str.trim().substring(0, 1).charAt(0);
		// 正则表达式，判断首字母是否是英文字母
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(ch + "").matches()) {
			return (ch + "").toUpperCase();
		} else {
			return "#";
		}
	}
	
    public void make_call(String callnumber) {
        
        Intent call_intent = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_MAKE_CALL");
        call_intent.putExtra("number", callnumber);
        // The call request goes out as a broadcast carrying the number and a call type of "2".
        call_intent.putExtra("calltype", "2");
        this.sendBroadcast(call_intent);
    }
    
	public void PostHandlerGetbalance(int callTime) {
		Message message = new Message();
		message.what = callTime;
		
		
		
		Runnable runnableMessage = new Runnable() {
			
			public void run() {

				// Balance is requested unless the "getbalance" preference is "0". A null value
				// does not stop it.
				String isbalance = ProviderWrappe.getPreferenceStringValue("getbalance", "0");
				if(isbalance!=null ){
					if(isbalance.equalsIgnoreCase("0")){
						return;
					}
				}
				 String[] eventLock = new String[5];
				 String httpurlstr = getResources().getString(R.string.httpurl_str);
				 String usernamef = prefsWrapper.getPreferenceStringValue("username");
				 
				String pres_share_name = getResources().getString(R.string.pres_share_name);
				if (pres_share_name == null) {
					pres_share_name = "comnet_pres_share";
				}
				

				SharedPreferences pres_share = getSharedPreferences(pres_share_name, Context.MODE_PRIVATE);

				Log.d("Dialer","PostHandlerGetbalance username :" + pres_share.getString("username", "none"));
				 
				// The user name from the shared preferences file replaces the one read from
				// prefsWrapper. When it is missing it is "none", and then nothing is sent to the
				// service.
				usernamef =pres_share.getString("username", "none");

				eventLock[0] =httpurlstr;
				eventLock[1] =usernamef;
				eventLock[2] = pres_share.getString("password", "");
				
				if(!usernamef.equalsIgnoreCase("none")){
					sendMessageToService(1,eventLock);
				}	
			}
		};
		// 将Runnable添加到消息队列
		mHandler.postDelayed(runnableMessage , 200);
	}

	
	public static class ViewHolder_all {
		public TextView alpha;
		public TextView name;
		public TextView number;
		public ImageView imageView;
		public ImageView topxcallicon;

		private ViewHolder_all() {}
	}
	
	
	private boolean HaveExistInDB(String PhoneNumbaer) {
		
		return false;
	}
	public void SetShowPhoneBookAll() {}
	public void SetShowPhoneBookvsc() {}
	
	private void initPaneMode(){}
	
	
	public int GetkeyCode(char c){
		// '0' to '9' map to their digit key codes. Any other character, including '*' and '#',
		// maps to KEYCODE_PLUS.
		int keyCode = KeyEvent.KEYCODE_PLUS;
		if(c == '0') {
			keyCode = KeyEvent.KEYCODE_0;
		}else if(c == '1') {
			keyCode = KeyEvent.KEYCODE_1;
		}else if(c == '2') {
			keyCode = KeyEvent.KEYCODE_2;
		}else if(c == '3') {
			keyCode = KeyEvent.KEYCODE_3;
		}else if(c == '4') {
			keyCode = KeyEvent.KEYCODE_4;
		}else if(c == '5') {
			keyCode = KeyEvent.KEYCODE_5;
		}else if(c == '6') {
			keyCode = KeyEvent.KEYCODE_6;
		}else if(c == '7') {
			keyCode = KeyEvent.KEYCODE_7;
		}else if(c == '8') {
			keyCode = KeyEvent.KEYCODE_8;
		}else if(c == '9') {
			keyCode = KeyEvent.KEYCODE_9;
		}
		
		return keyCode;
	}
	
	public int Setlistview_vsc_phonebook() {
		return 0;
	}



	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

}
