/*
 * Static SharedPreferences helpers over two fixed files, a user cache and an account file. put and
 * putToAccount send a boxed value through putValue into the matching file and commit it
 * synchronously. The typed getters read the user cache through getValue's numeric type code, while
 * getAccountString reads the account file directly. clear empties only the user cache.
 */
package com.ixberel.base_module.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserCache {

	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor edit = getPreferences(context, Context.MODE_APPEND).edit();
		putValue(edit, key, value);
		edit.commit();
	}

	public static void putToAccount(Context context, String key, Object value) {
		SharedPreferences.Editor edit = getAccountPreferences(context, Context.MODE_APPEND).edit();
		putValue(edit, key, value);
		edit.commit();
	}
	
	private static SharedPreferences getPreferences(Context context, int mode) {
		SharedPreferences preferences = null;

		try {
			preferences = context.getSharedPreferences(
					"mmc_dms_user_cache", mode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return preferences;
	}
	
	private static SharedPreferences getAccountPreferences(Context context, int mode) {
		SharedPreferences preferences = null;

		try {
			preferences = context.getSharedPreferences(
                    "APP_SP_ACCOUNT", mode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return preferences;
	}

	/**
	 * Same type dispatch as PrefsCache: null removes the key and unsupported types are ignored.
	 */
	private static void putValue(SharedPreferences.Editor edit, String key,
			Object value) {
		if (value == null) {
			edit.remove(key);
		} else if (value instanceof String) {
			edit.putString(key, (String) value);
		} else if (value instanceof Boolean) {
			edit.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			edit.putInt(key, (Integer) value);
		} else if (value instanceof Float) {
			edit.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			edit.putLong(key, (Long) value);
		}
	}
	
	/**
	 * A missing key returns an empty string, not null.
	 */
	public static String getString(Context ctx , String key){
		Object obj = getValue(ctx, key, 0);
		try {
			return (String)obj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Reads straight from the account file, with an empty-string default.
	 */
	public static String getAccountString(Context ctx , String key){
		return getAccountPreferences(ctx, Context.MODE_APPEND).getString(key, "");
	}
	
	public static Boolean getBoolean(Context ctx , String key){
		Object obj = getValue(ctx, key, 1);
		
		try {
			return (Boolean)obj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * A missing key returns -1, so callers can't tell it apart from a stored -1.
	 */
	public static Integer getInt(Context ctx , String key){
		Object obj = getValue(ctx, key, 2);
		
		try {
			return (Integer)obj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public static Long getLong(Context ctx , String key){
		Object obj = getValue(ctx, key, 4);
		
		try {
			return (Long)obj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1L;
	}

	/**
	 * Type codes: 0 String, 1 Boolean, 2 Integer, 3 Float, 4 Long; other codes return null.
	 * Missing numeric keys default to -1 here, where PrefsCache uses 0.
	 */
	public static Object getValue(Context context, String key,
			int findtype) {
		SharedPreferences sp = getPreferences(context, Context.MODE_APPEND);
		Object obj = null;
		switch (findtype) {
		case 0:
			obj = sp.getString(key, "");
			break;
		case 1:
			obj = sp.getBoolean(key, false);
			break;
		case 2:
			obj = sp.getInt(key, -1);
			break;
		case 3:
			obj = sp.getFloat(key, -1);
			break;
		case 4:
			obj = sp.getLong(key, -1);
			break;
		}

		return obj;
	}
	
	/**
	 * Removes every key in the user cache file; the account file is untouched.
	 */
	public static void clear(Context context){
		SharedPreferences.Editor edit = getPreferences(context, Context.MODE_APPEND).edit();
		edit.clear();
		edit.commit();
	}
}
