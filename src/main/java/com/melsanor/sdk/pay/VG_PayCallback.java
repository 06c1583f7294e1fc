package com.melsanor.sdk.pay;

/**
 * 支付结果回调
 */
public interface VG_PayCallback {
	/**
	 * @param ret 0已支付，1未支付，-1失败或未登录
	 */
	void onPayCallback(int ret, VG_PayBean data);
}
