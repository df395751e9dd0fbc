package com.DrateRex.widgets;

import android.content.Context;
import android.database.SQLException;
import android.util.AttributeSet;
import android.widget.TextView;

import com.DrateRex.api.ISipService;
import com.DrateRex.api.SipProfile;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.utils.AccountListUtils;
import com.DrateRex.utils.Log;

import java.util.List;

/**
 * Shows the account calls go out with. The chosen account is the first active account in the
 * database (highest priority first); the mobile line is offered as the external account for
 * calls through the phone's own dialer.
 */
public class AccountChooserButton extends TextView {
	private static final String THIS_FILE = "AccountChooserButton";
	/**
	 * The phone's own line has no row in the accounts table, so it gets an id no row has.
	 */
	private static final int MOBILE_ACCOUNT_ID = -2;

	private ISipService service = null;
	private SipProfile account = null;
	private boolean showExternals = false;

	public AccountChooserButton(Context context) {
		super(context);
	}

	public AccountChooserButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The service the registration state is read from; null once it is gone.
	 */
	public void updateService(ISipService service) {
		this.service = service;
		updateRegistrationBackStatus(false);
	}

	public ISipService GetService() {
		return service;
	}

	public void setShowExternals(boolean showExternals) {
		this.showExternals = showExternals;
	}

	/**
	 * Null when no account is active.
	 */
	public SipProfile getSelectedAccount() {
		if (account == null) {
			account = loadAccount();
		}
		return account;
	}

	/**
	 * The mobile line, or null while externals are not shown.
	 */
	public SipProfile getSelectedMobliecCallAccount() {
		if (!showExternals) {
			return null;
		}
		SipProfile mobile = new SipProfile();
		mobile.id = MOBILE_ACCOUNT_ID;
		mobile.active = true;
		mobile.display_name = "GSM";
		return mobile;
	}

	/**
	 * Reads the accounts again, since a login replaces the stored account, and shows the chosen
	 * one. blockedChoice is not used: the choice is never the user's. Returns the chosen
	 * account's status, or null when no account is active.
	 */
	public AccountListUtils.AccountStatusDisplay updateRegistrationBackStatus(boolean blockedChoice) {
		account = loadAccount();
		if (account == null) {
			setText("");
			return null;
		}
		setText(account.display_name);
		return AccountListUtils.getAccountDisplay(getContext(), service, account.id);
	}

	private SipProfile loadAccount() {
		DBAdapter database = new DBAdapter(getContext());
		try {
			database.open();
		} catch (SQLException e) {
			Log.e(THIS_FILE, "database SQLException  ....:" + e.getMessage());
			return null;
		}
		List<SipProfile> accounts = database.getListAccounts(true);
		database.close();
		return accounts.size() > 0 ? accounts.get(0) : null;
	}
}
