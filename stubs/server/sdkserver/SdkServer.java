// Stand-in for the SDK's sign-in, SMS and billing server, which is not rebuilt here. A plain HTTP
// server on 127.0.0.1 that the SDK reaches as its HTTP proxy (the http.proxyHost / http.proxyPort
// setting): it gets every request with its absolute URL and answers by path. State is kept in
// memory, one session per SID cookie it sets; SMS codes are random and printed instead of sent;
// orders stay unpaid unless the host marks one paid; other paths serve the files it holds.
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
	private static SdkServer running;

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	/** The last code sent to each phone number. */
	private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	/** Accounts by their phone number. */
	private final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
	private final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();

	private static class Session {
		JSONObject account;
		/** The number a bind code was last sent to. */
		String pendingPhone;
	}

	/** Starts the stand-in once per JVM and points the SDK's HTTP client at it as its proxy. */
	public static synchronized SdkServer startAsProxy() throws IOException {
		if (running == null) {
			running = new SdkServer();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(running.server.getAddress().getPort()));
		}
		return running;
	}

	private SdkServer() throws IOException {
		byte[] platform = new byte[5000];
		random.nextBytes(platform);
		files.put("/files/gameplatform.apk", platform);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				exchange.sendResponseHeaders(500, -1);
			} finally {
				exchange.close();
			}
		});
		server.start();
	}

	/** The code last texted to phone, or null. */
	public String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** Marks an order paid, as the payment channel would. */
	public void markPaid(String orderId) throws JSONException {
		orders.get(orderId).put("state", "paid");
	}

	/** Holds a file to serve at path. */
	public void putFile(String path, byte[] data) {
		files.put(path, data);
	}

	private void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		byte[] body = exchange.getRequestBody().readAllBytes();
		JSONObject in = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
		String sid = cookie(exchange, "SID");
		Session session = sid == null ? null : sessions.get(sid);
		JSONObject out = new JSONObject().put("success", false).put("msg", "");
		switch (path) {
		case "/service/sdk/user/getPhoneValideNum":
			sendSms(in.optString("phoneNum"), out);
			break;
		case "/service/sdk/user/phoneOneKeyRegister":
			register(exchange, in, out);
			break;
		case "/service/account/sendSecurityCode":
			if (needSession(session, out)) {
				session.pendingPhone = in.optString("loginPhone");
				sendSms(session.pendingPhone, out);
			}
			break;
		case "/service/account/provingSecurityCode":
			if (needSession(session, out)) {
				bindPhone(session, in.optString("securityCode"), out);
			}
			break;
		case "/service/sdk/pay/order":
			if (needSession(session, out)) {
				order(session, in, out);
			}
			break;
		case "/service/platform/down":
			String host = exchange.getRequestHeaders().getFirst("Host");
			out.put("success", true).put("obj", new JSONObject().put("url", "http://" + host + "/files/gameplatform.apk"));
			break;
		default:
			serveFile(exchange, path);
			return;
		}
		byte[] answer = out.toString().getBytes(StandardCharsets.UTF_8);
		String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
				gzip.write(answer);
			}
			answer = zipped.toByteArray();
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(200, answer.length);
		exchange.getResponseBody().write(answer);
	}

	private static String cookie(HttpExchange exchange, String name) {
		for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", java.util.List.of())) {
			for (String part : header.split(";")) {
				String[] pair = part.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals(name)) {
					return pair[1];
				}
			}
		}
		return null;
	}

	private static boolean needSession(Session session, JSONObject out) throws JSONException {
		if (session == null) {
			out.put("msg", "请先登录");
		}
		return session != null;
	}

	private void sendSms(String phone, JSONObject out) throws JSONException {
		if (!phone.matches("1[0-9]{10}")) {
			out.put("msg", "手机号格式错误");
			return;
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("SMS " + phone + " " + code);
		out.put("success", true).put("msg", "验证码已发送");
	}

	/** True when code is the one last sent to phone; a matching code is used up. */
	private boolean codeMatches(String phone, String code) {
		if (phone == null || !code.equals(smsCodes.get(phone))) {
			return false;
		}
		smsCodes.remove(phone);
		return true;
	}

	private void register(HttpExchange exchange, JSONObject in, JSONObject out) throws JSONException {
		String phone = in.optString("phoneNum");
		if (!codeMatches(phone, in.optString("validateCode"))) {
			out.put("msg", "验证码错误");
			return;
		}
		JSONObject account = accounts.get(phone);
		if (account == null) {
			String code = String.valueOf(100000 + accounts.size());
			account = new JSONObject().put("code", code).put("name", "vg" + code)
					.put("password", Long.toString(random.nextLong() & Long.MAX_VALUE, 36)).put("loginPhone", phone);
			accounts.put(phone, account);
		}
		Session session = new Session();
		session.account = account;
		String sid = Long.toHexString(random.nextLong());
		sessions.put(sid, session);
		exchange.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
		out.put("success", true).put("lkey", Long.toHexString(random.nextLong())).put("obj", account);
	}

	private void bindPhone(Session session, String code, JSONObject out) throws JSONException {
		if (!codeMatches(session.pendingPhone, code)) {
			out.put("msg", "验证码错误");
			return;
		}
		accounts.remove(session.account.optString("loginPhone"));
		session.account.put("loginPhone", session.pendingPhone);
		accounts.put(session.pendingPhone, session.account);
		out.put("success", true).put("loginPhone", session.pendingPhone);
	}

	private void order(Session session, JSONObject in, JSONObject out) throws JSONException {
		String orderId = in.optString("orderId");
		JSONObject order = orders.get(orderId);
		if (order == null) {
			order = new JSONObject().put("orderId", orderId).put("appId", in.optString("appId"))
					.put("userCode", session.account.optString("code")).put("state", "unpaid");
			orders.put(orderId, order);
		}
		out.put("success", true).put("obj", order);
	}

	/** Serves a held file, or the part a "Range: bytes=start-end" header asks for. */
	private void serveFile(HttpExchange exchange, String path) throws IOException {
		byte[] data = files.get(path);
		if (data == null) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		int start = 0;
		int end = data.length - 1;
		int status = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
		if (m != null && m.matches()) {
			start = Integer.parseInt(m.group(1));
			if (!m.group(2).isEmpty()) {
				end = Math.min(end, Integer.parseInt(m.group(2)));
			}
			status = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
		}
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		exchange.sendResponseHeaders(status, end - start + 1);
		OutputStream os = exchange.getResponseBody();
		os.write(data, start, end - start + 1);
	}
}
