/*
 * Reads the envelope leniently: a missing success gives false, a missing msg or lkey gives ""; obj
 * is left for the parser.
 */
package com.melsanor.sdk.net;

import org.json.JSONObject;

/**
 * 服务器返回的信封 {"success","msg","lkey","obj"}
 */
public class ResponseResultVO {
	public boolean isSuccess;
	public String msg;
	public String LKEY;
	/** 由解析器按接口解析出的数据 */
	public Object obj;

	public ResponseResultVO(JSONObject object) {
		isSuccess = object.optBoolean("success");
		msg = object.optString("msg");
		LKEY = object.optString("lkey");
	}
}
