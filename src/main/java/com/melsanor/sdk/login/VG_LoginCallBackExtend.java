package com.melsanor.sdk.login;

/**
 * 登录结果回调
 */
public abstract class VG_LoginCallBackExtend {
	/**
	 * 登录成功
	 * 
	 * @param ts 登录时间的毫秒数
	 */
	public abstract void onUserLogin(String userCode, String userName, String ts);
}
