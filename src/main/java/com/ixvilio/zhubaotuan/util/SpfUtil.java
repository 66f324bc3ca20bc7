/*
 * A singleton over one private SharedPreferences file named by NAME, fetched from the application
 * on each call. Writes use apply, so reads see them at once while the disk write happens in the
 * background.
 */
package com.ixvilio.zhubaotuan.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvilio.zhubaotuan.MyApplication;

/**
 * String values in the app's SharedPreferences.
 */
public class SpfUtil {

	private static final String NAME = "zhubaotuan";

	private static final SpfUtil sInstance = new SpfUtil();

	public static SpfUtil getInstance() {
		return sInstance;
	}

	private SharedPreferences sp() {
		return MyApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String get(String key) {
		// Null when the key is absent.
		return sp().getString(key, null);
	}

	public String get(String key, String def) {
		return sp().getString(key, def);
	}

	public void put(String key, String value) {
		sp().edit().putString(key, value).apply();
	}

	public void remove(String key) {
		sp().edit().remove(key).apply();
	}

}
