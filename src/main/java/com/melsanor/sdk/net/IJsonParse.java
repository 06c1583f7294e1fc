/*
 * Turns reply text into an envelope; HttpUtil runs it on its worker thread.
 */
package com.melsanor.sdk.net;

import org.json.JSONException;

/**
 * 把服务器返回的字符串解析成ResponseResultVO
 */
public interface IJsonParse {
	ResponseResultVO parse(String json) throws JSONException;
}
