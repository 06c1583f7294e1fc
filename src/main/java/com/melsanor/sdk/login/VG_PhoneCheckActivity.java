/*
 * Builds and runs a dialog where the user types an SMS verification code for a phone number and
 * registers an account with it. The constructor builds the whole view tree in code through
 * initView, may start the resend countdown, and routes clicks to onClick, which switches on the
 * view ids that initView assigns. A resend click posts the phone number through
 * SetPhoneNum_NetWork, and a successful reply restarts the countdown. A register click posts the
 * code and device fields through SendVerification_NetWork, and a successful reply saves the
 * account locally and replaces this dialog with a success dialog. The countdown runs in
 * Again_timer and shares time_count, isRunning and isEnd with the dialog and its dismiss listener.
 */
package com.melsanor.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsanor.sdk.VG_GameCenter;
import com.melsanor.sdk.net.CallBackResult;
import com.melsanor.sdk.net.CustomerHttpClient;
import com.melsanor.sdk.net.HttpUtil;
import com.melsanor.sdk.net.IJsonParse;
import com.melsanor.sdk.net.IUrlRequestCallBack;
import com.melsanor.sdk.net.Mlog;
import com.melsanor.sdk.net.ResponseResultVO;
import com.melsanor.sdk.parser.AccountParser;
import com.melsanor.sdk.utils.Constants;
import com.melsanor.sdk.utils.DESUtil;
import com.melsanor.sdk.utils.DayTimeUtil;
import com.melsanor.sdk.utils.DensityUtil;
import com.melsanor.sdk.utils.SharedPreferencesUtils;
import com.melsanor.sdk.utils.SimResolve;
import com.melsanor.sdk.utils.ToastHelper;
import com.melsanor.sdk.utils.UIUtil;
import com.melsanor.sdk.utils.VG_LoadingDialog;
import com.melsanor.sdk.vo.AccountVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Dialog, not an Activity, so it needs a Context that can host a window and is shown with
 * show(); it is also the click listener for its three buttons.
 */
