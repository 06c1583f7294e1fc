package com.melsanor.sdk.net;

/**
 * 网络请求结果
 */
public class CallBackResult {
	/** 请求的url */
	public String url;
	/** 服务器返回的字符串 */
	public String backString;
	/** 解析器解析出的ResponseResultVO，没有解析器时为null */
	public Object obj;
}
