/*
 * Same envelope parse as AccountParser, taking only url from obj into a PlatformVo; without an obj
 * object, resultVo.obj stays null.
 */
package com.melsanor.sdk.parser;

import com.melsanor.sdk.net.IJsonParse;
import com.melsanor.sdk.net.ResponseResultVO;
import com.melsanor.sdk.vo.PlatformVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析平台下载接口：obj为PlatformVo
 */
public class PlatformParser implements IJsonParse {

	@Override
	public ResponseResultVO parse(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		ResponseResultVO resultVo = new ResponseResultVO(object);
		JSONObject obj = object.optJSONObject("obj");
		if (obj != null) {
			PlatformVo vo = new PlatformVo();
			vo.url = obj.optString("url");
			resultVo.obj = vo;
		}
		return resultVo;
	}
}
