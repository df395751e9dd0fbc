package com.DrateRex.utils;

/**
 * Column names of the bulletine table (RSS bulletins per group). full_projection follows the
 * CREATE order that DBAdapter's bulletin indexes 0-10 use.
 */
public class bulletinedb {

	public static String FIELD_ID = "id";
	public static String groupid = "groupid";
	public static String channeltitle = "channeltitle";
	public static String channeldesc = "channeldesc";
	public static String itemltitle = "itemltitle";
	public static String itemdesc = "itemdesc";
	public static String itemlink = "itemlink";
	public static String itempubdate = "itempubdate";
	public static String itemcomments = "itemcomments";
	public static String res = "res";
	public static String haveread = "haveread";

	public static final String[] full_projection = new String[] { FIELD_ID, groupid, channeltitle,
		channeldesc, itemltitle, itemdesc, itemlink, itempubdate, itemcomments, res, haveread };

	/**
	 * news reads [0] title, [1] description, [2] read flag.
	 */
	public static final String[] Channel_projection = new String[] { channeltitle, channeldesc, haveread };

	/**
	 * news reads [1] title, [2] description, [3] link, [4] date, [5] comments, [6] res, [7] read flag.
	 */
	public static final String[] Item_projection = new String[] { channeltitle, itemltitle, itemdesc,
		itemlink, itempubdate, itemcomments, res, haveread };
}
