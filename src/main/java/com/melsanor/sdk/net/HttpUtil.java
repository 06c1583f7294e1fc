/*
 * Runs each POST on a new thread and reports on the main thread. urlRequestStart runs at once on
 * the caller's thread with the url as tag; the worker posts through CustomerHttpClient, runs the
 * optional parser, then posts urlRequestException when no reply text came back, else
 * urlRequestEnd. A parser failure is only logged, leaving obj null.
 */
package com.melsanor.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 异步post：开始和结束回调在主线程，请求在子线程
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";
	private static HttpUtil instance;

	public static synchronized HttpUtil getInstance() {
		if (instance == null) {
			instance = new HttpUtil();
		}
		return instance;
	}

	public void doPost(Context context, final String url, final String postString,
			final IUrlRequestCallBack callBack, final IJsonParse parser) {
		final Handler handler = new Handler(Looper.getMainLooper());
		callBack.urlRequestStart(url);
		new Thread() {
			@Override
			public void run() {
				final CallBackResult result = new CallBackResult();
				result.url = url;
				result.backString = CustomerHttpClient.postByString(url, postString);
				if (result.backString != null && parser != null) {
					try {
						result.obj = parser.parse(result.backString);
					} catch (Exception e) {
						Mlog.e(TAG, e.toString());
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result.backString == null) {
							callBack.urlRequestException(url);
						} else {
							callBack.urlRequestEnd(result);
						}
					}
				});
			}
		}.start();
	}
}
