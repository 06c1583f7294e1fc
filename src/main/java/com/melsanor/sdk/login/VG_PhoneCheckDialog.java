/*
 * Shows a dialog where the user types the SMS code sent to a phone number and binds that number to
 * the online account. The constructor builds the whole view tree in code through initView, then,
 * unless isSended is true, starts a countdown that locks the resend button. Clicks are routed by
 * the numeric view ids set in initView: resend posts the phone number again, bind posts the typed
 * code, and change-number opens VG_SetPhoneNumDialog. Two request helpers receive the network
 * callbacks and share one loading dialog field, and the countdown seconds live in a static counter
 * shared by every instance.
 */
package com.melsanor.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号验证界面
 */
public class VG_PhoneCheckDialog extends Dialog implements View.OnClickListener{

    // 大小
    private final int DIALOG_WIDTH = 300;
    /**
     * Sizes are in dp and always pass through DensityUtil.dip2px before use; the card is
     * DIALOG_WIDTH by DIALOG_HEIGHT and each row inside it is LAYOUT_WIDTH wide.
     */
    private final int DIALOG_HEIGHT = 250;
    private final int LAYOUT_WIDTH = 245;

    // 控件
    private LinearLayout mLin_Dialog;
    /**
     * mRel_ChangeAndRegister is the bottom button row; mRel_ChangePhoneNum is placed in it only
     * when isSended is true.
     */
    private RelativeLayout mRel_Title,mRel_Msg,mRel_Again,mRel_ChangePhoneNum,mRel_ChangeAndRegister,mRel_Register;
    private LinearLayout mLin_Enter,mLin_VerificationCode;
    private TextView mTv_Title,mTv_Msg,mTv_VerificationCode,mTv_Again,mTv_Register,mTv_ChangePhoneNum;
    private EditText mEt_VerificationCode;
    private ImageView mIv_FullLine;
    private RelativeLayout mRel_Main;
    /**
     * Normal and pressed backgrounds for the bind button; initView picks the short or the
     * full-width pair from isSended, and the touch listener swaps between them.
     */
    private Drawable mRel_Register_drawable,mRel_Register_drawable_h;

    private Context mContext;
    private Drawable windowDrawable;

    // 加载dialog
    private VG_LoadingDialog vg_LoadingDialog;
    // 绑定成功提示
    private VG_MsgDialog vg_SetAccountSuccessDialog;

    // 计时
    private int Again_count = 120;
    /**
     * Seconds left on the resend countdown. It is static, so every instance of this dialog shares
     * it, and volatile because the countdown loop reads and decrements it on a background thread
     * while the dismiss listener zeroes it on the main thread.
     */
    private static volatile int time_count = 0;
    /**
     * An AsyncTask instance can execute only once, so a successful resend replaces this field with
     * a new Again_timer instead of running it again.
     */
    private Again_timer again_Timer = new Again_timer();
    /**
     * True while a countdown runs; onClick ignores the resend button until onPostExecute clears
     * it.
     */
    private boolean isRunning = false;
    /**
     * Stop flag for the countdown loop, written on the main thread (dismiss listener,
     * onPostExecute) and read by doInBackground, hence volatile.
     */
    private volatile boolean isEnd = false;
    private String PhoneNum;
    /**
     * When true, the constructor starts no countdown and the layout shows the change-number button
     * beside a short bind button; when false, the countdown starts at once and only a full-width
     * bind button is shown.
     */
    private boolean isSended = false;
    /**
     * Each request type has its own helper with its own in-flight guard, so a verify and a resend
     * can be pending together but never two of the same kind.
     */
    private SendVerification_NetWork sendVerification_NetWork = new SendVerification_NetWork();
    private SetPhoneNum_NetWork setPhoneNum_NetWork = new SetPhoneNum_NetWork();

