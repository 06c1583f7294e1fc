/*
 * Holds one shared static, lkey, starting as an empty string.
 */
package com.melsanor.sdk.utils;

public class Constants {
	/** 登录后服务器返回的lkey */
	public static String lkey = "";
}
