/*
 * Builds a title-less message dialog in code: a centred vertical panel holding the message and one
 * button made of a layout with a centred label. The button's click dismisses, and subclasses reuse
 * the layout by changing the label, inserting views into mLin_Dialog and overriding onClick. Views
 * get fixed ids 1 to 5, which subclasses must not reuse and outside code can look up.
 */
package com.melsanor.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsanor.sdk.utils.DensityUtil;
import com.melsanor.sdk.utils.UIUtil;

/**
 * 提示信息，一个确定按钮
 */
public class VG_MsgDialog extends Dialog implements View.OnClickListener {
	/**
	 * Sizes in dp, turned into pixels by dip2px; message and button share the 245 dp width inside
	 * the 300 dp panel.
	 */
	private final int DIALOG_WIDTH = 300;
	private final int LAYOUT_WIDTH = 245;

	protected Context mContext;
	private RelativeLayout mRel_Main;
	/** 对话框，子类可在按钮前加入控件 */
	protected LinearLayout mLin_Dialog;
	private RelativeLayout mRel_Sure;
	protected TextView mTv_Msg;
	protected TextView mTv_Sure;

	public VG_MsgDialog(Context context, String msg) {
		super(context);
		mContext = context;
		// Must come before setContentView, since a window feature can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only an outside tap is blocked from closing; cancelable keeps its default, so the back
		// key still cancels.
		setCanceledOnTouchOutside(false);
		// initView creates mRel_Main, so it has to run before setContentView uses it.
		initView(msg);
		setContentView(mRel_Main);
		getWindow().setBackgroundDrawable(UIUtil.getDrawableFromAssets(mContext, "vg_login_loading.png"));
	}

	private void initView(String msg) {
		mRel_Main = new RelativeLayout(mContext);
		mLin_Dialog = new LinearLayout(mContext);
		mRel_Sure = new RelativeLayout(mContext);
		mTv_Msg = new TextView(mContext);
		mTv_Sure = new TextView(mContext);
		// Fixed ids let callers find views with findViewById; 3 is the button layout, whose click
		// reaches onClick.
		mRel_Main.setId(1);
		mLin_Dialog.setId(2);
		mRel_Sure.setId(3);
		mTv_Msg.setId(4);
		mTv_Sure.setId(5);

		// The listener sits on the layout, not the label, so a tap anywhere in the 50 dp bar calls
		// onClick, which subclasses override.
		mRel_Sure.setOnClickListener(this);

		RelativeLayout.LayoutParams mLin_Dialog_Params = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(mContext, DIALOG_WIDTH), LayoutParams.WRAP_CONTENT);
		mLin_Dialog_Params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mLin_Dialog.setBackgroundDrawable(UIUtil.getDrawableFromAssets(mContext, "vg_login_dialog_background.9.png"));
		mLin_Dialog.setOrientation(LinearLayout.VERTICAL);
		mLin_Dialog.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout.LayoutParams mTv_Msg_Params = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH), LayoutParams.WRAP_CONTENT);
		mTv_Msg_Params.topMargin = DensityUtil.dip2px(mContext, 30);
		mTv_Msg.setText(msg);
		// Sizing in pixels from dip2px scales by density only, so the user's font scale does not
		// change it; 18 dp at density 2.0 is 36 px.
		mTv_Msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 18));
		mTv_Msg.setTextColor(Color.parseColor("#9d7d4f"));

		LinearLayout.LayoutParams mRel_Sure_Params = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH), DensityUtil.dip2px(mContext, 50));
		mRel_Sure_Params.topMargin = DensityUtil.dip2px(mContext, 20);
		mRel_Sure_Params.bottomMargin = DensityUtil.dip2px(mContext, 20);
		final Drawable mRel_Sure_drawable = UIUtil.getDrawableFromAssets(mContext, "vg_login_enter_long.png");
		final Drawable mRel_Sure_drawable_h = UIUtil.getDrawableFromAssets(mContext, "vg_login_enter_h_long.png");
		mRel_Sure.setBackgroundDrawable(mRel_Sure_drawable);
		// Shows the pressed image on down and the normal one on up; returning false leaves the
		// touch to normal click handling, so onClick still fires.
		mRel_Sure.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mRel_Sure.setBackgroundDrawable(mRel_Sure_drawable_h);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mRel_Sure.setBackgroundDrawable(mRel_Sure_drawable);
				}
				return false;
			}
		});

		RelativeLayout.LayoutParams mTv_Sure_Params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTv_Sure_Params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTv_Sure.setText("确定");
		mTv_Sure.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
		mTv_Sure.setTextColor(Color.parseColor("#fff191"));

		mRel_Sure.addView(mTv_Sure, mTv_Sure_Params);
		// Add order fixes positions in the panel, message at 0 and button at 1, which is why
		// subclasses insert at index 1 to land between them.
		mLin_Dialog.addView(mTv_Msg, mTv_Msg_Params);
		mLin_Dialog.addView(mRel_Sure, mRel_Sure_Params);
		mRel_Main.addView(mLin_Dialog, mLin_Dialog_Params);
	}

	/** 确定按钮 */
	@Override
	public void onClick(View v) {
		// Only closes; subclasses replace this with their own step.
		dismiss();
	}
}
