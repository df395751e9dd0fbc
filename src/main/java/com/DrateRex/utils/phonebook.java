/*
 * Holds column names and fields for a phone book row, with projections for all columns, the
 * name-number-country-code set, name and number, or the id alone, plus conversions to a Parcel and
 * ContentValues.
 */
package com.DrateRex.utils;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public class phonebook implements Parcelable
{
	public static String FIELD_ID = "id";
	public static String FIELD_USERNAME = "username";
	public static String FIELD_USERNUMBER = "usernumber";
	public static String FIELD_COUNTRYCODE = "conutrycode";
	public int id = -1;
	public String username = "";
	public String usernumber = "";
	public String conutrycode = "";
	public static final String[] full_projection = new String[] { FIELD_ID,
		FIELD_USERNAME,FIELD_USERNUMBER,FIELD_COUNTRYCODE};
	
	public static final String[] full_name_projection = new String[] {
		FIELD_USERNAME,FIELD_USERNUMBER,FIELD_COUNTRYCODE};
	
	public static final String[] full_name_number = new String[] {
		FIELD_USERNAME,FIELD_USERNUMBER};
	
	public static final String[] full_ID = new String[] {
		FIELD_ID};
	
	public phonebook ()
	{
	}

		
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Written as -1, username, usernumber in that order; id and conutrycode are not parceled.
		dest.writeInt(-1);
		dest.writeString(username);
		dest.writeString(usernumber);
		
	}
	/**
	 * Only username and usernumber go into the values; id and conutrycode are left out.
	 */
	public ContentValues getDbContentValues()
	{
		ContentValues values = new ContentValues();
		values.put(FIELD_USERNAME, username);
		values.put(FIELD_USERNUMBER, usernumber);
		return values;
	}
}
