/*
 * Builds a list of "code  name" display strings from the country code table, localized to the
 * default Locale. get_Conutrycode picks the name column and sort column from the language and
 * country, opens a DBAdapter, queries with an optional LIKE filter, turns each non-title row into
 * a string, and closes the cursor and database before returning.
 */
package com.DrateRex.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.DrateRex.db.DBAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class get_Conutrycode
{
	/*----------------- Init Define Global Variables ------------*/
	public String system_use_lan = "";
	/**
	 * Reused across calls: each query clears it and returns this same list, so a caller holding an
	 * earlier result sees it replaced.
	 */
	public ArrayList<String> arrayAdapterList = new ArrayList<String>();
	public Context mcontext ;

	/*--------------- Subroutine defined -----------------------*/
	public get_Conutrycode(Context ctx) 
	{
		mcontext = ctx;
	}

	public ArrayList<String> get_Conutrycode (String matchcountryCode )
	{
		arrayAdapterList.clear();

		// Language picks the name column (preFix) and the system_use_lan tag: zh-HK and zh-TW use
		// countrynamezhs with CAN, zh-CN uses countrynamezh with MAN, ja uses countrynamejp with
		// JAP, and any other locale keeps the English countryname.
		String country = Locale.getDefault().getCountry();
		String language = Locale.getDefault().getLanguage();

		String preFix = countrycodedb.countryname;
		system_use_lan = "";
		if (language != null && language.equalsIgnoreCase("zh")) 
		{
			if ( country!= null && country.equalsIgnoreCase("HK"))
			{
				preFix = countrycodedb.countrynamezhs;

				// system_use_lan is reset above, so a language not listed gets the default value.
				system_use_lan = "CAN";
			}
			if ( country!= null && country.equalsIgnoreCase("TW"))
			{
				preFix = countrycodedb.countrynamezhs;

				system_use_lan = "CAN";
			}
			if ( country!= null && country.equalsIgnoreCase("CN"))
			{
				preFix = countrycodedb.countrynamezh;

				system_use_lan = "MAN";
			}
		}

		if (language != null && language.equalsIgnoreCase("en")) 
		{
			system_use_lan = "ENG";
		}
		if (language != null && language.equalsIgnoreCase("ja")) 
		{
			preFix = countrycodedb.countrynamejp;

			system_use_lan = "JAP";
		}
		if (language != null && language.equalsIgnoreCase("vi")) 
		{
			system_use_lan = "VIE";
		}

		if (language != null && language.equalsIgnoreCase("id")) 
		{
			system_use_lan = "IND";
		}
		///////////////////open db/////////////
		DBAdapter db = new DBAdapter(mcontext);
		// If the adapter is not open it is recreated and opened; an open failure returns the list
		// just cleared, so it is empty.
		if(!db.isOpen())
		{
			db= new DBAdapter(mcontext);
			try
			{
				db.open();
			} 
			catch (SQLException e) 
			{
				return arrayAdapterList;
			}
		}

		Cursor cursor = null;
		String order = preFix;
		String sqlwhere = "";

		//////////sort column depends on system_use_lan//////////////
		order = countrycodedb.pinyindex;
		if(system_use_lan != null && system_use_lan.equalsIgnoreCase("ENG") )
		{
			order = countrycodedb.countryname;    
		}
		else
		{
			if(system_use_lan != null && system_use_lan.equalsIgnoreCase("JAP"))
			{
				order = countrycodedb.countrynamejp;    
			}
		}


		// quotes in the search text are doubled so they stay inside the SQL literal
		String matchEscaped = matchcountryCode != null ? matchcountryCode.replace("'", "''") : null;
		// For the search text "ta" on an English locale this yields countryname like '%ta%', a
		// substring match on the localized name column.
		sqlwhere = preFix+ " like '%" +matchEscaped+"%'";

		// A null or empty search text skips the filter and returns every row.
		if(matchcountryCode != null && matchcountryCode.length() > 0)
		{
			cursor =  db.GetCountryCodeodrerby(order,matchcountryCode,sqlwhere);
		}
		else
		{
			cursor =  db.GetCountryCodeodrerby(order);
		}



		int record_count = 0;
		if (null != cursor) 
		{   
			cursor.moveToFirst();
			Map<String, Object> map= new HashMap<String, Object>();
			map.clear();
			record_count = cursor.getCount();

			for(int i=0;i<record_count;i++)
			{
				cursor.moveToPosition(i);
				Integer colId 			= cursor.getInt(0); //id
				String colnane 			= cursor.getString(1);//countryname
				String colcontrycode 	= cursor.getString(2);//countrycode
				String colprefix 		= cursor.getString(3);//countryprefix
				String colnanezh 		= cursor.getString(4);//countrynamezh
				String colnanczhs 		= cursor.getString(5);//countrynamezhs
				String colnanejp 		= cursor.getString(6);//countrynamejp
				String colpinyindex 	= cursor.getString(7);//pinyin

				// Rows whose English name contains "---" are skipped, and rows with a null code or
				// English name are left out below.
				if(colnane!=null &&  colnane.indexOf("---")>=0 )//is title
				{
					continue;
				}
				else
				{
					map= new HashMap<String, Object>();
					map.put("dbid",colId);
					map.put("countryname",colnane);
					map.put("countrynameen",colnane);

					// The displayed name switches to the localized column for MAN, CAN and JAP;
					// for every other tag it stays English.
					if(system_use_lan != null && system_use_lan.equalsIgnoreCase("MAN") )
					{
						map.put("countryname",colnanezh);    
					}
					if(system_use_lan != null && system_use_lan.equalsIgnoreCase("CAN") )
					{
						map.put("countryname",colnanczhs);    
					}
					if(system_use_lan != null && system_use_lan.equalsIgnoreCase("JAP") )
					{
						map.put("countryname",colnanejp);    
					}


					map.put("number",colcontrycode);
					map.put("countrynamezh",colnanezh);
					map.put("countrynamezhs",colnanczhs);
					map.put("countrynamejp",colnanejp);
					map.put("countryprefix",colprefix);

				 
					if(colcontrycode!=null && colnane!=null)
					{
						if(system_use_lan != null && system_use_lan.equalsIgnoreCase("JAP"))
						{
							if( colnane.indexOf("---")<0) //不是标题
							{
								String number = (String)map.get("number");
								String countryname  = (String)map.get("countryname");
								arrayAdapterList.add(number+"  "+countryname);
							}

						}
						else
						{
							// Entries join code and name with two spaces, so code "81" and name
							// "Japan" give "81  Japan".
							String number = (String)map.get("number");
							String countryname  = (String)map.get("countryname");
							arrayAdapterList.add(number+"  "+countryname);
						}

					}
				}
			}

			if(system_use_lan != null && system_use_lan.equalsIgnoreCase("JAP"))
			{
				String orderby = countrycodedb.countrynamejp; 
			}
		}

		// Both cursor and database are closed here, so the returned list is the only result the
		// caller keeps.
		if (cursor != null)
		{
			cursor.close();
		}

		if(db.isOpen())
		{
			db.close();
		}

		return arrayAdapterList;
	}
}
