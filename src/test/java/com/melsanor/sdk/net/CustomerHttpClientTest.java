/*
 * Exercises CustomerHttpClient against SdkServer, reached through the proxy port that startAsProxy
 * puts in the http.proxyPort system property, and against a bare socket server for replies
 * SdkServer does not give. The tests cover the session cookie and gzip bodies, no resend after a
 * lost answer, bitmap loading, resumable downloads with progress, URL and parameter formatting,
 * and the network check. The client lives in the static customerHttpClient field, so any test that
 * moves the proxy port clears that field, and tearDown restores both.
 */
package com.melsanor.sdk.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.melsanor.sdk.push.GameVo;
import com.melsanor.sdk.vo.DownloadController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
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
	/**
	 * The port SdkServer placed in http.proxyPort, kept so that tearDown can restore it after
	 * rawServer takes the property over.
	 */
	private String standInPort;
	private ServerSocket raw;
	/**
	 * Set by download, so a test can read the GameVo's downloadVo after the call.
	 */
	private GameVo game;

	@Before
	public void setUp() throws Exception {
		server = SdkServer.startAsProxy();
		standInPort = System.getProperty("http.proxyPort");
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws IOException {
		// Only tests that used rawServer changed the port and the client. Closing raw also makes
		// the serving thread's accept throw, which ends that thread.
		if (raw != null) {
			raw.close();
			System.setProperty("http.proxyPort", standInPort);
			CustomerHttpClient.customerHttpClient = null;
		}
	}

	/**
	 * Puts a plain socket server in the stand-in's place as the client's proxy. It reads each
	 * request whole, answers with reply(request), or closes unanswered on null; returns the requests.
	 */
	private List<String> rawServer(Function<String, byte[]> reply) throws IOException {
		// Port 0 picks any free port; the socket is bound to loopback only, with a backlog of 50.
		raw = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		List<String> requests = new CopyOnWriteArrayList<String>();
		// A single thread serves connections one after another, so requests are recorded in the
		// order they arrive.
		Thread thread = new Thread(() -> {
			while (true) {
				try (Socket socket = raw.accept()) {
					InputStream in = socket.getInputStream();
					StringBuilder request = new StringBuilder();
					int c;
					// Reads one byte at a time up to the blank line that ends the headers, so none
					// of the body is consumed with them; the char cast is enough for ASCII
					// headers.
					while (request.indexOf("\r\n\r\n") < 0 && (c = in.read()) >= 0) {
						request.append((char) c);
					}
					String head = request.toString().toLowerCase();
					// A client that sent this header may hold back its body until this interim
					// reply arrives, and readNBytes below would then wait for it.
					if (head.contains("expect: 100-continue")) {
						socket.getOutputStream().write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					}
					// (?s) lets the dots span line breaks, so a head containing content-length: 17
					// is reduced to 17. With no such header the length is 0 and nothing more is
					// read.
					int length = head.contains("content-length:")
							? Integer.parseInt(head.replaceAll("(?s).*content-length: *(\\d+).*", "$1")) : 0;
					request.append(new String(in.readNBytes(length), StandardCharsets.UTF_8));
					// Recorded before replying, so a request that gets no answer still counts.
					requests.add(request.toString());
					byte[] answer = reply.apply(request.toString());
					// On null nothing is written, and try-with-resources closes the socket, so the
					// client sees the connection end without a response.
					if (answer != null) {
						socket.getOutputStream().write(answer);
					}
				} catch (IOException e) {
					// Raised by accept once tearDown closes raw, and also by any failed exchange;
					// either way the server stops.
					return;
				}
			}
		});
		// A daemon thread still blocked in accept cannot keep the test JVM alive.
		thread.setDaemon(true);
		thread.start();
		System.setProperty("http.proxyPort", String.valueOf(raw.getLocalPort()));
		// Cleared after the port changes so that the next call builds a client on the new port.
		CustomerHttpClient.customerHttpClient = null;
		return requests;
	}

	@Test
	public void postByStringKeepsTheSessionCookieAndReadsGzipBodies() throws Exception {
		String phone = "13700137000";
		// Makes the server issue an SMS code for the phone; server.smsCode reads it back for the
		// register call.
		CustomerHttpClient.postByString("http://m.v5game.cn/service/sdk/user/getPhoneValideNum", "{\"phoneNum\":\"" + phone + "\"}");
		String body = CustomerHttpClient.postByString("http://m.v5game.cn/service/sdk/user/phoneOneKeyRegister",
				"{\"phoneNum\":\"" + phone + "\",\"validateCode\":\"" + server.smsCode(phone) + "\"}");
		assertEquals(phone, new JSONObject(body).getJSONObject("obj").getString("loginPhone"));
		// The kept cookie string must carry the session id the client recorded.
		assertTrue(CustomerHttpClient.cookie.contains("SID=" + CustomerHttpClient.sessionId));

		// another host name: only the kept cookie string carries the session there
		String sendCode = "http://m.gameservice.example/service/account/sendSecurityCode";
		String bind = "{\"loginPhone\":\"13700137001\"}";
		assertTrue(new JSONObject(CustomerHttpClient.postByString(sendCode, bind)).getBoolean("success"));
		CustomerHttpClient.cookie = null;
		// With the cookie cleared, the server answers with its not-logged-in message.
		assertEquals("请先登录", new JSONObject(CustomerHttpClient.postByString(sendCode, bind)).getString("msg"));
		// refused posts give their connections back: more of them than the pool holds, and posts still work
		for (int i = 0; i < 31; i++) {
			// Each refused post returns null.
			assertNull(CustomerHttpClient.postByString("http://m.v5game.cn/service/none", null));
		}
		assertNotNull(CustomerHttpClient.postByString("http://m.v5game.cn/service/sdk/user/getPhoneValideNum", "{\"phoneNum\":\"" + phone + "\"}"));
	}

	@Test
	public void aPostThatWasSentIsNotSentAgainWhenItsAnswerIsLost() throws Exception {
		// Every request is recorded and its connection closed unanswered.
		List<String> requests = rawServer(request -> null);
		assertNull(CustomerHttpClient.postByString("http://m.v5game.cn/service/sdk/pay/order", "{\"orderId\":\"o-1\"}"));
		// One recorded request shows the order post was not sent again after its answer was lost.
		assertEquals(1, requests.size());
	}

	@Test
	public void getBitmapFromUrlDecodesAServedImage() throws Exception {
		try (InputStream png = app.getAssets().open("vg_ball.png")) {
			server.putFile("/files/ball.png", png.readAllBytes());
		}
		Bitmap bitmap = CustomerHttpClient.getBitmapFromUrl(app, "http://m.v5game.cn/files/ball.png");
		// 96 is the width asserted for the served asset, which shows the served bytes were
		// decoded.
		assertEquals(96, bitmap.getWidth());
		// A path the server does not have yields null, not a bitmap or an exception.
		assertNull(CustomerHttpClient.getBitmapFromUrl(app, "http://m.v5game.cn/files/none.png"));
	}

	/**
	 * Downloads game.url into temp, resuming from whatever the file already holds, collects each
	 * reported percent, and requires the GameVo to end in the finish state.
	 */
	private List<Integer> download(File temp) {
		game = new GameVo();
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
		// Deleting any earlier file makes the first download start from zero.
		temp.delete();

		List<Integer> progress = download(temp);
		assertArrayEquals(data, Files.readAllBytes(temp.toPath()));
		assertEquals(100, (int) progress.get(progress.size() - 1));
		// Each report must be strictly higher than the one before it.
		for (int i = 1; i < progress.size(); i++) {
			assertTrue(progress.get(i) > progress.get(i - 1));
		}

		// each resume gives back the connection it asked the length on: more resumes than the pool holds
		for (int i = 0; i < 31; i++) {
			// Cuts the file back to its first 7000 bytes, so the next download has to resume.
			Files.write(temp.toPath(), Arrays.copyOf(data, 7000));
			progress = download(temp);
		}
		assertArrayEquals(data, Files.readAllBytes(temp.toPath()));
		// The resume starts at 7000 of 20000 bytes, which is 35 percent, so its first report is at
		// least 35.
		assertTrue(progress.get(0) >= 35);
	}

	@Test
	public void downloadAsksOnceAndCopesWithAServerThatSendsNoLengthAndIgnoresRange() throws Exception {
		byte[] data = new byte[20000];
		new Random(7).nextBytes(data);
		// Every request gets the whole file as a single chunk with no Content-Length, and any
		// Range header is ignored.
		List<String> requests = rawServer(request -> {
			ByteArrayOutputStream chunked = new ByteArrayOutputStream();
			chunked.writeBytes(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\nConnection: close\r\n\r\n"
					+ Integer.toHexString(data.length) + "\r\n").getBytes(StandardCharsets.US_ASCII));
			chunked.writeBytes(data);
			chunked.writeBytes("\r\n0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			return chunked.toByteArray();
		});
		File temp = new File(DownloadController.mDownLoadDirectory + "data.download");
		temp.delete();

		// With no length known, no percent is ever reported.
		assertTrue(download(temp).isEmpty());
		// The whole download took a single request.
		assertEquals(1, requests.size());
		// fileSize ends at 19999 for the 20000 bytes served.
		assertEquals(data.length - 1, game.downloadVo.fileSize);
		assertArrayEquals(data, Files.readAllBytes(temp.toPath()));

		Files.write(temp.toPath(), Arrays.copyOf(data, 7000));
		download(temp);
		// The first download made one request, so index 2 is the second download's second request,
		// and it asks to resume at byte 7000. The server still sends the full body, and the file
		// must end equal to the data, not longer.
		assertTrue(requests.get(2).contains("Range: bytes=7000-\r\n"));
		assertArrayEquals(data, Files.readAllBytes(temp.toPath()));
	}

	@Test
	public void urlsAreEncodedAndParametersJoined() {
		// Non-ASCII characters and the space in the path are percent-encoded as UTF-8 bytes, with
		// the space as %20; the scheme, host and slashes are left unchanged.
		assertEquals("http://m.v5game.cn/files/%E6%B8%B8%E6%88%8F%201.apk",
				CustomerHttpClient.convertUrlEncode("http://m.v5game.cn/files/游戏 1.apk"));
		assertEquals("a=1&b=2", CustomerHttpClient.format(Arrays.asList(new BasicNameValuePair("a", "1"),
				new BasicNameValuePair("b", "2"))));

		Map<String, String> map = new LinkedHashMap<String, String>();
		// An empty map gives an empty string, without a lone question mark.
		assertEquals("", CustomerHttpParams.parserToString(map, CustomerHttpParams.ParamsType.QUESTION));
		map.put("appId", "1");
		map.put("imei", "2");
		// LinkedHashMap keeps insertion order, so the joined order is fixed; the type only picks
		// the prefix: ?, &, or none.
		assertEquals("?appId=1&imei=2", CustomerHttpParams.parserToString(map, CustomerHttpParams.ParamsType.QUESTION));
		assertEquals("&appId=1&imei=2", CustomerHttpParams.parserToString(map, CustomerHttpParams.ParamsType.AND));
		assertEquals("appId=1&imei=2", CustomerHttpParams.parserToString(map, CustomerHttpParams.ParamsType.NONE));
	}

	@Test
	public void checkNetWorkEnableFollowsTheActiveNetwork() {
		assertTrue(CustomerHttpClient.checkNetWorkEnable(app));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric reports a connected network by default; clearing the active network makes
		// the check fail.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(CustomerHttpClient.checkNetWorkEnable(app));
	}
}
