/*
 * Keeps a local SQLite copy of catalogue data (categories, sub-categories, category-city links,
 * sub-category labels, cities and listings) next to jobs, photos, time slots, promotions, family
 * members and message keys, one table each, with every column TEXT apart from three autoincrement
 * integer keys. The constructor opens the writable database at once, so schema creation and
 * version handling run as soon as an instance exists. Most methods fetch the connection from
 * SQLiteOpenHelper on each call, while close and the three clear methods use the db field set in
 * the constructor. Synced tables follow one cycle: MAX(timestamp) tells how far local data
 * reaches, then each incoming record goes through a CheckIs...AlreadyInDBorNot test that picks
 * update or add. Readers map cursor columns by position, so the column order in each CREATE
 * statement binds every getString index, and the listing bulk writers commit in one transaction
 * before sending a local broadcast.
 */
package dalrebex.connect.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import dalrebex.connect.Models.CatCityModel;
import dalrebex.connect.Models.CatModel;
import dalrebex.connect.Models.ChatMessage;
import dalrebex.connect.Models.CityModel;
import dalrebex.connect.Models.FamilyModel;
import dalrebex.connect.Models.MyJobsModel;
import dalrebex.connect.Models.PromoModel;
import dalrebex.connect.Models.SubCatLabelDataModel;
import dalrebex.connect.Models.SubCatListingDataModel;
import dalrebex.connect.Models.SubCatModel;

import java.util.ArrayList;

