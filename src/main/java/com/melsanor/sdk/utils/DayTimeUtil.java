/*
 * Gives the current epoch milliseconds as decimal text, which callers parse back with
 * Long.parseLong to compare times.
 */
package com.melsanor.sdk.utils;

public class DayTimeUtil {
	/** 当前时间的毫秒数 */
	public static String nowTime() {
		return String.valueOf(System.currentTimeMillis());
	}
}
