/*
 * Shared static device fields, each starting as ""; initSDK fills imei, imsi and uuid and maps
 * null to "", so they stay non-null.
 */
package com.melsanor.sdk.utils;

/**
 * 设备信息，initSDK时填入设备提供的部分
 */
public class SimResolve {
	public static String imei = "";
	public static String imsi = "";
	public static String simsNum = "";
	public static String macAddress = "";
	public static String uuid = "";
	public static String sign = "";
	public static String address = "";
	public static String provinceName = "";
	public static String cityname = "";
	public static String regionName = "";
}
