/*
 * Keeps one SQLite database behind a nested SQLiteOpenHelper subclass and offers typed insert,
 * update, delete and query helpers for accounts, call logs, outgoing filters, SIP messages, two
 * contact tables, chat history, file transfers, groups, recently online users, a phone book,
 * country codes and bulletins. Callers build the adapter, call open() to fill the public db field
 * with a writable handle, use the helpers, then call close(). The data helpers all go through db,
 * so none of them can run before open(). Table schemas are built from column-name constants of the
 * model classes, and the *_COLUMN_INDEX constants give column positions inside the cursors these
 * helpers return. Most query helpers hand back a live Cursor that the caller must close, while the
 * list helpers copy rows into model objects and close their own cursor.
 */
package com.DrateRex.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import com.DrateRex.api.SipProfile;
import com.DrateRex.models.Filter;
import com.DrateRex.models.SipMessage;
import com.DrateRex.ui.chathistory;
import com.DrateRex.ui.contactbody;
import com.DrateRex.utils.File_info;
import com.DrateRex.utils.Log;
import com.DrateRex.utils.bulletinedb;
import com.DrateRex.utils.countrycodedb;
import com.DrateRex.utils.groupinfo;
import com.DrateRex.utils.phonebook;
import com.DrateRex.utils.recentlyonline;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One instance owns one helper and one database handle, and nothing in the class synchronizes
 * access to them. Because db is public, callers can also run their own statements against the same
 * handle.
 */
public class DBAdapter {
	
	/**
	 * Log tag used by most methods here. The field is static and not final, so assigning it
	 * changes the tag for every instance.
	 */
	public static String THIS_FILE = "SIP ACC_DB";

    // Column indexes of the cursors built on the tables
    public static final int ACTUALFILESIZE_COLUMN_INDEX = 14;
    /**
     * Each index is only meaningful against a cursor whose projection lists columns in that exact
     * order, which is why several names share a number. For example, 1 is the caller name in a
     * call-log cursor, the group name in a group-info cursor and the user name in a
     * recently-online cursor. The call-log indexes follow logs_projection rather than the CREATE
     * statement: duration is 4 and date is 5 there, although the table declares date before
     * duration.
     */
    public static final int CALLER_NAME_COLUMN_INDEX = 1;
    public static final int CALLER_NUMBERLABEL_COLUMN_INDEX = 2;
    public static final int CALLER_NUMBERTYPE_COLUMN_INDEX = 3;
    public static final int CALL_CHARGE_COLUMN_INDEX = 9;
    public static final int CALL_TYPE_COLUMN_INDEX = 8;
    public static final int CELLDISPLAYTYPE_COLUMN_INDEX = 13;
    public static final int DATETIME_COLUMN_INDEX = 3;
    public static final int DATE_COLUMN_INDEX = 5;
    public static final int DATITIME_COLUMN_INDEX = 3;
    public static final int DELALL_COLUMN_INDEX = 25;
    public static final int DURATION_COLUMN_INDEX = 4;
    /**
     * The FIELD_* indexes 0 to 9 follow the column order of the file-info CREATE statement: id,
     * message id, type, size, url, path, load state, sender, thumbnail url, then thumbnail path.
     */
    public static final int FIELD_FILELOADCOLUMN_INDEX = 6;
    public static final int FIELD_FILEPATH_COLUMN_INDEX = 5;
    public static final int FIELD_FILEPATH_THUMBURL_COLUMN_INDEX = 9;
    public static final int FIELD_FILETHUMBURL_COLUMN_INDEX = 8;
    public static final int FIELD_FILEURL_COLUMN_INDEX = 4;
    public static final int FIELD_FILE_SIZE_COLUMN_INDEX = 3;
    public static final int FIELD_FILE_TYPE_COLUMN_INDEX = 2;
    public static final int FIELD_FROMWHOCOLUMN_INDEX = 7;
    public static final int FIELD_ID_COLUMN_INDEX = 0;
    public static final int FIELD_MSGID_COLUMN_INDEX = 1;
    public static final int GEOLOCATION_COLUMN_INDEX = 15;
    /**
     * The group-info indexes (name 1, member name 2, member number 3, icon 4) and the
     * recently-online indexes (user name 1, number 2, time 3, icon 4) match the order of their
     * CREATE statements.
     */
    public static final int GROUPNAME_COLUMN_INDEX = 1;
    public static final int GROUPOWNER_COLUMN_INDEX = 10;
    /**
     * The HISTORY_* indexes 11 to 14 are call-log positions in logs_projection. They are not
     * chat-history positions, despite the prefix.
     */
    public static final int HISTORY_shortcode_COLUMN_INDEX = 13;
    public static final int HISTORY_usericon_COLUMN_INDEX = 14;
    public static final int HISTORY_username_COLUMN_INDEX = 11;
    public static final int HISTORY_usernumber_COLUMN_INDEX = 12;
    public static final int ICON_HEAD_COLUMN_INDEX = 4;
    public static final int ID_COLUMN_INDEX = 0;
    public static final int INOUT_COLUMN_INDEX = 2;
    public static final int ISGROUP_COLUMN_INDEX = 18;
    public static final int JOINMGROUPNAME_COLUMN_INDEX = 23;
    public static final int JOINMGROUPNUMBER_COLUMN_INDEX = 24;
    public static final int MEMBENUMBER_COLUMN_INDEX = 3;
    public static final int MEMBERICON_COLUMN_INDEX = 4;
    public static final int MEMBERNAME_COLUMN_INDEX = 2;
    public static final int MEMBER_NUM_COLUMN_INDEX = 22;
    public static final int MEMBER_READ_NUM_COLUMN_INDEX = 21;
    public static final int MESSAGETEXT_COLUMN_INDEX = 4;
    public static final int MESSAGETYPE_COLUMN_INDEX = 5;
    public static final int MSGID_COLUMN_INDEX = 8;
    public static final int MSGREC_COLUMN_INDEX = 9;
    public static final int NEW_COLUMN_INDEX = 6;
    public static final int NUMBER_COLUMN_INDEX = 7;
    public static final int PHONEBOOK_USERNAME_COLUMN_INDEX = 1;
    public static final int PHONEBOOK_USERNUMBER_COLUMN_INDEX = 2;
    public static final int PROCESS_CRUEENT_INDEX = 27;
    public static final int PROCESS_MAX_INDEX = 28;
    public static final int RECORD_PATH_COLUMN_INDEX = 10;
    public static final int SENDERNAMECOLUMN_INDEX = 1;
    public static final int SENDNAMEFROMPHONEBOOKCOLUMN_INDEX = 6;
    public static final int SENDNUMBER_COLUMN_INDEX = 20;
    /**
     * The chat-history indexes match cursors built with the chat-history projections. If a column
     * is added to or moved in one of those projections, these numbers must be kept in step with
     * it.
     */
    public static final int SEND_USER_COLUMN_INDEX = 19;
    public static final int STRICKERNAME_COLUMN_INDEX = 26;
    public static final int THUMBNAILJPG_COLUMN_INDEX = 12;
    public static final int THUMBNAILURL_COLUMN_INDEX = 11;
    public static final int UNREAD_MSG_COLUMN_INDEX = 17;
    public static final int UPDATEINDICATOR_COLUMN_INDEX = 7;
    public static final int USERICON_COLUMN_INDEX = 16;
    public static final int USERNAME_COLUMN_INDEX = 1;
    public static final int USERNUMBER_COLUMN_INDEX = 2;
    /**
     * The bulletin indexes 1 to 10 follow the bulletin CREATE statement: group id, channel title,
     * channel description, item title, item description, link, publication date, comments, res,
     * then the read flag.
     */
    public static final int channeldesc_COLUMN_INDEX = 3;
    public static final int channeltitle_COLUMN_INDEX = 2;
    public static final int groupid_COLUMN_INDEX = 1;
    public static final int haveread_COLUMN_INDEX = 10;
    public static final int itemcomments_COLUMN_INDEX = 8;
    public static final int itemdesc_COLUMN_INDEX = 5;
    public static final int itemlink_COLUMN_INDEX = 6;
    public static final int itemltitle_COLUMN_INDEX = 4;
    public static final int itempubdate_COLUMN_INDEX = 7;
    public static final int res_COLUMN_INDEX = 9;

	// Globals
    private static final String DATABASE_NAME = "com.stone.db";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the database file. A higher
     * value makes the next open() call onUpgrade with the stored version. The upgrade steps go up
     * to 55, so going from 55 to 56 only runs the final onCreate call.
     */
    private static final int DATABASE_VERSION = 56;
    // Tables
    private static final String ACCOUNTS_TABLE_NAME = "accounts";
    private static final String CALLLOGS_TABLE_NAME = "calllogs";
    private static final String FILTERS_TABLE_NAME = "outgoing_filters";
    private static final String MESSAGES_TABLE_NAME = "messages";
    private static final String CONTACTS_TABLE_NAME = "contacts";
    private static final String CHAT_HISTORY_TABLE_NAME="chathistory";
    private static final String FILE_INFO_TABLE_NAME="fileinfo";
    private static final String GROUP_INFO_TABLE_NAME="groupinfo";
    private static final String RECENTLY_ONLINE_TABLE_NAME="recentlyonline";
    private static final String PHONEBOOK_TABLE_NAME="phonebook";
    private static final String Corporate_TABLE_NAME="Corporate";
    private static final String countrycode_TABLE_NAME="countrycode";
    private static final String countrycodebck_TABLE_NAME="countrycodebck";
    private static final String BULLETINE_TABLE_NAME="bulletine";
    
    /**
     * Every column except the integer read flag is TEXT. InsertBulletine fills these columns from
     * a map, and updateBulletine only changes haveread.
     */
    private static final String TABLE_BULLETINE = "CREATE TABLE IF NOT EXISTS " + 
    												BULLETINE_TABLE_NAME + 
													" (" + bulletinedb.FIELD_ID + 
													" INTEGER PRIMARY KEY AUTOINCREMENT," + 
													" " + bulletinedb.groupid + " TEXT," +
													" " + bulletinedb.channeltitle + "    TEXT," +
													" " + bulletinedb.channeldesc + "  TEXT," +
													" " + bulletinedb.itemltitle + "    TEXT," +
													" " + bulletinedb.itemdesc + "    TEXT," +                                                                                    
													" " + bulletinedb.itemlink + "    TEXT," +
													" " + bulletinedb.itempubdate + "    TEXT," + 
													" " + bulletinedb.itemcomments + "      TEXT," + 
													" " + bulletinedb.res + "      TEXT," + 
													" " + bulletinedb.haveread + "   INTEGER" + 
													");";
    
    /**
     * CHAR(1,0) gets TEXT affinity in SQLite, which ignores the size arguments. The country-code
     * table and the backup table below share one column set, taken from the countrycodedb
     * constants.
     */
    private static final String TABLE_Countrycode = "CREATE TABLE IF NOT EXISTS " + 
														countrycode_TABLE_NAME + 
														" (" + countrycodedb.FIELD_ID + 
														" INTEGER PRIMARY KEY AUTOINCREMENT," 
														+ " " + countrycodedb.countryname + " TEXT," 
														+ " " + countrycodedb.countrycode + " TEXT," 
														+ " " + countrycodedb.countryprefix + "    TEXT," 
														+ " " + countrycodedb.countrynamezh + "    TEXT," 
														+ " " + countrycodedb.countrynamezhs + "  TEXT," 
														+ " " + countrycodedb.countrynamejp + "  TEXT," 
														+ " " + countrycodedb.pinyindex + "        CHAR(1,0)" 
														+ ");";
    
    /**
     * Same columns as the main country-code table. This class only reads the backup table through
     * GetCountryCode_bak and GetCountryCode_bakBy_code; no method here writes to it.
     */
    private static final String TABLE_Countrycodebck = "CREATE TABLE IF NOT EXISTS " + 
														countrycodebck_TABLE_NAME + 
														" (" + countrycodedb.FIELD_ID + 
														" INTEGER PRIMARY KEY AUTOINCREMENT," 
														+ " " + countrycodedb.countryname + " TEXT," 
														+ " " + countrycodedb.countrycode + " TEXT," 
														+ " " + countrycodedb.countryprefix + "    TEXT," 
														+ " " + countrycodedb.countrynamezh + "    TEXT," 
														+ " " + countrycodedb.countrynamezhs + "  TEXT," 
														+ " " + countrycodedb.countrynamejp + "  TEXT," 
														+ " " + countrycodedb.pinyindex + "        CHAR(1,0)" 
														+ ");";
    
	
    /**
     * The icon is stored as a raw blob. InsertRecentlyOnline passes a caller-built ContentValues
     * straight through, so the caller chooses how the image is encoded.
     */
    private static final String TABLE_RECENTLY_ONLINE="CREATE TABLE IF NOT EXISTS " + 
														RECENTLY_ONLINE_TABLE_NAME + 
														" (" + recentlyonline.FIELD_ID + 
														" INTEGER PRIMARY KEY AUTOINCREMENT," 
														+ " " + recentlyonline.USERNAME + " TEXT," 
														+ " " + recentlyonline.USERNUMBER + " TEXT," 
														+ " " + recentlyonline.DATITIME + "    TEXT," 
														+ " " +  recentlyonline.ICON_HEAD+"    blob" 
														+ ");";
    
	/**
	 * One row per group member, keyed by group name rather than by a unique constraint. Several
	 * rows can therefore share a group name, and the helpers delete, query and update them
	 * together.
	 */
	private static final String TABLE_GROUP_INFO="CREATE TABLE IF NOT EXISTS " + 
													GROUP_INFO_TABLE_NAME + 
													" (" + groupinfo.FIELD_ID + 
													" INTEGER PRIMARY KEY AUTOINCREMENT," 
													+ " " + groupinfo.GROUPNAME + " TEXT," 
													+ " " + groupinfo.MEMBERNAME + " TEXT," 
													+ " " + groupinfo.MEMBENUMBER + "    TEXT," 
													+ " " + groupinfo.USERICON + "    blob"
													+ ");";
	
	
	
	
	/**
	 * File rows are looked up by message id together with the sender (FIELD_FROMWHO). The two
	 * thumbnail columns were added by separate upgrade steps, for old versions below 33 and below
	 * 34.
	 */
	private static final String TABLE_FILE_INFO="CREATE TABLE IF NOT EXISTS " + 
													FILE_INFO_TABLE_NAME + 
													" (" + File_info.FIELD_ID + 
													" INTEGER PRIMARY KEY AUTOINCREMENT," 
													+ " " + File_info.FIELD_MSGID + " TEXT," 
													+ " " + File_info.FIELD_FILE_TYPE + " TEXT," 
													+ " " + File_info.FIELD_FILE_SIZE + " TEXT,"
													+ " " + File_info.FIELD_FILEURL + " TEXT,"
													+ " " + File_info.FIELD_FILEPATH + " TEXT,"
													+ " " + File_info.FIELD_FILELOAD + " TEXT,"
													+ " " + File_info.FIELD_FROMWHO + " TEXT,"
													+ " " + File_info.FIELD_THUMB_FILEURL + " TEXT,"
													+ " " + File_info.FIELD_THUMB_FILEPATH + " TEXT" 
												+ ");";

	
	
