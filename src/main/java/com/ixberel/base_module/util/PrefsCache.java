/*
 * Wraps one named SharedPreferences file with an untyped put and typed getters. of creates a
 * short-lived wrapper, and put writes one value of a supported boxed type synchronously. getValue
 * reads by a numeric type code, which getLong and getBoolean fix for the caller.
 */
package com.ixberel.base_module.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsCache {

	private Context context;
	private String name;

	public static PrefsCache of(Context context , String name){
		return new PrefsCache(context , name);
	}

	public static PrefsCache of(Context context){
		return new PrefsCache(context);
	}

	private PrefsCache(Context context,  String name) {
		// Keeps the application context, so the wrapper never holds an activity.
		this.context = context.getApplicationContext();
		this.name = name;
	}

	private PrefsCache(Context context) {
		this.context = context.getApplicationContext();
		this.name = "mmc_dms_sp_cache";
	}

	/**
	 * commit writes synchronously, so the value is stored before put returns.
	 */
	public void put(String key, Object value) {
		SharedPreferences.Editor edit = getPreferences(Context.MODE_APPEND).edit();
		putValue(edit, key, value);
		edit.commit();
	}

	private SharedPreferences getPreferences(int mode) {
		SharedPreferences preferences = null;

		try {
			// A null or empty name falls back to the default file.
			String spName = StringUtils.isEmpty(name) ? "mmc_dms_sp_cache" : name;
			preferences = context.getSharedPreferences(spName, mode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return preferences;
	}

	private void putValue(SharedPreferences.Editor edit, String key,
									   Object value) {
		// Null removes the key. Values of any other type, such as Double, are ignored.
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
	 * Type codes: 0 String, 1 Boolean, 2 Integer, 3 Float, 4 Long; any other code returns null.
	 * Missing keys give an empty string, false or 0.
	 */
	public Object getValue(String key, int findtype) {
		SharedPreferences sp = getPreferences(Context.MODE_APPEND);
		Object obj = null;
		switch (findtype) {
			case 0:
				obj = sp.getString(key, "");
				break;
			case 1:
				obj = sp.getBoolean(key, false);
				break;
			case 2:
				obj = sp.getInt(key, 0);
				break;
			case 3:
				obj = sp.getFloat(key, 0);
				break;
			case 4:
				obj = sp.getLong(key, 0);
				break;
		}

		return obj;
	}

	/**
	 * A missing key reads as 0, which isUpdateDue in ApkUpdater treats as never dismissed.
	 */
	public Long getLong(String key){
		Object obj = getValue(key, 4);

		try {
			return (Long)obj;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1L;
	}

	public Boolean getBoolean(String key){
		Object obj = getValue(key, 1);

		try {
			return (Boolean)obj;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
}
