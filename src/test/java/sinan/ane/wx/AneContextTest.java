package sinan.ane.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sinan.ane.Host.call;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.melsanor.sdk.VG_GameCenter;
import com.melsanor.sdk.net.CustomerHttpClient;
import com.melsanor.sdk.net.CustomerHttpParams;
import com.melsanor.sdk.vo.AccountVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sinan.ane.Host;

@RunWith(RobolectricTestRunner.class)
public class AneContextTest {
	private Activity activity;
	private FREContext context;

	@Before
	public void setUp() {
		activity = Host.activity();
		context = Host.context(new AneExtension(), activity);
		call(context, "init");
		call(context, "loginOut");
	}

	@Test
	public void initReadsTheManifestMetaData() {
		assertEquals("10001", CustomerHttpParams.headerMap.get("appId"));
		assertEquals("20", CustomerHttpParams.urlParamsMap.get("channelId"));
	}

	@Test
	public void getAppIDIsTheChannelId() {
		assertEquals("20", call(context, "getAppID").toString());
	}

	@Test
	public void loginOutForgetsTheUser() {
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

	private View lastDecorChild() {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		return decor.getChildAt(decor.getChildCount() - 1);
	}

	@Test
	public void disposeStopsTheSdk() {
		call(context, "showIcon", FREObject.newObject(true));
		call(context, "login");
		call(context, "dispose");
		assertFalse(lastDecorChild() instanceof ImageView);
		VG_GameCenter.loginSuccess(new AccountVo());
		assertTrue(context.events.isEmpty());
	}
}
