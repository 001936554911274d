/*
 * Stand-in for DownloadTracker of the app market's download library in package
 * suishen.mobi.market.download, which no registry serves. Records the apps installed from the
 * market in a SQLite table until the app's statistics upload has sent them: queryAll answers the
 * records not yet marked uploaded, with the columns _id, url, title, extra, package_name, icon_url,
 * time.
 */
package suishen.mobi.market.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadTracker {

    private static final String TABLE = "download_record";
    private static DownloadTracker instance;

    private final SQLiteOpenHelper helper;

    private DownloadTracker(Context context) {
        helper = new SQLiteOpenHelper(context, "market_download.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, title TEXT,"
                        + " extra INTEGER, package_name TEXT, icon_url TEXT, time INTEGER, uploaded INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DownloadTracker getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadTracker(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void addRecord(String url, String packageName, String title, String iconUrl, long time, long extra) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", title);
        values.put("extra", extra);
        values.put("package_name", packageName);
        values.put("icon_url", iconUrl);
        values.put("time", time);
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    /** Marks every record made up to time as uploaded. */
    public void markUploaded(long time) {
        ContentValues values = new ContentValues();
        values.put("uploaded", 1);
        helper.getWritableDatabase().update(TABLE, values, "time <= ?", new String[] { String.valueOf(time) });
    }

    public Cursor queryAll() {
        return helper.getReadableDatabase().query(TABLE,
                new String[] { "_id", "url", "title", "extra", "package_name", "icon_url", "time" },
                "uploaded = ?", new String[] { "0" }, null, null, "_id");
    }
}
