package com.DrateRex.utils;

/**
 * Column names of the fileinfo table (chat files). full_projection follows the CREATE order that
 * DBAdapter's file-info indexes 0-9 use.
 */
public class File_info {

	public static String FIELD_ID = "id";
	public static String FIELD_MSGID = "msgid";
	public static String FIELD_FILE_TYPE = "filetype";
	public static String FIELD_FILE_SIZE = "filesize";
	public static String FIELD_FILEURL = "fileurl";
	public static String FIELD_FILEPATH = "filepath";
	public static String FIELD_FILELOAD = "fileload";
	public static String FIELD_FROMWHO = "fromwho";
	public static String FIELD_THUMB_FILEURL = "thumbfileurl";
	public static String FIELD_THUMB_FILEPATH = "thumbfilepath";

	public static final String[] full_projection = new String[] { FIELD_ID, FIELD_MSGID,
		FIELD_FILE_TYPE, FIELD_FILE_SIZE, FIELD_FILEURL, FIELD_FILEPATH, FIELD_FILELOAD,
		FIELD_FROMWHO, FIELD_THUMB_FILEURL, FIELD_THUMB_FILEPATH };
}
