/*
 * Shows the stored contacts as a filterable list grouped by first letter, lets the user tick the
 * people who should get a broadcast, and passes their names and numbers to xmpp_send_broadcast.
 * onCreate builds the rows with get_vsc_phone_book_for_chat. That method reads contacts from
 * DBAdapter and adds a header row for each letter A–Z that some name starts with. It then sorts
 * everything by name and turns each entry into a map. listItem_vsc_chatuser is the list the
 * adapter draws, and onResume copies it once into g_listItem_back_chatuser, which the search box
 * refills from. Ticked contacts are kept in sendgroupuser, in tick order, for sending. They are
 * also kept in selectmember, keyed by number, so that recycled rows show the right check state.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.DrateRex.R;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class xmppBroadcast extends Activity
{
    private static final String THIS_FILE = "xmppBroadcast";
    public ListView broadcast_listview = null;
    public EditText broadcast_contactindex = null;
    public ChatUserSimpleAdapter listItem_broadcast_Adapter = null;
    public ImageButton xmpp_broadcast_send = null;
    /**
     * Maps a phone number to the row map of a ticked contact; getView looks up each row's number
     * here to decide whether its check box is shown ticked.
     */
    public HashMap<String, Object> selectmember = null;
    /**
     * Row maps of ticked contacts in the order they were ticked; the send click joins their names
     * and numbers, and unticking removes the first entry with the same number.
     */
    public ArrayList<HashMap<String, Object>> sendgroupuser = null;
    //聊天联系人相关的过滤
    public ArrayList<HashMap<String, Object>> listItem_chatuser = null;
    /**
     * The rows the adapter draws; the filter clears and refills this same list object, because the
     * adapter keeps a reference to it and not to a copy.
     */
    public ArrayList<HashMap<String, Object>> listItem_vsc_chatuser = null;
    /**
     * Full, unfiltered rows, including headers; stays null until the first onResume takes its
     * one-time snapshot.
     */
    public ArrayList<HashMap<String, Object>> g_listItem_back_chatuser = null;
    /**
     * Working copy of the full list that the filter iterates over while it rebuilds
     * listItem_vsc_chatuser.
     */
    public ArrayList<HashMap<String, Object>> g_listItem_back_switch_chatuser = null;
    private Button broadcast_chatwatch = null;

    /**
     * Staging list used only while get_vsc_phone_book_for_chat and haveexistchar run; it is
     * emptied at the end of each load.
     */
    public List<Content_body> list_tmp = new ArrayList<Content_body>();
    /*用于列表排序*/

    public class Content_body
    {
        public String username;
        public String phonenumber;
        public long titlepicid;
        public long indexpicid;

        /**
         * Header entries use the letter as username and "del" as phonenumber, which is how getView
         * recognises them later.
         */
        public Content_body(String musername, String mphonenumber, long mtitlepicid, long mindexpicid)
        {
            username = musername;
            phonenumber = mphonenumber;
            titlepicid = mtitlepicid;
            indexpicid = mindexpicid;
        }

        public String getKey()
        {
            return username;
        }
    }

    /**
     * Orders entries by username ignoring case; a prefix sorts first, so the header "B" lands just
     * before "bob" and "Bob", which puts each header directly above the names it introduces.
     */
    public class ContentComparator implements Comparator<Object>
    {

        @Override
        public int compare(Object item1, Object item2)
        {
            Content_body i1 = (Content_body) item1;
            Content_body i2 = (Content_body) item2;
            // If either key is null the result is -1, the same value returned when item1 sorts
            // below item2.
            if (i1.getKey() != null && i2.getKey() != null) {
                if (i1.getKey().compareToIgnoreCase(i2.getKey()) > 0) {
                    return 1;
                }
                if (i1.getKey().compareToIgnoreCase(i2.getKey()) == 0) {
                    return 0;
                }
            }
            return -1;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xmppbroadcast);
        sendgroupuser = new ArrayList();
        sendgroupuser.clear();

        selectmember = new HashMap();
        selectmember.clear();

        broadcast_listview = findViewById(R.id.broadcast_listview);
        broadcast_chatwatch = findViewById(R.id.broadcast_chatwatch);

        listItem_chatuser = new ArrayList<HashMap<String, Object>>();
        listItem_vsc_chatuser = new ArrayList<HashMap<String, Object>>();
        g_listItem_back_switch_chatuser = new ArrayList<HashMap<String, Object>>();
        // Loads the rows before the adapter is created and attached, so the first draw already has
        // data.
        get_vsc_phone_book_for_chat();
        // getView is overridden and inflates its own item layout, binding each field by hand, so
        // this layout and key-to-view mapping are not what draws the rows.
        listItem_broadcast_Adapter = new ChatUserSimpleAdapter(this, listItem_vsc_chatuser, R.layout.select_chatuser_item,
                new String[]{"contactIcon", "name", "number", "operate_option"}, new int[]{
                R.id.contactIcon, R.id.name, R.id.phonenumber, R.id.operate_option});

        broadcast_listview.setAdapter(listItem_broadcast_Adapter);
        broadcast_chatwatch.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Hides the soft keyboard before closing; the window token check means nothing is
                // asked of the input method when the field is not attached to a window.
                EditText input = findViewById(R.id.broadcast_contactindex);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (input != null && input.getWindowToken() != null) { // 关闭输入法
                    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                }
                finish();
            }
        });

        broadcast_contactindex = findViewById(R.id.broadcast_contactindex);
        //添加编辑框的监听事件
        EditText et = broadcast_contactindex;
        et.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable arg0)
            {
                String str = broadcast_contactindex.getText().toString();
                // Holds the shown list's lock for the whole rebuild, so a partly rebuilt list is
                // not read by other code that locks it.
                synchronized (listItem_vsc_chatuser) {
                    g_listItem_back_switch_chatuser.clear();
                    g_listItem_back_switch_chatuser.addAll(g_listItem_back_chatuser);
                    listItem_vsc_chatuser.clear();
                    // Empty search text restores every row, headers included.
                    if (str == null || str.length() <= 0) {
                        listItem_vsc_chatuser.addAll(g_listItem_back_chatuser);
                    } else {
                        Iterator iter = g_listItem_back_switch_chatuser.iterator();
                        while (iter.hasNext()) {
                            Map this_temp_info = (Map) iter.next();
                            String username = ((String) this_temp_info.get("name"));
                            // Keeps rows whose name contains the text, ignoring case; typing "an"
                            // keeps "Dan" and "ANNA", and typing "a" also keeps the header row
                            // "A", since its name is the single letter.
                            if (username != null && username.toUpperCase().indexOf(str.toUpperCase()) >= 0)
                                listItem_vsc_chatuser.add((HashMap<String, Object>) this_temp_info);
                        }
                    }
                }
                // Positions change after filtering, but check marks survive because getView reads
                // them from selectmember by number.
                listItem_broadcast_Adapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
            }
        });

        ((ImageButton) findViewById(R.id.xmpp_broadcast_send)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                String username = "";
                String usernumber = "";

                EditText input = findViewById(R.id.broadcast_contactindex);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (input != null && input.getWindowToken() != null) { // 关闭输入法
                    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                }
                // With Ann (123) and Bob (456) ticked, this yields username "Ann;Bob;" and
                // usernumber "123|456|"; the trailing separators are dropped when the receiver
                // splits the strings.
                for (int i = 0; i < sendgroupuser.size(); i++) {
                    username = username + sendgroupuser.get(i).get("name") + ";";
                    usernumber = usernumber + sendgroupuser.get(i).get("number") + "|";
                }
                // The picker finishes after starting the compose screen, so going back from there
                // does not return to it.
                Intent intent_broadcastmsg = new Intent(xmppBroadcast.this, xmpp_send_broadcast.class);
                Bundle bundle = new Bundle();
                bundle.putString("username", username);
                bundle.putString("usernumber", usernumber);
                intent_broadcastmsg.putExtras(bundle);
                startActivity(intent_broadcastmsg);
                finish();
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        finish();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Copies the shown rows into listItem_chatuser, which is used here only for the log lines
        // and the snapshot below.
        listItem_chatuser.clear();
        if (listItem_vsc_chatuser != null)
            listItem_chatuser.addAll(listItem_vsc_chatuser);
        if (listItem_chatuser != null && listItem_chatuser.size() > 0) {
            Log.d(THIS_FILE, "listItem_chatuser:" + listItem_chatuser.size());
            Log.d(THIS_FILE, "username:" + listItem_chatuser.get(0).get("name"));
        }
        listItem_broadcast_Adapter.notifyDataSetChanged();
        // The snapshot is taken only while the field is null, so later resumes cannot replace the
        // full list with a filtered one.
        if (g_listItem_back_chatuser == null) {
            Log.d(THIS_FILE, "number_userqq*************************** :" + GetPhoneBook.GetItemNumber());
            g_listItem_back_chatuser = new ArrayList<HashMap<String, Object>>();
            g_listItem_back_chatuser.addAll(listItem_chatuser);
        }

    }

    /**
     * Caches the views of one inflated row so that recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder
    {
        public ImageView title_icon;
        public TextView username;
        public TextView phonenumber;
        public ImageView index_icon;
        public CheckBox checkbox_cb;

        private ViewHolder()
        {
        }
    }

    // SimpleAdapter是BaseAdapter的一个子类，适用范围很广，通过它映射的数据可以有任意的（合法）资源，更重要的是，它允许将数据映射到Button之类的布局上，而ArrayAdapter则不行。
    public class ChatUserSimpleAdapter extends SimpleAdapter
    {

        public Context mcontext;

        public ChatUserSimpleAdapter(Context context, List<? extends Map<String, ?>> data,
                                     int resource, String[] from, int[] to)
        {
            super(context, data, resource, from, to);
            mcontext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            /*
             * 如果convertView为空，说明是第一次加载，这时就调用布局打气筒加载布局，反之，如果已经加载过，就缓存下来直接复用
             */

            ViewHolder holder = null;
            // A fresh layout is inflated only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(mcontext).inflate(
                        R.layout.xmppbroadcastitem, null);
                holder = new ViewHolder();
                holder.checkbox_cb = convertView
                        .findViewById(R.id.checkbox_cb);

                holder.title_icon = convertView
                        .findViewById(R.id.contactIcon);
                holder.username = convertView
                        .findViewById(R.id.name);
                holder.phonenumber = convertView
                        .findViewById(R.id.phonenumber);
                holder.index_icon = convertView
                        .findViewById(R.id.operate_option);

                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();
            }
            // Stores the row position in the check box id so the click listener knows which row
            // was tapped; it is reset on every bind, so a recycled box points at its new row, and
            // the holder keeps the view reference.
            holder.checkbox_cb.setId(position);
            holder.checkbox_cb.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    CheckBox mycb = (CheckBox) v;
                    int radioposition = v.getId();
                    // The check is made against the current list, which the filter may have
                    // shortened since the row was drawn.
                    if (radioposition >= 0 && radioposition < listItem_vsc_chatuser.size()) {
                        Map map = listItem_vsc_chatuser.get(radioposition);
                        Log.d(THIS_FILE, "number :" + map.get("number") + " radioposition:" + radioposition);
                        Log.d(THIS_FILE, "name :" + map.get("name"));
                        // Unticking removes the first sendgroupuser entry with the same number,
                        // together with its selectmember key.
                        if (mycb.isChecked() == false) {
                            for (int aa = 0; aa < sendgroupuser.size(); aa++) {
                                if (sendgroupuser.get(aa).get("number").equals(map.get("number"))) {
                                    String number = (String) map.get("number");
                                    if (number != null) {
                                        selectmember.remove(number);
                                    }
                                    sendgroupuser.remove(aa);
                                    break;
                                }
                            }
                        } else {
                            // Ticking adds to both collections; a row without a number is tracked
                            // only in sendgroupuser, so it is never redrawn as ticked.
                            String key = (String) map.get("number");
                            if (key != null) {
                                selectmember.put(key, (HashMap<String, Object>) map);
                            }
                            sendgroupuser.add((HashMap<String, Object>) map);
                        }
                    }
                    Log.d(THIS_FILE, "sendgroupuser size:" + sendgroupuser.size());
                }
            });

            Map<String, Object> paramMap = listItem_vsc_chatuser.get(position);
            String indexnumber = (String) paramMap.get("number");
            // Header rows are drawn as a grey band showing only the letter, with no check box,
            // number or contact icon.
            if (indexnumber.equalsIgnoreCase("del")) {
                //修改索引字符的背景
                holder.username.setTextColor(Color.WHITE);
                convertView.setBackgroundColor(Color.rgb(177, 187, 195));
                holder.checkbox_cb.setVisibility(View.GONE);
                // An alpha of 0 makes these backgrounds fully transparent.
                holder.title_icon.setBackgroundColor(0x00FFFFFF);
                holder.index_icon.setBackgroundColor(0x00FFFFFF);
                //修改当前的索引字符显示的索引值
                holder.username.setText((String) paramMap.get("name"));
                holder.phonenumber.setVisibility(View.GONE);
                holder.title_icon.setVisibility(View.GONE);
                Log.d("mySimpleAdapter", "mySimpleAdapter:" + indexnumber + "  position:" + position);
            } else {
                // Contact rows reset every attribute a header may have changed, because one
                // recycled view can show either kind of row.
                holder.username.setTextColor(Color.BLACK);
                convertView.setBackgroundColor(Color.WHITE);
                // contactIcon and operate_option hold Integer drawable ids put into each map by
                // get_vsc_phone_book_for_chat.
                holder.title_icon.setBackgroundResource((Integer) paramMap
                        .get("contactIcon"));
                holder.username.setText((String) paramMap.get("name"));
                holder.phonenumber.setText((String) paramMap.get("number"));
                holder.phonenumber.setVisibility(View.VISIBLE);
                holder.title_icon.setVisibility(View.VISIBLE);
                holder.checkbox_cb.setVisibility(View.VISIBLE);
                holder.checkbox_cb.setChecked(false);
                holder.index_icon.setBackgroundResource((Integer) paramMap
                        .get("operate_option"));

                // The check state comes from selectmember rather than from the view, since a
                // recycled box would otherwise carry the previous row's state.
                String key = (String) paramMap.get("number");
                if (key != null) {
                    Map v = (Map) selectmember.get(key);
                    if (v == null) {
                        holder.checkbox_cb.setChecked(false);
                    } else {
                        holder.checkbox_cb.setChecked(true);
                    }
                }
            }
            return convertView;
        }
    }

    /**
     * Returns 1 if any staged name starts with stchar, ignoring case, otherwise 0; "anna" with "A"
     * gives indexOf 0 and so 1. Headers added earlier in the loop never match a different letter.
     */
    public int haveexistchar(String stchar)
    {
        int whichexist = 0;
        for (int i = 0; i < list_tmp.size(); i++) {
            Content_body cd = list_tmp.get(i);
            String key = cd.getKey();
            if (key != null && stchar != null) {
                if (key.toUpperCase().indexOf(stchar.toUpperCase()) == 0) {
                    whichexist = 1;
                    break;
                }
            }
        }
        return whichexist;

    }


    /**
     * Both paths return 0; if the database fails to open, a toast is shown and the list stays
     * empty.
     */
    public int get_vsc_phone_book_for_chat()
    {

        listItem_vsc_chatuser.clear();
        list_tmp.clear();
        DBAdapter mydb = new DBAdapter(this);
        try {
            mydb.open();
        } catch (SQLException e) {
            Toast.makeText(this, "Sqlite SQLException,please try again.", Toast.LENGTH_LONG).show();
            return 0;
        }

        List<contactbody> msg_contacts = mydb.getListContacts();

        //读取联系人信息
        for (int i = 0; i < msg_contacts.size(); i++) {
            contactbody cdbody = msg_contacts.get(i);
            // The name shown is the value GetPhoneBook.GetUsername returns for the stored number,
            // not the stored name.
            cdbody.username = GetPhoneBook.GetUsername(cdbody.usernumber);
            // Skips entries with a null name, and those where both name and number are empty.
            if (cdbody.username == null || (cdbody.username.length() == 0 && cdbody.usernumber.length() == 0))
                continue;
            Content_body b = new Content_body(cdbody.username, cdbody.usernumber, 2131165593L, 2131165465L);
            list_tmp.add(b);

            Log.d(THIS_FILE, "contact :" + cdbody.id);
            Log.d(THIS_FILE, "contact :" + cdbody.username);
            Log.d(THIS_FILE, "contact :" + cdbody.usernumber);
        }


        mydb.close();
        // 65 + i covers 'A' to 'Z', so names starting with any other character get no header row.
        for (int i = 0; i < 26; i++) {
            String stchar = String.valueOf((char) (65 + i));
            int ext = haveexistchar(stchar);
            Content_body b;
            if (ext == 1) {
                b = new Content_body(stchar, "del", 0, 0);
                list_tmp.add(b);
            }
        }
        /*排序*/
        Comparator comp = new ContentComparator();
        // Sorting interleaves the header entries with the contacts, each header ahead of its
        // letter's names.
        Collections.sort(list_tmp, comp);

        //读取临时联系人信息
        for (int i = 0; i < list_tmp.size(); i++) {

            Content_body cdbody = list_tmp.get(i);

            // These keys are the ones the adapter and the send click read.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("contactIcon", R.drawable.ic_button_contacts);
            map.put("name", cdbody.username);
            map.put("number", cdbody.phonenumber);
            map.put("operate_option", R.drawable.contact_to_call);
            map.put("ischeck", "false");
            listItem_vsc_chatuser.add(map);
        }
        // Empties the staging list so the next load starts from nothing.
        list_tmp.clear();
        return 0;
    }
}