	/**
	 * SQLite ignores the size arguments, so CHAR (2,0) and CHAR (1,0) simply give TEXT affinity
	 * and DATETIME gives NUMERIC affinity. Many of the later columns also have ALTER TABLE steps
	 * in onUpgrade. Any column added here needs a matching ALTER step, or tables created before
	 * that version never get it.
	 */
	private static final String TABLE_CHAT_HISTORY_CREATE = "CREATE TABLE IF NOT EXISTS " +
	CHAT_HISTORY_TABLE_NAME + " (" + chathistory.FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
	" " + chathistory.SENDERNAME + " TEXT," +
	" " + chathistory.INOUT + " CHAR (2,0)," +
	" " + chathistory.DATETIME + " DATETIME," +
	" " + chathistory.MESSAGETEXT + " TEXT," +
	" " + chathistory.MESSAGETYPE + "    TEXT," +
	" " + chathistory.SENDNAMEFROMPHONEBOOK + "    TEXT," +
	" " + chathistory.UPDATEINDICATOR + "    CHAR (1,0)," +
	" " + chathistory.MSGID + "      TEXT," +
	" " + chathistory.MSGREC + "   TEXT," +
	" " + chathistory.GROUPOWNER + "   TEXT," +
	" " + chathistory.THUMBNAILURL + "   TEXT," +
	" " + chathistory.THUMBNAILJPG + "   blob," +
	" " + chathistory.CELLDISPLAYTYPE + "   TEXT," +
	" " + chathistory.ACTUALFILESIZE + "   TEXT," +
	" " + chathistory.GEOLOCATION + "   TEXT," +
	" " + chathistory.USERICON + "   blob," +
	" " + chathistory.UNREADMSGACC + "   TEXT,"+
	" "+ chathistory.ISGROUP + "   TEXT,"+
	" "+ chathistory.MSGFROM + "   TEXT,"+
	" "+ chathistory.SENDNUMBER + "   TEXT,"+
	" "+ chathistory.MEMBER_READ_NUM + "   INTEGER,"+
	" "+ chathistory.MEMBER_NUM + "   INTEGER,"+
	" "+ chathistory.JOINMGROUPNAME + "   TEXT,"+
	" "+ chathistory.JOINMGROUPNUMBER + "   TEXT,"+
	" "+ chathistory.DELALL + "   TEXT,"+
	" "+ chathistory.STRICKERNAME + "   TEXT,"+
	" "+ chathistory.GroupReceiptNumber + "   TEXT,"+
	" "+ chathistory.httpProgressmin + "   INTEGER,"+
	" "+ chathistory.httpProgressmax + "   INTEGER"+
	");";

    /**
     * The contacts and Corporate tables share this exact column set from contactbody, so helpers
     * for the two tables can use the same projections and column constants.
     */
    private static final String TABLE_CONTACTS_CREATE = "CREATE TABLE IF NOT EXISTS " +
            CONTACTS_TABLE_NAME + " (" + contactbody.FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            " " + contactbody.FIELD_USERNAME + " TEXT," +
            " " + contactbody.FIELD_USERNUMBER + " TEXT," +
            " " + contactbody.FIELD_USERADDR + "    TEXT," +
            " " + contactbody.FIELD_USERPICID + "    INTEGER," +
            " " + contactbody.FIELD_BLACK + "   TEXT,"+
            " " + contactbody.ROSTER + "   TEXT,"+
            " " + contactbody.SHA1_VALUE + "   TEXT,"+
            " " + contactbody.USERICON + "    blob"
            + ");";
    
    /**
     * The columns are identical to contacts. Only the Corporate-specific helpers write here:
     * updatCorporateContactRoster, InsertCorporateUserContactMapingname and
     * deleteAllCorporateUser.
     */
    private static final String TABLE_Corporate_CREATE = "CREATE TABLE IF NOT EXISTS " +
    		Corporate_TABLE_NAME + " (" + contactbody.FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
    		" " + contactbody.FIELD_USERNAME + " TEXT," +
    		" " + contactbody.FIELD_USERNUMBER + " TEXT," +
    		" " + contactbody.FIELD_USERADDR + "    TEXT," +
    		" " + contactbody.FIELD_USERPICID + "    INTEGER," +
    		" " + contactbody.FIELD_BLACK + "   TEXT,"+
    		" " + contactbody.ROSTER + "   TEXT,"+
    		" " + contactbody.SHA1_VALUE + "   TEXT,"+
    		" " + contactbody.USERICON + "    blob"
    		+ ");";
    
    /**
     * The country code is kept separately from the number. The lookups below match either the bare
     * number or the country code and number joined together.
     */
    private static final String TABLE_PHONEBOOK_CREATE = "CREATE TABLE IF NOT EXISTS " +
    		PHONEBOOK_TABLE_NAME + " (" + phonebook.FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
    		" " + phonebook.FIELD_USERNAME + " TEXT," +
    		" " + phonebook.FIELD_USERNUMBER + " TEXT," +
    		" " + phonebook.FIELD_COUNTRYCODE + " TEXT"
    		+ ");";

	/**
	 * BOOLEAN has NUMERIC affinity in SQLite, so the read flag is stored as 0 or 1.
	 * FIELD_FROM_FULL was added by the upgrade step for old versions below 25.
	 */
	private static final String TABLE_MESSAGES_CREATE = "CREATE TABLE IF NOT EXISTS " +
	        MESSAGES_TABLE_NAME + " ("
	        + SipMessage.FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
	        + " " + SipMessage.FIELD_FROM + " TEXT,"
	        + " " + SipMessage.FIELD_TO + " TEXT,"
	        + " " + SipMessage.FIELD_CONTACT + " TEXT,"
	        + " " + SipMessage.FIELD_BODY + " TEXT,"
	        + " " + SipMessage.FIELD_MIME_TYPE + " TEXT,"
	        + " " + SipMessage.FIELD_TYPE + " INTEGER,"
	        + " " + SipMessage.FIELD_DATE + " INTEGER,"
	        + " " + SipMessage.FIELD_STATUS + " INTEGER,"
	        + " " + SipMessage.FIELD_READ + " BOOLEAN,"
	        + " " + SipMessage.FIELD_FROM_FULL + " TEXT"
	        + ");";
	
	
	/**
	 * insertAccount and updateAccount pass SipProfile's content values straight to this table.
	 * Every key those values carry must therefore exist as a column here, or the statement fails.
	 */
	private static final String TABLE_ACCOUNT_CREATE = "CREATE TABLE IF NOT EXISTS accounts (id INTEGER PRIMARY KEY AUTOINCREMENT,active INTEGER,wizard TEXT,display_name TEXT,priority INTEGER,acc_id TEXT NOT NULL,reg_uri TEXT,mwi_enabled BOOLEAN,publish_enabled INTEGER,reg_timeout INTEGER,ka_interval INTEGER,pidf_tuple_id TEXT,force_contact TEXT,allow_contact_rewrite INTEGER,contact_rewrite_method INTEGER,contact_params TEXT,contact_uri_params TEXT,transport INTEGER,use_srtp INTEGER,use_zrtp INTEGER,proxy TEXT,reg_use_proxy INTEGER,realm TEXT,scheme TEXT,username TEXT,datatype INTEGER,data TEXT,sip_stack INTEGER,vm_nbr TEXT,reg_dbr INTEGER,try_clean_reg INTEGER);";

	/**
	 * The column name callchagre is spelled this way here, in logs_projection and in the upgrade
	 * step for old versions below 31. All three must agree.
	 */
	private static final String TABLE_CALLLOGS_CREATE = "CREATE TABLE IF NOT EXISTS calllogs (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,numberlabel TEXT,numbertype INTEGER,date INTEGER,duration INTEGER,new INTEGER,number TEXT,type INTEGER,callchagre TEXT,record_path TEXT,username TEXT,usernumber TEXT,shortcode TEXT,usericon blob);";

    /**
     * Filters point to their account through the account column. removeAllAccounts clears this
     * table before the accounts table.
     */
    private static final String TABLE_FILTERS_CREATE = "CREATE TABLE IF NOT EXISTS outgoing_filters (_id INTEGER PRIMARY KEY AUTOINCREMENT,priority INTEGER,account INTEGER,matches TEXT,replace TEXT,action INTEGER);";

    /**
     * Database helper for the table creation
     * and update
     */
    public static class DatabaseHelper extends SQLiteOpenHelper{

        /**
         * Opening through this helper compares DATABASE_VERSION with the stored version and calls
         * onCreate or onUpgrade on the first getWritableDatabase.
         */
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Every statement uses CREATE TABLE IF NOT EXISTS, so onCreate is safe to run on a
            // database that already has some tables. onUpgrade relies on this by calling it at the
            // end to create any table still missing.
            db.execSQL(TABLE_ACCOUNT_CREATE);
            db.execSQL(TABLE_CALLLOGS_CREATE);
            db.execSQL(TABLE_FILTERS_CREATE);
            db.execSQL(TABLE_MESSAGES_CREATE);
            db.execSQL(TABLE_CONTACTS_CREATE);
            db.execSQL(TABLE_CHAT_HISTORY_CREATE);
            db.execSQL(TABLE_FILE_INFO);
            db.execSQL(TABLE_GROUP_INFO);
            db.execSQL(TABLE_RECENTLY_ONLINE);	
            db.execSQL(TABLE_PHONEBOOK_CREATE);
            db.execSQL(TABLE_Corporate_CREATE);
            db.execSQL(TABLE_Countrycode);
            db.execSQL(TABLE_Countrycodebck);
            db.execSQL(TABLE_BULLETINE);
            System.out.println(" onCreate  SQLiteDatabase is");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The steps are cumulative and keyed only by oldVersion. Upgrading from 45, for
            // example, runs the blocks for below 46, 47, 49, 50, 52, 53, both 54 blocks and 55,
            // then onCreate. Each block catches SQLiteException on its own, so a failing ALTER is
            // logged and later blocks still run. Inside a block, the statements after the failing
            // one are skipped.
            Log.w(THIS_FILE, "Upgrading database from version " + oldVersion + " to " + newVersion);

