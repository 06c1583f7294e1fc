// The start: plays the Adobe AIR runtime for this extension, under Robolectric. It starts the game's
// activity and the SDK's server stand-in (set as the HTTP proxy), makes both extensions as AIR does,
// hands each context the activity and calls every function by name, printing its arguments, what it
// returned, what it did and every status event dispatched. It is an example, not a test: it asserts
// nothing, and the default test run leaves it out.
package sinan.ane;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.melsanor.sdk.VG_GameCenter;
import com.melsanor.sdk.login.VG_PhoneCheckActivity;
import com.melsanor.sdk.login.VG_RegisterSuccessActivity;
import com.melsanor.sdk.net.CustomerHttpParams;

import java.util.Arrays;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AirHostExample {
	private Activity game;
	/** How many status events are printed so far. */
	private int printed;

	@Test
	public void run() throws Exception {
		SdkServer server = SdkServer.startAsProxy();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// the emulated phone's IMEI
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("867530912345678");
		FREContext android = Host.context(new sinan.ane.android.AneExtension(), game);
		FREContext sdk = Host.context(new sinan.ane.wx.AneExtension(), game);

		call(sdk, "init", () -> "headers " + CustomerHttpParams.headerMap);
		call(sdk, "getAppID", null);
		call(android, "androidMode", null);
		call(android, "getIMIE", null);
		call(android, "isImmersiveModeSupported", null);
		call(android, "immersiveMode", this::uiFlags, FREObject.newObject(true));
		call(android, "hideSystemUi", this::uiFlags);
		call(android, "showSystemUi", this::uiFlags);
		call(android, "showUnderSystemUi", this::uiFlags);
		call(android, "alwaysScreenBright", () -> "keep screen on "
				+ ((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0));
		call(android, "keepBack", () -> {
			Intent started = shadowOf(game).getNextStartedActivity();
			return "started " + (started == null ? null : started.getAction());
		}, FREObject.newObject(true));
		call(sdk, "showIcon", this::icon, FREObject.newObject(true));

		String phone = "13800138000";
		call(sdk, "login", () -> "showing " + ShadowDialog.getLatestDialog().getClass().getSimpleName());
		((EditText) ShadowDialog.getLatestDialog().findViewById(11)).setText(phone);
		ShadowDialog.getLatestDialog().findViewById(3).performClick();
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VG_PhoneCheckActivity);
		System.out.println("  typed " + phone + ", tapped 获取验证码; typing the SMS code " + server.smsCode(phone));
		((EditText) ShadowDialog.getLatestDialog().findViewById(15)).setText(server.smsCode(phone));
		ShadowDialog.getLatestDialog().findViewById(6).performClick();
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VG_RegisterSuccessActivity);
		System.out.println("  tapped 立即注册, then 进入游戏");
		ShadowDialog.getLatestDialog().findViewById(3).performClick();
		events(sdk);

		call(sdk, "pay", null, FREObject.newObject("order-1001"));
		Host.waitFor(() -> sdk.events.get(sdk.events.size() - 1).startsWith("pay:"));
		events(sdk);
		call(sdk, "showIcon", this::icon, FREObject.newObject(false));
		call(sdk, "loginOut", () -> "logged in " + VG_GameCenter.isLogin);
		call(sdk, "dispose", null);
	}

	/** Calls a function by name as AIR does and prints the call, its result and what it did. */
	private void call(FREContext context, String name, Supplier<String> effect, FREObject... args) {
		FREObject result = context.getFunctions().get(name).call(context, args);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(name + Arrays.toString(args) + " -> " + result + (effect == null ? "" : "; " + effect.get()));
		events(context);
	}

	private void events(FREContext context) {
		for (; printed < context.events.size(); printed++) {
			System.out.println("  status event " + context.events.get(printed));
		}
	}

	private String uiFlags() {
		return "system ui flags 0x" + Integer.toHexString(game.getWindow().getDecorView().getSystemUiVisibility());
	}

	private String icon() {
		ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
		return "icon shown " + (decor.getChildAt(decor.getChildCount() - 1) instanceof ImageView);
	}
}
