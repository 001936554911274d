package com.getui.gis.sdk.storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.getui.gis.sdk.common.util.Logger;

/**
 * Keeps runtime values in fixed rows: id 0 and id 1 hold longs, and id 2 holds a string. They all
 * share one value column.
 */
public class RuntimeTable extends KeyValueTable {

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String sql = "CREATE TABLE "
                + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\""
                + "runtime"
                + "\""
                + " ("
                + "\"id\" INTEGER PRIMARY KEY,"
                + "\"value\" TEXT NOT NULL "
                + ");";
        db.execSQL(sql);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + "runtime" + "\"";
        db.execSQL(sql);
    }

    public RuntimeTable(SQLiteOpenHelper helper) {
        super(helper);
    }

    @Override
    protected String getTableName() {
        return "runtime";
    }

    /**
     * Each id is written by only one accessor. Reusing an id for another type would mix longs and
     * strings in one row.
     */
    public boolean putLong(int id, long value) {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("value", value);
        return insert(null, cv) != -1;
    }

    /**
     * Returns def when the row is missing or the query throws.
     */
    private long readLong(int id, long def) {
        try {
            Long value = null;
            Cursor cursor = query(new String[]{"value"}, "id=?", new String[]{String.valueOf(id)});
            if (null != cursor && cursor.moveToNext()) {
                value = cursor.getLong(0);
            }
            if (value != null) {
                def = value;
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        return def;
    }

    public boolean putString(int id, String value) {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("value", value);
        return insert(null, cv) != -1;
    }

    /**
     * Returns null when the row is missing or the query throws.
     */
    private String readString(int id) {
        String string = null;
        try {
            Cursor cursor = query(new String[]{"value"}, "id=?", new String[]{String.valueOf(id)});
            if (null != cursor && cursor.moveToNext()) {
                string = cursor.getString(0);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        return string;
    }

    public boolean saveLong(long value) {
        return putLong(0, value);
    }

    public boolean saveString(String value) {
        return putString(2, value);
    }

    public boolean saveSecondLong(long value) {
        return putLong(1, value);
    }

    public String getString() {
        return readString(2);
    }

    /**
     * Returns 0 when nothing has been stored yet.
     */
    public long getLong() {
        return readLong(0, 0);
    }

    public long getSecondLong() {
        return readLong(1, 0);
    }
}
