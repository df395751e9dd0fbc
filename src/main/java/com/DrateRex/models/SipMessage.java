package com.DrateRex.models;

import android.content.ContentValues;

/**
 * One SIP MESSAGE row of the messages table. FIELD_FROM is "SELF" for one's own messages; type 1
 * is received, 2 sent, 6 sent and waiting for its status.
 */
public class SipMessage {
	public static final String FIELD_ID = "id";
	public static final String FIELD_FROM = "sender";
	public static final String FIELD_TO = "receiver";
	public static final String FIELD_CONTACT = "contact";
	public static final String FIELD_BODY = "body";
	public static final String FIELD_MIME_TYPE = "mime_type";
	public static final String FIELD_TYPE = "type";
	public static final String FIELD_DATE = "date";
	public static final String FIELD_STATUS = "status";
	public static final String FIELD_READ = "read";
	public static final String FIELD_FROM_FULL = "full_sender";

	/**
	 * One conversation: the messages from or to the remote party, bound twice to its id.
	 */
	public static final String THREAD_SELECTION = "(" + FIELD_FROM + "=? OR " + FIELD_TO + "=?)";

	public String from;
	public String fullFrom;
	public String to;
	public String contact;
	public String body;
	public String mimeType;
	public long date;
	public int type;
	public int status;
	public boolean read;

	public SipMessage(String aFrom, String aTo, String aContact, String aBody, String aMimeType,
			long aDate, int aType, String aFullFrom) {
		from = aFrom;
		to = aTo;
		contact = aContact;
		body = aBody;
		mimeType = aMimeType;
		date = aDate;
		type = aType;
		fullFrom = aFullFrom;
	}

	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(FIELD_FROM, from);
		cv.put(FIELD_TO, to);
		cv.put(FIELD_CONTACT, contact);
		cv.put(FIELD_BODY, body);
		cv.put(FIELD_MIME_TYPE, mimeType);
		cv.put(FIELD_TYPE, type);
		cv.put(FIELD_DATE, date);
		cv.put(FIELD_STATUS, status);
		cv.put(FIELD_READ, read);
		cv.put(FIELD_FROM_FULL, fullFrom);
		return cv;
	}
}
