/*
 * Fills ResponseResultVO, then, when obj is an object, copies code, name, password and loginPhone
 * into an AccountVo, each "" when absent. Text that is not a JSON object throws, which HttpUtil
 * logs.
 */
package com.melsanor.sdk.parser;

import com.melsanor.sdk.net.IJsonParse;
import com.melsanor.sdk.net.ResponseResultVO;
import com.melsanor.sdk.vo.AccountVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析账号接口：obj为AccountVo
 */
public class AccountParser implements IJsonParse {

	@Override
	public ResponseResultVO parse(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		ResponseResultVO resultVo = new ResponseResultVO(object);
		JSONObject obj = object.optJSONObject("obj");
		if (obj != null) {
			AccountVo vo = new AccountVo();
			vo.code = obj.optString("code");
			vo.name = obj.optString("name");
			vo.password = obj.optString("password");
			vo.loginPhone = obj.optString("loginPhone");
			resultVo.obj = vo;
		}
		return resultVo;
	}
}
