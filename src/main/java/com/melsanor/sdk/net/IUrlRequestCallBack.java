/*
 * HttpUtil calls start first, then exactly one of end or exception.
 */
package com.melsanor.sdk.net;

/**
 * 网络请求回调，均在主线程调用
 */
public interface IUrlRequestCallBack {
	void urlRequestStart(Object tag);

	void urlRequestEnd(CallBackResult result);

	void urlRequestException(Object tag);
}
