/*
 * Holds the column names of the country code table; full_projection lists them in the order id,
 * name, code, prefix, two Chinese names, Japanese name, pinyin index.
 */
package com.DrateRex.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class countrycodedb implements Parcelable
{

	public static String FIELD_ID = "id";
	public static String countryname = "countryname";
	public static String countrycode = "countrycode";
	public static String countryprefix = "countryprefix";
	public static String countrynamezh = "countrynamezh";
	public static String countrynamezhs = "countrynamezhs";
	public static String countrynamejp = "countrynamejp";
	public static String pinyindex = "pinyindex";

	public int id = -1;
	public String username = "";
	public String usernumber = "";
	public String datetime= "";
	/**
	 * This order matches the column indexes 0 to 7 that get_Conutrycode reads from its cursor.
	 */
	public static final String[] full_projection = new String[] { FIELD_ID,countryname,countrycode,countryprefix,countrynamezh ,countrynamezhs,countrynamejp,pinyindex};
	
	
	
	
	public countrycodedb ()
	{
	}

		
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Nothing is written, so a parcel carries none of the instance fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{

	}
}
