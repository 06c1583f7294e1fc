package com.melsanor.sdk.vo;

/**
 * 平台下载信息
 */
public class PlatformVo {
	/** 平台apk的下载地址 */
	public String url;
}
