/*
 * Shows a four-field form for one SIP account, fills it from the stored SipProfile in onCreate,
 * and on the save click writes the edited fields and the SIP addresses built from them back into
 * that same profile before inserting or updating its row. The account field carries the profile
 * from onCreate to onClick, so the click handler depends on onCreate having run first.
 */
package com.DrateRex.wizards;

import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.DrateRex.R;
import com.DrateRex.api.SipProfile;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.utils.Log;

/**
 * Edits the account of Intent.EXTRA_UID, or without it a new account of the "wizard" extra. It is
 * stored as SipHome stores the account of a login, and the service is asked to register again.
 */
public class BasePrefsWizard extends Activity implements View.OnClickListener {
	private static final String THIS_FILE = "BasePrefsWizard";
	/**
	 * Never null once onCreate returns: a lookup that finds nothing or throws leaves a fresh
	 * SipProfile here.
	 */
	private SipProfile account;
	private EditText displayName, username, password, server;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sip_wizard);
		displayName = (EditText) findViewById(R.id.wizard_display_name);
		username = (EditText) findViewById(R.id.wizard_username);
		password = (EditText) findViewById(R.id.wizard_password);
		server = (EditText) findViewById(R.id.wizard_server);
		findViewById(R.id.wizard_save).setOnClickListener(this);

		// Defaults to -1 when the intent carries no id, and that value is still passed to
		// getAccount.
		int accountId = getIntent().getIntExtra(Intent.EXTRA_UID, -1);
		DBAdapter database = new DBAdapter(this);
		try {
			database.open();
			account = database.getAccount(accountId);
			database.close();
		} catch (SQLException e) {
			Log.e(THIS_FILE, "database SQLException  ....:" + e.getMessage());
		}
		// Covers both a lookup that returned nothing and a SQLException that skipped the
		// assignment above.
		if (account == null) {
			account = new SipProfile();
		}
		// An id of -1 marks an account not yet saved; it takes the "wizard" extra, or "BASIC" when
		// that extra is absent.
		if (account.id == -1) {
			String wizard = getIntent().getStringExtra("wizard");
			account.wizard = wizard == null ? "BASIC" : wizard;
		}
		displayName.setText(account.display_name);
		username.setText(account.username);
		password.setText(account.data);
		// The form shows the server without its leading "sip:", which onClick puts back when it
		// builds reg_uri.
		server.setText(account.reg_uri == null ? "" : account.reg_uri.replaceFirst("^sip:", ""));
	}

	public void onClick(View v) {
		String proxy = server.getText().toString().trim();
		account.display_name = displayName.getText().toString().trim();
		account.username = username.getText().toString().trim();
		// The password is stored as typed, without the trimming applied to the other fields.
		account.data = password.getText().toString();
		if (TextUtils.isEmpty(account.display_name)) {
			account.display_name = account.username;
		}
		// Only the user part is URI-encoded. User 86555 with server h gives acc_id "<sip:86555@h>"
		// and reg_uri "sip:h", and that reg_uri is also the only proxy.
		account.acc_id = "<sip:" + Uri.encode(account.username).trim() + "@" + proxy + ">";
		account.reg_uri = "sip:" + proxy;
		account.proxies = new String[] { account.reg_uri };
		account.realm = "*";
		account.scheme = "Digest";
		account.datatype = 0;

		DBAdapter database = new DBAdapter(this);
		try {
			database.open();
			// Transport and active are set only on insert, so an update keeps the stored values;
			// the row id returned by insertAccount becomes the profile id.
			if (account.id == -1) {
				account.transport = 3;
				account.active = true;
				account.id = (int) database.insertAccount(account);
			} else {
				database.updateAccount(account);
			}
			database.close();
		} catch (SQLException e) {
			Log.e(THIS_FILE, "database SQLException  ....:" + e.getMessage());
			// On a database error the screen stays open, no result is set and no broadcast is
			// sent.
			return;
		}
		// Sent only after the row is written, so the service re-registers with the saved values.
		sendBroadcast(new Intent("com.DrateRex.service.ACTION_SIP_ACCOUNT_RE_REGISTER"));
		setResult(RESULT_OK);
		finish();
	}
}
