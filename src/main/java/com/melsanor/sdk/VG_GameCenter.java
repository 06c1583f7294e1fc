/*
 * Holds the SDK's global state in statics and drives its flows from them. initSDK fills the shared
 * request headers and device fields and must run before the rest. login shows the phone dialog and
 * keeps the callback that loginSuccess calls once the dialog chain ends; logout and stopSDK clear
 * that state and remove the floating ball. startPay posts an order only when logged in and maps
 * the server's reply to 0, 1 or -1. The remaining helpers keep saved accounts as JSON array text
 * in shared preferences and check phone numbers and downloaded files.
 */
package com.melsanor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melsanor.sdk.login.VG_LoginCallBackExtend;
import com.melsanor.sdk.login.VG_PhoneGetFaultActivity;
import com.melsanor.sdk.login.VG_SelfdomSettingDialog;
import com.melsanor.sdk.net.CallBackResult;
import com.melsanor.sdk.net.CustomerHttpClient;
import com.melsanor.sdk.net.CustomerHttpParams;
import com.melsanor.sdk.net.HttpUtil;
import com.melsanor.sdk.net.IUrlRequestCallBack;
import com.melsanor.sdk.net.Mlog;
import com.melsanor.sdk.pay.VG_PayBean;
import com.melsanor.sdk.pay.VG_PayCallback;
import com.melsanor.sdk.utils.DayTimeUtil;
import com.melsanor.sdk.utils.DensityUtil;
import com.melsanor.sdk.utils.SharedPreferencesUtils;
import com.melsanor.sdk.utils.SimResolve;
import com.melsanor.sdk.utils.ToastHelper;
import com.melsanor.sdk.utils.UIUtil;
import com.melsanor.sdk.vo.AccountVo;
import com.melsanor.sdk.vo.DownloadController;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK入口：初始化、登录、注销、支付、悬浮图标
 */
public class VG_GameCenter {
	private static final String TAG = "VG_GameCenter";
	private static final String LOCALITY_ACCOUNT = "Locality_Account";
	private static VG_GameCenter instance;

	/** 当前登录的账号，未登录为null */
	public static AccountVo onLineAccount;
	/**
	 * Set only by loginSuccess and cleared by logout; startPay and the ball's click both check it
	 * before acting.
	 */
	public static boolean isLogin = false;
	/** 只能输入数字 */
	public static KeyListener NumListener = DigitsKeyListener.getInstance("0123456789");

	private static Activity mActivity;
	/**
	 * The callback given to login; loginSuccess calls it when an account is set, and stopSDK drops
	 * it.
	 */
	private static VG_LoginCallBackExtend mLoginCallBack;
	/** 悬浮图标 */
	private static ImageView mIv_Ball;

	/**
	 * Lazily makes the single instance under the class lock; only startPay and checkPlatformApk
	 * are instance methods, everything else is static.
	 */
	public static synchronized VG_GameCenter getInstance() {
		if (instance == null) {
			instance = new VG_GameCenter();
		}
		return instance;
	}

