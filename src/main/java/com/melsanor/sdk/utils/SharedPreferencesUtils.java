/*
 * Stores strings in one private preferences file for the whole SDK; commit writes synchronously,
 * so getValueByKey sees a value as soon as it is set.
 */
package com.melsanor.sdk.utils;

import android.content.Context;

public class SharedPreferencesUtils {
	private static final String NAME = "vg_sdk";

	public static void setValueByKey(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** 没有时返回null */
	public static String getValueByKey(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
	}
}
