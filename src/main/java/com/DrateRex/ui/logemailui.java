/*
 * Builds an e-mail send intent whose body is the saved user name followed by the app's log files.
 * It hands the intent to any mail app and finishes at once, whether or not one was found. ReadLog
 * reads the files in name order and keeps only the last MAX_LOG characters of the joined text.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.DrateRex.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

/**
 * Sends the app log (the files Log.writeLogtoFile keeps under files/log, newest last, at most
 * the last 64 KB) by an e-mail intent to support, then closes.
 */
public class logemailui extends Activity {
	private static final int MAX_LOG = 64 * 1024;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to "none" when no user name has been saved.
		String username = getSharedPreferences(getResources().getString(R.string.pres_share_name),
				Context.MODE_PRIVATE).getString("username", "none");
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
		intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.email_title) + " log");
		intent.putExtra(Intent.EXTRA_TEXT, "UserID:" + username + "\n" + ReadLog());
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No e-mail application", Toast.LENGTH_LONG).show();
		}
		// This activity sets no view and closes on success too, leaving the mail app's screen in
		// front.
		finish();
	}

	private String ReadLog() {
		// listFiles returns null when the folder is missing, so null and empty both give an empty
		// log.
		File[] logs = new File(getFilesDir(), "log").listFiles();
		if (logs == null || logs.length == 0)
			return "";
		// Sorting by path gives name order, which is oldest first only if the file names sort by
		// time.
		Arrays.sort(logs);
		StringBuilder text = new StringBuilder();
		for (File f : logs) {
			try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
				// Each file is read whole into memory, and the cap is applied only afterwards.
				byte[] data = new byte[(int) f.length()];
				in.readFully(data);
				text.append(new String(data, "UTF-8"));
			} catch (Exception e) {
				// A file that can't be read adds a line naming it and the error, so the other
				// files are still sent.
				text.append(f.getName()).append(": ").append(e).append('\n');
			}
		}
		// For example, 70,000 characters of text keeps the last 65,536 and drops the first 4,464.
		return text.length() > MAX_LOG ? text.substring(text.length() - MAX_LOG) : text.toString();
	}
}