public class VG_PhoneCheckActivity extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Title: DIALOG_WIDTH<br>
	 * Description:窗口宽度<br>
	 */
	private final int DIALOG_WIDTH = 300;
	
	/**
	 * Title: DIALOG_HEIGHT<br>
	 * Description:窗口高度<br>
	 */
	private final int DIALOG_HEIGHT = 250;
	
	/**
	 * Title: LAYOUT_WIDTH<br>
	 * Description:布局宽度<br>
	 */
	private final int LAYOUT_WIDTH = 245;
	
	/**
	 * Context passed to the constructor; every view, drawable, toast and follow-up dialog in this
	 * class is created with it.
	 */
	private Context mContext;
	
	/**
	 * Shared by both network helpers. Each creates and shows a new loading dialog in
	 * urlRequestStart and dismisses it in urlRequestEnd or urlRequestException, so this field
	 * holds the one from the latest request.
	 */
	private VG_LoadingDialog vg_LoadingDialog;
	
	/**
	 * Title: mRel_Main<br>
	 * Description:整体布局<br>
	 */
	private RelativeLayout mRel_Main;
	
	/**
	 * Title: mLin_Dialog<br>
	 * Description:窗口主体<br>
	 */
	private LinearLayout mLin_Dialog;
	
	/**
	 * Title: mRel_Title<br>
	 * Description:标题层<br>
	 */
	private RelativeLayout mRel_Title;
	
	/**
	 * Title: mRel_Msg<br>
	 * Description:信息提示布局层<br>
	 */
	private RelativeLayout mRel_Msg;
	
	/**
	 * Title: mRel_Again<br>
	 * Description:再次获取按钮布局<br>
	 */
	private RelativeLayout mRel_Again;
	
	/**
	 * Title: mLin_Enter<br>
	 * Description:验证码输入及重新获取布局<br>
	 */
	private LinearLayout mLin_Enter;
	
	/**
	 * Title: mLin_VerificationCode<br>
	 * Description:验证码输入布局<br>
	 */
	private LinearLayout mLin_VerificationCode;
	
	/**
	 * Title: mRel_Register<br>
	 * Description:立即注册按钮层<br>
	 */
	private RelativeLayout mRel_Register;
	
	/**
	 * Title: mRel_ChangePhoneNum<br>
	 * Description:更换手机号按钮层<br>
	 */
	private RelativeLayout mRel_ChangePhoneNum;
	
	/**
	 * Title: mRel_ChangeAndRegister<br>
	 * Description:更换手机号及立即注册布局层<br>
	 */
	private RelativeLayout mRel_ChangeAndRegister;
	
	/**
	 * Title: mTv_Title<br>
	 * Description:标题文本<br>
	 */
	private TextView mTv_Title;
	
	/**
	 * Title: mTv_Msg<br>
	 * Description:信息提示<br>
	 */
	private TextView mTv_Msg;
	
	/**
	 * Title: mTv_Again<br>
	 * Description:再次获取文本<br>
	 */
	private TextView mTv_Again;
	
	/**
	 * Title: mTv_VerificationCode<br>
	 * Description:验证码文本<br>
	 */
	private TextView mTv_VerificationCode;
	
	/**
	 * Title: mTv_Register<br>
	 * Description:立即注册文本<br>
	 */
	private TextView mTv_Register;
	
	/**
	 * Title: mTv_ChangePhoneNum<br>
	 * Description:更换手机号文本<br>
	 */
	private TextView mTv_ChangePhoneNum;
	
	
	/**
	 * Title: mIv_FullLine<br>
	 * Description:分隔线<br>
	 */
	private ImageView mIv_FullLine;
	
	/**
	 * Title: mEt_VerificationCode<br>
	 * Description:验证码输入框<br>
	 */
	private EditText mEt_VerificationCode;
	
	/** 重发验证码时间计时 */
	private Again_timer again_Timer = new Again_timer();
	
	/** 重发验证码剩余秒数 */
	private static volatile int time_count = 0;
	
	/** 重发验证码限制时间 */
	private int Again_count = 120;
	
	/** 重发验证码计时工作是否在进行 */
	private boolean isRunning = false;
	
	/** 重发验证码计时是否结束 */
	private volatile boolean isEnd = false;
	
	/** 发送验证码手机号*/
	private String PhoneNum = "";
	
	/** 是否已经发送过*/
	private boolean isSended = false;
	
	/** 立即注册按钮背景*/
	private Drawable mRel_Register_drawable = null;
	/** 立即注册按钮背景选中*/
	private Drawable mRel_Register_drawable_h = null;
	
	/** 窗口背景*/
	private Drawable windowDrawable;
	
	/**
	 * isSended chooses the layout and the timer. With false, the 120-second countdown starts at
	 * once and the register button fills the row. With true, no countdown starts, so resend is
	 * usable right away, and the change-phone button is added beside a shorter register button.
	 */
	public VG_PhoneCheckActivity(Context context,String PhoneNum,boolean isSended) {
		super(context);
		this.mContext = context;
		this.isSended = isSended;
		
		// requestWindowFeature has to run before setContentView, so the title is removed here,
		// ahead of initView and setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		
		Window mWindow =  getWindow();
		// A dimAmount of 0 leaves whatever is behind the dialog undimmed; the window background is
		// an image loaded from assets.
		mWindow.getAttributes().dimAmount = 0.0f;
		windowDrawable = UIUtil.getDrawableFromAssets(mContext, "vg_login_loading.png");
		mWindow.setBackgroundDrawable(windowDrawable);
		
		// PhoneNum must be set before initView, because initView reads its length to choose the
		// message text.
		this.PhoneNum = PhoneNum;
		
		initView();
		setContentView(mRel_Main);
		if (!isSended) {
			// doInBackground ignores the Integer argument, so any value works here.
			again_Timer.execute(0);
		}
		// Dismissing ends the countdown loop within about one second and clears time_count.
		// Because time_count is static, clearing it makes the next dialog's timer start again from
		// Again_count instead of resuming the old count.
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				isEnd = true;
				time_count = 0;
			}
		});
	}

	/**
	 * Creates every view in code and sets its id, layout params, text and asset background. It
	 * then builds the tree from the inside out: title, divider line, message, code row and button
	 * row go inside mLin_Dialog, which is centred in mRel_Main. Sizes are in dp and converted with
	 * DensityUtil.dip2px; text sizes are passed as pixel values from the same conversion.
	 */
	private void initView() {
		this.mRel_Main = new RelativeLayout(mContext);
		
		this.mLin_Dialog = new LinearLayout(mContext);
		this.mRel_Title = new RelativeLayout(mContext);
		this.mRel_Msg = new RelativeLayout(mContext);
		this.mRel_Again = new RelativeLayout(mContext);
		this.mRel_Register = new RelativeLayout(mContext);
		this.mRel_ChangePhoneNum = new RelativeLayout(mContext);
		this.mRel_ChangeAndRegister = new RelativeLayout(mContext);
		
		this.mLin_Enter = new LinearLayout(mContext);
		this.mLin_VerificationCode = new LinearLayout(mContext);
		
		this.mTv_Title = new TextView(mContext);
		this.mTv_Msg = new TextView(mContext);
		this.mTv_VerificationCode = new TextView(mContext);
		this.mTv_Again = new TextView(mContext);
		this.mTv_ChangePhoneNum = new TextView(mContext);
		this.mTv_Register = new TextView(mContext);
		
		
		this.mIv_FullLine = new ImageView(mContext);
		this.mEt_VerificationCode = new EditText(mContext);
		
		// onClick switches on these ids: 5 is resend, 6 is register and 16 is change phone.
		// Changing an id here means changing the matching case there.
		this.mRel_Main.setId(1);
		this.mLin_Dialog.setId(2);
		this.mRel_Title.setId(3);
		this.mRel_Msg.setId(4);
		this.mRel_Again.setId(5);
		this.mRel_Register.setId(6);
		this.mLin_Enter.setId(7);
		this.mLin_VerificationCode.setId(8);
		this.mTv_Title.setId(9);
		this.mTv_Msg.setId(10);
		this.mTv_VerificationCode.setId(11);
		this.mTv_Again.setId(12);
		this.mTv_Register.setId(13);
		this.mIv_FullLine.setId(14);
		this.mEt_VerificationCode.setId(15);
		this.mRel_ChangePhoneNum.setId(16);
		
		// Only these three containers take clicks; their text views sit inside them, so tapping
		// the text clicks the container.
		mRel_Again.setOnClickListener(this);
		mRel_Register.setOnClickListener(this);
		mRel_ChangePhoneNum.setOnClickListener(this);
		
		RelativeLayout.LayoutParams mLin_Dialog_Params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, DIALOG_WIDTH),
				DensityUtil.dip2px(mContext, DIALOG_HEIGHT));
		mLin_Dialog_Params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		final Drawable mLin_Dialog_drawable = UIUtil.getDrawableFromAssets(mContext, "vg_login_dialog_background.9.png");
		mLin_Dialog.setBackgroundDrawable(mLin_Dialog_drawable);
		mLin_Dialog.setOrientation(LinearLayout.VERTICAL);
		mLin_Dialog.setGravity(Gravity.CENTER_HORIZONTAL);
		
		LinearLayout.LayoutParams mRel_Title_Params = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
				LayoutParams.WRAP_CONTENT);
		mRel_Title_Params.topMargin = DensityUtil.dip2px(mContext, 15);
		
		RelativeLayout.LayoutParams mTv_Title_Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTv_Title_Params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTv_Title.setText("验证手机号");
		mTv_Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 23));
		mTv_Title.setTextColor(Color.parseColor("#96552a"));
		
		LinearLayout.LayoutParams mRel_Msg_Params = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
				LayoutParams.WRAP_CONTENT);
		mRel_Msg_Params.topMargin = DensityUtil.dip2px(mContext, 8);
		
		RelativeLayout.LayoutParams mTv_Msg_Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTv_Msg_Params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// A number of exactly 11 characters is written into the message. Any other length,
		// including the empty string, gets the wording without the number.
		if (PhoneNum.length() == 11) {
			mTv_Msg.setText("已向" + PhoneNum + "发送短信验证码，请在下方直接输入!");
		}else {
			mTv_Msg.setText("已向您的手机发送短信验证码，请在下方直接输入!");
		}
		
		mTv_Msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 18));
		mTv_Msg.setTextColor(Color.parseColor("#9d7d4f"));
		
		LinearLayout.LayoutParams mLin_Enter_Params = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
				LayoutParams.WRAP_CONTENT);
		mLin_Enter_Params.topMargin = DensityUtil.dip2px(mContext, 15);
		
		LinearLayout.LayoutParams mLin_VerificationCode_Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mLin_VerificationCode_Params.weight = 1;
		
		final Drawable mLin_VerificationCode_drawable = UIUtil.getDrawableFromAssets(mContext, "vg_login_edit_border_normal.9.png");
		mLin_VerificationCode.setBackgroundDrawable(mLin_VerificationCode_drawable);
		mLin_VerificationCode.setGravity(Gravity.CENTER_VERTICAL);
		mLin_VerificationCode.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams mTv_VerificationCode_Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mTv_VerificationCode_Params.leftMargin = DensityUtil.dip2px(mContext, 5);
		mTv_VerificationCode.setText("验证码:");
		mTv_VerificationCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 18));
		mTv_VerificationCode.setTextColor(Color.parseColor("#9d7d4f"));
		
		LinearLayout.LayoutParams mEt_VerificationCode_Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mEt_VerificationCode_Params.weight = 1;
		mEt_VerificationCode_Params.topMargin = DensityUtil.dip2px(mContext, 2);
		mEt_VerificationCode.setBackgroundResource(0);
		mEt_VerificationCode.setSingleLine(true);
		mEt_VerificationCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
		mEt_VerificationCode.setTextColor(Color.parseColor("#ad7329"));
		mEt_VerificationCode.setHintTextColor(Color.parseColor("#d9ceae"));
		mEt_VerificationCode.setHint("验证码:输入验证码");
		mEt_VerificationCode.setKeyListener(VG_GameCenter.NumListener);
		/** 横屏时不使用全屏输入界面 */
		mEt_VerificationCode.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		
		LinearLayout.LayoutParams mRel_Again_Params = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 72),
				DensityUtil.dip2px(mContext, 44));
		mRel_Again_Params.leftMargin = DensityUtil.dip2px(mContext, 5);
		
		final Drawable mRel_Again_drawable = UIUtil.getDrawableFromAssets(mContext, "vg_login_green.9.png");
		mRel_Again.setBackgroundDrawable(mRel_Again_drawable);
		
		RelativeLayout.LayoutParams mTv_Again_Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTv_Again_Params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTv_Again.setText("重新获取");
		mTv_Again.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 18));
		mTv_Again.setTextColor(Color.WHITE);

		RelativeLayout.LayoutParams mRel_ChangePhoneNum_Params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 115),
				DensityUtil.dip2px(mContext, 50));
		mRel_ChangePhoneNum_Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mRel_ChangePhoneNum_Params.addRule(RelativeLayout.CENTER_VERTICAL);
		
		final Drawable mRel_ChangePhoneNum_drawable = UIUtil.getDrawableFromAssets(mContext, "vg_login_enter.png");
		final Drawable mRel_ChangePhoneNum_drawable_h = UIUtil.getDrawableFromAssets(mContext, "vg_login_enter_h.png");
		mRel_ChangePhoneNum.setBackgroundDrawable(mRel_ChangePhoneNum_drawable);
		
		// Shows the pressed image on ACTION_DOWN and the normal image on ACTION_UP. Returning
		// false passes the event on to normal click handling, so onClick still fires.
		mRel_ChangePhoneNum.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mRel_ChangePhoneNum.setBackgroundDrawable(mRel_ChangePhoneNum_drawable_h);
				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					mRel_ChangePhoneNum.setBackgroundDrawable(mRel_ChangePhoneNum_drawable);
				}
				return false;
			}
		});
		
		
		
		RelativeLayout.LayoutParams mTv_ChangePhoneNum_Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mLin_VerificationCode_Params.weight = 1;
		mTv_ChangePhoneNum_Params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTv_ChangePhoneNum.setText("更换手机号");
		mTv_ChangePhoneNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
		mTv_ChangePhoneNum.setTextColor(Color.parseColor("#fff191"));

		RelativeLayout.LayoutParams mRel_Register_Params;
		
		// Register button size depends on isSended: 115dp wide with short images when it sits
		// beside the change-phone button, or the full row width with long images when it is alone.
		if (isSended) {
			mRel_Register_Params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 115),
					DensityUtil.dip2px(mContext, 50));
			mRel_Register_drawable = UIUtil.getDrawableFromAssets(mContext, "vg_login_reg.png");
			mRel_Register_drawable_h = UIUtil.getDrawableFromAssets(mContext, "vg_login_reg_h.png");
		}else {
			mRel_Register_Params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(mContext, 50));
			mRel_Register_drawable = UIUtil.getDrawableFromAssets(mContext, "vg_login_reg_long.png");
			mRel_Register_drawable_h = UIUtil.getDrawableFromAssets(mContext, "vg_login_reg_h_long.png");
		}
		mRel_Register_Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mRel_Register_Params.addRule(RelativeLayout.CENTER_VERTICAL);
		
		mRel_Register.setBackgroundDrawable(mRel_Register_drawable);
		
		// Uses the same pressed/normal swap as the change-phone button, with the drawable fields
		// chosen just above.
		mRel_Register.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mRel_Register.setBackgroundDrawable(mRel_Register_drawable_h);
				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					mRel_Register.setBackgroundDrawable(mRel_Register_drawable);
				}
				return false;
			}
		});
		
		
		RelativeLayout.LayoutParams mTv_Register_Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTv_Register_Params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTv_Register.setText("立即注册");
		mTv_Register.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
		mTv_Register.setTextColor(Color.parseColor("#fff191"));
		
		LinearLayout.LayoutParams mLin_ChangeAndRegister_Params = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
				DensityUtil.dip2px(mContext, 50));
		mLin_ChangeAndRegister_Params.topMargin = DensityUtil.dip2px(mContext, 8);
		
		LinearLayout.LayoutParams mIv_FullLine_Params = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
				LayoutParams.WRAP_CONTENT);
		mIv_FullLine_Params.topMargin = DensityUtil.dip2px(mContext, 7);
		Drawable mIv_FullLine_drawable = UIUtil.getDrawableFromAssets(mContext, "vg_login_fullline.png");
		mIv_FullLine.setBackgroundDrawable(mIv_FullLine_drawable);
		
		
		mRel_Title.addView(mTv_Title, mTv_Title_Params);
		mRel_Msg.addView(mTv_Msg, mTv_Msg_Params);
		
		mLin_VerificationCode.addView(mEt_VerificationCode, mEt_VerificationCode_Params);
		
		mRel_Again.addView(mTv_Again, mTv_Again_Params);
		
		mLin_Enter.addView(mLin_VerificationCode, mLin_VerificationCode_Params);
		mLin_Enter.addView(mRel_Again, mRel_Again_Params);
		
		
		mRel_ChangePhoneNum.addView(mTv_ChangePhoneNum, mTv_ChangePhoneNum_Params);
		mRel_Register.addView(mTv_Register, mTv_Register_Params);
		
		// The change-phone button is only added when isSended is true, so the id 16 case in
		// onClick can only be reached then.
		if (isSended) {
			mRel_ChangeAndRegister.addView(mRel_ChangePhoneNum, mRel_ChangePhoneNum_Params);
		}
		mRel_ChangeAndRegister.addView(mRel_Register, mRel_Register_Params);
		

		
		mLin_Dialog.addView(mRel_Title, mRel_Title_Params);
		mLin_Dialog.addView(mIv_FullLine, mIv_FullLine_Params);
		mLin_Dialog.addView(mRel_Msg, mRel_Msg_Params);
		mLin_Dialog.addView(mLin_Enter, mLin_Enter_Params);
		
		mLin_Dialog.addView(mRel_ChangeAndRegister, mLin_ChangeAndRegister_Params);
		
		mRel_Main.addView(mLin_Dialog, mLin_Dialog_Params);
		
	}

	@Override
	public void onClick(View v) {
		// Hides the soft keyboard before handling any click. Any exception here, such as when no
		// view has focus, is caught and printed, and the click is still handled.
		try {
			//隐藏键盘
			InputMethodManager inputManager =
					(InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
					InputMethodManager.HIDE_NOT_ALWAYS); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		switch (v.getId()) {
		case 5:
			// This is the dialog's countdown flag, so resend clicks are ignored while seconds are
			// shown. The helper's own isRunning separately blocks a second request while one is in
			// flight.
			if (!isRunning) {
				JSONObject json = new JSONObject();
				try {
					// A JSONException is only printed, and the request is still sent with whatever
					// json holds.
					json.put("phoneNum", PhoneNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				setPhoneNum_NetWork.startWork(mContext,json.toString());
			}
			break;

		case 6:
			// An empty code field shows a toast and sends no request.
			if (mEt_VerificationCode.length() == 0) {
				ToastHelper.show(mContext, "验证码不能为空");
			}else {
				JSONObject object = new JSONObject();
				try {
					object.put("act", "1");
					object.put("imei", SimResolve.imei);
					object.put("imsi", SimResolve.simsNum);
					object.put("imsin", SimResolve.imsi);
					object.put("mac", SimResolve.macAddress);
					object.put("uuid", SimResolve.uuid);
					object.put("sign", SimResolve.sign);
					// Ampersands are removed from the device model string before it goes into the
					// request.
					object.put("phoneModel", Build.MODEL.replaceAll("\\&", ""));
					object.put("address", SimResolve.address);
					object.put("provinceName", SimResolve.provinceName);
					object.put("cityName", SimResolve.cityname);
					object.put("regionName", SimResolve.regionName);
					object.put("phoneNum", PhoneNum);
					object.put("validateCode", mEt_VerificationCode.getText().toString());
					
					object.put("type", "2");
					
					// startWork is inside the try, so if building the JSON throws, the exception
					// is printed and no request is sent.
					sendVerification_NetWork.startWork(mContext,object.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 16:
			// Opens VG_PhoneGetFaultActivity with an empty number and true, then dismisses this
			// dialog, which also stops the countdown through the dismiss listener.
			VG_PhoneGetFaultActivity vg_phoneGetFaultActivity = new VG_PhoneGetFaultActivity(mContext, "", true);
			vg_phoneGetFaultActivity.show();
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * <p>Title:Again_timer</p>
	 * <p>Description: 重新获取验证计时</p>
	 */
	public class Again_timer extends AsyncTask<Integer, Integer, String>{

		/**
		 * Runs on the UI thread before the loop. A positive time_count left over is kept; only
		 * zero or below is reset to Again_count. It then marks the countdown as running and not
		 * ended.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (time_count <= 0) {
				time_count = Again_count;
			}
			isRunning = true;
			isEnd = false;
		}
		
		
		@Override
		protected String doInBackground(Integer... params) {
			// Each pass publishes the current value, then decrements it and sleeps one second.
			// Starting from 120, the label shows 120s, 119s and so on down to 0s; time_count then
			// becomes -1 and the loop exits, about 121 seconds in all. isEnd being set by dismiss,
			// or an interrupt, ends it sooner.
			while (!isEnd) {
				if (time_count >= 0) {
					publishProgress(time_count--);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}else {
					break;
				}
			}
			return "";
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Runs on the UI thread and shows the remaining seconds followed by "s".
			mTv_Again.setText(values[0]+"s");
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Puts back the resend label and clears isRunning, which lets the resend click through
			// again.
			mTv_Again.setText("重新获取");
			isEnd = true;
			isRunning = false;
		}
	}

	/**
	 * 
	 * <p>
	 * Title: SetPhoneNum_NetWork
	 * </p>
	 * <p>
	 * Description: 重新获取验证码
	 * </p>
	 */
	private class SetPhoneNum_NetWork implements IUrlRequestCallBack {
		/**
		 * Set in startWork before doPost, because the callbacks use it for the loading dialog and
		 * toasts.
		 */
		private Context mContext;

		/**
		 * Guards this helper only: set in urlRequestStart and cleared on end or exception. Inside
		 * this class it hides the dialog's isRunning field of the same name.
		 */
		public boolean isRunning = false;

		/**
		 * Posts the JSON body to the resend endpoint with a null parser, so the reply arrives only
		 * as the raw backString.
		 */
		public void startWork(Context context, String postString) {
			if (!isRunning) {
				this.mContext = context;
				final String url = "http://m.v5game.cn/service/sdk/user/getPhoneValideNum";
				HttpUtil.getInstance().doPost(context, url, postString, this,null);

			} else {
				Mlog.e("-->>", "有另一个获取验证码工作已在进行");
			}
		}

		@Override
		public void urlRequestStart(Object tag) {
			// Marks this request as in flight and shows a loading dialog, which both end callbacks
			// dismiss.
			isRunning = true;
			vg_LoadingDialog = new VG_LoadingDialog(mContext, "正在重新发送......");
			vg_LoadingDialog.show();
		}

		@Override
		public void urlRequestEnd(CallBackResult result) {
			isRunning = false;
			vg_LoadingDialog.dismiss();
			if (result != null) {
				try {
					// An empty reply body does nothing beyond closing the loading dialog: no toast
					// and no countdown.
					if (!result.backString.equals("")) {
						JSONObject object = new JSONObject(result.backString);
						String ResultMsg = object.getString("msg");

						if (object.getBoolean("success")) {
							// An AsyncTask instance can be executed only once, so each countdown
							// needs a new Again_timer.
							again_Timer = new Again_timer();
							again_Timer.execute(0);
							ToastHelper.show(mContext, "已重新发送，请注意接收");

							// After a successful resend, the number and the send time are stored
							// in shared preferences under Verification_PhoneNum and
							// Verification_Time.
							SharedPreferencesUtils.setValueByKey(mContext, "Verification_PhoneNum", PhoneNum);
							SharedPreferencesUtils.setValueByKey(mContext, "Verification_Time", DayTimeUtil.nowTime());
						} else {
							// On failure, the server's msg is shown if it is non-empty, otherwise
							// the generic network message. A missing msg or success key throws a
							// JSONException, which the catch below turns into the generic toast.
							if (!ResultMsg.equals("")) {
								ToastHelper.show(mContext, ResultMsg);
							}else {
								ToastHelper.show(mContext, "网络异常，请稍后再试");
							}
						}
					}
				} catch (Exception e) {
					Mlog.e("-->>", e.toString());
					ToastHelper.show(mContext, "网络异常，请稍后再试");
				}
			}
		}
		
		@Override
		public void urlRequestException(Object tag) {
			isRunning = false;
			vg_LoadingDialog.dismiss();
			ToastHelper.show(mContext, "网络异常，请稍后再试");
		}
	}
	
	/**
	 * 
	 * <p>
	 * Title: sendVerification_NetWork
	 * </p>
	 * <p>
	 * Description: 发送验证码验证
	 * </p>
	 */
	private SendVerification_NetWork sendVerification_NetWork = new SendVerification_NetWork();
	/**
	 * Both helpers are created once per dialog and reused for every click, so their isRunning
	 * flags carry over from one request to the next.
	 */
	private SetPhoneNum_NetWork setPhoneNum_NetWork = new SetPhoneNum_NetWork();

	/**
	 * Posts the code and device fields to the registration endpoint with an AccountParser. The
	 * reply therefore arrives in result.obj as a ResponseResultVO, whose obj is cast to AccountVo.
	 */
	private class SendVerification_NetWork implements IUrlRequestCallBack {
		private Context mContext;

		public boolean isRunning = false;

		public void startWork(Context context, String postString) {
			if (!isRunning) {
				this.mContext = context;
				IJsonParse accParse = new AccountParser();
				String url = "http://m.v5game.cn/service/sdk/user/phoneOneKeyRegister";
				// Passing accParse, unlike the resend helper, is what fills result.obj instead of
				// leaving only backString.
				HttpUtil.getInstance().doPost(context, url, postString, this, accParse);
			} else {
				Mlog.e("-->>", "有另一个发送验证码注册工作已在进行");
			}
		}

		@Override
		public void urlRequestStart(Object tag) {
			isRunning = true;
			vg_LoadingDialog = new VG_LoadingDialog(mContext, "正在注册......");
			vg_LoadingDialog.show();
		}

		@Override
		public void urlRequestEnd(CallBackResult result) {
			isRunning = false;
			vg_LoadingDialog.dismiss();
			if (result != null) {
				try {
					if (result.obj != null) {
						ResponseResultVO resultVo = (ResponseResultVO) result.obj;
						
						// Nothing is saved unless the reply reports success with a non-null
						// account. The account also needs a non-empty code, and
						// CustomerHttpClient.sessionId must be non-empty.
						if (resultVo.isSuccess && resultVo.obj != null) {
							AccountVo vo = (AccountVo) resultVo.obj;
							if (vo != null && !TextUtils.isEmpty(vo.code) && !TextUtils.isEmpty(CustomerHttpClient.sessionId)) {
								// LKEY is kept in two places: Constants.lkey for the running
								// process and the "lkey" preference for later launches.
								if (!TextUtils.isEmpty(resultVo.LKEY)) {
									Constants.lkey = resultVo.LKEY;
									SharedPreferencesUtils.setValueByKey(mContext, "lkey", resultVo.LKEY);
								}
								
								// The password is encrypted with DESUtil and state is set to true
								// before the account is turned into JSON and stored.
								DESUtil des = new DESUtil("v5");
								vo.password = des.encrypt(vo.password);
								vo.state = true;
								// Passes the stored account string and the new account's JSON to
								// saveUserInfoByJson, then writes the returned string back with
								// saveLocalityAccount.
								String msg = VG_GameCenter.saveUserInfoByJson(VG_GameCenter.getLocalityAccount(mContext),
										vo.getJSONObject().toString());
								VG_GameCenter.saveLocalityAccount(mContext, msg);
								
								// Opens the success dialog with the "PhoneNum" argument and the
								// account, then dismisses this dialog, which also ends the
								// countdown.
								VG_RegisterSuccessActivity vg_RegisterSuccessActivity = new VG_RegisterSuccessActivity(mContext,"PhoneNum",vo);
								vg_RegisterSuccessActivity.show();
								dismiss();
							}
						} else {
							// A null msg throws here; the catch below then shows the generic
							// network toast.
							if (!resultVo.msg.equals("")) {
								ToastHelper.show(mContext,resultVo.msg);
							}else {
								ToastHelper.show(mContext, "网络异常，请稍后再试");
							}
						}
					}
				} catch (Exception e) {
					Mlog.e("-->>",e.toString());
					ToastHelper.show(mContext, "网络异常，请稍后再试");
				}
			}
		}
		
		@Override
		public void urlRequestException(Object tag) {
			// On a request exception, clears this helper's flag, closes the loading dialog and
			// shows the generic network toast.
			isRunning = false;
			vg_LoadingDialog.dismiss();
			ToastHelper.show(mContext, "网络异常，请稍后再试");
		}
	}
}
