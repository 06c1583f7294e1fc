package com.melsanor.sdk.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.melsanor.sdk.push.GameVo;
import com.melsanor.sdk.vo.DownloadController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class CustomerHttpClientTest {
	private SdkServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = SdkServer.startAsProxy();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void postByStringKeepsTheSessionCookieAndReadsGzipBodies() throws Exception {
		String phone = "13700137000";
		CustomerHttpClient.postByString("http://m.v5game.cn/service/sdk/user/getPhoneValideNum", "{\"phoneNum\":\"" + phone + "\"}");
		String body = CustomerHttpClient.postByString("http://m.v5game.cn/service/sdk/user/phoneOneKeyRegister",
				"{\"phoneNum\":\"" + phone + "\",\"validateCode\":\"" + server.smsCode(phone) + "\"}");
		assertEquals(phone, new JSONObject(body).getJSONObject("obj").getString("loginPhone"));
		assertTrue(CustomerHttpClient.cookie.contains("SID=" + CustomerHttpClient.sessionId));

		// another host name: only the kept cookie string carries the session there
		String sendCode = "http://m.gameservice.example/service/account/sendSecurityCode";
		String bind = "{\"loginPhone\":\"13700137001\"}";
		assertTrue(new JSONObject(CustomerHttpClient.postByString(sendCode, bind)).getBoolean("success"));
		CustomerHttpClient.cookie = null;
		assertEquals("请先登录", new JSONObject(CustomerHttpClient.postByString(sendCode, bind)).getString("msg"));
		assertNull(CustomerHttpClient.postByString("http://m.v5game.cn/service/none", null));
	}

	@Test
	public void getBitmapFromUrlDecodesAServedImage() throws Exception {
		try (InputStream png = app.getAssets().open("vg_ball.png")) {
			server.putFile("/files/ball.png", png.readAllBytes());
		}
		Bitmap bitmap = CustomerHttpClient.getBitmapFromUrl(app, "http://m.v5game.cn/files/ball.png");
		assertEquals(96, bitmap.getWidth());
		assertNull(CustomerHttpClient.getBitmapFromUrl(app, "http://m.v5game.cn/files/none.png"));
	}

	private List<Integer> download(File temp) {
		GameVo game = new GameVo();
		game.url = "http://m.sdk-platform.example/files/data.bin";
		game.downloadVo.isRunning = true;
		List<Integer> progress = new ArrayList<Integer>();
		CustomerHttpClient.download(app, game, progress::add, null, temp);
		assertEquals("finish", game.downSwitch);
		return progress;
	}

	@Test
	public void downloadReportsRisingProgressAndResumesWithRange() throws Exception {
		byte[] data = new byte[20000];
		new Random(5).nextBytes(data);
		server.putFile("/files/data.bin", data);
		File temp = new File(DownloadController.mDownLoadDirectory + "data.download");
		temp.delete();

		List<Integer> progress = download(temp);
		assertArrayEquals(data, Files.readAllBytes(temp.toPath()));
		assertEquals(100, (int) progress.get(progress.size() - 1));
		for (int i = 1; i < progress.size(); i++) {
			assertTrue(progress.get(i) > progress.get(i - 1));
		}

		Files.write(temp.toPath(), Arrays.copyOf(data, 7000));
		progress = download(temp);
		assertArrayEquals(data, Files.readAllBytes(temp.toPath()));
		assertTrue(progress.get(0) >= 35);
	}

	@Test
	public void urlsAreEncodedAndParametersJoined() {
		assertEquals("http://m.v5game.cn/files/%E6%B8%B8%E6%88%8F%201.apk",
				CustomerHttpClient.convertUrlEncode("http://m.v5game.cn/files/游戏 1.apk"));
		assertEquals("a=1&b=2", CustomerHttpClient.format(Arrays.asList(new BasicNameValuePair("a", "1"),
				new BasicNameValuePair("b", "2"))));

		Map<String, String> map = new LinkedHashMap<String, String>();
		assertEquals("", CustomerHttpParams.parserToString(map, CustomerHttpParams.ParamsType.QUESTION));
		map.put("appId", "1");
		map.put("imei", "2");
		assertEquals("?appId=1&imei=2", CustomerHttpParams.parserToString(map, CustomerHttpParams.ParamsType.QUESTION));
		assertEquals("&appId=1&imei=2", CustomerHttpParams.parserToString(map, CustomerHttpParams.ParamsType.AND));
		assertEquals("appId=1&imei=2", CustomerHttpParams.parserToString(map, CustomerHttpParams.ParamsType.NONE));
	}

	@Test
	public void checkNetWorkEnableFollowsTheActiveNetwork() {
		assertTrue(CustomerHttpClient.checkNetWorkEnable(app));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(CustomerHttpClient.checkNetWorkEnable(app));
	}
}
