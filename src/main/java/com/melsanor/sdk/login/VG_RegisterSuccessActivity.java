/*
 * Last login step: shows the new account's name and phone, and its button completes the login by
 * passing the stored account to VG_GameCenter.loginSuccess before closing.
 */
package com.melsanor.sdk.login;

import android.content.Context;
import android.view.View;

import com.melsanor.sdk.VG_GameCenter;
import com.melsanor.sdk.vo.AccountVo;

/**
 * 注册成功，进入游戏即完成登录
 */
public class VG_RegisterSuccessActivity extends VG_MsgDialog {
	private AccountVo mAccount;

	/**
	 * @param type 注册方式，如"PhoneNum"
	 */
	public VG_RegisterSuccessActivity(Context context, String type, AccountVo vo) {
		super(context, "注册成功！\n账号：" + vo.name + "\n手机号：" + vo.loginPhone);
		mAccount = vo;
		mTv_Sure.setText("进入游戏");
	}

	@Override
	public void onClick(View v) {
		VG_GameCenter.loginSuccess(mAccount);
		dismiss();
	}
}
