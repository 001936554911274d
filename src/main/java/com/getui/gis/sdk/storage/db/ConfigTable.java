package com.getui.gis.sdk.storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.getui.gis.sdk.common.util.Logger;

/**
 * Stores the config as a single blob in the row with id 0.
 */
public class ConfigTable extends KeyValueTable {

    /**
     * With ifNotExists, creating an existing table is a no-op. Otherwise SQLite raises an error.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The value column is NOT NULL, so a row must always carry a value.
        String sql = "CREATE TABLE "
                + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\""
                + "config"
                + "\""
                + " ("
                + "\"id\" INTEGER PRIMARY KEY,"
                + "\"value\" TEXT NOT NULL "
                + ");";
        db.execSQL(sql);
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + "config" + "\"";
        db.execSQL(sql);
    }

    public ConfigTable(SQLiteOpenHelper helper) {
        super(helper);
    }

    @Override
    protected String getTableName() {
        return "config";
    }

    public boolean saveBlob(int id, byte[] value) {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("value", value);
        return insert(null, cv) != -1;
    }

    /**
     * Returns null when no row has this id or the query throws.
     */
    private byte[] readBlob(int id) {
        byte[] blob = null;
        try {
            Cursor cursor = query(new String[]{"value"}, "id=?", new String[]{String.valueOf(id)});
            if (null != cursor && cursor.moveToNext()) {
                blob = cursor.getBlob(0);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        return blob;
    }

    public boolean save(byte[] value) {
        return saveBlob(0, value);
    }

    public byte[] load() {
        return readBlob(0);
    }
}
