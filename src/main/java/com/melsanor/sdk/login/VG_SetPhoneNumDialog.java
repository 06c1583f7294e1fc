/*
 * Shows a code-built dialog that asks the player for a phone number and requests an SMS security
 * code for it from the account service. A tap on the button hides the keyboard and checks that the
 * input is all digits and passes VG_GameCenter.isPhoneNumberValid. It then posts {"loginPhone":
 * number} through HttpUtil, with the inner SetPhoneNum_NetWork as the callback. On a successful
 * reply the number is saved to shared preferences, an account record is appended to
 * "Last_LoginName", and the dialog is replaced by VG_PhoneCheckDialog. Otherwise the server's
 * message or a generic network error is shown as a toast.
 */
package com.melsanor.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view is created in code, so the layout depends on no XML resources; only the images are
 * loaded from assets.
 */
public class VG_SetPhoneNumDialog extends Dialog implements View.OnClickListener {
	/**
	 * These sizes are in dp and go through DensityUtil.dip2px before use. For example, the card is
	 * 300x250 dp and each row is 245 dp wide.
	 */
	private final int DIALOG_WIDTH = 300;
	private final int DIALOG_HEIGHT = 250;
	private final int LAYOUT_WIDTH = 245;

	/**
	 * There is one network helper per dialog, so its isRunning flag only blocks repeat requests
	 * from this dialog instance.
	 */
	private SetPhoneNum_NetWork phoneNum_NetWork = new SetPhoneNum_NetWork();

	private RelativeLayout mRel_Main;
	private LinearLayout mLin_Dialog;
	private RelativeLayout mRel_Title;
	private RelativeLayout mRel_Msg;
	private RelativeLayout mRel_Save;
	private LinearLayout mLin_PhoneNum;

	private TextView mTv_Title;
	private TextView mTv_Msg;
	private ImageView mIv_PhoneNum;
	private TextView mTv_Save;
	private EditText mEt_PhoneNum;
	private ImageView mIv_FullLine;

	private Context mContext;
	private Drawable windowDrawable;
	/**
	 * This is created in urlRequestStart and dismissed in urlRequestEnd or urlRequestException, so
	 * those callbacks expect the start callback to have run first.
	 */
	private VG_LoadingDialog vg_LoadingDialog;

	/**
	 * 设置个性保护手机号
	 * 
	 * @param context
	 */
	public VG_SetPhoneNumDialog(Context context) {
		super(context);
		mContext = context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(false);
		// initView must run before setContentView because it is what builds mRel_Main.
		initView();
		this.setContentView(mRel_Main);
		Window mWindow = this.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.dimAmount = 0;

		windowDrawable = UIUtil.getDrawableFromAssets(mContext,
				"vg_login_loading.png");

		mWindow.setBackgroundDrawable(windowDrawable);
	}

	private void initView() {
		mRel_Main = new RelativeLayout(mContext);
		mLin_Dialog = new LinearLayout(mContext);
		mRel_Title = new RelativeLayout(mContext);
		mRel_Msg = new RelativeLayout(mContext);
		mRel_Save = new RelativeLayout(mContext);
		mLin_PhoneNum = new LinearLayout(mContext);
		mTv_Title = new TextView(mContext);
		mTv_Msg = new TextView(mContext);
		mIv_PhoneNum = new ImageView(mContext);
		mTv_Save = new TextView(mContext);
		mEt_PhoneNum = new EditText(mContext);
		mIv_FullLine = new ImageView(mContext);

		// onClick tells views apart by these fixed ids; the save button must keep id 5 or taps on
		// it are ignored.
		mRel_Main.setId(1);
		mLin_Dialog.setId(2);
		mRel_Title.setId(3);
		mRel_Msg.setId(4);
		mRel_Save.setId(5);
		mLin_PhoneNum.setId(6);
		mTv_Title.setId(7);
		mTv_Msg.setId(8);
		mIv_PhoneNum.setId(9);
		mTv_Save.setId(10);
		mEt_PhoneNum.setId(11);
		mIv_FullLine.setId(12);

		// Taps on the button area reach onClick through this listener; the label inside it has no
		// listener of its own.
		mRel_Save.setOnClickListener(this);

		final Drawable mRel_Save_drawable = UIUtil.getDrawableFromAssets(
				mContext, "vg_login_enter_long.png");
		final Drawable mRel_Save_drawable_h = UIUtil.getDrawableFromAssets(
				mContext, "vg_login_enter_h_long.png");

		RelativeLayout.LayoutParams mLin_Dialog_Params = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(mContext, DIALOG_WIDTH),
				DensityUtil.dip2px(mContext, DIALOG_HEIGHT));
		mLin_Dialog_Params.addRule(RelativeLayout.CENTER_IN_PARENT);

