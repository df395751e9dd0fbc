/*
 * Holds one chat message row as public fields, along with the column names and projections used to
 * query it. A row is loaded by createFromDb, which copies the cursor's current row into
 * ContentValues and passes them to createFromContentValue. Only the _id column is taken from
 * there, so every other field keeps its default. writeToParcel flattens a subset of the fields, in
 * a fixed order, for passing between Android components.
 */
package com.DrateRex.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Parcel;
import android.os.Parcelable;

public class chathistory implements Parcelable{
    /**
     * -1 marks an object whose id has not been loaded from a row. createFromContentValue
     * overwrites it only when an _id value is present and converts to an integer.
     */
    public int id = -1;
    public String sendername = "";
    public String inout = "";
    public String datetime = "";
    /**
     * The text fields default to "0", "no" or "" rather than null, so string operations on a fresh
     * object never meet null.
     */
    public String messagetext = "0";
    public String messagetype = "";
    public String sendernamefromphonebook = "";
    public String updateindicator = "";
	public String msgid="0";
	public String msgrec="";
	public String groupowner="";
	public String thumbnailurl="no";
	public String thumbnailjpg ="";
	public String celldisplaytype="";
	public String actualfilesize="no";
	public String geolocation="0";
	public String usericon="0";
	public String unreadmsgaccout="0";
	public String isgroup="0";
	public String msgfrom="0";
	public String sendnumber="0";
	public int memberreadnum=0;
	public int membernum=0;
	public String joinusername = "";
	public String joinusernumber = "";
	public String delall = "";
public String Stickername="";
public  int progressmin=0;
public  int progressmax=0;
    /**
     * Column names for the backing table. The id column is "_id", which is the name Android cursor
     * adapters look for.
     */
    public static String FIELD_ID = "_id";
    public static String SENDERNAME = "sendername";
    public static String INOUT = "inout";
    public static String DATETIME = "datetime";
    public static String MESSAGETEXT = "messagetext";
    public static String MESSAGETYPE = "messagetype";
    public static String SENDNAMEFROMPHONEBOOK = "sendernamefromphonebook";
    public static String CELLDISPLAYTYPE = "celldisplaytype";
    public static String UPDATEINDICATOR = "updateindicator";
	public static String MSGID="msgid";
	public static String MSGREC="msgrec";
	public static String GROUPOWNER="groupowner";
	public static String THUMBNAILURL="thumbnailurl";
	public static String THUMBNAILJPG ="thumbnailjpg";
	public static String ACTUALFILESIZE="actualfilesize";
	public static String GEOLOCATION="geolocation";
	public static String USERICON="usericon";
	public static String UNREADMSGACC ="unreadmsgaccout";
	public static String ISGROUP ="isgroup";
	public static String MSGFROM="msgfrom";
	public static String SENDNUMBER="sendnumber";
	/**
	 * receiptnumber has no matching instance field and appears only in account_receive_projection
	 * below.
	 */
	public static String GroupReceiptNumber="receiptnumber";
	public static String MEMBER_NUM="membernum";
	public static String MEMBER_READ_NUM="memberreadnum";
	public static String JOINMGROUPNAME="joinusername";
	public static String JOINMGROUPNUMBER="joinusernumber";
	public static String DELALL="delall";
	public static String STRICKERNAME="Stickername";
	public static String httpProgressmin="progressmin";
	public static String httpProgressmax="progressmax";
	

	 
    /**
     * Every column declared above except receiptnumber, in the order a full query returns them.
     */
    public final static String[] full_projection = new String[]{FIELD_ID,SENDERNAME,INOUT,DATETIME,MESSAGETEXT,MESSAGETYPE,SENDNAMEFROMPHONEBOOK,UPDATEINDICATOR,MSGID,
    		    	MSGREC,GROUPOWNER,THUMBNAILURL,THUMBNAILJPG,CELLDISPLAYTYPE,ACTUALFILESIZE,GEOLOCATION,USERICON,UNREADMSGACC,ISGROUP,MSGFROM,SENDNUMBER,MEMBER_READ_NUM,MEMBER_NUM,JOINMGROUPNAME,JOINMGROUPNUMBER,DELALL,STRICKERNAME,httpProgressmin,httpProgressmax};

    /**
     * Narrower projections for queries that need only ids, thumbnails or preview data.
     * wh_projection and account_unread_projection list the same six columns.
     */
    public static final String[] thumb_projection = new String[]{FIELD_ID,THUMBNAILJPG};
    public static final String[] ID_projection = new String[]{FIELD_ID,SENDERNAME};
    public static final String[] wh_projection = new String[]{FIELD_ID, SENDERNAME, INOUT, DATETIME, MESSAGETEXT,USERICON};
    public static final String[] account_unread_projection = new String[]{FIELD_ID, SENDERNAME, INOUT, DATETIME, MESSAGETEXT,USERICON};
    public static final String[] account_receive_projection = new String[]{MEMBER_READ_NUM, MEMBER_NUM, GroupReceiptNumber};
    

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one int, then sixteen strings from sendername through usericon, then the two
        // progress ints. Any reader of this parcel must use this exact order and these types.
        // Fields declared after usericon, such as isgroup or membernum, are not written.
        dest.writeInt(-1);
        dest.writeString(sendername);
        dest.writeString(inout);
        dest.writeString(datetime);
        dest.writeString(messagetext);
        dest.writeString(messagetype);
        dest.writeString(sendernamefromphonebook);
        dest.writeString(updateindicator);
        dest.writeString(msgid);
        dest.writeString(msgrec);
        dest.writeString(groupowner);
        dest.writeString(thumbnailurl);
        dest.writeString(thumbnailjpg);
        dest.writeString(celldisplaytype);
        dest.writeString(actualfilesize);
        dest.writeString(geolocation);
        dest.writeString(usericon);
        dest.writeInt(progressmin);
        dest.writeInt(progressmax);
    }

    /**
     * The cursor must already sit on a row, because cursorRowToContentValues copies the current
     * row's columns.
     */
    public void createFromDb(Cursor cur) {
        ContentValues myvalue = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cur, myvalue);
        createFromContentValue(myvalue);
    }

    public void createFromContentValue(ContentValues myvalue) {
        // getAsInteger returns null when the key is absent or the value cannot be converted; in
        // that case id stays as it was.
        Integer temp = myvalue.getAsInteger(FIELD_ID);
        if (null != temp) {
            this.id = temp;
        }
    }

    public ContentValues getDbContentValues() {
        ContentValues val = null;
        return val;
    }
}
