/*
 * Shows one call-log entry from the app database, chosen by the int "_id" extra, and lets the user
 * close the screen or dial the entry's number. onResume reloads the entry through updateData each
 * time the screen appears, and that call also sets the number field the call button reads. The
 * call button cuts a SIP address down to its user part and hands it to the Dialer activity.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.DrateRex.R;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.utils.Log;

public class showcallhistory extends Activity {


	private static final String THIS_FILE = "showcallhistory";
	private TextView viewCallType;
	private ImageView viewCallTypeIcon;
	private TextView viewCallTime;
	private TextView viewCallDuration;
	private TextView viewCallBackType;
	private TextView viewCallBackNumber;
	/**
	 * Set by updateData from the cursor. It is null until the first onResume has run.
	 */
	private String number =null;
	private DBAdapter database;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callhistory);  
        
        viewCallType = (TextView) findViewById(R.id.type);
		viewCallTypeIcon = (ImageView) findViewById(R.id.icon);
		viewCallTime = (TextView) findViewById(R.id.time);
		viewCallDuration = (TextView) findViewById(R.id.duration);
        viewCallBackType = (TextView) findViewById(R.id.callBackType);
        viewCallBackNumber = (TextView) findViewById(R.id.callBackNumber);
        
        Button cancel=(Button)findViewById(R.id.call_history_cancel);
        
        cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showcallhistory.this.finish();
			}
        	
        });
        
        Button call=(Button)findViewById(R.id.call_history_call);
        call.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
                // Keeps only the user part of a "<sip:user@host>" value. For example, "Bob
                // <sip:1001@host>" becomes "1001". Without an "@" after the tag the value is kept
                // whole. The 5 skips the five characters of "<sip:".
                String callNumber = number;
                int start = number == null ? -1 : number.indexOf("<sip:", 0);
                int end;
    
                // take the user part out of "<sip:user@host>"
                if (start >= 0) {
                    end = number.indexOf("@", start);
                    if (end >= 0) {
                        callNumber = number.substring(start + 5, end);
                    }
                }
                // Dialer starts only when there is a number, but this screen closes either way.
                if(null != callNumber) {
             	   Intent dialIntent = new Intent();
	               dialIntent.setClass(showcallhistory.this, Dialer.class);
	               Bundle b = new Bundle();
               		b.putString("CallFromPhoneBook", "yes"); 
	               b.putString("username", callNumber);
	               b.putString("usernumber", callNumber);
	               dialIntent.putExtras(b);
	               startActivity(dialIntent);
                }
                showcallhistory.this.finish();
			}
        	
        });
        
        // Here the id is only logged. The entry itself is loaded in onResume, so it is read again
        // whenever the screen returns.
        Bundle extras = getIntent().getExtras();
        String _id= Integer.toString(extras.getInt("_id"));
        Log.d(THIS_FILE, "showcallhistory " + _id);
    }
    
    @Override
	public void onResume() {

		super.onResume();
		Bundle extras = getIntent().getExtras();
		int _id = extras.getInt("_id");
		
		updateData(_id);
	}
    
    
    /**
     * Reads the entry by fixed cursor column positions from getCallLog: 7 for the number, 5 for
     * the call time, 4 for the duration and 8 for the call type. The cursor and database are
     * closed at the end whether or not a row was found; if there is no row, the views keep their
     * layout text.
     */
    private void updateData(int _id) {
		if (database == null) {
			database = new DBAdapter(this);
		}

		database.open();
		Log.i(THIS_FILE, "Getting info from " + _id);

		Cursor recentCallLogEntry = database.getCallLog(_id);
		if (recentCallLogEntry != null) {
			if (recentCallLogEntry.moveToFirst()) {
				number = recentCallLogEntry.getString(7);
							
				long callTime = recentCallLogEntry.getLong(5);
				long duration = recentCallLogEntry.getLong(4);
				int callType = recentCallLogEntry.getInt(8);
				
				// Start and end are the same instant, so this shows one moment with its weekday,
				// date, year and time.
				String timeString = DateUtils.formatDateRange(this, callTime, callTime, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE);
				viewCallTime.setText(timeString);

				// Missed calls hide the duration row. A call type outside the three cases below
				// leaves the icon and type text as they were and sets the call-back text to null.
				if (callType == Calls.MISSED_TYPE) {
					viewCallDuration.setVisibility(View.GONE);
				} else {
					viewCallDuration.setVisibility(View.VISIBLE);
					viewCallDuration.setText(formatDuration(duration));
				}

				String message = null;
				switch (callType) {
				case Calls.INCOMING_TYPE:
					viewCallTypeIcon.setImageResource(R.drawable.ic_call_log_header_incoming_call);
					viewCallType.setText(R.string.type_incoming);
					message = getString(R.string.callBack);
					break;
				case Calls.OUTGOING_TYPE:
					viewCallTypeIcon.setImageResource(R.drawable.ic_call_log_header_outgoing_call);
					viewCallType.setText(R.string.type_outgoing);
					message = getString(R.string.callAgain);
					break;
				case Calls.MISSED_TYPE:
					viewCallTypeIcon.setImageResource(R.drawable.ic_call_log_header_missed_call);
					viewCallType.setText(R.string.type_missed);
					message = getString(R.string.returnCall);
					break;
				}
				viewCallBackType.setText(message);

				// Uses the same SIP user-part extraction as the call button, so the number shown
				// matches the number that is dialed.
				String callNumber = number;
				int start = number.indexOf("<sip:", 0);
				int end;

				if (start >= 0) {
					end = number.indexOf("@", start);
					if (end >= 0) {
						callNumber = number.substring(start + 5, end);
					}
				}

				viewCallBackNumber.setText(callNumber);
			}
		}

		if (recentCallLogEntry != null) {
			recentCallLogEntry.close();
		}
		database.close();
	}

    /**
     * Splits seconds into whole minutes and a remainder for the format string. For example, 125
     * gives 2 and 5, and 59 gives 0 and 59.
     */
    private String formatDuration(long duration) {
		String formattedDuration = null;
		long minutes = 0;
		long seconds = 0;

		if (duration >= 60) {
			minutes = duration / 60;
			duration -= minutes * 60;
		}
		seconds = duration;

		formattedDuration = getString(R.string.callDetailsDurationFormat, minutes, seconds);

		return formattedDuration;
	}
}
