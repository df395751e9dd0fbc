/*
 * Holds one contact row (name, number, address, picture id, blacklist flag and roster text), along
 * with the column names and projections used to query it. Rows come in through createFromDb, which
 * converts the cursor's current row to ContentValues and copies each non-null column into a field.
 * getDbContentValues builds the reverse map for writing, and writeToParcel flattens the fields in
 * a fixed order.
 */
package com.DrateRex.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Parcel;
import android.os.Parcelable;

public class contactbody implements Parcelable {
    public int id = -1;
    public String username = "";
    public String usernumber = "";
    public String useraddr = "";
    public String userpicid = "0";
    public String isblacklist = "0";
    public String roster = "";
    public static String USERICON = "usericon";
    /**
     * This table's id column is "id", not "_id" as in chathistory.
     */
    public static String FIELD_ID = "id";
    public static String ROSTER = "roster";
    public static String SHA1_VALUE = "sha1value";
    public static String FIELD_USERNAME = "username";
    public static String FIELD_USERNUMBER = "usernumber";
    public static String FIELD_USERADDR = "useraddr";
    public static String FIELD_USERPICID = "userpicid";
    public static String FIELD_BLACK = "isblacklist";
    public final static String[] full_projection = new String[]{FIELD_ID,FIELD_USERNAME,FIELD_USERNUMBER,FIELD_USERADDR,FIELD_USERPICID,ROSTER};
    public final static String[] full_name_image = new String[]{USERICON};
    public final static String[] full_name_projection = new String[]{FIELD_USERNAME,FIELD_USERNUMBER,FIELD_USERADDR,FIELD_USERPICID,ROSTER};
    public final static String[] full_name_number = new String[]{FIELD_USERNAME,FIELD_USERNUMBER,FIELD_USERADDR,ROSTER,USERICON};
    /**
     * Pairs each row's id with its stored sha1value; sha1value has no matching field in this
     * class.
     */
    public final static String[] full_name_number1 = new String[]{FIELD_ID,SHA1_VALUE};
    public final static String[] full_name_number_black = new String[]{FIELD_USERNAME,FIELD_USERNUMBER,FIELD_BLACK,FIELD_USERADDR};
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is one int, three strings, the picture id as an int, then two strings, and
        // readers must follow it. Integer.valueOf throws NumberFormatException if userpicid is not
        // numeric; the default "0" writes 0.
        dest.writeInt(-1);
        dest.writeString(username);
        dest.writeString(usernumber);
        dest.writeString(useraddr);
        dest.writeInt(Integer.valueOf(userpicid));
        dest.writeString(isblacklist);
        dest.writeString(roster);

    }

    public ContentValues getDbContentValues() {
        // id is left out, so the row key is never written from this object. userpicid is stored as
        // text.
        ContentValues val = new ContentValues();
        val.put(FIELD_USERNAME, username);
        val.put(FIELD_USERNUMBER, usernumber);
        val.put(FIELD_USERADDR, useraddr);
        val.put(FIELD_USERPICID, userpicid);
        val.put(FIELD_BLACK, isblacklist);
        val.put(ROSTER,roster);
        return val;
    }

    /**
     * Always returns 0.
     */
    public int SetUsername(String susername)
    {
    	this.username = susername;
    	return 0;
    }
    public int SetUserNumber(String sUserNumber)
    {
    	this.usernumber = sUserNumber;
    	return 0;
    }
    public void createFromDb(Cursor cur) {
        ContentValues myvalue = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cur, myvalue);
        createFromContentValue(myvalue);
    }
    
    public String GetPhoneNumber()
    {
    	return this.usernumber;
    }
    /**
     * Columns that are absent or null in the map leave the current field values untouched.
     * userpicid is not read here, so it keeps its default "0" after loading from a row.
     */
    public void createFromContentValue(ContentValues myvalue) {
        Integer temp = myvalue.getAsInteger(FIELD_ID);
        if (null != temp) {
            this.id = temp;
        }
        String tempString = myvalue.getAsString(FIELD_USERNAME);
        if (null != tempString) {
            this.username = tempString;
        }
        tempString = myvalue.getAsString(FIELD_USERNUMBER);
        if (null != tempString) {
            this.usernumber = tempString;
        }
        tempString = myvalue.getAsString(FIELD_USERADDR);
        if (null != tempString) {
            this.useraddr = tempString;
        }
        tempString = myvalue.getAsString(FIELD_BLACK);
        if (null != tempString) {
            this.isblacklist= tempString;
        }
        tempString = myvalue.getAsString(ROSTER);
        if (null != tempString) {
            this.roster= tempString;
        }
 
    }


}
