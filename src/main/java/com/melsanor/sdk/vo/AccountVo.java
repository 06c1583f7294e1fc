/*
 * Holds one account's fields and writes them into a JSONObject under the same key names.
 */
package com.melsanor.sdk.vo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号
 */
public class AccountVo {
	public String code;
	public String name;
	/** 保存到本地时为DES加密后的密码 */
	public String password;
	/** 绑定的手机号 */
	public String loginPhone;
	/** 是否为当前登录的账号 */
	public boolean state;

	/**
	 * org.json removes a key whose value is put as null, so string fields left unset are missing
	 * from the object rather than written as null.
	 */
	public JSONObject getJSONObject() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("code", code);
		object.put("name", name);
		object.put("password", password);
		object.put("loginPhone", loginPhone);
		object.put("state", state);
		return object;
	}
}