	/**
	 * 初始化
	 * 
	 * @param appId 为null时读取manifest的V5_APP_ID
	 * @param debug 是否输出日志
	 */
	public static void initSDK(Activity activity, String appId, boolean debug) {
		mActivity = activity;
		Mlog.debug = debug;
		// Stays empty if the metadata can't be read, since the catch below only logs.
		String channelId = "";
		try {
			// With no metadata bundle, bundle is null and getInt throws, so appId stays null and
			// channelId stays empty; a bundle missing a key gives getInt's 0, so the value becomes
			// "0".
			Bundle bundle = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (appId == null) {
				appId = String.valueOf(bundle.getInt("V5_APP_ID"));
			}
			channelId = String.valueOf(bundle.getInt("V5_CHANNEL_ID"));
		} catch (Exception e) {
			Mlog.e(TAG, e.toString());
		}
		try {
			// getDeviceId and getSubscriberId can throw without the phone-state permission; the
			// catch then leaves SimResolve's earlier values in place.
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			SimResolve.imei = tm.getDeviceId() == null ? "" : tm.getDeviceId();
			SimResolve.imsi = tm.getSubscriberId() == null ? "" : tm.getSubscriberId();
		} catch (Exception e) {
			Mlog.e(TAG, e.toString());
		}
		String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null ANDROID_ID becomes "", so SimResolve.uuid is never null after init.
		SimResolve.uuid = androidId == null ? "" : androidId;
		CustomerHttpParams.headerMap.put("appId", appId);
		CustomerHttpParams.headerMap.put("channelId", channelId);
		CustomerHttpParams.headerMap.put("imei", SimResolve.imei);
		// Copies the headers into the URL parameters, so both maps carry appId, channelId and
		// imei; a second init overwrites the same keys and keeps their order.
		CustomerHttpParams.urlParamsMap.putAll(CustomerHttpParams.headerMap);
	}

	/**
	 * 登录：手机号获取验证码注册，注册成功后回调
	 */
	public static void login(Activity activity, VG_LoginCallBackExtend callBack) {
		// The callback is stored before the dialog shows; the flow then runs phone dialog, check
		// dialog and success dialog, whose button calls loginSuccess.
		mLoginCallBack = callBack;
		new VG_PhoneGetFaultActivity(activity, "", false).show();
	}

	/**
	 * 注册成功界面点进入游戏后完成登录
	 */
	public static void loginSuccess(AccountVo vo) {
		// The account and flag are set before the callback runs, so code in the callback already
		// sees the login; userCode goes into headerMap only, not urlParamsMap.
		onLineAccount = vo;
		isLogin = true;
		CustomerHttpParams.headerMap.put("userCode", vo.code);
		if (mLoginCallBack != null) {
			mLoginCallBack.onUserLogin(vo.code, vo.name, DayTimeUtil.nowTime());
		}
	}

	public static void logout(Activity activity) {
		onLineAccount = null;
		isLogin = false;
		// Drops the session cookie and id and, when the shared client exists, its cookie store, so
		// later requests carry no session.
		CustomerHttpClient.cookie = null;
		CustomerHttpClient.sessionId = null;
		if (CustomerHttpClient.customerHttpClient != null) {
			CustomerHttpClient.customerHttpClient.getCookieStore().clear();
		}
		CustomerHttpParams.headerMap.remove("userCode");
		hideBall(activity);
	}

