/*
 * Static typed reads and writes over one private SharedPreferences file, which the other classes
 * here use for flags, counters and cached JSON. Each write commits synchronously, so the value is
 * on disk when the call returns. Listeners registered here see changes made through any of these
 * writers.
 */
package com.evvalio.unlock.contentProvider;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置的读写，所有值存于同一个SharedPreferences文件
 */
public class TTContentProvider {

	private static final String SP_NAME = "tt_sp";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getSp(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static int getSp(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public static long getSp(Context context, String key, long defValue) {
		return sp(context).getLong(key, defValue);
	}

	/**
	 * Returns defValue when the key is missing; reading a key that was stored under another type
	 * throws ClassCastException.
	 */
	public static String getSp(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void putSp(Context context, String key, boolean value) {
		// commit blocks the calling thread until the value is written.
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static void putSp(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	public static void putSp(Context context, String key, long value) {
		sp(context).edit().putLong(key, value).commit();
	}

	public static void putSp(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	public static void registerListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
		sp(context).registerOnSharedPreferenceChangeListener(listener);
	}

	public static void unregisterListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
		sp(context).unregisterOnSharedPreferenceChangeListener(listener);
	}

	/** 按值的类型写入全部值，一次提交 */
	public static void putSp(Context context, ContentValues values) {
		SharedPreferences.Editor editor = sp(context).edit();
		for (String key : values.keySet()) {
			Object value = values.get(key);
			if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			} else if (value instanceof Integer) {
				editor.putInt(key, (Integer) value);
			} else if (value instanceof Long) {
				editor.putLong(key, (Long) value);
			} else {
				editor.putString(key, value == null ? null : value.toString());
			}
		}
		editor.commit();
	}
}
