/*
 * Serves one SQLite database of four tables, each reached through its own content URI. A static
 * matcher maps the last path segment to the table's index. Query, insert, update, delete and
 * getType all resolve the table through that matcher first, so an unknown URI throws before the
 * database is touched. The helper creates every table on first open from the parallel TABLES and
 * COLUMNS arrays.
 */
package kr.co.wa1004.edrington.Data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The base data of the app, kept on the device: products, businesses, their wholesalers and key
 * men, as the base data sync downloads them. One table a URI.
 */
public class NotiProvider extends ContentProvider {

    private static final String AUTHORITY = "kr.co.wa1004.edrington.Data.NotiProvider";
    private static final String DATABASE = "noti.db";
    private static final int VERSION = 1;

    /**
     * TABLES and COLUMNS are parallel: index i of COLUMNS is the column list of table i. That same
     * index is also the matcher code and the order of the URIs below, so a new table needs an
     * entry at the same position in both arrays.
     */
    private static final String[] TABLES = { "prd", "biz", "whsa", "key_man" };
    private static final String[] COLUMNS = {
            "tag_prd_no TEXT, tag_prd_nm TEXT, vol TEXT, tag_entpr_no TEXT",
            "biz_no TEXT, biz_nm TEXT, biz_bizer_no TEXT, rpser_nm TEXT, biz_addr TEXT, emp_no TEXT, tel_no TEXT",
            "whsa_no TEXT, biz_no TEXT, whsa_nm TEXT, whsa_bizer_no TEXT, tel_no TEXT",
            "biz_key_man_id TEXT, key_man_nm TEXT, biz_no TEXT, biz_nm TEXT, rcpent TEXT"
    };

    /**
     * Each URI is the authority followed by one table name, with no id segment.
     */
    public static final Uri PRD_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLES[0]);
    public static final Uri BIZ_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLES[1]);
    public static final Uri WHSA_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLES[2]);
    public static final Uri KEY_MAN_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLES[3]);

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Matcher code i is the index into TABLES that table() reads back.
        for (int i = 0; i < TABLES.length; i++) {
            MATCHER.addURI(AUTHORITY, TABLES[i], i);
        }
    }

    private SQLiteOpenHelper mHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (int i = 0; i < TABLES.length; i++) {
                // Every table gets an autoincrement _id primary key ahead of its own text columns;
                // for example, index 0 creates prd with _id plus its four product columns.
                db.execSQL("CREATE TABLE " + TABLES[i] + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMNS[i] + ")");
            }
        }

        /**
         * VERSION is 1 and nothing is migrated here, so raising VERSION leaves the existing tables
         * exactly as they are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static String table(Uri uri) {
        int match = MATCHER.match(uri);
        // NO_MATCH is -1. A URI with an appended id, such as the one insert returns, also fails
        // here because the patterns have no id segment.
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return TABLES[match];
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file is created or opened on the first
        // getReadableDatabase or getWritableDatabase call.
        mHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * The sort order may end with a limit, e.g. "_id asc limit 1".
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // sortOrder is placed after ORDER BY as it stands, so a trailing limit clause becomes part
        // of the SQL statement.
        return mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, and that -1 is then appended to the URI
        // just like a real row id.
        long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection removes every row of the table; the number of rows removed is returned.
        return mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Every table is reported as a directory type, for example vnd.android.cursor.dir/
        // followed by the authority and .biz for BIZ_URI.
        return "vnd.android.cursor.dir/" + AUTHORITY + "." + table(uri);
    }
}
