/*
 * Wraps android.util.Log behind the static debug flag that initSDK sets; while it is false every
 * call does nothing.
 */
package com.melsanor.sdk.net;

import android.util.Log;

/**
 * 日志，仅在调试模式下输出
 */
public class Mlog {
	public static boolean debug = false;

	public static void e(String tag, String msg) {
		if (debug) {
			Log.e(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (debug) {
			Log.i(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (debug) {
			Log.d(tag, msg);
		}
	}
}
