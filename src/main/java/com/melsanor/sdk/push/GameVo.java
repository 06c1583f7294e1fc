/*
 * A downloadable game held as a DownloadController, with its url, a downSwitch marker and a
 * progress record; downloadVo is created along with the object, so it starts non-null.
 */
package com.melsanor.sdk.push;

import com.melsanor.sdk.vo.DownloadController;

/**
 * 要下载的游戏
 */
public class GameVo extends DownloadController {
	public String url;
	/** 下载完成时为"finish" */
	public String downSwitch;
	public DownloadVo downloadVo = new DownloadVo();

	/**
	 * 下载进度
	 */
	public static class DownloadVo {
		public String fileName;
		public String fileDirectory;
		/** 最后一个字节的位置，即文件长度减一 */
		public long fileSize;
		public long downloadSize;
		public int percent;
		/** 为false时下载暂停 */
		public boolean isRunning;
		/** 没有SD卡时为true */
		public boolean isMemory;
	}
}