/**
 * SQLiteOpenHelper calls onCreate when the file has no schema yet, onUpgrade when the stored
 * version is below DATABASE_VERSION and onDowngrade when it is above, all inside the first
 * getWritableDatabase or getReadableDatabase call on the instance.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Stored in the database file as its user version; raising it makes the next open run
     * onUpgrade, which rebuilds only the sub-category and listing tables, and lowering it runs
     * onDowngrade, which rebuilds all twelve tables empty.
     */
    public static final int DATABASE_VERSION = 5;

    /**
     * Name of the file that SQLiteOpenHelper opens in the app's database directory; a different
     * name opens or creates a separate, empty database instead of migrating this one.
     */
    public static final String DATABASE_NAME = "ivyConnect";

    /**
     * Single-column table of message keys; addMessageKey looks a key up before inserting so each
     * is stored once, and clearAllTables does not touch this table.
     */
    private static final String TABLE_MESSAGE = "messagekeys";
    private static final String KEY_MESSAGE_UID = "keyid";

    /**
     * Category column names; getCatData reads rows back by position 0 to 11, following the order
     * these columns take in CREATE_TABLE_CAT rather than these names.
     */
    private static final String TABLE_CAT = "catTable";
    private static final String KEY_CAT_UID = "uid";
    private static final String KEY_CAT_NAME = "name";
    private static final String KEY_CAT_TITLE = "title";
    private static final String KEY_CAT_URL_FRIENDLY = "url_friendly";
    private static final String KEY_CAT_RATE = "rate";
    private static final String KEY_CAT_ICON = "icon";
    private static final String KEY_CAT_BG_COLOR = "bg_color";
    private static final String KEY_CAT_BG_COLOR_WEB = "bg_color_web";
    private static final String KEY_CAT_CUSTOMER_TYPE = "customer_type";
    private static final String KEY_CAT_PUBLISHTYPE = "publishtype";
    private static final String KEY_CAT_ORDER = "cat_order";
    private static final String KEY_CAT_TIMESTAMP = "timestamp";

    /**
     * Sub-category columns; categoryid ties a row to a category uid and is what getSubCatData
     * selects on, while getSubCatDataFromID selects on the sub-category's own uid.
     */
    private static final String TABLE_SUB_CAT = "subCatTable";
    private static final String KEY_SUBCAT_UID = "uid";
    private static final String KEY_SUBCAT_CAT_ID = "categoryid";
    private static final String KEY_SUBCAT_ORDER = "subcat_order";
    private static final String KEY_SUBCAT_NAME = "name";
    private static final String KEY_SUBCAT_TITLE = "title";
    private static final String KEY_SUBCAT_PRESCRIPTION = "prescription";
    private static final String KEY_SUBCAT_ISDOCTOR = "isdoctor";
    private static final String KEY_SUBCAT_ISAPPOINTMENT = "isappointment";
    private static final String KEY_SUBCAT_RATE = "rate";
    private static final String KEY_SUBCAT_PUBLISHTYPE = "publishtype";
    private static final String KEY_SUBCAT_JOB_TITLE = "job_title";
    private static final String KEY_SUBCAT_BG_COLOR = "bg_color";
    private static final String KEY_SUBCAT_CUSTOMER_TYPE = "customer_type";
    private static final String KEY_SUBCAT_ISBIDABLE = "isbidable";
    private static final String KEY_SUBCAT_TIMESTAMP = "timestamp";

    /**
     * Links categories to cities; the publish flag lives in the column named status and is
     * compared with '1', unlike the 'PUBLISHED' text that the category, sub-category, label and
     * city readers test.
     */
    private static final String TABLE_CAT_CITY = "catCity";
    private static final String KEY_CAT_CITY_UID = "uid";
    private static final String KEY_CAT_CITY_CITY_ID = "cityid";
    private static final String KEY_CAT_CITY_CAT_ID = "categoryid";
    private static final String KEY_CAT_CITY_PUBLISHTYPE = "status";
    private static final String KEY_CAT_CITY_CAT_TIMESTAMP = "timestamp";

    /**
     * Label rows per sub-category; the type column is tested for the exact values 'time' and
     * 'location' by checkifSubcatLabelDateTimeExists and checkIfLocationInSubcatLabelExists.
     */
    private static final String TABLE_SUB_CAT_LABEL_DATA = "subCatLabelData";
    private static final String KEY_SUB_CAT_LABEL_UID = "uid";
    private static final String KEY_SUB_CAT_LABEL_SUBCATID = "sabcatid";
    private static final String KEY_SUB_CAT_LABEL_BUTTONID = "buttonid";
    private static final String KEY_SUB_CAT_LABEL_TITLE = "title";
    private static final String KEY_SUB_CAT_LABEL_ORDER = "orderha";
    private static final String KEY_SUB_CAT_LABEL_TYPE = "type";
    private static final String KEY_SUB_CAT_LABEL_VALUE = "value";
    private static final String KEY_SUB_CAT_LABEL_PUBLISHTYPE = "publishtype";
    private static final String KEY_SUB_CAT_LABEL_TIMESTAMP = "timestamp";

    /**
     * City rows with three image columns; LIKE lookups on the name column back getcityUid and
     * checkIfCityExists.
     */
    private static final String TABLE_GET_CITY_DATA = "getCityData";
    private static final String KEY_GET_CITY_DATA_UID = "uid";
    private static final String KEY_GET_CITY_DATA_NAME = "name";
    private static final String KEY_GET_CITY_DATA_CLOUDYIMAGE = "cloudyimage";
    private static final String KEY_GET_CITY_DATA_SUNNYIMAGE = "sunnyimage";
    private static final String KEY_GET_CITY_DATA_RAINYIMAGE = "rainyimage";
    private static final String KEY_GET_CITY_DATA_PUBLISHTYPE = "publishtype";
    private static final String KEY_GET_CITY_DATA_TIMESTAMP = "timestamp";

    /**
     * Job rows identified by jobid; jobstatus drives the finished, unfinished and waiting splits,
     * and jobdatetime is the column getJobsMaxTimeStamp takes the maximum of, because this table
     * has no column named timestamp.
     */
    private static final String TABLE_JOBS = "jobs";
    private static final String KEY_JOB_UID = "jobid";
    private static final String KEY_JOB_EMPID = "empid";
    private static final String KEY_JOB_EMPNAME = "empname";
    private static final String KEY_JOB_EMPNUMBER = "empnumber";
    private static final String KEY_JOB_DESCRIPTION = "jobdescription";
    private static final String KEY_JOB_STATUS = "jobstatus";
    private static final String KEY_JOB_TIMESTAMP = "jobdatetime";
    private static final String KEY_JOB_EARNING = "earning";
    private static final String KEY_JOB_DISTANCE = "distance";
    private static final String KEY_JOB_RATING = "rating";
    private static final String KEY_JOB_EMPDESIGNATION = "emp_designation";

    /**
     * Photo strings behind an autoincrement ID; getPhoto reads the string column and skips NULL
     * entries.
     */
    private static final String TABLE_PHOTOS = "jobImages";
    private static final String KEY_PHOTO_STRING = "img";

    /**
     * Each slot row carries its sub-category id, so slots for several sub-categories share the
     * table and can be read or deleted per sub-category.
     */
    private static final String TABLE_TIME_SLOTS = "timeSlots";
    private static final String KEY_TIME_SLOT = "timeSlot";
    private static final String KEY_TIME_SLOT_SUBCATID = "timeslot_subcatid";

    /**
     * KEY_PROMO_UID is never put on insert because CREATE_TABLE_PROMO declares uid as INTEGER
     * PRIMARY KEY AUTOINCREMENT, so SQLite assigns the value itself.
     */
    private static final String TABLE_PROMO = "promo";
    private static final String KEY_PROMO_UID = "uid";
    private static final String KEY_PROMO_NAME = "name";
    private static final String KEY_PROMO_SUBCATID = "subcatid";
    private static final String KEY_PROMO_START_DATE = "startdate";
    private static final String KEY_PROMO_END_DATE = "enddate";
    private static final String KEY_PROMO_DESCRIPTION = "description";

    /**
     * Family members; updateFamilyMemberData finds a row by the number column, not by uid.
     */
    private static final String TABLE_FAMILY = "family";
    private static final String KEY_FAMILY_UID = "uid";
    private static final String KEY_FAMILY_NAME = "name";
    private static final String KEY_FAMILY_NUMBER = "number";
    private static final String KEY_FAMILY_RELATION = "relation";
    private static final String KEY_FAMILY_AGE = "age";
    private static final String KEY_FAMILY_GENDER = "gender";

    /**
     * Listing rows; here the publish flag is compared with '1', and readers select by subcatid and
     * subcat_multiselectid, optionally narrowed by group_name or a tag substring.
     */
    private static final String TABLE_SUBCAT_LISTING = "subCatListingData";
    private static final String KEY_SUBCAT_LISTING_UID = "uid";
    private static final String KEY_SUBCAT_LISTING_SUBCAT_ID = "subcatid";
    private static final String KEY_SUBCAT_LISTING_EMP_ID = "empid";
    private static final String KEY_SUBCAT_LISTING_SUBCAT_MULTISELECTID = "subcat_multiselectid";
    private static final String KEY_SUBCAT_LISTING_SUBCAT_DESCRIPTION = "subcat_description";
    private static final String KEY_SUBCAT_LISTING_TAG = "tag";
    private static final String KEY_SUBCAT_LISTING_CODE = "code";
    private static final String KEY_SUBCAT_LISTING_NAME = "name";
    private static final String KEY_SUBCAT_LISTING_GROUP_NAME = "group_name";
    private static final String KEY_SUBCAT_LISTING_PRICE = "price";
    private static final String KEY_SUBCAT_LISTING_PUBLISHTYPE = "publishtype";
    private static final String KEY_SUBCAT_LISTING_TIMESTAMP = "timestamp";

    /**
     * Used only to get the LocalBroadcastManager that announces stored listings after the bulk
     * listing writers commit.
     */
    Context mContext;


    /**
     * Connection opened in the constructor; close, clearPhotoTable, clearTimeSlotsTable and
     * clearAllTables use this field, while the other methods ask SQLiteOpenHelper for the
     * connection on each call.
     */
    SQLiteDatabase db;

    /**
     * Instance field initialisers run after super() returns and before the constructor body, so
     * these statements already exist when the constructor's getWritableDatabase call triggers
     * onCreate, onUpgrade or onDowngrade.
     */
    String CREATE_TABLE_MESSAGE_KEYS = "CREATE TABLE " + TABLE_MESSAGE + "(" +
            KEY_MESSAGE_UID + " TEXT" + ")";

    /**
     * Column order fixes the cursor positions readers use: uid is 0, name 1 and so on up to
     * timestamp at 11; inserting or moving a column here shifts every getString index in
     * getCatData.
     */
    String CREATE_TABLE_CAT = "CREATE TABLE " + TABLE_CAT + "(" +
            KEY_CAT_UID + " TEXT," +
            KEY_CAT_NAME + " TEXT," +
            KEY_CAT_TITLE + " TEXT," +
            KEY_CAT_URL_FRIENDLY + " TEXT," +
            KEY_CAT_RATE + " TEXT," +
            KEY_CAT_ICON + " TEXT," +
            KEY_CAT_BG_COLOR + " TEXT," +
            KEY_CAT_BG_COLOR_WEB + " TEXT," +
            KEY_CAT_CUSTOMER_TYPE + " TEXT," +
            KEY_CAT_PUBLISHTYPE + " TEXT," +
            KEY_CAT_ORDER + " TEXT," +
            KEY_CAT_TIMESTAMP + " TEXT" +
            ")";

    /**
     * Every column is TEXT, so numbers handed to ContentValues are stored as text and ORDER BY or
     * MAX compares them as strings: an order of '10' sorts before '9'.
     */
    String CREATE_TABLE_SUBCAT = "CREATE TABLE " + TABLE_SUB_CAT + "(" +
            KEY_SUBCAT_UID + " TEXT," +
            KEY_SUBCAT_CAT_ID + " TEXT," +
            KEY_SUBCAT_ORDER + " TEXT," +
            KEY_SUBCAT_NAME + " TEXT," +
            KEY_SUBCAT_TITLE + " TEXT," +
            KEY_SUBCAT_PRESCRIPTION + " TEXT," +
            KEY_SUBCAT_ISDOCTOR + " TEXT," +
            KEY_SUBCAT_ISAPPOINTMENT + " TEXT," +
            KEY_SUBCAT_RATE + " TEXT," +
            KEY_SUBCAT_PUBLISHTYPE + " TEXT," +
            KEY_SUBCAT_JOB_TITLE + " TEXT," +
            KEY_SUBCAT_BG_COLOR + " TEXT," +
            KEY_SUBCAT_CUSTOMER_TYPE + " TEXT," +
            KEY_SUBCAT_ISBIDABLE + " TEXT," +
            KEY_SUBCAT_TIMESTAMP + " TEXT" +
            ")";

    /**
     * No primary key or UNIQUE constraint, as with most tables here, so two addCatCityData calls
     * with one uid leave two rows that updateCatCityData then changes together.
     */
    String CREATE_TABLE_CAT_CITY = "CREATE TABLE " + TABLE_CAT_CITY + "(" +
            KEY_CAT_CITY_UID + " TEXT," +
            KEY_CAT_CITY_CITY_ID + " TEXT," +
            KEY_CAT_CITY_CAT_ID + " TEXT," +
            KEY_CAT_CITY_PUBLISHTYPE + " TEXT," +
            KEY_CAT_CITY_CAT_TIMESTAMP + " TEXT" +
            ")";

    /**
     * Position 4 is the order column, 5 the type tested by the 'time' and 'location' checks, and 6
     * the value; getSubCatLabelData reads all nine positions.
     */
    String CREATE_TABLE_SUBCAT_LABEL_DATA = "CREATE TABLE " + TABLE_SUB_CAT_LABEL_DATA + "(" +
            KEY_SUB_CAT_LABEL_UID + " TEXT," +
            KEY_SUB_CAT_LABEL_SUBCATID + " TEXT," +
            KEY_SUB_CAT_LABEL_BUTTONID + " TEXT," +
            KEY_SUB_CAT_LABEL_TITLE + " TEXT," +
            KEY_SUB_CAT_LABEL_ORDER + " TEXT," +
            KEY_SUB_CAT_LABEL_TYPE + " TEXT," +
            KEY_SUB_CAT_LABEL_VALUE + " TEXT," +
            KEY_SUB_CAT_LABEL_PUBLISHTYPE + " TEXT," +
            KEY_SUB_CAT_LABEL_TIMESTAMP + " TEXT" +
            ")";

    /**
     * Positions 0 to 6 are mapped the same way by getAllCityData and getCityImages, while
     * getAllCityNames takes only position 1.
     */
    String CREATE_TABLE_GET_CITY_DATA = "CREATE TABLE " + TABLE_GET_CITY_DATA + "(" +
            KEY_GET_CITY_DATA_UID + " TEXT," +
            KEY_GET_CITY_DATA_NAME + " TEXT," +
            KEY_GET_CITY_DATA_CLOUDYIMAGE + " TEXT," +
            KEY_GET_CITY_DATA_SUNNYIMAGE + " TEXT," +
            KEY_GET_CITY_DATA_RAINYIMAGE + " TEXT," +
            KEY_GET_CITY_DATA_PUBLISHTYPE + " TEXT," +
            KEY_GET_CITY_DATA_TIMESTAMP + " TEXT" +
            ")";

    /**
     * Eleven columns read as positions 0 to 10 by all job readers; getAllActiveJobsCount relies on
     * jobstatus staying at position 5.
     */
    String CREATE_TABLE_JOBS = "CREATE TABLE " + TABLE_JOBS + "(" +
            KEY_JOB_UID + " TEXT," +
            KEY_JOB_EMPID + " TEXT," +
            KEY_JOB_EMPNAME + " TEXT," +
            KEY_JOB_EMPNUMBER + " TEXT," +
            KEY_JOB_DESCRIPTION + " TEXT," +
            KEY_JOB_STATUS + " TEXT," +
            KEY_JOB_TIMESTAMP + " TEXT," +
            KEY_JOB_EARNING + " TEXT," +
            KEY_JOB_DISTANCE + " TEXT," +
            KEY_JOB_RATING + " TEXT," +
            KEY_JOB_EMPDESIGNATION + " TEXT" +
            ")";

    /**
     * ID comes first, so the image string sits at position 1, where getPhoto reads it.
     */
    String CREATE_TABLE_PHOTOS = "CREATE TABLE " + TABLE_PHOTOS + "(" +
            " ID INTEGER PRIMARY KEY AUTOINCREMENT," +
            KEY_PHOTO_STRING + " TEXT" +
            ")";

    /**
     * Column order is ID, sub-category id, slot, which is why both slot readers take position 2.
     */
    String CREATE_TABLE_TIME_SLOTS = "CREATE TABLE " + TABLE_TIME_SLOTS + "(" +
            " ID INTEGER PRIMARY KEY AUTOINCREMENT," +
            KEY_TIME_SLOT_SUBCATID + " TEXT," +
            KEY_TIME_SLOT + " TEXT" +
            ")";

    /**
     * uid is declared with a literal name that matches KEY_PROMO_UID; getAllPromos reads this
     * integer through getString, which yields its decimal text.
     */
    String CREATE_TABLE_PROMO = "CREATE TABLE " + TABLE_PROMO + "(" +
            " uid INTEGER PRIMARY KEY AUTOINCREMENT," +
            KEY_PROMO_NAME + " TEXT, " +
            KEY_PROMO_SUBCATID + " TEXT, " +
            KEY_PROMO_START_DATE + " TEXT, " +
            KEY_PROMO_END_DATE + " TEXT, " +
            KEY_PROMO_DESCRIPTION + " TEXT)";

    /**
     * Positions 0 to 5 in this order are what getAllFamily maps onto the model.
     */
    String CREATE_TABLE_FAMILY = "CREATE TABLE " + TABLE_FAMILY + "(" +
            KEY_FAMILY_UID + " TEXT," +
            KEY_FAMILY_NAME + " TEXT, " +
            KEY_FAMILY_NUMBER + " TEXT, " +
            KEY_FAMILY_RELATION + " TEXT," +
            KEY_FAMILY_AGE + " TEXT, " +
            KEY_FAMILY_GENDER + " TEXT )";

    /**
     * Twelve columns read as positions 0 to 11 by every listing reader; timestamp at 11 is also
     * the MAX column for getSubCatListingMaxTimeStamp.
     */
    String CREATE_TABLE_SUBCAT_LISTING = "CREATE TABLE " + TABLE_SUBCAT_LISTING + "(" +
            KEY_SUBCAT_LISTING_UID + " TEXT," +
            KEY_SUBCAT_LISTING_SUBCAT_ID + " TEXT, " +
            KEY_SUBCAT_LISTING_EMP_ID + " TEXT, " +
            KEY_SUBCAT_LISTING_SUBCAT_MULTISELECTID + " TEXT, " +
            KEY_SUBCAT_LISTING_SUBCAT_DESCRIPTION + " TEXT, " +
            KEY_SUBCAT_LISTING_TAG + " TEXT, " +
            KEY_SUBCAT_LISTING_CODE + " TEXT, " +
            KEY_SUBCAT_LISTING_NAME + " TEXT, " +
            KEY_SUBCAT_LISTING_GROUP_NAME + " TEXT, " +
            KEY_SUBCAT_LISTING_PRICE + " TEXT, " +
            KEY_SUBCAT_LISTING_PUBLISHTYPE + " TEXT, " +
            KEY_SUBCAT_LISTING_TIMESTAMP + " TEXT)";

    public DatabaseHandler(Context context) {
        // Passing null as the cursor factory makes SQLite use its default cursors; the version
        // passed here is compared with the file's stored version when the database opens.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening here runs onCreate, onUpgrade or onDowngrade before the constructor returns, and
        // getWritableDatabase throws SQLiteException if the file cannot be opened for writing.
        this.db = this.getWritableDatabase();
        // The lifecycle callbacks triggered on the line above do not read mContext, so assigning
        // it afterwards leaves them unaffected.
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs once, for a file with no schema; the tables have no foreign keys between them, so
        // the order of these twelve statements does not matter, and a new table must appear here
        // and in onDowngrade to exist after a fresh install or a downgrade.
        sqLiteDatabase.execSQL(CREATE_TABLE_CAT);
        sqLiteDatabase.execSQL(CREATE_TABLE_SUBCAT);
        sqLiteDatabase.execSQL(CREATE_TABLE_CAT_CITY);
        sqLiteDatabase.execSQL(CREATE_TABLE_SUBCAT_LABEL_DATA);
        sqLiteDatabase.execSQL(CREATE_TABLE_GET_CITY_DATA);
        sqLiteDatabase.execSQL(CREATE_TABLE_JOBS);
        sqLiteDatabase.execSQL(CREATE_TABLE_PHOTOS);
        sqLiteDatabase.execSQL(CREATE_TABLE_TIME_SLOTS);
        sqLiteDatabase.execSQL(CREATE_TABLE_PROMO);
        sqLiteDatabase.execSQL(CREATE_TABLE_FAMILY);
        sqLiteDatabase.execSQL(CREATE_TABLE_SUBCAT_LISTING);
        sqLiteDatabase.execSQL(CREATE_TABLE_MESSAGE_KEYS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only the sub-category and listing tables are dropped and rebuilt, whatever the old and
        // new versions are, so a jump from 3 to 5 does the same as 4 to 5; their rows are lost and
        // their max-timestamp methods return null until rows are added again, while every other
        // table keeps its data.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_SUB_CAT);
        sqLiteDatabase.execSQL(CREATE_TABLE_SUBCAT);

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBCAT_LISTING);
        sqLiteDatabase.execSQL(CREATE_TABLE_SUBCAT_LISTING);
    }

    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Overriding this stops SQLiteOpenHelper from throwing when the stored version is higher
        // than DATABASE_VERSION; every table, message keys included, is dropped and rebuilt empty,
        // and IF EXISTS lets each drop succeed even for a table that never existed.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_CAT);
        sqLiteDatabase.execSQL(CREATE_TABLE_CAT);

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_SUB_CAT);
        sqLiteDatabase.execSQL(CREATE_TABLE_SUBCAT);

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_CAT_CITY);
        sqLiteDatabase.execSQL(CREATE_TABLE_CAT_CITY);

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_SUB_CAT_LABEL_DATA);
        sqLiteDatabase.execSQL(CREATE_TABLE_SUBCAT_LABEL_DATA);

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_GET_CITY_DATA);
        sqLiteDatabase.execSQL(CREATE_TABLE_GET_CITY_DATA);

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_JOBS);
        sqLiteDatabase.execSQL(CREATE_TABLE_JOBS);

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_PHOTOS);
        sqLiteDatabase.execSQL(CREATE_TABLE_PHOTOS);

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_TIME_SLOTS);
        sqLiteDatabase.execSQL(CREATE_TABLE_TIME_SLOTS);

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_PROMO);
        sqLiteDatabase.execSQL(CREATE_TABLE_PROMO);

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_FAMILY);
        sqLiteDatabase.execSQL(CREATE_TABLE_FAMILY);

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBCAT_LISTING);
        sqLiteDatabase.execSQL(CREATE_TABLE_SUBCAT_LISTING);

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGE);
        sqLiteDatabase.execSQL(CREATE_TABLE_MESSAGE_KEYS);
    }

    public void addMessageKey(String keyid) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Looks the key up first so the table keeps one row per key; the key is a bound argument,
        // so any characters in it are matched literally.
        Cursor mCursor = db.rawQuery("SELECT * FROM " + TABLE_MESSAGE + " WHERE " + KEY_MESSAGE_UID + " =?", new String[]{keyid});

        // On a fresh cursor moveToNext moves to the first row, so false means no stored match and
        // the key is inserted.
        if (!mCursor.moveToNext()){

        values.put(KEY_MESSAGE_UID, keyid);
        db.insert(TABLE_MESSAGE, null, values);
        }
        // Closed on both paths, after any insert has run.
        mCursor.close();
    }

    public ArrayList<String> getMessageListKeys() {

        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<String> messageList = new ArrayList<>();
        // Failures from the query or the cursor are printed and swallowed, so the caller receives
        // whatever keys were read before the error, or an empty list.
        try {
            String selectQuery = "SELECT  * FROM " + TABLE_MESSAGE;

            try {
                Cursor cursor = db.rawQuery(selectQuery, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            // Position 0 is the table's only column, keyid.
                            messageList.add(cursor.getString(0));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageList;
    }

    @Override
    public void close() {
        try {
            // Closes only the connection held in db, and only when it is open; an exception while
            // closing is printed and not rethrown.
            if (this.db != null && this.db.isOpen()) {
                this.db.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each stored key is wrapped in a ChatMessage. The cursor is closed in a finally block, so it
     * is released even if reading throws; the database stays open, as other methods share it.
     */
    public ArrayList<ChatMessage> getMessageKey() {
        ArrayList<ChatMessage> arrayList = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_MESSAGE;

        // Same table read as getMessageListKeys, but each key becomes a ChatMessage with only its
        // key set, and a failing query is not caught here, so it reaches the caller.
        Cursor cursor = db.rawQuery(selectQuery, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    ChatMessage message = new ChatMessage();
                    message.setKey(cursor.getString(0));
                    arrayList.add(message);
                } while (cursor.moveToNext());
            }
        } finally {
            try {
                cursor.close();
            } catch (Exception ignore) {
            }
        }
        return arrayList;
    }


    public void addCatData(CatModel catModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CAT_UID, catModel.getCat_uid());
        values.put(KEY_CAT_NAME, catModel.getCat_name());
        values.put(KEY_CAT_TITLE, catModel.getCat_title());
        values.put(KEY_CAT_URL_FRIENDLY, catModel.getCat_url_friendly());
        values.put(KEY_CAT_RATE, catModel.getCat_rate());
        values.put(KEY_CAT_ICON, catModel.getCat_icon());
        values.put(KEY_CAT_BG_COLOR, catModel.getCat_bg_color());
        values.put(KEY_CAT_BG_COLOR_WEB, catModel.getCat_bg_color_web());
        values.put(KEY_CAT_CUSTOMER_TYPE, catModel.getCat_customer_type());
        values.put(KEY_CAT_PUBLISHTYPE, catModel.getCat_publishtype());
        values.put(KEY_CAT_ORDER, catModel.getCat_order());
        values.put(KEY_CAT_TIMESTAMP, catModel.getTimestamp());

        // insert returns the new row id, or -1 on failure, and the result is dropped; with no
        // unique constraint a second call for one uid adds a second row, and
        // CheckIsCatDataAlreadyInDBorNot is what tells whether updateCatData fits instead.
        db.insert(TABLE_CAT, null, values);

    }

    public CatModel getCatData(String customerType) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The argument is matched against the uid column, not a customer type column, and only
        // rows marked exactly 'PUBLISHED' count.
        String selectQuery = "SELECT  * FROM " + TABLE_CAT + " WHERE " +
                KEY_CAT_UID + "=?"
                + " AND " + KEY_CAT_PUBLISHTYPE + " = " + "'PUBLISHED'"
                + " ORDER BY " + KEY_CAT_ORDER + " ASC";

        // A new model is returned even when nothing matches, with every field at the model's
        // defaults, so an empty result looks like a model whose uid was never set.
        CatModel model = new CatModel();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(customerType)});
        // Every matching row overwrites the same model, so with several rows for one uid the
        // result holds the last one in ascending cat_order, which is compared as text.
        if (cursor.moveToFirst()) {
            do {

                model.setCat_uid(cursor.getString(0));
                model.setCat_name(cursor.getString(1));
                model.setCat_title(cursor.getString(2));
                model.setCat_url_friendly(cursor.getString(3));
                model.setCat_rate(cursor.getString(4));
                model.setCat_icon(cursor.getString(5));
                model.setCat_bg_color(cursor.getString(6));
                model.setCat_bg_color_web(cursor.getString(7));
                model.setCat_customer_type(cursor.getString(8));
                model.setCat_publishtype(cursor.getString(9));
                model.setCat_order(cursor.getString(10));
                model.setTimestamp(cursor.getString(11));



            } while (cursor.moveToNext());

        }
        return model;
    }

    public String getCatMaxTimeStamp() {

        String timestamp;
        SQLiteDatabase db = this.getReadableDatabase();

        // MAX over a TEXT column compares strings, so it gives the newest value only when all
        // timestamps share one fixed-width format; on an empty table MAX yields NULL and null is
        // returned.
        String sql = "SELECT MAX(timestamp) FROM " + TABLE_CAT;
        SQLiteStatement statement = db.compileStatement(sql);
        // simpleQueryForString reads the first column of the single row that an aggregate query
        // always produces.
        timestamp = statement.simpleQueryForString();

        return timestamp;
    }

    public int updateCatData(CatModel catModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // uid is written back with its own value; the WHERE clause matches on it, so the returned
        // count is the number of rows holding that uid, 0 when none do, and no row is inserted in
        // that case.
        values.put(KEY_CAT_UID, catModel.getCat_uid());
        values.put(KEY_CAT_NAME, catModel.getCat_name());
        values.put(KEY_CAT_TITLE, catModel.getCat_title());
        values.put(KEY_CAT_URL_FRIENDLY, catModel.getCat_url_friendly());
        values.put(KEY_CAT_RATE, catModel.getCat_rate());
        values.put(KEY_CAT_ICON, catModel.getCat_icon());
        values.put(KEY_CAT_BG_COLOR, catModel.getCat_bg_color());
        values.put(KEY_CAT_BG_COLOR_WEB, catModel.getCat_bg_color_web());
        values.put(KEY_CAT_CUSTOMER_TYPE, catModel.getCat_customer_type());
        values.put(KEY_CAT_PUBLISHTYPE, catModel.getCat_publishtype());
        values.put(KEY_CAT_ORDER, catModel.getCat_order());
        values.put(KEY_CAT_TIMESTAMP, catModel.getTimestamp());

        // updating row
        return db.update(TABLE_CAT, values, KEY_CAT_UID + " = ?",
                new String[]{String.valueOf(catModel.getCat_uid())});
    }

    public boolean CheckIsCatDataAlreadyInDBorNot(int uid) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The int is joined into the SQL text; because uid has TEXT affinity, SQLite compares the
        // literal as text, so 42 matches a stored '42' but not '042' or ' 42'.
        Cursor cursor = db.rawQuery("Select * from " + TABLE_CAT + " where uid = " + uid, null);
        // getCount runs the query and counts every match, so any count above zero, duplicates
        // included, gives true.
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    public void addSubCatData(SubCatModel subCatModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_SUBCAT_UID, subCatModel.getSubcat_uid());
        values.put(KEY_SUBCAT_CAT_ID, subCatModel.getSubcat_catid());
        values.put(KEY_SUBCAT_ORDER, subCatModel.getSubcat_order());
        values.put(KEY_SUBCAT_NAME, subCatModel.getSubcat_name());
        values.put(KEY_SUBCAT_TITLE, subCatModel.getSubcat_title());
        values.put(KEY_SUBCAT_PRESCRIPTION, subCatModel.getSubcat_prescription());
        values.put(KEY_SUBCAT_ISDOCTOR, subCatModel.getSubcat_isdoctor());
        values.put(KEY_SUBCAT_ISAPPOINTMENT, subCatModel.getSubcat_isappointment());
        values.put(KEY_SUBCAT_RATE, subCatModel.getSubcat_rate());
        values.put(KEY_SUBCAT_PUBLISHTYPE, subCatModel.getSubcat_publishtype());
        values.put(KEY_SUBCAT_JOB_TITLE, subCatModel.getSubcat_job_title());
        values.put(KEY_SUBCAT_BG_COLOR, subCatModel.getSubcat_bg_color());
        values.put(KEY_SUBCAT_CUSTOMER_TYPE, subCatModel.getSubcat_customer_type());
        values.put(KEY_SUBCAT_ISBIDABLE, subCatModel.getSubcat_isbidable());
        values.put(KEY_SUBCAT_TIMESTAMP, subCatModel.getSubcat_timestamp());

        // Same insert rules as addCatData: no duplicate check and the row id is discarded.
        db.insert(TABLE_SUB_CAT, null, values);

    }

    public ArrayList<SubCatModel> getSubCatData(String catId) {
        ArrayList<SubCatModel> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Published sub-categories whose categoryid equals catId, ordered by subcat_order as text,
        // e.g. '1', '10', '2'.
        String selectQuery = "SELECT  * FROM " + TABLE_SUB_CAT +
                " WHERE " + KEY_SUBCAT_CAT_ID + "=?" +
                " AND " + KEY_SUBCAT_PUBLISHTYPE + " = " + "'PUBLISHED'" +
                " ORDER BY " + KEY_SUBCAT_ORDER + " ASC";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(catId)});
        if (cursor.moveToFirst()) {
            do {
                // A new model per row, so unlike getCatData every matching row is returned.
                SubCatModel model = new SubCatModel();
                model.setSubcat_uid(cursor.getString(0));
                model.setSubcat_catid(cursor.getString(1));
                model.setSubcat_order(cursor.getString(2));
                model.setSubcat_name(cursor.getString(3));
                model.setSubcat_title(cursor.getString(4));
                model.setSubcat_prescription(cursor.getString(5));
                model.setSubcat_isdoctor(cursor.getString(6));
                model.setSubcat_isappointment(cursor.getString(7));
                model.setSubcat_rate(cursor.getString(8));
                model.setSubcat_publishtype(cursor.getString(9));
                model.setSubcat_job_title(cursor.getString(10));
                model.setSubcat_bg_color(cursor.getString(11));
                model.setSubcat_customer_type(cursor.getString(12));
                model.setSubcat_isbidable(cursor.getString(13));
                model.setSubcat_timestamp(cursor.getString(14));
                arrayList.add(model);
            } while (cursor.moveToNext());
        }
        return arrayList;
    }

    public ArrayList<SubCatModel> getSubCatDataFromID(String catId) {
        ArrayList<SubCatModel> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Same mapping as getSubCatData, but the argument matches the sub-category's own uid, so
        // it returns one row unless the uid was inserted more than once.
        String selectQuery = "SELECT  * FROM " + TABLE_SUB_CAT +
                " WHERE " + KEY_SUBCAT_UID + "=?" +
                " AND " + KEY_SUBCAT_PUBLISHTYPE + " = " + "'PUBLISHED'"
                + " ORDER BY " + KEY_SUBCAT_ORDER + " ASC";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(catId)});
        if (cursor.moveToFirst()) {
            do {
                SubCatModel model = new SubCatModel();
                model.setSubcat_uid(cursor.getString(0));
                model.setSubcat_catid(cursor.getString(1));
                model.setSubcat_order(cursor.getString(2));
                model.setSubcat_name(cursor.getString(3));
                model.setSubcat_title(cursor.getString(4));
                model.setSubcat_prescription(cursor.getString(5));
                model.setSubcat_isdoctor(cursor.getString(6));
                model.setSubcat_isappointment(cursor.getString(7));
                model.setSubcat_rate(cursor.getString(8));
                model.setSubcat_publishtype(cursor.getString(9));
                model.setSubcat_job_title(cursor.getString(10));
                model.setSubcat_bg_color(cursor.getString(11));
                model.setSubcat_customer_type(cursor.getString(12));
                model.setSubcat_isbidable(cursor.getString(13));
                model.setSubcat_timestamp(cursor.getString(14));
                arrayList.add(model);
            } while (cursor.moveToNext());
        }
        return arrayList;
    }

    public ArrayList<SubCatModel> getAllSubCatData() {
        ArrayList<SubCatModel> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Every published sub-category across all categories, with no ORDER BY, so rows come in
        // the order SQLite reads them.
        String selectQuery = "SELECT  * FROM " + TABLE_SUB_CAT +
                " WHERE " + KEY_SUBCAT_PUBLISHTYPE + " = " + "'PUBLISHED'";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                // Unlike the two filtered readers, this mapping leaves prescription, isdoctor and
                // isappointment unset on each model.
                SubCatModel model = new SubCatModel();
                model.setSubcat_uid(cursor.getString(0));
                model.setSubcat_catid(cursor.getString(1));
                model.setSubcat_order(cursor.getString(2));
                model.setSubcat_name(cursor.getString(3));
                model.setSubcat_title(cursor.getString(4));
                // Columns 5 to 7 are prescription, isdoctor and isappointment.
                model.setSubcat_rate(cursor.getString(8));
                model.setSubcat_publishtype(cursor.getString(9));
                model.setSubcat_job_title(cursor.getString(10));
                model.setSubcat_bg_color(cursor.getString(11));
                model.setSubcat_customer_type(cursor.getString(12));
                model.setSubcat_isbidable(cursor.getString(13));
                model.setSubcat_timestamp(cursor.getString(14));
                arrayList.add(model);
            } while (cursor.moveToNext());
        }
        return arrayList;
    }

    public String getSubCatMaxTimeStamp() {

        String timestamp;
        SQLiteDatabase db = this.getReadableDatabase();

        // Same text MAX and empty-table null as getCatMaxTimeStamp; this table is also emptied by
        // onUpgrade.
        String sql = "SELECT MAX(timestamp) FROM " + TABLE_SUB_CAT;
        SQLiteStatement statement = db.compileStatement(sql);
        timestamp = statement.simpleQueryForString();

        return timestamp;
    }

    public int updateSubCatData(SubCatModel subCatModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Matches by sub-category uid and returns the count of rows changed, 0 if that uid is not
        // stored.
        values.put(KEY_SUBCAT_UID, subCatModel.getSubcat_uid());
        values.put(KEY_SUBCAT_CAT_ID, subCatModel.getSubcat_catid());
        values.put(KEY_SUBCAT_ORDER, subCatModel.getSubcat_order());
        values.put(KEY_SUBCAT_NAME, subCatModel.getSubcat_name());
        values.put(KEY_SUBCAT_TITLE, subCatModel.getSubcat_title());
        values.put(KEY_SUBCAT_PRESCRIPTION, subCatModel.getSubcat_prescription());
        values.put(KEY_SUBCAT_ISDOCTOR, subCatModel.getSubcat_isdoctor());
        values.put(KEY_SUBCAT_ISAPPOINTMENT, subCatModel.getSubcat_isappointment());
        values.put(KEY_SUBCAT_RATE, subCatModel.getSubcat_rate());
        values.put(KEY_SUBCAT_PUBLISHTYPE, subCatModel.getSubcat_publishtype());
        values.put(KEY_SUBCAT_JOB_TITLE, subCatModel.getSubcat_job_title());
        values.put(KEY_SUBCAT_BG_COLOR, subCatModel.getSubcat_bg_color());
        values.put(KEY_SUBCAT_CUSTOMER_TYPE, subCatModel.getSubcat_customer_type());
        values.put(KEY_SUBCAT_ISBIDABLE, subCatModel.getSubcat_isbidable());
        values.put(KEY_SUBCAT_TIMESTAMP, subCatModel.getSubcat_timestamp());

        // updating row
        return db.update(TABLE_SUB_CAT, values, KEY_SUBCAT_UID + " = ?",
                new String[]{String.valueOf(subCatModel.getSubcat_uid())});
    }

    public boolean CheckIsSubCatDataAlreadyInDBorNot(int uid) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Same text comparison of the concatenated int as CheckIsCatDataAlreadyInDBorNot.
        Cursor cursor = db.rawQuery("Select * from " + TABLE_SUB_CAT + " where uid = " + uid, null);
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    public void addCatCityData(CatCityModel model) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CAT_CITY_UID, model.getCatCity_uid());
        values.put(KEY_CAT_CITY_CITY_ID, model.getCatCity_cityid());
        values.put(KEY_CAT_CITY_CAT_ID, model.getCatCity_catid());
        values.put(KEY_CAT_CITY_PUBLISHTYPE, model.getCatCity_publishtype());
        values.put(KEY_CAT_CITY_CAT_TIMESTAMP, model.getCatCity_timestamp());

        // Same insert rules as the other add methods: nothing stops a duplicate uid.
        db.insert(TABLE_CAT_CITY, null, values);
    }

    public ArrayList<CatCityModel> getCatCityData() {
        ArrayList<CatCityModel> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // The link rows' publish state is their status column, which holds '1' when published.
        String selectQuery = "SELECT  * FROM " + TABLE_CAT_CITY +
                " WHERE " + KEY_CAT_CITY_PUBLISHTYPE + " = '1'";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                // Only uid, city id and category id are copied; the status and timestamp columns
                // stay unset on the model.
                CatCityModel model = new CatCityModel();
                model.setCatCity_uid(cursor.getString(0));
                model.setCatCity_cityid(cursor.getString(1));
                model.setCatCity_catid(cursor.getString(2));
                arrayList.add(model);
            } while (cursor.moveToNext());
        }
        return arrayList;
    }

    public ArrayList<String> getCityCategories(String cityID){
        ArrayList<String> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // city id '0' marks categories available in every city
        String selectQuery = "SELECT " + KEY_CAT_CITY_CAT_ID + " FROM " + TABLE_CAT_CITY +
                " INNER JOIN " + TABLE_CAT + " ON " + TABLE_CAT + "." + KEY_CAT_UID + "="
                    + TABLE_CAT_CITY + "." + KEY_CAT_CITY_CAT_ID +
                " WHERE (" + KEY_CAT_CITY_CITY_ID + " =?" + " OR "
                    + KEY_CAT_CITY_CITY_ID + " ='0')" +
                    " AND " + TABLE_CAT_CITY + "." + KEY_CAT_CITY_PUBLISHTYPE + "='1'" +
                    " AND " + TABLE_CAT + "." + KEY_CAT_PUBLISHTYPE + "='PUBLISHED'" +
                    " ORDER BY " + TABLE_CAT + "." + KEY_CAT_ORDER + " ASC";

        // For cityID '7', link rows (cityid '7', categoryid '3', status '1') and (cityid '0',
        // categoryid '5', status '1') give '3' and '5' in their categories' cat_order, if both
        // category rows are 'PUBLISHED'; a link with no category row is dropped by the inner join,
        // and a category stored twice appears twice.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(cityID)});
        if (cursor.moveToFirst()) {
            do {
                // Only the category id column is selected, so position 0 holds it.
                arrayList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        return arrayList;
    }

    public boolean CheckIsCatCityDataAlreadyInDBorNot(int uid) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Same text comparison of the concatenated int as the other existence checks, here against
        // the link table's uid.
        Cursor cursor = db.rawQuery("Select * from " + TABLE_CAT_CITY + " where uid = " + uid, null);
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    public int updateCatCityData(CatCityModel catCityModel){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CAT_CITY_UID, catCityModel.getCatCity_uid());
        values.put(KEY_CAT_CITY_CITY_ID, catCityModel.getCatCity_cityid());
        values.put(KEY_CAT_CITY_CAT_ID, catCityModel.getCatCity_catid());
        values.put(KEY_CAT_CITY_PUBLISHTYPE, catCityModel.getCatCity_publishtype());
        values.put(KEY_CAT_CITY_CAT_TIMESTAMP, catCityModel.getCatCity_timestamp());

        // Matches by the link row's own uid, not by city or category id, and returns the number of
        // rows changed.
        return db.update(TABLE_CAT_CITY, values, KEY_CAT_CITY_UID + " = ?",
                new String[]{String.valueOf(catCityModel.getCatCity_uid())});
    }

    public String getCatCityMaxTimeStamp() {

        String timestamp;
        SQLiteDatabase db = this.getReadableDatabase();

        // Same text MAX and empty-table null as the other max-timestamp methods.
        String sql = "SELECT MAX(timestamp) FROM " + TABLE_CAT_CITY;
        SQLiteStatement statement = db.compileStatement(sql);
        timestamp = statement.simpleQueryForString();

        return timestamp;
    }

    public void addSubCatLabelData(SubCatLabelDataModel subCatLabelDataModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_SUB_CAT_LABEL_UID, subCatLabelDataModel.getUid());
        values.put(KEY_SUB_CAT_LABEL_SUBCATID, subCatLabelDataModel.getSubcatid());
        values.put(KEY_SUB_CAT_LABEL_BUTTONID, subCatLabelDataModel.getButtonid());
        values.put(KEY_SUB_CAT_LABEL_TITLE, subCatLabelDataModel.getTitle());
        values.put(KEY_SUB_CAT_LABEL_ORDER, subCatLabelDataModel.getOrder());
        values.put(KEY_SUB_CAT_LABEL_TYPE, subCatLabelDataModel.getType());
        values.put(KEY_SUB_CAT_LABEL_VALUE, subCatLabelDataModel.getValue());
        values.put(KEY_SUB_CAT_LABEL_PUBLISHTYPE, subCatLabelDataModel.getPublishtype());
        values.put(KEY_SUB_CAT_LABEL_TIMESTAMP, subCatLabelDataModel.getTimestamp());

        // No duplicate check; CheckIsSubCatLabelDataAlreadyInDBorNot is the test that separates
        // this from updateSubCatLabelData.
        db.insert(TABLE_SUB_CAT_LABEL_DATA, null, values);

    }

    public ArrayList<SubCatLabelDataModel> getSubCatLabelData(String subcatid) {
        ArrayList<SubCatLabelDataModel> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Rows come in storage order, not by the order column, which is only copied onto each
        // model.
        String selectQuery = "SELECT  * FROM " + TABLE_SUB_CAT_LABEL_DATA +
                " WHERE " + KEY_SUB_CAT_LABEL_PUBLISHTYPE + " = " + "'PUBLISHED'" +
                " AND " + KEY_SUB_CAT_LABEL_SUBCATID + " = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(subcatid)});
        if (cursor.moveToFirst()) {
            do {
                SubCatLabelDataModel model = new SubCatLabelDataModel();
                model.setUid(cursor.getString(0));
                model.setSubcatid(cursor.getString(1));
                model.setButtonid(cursor.getString(2));
                model.setTitle(cursor.getString(3));
                model.setOrder(cursor.getString(4));
                model.setType(cursor.getString(5));
                model.setValue(cursor.getString(6));
                model.setPublishtype(cursor.getString(7));
                model.setTimestamp(cursor.getString(8));

                arrayList.add(model);
            } while (cursor.moveToNext());
        }
        return arrayList;
    }

    public boolean checkifSubcatLabelDateTimeExists(String subcatid) {
        boolean flag = false;
        SQLiteDatabase db = this.getWritableDatabase();
        // True when the sub-category has at least one published label whose type is exactly
        // 'time'; the '=' comparison is case-sensitive, so 'Time' does not count.
        String selectQuery = "SELECT * FROM " + TABLE_SUB_CAT_LABEL_DATA +
                " WHERE " + KEY_SUB_CAT_LABEL_PUBLISHTYPE + " = " + "'PUBLISHED'" +
                " AND " + KEY_SUB_CAT_LABEL_SUBCATID + " = ?"
                + " AND " + KEY_SUB_CAT_LABEL_TYPE + " = " + "'time'";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(subcatid)});

        if (cursor.getCount() <= 0) {
            flag = false;
            cursor.close();
        } else {
            flag = true;
            cursor.close();
        }
        return flag;
    }

    public String getSubCatLabelMaxTimeStamp() {

        String timestamp;
        SQLiteDatabase db = this.getReadableDatabase();

        // Same text MAX and empty-table null as the other max-timestamp methods.
        String sql = "SELECT MAX(timestamp) FROM " + TABLE_SUB_CAT_LABEL_DATA;
        SQLiteStatement statement = db.compileStatement(sql);
        timestamp = statement.simpleQueryForString();

        return timestamp;
    }

    public int updateSubCatLabelData(SubCatLabelDataModel catLabelDataModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_SUB_CAT_LABEL_UID, catLabelDataModel.getUid());
        values.put(KEY_SUB_CAT_LABEL_SUBCATID, catLabelDataModel.getSubcatid());
        values.put(KEY_SUB_CAT_LABEL_BUTTONID, catLabelDataModel.getButtonid());
        values.put(KEY_SUB_CAT_LABEL_TITLE, catLabelDataModel.getTitle());
        values.put(KEY_SUB_CAT_LABEL_ORDER, catLabelDataModel.getOrder());
        values.put(KEY_SUB_CAT_LABEL_TYPE, catLabelDataModel.getType());
        values.put(KEY_SUB_CAT_LABEL_VALUE, catLabelDataModel.getValue());
        values.put(KEY_SUB_CAT_LABEL_PUBLISHTYPE, catLabelDataModel.getPublishtype());
        values.put(KEY_SUB_CAT_LABEL_TIMESTAMP, catLabelDataModel.getTimestamp());

        // Matches by the label's uid and returns the number of rows changed, 0 when the uid is
        // absent.
        return db.update(TABLE_SUB_CAT_LABEL_DATA, values, KEY_SUB_CAT_LABEL_UID + " = ?",
                new String[]{String.valueOf(catLabelDataModel.getUid())});
    }

    public boolean CheckIsSubCatLabelDataAlreadyInDBorNot(int uid) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Same text comparison of the concatenated int as the other existence checks; the flag
        // variable ends true whenever the count is above zero.
        Cursor cursor = db.rawQuery("Select * from " + TABLE_SUB_CAT_LABEL_DATA + " where uid = " + uid, null);
        boolean flag = false;

        if (cursor.getCount() <= 0) {
            flag = false;
            cursor.close();
        } else {
            flag = true;
            cursor.close();
        }
        return flag;
    }

    public void addGetCityData(CityModel model) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_GET_CITY_DATA_UID, model.getUid());
        values.put(KEY_GET_CITY_DATA_NAME, model.getName());
        values.put(KEY_GET_CITY_DATA_CLOUDYIMAGE, model.getCloudyimage());
        values.put(KEY_GET_CITY_DATA_SUNNYIMAGE, model.getSunnyimage());
        values.put(KEY_GET_CITY_DATA_RAINYIMAGE, model.getRainyimage());
        values.put(KEY_GET_CITY_DATA_PUBLISHTYPE, model.getPublishtype());
        values.put(KEY_GET_CITY_DATA_TIMESTAMP, model.getTimestamp());

        // No duplicate check, like the other single-row inserts.
        db.insert(TABLE_GET_CITY_DATA, null, values);

    }

    public ArrayList<CityModel> getAllCityData() {
        ArrayList<CityModel> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Published cities only, mapped position by position onto CityModel, in storage order.
        String selectQuery = "SELECT * FROM " + TABLE_GET_CITY_DATA +
                " WHERE " + KEY_GET_CITY_DATA_PUBLISHTYPE + " = " + "'PUBLISHED'";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                CityModel model = new CityModel();
                model.setUid(cursor.getString(0));
                model.setName(cursor.getString(1));
                model.setCloudyimage(cursor.getString(2));
                model.setSunnyimage(cursor.getString(3));
                model.setRainyimage(cursor.getString(4));
                model.setPublishtype(cursor.getString(5));
                model.setTimestamp(cursor.getString(6));

                arrayList.add(model);
            } while (cursor.moveToNext());
        }
        return arrayList;
    }

    public ArrayList<String> getAllCityNames() {
        ArrayList<String> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_GET_CITY_DATA +
                " WHERE " + KEY_GET_CITY_DATA_PUBLISHTYPE + " = " + "'PUBLISHED'";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                // Position 1 is the name column.
                arrayList.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        return arrayList;
    }

    public ArrayList<CityModel> getCityImages() {
        ArrayList<CityModel> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Runs the same query and mapping as getAllCityData, so both return equal lists for the
        // same data.
        String selectQuery = "SELECT  * FROM " + TABLE_GET_CITY_DATA +
                " WHERE " + KEY_GET_CITY_DATA_PUBLISHTYPE + " = " + "'PUBLISHED'";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                CityModel model = new CityModel();
                model.setUid(cursor.getString(0));
                model.setName(cursor.getString(1));
                model.setCloudyimage(cursor.getString(2));
                model.setSunnyimage(cursor.getString(3));
                model.setRainyimage(cursor.getString(4));
                model.setPublishtype(cursor.getString(5));
                model.setTimestamp(cursor.getString(6));
                arrayList.add(model);
            } while (cursor.moveToNext());
        }
        return arrayList;
    }

    public boolean CheckIsGetCityDataAlreadyInDBorNot(int uid) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Same text comparison of the concatenated int as the other existence checks.
        Cursor cursor = db.rawQuery("Select * from " + TABLE_GET_CITY_DATA + " where uid = " + uid, null);
        boolean flag = false;

        if (cursor.getCount() <= 0) {
            flag = false;
            cursor.close();
        } else {
            flag = true;
            cursor.close();
        }
        return flag;
    }

    public int updateGetCityData(CityModel cityModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_GET_CITY_DATA_UID, cityModel.getUid());
        values.put(KEY_GET_CITY_DATA_NAME, cityModel.getName());
        values.put(KEY_GET_CITY_DATA_CLOUDYIMAGE, cityModel.getCloudyimage());
        values.put(KEY_GET_CITY_DATA_SUNNYIMAGE, cityModel.getSunnyimage());
        values.put(KEY_GET_CITY_DATA_RAINYIMAGE, cityModel.getRainyimage());
        values.put(KEY_GET_CITY_DATA_PUBLISHTYPE, cityModel.getPublishtype());
        values.put(KEY_GET_CITY_DATA_TIMESTAMP, cityModel.getTimestamp());

        // Matches by city uid and returns the number of rows changed.
        return db.update(TABLE_GET_CITY_DATA, values, KEY_GET_CITY_DATA_UID + " = ?",
                new String[]{String.valueOf(cityModel.getUid())});
    }

    public String getcityUid(String name) {

        // Returned unchanged when no city matches.
        String uid = "";

        SQLiteDatabase db = this.getWritableDatabase();
        // LIKE with no wildcards acts as an equality that ignores ASCII case, so 'abc' finds
        // 'ABC', while '%' or '_' inside name still act as wildcards; unpublished cities are
        // matched too.
        String selectQuery = "SELECT uid FROM " + TABLE_GET_CITY_DATA +
                " WHERE " + KEY_GET_CITY_DATA_NAME + " " +
                "LIKE ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(name)});
        // With several matches the loop keeps overwriting uid, so the last row read wins.
        if (cursor.moveToFirst()) {
            do {
                uid = cursor.getString(0);
            } while (cursor.moveToNext());
        }

        return uid;

    }

    public boolean checkIfCityExists(String cityName) {
        // A null cityName throws NullPointerException in the twin-name test before any query runs.
        boolean exists = false;

        // the twin-city names are always treated as existing
        if (cityName.equalsIgnoreCase("rawalpindi/islamabad") || cityName.equalsIgnoreCase("islamabad/rawalpindi")) {
            return true;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        // Same LIKE matching as getcityUid but limited to published rows; one match is enough to
        // return true.
        String selectQuery = "SELECT * FROM " + TABLE_GET_CITY_DATA +
                " WHERE " + KEY_GET_CITY_DATA_NAME + " " +
                "LIKE ?" + " AND " +
                KEY_GET_CITY_DATA_PUBLISHTYPE + " = " + "'PUBLISHED'";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{cityName});
        if (cursor.moveToFirst())
        {
            do {
                exists = true;
            } while (cursor.moveToNext());
        }
        return exists;
    }

    public boolean checkIfLocationInSubcatLabelExists(String subcatId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // True when at least one published label of type exactly 'location' belongs to the
        // sub-category.
        String selectQuery = "SELECT * FROM " + TABLE_SUB_CAT_LABEL_DATA +
                " WHERE " + KEY_SUB_CAT_LABEL_SUBCATID + " = ?" +
                " AND " + KEY_SUB_CAT_LABEL_TYPE + " = " + "'location'" + " AND " +
                KEY_SUB_CAT_LABEL_PUBLISHTYPE + " = " + "'PUBLISHED'";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(subcatId)});
        boolean exists = false;

        if (cursor.moveToFirst()) {
            do {
                exists = true;
            } while (cursor.moveToNext());
        }
        return exists;
    }

    public String getCityMaxTimeStamp() {

        String timestamp;
        SQLiteDatabase db = this.getReadableDatabase();

        // Same text MAX and empty-table null as the other max-timestamp methods.
        String sql = "SELECT MAX(timestamp) FROM " + TABLE_GET_CITY_DATA;
        SQLiteStatement statement = db.compileStatement(sql);
        timestamp = statement.simpleQueryForString();

        return timestamp;
    }

    public void addAllJobsData(MyJobsModel allJobsDataModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // jobdatetime receives the job's date-time, and that column is what getJobsMaxTimeStamp
        // reads as the table's newest value.
        values.put(KEY_JOB_UID, allJobsDataModel.getMyJobs_jobId());
        values.put(KEY_JOB_EMPID, allJobsDataModel.getMyJobs_empId());
        values.put(KEY_JOB_EMPNAME, allJobsDataModel.getMyJobs_empName());
        values.put(KEY_JOB_EMPNUMBER, allJobsDataModel.getMyJobs_empNumber());
        values.put(KEY_JOB_DESCRIPTION, allJobsDataModel.getMyJobs_jobDescription());
        values.put(KEY_JOB_STATUS, allJobsDataModel.getMyJobs_jobStatus());
        values.put(KEY_JOB_TIMESTAMP, allJobsDataModel.getMyJobs_jobDateTime());
        values.put(KEY_JOB_EARNING, allJobsDataModel.getMyJobs_earning());
        values.put(KEY_JOB_DISTANCE, allJobsDataModel.getMyJobs_distance());
        values.put(KEY_JOB_RATING, allJobsDataModel.getMyJobs_rating());
        values.put(KEY_JOB_EMPDESIGNATION, allJobsDataModel.getMyJobs_designation());

        db.insert(TABLE_JOBS, null, values);

    }

    public String getJobsMaxTimeStamp() {

        String timestamp;
        SQLiteDatabase db = this.getReadableDatabase();

        // Uses jobdatetime because the jobs table has no timestamp column; the literal
        // MAX(timestamp) used for other tables would fail here with no such column.
        String sql = "SELECT MAX(" + KEY_JOB_TIMESTAMP + ") FROM " + TABLE_JOBS;
        SQLiteStatement statement = db.compileStatement(sql);
        timestamp = statement.simpleQueryForString();

        return timestamp;
    }

    public boolean CheckIsJobDataAlreadyInDBorNot(int uid) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Compares against jobid, the jobs table's identifier column, with the same text-affinity
        // rule as the other existence checks.
        Cursor cursor = db.rawQuery("Select * from " + TABLE_JOBS + " where jobid = " + uid, null);
        boolean flag = false;

        if (cursor.getCount() <= 0) {
            flag = false;
            cursor.close();
        } else {
            flag = true;
            cursor.close();
        }
        return flag;
    }

    public int updateJobData(MyJobsModel allJobsDataModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_JOB_UID, allJobsDataModel.getMyJobs_jobId());
        values.put(KEY_JOB_EMPID, allJobsDataModel.getMyJobs_empId());
        values.put(KEY_JOB_EMPNAME, allJobsDataModel.getMyJobs_empName());
        values.put(KEY_JOB_EMPNUMBER, allJobsDataModel.getMyJobs_empNumber());
        values.put(KEY_JOB_DESCRIPTION, allJobsDataModel.getMyJobs_jobDescription());
        values.put(KEY_JOB_STATUS, allJobsDataModel.getMyJobs_jobStatus());
        values.put(KEY_JOB_TIMESTAMP, allJobsDataModel.getMyJobs_jobDateTime());
        values.put(KEY_JOB_EARNING, allJobsDataModel.getMyJobs_earning());
        values.put(KEY_JOB_DISTANCE, allJobsDataModel.getMyJobs_distance());
        values.put(KEY_JOB_RATING, allJobsDataModel.getMyJobs_rating());
        values.put(KEY_JOB_EMPDESIGNATION, allJobsDataModel.getMyJobs_designation());

        // Matches by jobid and returns the number of rows changed, 0 if the job is not stored.
        return db.update(TABLE_JOBS, values, KEY_JOB_UID + " = ?",
                new String[]{String.valueOf(allJobsDataModel.getMyJobs_jobId())});
    }

    public ArrayList<MyJobsModel> getAllCompletedJobsData() {
        ArrayList<MyJobsModel> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Finished jobs are those whose status is exactly 'COMPLETED' or 'CANCELLED'; the
        // comparison is case-sensitive.
        String selectQuery = "SELECT * FROM " + TABLE_JOBS +
                " WHERE " + KEY_JOB_STATUS + " = " + "'COMPLETED'"
                + " OR " + KEY_JOB_STATUS + " = " + "'CANCELLED'";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                MyJobsModel model = new MyJobsModel();
                model.setMyJobs_jobId(cursor.getString(0));
                model.setMyJobs_empId(cursor.getString(1));
                model.setMyJobs_empName(cursor.getString(2));
                model.setMyJobs_empNumber(cursor.getString(3));
                model.setMyJobs_jobDescription(cursor.getString(4));
                model.setMyJobs_jobStatus(cursor.getString(5));
                model.setMyJobs_jobDateTime(cursor.getString(6));
                model.setMyJobs_earning(cursor.getString(7));
                model.setMyJobs_distance(cursor.getString(8));
                model.setMyJobs_rating(cursor.getString(9));
                model.setMyJobs_designation(cursor.getString(10));

                arrayList.add(model);
            } while (cursor.moveToNext());
        }

        return arrayList;
    }

    public ArrayList<MyJobsModel> getAllInCompletedJobsData() {
        ArrayList<MyJobsModel> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Rows with a NULL status are in neither this list nor the finished one, because NULL !=
        // 'COMPLETED' evaluates to NULL rather than true.
        String selectQuery = "SELECT * FROM " + TABLE_JOBS +
                " WHERE " + KEY_JOB_STATUS + " != " + "'COMPLETED'"
                + " AND " + KEY_JOB_STATUS + " != " + "'CANCELLED'";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                MyJobsModel model = new MyJobsModel();
                model.setMyJobs_jobId(cursor.getString(0));
                model.setMyJobs_empId(cursor.getString(1));
                model.setMyJobs_empName(cursor.getString(2));
                model.setMyJobs_empNumber(cursor.getString(3));
                model.setMyJobs_jobDescription(cursor.getString(4));
                model.setMyJobs_jobStatus(cursor.getString(5));
                model.setMyJobs_jobDateTime(cursor.getString(6));
                model.setMyJobs_earning(cursor.getString(7));
                model.setMyJobs_distance(cursor.getString(8));
                model.setMyJobs_rating(cursor.getString(9));
                model.setMyJobs_designation(cursor.getString(10));

                arrayList.add(model);
            } while (cursor.moveToNext());
        }

        return arrayList;
    }

    public ArrayList<MyJobsModel> getAllActiveJobsData() {
        ArrayList<MyJobsModel> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Only jobs whose status is exactly 'WAITING'; every such row also appears in the
        // unfinished list.
        String selectQuery = "SELECT * FROM " + TABLE_JOBS +
                " WHERE " + KEY_JOB_STATUS + " = " + "'WAITING'";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                MyJobsModel model = new MyJobsModel();
                model.setMyJobs_jobId(cursor.getString(0));
                model.setMyJobs_empId(cursor.getString(1));
                model.setMyJobs_empName(cursor.getString(2));
                model.setMyJobs_empNumber(cursor.getString(3));
                model.setMyJobs_jobDescription(cursor.getString(4));
                model.setMyJobs_jobStatus(cursor.getString(5));
                model.setMyJobs_jobDateTime(cursor.getString(6));
                model.setMyJobs_earning(cursor.getString(7));
                model.setMyJobs_distance(cursor.getString(8));
                model.setMyJobs_rating(cursor.getString(9));
                model.setMyJobs_designation(cursor.getString(10));

                arrayList.add(model);
            } while (cursor.moveToNext());
        }

        return arrayList;
    }
