package com.DrateRex.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.RemoteException;

import com.DrateRex.R;
import com.DrateRex.api.ISipService;

/**
 * Turns an account's registration state, read from SipService, into what the screens show.
 */
public class AccountListUtils {
	private static final String THIS_FILE = "AccountListUtils";

	public static class AccountStatusDisplay {
		/**
		 * The text of R.string.acct_registered exactly when the account is registered; the
		 * screens detect registration by comparing with that text. Otherwise acct_inactive for an
		 * account that is not active, and acct_unregistered.
		 */
		public String statusLabel;
		public int statusColor;
		/** True when the account is active, registered or not. */
		public boolean checkBoxIndicator;
		/** The SIP status text behind the label, e.g. "200 Registered". */
		public String statusText;
		/** As ISipService.getAccountStatusCode. */
		public int statusCode;
	}

	/**
	 * A null service, or one that fails, counts as not registered.
	 */
	public static AccountStatusDisplay getAccountDisplay(Context context, ISipService service, int accountId) {
		AccountStatusDisplay display = new AccountStatusDisplay();
		display.statusCode = 0;
		if (service != null) {
			try {
				display.statusCode = service.getAccountStatusCode(accountId);
			} catch (RemoteException e) {
				Log.e(THIS_FILE, "Status of account " + accountId + " not readable", e);
			}
		}
		if (display.statusCode == 200) {
			display.statusLabel = context.getString(R.string.acct_registered);
			display.statusColor = Color.GREEN;
			display.checkBoxIndicator = true;
		} else if (display.statusCode == -1) {
			display.statusLabel = context.getString(R.string.acct_inactive);
			display.statusColor = Color.GRAY;
			display.checkBoxIndicator = false;
		} else {
			display.statusLabel = context.getString(R.string.acct_unregistered);
			display.statusColor = Color.RED;
			display.checkBoxIndicator = true;
		}
		display.statusText = display.statusCode + " " + display.statusLabel;
		return display;
	}
}
