/*
 * Drives the SDK through its AIR functions the way a player would: init, phone login with an SMS
 * code read from SdkServer, pay, the floating icon and account centre, loginOut, and dispose.
 * Dialogs are reached as Robolectric's latest dialog and their views by numeric ids. Results are
 * read from the events the context records and from VG_GameCenter's static state.
 */
package sinan.ane.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static sinan.ane.Host.call;
import static sinan.ane.Host.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.melsanor.sdk.VG_GameCenter;
import com.melsanor.sdk.login.VG_MsgDialog;
import com.melsanor.sdk.login.VG_PhoneCheckActivity;
import com.melsanor.sdk.login.VG_PhoneCheckDialog;
import com.melsanor.sdk.login.VG_PhoneGetFaultActivity;
import com.melsanor.sdk.login.VG_RegisterSuccessActivity;
import com.melsanor.sdk.login.VG_SelfdomSettingDialog;
import com.melsanor.sdk.login.VG_SetPhoneNumDialog;
import com.melsanor.sdk.net.CustomerHttpClient;
import com.melsanor.sdk.net.CustomerHttpParams;
import com.melsanor.sdk.utils.SharedPreferencesUtils;
import com.melsanor.sdk.vo.AccountVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;
import sinan.ane.Host;

@RunWith(RobolectricTestRunner.class)
public class AneContextTest {
	private SdkServer server;
	private Activity activity;
	private FREContext context;

	@Before
	public void setUp() throws Exception {
		server = SdkServer.startAsProxy();
		activity = Host.activity();
		context = Host.context(new AneExtension(), activity);
		// loginOut clears any login left in VG_GameCenter's statics by an earlier test.
		call(context, "init");
		call(context, "loginOut");
	}

	private static Dialog latest() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Both helpers act on whichever dialog opened last, so a step must first wait until the dialog
	 * it means to use is on top.
	 */
	private static void type(int id, String text) {
		((EditText) latest().findViewById(id)).setText(text);
	}

	private static void tap(int id) {
		latest().findViewById(id).performClick();
	}

	/** Types phone on the login screen and asks for a code. */
	private void askCode(String phone) throws Exception {
		call(context, "login");
		assertTrue(latest() instanceof VG_PhoneGetFaultActivity);
		// View 11 takes the phone number and view 3 asks for a code; the code screen opens once
		// the server answers.
		type(11, phone);
		tap(3);
		waitFor(() -> latest() instanceof VG_PhoneCheckActivity);
	}

	/** The whole login as a user does it; returns the "login" event. */
	private String login(String phone) throws Exception {
		askCode(phone);
		// View 15 takes the code the server sent, and view 6 submits it.
		type(15, server.smsCode(phone));
		tap(6);
		waitFor(() -> latest() instanceof VG_RegisterSuccessActivity);
		// Closing the success screen leaves the login event as the latest one recorded.
		tap(3);
		return context.events.get(context.events.size() - 1);
	}

	@Test
	public void initReadsTheManifestMetaData() {
		// init copied the appId meta-data into the request headers and channelId into the URL
		// parameters.
		assertEquals("10001", CustomerHttpParams.headerMap.get("appId"));
		assertEquals("20", CustomerHttpParams.urlParamsMap.get("channelId"));
	}

	@Test
	public void getAppIDIsTheChannelId() {
		assertEquals("20", call(context, "getAppID").toString());
	}

