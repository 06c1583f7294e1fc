/*
 * Filled by startPay from the reply's obj, orderId and state as sent.
 */
package com.melsanor.sdk.pay;

/**
 * 服务器返回的订单
 */
public class VG_PayBean {
	public String orderId;
	/** "paid"为已支付 */
	public String state;
}
