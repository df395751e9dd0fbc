/*
 * Takes the recipient names and numbers passed in by xmppBroadcast, lets the user type one
 * message, and writes one outgoing chat-history record per recipient through DBAdapter, then
 * closes. onCreate opens the database and keeps it open until onDestroy. If opening fails, the
 * field is set to null, a toast is shown and later saves write nothing. The name and number
 * strings are split on ";" and "|" and paired by index, so name i goes with number i. Both send
 * buttons run the same save loop, but only xmpp_broadcast_send ignores repeated taps within 800
 * ms.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.DrateRex.R;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.utils.DB_DATA_OP;
import com.DrateRex.utils.Log;
import com.DrateRex.utils.TimeRender;
import com.DrateRex.utils.Xmpp_MsgBody;

import java.util.HashMap;

public class xmpp_send_broadcast extends Activity {
    private static final String THIS_FILE = "xmpp_send_broadcast";
    public Button xmpp_broadcast_done = null;
    public Button broadcast_send = null;
    public EditText xmpp_broadcast_edittext = null;
    public String usernumber = null;
    /**
     * Time in milliseconds of the last accepted tap on xmpp_broadcast_send, used for the repeat
     * guard.
     */
    private long pressdown = 0;
    public String username = null;
    private DBAdapter database = null;
    public HashMap<String, Object> selectmember = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xmpp_send_broadcast);

        database = new DBAdapter(this);
        try {
            database.open();
        } catch (SQLException e) {
            // A null database marks it as unusable; SaveMsgbroadcastToDb checks for this before
            // inserting.
            database = null;
            Toast.makeText(this, "Sqlite SQLException,please try again.",
                    Toast.LENGTH_LONG).show();
        }
        // Expects the "username" and "usernumber" extras in the joined form built by
        // xmppBroadcast's send click.
        Bundle bundle = getIntent().getExtras();
        username = (String) bundle.getString("username");
        usernumber = (String) bundle.getString("usernumber");
        TextView tv = findViewById(R.id.xmpp_broadcast_username);
        tv.setText(username);
        Log.d(THIS_FILE, " usernumber:" + username + " usernumber:"
                + usernumber);
        selectmember = new HashMap<String, Object>();
        selectmember.clear();

        xmpp_broadcast_done = findViewById(R.id.xmpp_broadcast_done);
        broadcast_send = findViewById(R.id.broadcast_send);
        xmpp_broadcast_edittext = findViewById(R.id.xmpp_broadcast_edittext);

        xmpp_broadcast_done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        Button xmpp_broadcast_send = findViewById(R.id.xmpp_broadcast_send);
        // Swaps the background for a pressed look; returning false lets the click listener still
        // fire.
        broadcast_send.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        broadcast_send
                                .setBackgroundResource(R.drawable.sendbroadpress);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        broadcast_send
                                .setBackgroundResource(R.drawable.record_send);
                        break;
                }
                return false;
            }
        });
        xmpp_broadcast_send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Saves only when there is message text and both recipient strings are non-empty;
                // otherwise the screen simply closes.
                if (xmpp_broadcast_edittext.length() > 0 && usernumber != null
                        && usernumber.length() > 0 && username != null
                        && username.length() > 0) {
                    long ctime = System.currentTimeMillis();
                    // Taps within 800 ms of the last accepted one return without saving or
                    // closing; taps at 1000 and 1500 ms save once.
                    if (ctime - pressdown < 800) {
                        return;
                    }
                    pressdown = ctime;
                    // The pipe is escaped because split takes a regular expression; "123|456|"
                    // gives ["123", "456"], since trailing empty strings are dropped.
                    String[] usernumbers = usernumber.split("\\|");
                    String[] usernames = username.split(";");
                    int usernumberslen = usernumbers.length;
                    for (int i = 0; i < usernumberslen; i++) {
                        Log.d(THIS_FILE, "usernumber:" + usernumbers[i]);

                        String sendnumber = usernumbers[i];
                        SaveMsgbroadcastToDb(xmpp_broadcast_edittext.getText().toString(), null, null, usernames[i], null, sendnumber);
                    }
                }
                finish();
            }
        });
        // Runs the same save loop as above, without the repeat guard.
        broadcast_send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (xmpp_broadcast_edittext.length() > 0 && usernumber != null
                        && usernumber.length() > 0 && username != null
                        && username.length() > 0) {
                    String[] usernumbers = usernumber.split("\\|");
                    String[] usernames = username.split(";");

                    int usernumberslen = usernumbers.length;
                    for (int i = 0; i < usernumberslen; i++) {
                        Log.d(THIS_FILE, "usernumber:" + usernumbers[i]);
                        SaveMsgbroadcastToDb(xmpp_broadcast_edittext.getText().toString(), null, null, usernames[i], null, usernumbers[i]);
                    }
                }
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes the connection opened in onCreate, if it opened.
        if (database != null) {
            database.close();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a message body and a ContentValues row for the recipient number, then inserts it into
     * chat history; it always returns 0, whether or not anything was written.
     */
    public int SaveMsgbroadcastToDb(String SendMsg, String msgid,
                                    Bitmap thumbnailjpg, String sendername, Bitmap phoneicon,
                                    String Getfromnumber) {
        Log.d(THIS_FILE, "SaveMsgToDb SendMsg:" + SendMsg);
        Xmpp_MsgBody chatmsgbody = new Xmpp_MsgBody();
        String Format_Date = xmpp_send_broadcast.this.getResources().getString(
                R.string.xmpp_chat_datetime_format);
        chatmsgbody.FillBody(sendername, "O", TimeRender.getDate(Format_Date),
                SendMsg, "0", null, "B", msgid, null, null, null, thumbnailjpg,
                null, null, null, phoneicon);
        // The recipient's number is stored as the body's send number.
        chatmsgbody.setSendnumber(Getfromnumber);
        chatmsgbody.setUnreadmsgacc("0");
        ContentValues cv = DB_DATA_OP.ChatValuesForChatSessiomHistory(this,
                SendMsg, sendername, "O", phoneicon, TimeRender
                        .getDate(Format_Date), chatmsgbody,
                "OUTGOING");
        // Inserts only when the values were built and the database opened.
        if (cv != null) {
            if (database != null) {
                database.insertchathistory(cv);
            }
        }
        return 0;
    }

}
