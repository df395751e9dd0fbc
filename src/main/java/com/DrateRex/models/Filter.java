package com.DrateRex.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One row of the outgoing_filters table: a number rewrite rule of an account.
 */
public class Filter {
	public static final String FIELD_ID = "_id";
	public static final String FIELD_PRIORITY = "priority";
	public static final String FIELD_ACCOUNT = "account";
	public static final String FIELD_MATCHES = "matches";
	public static final String FIELD_REPLACE = "replace";
	public static final String FIELD_ACTION = "action";

	public static final String[] full_projection = new String[] { FIELD_ID, FIELD_PRIORITY,
		FIELD_ACCOUNT, FIELD_MATCHES, FIELD_REPLACE, FIELD_ACTION };

	public int id = -1;
	public int priority;
	public int account;
	public String matches;
	public String replace;
	public int action;

	public Filter() {
	}

	public void createFromDb(Cursor c) {
		id = c.getInt(c.getColumnIndexOrThrow(FIELD_ID));
		priority = c.getInt(c.getColumnIndexOrThrow(FIELD_PRIORITY));
		account = c.getInt(c.getColumnIndexOrThrow(FIELD_ACCOUNT));
		matches = c.getString(c.getColumnIndexOrThrow(FIELD_MATCHES));
		replace = c.getString(c.getColumnIndexOrThrow(FIELD_REPLACE));
		action = c.getInt(c.getColumnIndexOrThrow(FIELD_ACTION));
	}

	/**
	 * The columns to write; the id is left out so that an insert gets a new one.
	 */
	public ContentValues getDbContentValues() {
		ContentValues args = new ContentValues();
		args.put(FIELD_PRIORITY, priority);
		args.put(FIELD_ACCOUNT, account);
		args.put(FIELD_MATCHES, matches);
		args.put(FIELD_REPLACE, replace);
		args.put(FIELD_ACTION, action);
		return args;
	}
}
