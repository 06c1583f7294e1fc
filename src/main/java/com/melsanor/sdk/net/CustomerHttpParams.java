/*
 * Keeps the common request parameters in two shared insertion-ordered maps and joins a map into
 * query text in that order; e.g. {a=1, b=2} gives "?a=1&b=2" for QUESTION, "&a=1&b=2" for AND and
 * "a=1&b=2" for NONE.
 */
package com.melsanor.sdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 每个请求都带上的公共参数
 */
public class CustomerHttpParams {
	/** 拼在url后面的参数 */
	public static Map<String, String> urlParamsMap = new LinkedHashMap<String, String>();
	/** 放在请求头里的参数 */
	public static Map<String, String> headerMap = new LinkedHashMap<String, String>();

	public enum ParamsType {
		/** 以&开头 */
		AND,
		/** 以?开头 */
		QUESTION,
		/** 不加前缀 */
		NONE
	}

	/**
	 * 拼成"k=v&k=v"，按type加上前缀；map为空时返回""
	 */
	public static String parserToString(Map<String, String> map, ParamsType type) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		if (sb.length() == 0 || type == ParamsType.NONE) {
			return sb.toString();
		}
		return (type == ParamsType.AND ? "&" : "?") + sb;
	}
}
