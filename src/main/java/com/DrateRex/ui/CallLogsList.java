/*
 * Opens the database once in onCreate and binds its call-log cursor to a two-line list. The cursor
 * and database stay open for the activity's life and are closed in onDestroy. The number column
 * fills the first line unchanged, and a view binder turns the stored date into a readable date and
 * time for the second.
 */
package com.DrateRex.ui;

import android.app.ListActivity;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.DrateRex.db.DBAdapter;
import com.DrateRex.utils.Log;

/**
 * The call log, newest first: the address called or calling, and when.
 */
public class CallLogsList extends ListActivity {
	private static final String THIS_FILE = "CallLogsList";
	private DBAdapter database;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		database = new DBAdapter(this);
		try {
			database.open();
		} catch (SQLException e) {
			Log.e(THIS_FILE, "database SQLException  ....:" + e.getMessage());
			// With no open database no adapter is set, so the list stays empty and onDestroy skips
			// the cursor.
			return;
		}
		Cursor cursor = database.getAllCallLogs();
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
				new String[] { "number", "date" }, new int[] { android.R.id.text1, android.R.id.text2 }, 0);
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			public boolean setViewValue(View view, Cursor c, int columnIndex) {
				// Only the date view is handled here. Returning false for the number view lets the
				// adapter bind it as plain text.
				if (view.getId() == android.R.id.text2) {
					// The value is read as milliseconds since the epoch, which is what
					// DateUtils.formatDateTime takes.
					long date = c.getLong(columnIndex);
					((TextView) view).setText(DateUtils.formatDateTime(CallLogsList.this, date,
							DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
					return true;
				}
				return false;
			}
		});
		setListAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		// The cursor is closed before the database it came from.
		if (getListAdapter() != null) {
			((SimpleCursorAdapter) getListAdapter()).getCursor().close();
		}
		if (database != null) {
			database.close();
		}
		super.onDestroy();
	}
}
