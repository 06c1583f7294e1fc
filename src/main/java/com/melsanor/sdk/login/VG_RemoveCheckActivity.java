/*
 * Builds a delete-confirmation dialog entirely in code, with images loaded from assets by UIUtil
 * and dp sizes converted to pixels by DensityUtil. The constructor builds the view tree through
 * initView and installs it as the content view, then sets the window background. The dialog shows
 * a question containing Msg above a row holding cancel and confirm buttons. Each button swaps its
 * background while pressed. onClick tells the two buttons apart by the view ids set in initView:
 * confirm passes Msg to the OnRemoveListener and closes the dialog, and cancel only closes it.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsanor.sdk.utils.DensityUtil;
import com.melsanor.sdk.utils.UIUtil;

public class VG_RemoveCheckActivity extends Dialog implements android.view.View.OnClickListener {
	
	private Context mContext;
	private RelativeLayout mRel_Main, mRel_Sure, mRel_Cancel, mRel_Button;		//主界面
	private LinearLayout mLin_Dialog;		//对话框
	private TextView mTv_Msg, mTv_Sure, mTv_Cancel;
	/**
	 * Sizes are in dp and only become pixels through DensityUtil.dip2px. The 300x200 box holds a
	 * 245-wide button row.
	 */
	private final int DIALOG_WIDTH = 300;
	private final int DIALOG_HEIGHT = 200;
	private final int LAYOUT_WIDTH = 245;
	private Drawable windowDrawable;
	/**
	 * Holds the same text that is shown in the question and later handed back unchanged to
	 * onRemoveListener.remove.
	 */
	private String Msg = "";
	private VG_AccountEditText.OnRemoveListener onRemoveListener;
	public VG_RemoveCheckActivity(Context context,String Msg,VG_AccountEditText.OnRemoveListener onRemoveListener) {
		super(context);
		this.mContext = context;
		this.Msg = Msg;
		this.onRemoveListener = onRemoveListener;
		// Must run before setContentView below, because Android rejects window feature requests
		// once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only outside touches are blocked. The back key can still cancel the dialog, and then no
		// remove call is made.
		setCanceledOnTouchOutside(false);
		initView();
		// initView must already have run, because mRel_Main is only created there.
		setContentView(mRel_Main);		//将界面设置成主界面
		Window mWindow = getWindow();
		windowDrawable = UIUtil.getDrawableFromAssets(mContext, "vg_login_loading.png");
		mWindow.setBackgroundDrawable(windowDrawable);
	}
	
	private void initView() {
		//创建组件
		mRel_Main = new RelativeLayout(mContext);
		mLin_Dialog = new LinearLayout(mContext);
		mRel_Sure = new RelativeLayout(mContext);
		mRel_Cancel = new RelativeLayout(mContext);
		mRel_Button = new RelativeLayout(mContext);
		mTv_Msg = new TextView(mContext);
		mTv_Sure = new TextView(mContext);
		mTv_Cancel = new TextView(mContext);
		
		//组件设置ID
		mRel_Main.setId(1);		//主界面
		mLin_Dialog.setId(2);	//对话框
		mRel_Sure.setId(3);		//确定
		mTv_Msg.setId(4);		//弹出对话框的文字说明
		mTv_Sure.setId(5);		//确定文字
		mRel_Button.setId(6);	//包裹确定、取消按钮Layout
		mRel_Cancel.setId(7); //取消
		
		// 加载普通状态按钮
		UIUtil.getDrawableFromAssets(mContext,
				"vg_login_enter_long.png");
		// 加载点击状态按钮
		UIUtil.getDrawableFromAssets(mContext,
				"vg_login_enter_h_long.png");
		
		mRel_Sure.setOnClickListener(this);
		mRel_Cancel.setOnClickListener(this);
		
		// 创建layoutParams
		RelativeLayout.LayoutParams mLin_Dialog_Params = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(mContext, DIALOG_WIDTH), DensityUtil.dip2px(
						mContext, DIALOG_HEIGHT));
		//对话框出现在主屏幕中央
		mLin_Dialog_Params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// 对话框设置
		Drawable mLin_Dialog_drawable = UIUtil.getDrawableFromAssets(mContext,
				"vg_login_dialog_background.9.png");
		mLin_Dialog.setBackgroundDrawable(mLin_Dialog_drawable);
		//对话框内组件竖直排列
		mLin_Dialog.setOrientation(LinearLayout.VERTICAL);
		//对话框内组件居中
		mLin_Dialog.setGravity(Gravity.CENTER);

		// 文本框设置
		LinearLayout.LayoutParams mTv_Msg_Params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 设置文本框与顶边的距离
		mTv_Msg_Params.topMargin = DensityUtil.dip2px(mContext, 30);
		// String concatenation turns a null Msg into the text "null" instead of failing.
		mTv_Msg.setText("要删除"+Msg+"吗？");// 设定文本内容
		// Text sizes are given in pixels from dip2px, so they scale with screen density but not
		// with the user's font-scale setting.
		mTv_Msg.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtil.dip2px(mContext, 18));// 设置文本字体大小
		mTv_Msg.setTextColor(Color.parseColor("#9d7d4f"));// 设置字体颜色
		
		//包裹确定、取消按钮Layout
		LinearLayout.LayoutParams mRel_Button_Params = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
				LayoutParams.WRAP_CONTENT);
		// 设置按钮区域的上下边距
		mRel_Button_Params.topMargin = DensityUtil.dip2px(mContext, 30);
		mRel_Button_Params.bottomMargin = DensityUtil.dip2px(mContext, 20);
		
		// 取消按钮的布局
		RelativeLayout.LayoutParams mRel_Cancel_Params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 115),
				DensityUtil.dip2px(mContext, 50));
		//将取消按钮放在包裹两个按钮的Layout最左边居中
		mRel_Cancel_Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mRel_Cancel_Params.addRule(RelativeLayout.CENTER_VERTICAL);
		
		//设置可以监听触摸的按钮
		
		final Drawable mRel_Cancel_drawable = UIUtil.getDrawableFromAssets(mContext,
				"vg_login_reg.png");
		final Drawable mRel_Cancel_drawable_h = UIUtil.getDrawableFromAssets(mContext,
				"vg_login_reg_h.png");

		mRel_Cancel.setBackgroundDrawable(mRel_Cancel_drawable);
		
		// Shows the highlighted image on press and restores the normal one on release.
		mRel_Cancel.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mRel_Cancel
							.setBackgroundDrawable(mRel_Cancel_drawable_h);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mRel_Cancel
							.setBackgroundDrawable(mRel_Cancel_drawable);
				}
				// Returning false leaves the event unconsumed, so the normal click handling still
				// reaches onClick.
				return false;
			}
		});
		
		// 文字布局
		RelativeLayout.LayoutParams mTv_Cancel_Params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTv_Cancel_Params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTv_Cancel_Params.topMargin = DensityUtil.dip2px(mContext,3);
		
		// 设置取消文本框内容
		mTv_Cancel.setText("取消");
		// 设置取消文本框字体大小
		mTv_Cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dip2px(mContext, 20));
		// 设置字体颜色
		mTv_Cancel.setTextColor(Color.parseColor("#fff191"));
		
		// 设置确定按钮布局
		RelativeLayout.LayoutParams mRel_Sure_Params = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(mContext, 115), DensityUtil.dip2px(mContext,
						50));
		// 将确定按钮放在包裹两个按钮的Layout最右边居中
		mRel_Sure_Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mRel_Sure_Params.addRule(RelativeLayout.CENTER_VERTICAL);
		//设置可以监听触摸的按钮
		
		final Drawable mRel_Sure_drawable = UIUtil.getDrawableFromAssets(mContext,
				"vg_login_enter.png");
		final Drawable mRel_Sure_drawable_h = UIUtil.getDrawableFromAssets(mContext,
				"vg_login_enter_h.png");

		mRel_Sure.setBackgroundDrawable(mRel_Sure_drawable);
		
		// Same press highlighting as the cancel button, using the confirm images.
		mRel_Sure.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mRel_Sure
							.setBackgroundDrawable(mRel_Sure_drawable_h);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mRel_Sure
							.setBackgroundDrawable(mRel_Sure_drawable);
				}
				return false;
			}
		});
		
		RelativeLayout.LayoutParams mTv_Sure_Params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTv_Sure_Params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTv_Sure_Params.topMargin = DensityUtil.dip2px(mContext,3);
		
		// 设置确定文本框内容
		mTv_Sure.setText("确定");
		// 设置确定文本框字体大小
		mTv_Sure.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dip2px(mContext, 20));
		// 设置字体颜色
		mTv_Sure.setTextColor(Color.parseColor("#fff191"));
		
		//将确定、取消按钮的文本框加到确定、取消按钮布局
		mRel_Cancel.addView(mTv_Cancel, mTv_Cancel_Params);
		mRel_Sure.addView(mTv_Sure, mTv_Sure_Params);
		
		//将确定、取消按钮布局加到包裹两个按钮的Layout
		mRel_Button.addView(mRel_Cancel, mRel_Cancel_Params);
		mRel_Button.addView(mRel_Sure, mRel_Sure_Params);
		
		
		// A vertical LinearLayout stacks children in the order they are added, so the message sits
		// above the button row.
		mLin_Dialog.addView(mTv_Msg, mTv_Msg_Params);
		mLin_Dialog.addView(mRel_Button, mRel_Button_Params);
		
		// CENTER_IN_PARENT on these params centers the fixed-size dialog box inside the
		// full-window main layout.
		mRel_Main.addView(mLin_Dialog, mLin_Dialog_Params);
	}

	@Override
	public void onClick(View v) {
		// Hiding the keyboard is best effort. A null current focus or a missing service throws,
		// the exception is caught and printed, and the click is still handled below.
		try {// 没有焦点时getCurrentFocus()为空
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int index = v.getId();
		switch (index) {
		// The listener runs before dismiss, so it receives the original Msg while the dialog is
		// still showing.
		case 3:
			onRemoveListener.remove(Msg);
			dismiss();
			break;
		// Cancel closes the dialog without calling the listener. Any other id falls through the
		// switch and does nothing.
		case 7:
			dismiss();
			break;
		}
	}
}
