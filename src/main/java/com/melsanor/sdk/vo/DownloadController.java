/*
 * Holds the shared download directory and the callback type that reports download progress as a
 * percentage.
 */
package com.melsanor.sdk.vo;

import android.os.Environment;

/**
 * 可下载的对象
 */
public class DownloadController {
	/** 下载文件存放目录 */
	public static String mDownLoadDirectory = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/vgsdk/download/";

	public interface DownLoadTaskCallBack {
		void onProgressUpdate(int percent);
	}
}
