/*
 * Holds column names and fields for a recently-online row; full_projection also names an icon_head
 * column that has no matching field.
 */
package com.DrateRex.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class recentlyonline implements Parcelable
{

	public static String FIELD_ID = "id";
	public static String USERNAME = "username";
	public static String USERNUMBER = "usernumber";
	public static String DATITIME = "datetime";
	public static String ICON_HEAD = "icon_head";
	
	
	public int id = -1;
	public String username = "";
	public String usernumber = "";
	public String datetime= "";
	public static final String[] full_projection = new String[] { FIELD_ID,USERNAME,USERNUMBER,
		DATITIME,ICON_HEAD};
	
	public recentlyonline ()
	{
	}

		
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Nothing is written, so a parcel carries no id, username, number or datetime.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{

	}
}
