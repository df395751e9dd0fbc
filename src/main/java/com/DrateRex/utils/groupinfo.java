/*
 * Holds column name constants for a group table and plain fields for one row, with helpers that
 * move a row between a Cursor, ContentValues and a Parcel.
 */
package com.DrateRex.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Parcel;
import android.os.Parcelable;

public class groupinfo implements Parcelable
{
	public static String FIELD_ID = "id";
	public static String GROUPNAME = "groupname";
	public static String MEMBERNAME = "membername";
	public static String MEMBENUMBER = "memberbumber";
	public static String USERICON = "usericon";
	
	public int id = -1;
	public String groupname = "";
	public String membername = "";
	public String memberbumber= "";
	
	public static final String[] full_projection = new String[] { FIELD_ID,GROUPNAME,MEMBERNAME,MEMBENUMBER,
		USERICON};
	
	public groupinfo ()
	{
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
	
	/**
	 * The cursor must already sit on a row; its columns are copied into ContentValues and handed
	 * to createFromContentValue.
	 */
	public void createFromDb(Cursor  c)
	{
		ContentValues contentValues = new ContentValues();
		DatabaseUtils.cursorRowToContentValues(c, contentValues);
		createFromContentValue(contentValues);
	}
	public void createFromContentValue(ContentValues contentValues)
	{
	}
	public ContentValues getDbContentValues()
	{
		ContentValues values = new ContentValues();
		return values;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Only the int -1 is written, so none of the string fields travel in the parcel.
		dest.writeInt(-1);
		
	}
}
