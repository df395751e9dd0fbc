/*
 * Builds one text row per stored account from DBAdapter each time the screen resumes. Each row
 * puts the display name and account id on separate lines, with an inactive note added for accounts
 * that are not active.
 */
package com.DrateRex.ui;

import android.app.ListActivity;
import android.database.SQLException;
import android.widget.ArrayAdapter;

import com.DrateRex.R;
import com.DrateRex.api.SipProfile;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored accounts: name and address, and whether each is active.
 */
public class AccountsList extends ListActivity {
	private static final String THIS_FILE = "AccountsList";

	@Override
	protected void onResume() {
		super.onResume();
		// The rows are rebuilt from scratch on every resume, so changes made on other screens show
		// when the user returns.
		List<String> rows = new ArrayList<String>();
		DBAdapter database = new DBAdapter(this);
		try {
			database.open();
			try {
				for (SipProfile account : database.getListAccounts()) {
					rows.add(account.display_name + "\n" + account.acc_id
							+ (account.active ? "" : "\n" + getString(R.string.acct_inactive)));
				}
			} finally {
				// Closing in finally releases the database even if reading the accounts throws.
				database.close();
			}
		} catch (SQLException e) {
			Log.e(THIS_FILE, "database SQLException  ....:" + e.getMessage());
		}
		// This runs after a caught SQLException too, so a failed read shows an empty list in place
		// of the previous rows.
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