	@Test
	public void loginGoesFromPhoneToCodeToAccount() throws Exception {
		String event = login("13800138000");
		// The event reads login:code|name|time, with time in milliseconds, which must fall within
		// a minute of now.
		String[] parts = event.substring("login:".length()).split("\\|");
		assertTrue(event.startsWith("login:"));
		assertEquals(VG_GameCenter.onLineAccount.code, parts[0]);
		assertEquals(VG_GameCenter.onLineAccount.name, parts[1]);
		assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(parts[2])) < 60000);
		assertTrue(VG_GameCenter.getLocalityAccount(activity).contains(parts[0]));
	}

	@Test
	public void loginRefusesBadNumbersAndWrongCodes() throws Exception {
		call(context, "login");
		// A number not starting with 1 is refused before any request, so the server has issued no
		// code for it.
		type(11, "23800138000");
		tap(3);
		assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
		assertNull(server.smsCode("23800138000"));

		askCode("13800138001");
		String code = server.smsCode("13800138001");
		// Picks a six-digit code that is sure to differ from the real one.
		type(15, code.equals("000000") ? "111111" : "000000");
		tap(6);
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(context.events.isEmpty());
		assertFalse(VG_GameCenter.isLogin);

		// the same number within 120 s goes straight to the code, with no new SMS
		latest().dismiss();
		call(context, "login");
		type(11, "13800138001");
		tap(3);
		assertTrue(latest() instanceof VG_PhoneCheckActivity);
		// assertSame holds only for the same String object, so the server issued no new code.
		assertSame(code, server.smsCode("13800138001"));
	}

	@Test
	public void loginOutForgetsTheUser() {
		// A blank account marks a login without going through the dialogs.
		VG_GameCenter.loginSuccess(new AccountVo());
		CustomerHttpClient.cookie = "SID=1; Path=/";
		call(context, "showIcon", FREObject.newObject(true));
		call(context, "loginOut");
		assertFalse(VG_GameCenter.isLogin);
		assertNull(VG_GameCenter.onLineAccount);
		assertNull(CustomerHttpClient.cookie);
		assertFalse(CustomerHttpParams.headerMap.containsKey("userCode"));
		assertFalse(lastDecorChild() instanceof ImageView);
	}

	@Test
	public void payAnswersUnpaidThenPaidAndFailsWhenLoggedOut() throws Exception {
		call(context, "pay", FREObject.newObject("order-1"));
		// While logged out, pay answers -1 at once, with no waiting.
		assertEquals("pay:-1", context.events.get(0));

		login("13800138003");
		call(context, "pay", FREObject.newObject("order-1"));
		// By now the events are pay:-1, the login event, and then pay:1 for the unpaid order.
		waitFor(() -> context.events.size() == 3);
		assertEquals("pay:1", context.events.get(2));
		server.markPaid("order-1");
		call(context, "pay", FREObject.newObject("order-1"));
		waitFor(() -> context.events.size() == 4);
		assertEquals("pay:0", context.events.get(3));
	}

	/**
	 * The floating icon is added as the decor view's last child.
	 */
	private View lastDecorChild() {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		return decor.getChildAt(decor.getChildCount() - 1);
	}

	@Test
	public void iconOpensTheAccountCentreWhereAPhoneIsBound() throws Exception {
		call(context, "showIcon", FREObject.newObject(true));
		View ball = lastDecorChild();
		assertTrue(ball instanceof ImageView);
		ball.performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		login("13800138004");
		ball.performClick();
		Dialog centre = latest();
		assertTrue(centre instanceof VG_SelfdomSettingDialog);
		// In the account centre, view 3 opens phone binding; there view 5 asks for a code, and
		// view 6 on the code screen submits it.
		tap(3);
		assertTrue(latest() instanceof VG_SetPhoneNumDialog);
		type(11, "13900139004");
		tap(5);
		waitFor(() -> latest() instanceof VG_PhoneCheckDialog);
		type(15, server.smsCode("13900139004"));
		tap(6);
		waitFor(() -> latest() instanceof VG_MsgDialog);
		// The bound number must reach the online account, the centre's view 4 and the saved
		// account list.
		assertEquals("13900139004", VG_GameCenter.onLineAccount.loginPhone);
		assertTrue(((TextView) centre.findViewById(4)).getText().toString().contains("13900139004"));
		assertTrue(VG_GameCenter.getLocalityAccount(activity).contains("13900139004"));

		// a resend from the code screen keeps the number it went to
		new VG_PhoneCheckDialog(activity, "13900139005", true).show();
		tap(5);
		waitFor(() -> "13900139005".equals(SharedPreferencesUtils.getValueByKey(activity, "Personality_Verification_PhoneNum")));

		call(context, "showIcon", FREObject.newObject(false));
		assertNotEquals(ball, lastDecorChild());
	}

	@Test
	public void disposeStopsTheSdk() {
		call(context, "showIcon", FREObject.newObject(true));
		call(context, "login");
		call(context, "dispose");
		// After dispose the icon is gone, and a later login dispatches no event.
		assertFalse(lastDecorChild() instanceof ImageView);
		VG_GameCenter.loginSuccess(new AccountVo());
		assertTrue(context.events.isEmpty());
	}
}