	/**
	 * 为当前登录的账号下单
	 * 
	 * @param callBack ret为0已支付，1未支付，-1失败或未登录
	 */
	public void startPay(String appId, String orderId, Activity activity, final VG_PayCallback callBack) {
		// Answers -1 at once on the caller's thread without a request; every other result arrives
		// through HttpUtil on the main thread.
		if (!isLogin) {
			callBack.onPayCallback(-1, null);
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("appId", appId);
			json.put("orderId", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.getInstance().doPost(activity, "http://m.v5game.cn/service/sdk/pay/order", json.toString(),
				new IUrlRequestCallBack() {
					@Override
					public void urlRequestStart(Object tag) {
					}

					@Override
					public void urlRequestEnd(CallBackResult result) {
						try {
							// A reply with success false or without an obj object gives -1; state
							// "paid" gives 0 and any other state 1, e.g.
							// {"success":true,"obj":{"orderId":"x","state":"new"}} gives 1. A
							// missing success, orderId or state throws and also gives -1.
							JSONObject object = new JSONObject(result.backString);
							JSONObject obj = object.optJSONObject("obj");
							if (!object.getBoolean("success") || obj == null) {
								callBack.onPayCallback(-1, null);
								return;
							}
							VG_PayBean bean = new VG_PayBean();
							bean.orderId = obj.getString("orderId");
							bean.state = obj.getString("state");
							callBack.onPayCallback("paid".equals(bean.state) ? 0 : 1, bean);
						} catch (JSONException e) {
							Mlog.e(TAG, e.toString());
							callBack.onPayCallback(-1, null);
						}
					}

					@Override
					public void urlRequestException(Object tag) {
						// Reached when no reply text came back at all.
						callBack.onPayCallback(-1, null);
					}
				}, null);
	}

	/**
	 * 显示悬浮图标，点击打开账号中心
	 */
	public static void showBall(final Activity activity) {
		// Removing any earlier ball first means repeated calls never leave two balls attached.
		hideBall(activity);
		mIv_Ball = new ImageView(activity);
		mIv_Ball.setImageDrawable(UIUtil.getDrawableFromAssets(activity, "vg_ball.png"));
		mIv_Ball.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin) {
					new VG_SelfdomSettingDialog(activity).show();
				} else {
					ToastHelper.show(activity, "请先登录");
				}
			}
		});
		// 48 dp in pixels, e.g. 96 px at density 2.0; the ball sits at the left edge, vertically
		// centred.
		int size = DensityUtil.dip2px(activity, 48);
		((ViewGroup) activity.getWindow().getDecorView()).addView(mIv_Ball,
				new FrameLayout.LayoutParams(size, size, Gravity.LEFT | Gravity.CENTER_VERTICAL));
	}

	public static void hideBall(Activity activity) {
		// Removes the view only while attached; the reference is dropped either way, so a second
		// call does nothing.
		if (mIv_Ball != null && mIv_Ball.getParent() != null) {
			((ViewGroup) mIv_Ball.getParent()).removeView(mIv_Ball);
		}
		mIv_Ball = null;
	}

	public static void stopSDK(Activity activity) {
		hideBall(activity);
		mActivity = null;
		mLoginCallBack = null;
	}

	/** 11位、1开头的手机号 */
	public static boolean isPhoneNumberValid(String phoneNum) {
		// matches needs the whole string to fit: a 1 then ten more digits passes, while ten
		// digits, twelve digits or a leading 2 fail.
		return phoneNum != null && phoneNum.matches("1[0-9]{10}");
	}

	/**
	 * 本地保存的账号，JSON数组文本；没有时为""
	 */
	public static String getLocalityAccount(Context context) {
		String accounts = SharedPreferencesUtils.getValueByKey(context, LOCALITY_ACCOUNT);
		return accounts == null ? "" : accounts;
	}

	/**
	 * 把账号放进保存的数组：code相同的替换，否则追加
	 */
	public static String saveUserInfoByJson(String saved, String accountJson) throws JSONException {
		// saved must be "" or a JSON array text, not null; getLocalityAccount already turns a
		// missing value into "".
		JSONArray accounts = saved.equals("") ? new JSONArray() : new JSONArray(saved);
		JSONObject account = new JSONObject(accountJson);
		int index = accounts.length();
		for (int i = 0; i < accounts.length(); i++) {
			// Codes compare by optString, so accounts without a code count as "" and replace each
			// other; e.g. saved [{"code":"a"},{"code":"b"}] plus {"code":"b"} gives index 1.
			if (accounts.getJSONObject(i).optString("code").equals(account.optString("code"))) {
				index = i;
				break;
			}
		}
		// index equal to length appends; a found index replaces that entry in place, keeping the
		// array's order.
		accounts.put(index, account);
		return accounts.toString();
	}

	public static void saveLocalityAccount(Context context, String accounts) {
		SharedPreferencesUtils.setValueByKey(context, LOCALITY_ACCOUNT, accounts);
	}

	/**
	 * 平台apk已下载时返回其路径，否则返回null
	 */
	public String checkPlatformApk(Context context, String url) {
		// The file name is what follows the url's last slash, joined to the directory with no
		// separator added; a url with no slash uses the whole string.
		File file = new File(DownloadController.mDownLoadDirectory + url.substring(url.lastIndexOf("/") + 1));
		return file.exists() ? file.getAbsolutePath() : null;
	}
}
