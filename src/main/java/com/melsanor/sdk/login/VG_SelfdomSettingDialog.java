/*
 * Account centre opened from the floating ball, showing the logged-in account's name and phone, or
 * 未绑定 when none, with a button that opens the phone-binding dialog. The static dialog points at
 * the open instance until dismiss.
 */
package com.melsanor.sdk.login;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.melsanor.sdk.VG_GameCenter;

/**
 * 账号中心：账号、绑定的手机号和绑定手机号按钮
 */
public class VG_SelfdomSettingDialog extends VG_MsgDialog {
	/** 正在显示的账号中心，关闭后为null */
	public static VG_SelfdomSettingDialog dialog;

	public VG_SelfdomSettingDialog(Context context) {
		super(context, "");
		mTv_Sure.setText("绑定手机号");
		setView();
		dialog = this;
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				dialog = null;
			}
		});
	}

	/** 按当前登录账号刷新 */
	public void setView() {
		// Needs a logged-in account, which the ball checks through isLogin before opening this.
		String phone = VG_GameCenter.onLineAccount.loginPhone;
		mTv_Msg.setText("账号：" + VG_GameCenter.onLineAccount.name + "\n绑定手机："
				+ (TextUtils.isEmpty(phone) ? "未绑定" : phone));
	}

	@Override
	public void onClick(View v) {
		new VG_SetPhoneNumDialog(mContext).show();
	}
}
