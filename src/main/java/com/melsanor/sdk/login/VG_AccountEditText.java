/*
 * Declares only the listener that reports a saved account to remove.
 */
package com.melsanor.sdk.login;

/**
 * 账号输入框
 */
public class VG_AccountEditText {
	/**
	 * 删除保存的账号
	 */
	public interface OnRemoveListener {
		void remove(String account);
	}
}
