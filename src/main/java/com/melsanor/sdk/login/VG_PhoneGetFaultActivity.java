/*
 * First login step: a VG_MsgDialog with a phone field placed between message and button, whose
 * button asks the server for an SMS code. A valid number sent within two minutes goes straight to
 * the check dialog without a request. Otherwise GetVerification_NetWork posts the number through
 * HttpUtil, shows a loading dialog while it runs, and on success saves the number and time and
 * swaps this dialog for the check dialog. The number and time live in shared preferences, so the
 * shortcut holds across dialogs.
 */
package com.melsanor.sdk.login;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melsanor.sdk.VG_GameCenter;
import com.melsanor.sdk.net.CallBackResult;
import com.melsanor.sdk.net.HttpUtil;
import com.melsanor.sdk.net.IUrlRequestCallBack;
import com.melsanor.sdk.net.Mlog;
import com.melsanor.sdk.utils.DayTimeUtil;
import com.melsanor.sdk.utils.DensityUtil;
import com.melsanor.sdk.utils.SharedPreferencesUtils;
import com.melsanor.sdk.utils.ToastHelper;
import com.melsanor.sdk.utils.UIUtil;
import com.melsanor.sdk.utils.VG_LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号登录：输入手机号获取短信验证码
 */
public class VG_PhoneGetFaultActivity extends VG_MsgDialog {
	/** 验证码有效时间，毫秒 */
	private final long VERIFICATION_TIME = 120 * 1000;

	private EditText mEt_PhoneNum;
	/** 是否为更换手机号，更换时总是重新获取验证码 */
	private boolean isChange = false;
	private VG_LoadingDialog vg_LoadingDialog;
	private GetVerification_NetWork getVerification_NetWork = new GetVerification_NetWork();

	public VG_PhoneGetFaultActivity(Context context, String phoneNum, boolean isChange) {
		super(context, "请输入手机号，验证后即可登录");
		this.isChange = isChange;
		mEt_PhoneNum = new EditText(mContext);
		// Id 11 lets callers find the field; it must differ from the base dialog's ids 1 to 5.
		mEt_PhoneNum.setId(11);
		mEt_PhoneNum.setBackgroundDrawable(UIUtil.getDrawableFromAssets(mContext, "vg_login_edit_border_normal.9.png"));
		mEt_PhoneNum.setSingleLine(true);
		mEt_PhoneNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
		mEt_PhoneNum.setTextColor(Color.parseColor("#ad7329"));
		mEt_PhoneNum.setHintTextColor(Color.parseColor("#d9ceae"));
		mEt_PhoneNum.setHint("用于接收验证短信");
		// The shared digits-only listener lets only 0 to 9 be typed; length and leading digit are
		// checked on click.
		mEt_PhoneNum.setKeyListener(VG_GameCenter.NumListener);
		// Keeps the keyboard from opening a full-screen editor in landscape.
		mEt_PhoneNum.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		mEt_PhoneNum.setText(phoneNum);
		LinearLayout.LayoutParams mEt_PhoneNum_Params = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, 245), LayoutParams.WRAP_CONTENT);
		mEt_PhoneNum_Params.topMargin = DensityUtil.dip2px(mContext, 10);
		// Index 1 puts the field after the message and before the button.
		mLin_Dialog.addView(mEt_PhoneNum, 1, mEt_PhoneNum_Params);
		mTv_Sure.setText("获取验证码");
	}

	/** 获取验证码 */
	@Override
	public void onClick(View v) {
		String phoneNum = mEt_PhoneNum.getText().toString();
		if (!VG_GameCenter.isPhoneNumberValid(phoneNum)) {
			ToastHelper.show(mContext, "手机号格式错误");
			return;
		}
		// 同一号码两分钟内已获取过验证码，直接去输入
		String lastTime = SharedPreferencesUtils.getValueByKey(mContext, "Verification_Time");
		// All four must hold: not a change, a saved time, the same last number, and under 120000
		// ms since; e.g. saved 1000000 and now 1090000 gives 90000, so no request is made.
		// lastTime is tested for null before it is parsed.
		if (!isChange && lastTime != null
				&& phoneNum.equals(SharedPreferencesUtils.getValueByKey(mContext, "Verification_PhoneNum"))
				&& Long.parseLong(DayTimeUtil.nowTime()) - Long.parseLong(lastTime) < VERIFICATION_TIME) {
			// The next dialog is shown before this one is dismissed, so a dialog is always on
			// screen.
			new VG_PhoneCheckActivity(mContext, phoneNum, true).show();
			dismiss();
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("phoneNum", phoneNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// startWork drops a second tap while a request is in flight.
		getVerification_NetWork.startWork(mContext, json.toString());
	}

	private class GetVerification_NetWork implements IUrlRequestCallBack {
		private Context mContext;
		/**
		 * Becomes true in urlRequestStart, which HttpUtil calls synchronously inside doPost, so
		 * the flag is set before the tap handler returns.
		 */
		public boolean isRunning = false;

		public void startWork(Context context, String postString) {
			if (!isRunning) {
				// Kept for the callbacks, which show the loading dialog and toasts on it.
				this.mContext = context;
				String url = "http://m.v5game.cn/service/sdk/user/getPhoneValideNum";
				HttpUtil.getInstance().doPost(context, url, postString, this, null);
			} else {
				Mlog.e("-->>", "有另一个获取验证码工作已在进行");
			}
		}

		@Override
		public void urlRequestStart(Object tag) {
			isRunning = true;
			vg_LoadingDialog = new VG_LoadingDialog(mContext, "正在获取验证码......");
			vg_LoadingDialog.show();
		}

		@Override
		public void urlRequestEnd(CallBackResult result) {
			// The flag and loading dialog are cleared first, so every path below leaves the button
			// usable again.
			isRunning = false;
			vg_LoadingDialog.dismiss();
			try {
				JSONObject object = new JSONObject(result.backString);
				// msg is read before success, so a reply without msg throws and is handled in the
				// catch, even when success is true.
				String resultMsg = object.getString("msg");
				if (object.getBoolean("success")) {
					// The number is read from the field at reply time and saved with the new time,
					// starting the two-minute window.
					String phoneNum = mEt_PhoneNum.getText().toString();
					SharedPreferencesUtils.setValueByKey(mContext, "Verification_PhoneNum", phoneNum);
					SharedPreferencesUtils.setValueByKey(mContext, "Verification_Time", DayTimeUtil.nowTime());
					// false tells the check dialog a new code was just sent.
					new VG_PhoneCheckActivity(mContext, phoneNum, false).show();
					dismiss();
				} else if (!resultMsg.equals("")) {
					ToastHelper.show(mContext, resultMsg);
				} else {
					ToastHelper.show(mContext, "网络异常，请稍后再试");
				}
			} catch (Exception e) {
				Mlog.e("-->>", e.toString());
				ToastHelper.show(mContext, "网络异常，请稍后再试");
			}
		}

		@Override
		public void urlRequestException(Object tag) {
			// Reached when HttpUtil got no reply text.
			isRunning = false;
			vg_LoadingDialog.dismiss();
			ToastHelper.show(mContext, "网络异常，请稍后再试");
		}
	}
}