public MyJobsModel fetchDatabyname(String name) {
    SQLiteDatabase db = this.getWritableDatabase();
    MyJobsModel model = new MyJobsModel();
    // Only two columns are projected, so positions 0 and 1 below are empid and empnumber, not the
    // table's first two columns.
    String columns[] = {KEY_JOB_EMPID, KEY_JOB_EMPNUMBER};
    Cursor cursor = db.query(TABLE_JOBS, columns, KEY_JOB_EMPNAME + "=?",
            new String[]{name}, null, null, null);
    cursor.moveToFirst();
    // moveToFirst on an empty cursor leaves it after the last row, so the loop is skipped and an
    // empty model returns; with several jobs for one name the last row read fills the model.
    while (!cursor.isAfterLast()) {
        model.setMyJobs_empId(cursor.getString(0));
        model.setMyJobs_empNumber(cursor.getString(1));
        cursor.moveToNext();
    }
    cursor.close();
    return model;
}
    public ArrayList<MyJobsModel> sortedActiveNewestgetAllInCompletedJobsData() {
        ArrayList<MyJobsModel> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Unfinished jobs with the largest jobid first; jobid is TEXT, so in descending text order
        // '9' comes before '10'.
        String selectQuery = "SELECT * FROM " + TABLE_JOBS +
                " WHERE " + KEY_JOB_STATUS + " != " + "'COMPLETED'"
                + " AND " + KEY_JOB_STATUS + " != " + "'CANCELLED'"
                + " ORDER BY " + KEY_JOB_UID + " DESC";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                MyJobsModel model = new MyJobsModel();
                model.setMyJobs_jobId(cursor.getString(0));
                model.setMyJobs_empId(cursor.getString(1));
                model.setMyJobs_empName(cursor.getString(2));
                model.setMyJobs_empNumber(cursor.getString(3));
                model.setMyJobs_jobDescription(cursor.getString(4));
                model.setMyJobs_jobStatus(cursor.getString(5));
                model.setMyJobs_jobDateTime(cursor.getString(6));
                model.setMyJobs_earning(cursor.getString(7));
                model.setMyJobs_distance(cursor.getString(8));
                model.setMyJobs_rating(cursor.getString(9));
                model.setMyJobs_designation(cursor.getString(10));

                arrayList.add(model);
            } while (cursor.moveToNext());
        }

        return arrayList;
    }

    public ArrayList<MyJobsModel> sortedActiveNewestgetAllCompletedJobsData() {
        ArrayList<MyJobsModel> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Finished jobs, largest jobid first under the same text ordering as the unfinished
        // variant.
        String selectQuery = "SELECT * FROM " + TABLE_JOBS +
                " WHERE " + KEY_JOB_STATUS + " = " + "'COMPLETED'"
                + " OR " + KEY_JOB_STATUS + " = " + "'CANCELLED'"
                + " ORDER BY " + KEY_JOB_UID + " DESC";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                MyJobsModel model = new MyJobsModel();
                model.setMyJobs_jobId(cursor.getString(0));
                model.setMyJobs_empId(cursor.getString(1));
                model.setMyJobs_empName(cursor.getString(2));
                model.setMyJobs_empNumber(cursor.getString(3));
                model.setMyJobs_jobDescription(cursor.getString(4));
                model.setMyJobs_jobStatus(cursor.getString(5));
                model.setMyJobs_jobDateTime(cursor.getString(6));
                model.setMyJobs_earning(cursor.getString(7));
                model.setMyJobs_distance(cursor.getString(8));
                model.setMyJobs_rating(cursor.getString(9));
                model.setMyJobs_designation(cursor.getString(10));

                arrayList.add(model);
            } while (cursor.moveToNext());
        }

        return arrayList;
    }

    public ArrayList<MyJobsModel> sortedActiveOldestgetAllInCompletedJobsData() {
        ArrayList<MyJobsModel> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Unfinished jobs in ascending jobid text order, so '10' comes before '9'.
        String selectQuery = "SELECT * FROM " + TABLE_JOBS +
                " WHERE " + KEY_JOB_STATUS + " != " + "'COMPLETED'"
                + " AND " + KEY_JOB_STATUS + " != " + "'CANCELLED'"
                + " ORDER BY " + KEY_JOB_UID + " ASC";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                MyJobsModel model = new MyJobsModel();
                model.setMyJobs_jobId(cursor.getString(0));
                model.setMyJobs_empId(cursor.getString(1));
                model.setMyJobs_empName(cursor.getString(2));
                model.setMyJobs_empNumber(cursor.getString(3));
                model.setMyJobs_jobDescription(cursor.getString(4));
                model.setMyJobs_jobStatus(cursor.getString(5));
                model.setMyJobs_jobDateTime(cursor.getString(6));
                model.setMyJobs_earning(cursor.getString(7));
                model.setMyJobs_distance(cursor.getString(8));
                model.setMyJobs_rating(cursor.getString(9));
                model.setMyJobs_designation(cursor.getString(10));

                arrayList.add(model);
            } while (cursor.moveToNext());
        }

        return arrayList;
    }

    public ArrayList<MyJobsModel> sortedActiveOldestgetAllCompletedJobsData() {
        ArrayList<MyJobsModel> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Finished jobs in ascending jobid text order.
        String selectQuery = "SELECT * FROM " + TABLE_JOBS +
                " WHERE " + KEY_JOB_STATUS + " = " + "'COMPLETED'"
                + " OR " + KEY_JOB_STATUS + " = " + "'CANCELLED'"
                + " ORDER BY " + KEY_JOB_UID + " ASC";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                MyJobsModel model = new MyJobsModel();
                model.setMyJobs_jobId(cursor.getString(0));
                model.setMyJobs_empId(cursor.getString(1));
                model.setMyJobs_empName(cursor.getString(2));
                model.setMyJobs_empNumber(cursor.getString(3));
                model.setMyJobs_jobDescription(cursor.getString(4));
                model.setMyJobs_jobStatus(cursor.getString(5));
                model.setMyJobs_jobDateTime(cursor.getString(6));
                model.setMyJobs_earning(cursor.getString(7));
                model.setMyJobs_distance(cursor.getString(8));
                model.setMyJobs_rating(cursor.getString(9));
                model.setMyJobs_designation(cursor.getString(10));

                arrayList.add(model);
            } while (cursor.moveToNext());
        }

        return arrayList;
    }

    public ArrayList<MyJobsModel> sortedActiveTitlegetAllInCompletedJobsData() {
        ArrayList<MyJobsModel> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Unfinished jobs sorted by description; SQLite's default BINARY collation puts uppercase
        // before lowercase, so 'Zinc' precedes 'apple'.
        String selectQuery = "SELECT * FROM " + TABLE_JOBS +
                " WHERE " + KEY_JOB_STATUS + " != " + "'COMPLETED'"
                + " AND " + KEY_JOB_STATUS + " != " + "'CANCELLED'"
                + " ORDER BY " + KEY_JOB_DESCRIPTION + " ASC";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                MyJobsModel model = new MyJobsModel();
                model.setMyJobs_jobId(cursor.getString(0));
                model.setMyJobs_empId(cursor.getString(1));
                model.setMyJobs_empName(cursor.getString(2));
                model.setMyJobs_empNumber(cursor.getString(3));
                model.setMyJobs_jobDescription(cursor.getString(4));
                model.setMyJobs_jobStatus(cursor.getString(5));
                model.setMyJobs_jobDateTime(cursor.getString(6));
                model.setMyJobs_earning(cursor.getString(7));
                model.setMyJobs_distance(cursor.getString(8));
                model.setMyJobs_rating(cursor.getString(9));
                model.setMyJobs_designation(cursor.getString(10));

                arrayList.add(model);
            } while (cursor.moveToNext());
        }

        return arrayList;
    }

    public ArrayList<MyJobsModel> sortedActiveTitlegetAllCompletedJobsData() {
        ArrayList<MyJobsModel> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Finished jobs sorted by description under the same BINARY collation.
        String selectQuery = "SELECT * FROM " + TABLE_JOBS +
                " WHERE " + KEY_JOB_STATUS + " = " + "'COMPLETED'"
                + " OR " + KEY_JOB_STATUS + " = " + "'CANCELLED'"
                + " ORDER BY " + KEY_JOB_DESCRIPTION + " ASC";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                MyJobsModel model = new MyJobsModel();
                model.setMyJobs_jobId(cursor.getString(0));
                model.setMyJobs_empId(cursor.getString(1));
                model.setMyJobs_empName(cursor.getString(2));
                model.setMyJobs_empNumber(cursor.getString(3));
                model.setMyJobs_jobDescription(cursor.getString(4));
                model.setMyJobs_jobStatus(cursor.getString(5));
                model.setMyJobs_jobDateTime(cursor.getString(6));
                model.setMyJobs_earning(cursor.getString(7));
                model.setMyJobs_distance(cursor.getString(8));
                model.setMyJobs_rating(cursor.getString(9));
                model.setMyJobs_designation(cursor.getString(10));

                arrayList.add(model);
            } while (cursor.moveToNext());
        }

        return arrayList;
    }

    public String getAllActiveJobsCount() {

        int activeJobsCount = 0;
        int waitingJobsCount = 0;

        SQLiteDatabase db = this.getWritableDatabase();
        // Any row with status exactly 'WAITING' also passes the bracketed test, so the query
        // returns exactly the unfinished jobs whose status is not NULL.
        String selectQuery = "SELECT * FROM " + TABLE_JOBS +
                " WHERE " + KEY_JOB_STATUS + " = " + "'WAITING'"
                + " OR (" + KEY_JOB_STATUS + " != " + "'COMPLETED'"
                + " AND " + KEY_JOB_STATUS + " != " + "'CANCELLED'" + ")";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                // Position 5 is jobstatus; NULL statuses fail both SQL conditions, so status is
                // never null here.
                String status = cursor.getString(5);

                // The Java test ignores case while the SQL does not, so a lowercase 'waiting' row
                // arrives through the bracketed condition and is still counted as waiting.
                if (status.equalsIgnoreCase("WAITING")){
                    waitingJobsCount ++;
                }else {
                    activeJobsCount ++;
                }
            } while (cursor.moveToNext());
        }

        // The answer is 'active,waiting': with statuses WAITING, ACCEPTED, ONGOING and COMPLETED
        // stored, the result is '2,1'.
        return String.valueOf(activeJobsCount) + "," + String.valueOf(waitingJobsCount);
    }

    public void addPhoto(String img) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Only the string is supplied; the ID column is filled by AUTOINCREMENT.
        values.put(KEY_PHOTO_STRING, img);

        db.insert(TABLE_PHOTOS, null, values);

    }

    public ArrayList<String> getPhoto() {
        ArrayList<String> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_PHOTOS;

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                // Rows stored with a null image string are skipped rather than added as null
                // entries.
                if (!cursor.isNull(1)) {
                    arrayList.add(cursor.getString(1));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    public void clearPhotoTable() {
        // Empties the table through the db field; AUTOINCREMENT keeps its counter, so new rows
        // continue from the highest ID ever used.
        this.db.execSQL("delete from " + TABLE_PHOTOS);
    }

    public void addTimeSlots(String slot, String subcatId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_TIME_SLOT, slot);
        values.put(KEY_TIME_SLOT_SUBCATID, subcatId);
        // No duplicate check: the same slot added twice for one sub-category is returned twice by
        // the readers.
        db.insert(TABLE_TIME_SLOTS, null, values);

    }

    public boolean CheckIsTimeSlotsDataAlreadyInDBorNot() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Tests whether the table holds any slot at all, for any sub-category;
        // checkIfSubcatSlotExists is the per-sub-category form.
        Cursor cursor = db.rawQuery("Select * from " + TABLE_TIME_SLOTS, null);

        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    public boolean checkIfSubcatSlotExists(String subcatId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Counts slots for one sub-category through a bound argument and returns true for any
        // count above zero.
        Cursor cursor = db.rawQuery("Select * from " + TABLE_TIME_SLOTS + " WHERE " + KEY_TIME_SLOT_SUBCATID + " = ?",
                new String[]{String.valueOf(subcatId)});

        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    public ArrayList<String> getTimeSlotsForSubcat(String subcatId) {
        ArrayList<String> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_TIME_SLOTS + " WHERE " + KEY_TIME_SLOT_SUBCATID + " =?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(subcatId)});
        if (cursor.moveToFirst()) {
            do {

                // Same column layout as getTimeSlots reads, restricted to one sub-category id.
                list.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        return list;
    }

    public ArrayList<String> getTimeSlots() {
        ArrayList<String> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Slots of every sub-category together, in storage order, with no way to tell which
        // sub-category each belongs to.
        String selectQuery = "SELECT * FROM " + TABLE_TIME_SLOTS;

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                // Column 0 is ID and column 1 the sub-category id; the slot is column 2.
                list.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        return list;
    }

    public void deleteAllSlotsForSubcat(String subcatId) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Removes only this sub-category's slots; a failure is printed and swallowed, and the
            // deleted-row count is discarded, so the caller learns nothing about the outcome.
            db.delete(TABLE_TIME_SLOTS, KEY_TIME_SLOT_SUBCATID + " = ?", new String[]{subcatId});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void clearTimeSlotsTable() {
        // Empties every slot through the db field; the AUTOINCREMENT counter keeps its value, as
        // with photos.
        this.db.execSQL("delete from " + TABLE_TIME_SLOTS);
    }

    public void addPromo(PromoModel promoModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // uid is not supplied, so SQLite assigns the next autoincrement value.
        values.put(KEY_PROMO_NAME, promoModel.getName());
        values.put(KEY_PROMO_SUBCATID, promoModel.getSubcatid());
        values.put(KEY_PROMO_START_DATE, promoModel.getStartdate());
        values.put(KEY_PROMO_END_DATE, promoModel.getEnddate());
        values.put(KEY_PROMO_DESCRIPTION, promoModel.getDescription());

        db.insert(TABLE_PROMO, null, values);
    }

    public void deletePromo(String subcatId) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Removes every promo for the sub-category, not just one; failures are printed and
            // swallowed.
            db.delete(TABLE_PROMO, KEY_PROMO_SUBCATID + " = ?", new String[]{subcatId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteExpiredPromos(String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // enddate is TEXT and compared as a string, so a row goes when its enddate sorts
            // before date; that follows time order only when both sides use the same zero-padded,
            // year-first format.
            db.delete(TABLE_PROMO, KEY_PROMO_END_DATE + " < ?", new String[]{date});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<PromoModel> getAllPromos() {
        ArrayList<PromoModel> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_PROMO;

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                PromoModel model = new PromoModel();
                // Position 0 is the autoincrement uid, read as its decimal text.
                model.setUid(cursor.getString(0));
                model.setName(cursor.getString(1));
                model.setSubcatid(cursor.getString(2));
                model.setStartdate(cursor.getString(3));
                model.setEnddate(cursor.getString(4));
                model.setDescription(cursor.getString(5));
                list.add(model);
            } while (cursor.moveToNext());
        }
        return list;
    }

    public String getSubcatPromo(String subcatId) {
        String name = "";
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_PROMO + " WHERE " + KEY_PROMO_SUBCATID + " = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(subcatId)});
        if (cursor.moveToFirst()) {
            do {
                // Position 1 is the promo name; with several promos for one sub-category the last
                // row read wins, and an empty string comes back when none exist.
                name = cursor.getString(1);
            } while (cursor.moveToNext());
        }
        return name;
    }

    public void addFamily(FamilyModel familyModel) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_FAMILY_UID, familyModel.getUid());
        values.put(KEY_FAMILY_NAME, familyModel.getName());
        values.put(KEY_FAMILY_NUMBER, familyModel.getNumber());
        values.put(KEY_FAMILY_RELATION, familyModel.getRelation());
        values.put(KEY_FAMILY_AGE, familyModel.getAge());
        values.put(KEY_FAMILY_GENDER, familyModel.getGender());

        // No duplicate check on uid or number; updateFamilyMemberData later changes every row
        // sharing the number.
        db.insert(TABLE_FAMILY, null, values);

    }

    public int updateFamilyMemberData(FamilyModel familyModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Every column, uid included, is overwritten on the rows whose number matches; if the
        // model carries a changed number, no row matches and 0 returns.
        values.put(KEY_FAMILY_UID, familyModel.getUid());
        values.put(KEY_FAMILY_NAME, familyModel.getName());
        values.put(KEY_FAMILY_NUMBER, familyModel.getNumber());
        values.put(KEY_FAMILY_RELATION, familyModel.getRelation());
        values.put(KEY_FAMILY_AGE, familyModel.getAge());
        values.put(KEY_FAMILY_GENDER, familyModel.getGender());


        // updating row
        return db.update(TABLE_FAMILY, values, KEY_FAMILY_NUMBER + " = ?",
                new String[]{String.valueOf(familyModel.getNumber())});
    }

    public ArrayList<FamilyModel> getAllFamily() {
        ArrayList<FamilyModel> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // All members in storage order, mapped by positions 0 to 5.
        String selectQuery = "SELECT * FROM " + TABLE_FAMILY;

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                FamilyModel model = new FamilyModel();
                model.setUid(cursor.getString(0));
                model.setName(cursor.getString(1));
                model.setNumber(cursor.getString(2));
                model.setRelation(cursor.getString(3));
                model.setAge(cursor.getString(4));
                model.setGender(cursor.getString(5));

                list.add(model);
            } while (cursor.moveToNext());
        }
        return list;
    }

    public void addSubCatListingData(ArrayList<SubCatListingDataModel> list) {
        SQLiteDatabase db = this.getWritableDatabase();
        // One transaction for the whole list makes the inserts commit together, and it is much
        // faster than the implicit per-statement transaction each insert would otherwise get.
        db.beginTransaction();
        // One ContentValues is reused; every key is put again on each pass, so no value from the
        // previous item survives into the next row.
        ContentValues values = new ContentValues();

        for (int i = 0; i < list.size(); i++) {
            values.put(KEY_SUBCAT_LISTING_UID, list.get(i).getSubCatListing_uid());
            values.put(KEY_SUBCAT_LISTING_SUBCAT_ID, list.get(i).getSubCatListing_subcat_id());
            values.put(KEY_SUBCAT_LISTING_EMP_ID, list.get(i).getSubCatListing_emp_id());
            values.put(KEY_SUBCAT_LISTING_SUBCAT_MULTISELECTID, list.get(i).getSubCatListing_subcat_multiselectid());
            values.put(KEY_SUBCAT_LISTING_SUBCAT_DESCRIPTION, list.get(i).getSubCatListing_subcat_description());
            values.put(KEY_SUBCAT_LISTING_TAG, list.get(i).getSubCatListing_tag());
            values.put(KEY_SUBCAT_LISTING_CODE, list.get(i).getSubCatListing_code());
            values.put(KEY_SUBCAT_LISTING_NAME, list.get(i).getSubCatListing_name());
            values.put(KEY_SUBCAT_LISTING_GROUP_NAME, list.get(i).getSubCatListing_group_name());
            values.put(KEY_SUBCAT_LISTING_PRICE, list.get(i).getSubCatListing_price());
            values.put(KEY_SUBCAT_LISTING_PUBLISHTYPE, list.get(i).getSubCatListing_publishtype());
            values.put(KEY_SUBCAT_LISTING_TIMESTAMP, list.get(i).getSubCatListing_timestamp());

            // Inserts without checking uid, so an item whose uid is already stored becomes a
            // duplicate row; updateSubCatListingData checks first.
            db.insert(TABLE_SUBCAT_LISTING, null, values);
        }

        Intent intent = new Intent("ListingsDataDownloaded");
        intent.putExtra("message","ListingsDataDownloaded");
        // Marks the transaction for commit; endTransaction then commits it, whereas ending without
        // this mark would roll every insert back.
        db.setTransactionSuccessful();
        db.endTransaction();

        // Sent only after the commit, so a receiver that queries on this action sees the new rows;
        // an empty list still commits nothing and still broadcasts.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public void updateSubCatListingData(ArrayList<SubCatListingDataModel> list) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        ContentValues values = new ContentValues();

        for (int i = 0; i < list.size(); i++) {
            // Integer.parseInt needs a decimal uid such as '123'; a value like 'a1' or null throws
            // NumberFormatException. The check runs on the transaction's connection, so it sees
            // rows inserted earlier in this loop: a list holding uid '9' twice inserts it once,
            // then updates it.
            boolean flag = CheckIsSubCatListingDataAlreadyInDBorNot(Integer.parseInt(list.get(i).getSubCatListing_uid()));

            // A stored uid has all its rows overwritten; a new one gets a single inserted row,
            // e.g. uids '4' (stored) and '9' (not stored) update row 4 and add row 9.
            if (flag) {

                values.put(KEY_SUBCAT_LISTING_UID, list.get(i).getSubCatListing_uid());
                values.put(KEY_SUBCAT_LISTING_SUBCAT_ID, list.get(i).getSubCatListing_subcat_id());
                values.put(KEY_SUBCAT_LISTING_EMP_ID, list.get(i).getSubCatListing_emp_id());
                values.put(KEY_SUBCAT_LISTING_SUBCAT_MULTISELECTID, list.get(i).getSubCatListing_subcat_multiselectid());
                values.put(KEY_SUBCAT_LISTING_SUBCAT_DESCRIPTION, list.get(i).getSubCatListing_subcat_description());
                values.put(KEY_SUBCAT_LISTING_TAG, list.get(i).getSubCatListing_tag());
                values.put(KEY_SUBCAT_LISTING_CODE, list.get(i).getSubCatListing_code());
                values.put(KEY_SUBCAT_LISTING_NAME, list.get(i).getSubCatListing_name());
                values.put(KEY_SUBCAT_LISTING_GROUP_NAME, list.get(i).getSubCatListing_group_name());
                values.put(KEY_SUBCAT_LISTING_PRICE, list.get(i).getSubCatListing_price());
                values.put(KEY_SUBCAT_LISTING_PUBLISHTYPE, list.get(i).getSubCatListing_publishtype());
                values.put(KEY_SUBCAT_LISTING_TIMESTAMP, list.get(i).getSubCatListing_timestamp());

                db.update(TABLE_SUBCAT_LISTING, values, KEY_SUBCAT_LISTING_UID + " = ?",
                        new String[]{String.valueOf(list.get(i).getSubCatListing_uid())});
            } else {
                values.put(KEY_SUBCAT_LISTING_UID, list.get(i).getSubCatListing_uid());
                values.put(KEY_SUBCAT_LISTING_SUBCAT_ID, list.get(i).getSubCatListing_subcat_id());
                values.put(KEY_SUBCAT_LISTING_EMP_ID, list.get(i).getSubCatListing_emp_id());
                values.put(KEY_SUBCAT_LISTING_SUBCAT_MULTISELECTID, list.get(i).getSubCatListing_subcat_multiselectid());
                values.put(KEY_SUBCAT_LISTING_SUBCAT_DESCRIPTION, list.get(i).getSubCatListing_subcat_description());
                values.put(KEY_SUBCAT_LISTING_TAG, list.get(i).getSubCatListing_tag());
                values.put(KEY_SUBCAT_LISTING_CODE, list.get(i).getSubCatListing_code());
                values.put(KEY_SUBCAT_LISTING_NAME, list.get(i).getSubCatListing_name());
                values.put(KEY_SUBCAT_LISTING_GROUP_NAME, list.get(i).getSubCatListing_group_name());
                values.put(KEY_SUBCAT_LISTING_PRICE, list.get(i).getSubCatListing_price());
                values.put(KEY_SUBCAT_LISTING_PUBLISHTYPE, list.get(i).getSubCatListing_publishtype());
                values.put(KEY_SUBCAT_LISTING_TIMESTAMP, list.get(i).getSubCatListing_timestamp());

                db.insert(TABLE_SUBCAT_LISTING, null, values);
            }
        }

        // Same commit-then-broadcast order and same action as addSubCatListingData, so listeners
        // cannot tell which of the two wrote the rows.
        Intent intent = new Intent("ListingsDataDownloaded");
        intent.putExtra("message","ListingsDataDownloaded");
        db.setTransactionSuccessful();
        db.endTransaction();

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public SubCatListingDataModel getSubCatListingData(String subcatId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The argument is compared with the listing's uid column, not subcatid, and only rows
        // whose publish flag is '1' match.
        String selectQuery = "SELECT * FROM " + TABLE_SUBCAT_LISTING +
                " WHERE " + KEY_SUBCAT_LISTING_UID + "=?"
                + " AND " + KEY_SUBCAT_LISTING_PUBLISHTYPE + " = " + "'1'";

        // Returned even when nothing matches, with default field values; with duplicates of one
        // uid the last row read fills it.
        SubCatListingDataModel model = new SubCatListingDataModel();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(subcatId)});
        if (cursor.moveToFirst()) {

            do {
                model.setSubCatListing_uid(cursor.getString(0));
                model.setSubCatListing_subcat_id(cursor.getString(1));
                model.setSubCatListing_emp_id(cursor.getString(2));
                model.setSubCatListing_subcat_multiselectid(cursor.getString(3));
                model.setSubCatListing_subcat_description(cursor.getString(4));
                model.setSubCatListing_tag(cursor.getString(5));
                model.setSubCatListing_code(cursor.getString(6));
                model.setSubCatListing_name(cursor.getString(7));
                model.setSubCatListing_group_name(cursor.getString(8));
                model.setSubCatListing_price(cursor.getString(9));
                model.setSubCatListing_publishtype(cursor.getString(10));
                model.setSubCatListing_timestamp(cursor.getString(11));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return model;
    }

    public ArrayList<SubCatListingDataModel> getSubCatListingDataFromArray(ArrayList<String> subcatIds) {
        ArrayList<SubCatListingDataModel> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_SUBCAT_LISTING +
                " WHERE " + KEY_SUBCAT_LISTING_UID + "=?"
                + " AND " + KEY_SUBCAT_LISTING_PUBLISHTYPE + " = " + "'1'";

        // subcatIds must hold at least one element; an empty list throws IndexOutOfBoundsException
        // at get(0) before any query runs.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(subcatIds.get(0))});
        if (cursor.moveToFirst()) {
            do {
                SubCatListingDataModel model = new SubCatListingDataModel();
                model.setSubCatListing_uid(cursor.getString(0));
                model.setSubCatListing_subcat_id(cursor.getString(1));
                model.setSubCatListing_emp_id(cursor.getString(2));
                model.setSubCatListing_subcat_multiselectid(cursor.getString(3));
                model.setSubCatListing_subcat_description(cursor.getString(4));
                model.setSubCatListing_tag(cursor.getString(5));
                model.setSubCatListing_code(cursor.getString(6));
                model.setSubCatListing_name(cursor.getString(7));
                model.setSubCatListing_group_name(cursor.getString(8));
                model.setSubCatListing_price(cursor.getString(9));
                model.setSubCatListing_publishtype(cursor.getString(10));
                model.setSubCatListing_timestamp(cursor.getString(11));
                list.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public SubCatListingDataModel getSubCatListingDataByName(String name) {
        // These error-level log calls trace each call and the built query text.
        Log.e("db.getSubCatListingDataByName called","true");
        Log.e("db.getSubCatListingDataByName name","name");
        SQLiteDatabase db = this.getWritableDatabase();
        // Exact, case-sensitive match on the name column among rows published as '1'; the last
        // matching row fills the returned model, which keeps defaults if none match.
        String selectQuery = "SELECT * FROM " + TABLE_SUBCAT_LISTING +
                " WHERE " + KEY_SUBCAT_LISTING_NAME + "=?"
                + " AND " + KEY_SUBCAT_LISTING_PUBLISHTYPE + " = " + "'1'";
        Log.e("getSubCatListingDataByName query",selectQuery);
        SubCatListingDataModel model = new SubCatListingDataModel();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(name)});
        if (cursor.moveToFirst()) {

            do {
                model.setSubCatListing_uid(cursor.getString(0));
                model.setSubCatListing_subcat_id(cursor.getString(1));
                model.setSubCatListing_emp_id(cursor.getString(2));
                model.setSubCatListing_subcat_multiselectid(cursor.getString(3));
                model.setSubCatListing_subcat_description(cursor.getString(4));
                model.setSubCatListing_tag(cursor.getString(5));
                model.setSubCatListing_code(cursor.getString(6));
                model.setSubCatListing_name(cursor.getString(7));
                model.setSubCatListing_group_name(cursor.getString(8));
                model.setSubCatListing_price(cursor.getString(9));
                model.setSubCatListing_publishtype(cursor.getString(10));
                model.setSubCatListing_timestamp(cursor.getString(11));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return model;
    }

    public ArrayList<SubCatListingDataModel> getAllSubCatListingData(String subcatid, String subcatMultiselectId, String groupName) {
        Log.e("getAllSubCatListingData called","true");
        ArrayList<SubCatListingDataModel> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery;
        String[] selectionArgs;

        // An empty groupName drops the group filter: ('12', '3', '') returns every published
        // listing of sub-category 12 with multiselect id 3, while ('12', '3', 'Blood') also needs
        // group_name 'Blood'. A null groupName throws NullPointerException here.
        if (groupName.isEmpty()) {
            selectQuery = "SELECT * FROM " + TABLE_SUBCAT_LISTING +
                    " WHERE " + KEY_SUBCAT_LISTING_SUBCAT_ID + "=?"
                    + " AND " + KEY_SUBCAT_LISTING_SUBCAT_MULTISELECTID + "=?"
                    + " AND " + KEY_SUBCAT_LISTING_PUBLISHTYPE + " = " + "'1'";
            selectionArgs = new String[]{String.valueOf(subcatid), String.valueOf(subcatMultiselectId)};
        } else {
            selectQuery = "SELECT * FROM " + TABLE_SUBCAT_LISTING +
                    " WHERE " + KEY_SUBCAT_LISTING_SUBCAT_ID + "=?"
                    + " AND " + KEY_SUBCAT_LISTING_SUBCAT_MULTISELECTID + "=?"
                    + " AND " + KEY_SUBCAT_LISTING_GROUP_NAME + "=?"
                    + " AND " + KEY_SUBCAT_LISTING_PUBLISHTYPE + " = " + "'1'";
            selectionArgs = new String[]{String.valueOf(subcatid), String.valueOf(subcatMultiselectId), groupName};
        }

        // The argument array always has one value per '?' in the chosen query: two without a
        // group, three with one.
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        if (cursor.moveToFirst()) {

            do {
                SubCatListingDataModel model = new SubCatListingDataModel();

                model.setSubCatListing_uid(cursor.getString(0));
                model.setSubCatListing_subcat_id(cursor.getString(1));
                model.setSubCatListing_emp_id(cursor.getString(2));
                model.setSubCatListing_subcat_multiselectid(cursor.getString(3));
                model.setSubCatListing_subcat_description(cursor.getString(4));
                model.setSubCatListing_tag(cursor.getString(5));
                model.setSubCatListing_code(cursor.getString(6));
                model.setSubCatListing_name(cursor.getString(7));
                model.setSubCatListing_group_name(cursor.getString(8));
                model.setSubCatListing_price(cursor.getString(9));
                model.setSubCatListing_publishtype(cursor.getString(10));
                model.setSubCatListing_timestamp(cursor.getString(11));
                arrayList.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    public ArrayList<SubCatListingDataModel> getTagSubCatListingData(String subcatid, String subcatMultiselectId, String tag) {
        ArrayList<SubCatListingDataModel> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_SUBCAT_LISTING +
                " WHERE " + KEY_SUBCAT_LISTING_SUBCAT_ID + "=?"
                + " AND " + KEY_SUBCAT_LISTING_SUBCAT_MULTISELECTID + "=?"
                + " AND " + KEY_SUBCAT_LISTING_TAG + " LIKE ?"
                + " AND " + KEY_SUBCAT_LISTING_PUBLISHTYPE + " = " + "'1'";

        // The tag is wrapped in '%' for a substring match, so 'scan' finds a tag of 'CT Scan,
        // MRI'; LIKE ignores case only for ASCII letters, and '%' or '_' inside tag act as
        // wildcards.
        Cursor cursor = db.rawQuery(selectQuery,
                new String[]{String.valueOf(subcatid), String.valueOf(subcatMultiselectId), "%" + tag + "%"});
        if (cursor.moveToFirst()) {

            do {
                // Logs each matched row's name at error level before mapping it.
                Log.e("getTagSubCatListingData",cursor.getString(7));

                SubCatListingDataModel model = new SubCatListingDataModel();
                model.setSubCatListing_uid(cursor.getString(0));
                model.setSubCatListing_subcat_id(cursor.getString(1));
                model.setSubCatListing_emp_id(cursor.getString(2));
                model.setSubCatListing_subcat_multiselectid(cursor.getString(3));
                model.setSubCatListing_subcat_description(cursor.getString(4));
                model.setSubCatListing_tag(cursor.getString(5));
                model.setSubCatListing_code(cursor.getString(6));
                model.setSubCatListing_name(cursor.getString(7));
                model.setSubCatListing_group_name(cursor.getString(8));
                model.setSubCatListing_price(cursor.getString(9));
                model.setSubCatListing_publishtype(cursor.getString(10));
                model.setSubCatListing_timestamp(cursor.getString(11));

                arrayList.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    public int checkIfSubcatDataExists(String subcatid, String subcatMultiselectId) {

        ArrayList<SubCatListingDataModel> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        // LIMIT 1 caps the result at one row, so the returned size is 0 or 1 and serves as a test
        // for any published listing of the sub-category.
        String selectQuery = "SELECT * FROM " + TABLE_SUBCAT_LISTING +
                " WHERE " + KEY_SUBCAT_LISTING_SUBCAT_ID + "=?" +
                " AND " + KEY_SUBCAT_LISTING_PUBLISHTYPE + " = " + "'1'" +
                " LIMIT 1";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(subcatid)});
        if (cursor.moveToFirst()) {
            do {
                try {
                    SubCatListingDataModel model = new SubCatListingDataModel();
                    model.setSubCatListing_uid(cursor.getString(0));
                    model.setSubCatListing_subcat_id(cursor.getString(1));
                    model.setSubCatListing_emp_id(cursor.getString(2));
                    model.setSubCatListing_subcat_multiselectid(cursor.getString(3));
                    model.setSubCatListing_subcat_description(cursor.getString(4));
                    model.setSubCatListing_tag(cursor.getString(5));
                    model.setSubCatListing_code(cursor.getString(6));
                    model.setSubCatListing_name(cursor.getString(7));
                    model.setSubCatListing_group_name(cursor.getString(8));
                    model.setSubCatListing_price(cursor.getString(9));
                    model.setSubCatListing_publishtype(cursor.getString(10));
                    model.setSubCatListing_timestamp(cursor.getString(11));
                    arrayList.add(model);
                } catch (IllegalStateException e) {
                    // An IllegalStateException while reading the row is reported as 0, the same
                    // answer as no data.
                    return 0;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList.size();
    }

    public String getSubCatListingMaxTimeStamp() {

        String timestamp;
        SQLiteDatabase db = this.getReadableDatabase();

        // Uses the constant rather than a literal column name; the same text MAX and empty-table
        // null apply as for the other tables.
        String sql = "SELECT MAX(" + KEY_SUBCAT_LISTING_TIMESTAMP + ") FROM " + TABLE_SUBCAT_LISTING;
        SQLiteStatement statement = db.compileStatement(sql);
        timestamp = statement.simpleQueryForString();

        return timestamp;
    }

    public boolean CheckIsSubCatListingDataAlreadyInDBorNot(int uid) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Also called by updateSubCatListingData inside its transaction; as it uses the same
        // connection, it sees rows that transaction has already inserted.
        Cursor cursor = db.rawQuery("Select * from " + TABLE_SUBCAT_LISTING + " where uid = " + uid, null);
        boolean flag = false;

        if (cursor.getCount() <= 0) {
            flag = false;
            cursor.close();
        } else {
            flag = true;
            cursor.close();
        }
        return flag;
    }

    public void clearAllTables() {
        // Empties eleven tables through the db field in separate statements with no enclosing
        // transaction, so a failure partway leaves earlier tables empty and later ones untouched;
        // the message key table is not cleared, schemas stay, and autoincrement counters keep
        // their values.
        this.db.execSQL("delete from " + TABLE_CAT);
        this.db.execSQL("delete from " + TABLE_SUB_CAT);
        this.db.execSQL("delete from " + TABLE_CAT_CITY);
        this.db.execSQL("delete from " + TABLE_SUB_CAT_LABEL_DATA);
        this.db.execSQL("delete from " + TABLE_GET_CITY_DATA);
        this.db.execSQL("delete from " + TABLE_JOBS);
        this.db.execSQL("delete from " + TABLE_PHOTOS);
        this.db.execSQL("delete from " + TABLE_TIME_SLOTS);
        this.db.execSQL("delete from " + TABLE_PROMO);
        this.db.execSQL("delete from " + TABLE_FAMILY);
        this.db.execSQL("delete from " + TABLE_SUBCAT_LISTING);
    }

}