    /**
     * PhoneNum must not be null, since initView calls length() on it. requestWindowFeature has to
     * come before setContentView or Android throws, and initView must run first because
     * setContentView needs mRel_Main to exist.
     */
    public VG_PhoneCheckDialog(Context context, String PhoneNum, boolean isSended) {
        super(context);
        mContext = context;
        this.isSended = isSended;
        this.PhoneNum = PhoneNum;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        initView();
        setContentView(mRel_Main);

        // 设置窗口背景
        Window mWindow = getWindow();
        WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
        // A dim amount of zero leaves whatever is behind the dialog undimmed.
        mLayoutParams.dimAmount = 0.0f;
        windowDrawable = UIUtil.getDrawableFromAssets(mContext,"vg_login_loading.png");
        mWindow.setBackgroundDrawable(windowDrawable);

        // Starts the first countdown with the instance created at field initialisation;
        // onPreExecute loads 120 seconds only if the shared counter is not already above zero.
        if (!isSended) {
            // 开始倒数
            again_Timer.execute(0);
        }

        // On dismiss the loop sees isEnd and exits within about a second, and zeroing the shared
        // counter makes the next dialog's countdown start again from Again_count instead of
        // resuming.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isEnd = true;
                time_count = 0;
            }
        });
    }

    /**
     * Builds every view in code. The ids set below are what onClick switches on: 5 is resend, 6 is
     * bind, 16 is change number.
     */
    private void initView() {
        mRel_Main = new RelativeLayout(mContext);
        mLin_Dialog = new LinearLayout(mContext);
        mRel_Title = new RelativeLayout(mContext);
        mRel_Msg = new RelativeLayout(mContext);
        mRel_Again = new RelativeLayout(mContext);
        mRel_ChangePhoneNum = new RelativeLayout(mContext);
        mRel_ChangeAndRegister = new RelativeLayout(mContext);
        mRel_Register = new RelativeLayout(mContext);
        mLin_Enter = new LinearLayout(mContext);
        mLin_VerificationCode = new LinearLayout(mContext);
        mTv_Title = new TextView(mContext);
        mTv_Msg = new TextView(mContext);
        mTv_VerificationCode = new TextView(mContext);
        mTv_Again = new TextView(mContext);
        mTv_ChangePhoneNum = new TextView(mContext);
        mTv_Register = new TextView(mContext);
        mIv_FullLine = new ImageView(mContext);
        mEt_VerificationCode = new EditText(mContext);
        mRel_Main.setId(1);
        mLin_Dialog.setId(2);
        mRel_Title.setId(3);
        mRel_Msg.setId(4);
        mRel_Again.setId(5);
        mRel_Register.setId(6);
        mLin_Enter.setId(7);
        mLin_VerificationCode.setId(8);
        mTv_Title.setId(9);
        mTv_Msg.setId(10);
        mTv_VerificationCode.setId(11);
        mTv_Again.setId(12);
        mTv_Register.setId(13);
        mIv_FullLine.setId(14);
        mEt_VerificationCode.setId(15);
        mRel_ChangePhoneNum.setId(16);

        // 绑定监听
        mRel_Again.setOnClickListener(this);
        mRel_Register.setOnClickListener(this);
        mRel_ChangePhoneNum.setOnClickListener(this);

        // The card is centred inside the full-window root layout.
        RelativeLayout.LayoutParams mLin_Dialog_Params = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(mContext,DIALOG_WIDTH), DensityUtil.dip2px(mContext, DIALOG_HEIGHT));
        mLin_Dialog_Params.addRule(RelativeLayout.CENTER_IN_PARENT);
        Drawable mLin_Dialog_drawable = UIUtil.getDrawableFromAssets(mContext,"vg_login_dialog_background.9.png");
        mLin_Dialog.setBackgroundDrawable(mLin_Dialog_drawable);
        mLin_Dialog.setOrientation(LinearLayout.VERTICAL);
        mLin_Dialog.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams mRel_Title_Params = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(mContext, LAYOUT_WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT);
        mRel_Title_Params.topMargin = DensityUtil.dip2px(mContext, 15);

        RelativeLayout.LayoutParams mTv_Title_Params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTv_Title_Params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTv_Title.setText("验证手机号");
        mTv_Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 23));
        mTv_Title.setTextColor(Color.parseColor("#96552a"));

        LinearLayout.LayoutParams mRel_Msg_Params = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(mContext, LAYOUT_WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT);
        mRel_Msg_Params.topMargin = DensityUtil.dip2px(mContext,8);

        RelativeLayout.LayoutParams mTv_Msg_Params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTv_Msg_Params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The number is shown in the message only when it is exactly 11 characters long; any other
        // length, including an empty string, gets the generic wording.
        if (PhoneNum.length() == 11) {
            mTv_Msg.setText("已向" + PhoneNum + "发送短信验证码，请在下方直接输入!");
        } else {
            mTv_Msg.setText("已向您的手机发送短信验证码，请在下方直接输入!");
        }
        mTv_Msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 18));
        mTv_Msg.setTextColor(Color.parseColor("#9d7d4f"));

        LinearLayout.LayoutParams mLin_Enter_Params = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(mContext, LAYOUT_WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT);
        mLin_Enter_Params.topMargin = DensityUtil.dip2px(mContext,15);

        // 验证码框
        LinearLayout.LayoutParams mLin_VerificationCode_Params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // MATCH_PARENT plus weight 1 makes the code box take the row width left over by the resend
        // button: 245 dp minus 72 dp minus the 5 dp margin gives about 168 dp.
        mLin_VerificationCode_Params.weight = 1;
        Drawable mLin_VerificationCode_drawable = UIUtil.getDrawableFromAssets(mContext,"vg_login_edit_border_normal.9.png");
        mLin_VerificationCode.setBackgroundDrawable(mLin_VerificationCode_drawable);
        mLin_VerificationCode.setGravity(Gravity.CENTER_VERTICAL);
        mLin_VerificationCode.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams mTv_VerificationCode_Params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTv_VerificationCode_Params.leftMargin = DensityUtil.dip2px(mContext,5);
        mTv_VerificationCode.setText("验证码:");
        mTv_VerificationCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 18));
        mTv_VerificationCode.setTextColor(Color.parseColor("#9d7d4f"));

        LinearLayout.LayoutParams mEt_VerificationCode_Params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mEt_VerificationCode_Params.weight = 1;
        mEt_VerificationCode_Params.topMargin = DensityUtil.dip2px(mContext, 2);
        // Removing the EditText's own background lets the bordered 9-patch of its container act as
        // the visible input frame.
        mEt_VerificationCode.setBackgroundResource(0);
        mEt_VerificationCode.setSingleLine(true);
        mEt_VerificationCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 17));
        mEt_VerificationCode.setTextColor(Color.parseColor("#ad7329"));
        mEt_VerificationCode.setHintTextColor(Color.parseColor("#d9ceae"));
        mEt_VerificationCode.setHint("验证码:输入验证码");
        // Input filtering is delegated to the shared VG_GameCenter.NumListener;
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening a full-screen editor that would
        // hide the dialog in landscape.
        mEt_VerificationCode.setKeyListener(VG_GameCenter.NumListener);
        mEt_VerificationCode.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        // 重获取
        LinearLayout.LayoutParams mRel_Again_Params = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(mContext,72), DensityUtil.dip2px(mContext,44));
        // Fixed 72 by 44 dp resend button, sitting 5 dp to the right of the code box.
        mRel_Again_Params.leftMargin = DensityUtil.dip2px(mContext,5);
        Drawable mRel_Again_drawable = UIUtil.getDrawableFromAssets(mContext,"vg_login_green.9.png");
        mRel_Again.setBackgroundDrawable(mRel_Again_drawable);

        RelativeLayout.LayoutParams mTv_Again_Params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTv_Again_Params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTv_Again.setText("重新获取");
        mTv_Again.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 18));
        mTv_Again.setTextColor(Color.WHITE);

        RelativeLayout.LayoutParams mRel_ChangePhoneNum_Params = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(mContext,115), DensityUtil.dip2px(mContext,50));
        // Change-number button is 115 by 50 dp, pinned to the left of the button row.
        mRel_ChangePhoneNum_Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRel_ChangePhoneNum_Params.addRule(RelativeLayout.CENTER_VERTICAL);
        final Drawable mRel_ChangePhoneNum_drawable = UIUtil.getDrawableFromAssets(mContext,"vg_login_enter.png");
        final Drawable mRel_ChangePhoneNum_drawable_h = UIUtil.getDrawableFromAssets(mContext,"vg_login_enter_h.png");
        mRel_ChangePhoneNum.setBackgroundDrawable(mRel_ChangePhoneNum_drawable);
        // 按下时切换背景
        mRel_ChangePhoneNum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mRel_ChangePhoneNum.setBackgroundDrawable(mRel_ChangePhoneNum_drawable_h);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mRel_ChangePhoneNum.setBackgroundDrawable(mRel_ChangePhoneNum_drawable);
                }
                // Returning false leaves the event unconsumed, so the view's normal click handling
                // still runs and reaches onClick.
                return false;
            }
        });

        RelativeLayout.LayoutParams mTv_ChangePhoneNum_Params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLin_VerificationCode_Params.weight = 1;
        mTv_ChangePhoneNum_Params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTv_ChangePhoneNum.setText("更换手机号");
        mTv_ChangePhoneNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
        mTv_ChangePhoneNum.setTextColor(Color.parseColor("#fff191"));

        RelativeLayout.LayoutParams mRel_Register_Params;
        // With isSended two 115 dp buttons share the 245 dp row; without it the bind button alone
        // fills the row and uses the long artwork.
        if (isSended) {
            mRel_Register_Params = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(mContext,115), DensityUtil.dip2px(mContext,50));
            mRel_Register_drawable = UIUtil.getDrawableFromAssets(mContext,"vg_login_reg.png");
            mRel_Register_drawable_h = UIUtil.getDrawableFromAssets(mContext,"vg_login_reg_h.png");
        } else {
            mRel_Register_Params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext,50));
            mRel_Register_drawable = UIUtil.getDrawableFromAssets(mContext,"vg_login_reg_long.png");
            mRel_Register_drawable_h = UIUtil.getDrawableFromAssets(mContext,"vg_login_reg_h_long.png");
        }
        // Right alignment keeps the short bind button opposite the change-number button; for the
        // full-width variant it has no visible effect.
        mRel_Register_Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRel_Register_Params.addRule(RelativeLayout.CENTER_VERTICAL);
        mRel_Register.setBackgroundDrawable(mRel_Register_drawable);
        // 按下时切换背景
        mRel_Register.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mRel_Register.setBackgroundDrawable(mRel_Register_drawable_h);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mRel_Register.setBackgroundDrawable(mRel_Register_drawable);
                }
                // Same press-feedback pattern as the change-number button; false keeps the click
                // alive.
                return false;
            }
        });

        RelativeLayout.LayoutParams mTv_Register_Params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTv_Register_Params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTv_Register.setText("绑定手机号");
        mTv_Register.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
        mTv_Register.setTextColor(Color.parseColor("#fff191"));

        // 按钮框
        LinearLayout.LayoutParams mLin_ChangeAndRegister_Params = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(mContext, LAYOUT_WIDTH), DensityUtil.dip2px(mContext, 50));
        // The button row has a fixed 50 dp height matching the buttons' own height.
        mLin_ChangeAndRegister_Params.topMargin = DensityUtil.dip2px(mContext,8);

        // 分隔线
        LinearLayout.LayoutParams mIv_FullLine_Params = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(mContext, LAYOUT_WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT);
        mIv_FullLine_Params.topMargin = DensityUtil.dip2px(mContext,7);
        Drawable mIv_FullLine_drawable = UIUtil.getDrawableFromAssets(mContext,"vg_login_fullline.png");
        mIv_FullLine.setBackgroundDrawable(mIv_FullLine_drawable);

        // Children are attached bottom-up; the order of addView calls on mLin_Dialog sets the
        // vertical order: title, separator line, message, input row, button row.
        mLin_VerificationCode.addView(mEt_VerificationCode,mEt_VerificationCode_Params);
        mRel_Again.addView(mTv_Again,mTv_Again_Params);
        mLin_Enter.addView(mLin_VerificationCode,mLin_VerificationCode_Params);
        mLin_Enter.addView(mRel_Again,mRel_Again_Params);
        mRel_ChangePhoneNum.addView(mTv_ChangePhoneNum,mTv_ChangePhoneNum_Params);
        mRel_Register.addView(mTv_Register,mTv_Register_Params);
        // The change-number view is created and listened to in every case but only enters the tree
        // in the isSended layout, so id 16 can be clicked only then.
        if (isSended) {
            mRel_ChangeAndRegister.addView(mRel_ChangePhoneNum,mRel_ChangePhoneNum_Params);
        }
        mRel_ChangeAndRegister.addView(mRel_Register,mRel_Register_Params);
        mRel_Title.addView(mTv_Title,mTv_Title_Params);
        mLin_Dialog.addView(mRel_Title,mRel_Title_Params);
        mLin_Dialog.addView(mIv_FullLine,mIv_FullLine_Params);
        mRel_Msg.addView(mTv_Msg,mTv_Msg_Params);
        mLin_Dialog.addView(mRel_Msg,mRel_Msg_Params);
        mLin_Dialog.addView(mLin_Enter,mLin_Enter_Params);
        mLin_Dialog.addView(mRel_ChangeAndRegister,mLin_ChangeAndRegister_Params);
        mRel_Main.addView(mLin_Dialog,mLin_Dialog_Params);
    }

    /**
     * Every click first tries to close the soft keyboard, then dispatches on the view id.
     */
    @Override
    public void onClick(View v) {
        // getCurrentFocus() returns null when nothing in the window has focus; the exception that
        // follows is caught and printed so the click is still handled.
        try {
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int id = v.getId();
        switch (id) {
            case 5 : // 重新获取
                // Resend is ignored while a countdown runs; otherwise the stored phone number is
                // posted as loginPhone and the countdown restarts only after the server reports
                // success.
                if (!isRunning) {
                    // 网络请求
                    JSONObject json = new JSONObject();
                    try {
                        json.put("loginPhone",PhoneNum);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    setPhoneNum_NetWork.startWork(mContext, json.toString());
                }
                break;
            case 6 : // 立即绑定
                // An empty code is rejected locally with a toast and no request is sent.
                if (mEt_VerificationCode.length() == 0) {
                    ToastHelper.show(mContext, "验证码不能为空");
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    // The code is posted as typed; no length or format check happens here beyond
                    // the key listener.
                    json.put("securityCode",mEt_VerificationCode.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendVerification_NetWork.startWork(mContext,json.toString());
                break;
            case 16 : // 更换手机
                // The replacement dialog is shown before this one is dismissed, and the dismissal
                // fires the listener that stops the countdown and zeroes the shared counter.
                VG_SetPhoneNumDialog vg_SetPhoneNumDialog = new VG_SetPhoneNumDialog(mContext);
                vg_SetPhoneNumDialog.show();
                // 隐藏当前控件
                dismiss();
                break;
        }
    }

    /**
     * Resend countdown: onPreExecute and the UI callbacks run on the main thread, while
     * doInBackground publishes one value per second. From 120 it publishes 120, 119 … 0, leaving
     * the counter at -1, so the label reads 120s down to 0s over about 121 seconds before the text
     * is restored.
     */
    public class Again_timer extends AsyncTask<Integer,Integer,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A positive leftover in the shared counter is reused instead of reset, so the
            // countdown continues from where a still-running one left it.
            if (time_count <= 0) {
                time_count = Again_count;
            }
            isRunning = true;
            isEnd = false;
        }

        @Override
        protected String doInBackground(Integer... params) {
            // The loop ends on the stop flag, on the counter dropping below zero, or on
            // interruption; the flag is checked only once per second, so a dismiss can take up to
            // a second to end it.
            while (!isEnd && time_count >= 0) {
                publishProgress(time_count--);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Label shows the remaining seconds with an "s" suffix, for example "37s".
            mTv_Again.setText(values[0] + "s");
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs whether the loop ran out or was stopped by dismiss; setting isEnd here is
            // undone by the next onPreExecute, and clearing isRunning re-enables the resend
            // button.
            super.onPostExecute(result);
            mTv_Again.setText("重新获取");
            isEnd = true;
            isRunning = false;
        }
    }

    // 验证短信验证码
    private class SendVerification_NetWork implements IUrlRequestCallBack{

        /**
         * Guard for the verify request only, separate from the dialog's countdown flag of the same
         * name; urlRequestStart sets it and the end or exception callback clears it, so startWork
         * refuses a second post while one is pending.
         */
        public boolean isRunning = false;
        private Context mContext;

        /**
         * The context is kept for the callbacks, which need it for toasts and dialogs after the
         * request returns.
         */
        public void startWork(Context mContext,String params) {
            if (!isRunning) {
                this.mContext = mContext;
                HttpUtil.getInstance().doPost(mContext, "http://m.gameservice.example/service/account/provingSecurityCode", params, this,null);
            } else {
                Mlog.e("-->>","有另一个发送验证码工作已在进行");
            }
        }

        @Override
        public void urlRequestStart(Object tag) {
            isRunning = true;
            // Both helpers write the same loading-dialog field, so the end callbacks dismiss
            // whichever was created most recently.
            vg_LoadingDialog = new VG_LoadingDialog(mContext,"正在设置绑定......");
            vg_LoadingDialog.show();
        }

        /**
         * The loading dialog is closed before any check, so a null or empty response ends silently
         * with no toast. A body missing "msg" or "success", or one that is not JSON, throws and
         * falls into the generic network toast.
         */
        @Override
        public void urlRequestEnd(CallBackResult result) {
            isRunning = false;
            vg_LoadingDialog.dismiss();

            if (result == null) return;
            try {
                if (result.backString.equals("")) return;
                JSONObject object = new JSONObject(result.backString);
                String ResultMsg = object.getString("msg");
                boolean ResultState = object.getBoolean("success");
                // "loginPhone" is optional in the reply; without it the online account is left
                // unchanged and the success message shows an empty number.
                if (ResultState) {
                    String loginPhone = "";
                    if (object.has("loginPhone")) {
                        loginPhone = object.getString("loginPhone");
                        VG_GameCenter.onLineAccount.loginPhone = loginPhone;
                    }
                    // 更新账号中心的绑定手机状态
                    if (VG_SelfdomSettingDialog.dialog != null) {
                        VG_SelfdomSettingDialog.dialog.setView();
                    }
                    // 更新本地
                    String msg = VG_GameCenter.getLocalityAccount(mContext);
                    msg = VG_GameCenter.saveUserInfoByJson(msg,VG_GameCenter.onLineAccount.getJSONObject().toString());
                    VG_GameCenter.saveLocalityAccount(mContext,msg);

                    // The success dialog is shown before this dialog dismisses itself, which also
                    // stops the countdown.
                    vg_SetAccountSuccessDialog = new VG_MsgDialog(mContext,"手机帐号" + loginPhone + "设置成功");
                    vg_SetAccountSuccessDialog.show();
                    dismiss();
                } else {
                    // A non-empty server message is shown as is; an empty one is replaced by the
                    // generic network message.
                    if (!ResultMsg.equals("")) {
                        ToastHelper.show(mContext, ResultMsg);
                    } else {
                        ToastHelper.show(mContext, "网络异常，请稍后再试");
                    }
                }
            } catch (Exception e) {
                Mlog.e("-->>", e.toString());
                ToastHelper.show(mContext, "网络异常，请稍后再试");
            }
        }

        @Override
        public void urlRequestException(Object tag) {
            // Transport failure: the guard and loading dialog are cleared the same way as on a
            // normal end, so the user can retry at once.
            isRunning = false;
            vg_LoadingDialog.dismiss();
            ToastHelper.show(mContext, "网络异常，请稍后再试");
        }
    }

    // 重新发送验证码
    private class SetPhoneNum_NetWork implements IUrlRequestCallBack {

        /**
         * Guard for the resend request, with the same start/end lifecycle as the verify helper.
         */
        public boolean isRunning = false;
        private Context mContext;

        public void startWork(Context mContext,String params) {
            if (!isRunning) {
                this.mContext = mContext;
                HttpUtil.getInstance().doPost(mContext, "http://m.gameservice.example/service/account/sendSecurityCode", params, this,null);
            } else {
                Mlog.e("-->>","有另一个获取验证码工作已在进行");
            }
        }

        @Override
        public void urlRequestStart(Object tag) {
            isRunning = true;
            vg_LoadingDialog = new VG_LoadingDialog(mContext,"正在重新发送......");
            vg_LoadingDialog.show();
        }

        @Override
        public void urlRequestEnd(CallBackResult result) {
            isRunning = false;
            vg_LoadingDialog.dismiss();

            if (result == null) return;
            try {
                if (result.backString.equals("")) return;
                JSONObject object = new JSONObject(result.backString);
                String ResultMsg = object.getString("msg");
                boolean ResultState = object.getBoolean("success");
                // A fresh Again_timer is needed because the previous instance has already
                // executed; since the last countdown left the counter at -1 or dismiss zeroed it,
                // onPreExecute reloads 120 seconds.
                if (ResultState) {
                    // 开始倒数
                    again_Timer = new Again_timer();
                    again_Timer.execute(0);
                    ToastHelper.show(mContext, "已重新发送，请注意接收");
                    // Records which number the code was sent to and when, under two
                    // shared-preference keys.
                    SharedPreferencesUtils.setValueByKey(mContext,"Personality_Verification_PhoneNum",PhoneNum);
                    SharedPreferencesUtils.setValueByKey(mContext,"Personality_Verification_Time", DayTimeUtil.nowTime());
                } else {
                    if (!ResultMsg.equals("")) {
                        ToastHelper.show(mContext, ResultMsg);
                    } else {
                        ToastHelper.show(mContext, "网络异常，请稍后再试");
                    }
                }
            } catch (Exception e) {
                Mlog.e("-->>", e.toString());
                ToastHelper.show(mContext, "网络异常，请稍后再试");
            }
        }

        @Override
        public void urlRequestException(Object tag) {
            isRunning = false;
            vg_LoadingDialog.dismiss();
            ToastHelper.show(mContext, "网络异常，请稍后再试");
        }
    }
}
