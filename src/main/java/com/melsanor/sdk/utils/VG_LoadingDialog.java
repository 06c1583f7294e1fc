/*
 * Builds a small modal dialog in code, a spinner and then a message in one padded row, to show
 * while a request runs; the message is fixed at construction.
 */
package com.melsanor.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 请求进行中的提示
 */
public class VG_LoadingDialog extends Dialog {
	private LinearLayout mLin_Main;
	private ProgressBar mPb_Loading;
	private TextView mTv_Msg;

	public VG_LoadingDialog(Context context, String msg) {
		super(context);
		// Window features must be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back and outside touches cannot close it, so whoever shows it must also dismiss it.
		setCancelable(false);
		mLin_Main = new LinearLayout(context);
		mPb_Loading = new ProgressBar(context);
		mTv_Msg = new TextView(context);
		mLin_Main.setGravity(Gravity.CENTER_VERTICAL);
		int padding = DensityUtil.dip2px(context, 15);
		mLin_Main.setPadding(padding, padding, padding, padding);
		mTv_Msg.setText(msg);
		// COMPLEX_UNIT_PX applies the value from DensityUtil.dip2px as raw pixels, so it is not
		// scaled a second time.
		mTv_Msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(context, 18));
		mTv_Msg.setTextColor(Color.parseColor("#9d7d4f"));
		mLin_Main.addView(mPb_Loading);
		mLin_Main.addView(mTv_Msg);
		setContentView(mLin_Main);
	}
}
