/*
 * Stores string values by key in one SQLite table whose key column is the primary key, so each key
 * holds at most one value. Every read and write opens the database through the helper and closes
 * it again before returning.
 */
package com.evvalio.unlock.mysqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 本地数据库中的键值表 */
public class DataBaseInfoManager extends SQLiteOpenHelper {

	private static final String TABLE = "info";

	public DataBaseInfoManager(Context context) {
		super(context, "unlock_info.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY, value TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public String getValueByKeyFromSqlite(String key, String defValue) {
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "value" }, "key = ?", new String[] { key },
				null, null, null);
		try {
			// A missing key yields defValue; the primary key lets at most one row match, so only
			// the first row is read.
			return cursor.moveToFirst() ? cursor.getString(0) : defValue;
		} finally {
			cursor.close();
			// The helper's database is closed after each read; the next call opens it again.
			close();
		}
	}

	public boolean getBoolValueByKeyFromSqlite(String key, String defValue) {
		// Anything but the text "true" in any case parses to false, including a null default or a
		// missing value.
		return Boolean.parseBoolean(getValueByKeyFromSqlite(key, defValue));
	}

	public void putValueToSqlite(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		// CONFLICT_REPLACE overwrites the row of an existing key instead of failing on the primary
		// key.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		close();
	}
}
