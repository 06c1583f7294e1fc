/*
 * Calls each function of the device extension through a context attached to a Robolectric
 * activity. It checks the effect on the window flags, on the decor view's system UI visibility, on
 * the intents started, or on the value returned.
 */
package sinan.ane.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sinan.ane.Host.call;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import sinan.ane.Host;

@RunWith(RobolectricTestRunner.class)
public class AneContextTest {
	private Activity activity;
	private FREContext context;
	private View decor;

	@Before
	public void setUp() {
		activity = Host.activity();
		context = Host.context(new AneExtension(), activity);
		// System UI visibility is read from the decor view, where the functions set it.
		decor = activity.getWindow().getDecorView();
	}

	private int windowFlags() {
		return activity.getWindow().getAttributes().flags;
	}

	@Test
	public void alwaysScreenBrightKeepsTheScreenOn() {
		call(context, "alwaysScreenBright");
		assertTrue((windowFlags() & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void hideSystemUiHidesNavigationAndStatusBars() {
		assertTrue(call(context, "hideSystemUi").getAsBool());
		// Exactly these two flags must be set and nothing else.
		assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN, decor.getSystemUiVisibility());
	}

	@Test
	public void immersiveModeStickyReappliesItsFlagsAndPlainDoesNot() {
		assertTrue(call(context, "immersiveMode", FREObject.newObject(true)).getAsBool());
		int sticky = decor.getSystemUiVisibility();
		// Sticky mode sets IMMERSIVE_STICKY; when the flags are cleared and the change is
		// dispatched, its listener puts the same flags back.
		assertTrue((sticky & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
		decor.setSystemUiVisibility(0);
		decor.dispatchSystemUiVisibilityChanged(0);
		assertEquals(sticky, decor.getSystemUiVisibility());

		// Plain mode sets IMMERSIVE and does not restore its flags after they are cleared.
		call(context, "immersiveMode", FREObject.newObject(false));
		assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE) != 0);
		decor.setSystemUiVisibility(0);
		decor.dispatchSystemUiVisibilityChanged(0);
		assertEquals(0, decor.getSystemUiVisibility());
	}

	@Test
	public void immersiveModeIsSupportedFromSdk19() {
		// The SDK level Robolectric runs here is at least 19, so the check answers true.
		assertTrue(call(context, "isImmersiveModeSupported").getAsBool());
	}

	@Test
	public void showUnderSystemUiLaysContentUnderTranslucentBars() {
		assertTrue(call(context, "showUnderSystemUi").getAsBool());
		// Both bars become translucent and the content is laid out full screen beneath them.
		assertTrue((windowFlags() & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
		assertTrue((windowFlags() & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0);
		assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
	}

	@Test
	public void showSystemUiClearsTranslucencyAndFlags() {
		// Applied first so that showSystemUi has flags to clear.
		call(context, "showUnderSystemUi");
		assertTrue(call(context, "showSystemUi").getAsBool());
		assertEquals(0, windowFlags() & (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
				| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION));
		assertEquals(0, decor.getSystemUiVisibility());
	}

	@Test
	public void androidModeIsBrandModelRelease() {
		ShadowBuild.setBrand("Xiaomi");
		ShadowBuild.setModel("MI 8");
		ShadowBuild.setVersionRelease("9");
		// Brand, model and release are joined with commas and no spaces.
		assertEquals("Xiaomi,MI 8,9", call(context, "androidMode").getAsString());
	}

	@Test
	public void getIMIEGivesTheDeviceIdOrEmptyWithoutPermission() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("867530912345678");
		assertEquals("867530912345678", call(context, "getIMIE").getAsString());
		shadowOf(tm).setReadPhoneStatePermission(false);
		// Without the phone-state permission the function returns an empty string instead of
		// failing.
		assertEquals("", call(context, "getIMIE").getAsString());
	}

	@Test
	public void keepBackStartsMyActivityOrReturnsToTheGame() {
		// true starts an activity with MyActivity's action.
		call(context, "keepBack", FREObject.newObject(true));
		assertEquals(MyActivity.MYACTIVITY_ACTION, shadowOf(activity).getNextStartedActivity().getAction());

		// A running MyActivity is needed for false: the returning intent is started from it, and
		// the game activity is left finishing.
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		call(context, "keepBack", FREObject.newObject(false));
		assertEquals(".AppEntry", shadowOf(my).getNextStartedActivity().getAction());
		assertTrue(activity.isFinishing());
	}
}