            // This block and the one for versions below 6 are not wrapped in a try. An exception
            // from either stops the whole upgrade. The dropped table is recreated empty by the
            // onCreate call at the end.
            if(oldVersion < 1) {
                db.execSQL("DROP TABLE IF EXISTS accounts");
            }
            if(oldVersion < 5) {
                try {
                    db.execSQL("ALTER TABLE accounts ADD ka_interval INTEGER");
                } catch(SQLiteException e) {
                    Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
                }
            }
            if(oldVersion < 6) {
            	// Dropping the filter table discards every stored filter. The final onCreate
            	// recreates the table with the current schema.
            	db.execSQL("DROP TABLE IF EXISTS outgoing_filters");
            }
            if(oldVersion < 10) {
                try {
	        		db.execSQL("ALTER TABLE accounts ADD allow_contact_rewrite INTEGER");
	        		db.execSQL("ALTER TABLE accounts ADD contact_rewrite_method INTEGER");
                } catch(SQLiteException e) {
                    Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
                }
        	}
            // The new transport column is filled from the older prevent_tcp and use_tcp columns.
            // If those columns are missing, the first UPDATE throws and the rest of the block is
            // skipped, but the ALTER has already added the column.
            if(oldVersion < 13) {
                try {
	        		db.execSQL("ALTER TABLE accounts ADD transport INTEGER");
	        		db.execSQL("UPDATE accounts SET transport=1 WHERE prevent_tcp=1");
	        		db.execSQL("UPDATE accounts SET transport=2 WHERE use_tcp=1");
	        		db.execSQL("UPDATE accounts SET transport=0 WHERE use_tcp=0 AND prevent_tcp=0");
                } catch(SQLiteException e) {
                    Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
                }
        	}
            if(oldVersion < 17) {
                try {
                    // Resets the keep-alive interval to 0 for every account, not only for accounts
                    // added by this step.
                    db.execSQL("UPDATE accounts SET ka_interval=0");
                } catch(SQLiteException e) {
                    Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
                }
            }
            if(oldVersion < 18) {
                try {
                    // Moves every account whose transport is 0 to transport 1. This runs after the
                    // block for versions below 13, which could have written 0.
                    db.execSQL("UPDATE accounts SET transport=1 WHERE transport=0");
                } catch(SQLiteException e) {
                    Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
                }
            }
            if(oldVersion < 22) {
                try {
	        		// Both new account columns get a default for existing rows: reg_use_proxy is
	        		// set to 3 and sip_stack to 0. If adding reg_use_proxy fails, the sip_stack
	        		// column is not added by this block.
	        		db.execSQL("ALTER TABLE accounts ADD reg_use_proxy INTEGER");
	        		db.execSQL("UPDATE accounts SET reg_use_proxy=3");
	        		
	        		db.execSQL("ALTER TABLE accounts ADD sip_stack INTEGER");
	        		db.execSQL("UPDATE accounts SET sip_stack=0");
	        		Log.d(THIS_FILE, "Upgrade done");
                } catch(SQLiteException e) {
                    Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
                }
        	}
            if(oldVersion < 23) {
                try {
	        		db.execSQL("ALTER TABLE accounts ADD use_zrtp INTEGER");
	        		db.execSQL("UPDATE accounts SET use_zrtp="+0);
                } catch(SQLiteException e) {
                    Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
                }
        	}
        	if(oldVersion < 24) {
        		try {
        			db.execSQL("ALTER TABLE accounts ADD vm_nbr TEXT");
        			db.execSQL("UPDATE accounts SET vm_nbr=''");
        			Log.d(THIS_FILE, "Upgrade done");
        		} catch(SQLiteException e) {
        			Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
        		}
        	}
        	if(oldVersion < 25) {
        		try {
            		// Copies FIELD_FROM into the new full-sender column, so existing messages have
            		// a value before any code reads it.
            		db.execSQL("ALTER TABLE messages ADD "+SipMessage.FIELD_FROM_FULL + " TEXT");
            		db.execSQL("UPDATE messages SET "+SipMessage.FIELD_FROM_FULL + "="+SipMessage.FIELD_FROM);
            		Log.d(THIS_FILE, "Upgrade done");
        		} catch(SQLiteException e) {
        			Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
        		}
            }
        	if(oldVersion < 26) {
        		try {
        			db.execSQL("ALTER TABLE accounts ADD reg_dbr INTEGER");
        			// Existing accounts get reg_dbr -1. New accounts get whatever value their
        			// content values supply.
        			db.execSQL("UPDATE accounts SET reg_dbr=-1");
        			Log.d(THIS_FILE, "Upgrade done");
        		} catch(SQLiteException e) {
        			Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
        		}
        	}
        	if(oldVersion < 27) {
        		try {
        			db.execSQL("ALTER TABLE accounts ADD try_clean_reg INTEGER");
        			db.execSQL("UPDATE accounts SET try_clean_reg=0");
        			Log.d(THIS_FILE, "Upgrade done");
        		} catch(SQLiteException e) {
        			Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
        		}
        	}
        	if(oldVersion < 28) {
        		try {
        			// If the chat-history table did not exist yet, this ALTER fails and is logged.
        			// The final onCreate then creates the table with every column, ISGROUP and
        			// MSGFROM included. The same holds for every ALTER below on a table that
        			// onCreate has not yet made.
        			db.execSQL("ALTER TABLE "+CHAT_HISTORY_TABLE_NAME+" ADD "+chathistory.ISGROUP+" TEXT");
        			db.execSQL("ALTER TABLE "+CHAT_HISTORY_TABLE_NAME+" ADD "+chathistory.MSGFROM+" TEXT");
        			Log.d(THIS_FILE, "Upgrade done ************************************ oldVersion:"+oldVersion);
        		} catch(SQLiteException e) {
        			Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
        		}
        	}
        	if(oldVersion < 29) {
        		try {
        			// Creating a table here uses the same IF NOT EXISTS string as onCreate, so
        			// repeating this step on a database that already has the table does nothing.
        			db.execSQL(TABLE_GROUP_INFO);
        			Log.d(THIS_FILE, "Upgrade done ************************************ oldVersion:"+oldVersion);
        		} catch(SQLiteException e) {
        			Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
        		}
        	}
        	if(oldVersion < 30) {
        		try {
        			db.execSQL(TABLE_RECENTLY_ONLINE);
        			Log.d(THIS_FILE, "Upgrade done ************************************ oldVersion:"+oldVersion);
        		} catch(SQLiteException e) {
        			Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
        		}
        	}
        	if(oldVersion < 31) {
        		try {
            		// Adds the charge column to call logs. Its name must match the one in
            		// logs_projection and in TABLE_CALLLOGS_CREATE.
            		db.execSQL("ALTER TABLE "+CALLLOGS_TABLE_NAME+" ADD callchagre TEXT");
        			Log.d(THIS_FILE, "Upgrade done record_path ************************************ oldVersion:"+oldVersion);
        		} catch(SQLiteException e) {
        			Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
        		}
        	}
        	if(oldVersion < 32) {
        		try {
            		db.execSQL("ALTER TABLE "+CHAT_HISTORY_TABLE_NAME+" ADD "+chathistory.SENDNUMBER+" TEXT");
        			Log.d(THIS_FILE, "Upgrade done ************************************ oldVersion:"+oldVersion);
        		} catch(SQLiteException e) {
        			Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
        		}
        	}
        	if(oldVersion < 33) {
        		try {
            		db.execSQL("ALTER TABLE "+FILE_INFO_TABLE_NAME+" ADD "+File_info.FIELD_THUMB_FILEURL+" TEXT");
        			Log.d(THIS_FILE, "Upgrade done ************************************ oldVersion:"+oldVersion);
        		} catch(SQLiteException e) {
        			Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
        		}
        	}
        	if(oldVersion < 34) {
        		try {
            		db.execSQL("ALTER TABLE "+FILE_INFO_TABLE_NAME+" ADD "+File_info.FIELD_THUMB_FILEPATH+" TEXT");
        			Log.d(THIS_FILE, "Upgrade done ************************************ oldVersion:"+oldVersion);
        		} catch(SQLiteException e) {
        			Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
        		}
        	}
        	if(oldVersion < 35) {
        		try {
            		// These two counters are used by updategroupmembernumber and
            		// updategroupReadNumber. Rows created before this step hold NULL in them until
            		// those methods write a value.
            		db.execSQL("ALTER TABLE "+CHAT_HISTORY_TABLE_NAME+" ADD "+chathistory.MEMBER_READ_NUM+" INTEGER");
                	db.execSQL("ALTER TABLE "+CHAT_HISTORY_TABLE_NAME+" ADD "+chathistory.MEMBER_NUM+" INTEGER");
        			Log.d(THIS_FILE, "Upgrade done ************************************ oldVersion:"+oldVersion);
        		} catch(SQLiteException e) {
        			Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
        		}
        	}
        	if(oldVersion < 36) {
        		try {
            		db.execSQL(TABLE_PHONEBOOK_CREATE);
        			Log.d(THIS_FILE, "Upgrade done ************************************ oldVersion:"+oldVersion);
        		} catch(SQLiteException e) {
        			Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
        		}
        	}
        	if(oldVersion < 37) {
        		try {
            		db.execSQL("ALTER TABLE "+CONTACTS_TABLE_NAME+" ADD "+contactbody.FIELD_BLACK+" TEXT");
        			Log.d(THIS_FILE, "Upgrade done ************************************ oldVersion:"+oldVersion);
        		} catch(SQLiteException e) {
        			Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
        		}
        	}
        	if(oldVersion < 38) {
        		try {
            		db.execSQL("ALTER TABLE "+CHAT_HISTORY_TABLE_NAME+" ADD "+chathistory.JOINMGROUPNAME+" TEXT");
            		db.execSQL("ALTER TABLE "+CHAT_HISTORY_TABLE_NAME+" ADD "+chathistory.JOINMGROUPNUMBER+" TEXT");
        			Log.d(THIS_FILE, "Upgrade done ************************************ oldVersion:"+oldVersion);
        		} catch(SQLiteException e) {
        			Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
        		}
        	}
        	if(oldVersion < 39) {
        		try {
            		// Group icons are stored as PNG bytes by updateGroupIcon.
            		db.execSQL("ALTER TABLE "+GROUP_INFO_TABLE_NAME+" ADD "+groupinfo.USERICON+" blob");
        			Log.d(THIS_FILE, "Upgrade done ************************************ oldVersion:"+oldVersion);
        		} catch(SQLiteException e) {
        			Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
        		}
        	}
        	if(oldVersion < 40) {
        		try {
            		db.execSQL("ALTER TABLE "+CHAT_HISTORY_TABLE_NAME+" ADD "+chathistory.DELALL+" TEXT");
        			Log.d(THIS_FILE, "Upgrade done ************************************ oldVersion:"+oldVersion);
        		} catch(SQLiteException e) {
        			Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
        		}
        	}
        	if(oldVersion < 41) {
        		try {
            		db.execSQL("ALTER TABLE "+CALLLOGS_TABLE_NAME+" ADD record_path TEXT");
        			Log.d(THIS_FILE, "Upgrade done record_path ************************************ oldVersion:"+oldVersion);
        		} catch(SQLiteException e) {
        			Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
        		}
        	}
        	if(oldVersion < 42) {
        		try {
            		db.execSQL("ALTER TABLE "+CHAT_HISTORY_TABLE_NAME+" ADD "+chathistory.STRICKERNAME+" TEXT");
        			Log.d(THIS_FILE, "Upgrade done ************************************ oldVersion:"+oldVersion);
        		} catch(SQLiteException e) {
        			Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
        		}
        	}
        	if(oldVersion < 46) {
        		try {
        			// All four call-log columns share one try. If the first ALTER fails, the other
        			// three are not added by this block.
        			db.execSQL("ALTER TABLE calllogs ADD username TEXT");
        			db.execSQL("ALTER TABLE calllogs ADD usernumber TEXT");
        			db.execSQL("ALTER TABLE calllogs ADD shortcode TEXT");
        			db.execSQL("ALTER TABLE calllogs ADD usericon blob");
        			Log.d(THIS_FILE, "Upgrade done record_path ************************************ oldVersion:"+oldVersion);
        		} catch(SQLiteException e) {
        			Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
        		}
        	}
        	if(oldVersion < 47) {
        		try {
            		db.execSQL("ALTER TABLE "+CONTACTS_TABLE_NAME+" ADD "+contactbody.ROSTER+" TEXT");
        			Log.d(THIS_FILE, "Upgrade done record_path ************************************ oldVersion:"+oldVersion);
        		} catch(SQLiteException e) {
        			Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
        		}
        	}
        	if(oldVersion < 49) {
        		try {
            		// The receipt list column holds the bracketed receipt numbers that
            		// updategroupReadNumber appends, so each receipt is counted only once.
            		db.execSQL("ALTER TABLE "+CHAT_HISTORY_TABLE_NAME+" ADD "+chathistory.GroupReceiptNumber+" TEXT");
        			Log.d(THIS_FILE, "Upgrade done ************************************ oldVersion:"+oldVersion);
        		} catch(SQLiteException e) {
        			Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
        		}
        	}
        	if(oldVersion < 50) {
        		try {
            		db.execSQL("ALTER TABLE "+CHAT_HISTORY_TABLE_NAME+" ADD "+chathistory.httpProgressmin+" INTEGER");
            		db.execSQL("ALTER TABLE "+CHAT_HISTORY_TABLE_NAME+" ADD "+chathistory.httpProgressmax+" INTEGER");
        			Log.d(THIS_FILE, "Upgrade done ************************************ oldVersion:"+oldVersion);
        		} catch(SQLiteException e) {
        			Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
        		}
        	}
        	if(oldVersion < 52) {
        		try {
        			// Both country-code tables are created together. The backup table is only read
        			// by this class.
        			db.execSQL(TABLE_Countrycode);
        			db.execSQL(TABLE_Countrycodebck);
        			
        			Log.d(THIS_FILE, "Upgrade done ************************************ oldVersion:"+oldVersion);
        		} catch(SQLiteException e) {
        			Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
        		}
        	}
        	if(oldVersion < 53) {
        		try {
            		db.execSQL("ALTER TABLE "+CONTACTS_TABLE_NAME+" ADD "+contactbody.SHA1_VALUE+" TEXT");
        			Log.d(THIS_FILE, "Upgrade done ************************************ oldVersion:"+oldVersion);
        		} catch(SQLiteException e) {
        			Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
        		}
        	}
        	if(oldVersion < 54) {
        		try {
            		// This block and the next both run for old versions below 54. They are kept in
            		// separate try blocks, so a failure adding the contact icon column does not
            		// stop the Corporate table from being created.
            		db.execSQL("ALTER TABLE "+CONTACTS_TABLE_NAME+" ADD "+contactbody.USERICON+" blob");
        			Log.d(THIS_FILE, "Upgrade done ************************************ oldVersion:"+oldVersion);
        		} catch(SQLiteException e) {
        			Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
        		}
        	}
        	if(oldVersion < 54) {
        		try {
            		db.execSQL(TABLE_Corporate_CREATE);
        			Log.d(THIS_FILE, "Upgrade done ************************************ oldVersion:"+oldVersion);
        		} catch(SQLiteException e) {
        			Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
        		}
        	}
        	if(oldVersion < 55) {
        		try {
            		db.execSQL(TABLE_BULLETINE);
        			Log.d(THIS_FILE, "Upgrade done ************************************ oldVersion:"+oldVersion);
        		} catch(SQLiteException e) {
        			Log.e(THIS_FILE, "Upgrade fail... maybe a crappy rom...", e);
        		}
        	}
        	// Creates every table that is still missing. Existing tables keep their columns,
        	// because CREATE TABLE IF NOT EXISTS never alters them, so new columns on existing
        	// tables only come from the ALTER steps above.
        	onCreate(db);
        }
    }

    /**
     * Used only to send the account-activation broadcasts.
     */
    private final Context context;
    private DatabaseHelper databaseHelper;
    /**
     * Null until open() runs. After close() it still refers to the closed database, so the helpers
     * must not be called outside an open/close pair.
     */
    public SQLiteDatabase db;
    /**
     * Tracks only this adapter's own open() and close() calls. It does not query the database's
     * real state.
     */
    private boolean opened = false;

    /**
     * Short hand for cursors projections
     */
    private static final String[] logs_projection = {
        "_id",
        "name",
        "numberlabel",
        "numbertype",
        "duration",
        "date",
        "new",
        "number",
        "type",
        "callchagre",
        "record_path",
        "username",
        "usernumber",
        "shortcode",
        "usericon"
    };
    
    /**
     * The same columns as logs_projection minus usericon. Cursors from getAllCallLogs and
     * getAllMissCallLogs therefore have 14 columns, and index 14 (HISTORY_usericon_COLUMN_INDEX)
     * is outside them.
     */
    private static final String[] logs_projection1 = {
        "_id",
        "name",
        "numberlabel",
        "numbertype",
        "duration",
        "date",
        "new",
        "number",
        "type",
        "callchagre",
        "record_path",
        "username",
        "usernumber",
        "shortcode"
    };

    /**
     * Constructor
     * @param aContext the Context within which to work
     */
    public DBAdapter(Context aContext) {
        // Only builds the helper. The database file is not opened, created or upgraded until
        // open() is called.
        this.context = aContext;
        databaseHelper = new DatabaseHelper(context);
    }

    /**
     * open the db
     * @return this
     * @throws SQLException if the database could be neither opened or created
     */
    public DBAdapter open() throws SQLException {
    	if(databaseHelper!=null){
	        // getWritableDatabase creates or upgrades the database on first use, running onCreate
	        // or onUpgrade. The helper caches the handle, so a second open() returns the same
	        // database.
	        db = databaseHelper.getWritableDatabase();
	        opened = true;
    	}
        return this;
    }

    /**
     * close the db
     */
    public void close() {
    	if(databaseHelper!=null){
	        // Closes the helper's cached database. The opened flag is cleared even when the helper
	        // is null.
	        databaseHelper.close();
    	}
        opened = false;
    }

    public boolean isOpen(){
    	return opened;
    }
    
    /**
     * Removes all filters and accounts.
     */
    public void removeAllAccounts() {
        // Passing "1" as the where clause deletes every row and still returns the count. Filters
        // are removed before accounts.
        db.delete(FILTERS_TABLE_NAME, "1", null);
        db.delete(ACCOUNTS_TABLE_NAME, "1", null);
    }

	/**
	 * Deletes an account.
	 *
	 * @param account
	 *            The account to delete.
	 * @return true if a record was successfully deleted, false otherwise
	 */
	public boolean deleteAccount(SipProfile account) {
	    // The id is a number concatenated into the clause. The result is true when at least one
	    // row was removed.
	    int count = db.delete(ACCOUNTS_TABLE_NAME, "id=" + account.id, null);
	    return count > 0;
	}

    public boolean updateAccount(SipProfile account) {
        // Every column in the profile's content values is overwritten on the row whose id matches
        // account.id.
        int count = db.update(ACCOUNTS_TABLE_NAME, account.getDbContentValues(), "id=" + account.id, null);
        return count > 0;
    }
    public boolean updateAccountPriority(long accountId, int PriorityID){
        ContentValues args = new ContentValues();
        args.put("priority", PriorityID);
        int count = db.update(ACCOUNTS_TABLE_NAME, args, "id=" + accountId, null);
        return count > 0;
    }
    /**
     * Inserts an account into the database
     * @param account The account to insert
     * @return rowId or -1 if failed
     */
    public long insertAccount(SipProfile account) {
        // Returns the new row id, or -1 when SQLiteDatabase.insert fails.
        return db.insert(ACCOUNTS_TABLE_NAME, null, account.getDbContentValues());
    }


    public List<SipProfile> getListAccounts() {
        // Shortcut for getListAccounts(false): all accounts, active or not.
        return getListAccounts(false);
    }
    
    public List<SipProfile> getListAccounts(boolean activeOnly) {
    	ArrayList<SipProfile> result = new ArrayList<SipProfile>();
    	try {
            String selection = null;
            String [] selectionArgs = null;
       		if(activeOnly){
       			selection = "active=?";
       			selectionArgs = new String[] { "1" }; 
       		}
            // Results are ordered by priority, highest first. When activeOnly is set, only rows
            // with active=1 are returned.
            Cursor c = db.query(ACCOUNTS_TABLE_NAME, SipProfile.full_projection, selection, selectionArgs, null, null, "priority DESC");
    		
    		
    		// Walks the cursor by count, so an empty table gives an empty list. If the query
    		// throws SQLException, the list built so far is returned.
    		int numRows = c.getCount();
    		c.moveToFirst();
    		for (int i = 0; i < numRows; ++i) {
    			SipProfile acc = new SipProfile();
    			acc.createFromDb(c);
    			result.add(acc);
    		    c.moveToNext();
    		}
    		c.close();
    	} catch (SQLException e) {
            Log.e("Exception on query", e.toString());
        }
    	return result;
    }
    
    /**
     * Get sip profile from database
     * @param accountId id of the wanted account
     * @return the sip profile, an empty one for a negative id, or null if not found
     */
    public SipProfile getAccount(long accountId) {
    	// A negative id returns a fresh, empty profile without querying. A valid id with no
    	// matching row returns null.
    	if(accountId < 0) {
    		return new SipProfile();
    	}
    	
        try {
            Cursor c = db.query(ACCOUNTS_TABLE_NAME, SipProfile.full_projection, "id=" + accountId, null, null, null, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                SipProfile account = new SipProfile();
                account.createFromDb(c);
                c.close();
                return account;
            }
            c.close();
        } catch (SQLException e) {
            Log.e("Exception on query", e.toString());
        }

        return null;
    }
    
    /**
     * Get sip profile from database
     * @param wizard wizard that manage the wanted account
     * @return the sip profile, or a new profile bound to the wizard if not found
     */
    public SipProfile getAccountForWizard(String wizard) {
    	// A null wizard returns a fresh profile. When no stored account uses the wizard, the
    	// result is a new profile with only its wizard field set.
    	if(wizard == null) {
    		return new SipProfile();
    	}
    	
        try {
            Cursor c = db.query(ACCOUNTS_TABLE_NAME, SipProfile.full_projection, "wizard=?", new String[] {wizard}, null, null, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                SipProfile account = new SipProfile();
                account.createFromDb(c);
                c.close();
                return account;
            }
            c.close();
        } catch (SQLException e) {
            Log.e("Exception on query", e.toString());
        }

        SipProfile account = new SipProfile();
        account.wizard = wizard;
        return account;
    }
    
    /**
     * DatabaseUtils.cursorRowToContentValues copies every projected column of the first match. A
     * negative id, a missing row or a query error gives null.
     */
    public ContentValues getAccountValues(long accountId) {
    	if(accountId < 0) {
    		return null;
    	}
    	
        try {
            Cursor c = db.query(ACCOUNTS_TABLE_NAME, SipProfile.full_projection, "id=" + accountId, null, null, null, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                ContentValues column = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, column);
                c.close();
                return column;
            }
            c.close();
        } catch (SQLException e) {
            Log.e("Exception on query", e.toString());
        }

        return null;
    }

    
    /**
     * Changes only the active flag, with no broadcast. setAccountActive1 does the same.
     */
    public boolean setAccountActive_no_sip_action(long accountId, boolean activate) {
        ContentValues args = new ContentValues();
        args.put("active", activate ? 1 : 0);
        int count = db.update(ACCOUNTS_TABLE_NAME, args, "id=" + accountId, null);
        return count > 0;
    }
    /**
     * When a row changed, this broadcasts with the profile attached as an extra. The intent is
     * limited to the app's own package.
     */
    public boolean setAccountActiveBybody(long accountId, boolean activate, SipProfile acc) {
        // Like setAccountActive, but also attaches the profile under the extra accbody. The
        // broadcast is sent only when the update changed at least one row, and setPackage limits
        // delivery to the app's own package.
        ContentValues args = new ContentValues();
        args.put("active", activate ? 1 : 0);
        int count = db.update(ACCOUNTS_TABLE_NAME, args, "id=" + accountId, null);
        boolean result = count > 0;
        if(result) {
        	Intent it = new Intent("com.DrateRex.service.ACCOUNT_ACTIVE_CHANGED");
        	it.putExtra("acc_id", accountId);
        	it.putExtra("activate", activate);
        	it.setPackage("com.DrateRex");
        	it.putExtra("accbody", acc);
        	context.sendBroadcast(it);
        }
        return result;
    }
    /**
     * Set account state active
     * @param accountId the accountid to set active
     * @param activate whether account should be active
     * @return true if successfull
     */
    public boolean setAccountActive(long accountId, boolean activate) {
        // Stores 1 or 0 and, when a row changed, broadcasts the account id and the new state. No
        // broadcast is sent when the id matches nothing.
        ContentValues args = new ContentValues();
        args.put("active", activate ? 1 : 0);
        int count = db.update(ACCOUNTS_TABLE_NAME, args, "id=" + accountId, null);
        boolean result = count > 0;
        if(result) {
        	Intent it = new Intent("com.DrateRex.service.ACCOUNT_ACTIVE_CHANGED");
        	it.setPackage("com.DrateRex");
        	it.putExtra("acc_id", accountId);
        	it.putExtra("activate", activate);
        	context.sendBroadcast(it);
        }
        return result;
    }
    
    public boolean setAccountActive1(long accountId, boolean activate) {
        ContentValues args = new ContentValues();
        args.put("active", activate ? 1 : 0);
        int count = db.update(ACCOUNTS_TABLE_NAME, args, "id=" + accountId, null);
        return count > 0;
    }
    
    /**
     * Set the wizard for account
     * @param accountId the account to update
     * @param wizard the wizard id
     * @return true if successfull
     */
    public boolean setAccountWizard(int accountId, String wizard) {
        // Sets only the wizard column of the account with this id.
        ContentValues args = new ContentValues();
        args.put("wizard", wizard);
        int count = db.update(ACCOUNTS_TABLE_NAME, args, "id=" + accountId, null);
        return count > 0;
    }

    public int getNbrOfAccount() {
        return getNbrOfAccount(false);
    }
    public int getNbrOfAccount(boolean activeOnly) {
        String selection = null;
        String [] selectionArgs = null;
   		if(activeOnly){
   			selection = "active=?";
   			selectionArgs = new String[] { "1" }; 
   		}

    	// Fetches only the id column and counts the rows. With activeOnly set, only rows where
    	// active is 1 are counted.
    	Cursor c = db.query(ACCOUNTS_TABLE_NAME, new String[]{"id"}, selection, selectionArgs, null, null, null);
    	

        int cnt = c.getCount();
        c.close();
        return cnt;
    }


    /**
     * paramInt is the call-log _id. Only non-empty fields are written, so empty or null arguments
     * leave the stored values untouched. A null or empty usernumber returns false at once, which
     * also guarantees the update always has at least one value.
     */
    public boolean updateCallHistory(int paramInt, String username, String usernumber, String shortcode,Bitmap PHOTOICON) {
    	boolean ret =false;
    	if(usernumber==null||usernumber.length()==0)
    		return ret;
		Log.i(THIS_FILE, "updateCallHistory logId:"+paramInt+" username:"+username+" usernumber"+usernumber+" shortcode:"+shortcode+" PHOTOICON:"+PHOTOICON);
    	ContentValues localContentValues = new ContentValues();
		if(username!=null&&username.length()>0){
			localContentValues.put("username", username);
		}
		if(usernumber.length()>0){
			localContentValues.put("usernumber", usernumber);
		}
		if(shortcode!=null&&shortcode.length()>0){
			localContentValues.put("shortcode", shortcode);
		}
		if(PHOTOICON!=null){
            ByteArrayOutputStream osPhoto = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect. If compress fails, the icon
            // is left out and the other fields are still written.
            boolean ss= PHOTOICON.compress(Bitmap.CompressFormat.PNG, 100, osPhoto);
            if(ss){
            	byte[] buffer = osPhoto.toByteArray();
            	localContentValues.put("usericon", buffer);
            }
            try {
            	// A failure closing the buffer returns false before the update runs, so none of
            	// the fields are saved.
            	osPhoto.close();
            } catch (IOException e) {
            	e.printStackTrace();
            	return false;
            }
		}
		if(db.update(CALLLOGS_TABLE_NAME, localContentValues,"_id="+paramInt,null)>0){
			ret = true;
		}
		return ret;
	}

    public long insertCallLog(ContentValues callLogs) {
        // The prune runs after every insert, even a failed one, so the table stays at 500 rows or
        // fewer.
        long id = db.insert(CALLLOGS_TABLE_NAME, null, callLogs);
        removeCallLogExpiredEntries();
        return id;
    }

    public int getNbrOfCallLogs() {
        // COUNT always yields one row. The getCount check guards the read anyway, and cnt stays 0
        // if no row comes back.
        Cursor c = db.rawQuery("SELECT COUNT(_id) FROM "+CALLLOGS_TABLE_NAME+";", null);

        int cnt = 0;
        if(c.getCount() > 0) {
	        c.moveToFirst();
	        cnt = c.getInt(0);
        }
        c.close();
        return cnt;
    }

    public Cursor GetlastLog() {
    	// The limit "0,1" means offset 0 and one row, so the cursor holds at most the newest log
    	// by date. This uses the full projection, including the icon.
    	Cursor c = db.query(CALLLOGS_TABLE_NAME, logs_projection, null, null, null, null, "date DESC","0,1");
    	return c;
	}
   
    
    
    public Cursor getAllCallLogs() {
    	// length(number)>0 excludes rows whose number is empty or NULL, since length(NULL) is
    	// NULL. Newest rows come first.
    	Cursor c = db.query(CALLLOGS_TABLE_NAME, logs_projection1, "length(number)>0", null, null, null, "date DESC");
    	return c;
    }
    
    public Cursor getAllMissCallLogs() {
    	// The same filter as getAllCallLogs, limited to call type 3.
    	Cursor c = db.query(CALLLOGS_TABLE_NAME, logs_projection1, "length(number)>0 and (type=3)", null, null, null, "date DESC");
    	return c;
    }

    public Cursor getCallLog(int logId) {
        // A negative id returns null. A valid id with no row returns an empty cursor, not null.
        if(logId < 0) {
            return null;
        }

        try {
            Cursor c = db.query(CALLLOGS_TABLE_NAME, logs_projection, "_id=" + logId, null, null, null, null);
            return c;
        } catch (SQLException e) {
            Log.e(THIS_FILE, "Exception on query", e);
        }
        return null;
    }

    public boolean deleteOneCallLog(int calllogId) {
        int count = db.delete(CALLLOGS_TABLE_NAME, "_id=" + calllogId, null);
        return count > 0;
    }

	public boolean deleteAllCallLogs() {
	    // A null where clause deletes every call log. The result is false when the table was
	    // already empty.
	    int count = db.delete(CALLLOGS_TABLE_NAME, null, null);
	    return count > 0;
	}
	
	public boolean deleteMissAllCallLogs() {
	    // Removes every call log with type 3 and keeps the others.
	    int count = db.delete(CALLLOGS_TABLE_NAME, "type=3", null);
	    return count > 0;
	}
	
	private void removeCallLogExpiredEntries() {
	    // Keep only the 500 most recent call log entries
	    db.delete(CALLLOGS_TABLE_NAME, "_id IN (SELECT _id FROM " + CALLLOGS_TABLE_NAME +
	            " ORDER BY date DESC LIMIT -1 OFFSET 500)"
	            , null);
	}


    /**
     * Adds a new filter to the database
     * @param filter
     * @return rowId or -1 if failed
     */
    public long insertFilter(Filter filter) {
        // Returns the row id, or -1 when the insert fails.
        return db.insert(FILTERS_TABLE_NAME, null, filter.getDbContentValues());
    }

    public Cursor getFiltersForAccount(int accountId) {
        // Lower priority values come first. The caller must close the cursor.
        return db.query(FILTERS_TABLE_NAME, Filter.full_projection, "account=?", new String[] {Integer.toString(accountId)}, null, null, "priority asc");
    }

    public int getCountFiltersForAccount(int accountId) {
        // Counts the filters that point to accountId. The result is 0 when none do.
        Cursor c = db.rawQuery("SELECT COUNT(account) FROM "+FILTERS_TABLE_NAME+" WHERE account=?;", new String[] {Integer.toString(accountId)});
        int cnt = 0;
        if(c.getCount() > 0) {
	        c.moveToFirst();
	        cnt = c.getInt(0);
        }
        c.close();
        return cnt;
    }

    
    /**
     * Get filter given its id
     * @param filterId numeric id of the filter
     * @return sip profile filter
     */
    public Filter getFilter(int filterId) {
        // A negative id returns an empty Filter. A valid id with no row, or a query error, returns
        // null.
        if(filterId < 0) {
            return new Filter();
        }

        try {
            Cursor c = db.query(FILTERS_TABLE_NAME, Filter.full_projection, "_id=" + filterId, null, null, null, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                Filter filter = new Filter();
                filter.createFromDb(c);
                c.close();
                return filter;
            }
            c.close();
        } catch (SQLException e) {
            Log.e("Exception on query", e.toString());
        }

        return null;
    }

    
    /**
     * Delete an existing filter from database
     * @param filter filter to delete
     * @return true if succeed
     */
    public boolean deleteFilter(Filter filter) {
        // Deletes by filter.id through the id overload.
        return deleteFilter(filter.id);
    }
    
    /**
     * Delete an existing filter from database
     * @param filterId filter id
     * @return true if succeed
     */
    public boolean deleteFilter(int filterId) {
        int c = db.delete(FILTERS_TABLE_NAME, "_id=?", new String[] {Integer.toString(filterId)});
        return c > 0;
    }

    /**
     * Update a filter
     * @param filter
     * @return true if succeed
     */
    public boolean updateFilter(Filter filter) {
        // Overwrites every column in the filter's content values on the row whose _id matches
        // filter.id.
        int count = db.update(FILTERS_TABLE_NAME, filter.getDbContentValues(), "_id=" + filter.id, null);
        return count > 0;
    }
   
    public boolean updateFilterPriority(long filterId, int PriorityID){
        ContentValues args = new ContentValues();
        args.put("priority", PriorityID);
        // Changes only the priority, which getFiltersForAccount sorts on.
        int count = db.update(FILTERS_TABLE_NAME, args, "_id=" + filterId, null);
        return count > 0; 
    }
    
    /**
     * Adds new message
     * @param message
     * @return rowId or -1 if failed
     */
    public long insertMessage(SipMessage message) {
    	// Returns the row id, or -1 when the insert fails.
    	return db.insert(MESSAGES_TABLE_NAME, null, message.getContentValues());
    }
    
    public Cursor getAllConversations() {
    	// Produces one row per peer: message_ordering is the TO address when the sender is 'SELF'
    	// and the FROM address otherwise, and rows are grouped on it. Each group reports its
    	// latest date, MIN of the read flag (0 if any message is unread) and a message count. Only
    	// types 1 and 2 are included, and the newest conversations come first.
    	return db.query(
    			MESSAGES_TABLE_NAME, 
				new String[] {
					"ROWID AS _id",
					SipMessage.FIELD_FROM,
					SipMessage.FIELD_FROM_FULL,
					SipMessage.FIELD_TO,
					"CASE WHEN "+SipMessage.FIELD_FROM+"='SELF' THEN "+SipMessage.FIELD_TO+" WHEN "+SipMessage.FIELD_FROM+"!='SELF' THEN "+SipMessage.FIELD_FROM+" END AS message_ordering",
					SipMessage.FIELD_BODY,
					"MAX(" + SipMessage.FIELD_DATE + ") AS " + SipMessage.FIELD_DATE,
					"MIN(" + SipMessage.FIELD_READ + ") AS " + SipMessage.FIELD_READ,
					"COUNT(" + SipMessage.FIELD_DATE + ") AS counter"
				}, 
				SipMessage.FIELD_TYPE + " in (1,2)", 
				null, 
				"message_ordering", 
				null, 
				SipMessage.FIELD_DATE + " DESC"
		);
    }

    public Cursor getConversation(String accountId) {
    	// THREAD_SELECTION takes two placeholders, and both are filled with accountId. Messages
    	// come back oldest first.
    	return db.query(
    			MESSAGES_TABLE_NAME, 
    			new String[] {
    					"ROWID AS _id",
    					SipMessage.FIELD_FROM,
    					SipMessage.FIELD_BODY,
    					SipMessage.FIELD_DATE,
    					SipMessage.FIELD_MIME_TYPE,
    					SipMessage.FIELD_TYPE,
    					SipMessage.FIELD_STATUS,
    					SipMessage.FIELD_FROM_FULL
    			}, 
    			SipMessage.THREAD_SELECTION, 
    			new String[] {accountId, accountId}, 
    			null, 
    			null, 
    			SipMessage.FIELD_DATE + " ASC");
    }

    public boolean deleteConversation(String accountId) {
       	// Uses the same selection as getConversation, so it removes exactly the rows that
       	// getConversation would return.
       	int c = db.delete(MESSAGES_TABLE_NAME, SipMessage.THREAD_SELECTION, new String[] {accountId, accountId});
    	return c > 0;
    }
    
    public boolean deleteAllConversation() {
       	// A null where clause removes every message. The result is false when the table was empty.
       	int c = db.delete(MESSAGES_TABLE_NAME, null, null);
    	return c > 0;
    }
   
    
    public boolean markConversationAsRead(String accountId) {
        ContentValues args = new ContentValues();
        // Only rows whose FROM equals the id are marked, so messages sent to that peer keep their
        // read value. Boolean.TRUE is stored as 1.
        args.put(SipMessage.FIELD_READ, Boolean.TRUE);
        int count = db.update(MESSAGES_TABLE_NAME, args, SipMessage.FIELD_FROM + "=?", new String[] {accountId});
        return count > 0;
    }
   
    public boolean updateMessageStatus(String accountId, String body ,int type, int code, String reason) {
    	ContentValues args = new ContentValues();
    	// Matches rows sent to accountId with this exact body and type 6. Codes other than 200 and
    	// 202 also get the reason added to the body: code 408, body "hi" and reason "Timeout" give
    	// "hi // Timeout". After that change the row no longer matches the original body, so a
    	// later call with the same body leaves it alone.
    	args.put(SipMessage.FIELD_TYPE, type);
    	args.put(SipMessage.FIELD_STATUS, code);
    	if(code != 200 && code != 202) {
    		args.put(SipMessage.FIELD_BODY, body + " // " + reason);
    	}
    	int count = db.update(MESSAGES_TABLE_NAME, args, SipMessage.FIELD_TO + "=? AND " + SipMessage.FIELD_BODY + "=? AND "+SipMessage.FIELD_TYPE+"=6", new String[] {accountId, body});
    	return count > 0;
    }

    public long insertContact(contactbody conbody) {
    	// Returns 0 without inserting when the contact or its number is null, or when a row with
    	// that number already exists. Otherwise it returns the new row id, or -1.
    	if(conbody == null|| conbody.GetPhoneNumber() == null) return 0;
    	if(getContact(conbody.GetPhoneNumber()) !=null)return 0;
    	return db.insert(CONTACTS_TABLE_NAME, null, conbody.getDbContentValues());
    }
    /**
     * All three strings must be non-empty or the result is -1. An existing row for usernumber is
     * deleted first, so its other columns, such as the black-list flag and roster, are not carried
     * over.
     */
    public long InsertUserContactMapingname(String username ,String usernumber,String mappingusernumber){
    	if(username==null||username.length()==0)return -1;
    	if(usernumber==null||usernumber.length()==0)return -1;
    	if(mappingusernumber==null||mappingusernumber.length()==0)return -1;
   	 if(getContact(usernumber)!=null){
   		 deleteOneContact(usernumber);
   	 }
   	 ContentValues localContentValues = new ContentValues();  
   	 localContentValues.clear();
    	localContentValues.put(contactbody.FIELD_USERNAME,username);
    	localContentValues.put(contactbody.FIELD_USERNUMBER,usernumber);
    	localContentValues.put(contactbody.FIELD_USERADDR,mappingusernumber);
    	return db.insert(CONTACTS_TABLE_NAME,null,localContentValues);
	}

  
    /**
     * Deletes all contacts.
     */
    public boolean deleteAllvscContact() {
       	// "1" deletes every contact and still returns the count.
       	int c = db.delete(CONTACTS_TABLE_NAME, "1", null);
    	return c > 0;
	} 
    public Cursor CheckIsVscNumberByNumber(String usernumber) {
		Log.i(THIS_FILE, "CheckIsVscNumberByNumber usernumber:"+usernumber);
		if(usernumber==null)return null;
    	// The number may match either the address (mapping) column or the number column. A null
    	// number returns null instead of a cursor.
    	return db.query(CONTACTS_TABLE_NAME,contactbody.full_name_number1,
    			"("+contactbody.FIELD_USERADDR +"=? OR " +contactbody.FIELD_USERNUMBER +"=?)" ,
    			new String[]{usernumber,usernumber},null,null, null);
		
	}

	public Cursor GetusernameByname(String usernumber) {
		Log.i(THIS_FILE, "GetusernameByname usernumber:"+usernumber);
		if(usernumber==null)return null;
    	// Despite the name, it looks up by number in either the address column or the number
    	// column, using the full_name_number projection.
    	return db.query(CONTACTS_TABLE_NAME,contactbody.full_name_number,
    			"("+contactbody.FIELD_USERADDR +"=? OR " +contactbody.FIELD_USERNUMBER +"=?)" ,
    			new String[]{usernumber,usernumber},null,null, null);
		
	}
	public Cursor CheckIsBlackList(String usernumber){
		Log.i(THIS_FILE, "CheckIsBlackList usernumber:"+usernumber);
		if(usernumber==null)return null;
    	// A non-empty cursor means the number, in either column, belongs to a contact whose
    	// black-list flag is the text '1'.
    	return db.query(CONTACTS_TABLE_NAME,contactbody.full_name_number_black,
    			"("+contactbody.FIELD_USERADDR +"=? OR " +contactbody.FIELD_USERNUMBER +"=?)"
    			+" AND "+contactbody.FIELD_BLACK+"='1'" ,
    			new String[]{usernumber,usernumber},null,null, null);
		
	}
	public boolean updateVscContactBlackList(String usernumber,String isblack){
		Log.i(THIS_FILE, "updateVscContactBlackList usernumber:"+usernumber+" isblack:"+isblack);
		boolean ret =false;
		if(usernumber==null||isblack==null)return ret;
		ContentValues localContentValues = new ContentValues();
		localContentValues.put(contactbody.FIELD_BLACK, isblack);
		// Unlike the lookups above, only the number column is matched here. A number that exists
		// only as a mapping is not updated.
		if(db.update(CONTACTS_TABLE_NAME, localContentValues,contactbody.FIELD_USERNUMBER+"=?",new String[]{usernumber})>0){
			ret = true;
		}
		return ret;
	}
    public Cursor GetUser_image(String usernumber) {
		Log.i(THIS_FILE, "GetUser_image usernumber:"+usernumber);
		if(usernumber==null)return null;
    	// Returns the image projection for the matching contacts. A null number returns null.
    	return db.query(CONTACTS_TABLE_NAME,contactbody.full_name_image,
    			"("+contactbody.FIELD_USERADDR +"=? OR " +contactbody.FIELD_USERNUMBER +"=?)" ,
    			new String[]{usernumber,usernumber},null,null, null);
		
	}
    public Cursor check_sha1_change(String usernumber,String sha1value) {
		Log.i(THIS_FILE, "check_sha1_change usernumber:"+usernumber+" sha1value:"+sha1value);
    	if(usernumber==null||sha1value==null)return null;
    	// A non-empty cursor means the stored hash for that number equals sha1value. An empty one
    	// means the hash differs or the contact is absent.
    	return db.query(CONTACTS_TABLE_NAME,contactbody.full_name_number1,
    			"("+contactbody.FIELD_USERADDR +"=? OR " +contactbody.FIELD_USERNUMBER +"=?)"
    			+" AND "+contactbody.SHA1_VALUE +"=?" ,
    			new String[]{usernumber,usernumber,sha1value},null,null, null);
		
	}
    
    public boolean updateVscContactRoster(String usernumber,String roster,String sha1value,Bitmap userPhoto)
    {
		// Only non-null fields are written, and the row is matched on either the address or the
		// number column. At least one of roster, sha1value or a photo that compresses must be
		// present, because SQLiteDatabase.update rejects an empty set of values.
		Log.i(THIS_FILE, "updateVscContactRoster usernumber:"+usernumber+" roster:"+roster+" sha1value:"+sha1value+" userPhoto:"+userPhoto);
        if (usernumber == null)return false;
        ContentValues localContentValues = new ContentValues();
        if(roster!=null){
        	String roster1=roster;
        	if(roster1.indexOf("'")>=0)roster1 = roster1.replaceAll("'", "\\'");
        	localContentValues.put(contactbody.ROSTER, roster1);
        }
        if(usernumber.indexOf("'")>=0)usernumber = usernumber.replaceAll("'", "");
    	if(sha1value!=null){
    		localContentValues.put(contactbody.SHA1_VALUE,sha1value);
    	}
    	if(userPhoto!=null){
            ByteArrayOutputStream osPhoto = new ByteArrayOutputStream();
            boolean ss= userPhoto.compress(Bitmap.CompressFormat.PNG, 100, osPhoto);
            if(ss){
            	byte[] buffer = osPhoto.toByteArray();
            	localContentValues.put(contactbody.USERICON, buffer);
            }
            try {
            	osPhoto.close();
            } catch (IOException e) {
            	e.printStackTrace();
            }
    	}
    	if(db.update(CONTACTS_TABLE_NAME, localContentValues,"("+contactbody.FIELD_USERADDR +"=? OR " +contactbody.FIELD_USERNUMBER +"=?)",
        		new String[]{usernumber,usernumber})>0){
            return true;
        }
        return false;
    }
    
    public boolean updateVscContactName(String usernumber,String username){
		// Renames contacts by the number column only.
		Log.i(THIS_FILE, "updateVscContactName usernumber:"+usernumber+" username:"+username);
		boolean ret =false;
		if(usernumber==null||username==null)return ret;
		ContentValues localContentValues = new ContentValues();
		localContentValues.put(contactbody.FIELD_USERNAME, username);
		if(db.update(CONTACTS_TABLE_NAME, localContentValues,contactbody.FIELD_USERNUMBER+"=?",new String[]{usernumber})>0){
			ret = true;
		}
		return ret;
	}
    public boolean updatCorporateContactRoster(String usernumber,String roster,String sha1value,Bitmap userPhoto)
    {
		// Same steps as updateVscContactRoster, applied to the Corporate table.
		Log.i(THIS_FILE, "updatCorporateContactRoster usernumber:"+usernumber+" roster:"+roster+" sha1value:"+sha1value+" userPhoto:"+userPhoto);
        if (usernumber == null)return false;
        ContentValues localContentValues = new ContentValues();
        if(roster!=null){
        	String roster1=roster;
        	if(roster1.indexOf("'")>=0)roster1 = roster1.replaceAll("'", "\\'");
        	localContentValues.put(contactbody.ROSTER, roster1);
        }
        if(usernumber.indexOf("'")>=0)usernumber = usernumber.replaceAll("'", "");
    	if(sha1value!=null){
    		localContentValues.put(contactbody.SHA1_VALUE,sha1value);
    	}
    	if(userPhoto!=null){
            ByteArrayOutputStream osPhoto = new ByteArrayOutputStream();
            boolean ss= userPhoto.compress(Bitmap.CompressFormat.PNG, 100, osPhoto);
            if(ss){
            	byte[] buffer = osPhoto.toByteArray();
            	localContentValues.put(contactbody.USERICON, buffer);
            }
            try {
            	osPhoto.close();
            } catch (IOException e) {
            	e.printStackTrace();
            }
    	}
    	if(db.update(Corporate_TABLE_NAME, localContentValues,"("+contactbody.FIELD_USERADDR +"=? OR " +contactbody.FIELD_USERNUMBER +"=?)",
        		new String[]{usernumber,usernumber})>0){
            return true;
        }
        return false;
    }
    public long InsertCorporateUserContactMapingname(String username ,String usernumber,String mappingusernumber){
    	if(username==null||username.length()==0)return -1;
    	if(usernumber==null||usernumber.length()==0)return -1;
   	 // Unlike the contacts version, this deletes any row for the number unconditionally and
   	 // accepts a null mapping. The address column is then left unset.
   	 db.delete(Corporate_TABLE_NAME, contactbody.FIELD_USERNUMBER+"=?", new String[]{usernumber});
   	 ContentValues localContentValues = new ContentValues();  
   	 localContentValues.clear();
    	localContentValues.put(contactbody.FIELD_USERNAME,username);
    	localContentValues.put(contactbody.FIELD_USERNUMBER,usernumber);
    	if (mappingusernumber!=null)
    	localContentValues.put(contactbody.FIELD_USERADDR,mappingusernumber);
    	return db.insert(Corporate_TABLE_NAME,null,localContentValues);
	}
    
    public boolean deleteAllCorporateUser() {
       	// "1" removes every Corporate row and returns the count.
       	int c = db.delete(Corporate_TABLE_NAME, "1", null);
    	return c > 0;
	} 
	public List<contactbody> getCorporateListContacts() {
    	ArrayList<contactbody> result = new ArrayList<contactbody>();
    	try {
    		// The distinct flag collapses rows that are identical in the projected columns, so
    		// duplicates only show once in the list.
    		Cursor c = db.query(true,Corporate_TABLE_NAME,  contactbody.full_name_number, null, null, null, null, null, null);
    		int numRows = c.getCount();
    		c.moveToFirst();
    		for (int i = 0; i < numRows; ++i) {
    			contactbody acc = new contactbody();
    			acc.createFromDb(c);
    			result.add(acc);
    		    c.moveToNext();
    		}
    		c.close();
    	} catch (SQLException e) {
            Log.e("Exception on query", e.toString());
        }
    	return result;
    }
    public List<contactbody> getListContacts() {
    	ArrayList<contactbody> result = new ArrayList<contactbody>();
    	try {
    		// Distinct rows from contacts, using the name and number projection and no filter.
    		Cursor c = db.query(true,CONTACTS_TABLE_NAME,  contactbody.full_name_number, null, null, null, null, null, null);
    		int numRows = c.getCount();
    		c.moveToFirst();
    		for (int i = 0; i < numRows; ++i) {
    			contactbody acc = new contactbody();
    			acc.createFromDb(c);
    			result.add(acc);
    		    c.moveToNext();
    		}
    		c.close();
    	} catch (SQLException e) {
            Log.e("Exception on query", e.toString());
        }
    	return result;
    }
  
    public List<contactbody> getListBlackContacts() {
    	ArrayList<contactbody> result = new ArrayList<contactbody>();
    	try {
    		// No selection is applied: every distinct contact is returned, and the black-list flag
    		// is one of the projected columns.
    		Cursor c = db.query(true,CONTACTS_TABLE_NAME,  contactbody.full_name_number_black, null, null, null, null, null, null);
    		int numRows = c.getCount();
    		c.moveToFirst();
    		for (int i = 0; i < numRows; ++i) {
    			contactbody acc = new contactbody();
    			acc.createFromDb(c);
    			result.add(acc);
    		    c.moveToNext();
    		}
    		c.close();
    	} catch (SQLException e) {
            Log.e("Exception on query", e.toString());
        }
    	return result;
    }
    public List<contactbody> getListContacts111() {
    	ArrayList<contactbody> result = new ArrayList<contactbody>();
    	try {
    		// Returns every column, newest id first.
    		Cursor c = db.query(true,CONTACTS_TABLE_NAME,  contactbody.full_projection, null, null, null, null, contactbody.FIELD_ID+" DESC", null);
    		int numRows = c.getCount();
    		c.moveToFirst();
    		for (int i = 0; i < numRows; ++i) {
    			contactbody acc = new contactbody();
    			acc.createFromDb(c);
    			result.add(acc);
    		    c.moveToNext();
    		}
    		c.close();
    	} catch (SQLException e) {
            Log.e("Exception on query", e.toString());
        }
    	return result;
    }
    
    public int Checkisvscuser(String phonenumber_str) {
    	if(phonenumber_str==null)return -1;
        try {
            // Returns 0 when a contact has this exact number in the number column. It returns -1
            // for null, for no match and for a query error.
            Cursor c =  db.query(CONTACTS_TABLE_NAME, contactbody.full_projection, contactbody.FIELD_USERNUMBER+"=?", new String[]{phonenumber_str}, null, null, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                contactbody coninfo = new contactbody();
                coninfo.createFromDb(c);
                c.close();
                return 0;
            }
            c.close();
        } catch (SQLException e) {
            Log.e("Exception on query", e.toString());
        }
    	return -1;
	}
    public boolean deleteOneContact(String phonenumber_str) {
    	if(phonenumber_str==null)return false;
       	// Matches only the number column. A null number returns false without touching the table.
       	int c = db.delete(CONTACTS_TABLE_NAME, contactbody.FIELD_USERNUMBER+"=?", new String[]{phonenumber_str});
    	return c > 0;
    }
    
    public  contactbody getContact(String phonenumber_str) {
		if(phonenumber_str==null)return null;
        try {
            // Returns the first contact whose number column equals the argument, or null.
            // insertContact and InsertUserContactMapingname rely on it to detect existing rows.
            Cursor c =  db.query(CONTACTS_TABLE_NAME, contactbody.full_projection, contactbody.FIELD_USERNUMBER+"=?", new String[]{phonenumber_str}, null, null, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                contactbody coninfo = new contactbody();
                coninfo.createFromDb(c);
                c.close();
                return coninfo;
            }
            c.close();
            return null;
        } catch (SQLException e) {
            Log.e("Exception on query", e.toString());
        }
		return null;
	}
    
    public boolean updateDel_All(String del_ALLstatus){
        Log.i(THIS_FILE, "updateDel_All status:"+del_ALLstatus);
        ContentValues args = new ContentValues();
        args.put(chathistory.DELALL, del_ALLstatus);
        // Sets the delete marker on every incoming ('I') chat row. Outgoing rows keep their value.
        int count =   db.update(CHAT_HISTORY_TABLE_NAME, args,chathistory.INOUT+"='I'", null);
        return count > 0;
    }
    public boolean updateDel_One(String del_ALLstatus,String fileid){
    	if(fileid==null||fileid.length()==0) return  false;
        Log.i(THIS_FILE, "updateDel_All status:"+del_ALLstatus);
        ContentValues args = new ContentValues();
        args.put(chathistory.DELALL, del_ALLstatus);
        // fileid is the chat row's primary key, passed as a string.
        int count =   db.update(CHAT_HISTORY_TABLE_NAME, args,chathistory.FIELD_ID+"=?", new String[]{fileid});
        if(count>0)return true;
        return false;
    }
    public boolean updatepProgress(int progress_value,int max_value,String fileid){
    	if(fileid==null||fileid.length()==0) return  false;
        Log.i(THIS_FILE, "updatepProgress  httpProgressmax:"+max_value+" httpProgressmin:"+progress_value);
        ContentValues args = new ContentValues();
        // min holds the current progress and max the total. For example, 40 and 100 record 40 of
        // 100 units on that row.
        args.put(chathistory.httpProgressmin, progress_value);
        args.put(chathistory.httpProgressmax, max_value);
        int count =   db.update(CHAT_HISTORY_TABLE_NAME, args,chathistory.FIELD_ID+"=?", new String[]{fileid});
        if(count>0)return true;
        return false;
    }
    
    public boolean updatepProgressByMsgId(int progress_value,int max_value,String sendnumber,String msgid){
    	if(sendnumber==null||sendnumber.length()==0) return  false;
    	if(msgid==null||msgid.length()==0) return  false;
        Log.i(THIS_FILE, "updatepProgress  httpProgressmax:"+max_value+" httpProgressmin:"+progress_value+" sendernumber:"+sendnumber);
        ContentValues args = new ContentValues();
        args.put(chathistory.httpProgressmin, progress_value);
        args.put(chathistory.httpProgressmax, max_value);
        // Targets the row by sender number and message id instead of primary key. Every matching
        // row is updated.
        int count =   db.update(CHAT_HISTORY_TABLE_NAME, args,chathistory.SENDNUMBER+"=? AND "+chathistory.MSGID+"=?", new String[]{sendnumber,msgid});
        if(count>0)return true;
        return false;
    }
    public long insertchathistory(ContentValues msg) {
    	if(msg==null)
    		return -1;
     // Returns the row id, or -1 for null input or a failed insert.
     return db.insert(CHAT_HISTORY_TABLE_NAME, null, msg);
	}
    public Cursor CheckHaveExists(String sendername,
			String messageid,String msgbody) {
    	if(sendername==null|| messageid==null) return null;
		// msgbody is not part of the match. A non-empty cursor means a row with this sender name
		// and message id already exists.
		return  db.query(CHAT_HISTORY_TABLE_NAME, chathistory.wh_projection, chathistory.SENDERNAME+"=? AND "
				+chathistory.MSGID +"=?"
				,new String[]{sendername,messageid}, null, null, null);
	}

	public Cursor CheckHaveExists1(String sendername, String MessageID, String MESSAGETEXT) {
		if(sendername==null|| MessageID==null || MESSAGETEXT==null ) return null;
		// The stricter check: sender, message id and text must all be equal.
		return db.query(CHAT_HISTORY_TABLE_NAME, chathistory.wh_projection,
				chathistory.SENDERNAME+"=? AND "
				+chathistory.MSGID +"=? AND "
				+chathistory.MESSAGETEXT +"=?",
				new String[]{sendername,MessageID,MESSAGETEXT}, null, null, null);
	}
    
    public Cursor getchathistorys(){
    	// Oldest first, ordered by the DATETIME column.
    	return db.query(CHAT_HISTORY_TABLE_NAME, chathistory.full_projection, null,null, null, null, chathistory.DATETIME);
    }
    public boolean deleteOnechathistory(int chid) {
       	int c = db.delete(CHAT_HISTORY_TABLE_NAME, chathistory.FIELD_ID+"="+chid, null);
    	return c > 0;
    }
    
    public  Cursor GetUnReadMsgGroupAccout(String username) {
    	 if(username==null)return null;
    	 Log.i(THIS_FILE, "GetUnReadMsgAccout username:"+username);
    		// Incoming rows from this sender name whose indicator is 'A'. SQLite accepts == as
    		// equality.
    		return   db.query(CHAT_HISTORY_TABLE_NAME, chathistory.account_unread_projection,
    				chathistory.SENDERNAME+"=? AND "
    				+chathistory.UPDATEINDICATOR+"=='A' AND "
    				+chathistory.INOUT+"='I'",
    				new String[]{username}, null, null, null);	
    	}
    public  Cursor GetUnReadMsgAccout(String name) {
    	 if(name==null)return null;
    	 Log.i(THIS_FILE, "GetUnReadMsgAccout username:"+name);
    		// The same test as GetUnReadMsgGroupAccout, but keyed by sender number.
    		return   db.query(CHAT_HISTORY_TABLE_NAME, chathistory.account_unread_projection,
    				chathistory.SENDNUMBER+"=? AND "
    				+chathistory.UPDATEINDICATOR+"=='A' AND "
    				+chathistory.INOUT+"='I'",
    				new String[]{name}, null, null, null);	
    	}
    public  Cursor GetUnSendSuccMsg() {
    	 Log.i(THIS_FILE, "GetUnSendSuccMsg ");
    		// Outgoing rows whose indicator is 'H' or 'B'.
    		return   db.query(CHAT_HISTORY_TABLE_NAME,chathistory.full_projection,
    				"("+chathistory.UPDATEINDICATOR +"=='H' OR "+chathistory.UPDATEINDICATOR +"=='B') AND ("+chathistory.INOUT+"='O')",
    				null, null, null, null);	
    	}
    public  Cursor GetUnSendthumb(String fileid) {
    	 if(fileid==null)return null;
    	 Log.i(THIS_FILE, "GetUnSendSuccMsg ");
    		// Outgoing rows whose message id equals fileid, using the thumbnail projection.
    		return   db.query(CHAT_HISTORY_TABLE_NAME, chathistory.thumb_projection,
    				chathistory.MSGID+"=? AND "+chathistory.INOUT+"='O'",
    				new String[]{fileid}, null, null, null);	
    	}
    
    public  Cursor ChecKIsReadMsg(int id ) {
    	 Log.i(THIS_FILE, "ChecKIsReadMsg id:"+id);
    		// A non-empty cursor means this incoming row exists and its indicator is not 'C'.
    		return   db.query(CHAT_HISTORY_TABLE_NAME, chathistory.account_unread_projection,
    				chathistory.FIELD_ID+"="+id+" AND "
    				+chathistory.UPDATEINDICATOR+"!='C' AND "
    				+chathistory.INOUT+"='I'",
    				null, null, null, null);	
     }
    public boolean updateOnechathistoryThumb(int id,ByteArrayOutputStream osPhoto ) {
    	Log.i(THIS_FILE, "updateOnechathistoryThumb chatid:"+id);
    	// osPhoto must not be null. This method reads its bytes but does not close it. The unread
    	// counter column is reset to "0" as well.
    	byte[] buffer = osPhoto.toByteArray();
        ContentValues args = new ContentValues();
        args.put(chathistory.UNREADMSGACC, "0");
        args.put(chathistory.THUMBNAILJPG, buffer);
  		int count =   db.update(CHAT_HISTORY_TABLE_NAME, args,chathistory.FIELD_ID+"="+id, null);
  		return count > 0;
	}
	public Cursor GetchatsessonsbyName(String string) {
		Log.i(THIS_FILE, "GetchatsessonsbyName username:"+string);
		// Matches any sender name containing the text. Percent or underscore characters in the
		// argument act as LIKE wildcards. Grouping by sender number gives one row per number,
		// newest first.
		return db.query(true,CHAT_HISTORY_TABLE_NAME,chathistory.full_projection,chathistory.SENDERNAME+" like ?",
				new String[]{"%"+string+"%"}, chathistory.SENDNUMBER, null, chathistory.DATETIME + " DESC", null);
	}
	
	public boolean updateOnechathistoryname(String name,String chid) {
    	if(chid==null||chid.length()==0) return  false;
    	if(name==null||name.length()==0) return  false;
        Log.i(THIS_FILE, "updateOnechathistoryname username:"+name);
        ContentValues args = new ContentValues();
        args.put(chathistory.SENDERNAME, name);
        // Renames only the chat row whose primary key is chid. Both arguments must be non-empty.
        int count =   db.update(CHAT_HISTORY_TABLE_NAME, args,chathistory.FIELD_ID+"=?", new String[]{chid});
        if(count>0)return true;
        return false;
    }
    public boolean updateOnechathistory(int chatid,String isok) {
		Log.i(THIS_FILE, "updateOnechathistory chatid:"+chatid);
        ContentValues args = new ContentValues();
        args.put(chathistory.UNREADMSGACC, "0");
        // Writes the new indicator and resets the unread counter on one row chosen by its primary
        // key.
        args.put(chathistory.UPDATEINDICATOR, isok);
  		int count =   db.update(CHAT_HISTORY_TABLE_NAME, args,chathistory.FIELD_ID+"="+chatid, null);
  		return count > 0;
	}
    public  Cursor GetReceiveNumber(String msgid) {
   	 if(msgid==null)return null;
   	 Log.i(THIS_FILE, "GetReceiveNumber ");
  		// updategroupReadNumber reads columns 0, 1 and 2 of this cursor as the read count, the
  		// member count and the receipt list. The projection must keep that order.
  		return   db.query(CHAT_HISTORY_TABLE_NAME, chathistory.account_receive_projection,
  				chathistory.MSGID+"=? AND "
  				+chathistory.INOUT+"='O'",
  				new String[]{msgid}, null, null, null);	
  	}

	public boolean updategroupmembernumber(String msgid, int groupaccount) {
		Log.i(THIS_FILE, "updategroupmembernumber msgid:"+msgid);
		boolean ret =false;
		if(msgid==null||msgid.length()==0)return ret;
		if(groupaccount<0)return ret;
		ContentValues args = new ContentValues();
		// Sets the member count on every outgoing row with this message id. A negative count
		// returns false.
		args.put(chathistory.MEMBER_NUM, groupaccount);
		int count =   db.update(CHAT_HISTORY_TABLE_NAME, args,chathistory.MSGID+"=? AND "+chathistory.INOUT+"='O'", new String[]{msgid});
		if(count>0)return true;
		return false;
	}
	public boolean updategroupaddgroupinfo(String msgid,
			String addusername, String addusernumber) {
		Log.i(THIS_FILE, "updategroupaddgroupinfo msgid:"+msgid+" addusername:"+addusername+" addusernumber:"+addusernumber);
		boolean ret =false;
		if(msgid==null||msgid.length()==0)return ret;
		if(addusername==null)return ret;
		if(addusernumber==null)return ret;
		ContentValues args = new ContentValues();
		// Records who joined on the outgoing rows for this message.
		args.put(chathistory.JOINMGROUPNAME, addusername);
		args.put(chathistory.JOINMGROUPNUMBER, addusernumber);
		int count =   db.update(CHAT_HISTORY_TABLE_NAME, args,chathistory.MSGID+"=? AND "+chathistory.INOUT+"='O'", new String[]{msgid});
		if(count>0)return true;
		return false;
	}
	
	 /**
	  * Counts each receipt number only once. If the stored list is "[100][200]" with read count 2
	  * and member count 5, receipt "300" gives read count 3 and list "[100][200][300]". Receipt
	  * "200" changes nothing and returns false, and an empty receipt also returns false.
	  */
	 public boolean updategroupReadNumber(String msgid,int groupaccount,String receiptnumber){
		 Log.i(THIS_FILE, "updategroupReadNumber msgid:"+msgid+ " receiptnumber:"+receiptnumber);
		 boolean ret=false;
		 if(receiptnumber==null)return ret;
			if(msgid==null||msgid.length()==0)return ret;
			if(groupaccount<0)return ret;
			Cursor cus =GetReceiveNumber(msgid);
			if(cus!=null&&cus.getCount()==0){
				if(cus!=null)cus.close();
			}
			// These defaults apply when no outgoing row matches. The stored member count is then
			// 0, so the first new receipt already passes the limit check.
			int intreadnum=0;
			int groupaccount1=0;
			String groupReceiptNumber="";
			if (cus.getCount() > 0 ) {
				cus.moveToFirst();
				intreadnum = cus.getInt(0);
				groupaccount1 = cus.getInt(1);
				groupReceiptNumber = cus.getString(2);
			}
			if(groupReceiptNumber==null)groupReceiptNumber="";
			cus.close();
			if(receiptnumber.length()==0)return ret;
			// Count each receipt number only once
			if(groupReceiptNumber.indexOf("["+receiptnumber+"]")<0){
				intreadnum++;
				// When the incremented count would exceed the member count, this returns true
				// without writing, so the stored count never goes above the member total.
				if(intreadnum>groupaccount1)return true;
				groupReceiptNumber+="["+receiptnumber+"]";
				ContentValues args = new ContentValues();
				args.put(chathistory.MEMBER_READ_NUM, intreadnum);
				args.put(chathistory.GroupReceiptNumber, groupReceiptNumber);
				int count =   db.update(CHAT_HISTORY_TABLE_NAME, args,chathistory.MSGID+"=? AND "+chathistory.INOUT+"='O'", new String[]{msgid});
				if(count>0)ret=true;
				Log.i(THIS_FILE, "updategroupReadNumber msgid:"+msgid+ " ret:"+ret);
			}
		return ret;
	}
	



	public boolean updateOnechathistorystaus(String servicemessageid,
			String isok) {
		boolean ret =false;
		if(servicemessageid==null)return ret;
		if(isok==null)return ret;
        ContentValues args = new ContentValues();
        args.put(chathistory.UPDATEINDICATOR, isok);
  		// Rows whose indicator is 'E' are excluded, so this method cannot change them.
  		int count =   db.update(CHAT_HISTORY_TABLE_NAME, args,chathistory.MSGID+"=? AND "+chathistory.INOUT+"='O' AND "
  				+chathistory.UPDATEINDICATOR+"!='E'" , new String[]{servicemessageid});
  		if(count>0) {
  			ret = true;
  		}
		return ret;
	}



	public boolean updateAllchathistory(String username, String status){
        Log.i(THIS_FILE, "updateOnechathistory username:"+username);
        boolean ret =false;
        if(username==null)return ret;
        ContentValues args = new ContentValues();
        args.put(chathistory.UPDATEINDICATOR, status);
        args.put(chathistory.UNREADMSGACC, "0");
        // Applies to every incoming row from the sender whose indicator is not 'C', and resets
        // their unread counter.
        int count =   db.update(CHAT_HISTORY_TABLE_NAME, args,chathistory.SENDERNAME+"=? AND "
        				+chathistory.UPDATEINDICATOR+"!='C' AND "
        				+ chathistory.INOUT+"='I'",
        		new String[]{username});
        if(count>0) {
        	ret = true;
        }
        return ret;
    }
    public boolean deleteOneUserhistoryById(String username){
    	Log.d(THIS_FILE, "deleteOneUserhistory FileID:"+username);
    	if(username==null||username.length()<=0)return false;
       	// Despite the parameter name, the value is matched against the row's primary key.
       	int c = db.delete(CHAT_HISTORY_TABLE_NAME, chathistory.FIELD_ID +"=?", new String[]{username});
    	return c > 0;
    }
    public boolean deleteOneUserhistory(String username){
    	Log.d(THIS_FILE, "deleteOneUserhistory Username:"+username);
    	if(username==null||username.length()<=0)return false;
       	// Removes every chat row whose sender name equals the argument.
       	int c = db.delete(CHAT_HISTORY_TABLE_NAME, chathistory.SENDERNAME +"=?", new String[]{username});
    	return c > 0;
    }
    public boolean deleteOneUserhistorybynumber(String number){
    	Log.d(THIS_FILE, "deleteOneUserhistorybynumber number:"+number);
    	if(number==null||number.length()<=0)return false;
       	// Removes every chat row with this sender number. An empty number returns false.
       	int c = db.delete(CHAT_HISTORY_TABLE_NAME, chathistory.SENDNUMBER +"=?", new String[]{number});
    	return c > 0;
    }
    public boolean deleteAllchathistorys() {
       	// A null where clause clears all chat history.
       	int c = db.delete(CHAT_HISTORY_TABLE_NAME, null, null);
    	return c > 0;
	}
    public Cursor GetOnehistorys(String username) {
    	if(username==null)return null;
    	// The earliest row by DATETIME for this sender ("0,1" limits the cursor to one row).
    	return  db.query(CHAT_HISTORY_TABLE_NAME,chathistory.full_projection,chathistory.SENDERNAME +"=?",new String[]{username},null,null,chathistory.DATETIME,"0,1");
    }
	
    public Cursor GetAllhistorys(String username) {
    	if(username==null)return null;
    	// Returns the last 15 group rows (ISGROUP '1') for the name, oldest first. The subquery
    	// takes the 15 highest ids, and their minimum is the lower bound. With ids 1 to 40 the
    	// bound is 26, so rows 26 to 40 come back. With no rows, MIN is NULL and the cursor is
    	// empty.
    	return  db.query(CHAT_HISTORY_TABLE_NAME,chathistory.full_projection,chathistory.ISGROUP +"='1' And "+chathistory.SENDERNAME +"=? AND " 
    						+ chathistory.FIELD_ID + ">= (select min(" + chathistory.FIELD_ID + ") from (select " 
    						+ chathistory.FIELD_ID + " from " + CHAT_HISTORY_TABLE_NAME + " where " 
    						+ chathistory.ISGROUP+"='1' And "+ chathistory.SENDERNAME + "=?" 
    						+ " order by  "+ chathistory.FIELD_ID+" DESC limit 15) tab20)" ,new String[]{username,username}, null, null, chathistory.FIELD_ID);
    }
	public Cursor GetBroadcasthistory(String senderName) {
		Log.e(THIS_FILE, " GetBroadcasthistory sendername:"+senderName);
    	if(senderName==null)return null;
    	// The same last-15 window, limited to rows with ISGROUP '2'.
    	return  db.query(CHAT_HISTORY_TABLE_NAME,chathistory.full_projection,chathistory.ISGROUP +"='2' And "+chathistory.SENDERNAME +"=? AND " 
    						+ chathistory.FIELD_ID + ">= (select min(" + chathistory.FIELD_ID + ") from (select " 
    						+ chathistory.FIELD_ID + " from " + CHAT_HISTORY_TABLE_NAME + " where " 
    						+ chathistory.ISGROUP +"='2' And "+ chathistory.SENDERNAME + "=?" 
    						+ " order by  "+ chathistory.FIELD_ID+" DESC limit 15) tab20)" ,new String[]{senderName,senderName}, null, null, chathistory.FIELD_ID);
    	
	}
	public Cursor GetAllhistory_Group_Connt_byN(String number) {
    	if(number==null)return null;
    	// Returns only ids, so callers can count a sender's group rows without loading the
    	// content.
    	return  db.query(CHAT_HISTORY_TABLE_NAME,chathistory.ID_projection,chathistory.ISGROUP +"='1' And "+chathistory.SENDERNAME +"=?"  ,new String[]{number},null,null,null);
	}

	public Cursor GetAllhistorys_ByN(String username, int page_index) {
    	if(username==null)return null;
    	// The window grows by 15 rows per page: page 2 returns the newest 30. Page 0 gives LIMIT
    	// 0, an empty subquery and no rows. A negative page gives a negative LIMIT, which SQLite
    	// treats as no limit, so every row is returned.
    	return  db.query(CHAT_HISTORY_TABLE_NAME,chathistory.full_projection,chathistory.ISGROUP +"='1' And "+chathistory.SENDERNAME +"=? AND " 
    						+ chathistory.FIELD_ID + ">= (select min(" + chathistory.FIELD_ID + ") from (select " 
    						+ chathistory.FIELD_ID + " from " + CHAT_HISTORY_TABLE_NAME + " where " 
    						+ chathistory.ISGROUP+"='1' And "+ chathistory.SENDERNAME + "=?" 
    						+ " order by  "+ chathistory.FIELD_ID+" DESC limit "+(page_index*15)+") tab20)" ,new String[]{username,username}, null, null, chathistory.FIELD_ID);
		
	}
	public Cursor GetAllhistorysback(String username){
    	if(username==null)return null;
    	// The last 15 rows for the sender name, whatever their group type.
    	return  db.query(CHAT_HISTORY_TABLE_NAME,chathistory.full_projection,chathistory.SENDERNAME +"=? AND " 
    						+ chathistory.FIELD_ID + ">= (select min(" + chathistory.FIELD_ID + ") from (select " 
    						+ chathistory.FIELD_ID + " from " + CHAT_HISTORY_TABLE_NAME + " where " 
    						+ chathistory.SENDERNAME + "=?" 
    						+ " order by  "+ chathistory.FIELD_ID+" DESC limit 15) tab20)" ,new String[]{username,username}, null, null, chathistory.FIELD_ID);
    }
	public Cursor GetAllhistory_number_Connt_byN(String username) {
    	if(username==null)return null;
    	// Ids of every row with this sender number, for counting.
    	return  db.query(CHAT_HISTORY_TABLE_NAME,chathistory.ID_projection,chathistory.SENDNUMBER +"=?"  ,new String[]{username},null,null,null);
	}
    public Cursor GetAllhistory_number_byN(String username,int page_index) {
    	// Only page indexes above 0 run the query. Any other page, or a null number, returns null.
    	// The window is page_index times 15 rows.
    	if(username!=null&&page_index>0){
	    	return  db.query(CHAT_HISTORY_TABLE_NAME,chathistory.full_projection,chathistory.SENDNUMBER +"=? AND " 
					+ chathistory.FIELD_ID + ">= (select min(" + chathistory.FIELD_ID + ") from (select " 
					+ chathistory.FIELD_ID + " from " + CHAT_HISTORY_TABLE_NAME + " where " 
					+ chathistory.SENDNUMBER + "=?" 
					+ " order by  "+ chathistory.FIELD_ID+" DESC limit "+(page_index*15)+") tab20)" ,new String[]{username,username}, null, null, chathistory.FIELD_ID);
    	}
    	return null;
	}
	public Cursor GetAllhistory_number(String username){
    	if(username==null)return null;
    	// The last 15 rows for a sender number. GetAllhistory_number_back builds the same query.
    	return  db.query(CHAT_HISTORY_TABLE_NAME,chathistory.full_projection,chathistory.SENDNUMBER +"=? AND " 
    						+ chathistory.FIELD_ID + ">= (select min(" + chathistory.FIELD_ID + ") from (select " 
    						+ chathistory.FIELD_ID + " from " + CHAT_HISTORY_TABLE_NAME + " where " 
    						+ chathistory.SENDNUMBER + "=?" 
    						+ " order by  "+ chathistory.FIELD_ID+" DESC limit 15) tab20)" ,new String[]{username,username}, null, null, chathistory.FIELD_ID);
	}
	public Cursor GetAllhistory_number_back(String username){
    	if(username==null)return null;
    	return  db.query(CHAT_HISTORY_TABLE_NAME,chathistory.full_projection,chathistory.SENDNUMBER +"=? AND " 
    						+ chathistory.FIELD_ID + ">= (select min(" + chathistory.FIELD_ID + ") from (select " 
    						+ chathistory.FIELD_ID + " from " + CHAT_HISTORY_TABLE_NAME + " where " 
    						+ chathistory.SENDNUMBER + "=?" 
    						+ " order by  "+ chathistory.FIELD_ID+" DESC limit 15) tab20)" ,new String[]{username,username}, null, null, chathistory.FIELD_ID);
	}
	public Cursor GetAllhistorysname_number(String sendername, String number) {
		if(number==null||sendername==null)return null;
    	// The lower bound comes from the 15 newest rows that match both the number and the name.
    	// The outer query then keeps rows with that name from the bound upward.
    	return  db.query(CHAT_HISTORY_TABLE_NAME,chathistory.full_projection,chathistory.SENDERNAME +"=? AND " 
    						+ chathistory.FIELD_ID + ">= (select min(" + chathistory.FIELD_ID + ") from (select " 
    						+ chathistory.FIELD_ID + " from " + CHAT_HISTORY_TABLE_NAME + " where " 
    						+ chathistory.SENDNUMBER + "=? and "+ chathistory.SENDERNAME + "=?" 
    						+ " order by  "+ chathistory.FIELD_ID+" DESC limit 15) tab20)" ,new String[]{sendername,number,sendername}, null, null, chathistory.FIELD_ID);
    	
	}

	public Cursor GetAllhistorys11(String username) {
    	// String.valueOf turns a null name into the text "null", so a null argument matches rows
    	// whose sender is literally "null".
    	return  db.query(CHAT_HISTORY_TABLE_NAME,chathistory.full_projection,chathistory.SENDERNAME +"=?" ,new String[]{String.valueOf(username)},null,null,chathistory.FIELD_ID);
	}

   
   
    public Cursor Getchatsessonsname() {
    	 // Grouping by sender name gives one row per name, ordered by DATETIME descending.
    	 return db.query(true, CHAT_HISTORY_TABLE_NAME, chathistory.full_projection, null, null, 
    			 chathistory.SENDERNAME, null, chathistory.DATETIME + " DESC", null);
    }
   
    public Cursor Getchatsessonsbynumber() {
    	 // The same as Getchatsessonsname, but with one row per sender number.
    	 return db.query(true, CHAT_HISTORY_TABLE_NAME, chathistory.full_projection, null, null, 
    			 chathistory.SENDNUMBER, null, chathistory.DATETIME + " DESC", null);
    }

	public Cursor Getchatsessionforgroups() {
		// One row per sender number, limited to rows with ISGROUP '1'. The next method does the
		// same for '2'.
		return db.query(true,CHAT_HISTORY_TABLE_NAME, chathistory.full_projection, chathistory.ISGROUP+"='1'", null, chathistory.SENDNUMBER, null, chathistory.DATETIME + " DESC", null);
	}

	public Cursor Getchatsessionforbroadcast() {
		return db.query(true,CHAT_HISTORY_TABLE_NAME, chathistory.full_projection, chathistory.ISGROUP+"='2'", null, chathistory.SENDNUMBER, null, chathistory.DATETIME + " DESC", null);
	}
    
	 
    public Cursor GetMissMsg() {
    	// Every incoming row whose indicator is 'A', across all senders.
    	return db.query(CHAT_HISTORY_TABLE_NAME, chathistory.full_projection, chathistory.UPDATEINDICATOR+"='A' AND "+chathistory.INOUT+"='I'",null, null, null, null);
	}
    public long InsertFileInfo(ContentValues cv) {
    	Log.d(THIS_FILE, "InsertFileInfo  :");
    	if(cv==null)return -1;
    	// Returns the row id, or -1 for null input or a failed insert.
    	return db.insert(FILE_INFO_TABLE_NAME,null,cv);
    }
    public Cursor GetFileInfo(String sendername,String id) {
    	if(sendername==null)return null;
    	if(id==null)return null;
    	Log.i(THIS_FILE, "GetFileInfo sendername:"+sendername+" msgid:"+id);
        // The message id is bound first and the sender second, matching the order of the
        // placeholders.
        return db.query(FILE_INFO_TABLE_NAME, File_info.full_projection,
        		File_info.FIELD_MSGID+"=? AND "+File_info.FIELD_FROMWHO +"=?",
        		new String[]{id,sendername},
        		null, null, null);
    }
    public boolean updateFileInfo(String sendername,String id,String stu,String filepath) {
    	boolean ret =false;
    	if(sendername==null)return ret;
    	if(id==null)return ret;
    	if(stu==null)return ret;
    	if(filepath==null)return ret;
    	Log.i(THIS_FILE, "updateFileInfo sendername:"+sendername+" msgid:"+id+" filePath"+filepath);
        ContentValues args = new ContentValues();
        // All four arguments must be non-null. Only the load state and the path are changed.
        args.put(File_info.FIELD_FILELOAD, stu);
        args.put(File_info.FIELD_FILEPATH, filepath);
        int count =   db.update(FILE_INFO_TABLE_NAME, args,File_info.FIELD_MSGID+"=? AND "+File_info.FIELD_FROMWHO +"=?",
        		new String[]{id,sendername});
        if(count>0){
        	ret = true;
        }
		return ret;
    }
    public boolean updateFileInfoByid(String id,String stu,String filepath) {
    	boolean ret =false;
    	if(stu==null)return ret;
    	if(filepath==null)return ret;
    	if(id==null||id.length()==0)return ret;
    	Log.i(THIS_FILE, "updateFileInfo  msgid:"+id+" filePath"+filepath);
        ContentValues args = new ContentValues();
        args.put(File_info.FIELD_FILELOAD, stu);
        args.put(File_info.FIELD_FILEPATH, filepath);
        // Matches the message id alone, so the rows of every sender with that id are updated.
        int count =   db.update(FILE_INFO_TABLE_NAME, args,File_info.FIELD_MSGID+"=?",
        		new String[]{id});
        if(count>0){
        	ret = true;
        }
		return ret;
    }
	public boolean updatephonebookCountrycode(String countrycode) {
		Log.i(THIS_FILE, "updatephonebookCountrycode countrycode:"+countrycode);
		boolean ret =false;
		if(countrycode==null||countrycode.length()==0)return ret;
		ContentValues localContentValues = new ContentValues();
		localContentValues.put(phonebook.FIELD_COUNTRYCODE, countrycode);
		// A null where clause stamps the code on every phone-book row. That is how rows added by
		// Insertphonebook, which never set a code, become reachable through the joined
		// code-and-number lookups.
		if(db.update(PHONEBOOK_TABLE_NAME, localContentValues, null, null)>0){
			ret = true;
		}
		return ret;
	}
    public long Insertphonebook(String username,String usernumber) {
		Log.d(THIS_FILE, "Insertphonebook:");
		if(username==null||username.length()==0)return -1;
		if(usernumber==null||usernumber.length()==0)return -1;
		ContentValues localContentValues = new ContentValues();  
		localContentValues.clear();
		localContentValues.put(phonebook.FIELD_USERNAME,username);
		localContentValues.put(phonebook.FIELD_USERNUMBER,usernumber);
		// Inserts a name and number without a country code. Both must be non-empty.
		return db.insert(PHONEBOOK_TABLE_NAME,null,localContentValues);
	}

	public boolean updateusernameBynumber(String usernumber, String username) {
		boolean ret =false;
		if(username==null||username.length()==0) return ret;
		if(usernumber==null||usernumber.length()==0)return ret;
		Log.i(THIS_FILE, "updateusernameBynumber usernumber:"+usernumber+" username:"+username);
		ContentValues localContentValues = new ContentValues();  
		localContentValues.clear();
		localContentValues.put(phonebook.FIELD_USERNAME,username);
		// Matches the bare number or the country code joined to the number. With code "12" and
		// number "345", both "345" and "12345" match. In SQLite, a NULL code makes the joined form
		// NULL, so such rows match only on the bare number.
		if(db.update(PHONEBOOK_TABLE_NAME,localContentValues,
				phonebook.FIELD_USERNUMBER+"=? OR " 
				+phonebook.FIELD_COUNTRYCODE+"||"+phonebook.FIELD_USERNUMBER+"=?",
				new String[]{usernumber,usernumber})>0){
			ret = true;
		}
		return ret;
	}
	public Cursor GetusernameByname_abc(String phonenumber_str) {
		Log.d(THIS_FILE, "GetusernameByname usernumber:"+phonenumber_str);
		
		if(phonenumber_str==null||phonenumber_str.length()==0)return null;
		// Uses the same two-form match as updateusernameBynumber and returns the name and number
		// projection. An empty or null argument returns null.
		return db.query(PHONEBOOK_TABLE_NAME, phonebook.full_name_number,
				phonebook.FIELD_USERNUMBER+"=? OR " 
				+phonebook.FIELD_COUNTRYCODE+"||"+phonebook.FIELD_USERNUMBER+"=?",
				new String[]{phonenumber_str,phonenumber_str},null,null, null);
	}
	public Cursor GetuserAllinfoByname(String phonenumber_str) {
		Log.d(THIS_FILE, "GetuserAllinfoByname usernumber:"+phonenumber_str);
		
		if(phonenumber_str==null||phonenumber_str.length()==0)return null;
		// Uses the same match but returns every column of the phone-book row.
		return db.query(PHONEBOOK_TABLE_NAME, phonebook.full_name_projection,
				phonebook.FIELD_USERNUMBER+"=? OR " 
				+phonebook.FIELD_COUNTRYCODE+"||"+phonebook.FIELD_USERNUMBER+"=?",
				new String[]{phonenumber_str,phonenumber_str},null,null, null);
	}

	public Cursor GetuseAccount() {
		Log.d(THIS_FILE, "GetuseAccount  :");
		// Returns only ids, so callers can count phone-book rows.
		return db.query(PHONEBOOK_TABLE_NAME, phonebook.full_ID, null,null,null,null, null);
	}
	public Cursor GetAllUser() {
		Log.d(THIS_FILE, "GetAllUser:");
		return db.query(PHONEBOOK_TABLE_NAME, phonebook.full_name_number, null,null,null,null, null);
	}
	public boolean Delphonebook() {
       	// "1" clears the phone book and returns the number of rows removed.
       	int c = db.delete(PHONEBOOK_TABLE_NAME, "1", null);
    	return c > 0;
	}
	public boolean DelRecentlyOnline(){
		int c = db.delete(RECENTLY_ONLINE_TABLE_NAME, "1", null);
    	return c > 0;
	}
	public Cursor GetRecentlyOnline() {
		// The limit "0,5" returns at most five rows. With no ORDER BY, which five is left to
		// SQLite.
		return db.query(RECENTLY_ONLINE_TABLE_NAME, recentlyonline.full_projection, null,null,null,null, null, "0,5");
	}
	public long InsertRecentlyOnline(ContentValues cv) {
		Log.d(THIS_FILE, "RECENTLY_ONLINE_TABLE_NAME  :");
		if(cv==null)return -1;
		return db.insert(RECENTLY_ONLINE_TABLE_NAME, null, cv);
	}
	public boolean DelGroupInfoBygroupname(String groupname) {
		Log.d(THIS_FILE, "DelGroupInfoBygroupname groupname:"+groupname);
		if(groupname==null||groupname.length()==0)return false;
		// Deletes every member row of the group.
		int c = db.delete(GROUP_INFO_TABLE_NAME, groupinfo.GROUPNAME+"=?", new String[]{groupname});
    	return c > 0;
	}
	public boolean DelGroupInfoAll() {
		int c = db.delete(GROUP_INFO_TABLE_NAME, "1", null);
    	return c > 0;
	}
	public Cursor GetGroupInfoBygroupname(String groupname) {
		Log.d(THIS_FILE, "GetGroupInfoBygroupname groupname:"+groupname);
		if(groupname==null||groupname.length()==0)return null;
		// One cursor row per member stored under this group name.
		return  db.query(GROUP_INFO_TABLE_NAME,groupinfo.full_projection,groupinfo.GROUPNAME +"=?",new String[]{groupname},null,null,null);	
	}
	public long InsertGroupInfo(ContentValues cv) {
		Log.d(THIS_FILE, "InsertGroupInfo  :");
		if(cv==null)return -1;
		return db.insert(GROUP_INFO_TABLE_NAME, null, cv);
	}
	public boolean updateGroupInfo(String  groupname,String membername,String membernumber) {
		boolean ret =false;
    	if(groupname==null)return ret;
    	if(membername==null)return ret;
    	if(membernumber==null)return ret;
    	Log.i(THIS_FILE, "updateGroupInfo sendername:"+groupname+" username:"+membername+" usernumber"+membernumber);
        ContentValues args = new ContentValues();
        // Every row carrying this group name receives the given member name and number.
        args.put(groupinfo.MEMBENUMBER, membernumber);
        args.put(groupinfo.MEMBERNAME, membername);
        int count =   db.update(GROUP_INFO_TABLE_NAME, args,groupinfo.GROUPNAME +"=?",
        		new String[]{groupname});
        if(count>0){
        	ret = true;
        }
		return ret;
	}
	
	 public boolean updateGroupIcon(String groupname,Bitmap bitmap) {
			boolean ret =false;
	    	if(groupname==null||bitmap==null||groupname.length()==0)return false;
	    	Log.i(THIS_FILE, "updateGroupInfo sendername:"+groupname);
	        ContentValues args = new ContentValues();
	        ByteArrayOutputStream osPhoto = new ByteArrayOutputStream();
	        // The PNG is written to every row of the group. A failure closing the buffer returns
	        // false before the update.
	        boolean ss= bitmap.compress(Bitmap.CompressFormat.PNG, 100, osPhoto);
	        if(ss){
	        	byte[] buffer = osPhoto.toByteArray();
	        	args.put(groupinfo.USERICON, buffer);
	        }
	        try {
	        	osPhoto.close();
	        } catch (IOException e) {
	        	e.printStackTrace();
	        	return false;
	        }
	        int count =   db.update(GROUP_INFO_TABLE_NAME, args,groupinfo.GROUPNAME +"=?",
	        		new String[]{groupname});
	        if(count>0){
	        	ret = true;
	        }
			return ret;
	    }

	public Cursor GetGroupInfoBygroupnameprifex() {
		// Returns every group-member row, unfiltered.
		return db.query(GROUP_INFO_TABLE_NAME, groupinfo.full_projection, null, null, null, null, null);
	}
	public long InserCountryCode(Map<String, Object> CDmap) {
		Log.d(THIS_FILE, "InserCountryCode Bulletinemap:"+CDmap);
		if(CDmap==null||CDmap.size()==0) return -1;
		// The map key "countrynameen" fills the countryname column and "number" fills the
		// countrycode column. Keys that are absent leave their columns NULL.
		String countryname =(String) CDmap.get("countrynameen");
		String pinyindex =(String) CDmap.get("pinyindex");
		String countrycode = (String) CDmap.get("number");
		String countrynamezh =(String) CDmap.get("countrynamezh");
		String countrynamezhs =(String) CDmap.get("countrynamezhs");
		String countrynamejp =(String) CDmap.get("countrynamejp");
		String countryprefix =(String) CDmap.get("countryprefix");
		ContentValues localContentValues = new ContentValues();  
		localContentValues.clear();
		if(countryname != null) localContentValues.put(countrycodedb.countryname,countryname);
		if(pinyindex != null) localContentValues.put(countrycodedb.pinyindex,pinyindex);
		if(countrycode != null) localContentValues.put(countrycodedb.countrycode,countrycode);
		if(countrynamezh != null) localContentValues.put(countrycodedb.countrynamezh,countrynamezh);
		if(countrynamezhs != null) localContentValues.put(countrycodedb.countrynamezhs,countrynamezhs);
		if(countrynamejp != null) localContentValues.put(countrycodedb.countrynamejp,countrynamejp);
		if(countryprefix != null) localContentValues.put(countrycodedb.countryprefix,countryprefix);
		return db.insert(countrycode_TABLE_NAME,null,localContentValues);
	}
	public Cursor GetCountryCode_By_code_and_name(String countrycode,String countryname) {
		if(countrycode==null||countrycode.length()==0)return null;
		// String.valueOf turns a null name into the text "null", so only the code is guarded
		// against null.
		return db.query(true,countrycode_TABLE_NAME,countrycodedb.full_projection,
				countrycodedb.countrycode+"=? And "
				+ countrycodedb.countryname +"=?",
				new String[]{countrycode,String.valueOf(countryname)},null,null,null,null);
	}
	public Cursor GetCountryCode_By_code(String countrycode) {
		if(countrycode==null||countrycode.length()==0)return null;
		// An exact match on the code. GetCountryCode_By_codeLike below builds the same query.
		return db.query(true,countrycode_TABLE_NAME,countrycodedb.full_projection,
				countrycodedb.countrycode+"=?",
				new String[]{countrycode},null,null,null,null);
	}
	public Cursor GetCountryCode_By_codeLike(String countrycode) {
		if(countrycode==null||countrycode.length()==0)return null;
		return db.query(true,countrycode_TABLE_NAME,countrycodedb.full_projection,
				countrycodedb.countrycode+"=?",
				new String[]{countrycode},null,null,null,null);
	}
	public boolean DelcountrycodeByid(String string) {
		// string is matched against the row id. A null argument becomes the text "null" through
		// String.valueOf.
		int c = db.delete(countrycode_TABLE_NAME, countrycodedb.FIELD_ID+"=?", new String[]{String.valueOf(string)});
    	return c > 0;
	}
	
	public boolean Delcountrycode() {
		// "1" empties the main country-code table and returns the number of rows removed.
		int c = db.delete(countrycode_TABLE_NAME,"1", null);
    	return c > 0;
	}
	public Cursor GetCountryCode() {
		// Rows come back sorted by the pinyindex column.
		return db.query(countrycode_TABLE_NAME, countrycodedb.full_projection, null,null,null,null, countrycodedb.pinyindex,null);
	}
	public Cursor GetCountryCodeodrerby(String orderby,String number,String order) {
		Log.d(THIS_FILE, "GetCountryCodeodrerby :"+orderby+" countrycode:"+number+" args:"+order);
		// number is matched as a substring of the code. order is inserted verbatim as an
		// alternative WHERE condition, and orderby as the ORDER BY clause, so both must be valid
		// SQL fragments.
		return db.query(countrycode_TABLE_NAME, countrycodedb.full_projection, 
				countrycodedb.countrycode+" Like ? or "+order,new String[]{"%"+number+"%"},null,null,orderby,null);
	}
	public Cursor GetCountryCodeodrerby(String orderby) {
		return db.query(countrycode_TABLE_NAME, countrycodedb.full_projection, null,null,null,null, orderby,null);
	}
	public boolean updateountryCode(String code,String pinyin) {
		Log.i(THIS_FILE, "updateountryCode countrycode:"+code+" pinyindex:"+pinyin);
		boolean ret =false;
		if(code==null||code.length()==0)return ret;
		if(pinyin==null||pinyin.length()==0)return ret;
		ContentValues localContentValues = new ContentValues();
		localContentValues.put(countrycodedb.pinyindex, pinyin);
		// Sets pinyindex on every row with this code. Both arguments must be non-empty.
		if(db.update(countrycode_TABLE_NAME, localContentValues,countrycodedb.countrycode+"=?",new String[]{code})>0){
			ret = true;
		}
		return ret;
	}
	public Cursor GetCountryCode_bak() {
		// Reads the backup table, sorted by pinyindex.
		return db.query(countrycodebck_TABLE_NAME, countrycodedb.full_projection, null,null,null,null, countrycodedb.pinyindex,null);
	}
	public Cursor GetCountryCode_bakBy_code(String countrycode) {
		if(countrycode==null||countrycode.length()==0)return null;
		return db.query(true,countrycodebck_TABLE_NAME,countrycodedb.full_projection,
				countrycodedb.countrycode+"=?",
				new String[]{countrycode},null,null,null,null);
	}
	public boolean DelBulletine() {
		// "1" clears every bulletin and returns the number of rows removed.
		int c = db.delete(BULLETINE_TABLE_NAME, "1", null);
    	return c > 0;
	}
	public boolean DelBulletineBygroup(String groupID) {
		if(groupID==null||groupID.length()==0)return false;
		int c = db.delete(BULLETINE_TABLE_NAME, bulletinedb.groupid+"=?", new String[]{groupID});
    	return c > 0;
	}
	
	public Cursor GetBulletine() {
		return db.query(BULLETINE_TABLE_NAME, bulletinedb.full_projection, null,null,null,null,null,null);
	}
	public Cursor GetBulletineBygroup(String groupid) {
		if(groupid==null||groupid.length()==0)return null;
		// Distinct full rows for one group id.
		return db.query(true,BULLETINE_TABLE_NAME,bulletinedb.full_projection,bulletinedb.groupid+"=?",
				new String[]{groupid},null,null,null,null);
	}
	public Cursor GetBulletineChannelBygroupID(String groupid) {
		if(groupid==null||groupid.length()==0)return null;
		// Distinct channel-level columns, so each channel of the group appears once.
		return db.query(true,BULLETINE_TABLE_NAME,bulletinedb.Channel_projection,bulletinedb.groupid+"=?",
				new String[]{groupid},null,null,null,null);
	}
	public Cursor GetBulletineItemDataByChannel(String Chanel_title,String groupID){
		Log.d(THIS_FILE, "GetBulletineItemDataByChannel groupid:"+groupID+" channeltitle:"+Chanel_title);
		if(Chanel_title==null||Chanel_title.length()==0)return null;
		if(groupID==null||groupID.length()==0)return null;
		// The ORDER BY rides inside the selection string, which works because the orderBy argument
		// is null and nothing follows the WHERE clause. Items sort by the comments column as text,
		// highest first.
		return db.query(true,BULLETINE_TABLE_NAME,bulletinedb.Item_projection,
				bulletinedb.channeltitle+"=? and "+bulletinedb.groupid+"=? order by " +bulletinedb.itemcomments+" DESC",
				new String[]{Chanel_title,groupID},null,null,null,null);
	}
	public long InsertBulletine(Map<String, Object> Bulletinemap) {
		Log.d(THIS_FILE, "InsertBulletine Bulletinemap:"+Bulletinemap);
		if(Bulletinemap==null||Bulletinemap.size()==0) return -1;
		String groupID =(String) Bulletinemap.get("GroupID");
		String Chanel_title =(String) Bulletinemap.get("channelTITLE");
		String Chanel_desc = (String) Bulletinemap.get("channelDESC");
		String date =(String) Bulletinemap.get("pubDate");
		String item_title =(String) Bulletinemap.get("title");
		String item_comment =(String) Bulletinemap.get("comments");
		String item_desc =(String) Bulletinemap.get("description");
		String item_link =(String) Bulletinemap.get("link");

		// The map must hold an Integer under "read". A missing key makes the unboxing throw
		// NullPointerException before the group id check runs.
		int read = (Integer) Bulletinemap.get("read");
		long id=-1;
		// A missing or empty group id returns -1 without inserting. The res column is never
		// written by this method.
		if(groupID==null||groupID.length()==0)return id;
		ContentValues localContentValues = new ContentValues();  
		localContentValues.clear();
		localContentValues.put(bulletinedb.groupid,groupID);
		if(Chanel_title != null) localContentValues.put(bulletinedb.channeltitle,Chanel_title);
		if(Chanel_desc != null) localContentValues.put(bulletinedb.channeldesc,Chanel_desc);
		if(date != null) localContentValues.put(bulletinedb.itempubdate,date);
		if(item_title != null) localContentValues.put(bulletinedb.itemltitle,item_title);
		if(item_comment != null) localContentValues.put(bulletinedb.itemcomments,item_comment);
		if(item_desc != null) localContentValues.put(bulletinedb.itemdesc,item_desc);
		if(item_link != null) localContentValues.put(bulletinedb.itemlink,item_link);
		localContentValues.put(bulletinedb.haveread,read);
		id=db.insert(BULLETINE_TABLE_NAME,null,localContentValues);
		return id;
	}
	public boolean updateBulletine(String groupid,String channeltitle,int read) {
		Log.i(THIS_FILE, "updateBulletine channeltitle:"+channeltitle+" groupid:"+groupid);
		boolean ret =false;
		if(groupid==null||groupid.length()==0)return ret;
		if(channeltitle==null||channeltitle.length()==0)return ret;
		ContentValues localContentValues = new ContentValues();
		localContentValues.put(bulletinedb.haveread, read);
		// Sets the read flag on every item of one channel within one group.
		if(db.update(BULLETINE_TABLE_NAME, localContentValues,bulletinedb.channeltitle+"=? and "+bulletinedb.groupid+"=?",new String[]{channeltitle,groupid})>0){
			ret = true;
		}
		return ret;
	}
}