		final Drawable mLin_Dialog_drawable = UIUtil.getDrawableFromAssets(
				mContext, "vg_login_dialog_background.9.png");
		mLin_Dialog.setBackgroundDrawable(mLin_Dialog_drawable);
		mLin_Dialog.setOrientation(LinearLayout.VERTICAL);
		mLin_Dialog.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout.LayoutParams mRel_Title_Params = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mRel_Title_Params.topMargin = DensityUtil.dip2px(mContext, 15);

		RelativeLayout.LayoutParams mTv_Title_Params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTv_Title_Params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTv_Title.setText("绑定手机号");
		mTv_Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 23));
		mTv_Title.setTextColor(Color.parseColor("#96552a"));

		LinearLayout.LayoutParams mRel_Msg_Params = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mRel_Msg_Params.topMargin = DensityUtil.dip2px(mContext, 8);

		RelativeLayout.LayoutParams mTv_Msg_Params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTv_Msg.setText("绑定手机号就可以使用手机号登录哦～");
		mTv_Msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 19));
		mTv_Msg.setTextColor(Color.parseColor("#9d7d4f"));

		LinearLayout.LayoutParams mLin_PhoneNum_Params = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLin_PhoneNum_Params.topMargin = DensityUtil.dip2px(mContext, 10);
		mLin_PhoneNum.setGravity(Gravity.CENTER_VERTICAL);

		final Drawable mLin_PhoneNum_drawable = UIUtil.getDrawableFromAssets(
				mContext, "vg_login_edit_border_normal.9.png");
		mLin_PhoneNum.setBackgroundDrawable(mLin_PhoneNum_drawable);

		LinearLayout.LayoutParams mIv_PhoneNum_Params = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, 22),
				DensityUtil.dip2px(mContext, 22));
		mIv_PhoneNum_Params.leftMargin = DensityUtil.dip2px(mContext, 10);
		mIv_PhoneNum_Params.topMargin = DensityUtil.dip2px(mContext, 2);

		final Drawable mIv_PhoneNum_drawable = UIUtil.getDrawableFromAssets(
				mContext, "vg_login_phone.png");
		mIv_PhoneNum.setBackgroundDrawable(mIv_PhoneNum_drawable);

		LinearLayout.LayoutParams mEt_PhoneNum_Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mEt_PhoneNum_Params.weight = 1;
		mEt_PhoneNum_Params.topMargin = DensityUtil.dip2px(mContext, 2);

		// Removing the default EditText background lets the bordered mLin_PhoneNum background show
		// as the field's frame.
		mEt_PhoneNum.setBackgroundResource(0);
		mEt_PhoneNum.setSingleLine(true);
		mEt_PhoneNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
		mEt_PhoneNum.setTextColor(Color.parseColor("#ad7329"));
		mEt_PhoneNum.setHintTextColor(Color.parseColor("#d9ceae"));
		mEt_PhoneNum.setHint("用于接收验证短信");
		// NumListener decides which keys are accepted. setRawInputType then asks for a phone
		// keypad without replacing that listener.
		mEt_PhoneNum.setKeyListener(VG_GameCenter.NumListener);
		mEt_PhoneNum.setRawInputType(InputType.TYPE_CLASS_PHONE);
		mEt_PhoneNum
				.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		LinearLayout.LayoutParams mRel_Save_Params = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
				DensityUtil.dip2px(mContext, 50));
		mRel_Save_Params.topMargin = DensityUtil.dip2px(mContext, 10);

		mRel_Save.setBackgroundDrawable(mRel_Save_drawable);
		// This swaps the button image on press and release to give visual feedback. It returns
		// false, so the click is still delivered to onClick.
		mRel_Save.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mRel_Save.setBackgroundDrawable(mRel_Save_drawable_h);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mRel_Save.setBackgroundDrawable(mRel_Save_drawable);
				}
				return false;
			}
		});

		RelativeLayout.LayoutParams mTv_Save_Params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTv_Save_Params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTv_Save_Params.topMargin = DensityUtil.dip2px(mContext, 3);
		mTv_Save.setText("接收验证码");
		mTv_Save.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
		mTv_Save.setTextColor(Color.parseColor("#fff191"));

		LinearLayout.LayoutParams mIv_FullLine_Params = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, LAYOUT_WIDTH),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mIv_FullLine_Params.topMargin = DensityUtil.dip2px(mContext, 7);
		final Drawable mIv_FullLine_drawable = UIUtil.getDrawableFromAssets(
				mContext, "vg_login_fullline.png");
		mIv_FullLine.setBackgroundDrawable(mIv_FullLine_drawable);

		mRel_Title.addView(mTv_Title, mTv_Title_Params);
		mRel_Msg.addView(mTv_Msg, mTv_Msg_Params);
		mLin_PhoneNum.addView(mIv_PhoneNum, mIv_PhoneNum_Params);
		mLin_PhoneNum.addView(mEt_PhoneNum, mEt_PhoneNum_Params);
		mRel_Save.addView(mTv_Save, mTv_Save_Params);

		// The vertical order is title, divider line, message, phone row, then the button.
		mLin_Dialog.addView(mRel_Title, mRel_Title_Params);
		mLin_Dialog.addView(mIv_FullLine, mIv_FullLine_Params);
		mLin_Dialog.addView(mRel_Msg, mRel_Msg_Params);
		mLin_Dialog.addView(mLin_PhoneNum, mLin_PhoneNum_Params);
		mLin_Dialog.addView(mRel_Save, mRel_Save_Params);

		mRel_Main.addView(mLin_Dialog, mLin_Dialog_Params);
	}

	@Override
	public void onClick(View v) {
		// If no view has focus, getCurrentFocus() returns null and the call throws. The catch
		// absorbs that, so the click is still handled.
		try {
			InputMethodManager mInputManager = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			mInputManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (v.getId()) {
		case 5:
			// matches() requires the whole text to be one or more digits. "" or "138-0000" gets
			// the format toast, while "13800000000" goes on to isPhoneNumberValid.
			Pattern pattern = Pattern.compile("[0-9]+");
			Matcher matcher = pattern.matcher(mEt_PhoneNum.getText().toString());
			if (!matcher.matches()) {
				ToastHelper.show(mContext, "手机号格式错误");
			} else {
				if (VG_GameCenter.isPhoneNumberValid(mEt_PhoneNum.getText()
						.toString())) {
					// 进行发送网络请求
					JSONObject json = new JSONObject();
					try {
						json.put("loginPhone", mEt_PhoneNum.getText()
								.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The request body is the JSON string, for example
					// {"loginPhone":"13800000000"}.
					phoneNum_NetWork.startWork(mContext, json.toString());
				} else {
					ToastHelper.show(mContext, "手机号格式错误");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * This class is the HttpUtil callback for the security-code request. It reads and writes the
	 * outer dialog's fields, including the phone field, the loading dialog, and dismiss.
	 */
	private class SetPhoneNum_NetWork implements IUrlRequestCallBack {
		private Context mContext;
		/**
		 * This flag is set in urlRequestStart and cleared in the end and exception callbacks.
		 * startWork skips the post and logs while it is true.
		 */
		public boolean isRunning = false;

		public void startWork(Context mContext, String params) {
			if (!isRunning) {
				// This field shadows the outer mContext. The loading dialog and toasts in the
				// callbacks use it.
				this.mContext = mContext;
				HttpUtil.getInstance().doPost(
						mContext,
						"http://m.sdk-service.example/service/account/sendSecurityCode",
						params, this, null);
			} else {
				Mlog.e("-->>", "有另一个设置个性手机号工作已在进行");
			}
		}

		@Override
		public void urlRequestStart(Object tag) {
			isRunning = true;
			// The loading dialog is shown here, on the request-start callback, rather than in
			// startWork.
			vg_LoadingDialog = new VG_LoadingDialog(mContext, "正在设置绑定......");
			vg_LoadingDialog.show();
		}

		@Override
		public void urlRequestEnd(CallBackResult result) {
			isRunning = false;
			// The loading dialog is dismissed before parsing, so it closes even when the reply is
			// bad.
			vg_LoadingDialog.dismiss();
			try {
				if (result != null) {
					// A null result or an empty backString ends the call silently, with no toast
					// and no change to the dialog.
					if (!result.backString.equals("")) {
						JSONObject object = new JSONObject(result.backString);
						// getString throws if "msg" is missing. That exception falls to the catch
						// below, which shows the generic error even when success is true.
						String resultMsg = object.getString("msg");
						if (object.getBoolean("success")) {
							String time = String.valueOf(DayTimeUtil.nowTime());
							// The record is "name,phone,time". For example, account "abc" with
							// phone "13800000000" gives "abc,13800000000," followed by the
							// DayTimeUtil.nowTime() value.
							String accountRecord = VG_GameCenter.onLineAccount.name
									+ "," + mEt_PhoneNum.getText().toString()
									+ "," + time;
							// The number is stored as soon as the server accepts the request,
							// before the code is checked in the next dialog.
							SharedPreferencesUtils
									.setValueByKey(
											mContext,
											"Personality_Verification_PhoneNum",
											mEt_PhoneNum.getText().toString());

							// The first record becomes the whole value. After that, a record is
							// appended after a comma only if the stored string does not already
							// contain it. For example, "x,1,5" becomes "x,1,5,abc,13800000000,t".
							if (SharedPreferencesUtils.getValueByKey(mContext,
									"Last_LoginName") == null) {
								SharedPreferencesUtils.setValueByKey(mContext,
										"Last_LoginName", accountRecord);
							} else {
								if (!SharedPreferencesUtils.getValueByKey(
										mContext, "Last_LoginName").contains(
										accountRecord)) {
									accountRecord = SharedPreferencesUtils
											.getValueByKey(mContext,
													"Last_LoginName")
											+ ","
											+ accountRecord;
									SharedPreferencesUtils.setValueByKey(
											mContext, "Last_LoginName",
											accountRecord);
								}
							}

							// The next dialog receives the same number and the flag false. This
							// dialog is then dismissed, so only the check dialog remains.
							VG_PhoneCheckDialog vg_PhoneCheckDialog = new VG_PhoneCheckDialog(
									mContext, mEt_PhoneNum.getText().toString(),
									false);
							vg_PhoneCheckDialog.show();
							VG_SetPhoneNumDialog.this.dismiss();
						} else {
							// When the server rejects the request with an empty message, a generic
							// network error is shown instead.
							if (!resultMsg.equals("")) {
								ToastHelper.show(mContext, resultMsg);
							} else {
								ToastHelper.show(mContext, "网络异常，请稍后再试");
							}
						}
					}
				}
			} catch (Exception e) {
				Mlog.e("-->>", e.toString());
				ToastHelper.show(mContext, "网络异常，请稍后再试");
			}
		}

		@Override
		public void urlRequestException(Object tag) {
			// On a transport failure, the flag is cleared so the user can tap again. The dialog
			// stays open with its input kept.
			isRunning = false;
			vg_LoadingDialog.dismiss();
			ToastHelper.show(mContext, "网络异常，请稍后再试");
		}
	}

}
