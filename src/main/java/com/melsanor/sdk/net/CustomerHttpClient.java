/*
 * Wraps one shared Apache HttpClient for the SDK. getHttpClient builds it on first use with a
 * proxy, timeouts, pool limits and the retry handler, and every request method here sends through
 * it. postByString sends a JSON body with the shared URL parameters and the pay header, keeps the
 * returned cookie and SID in static fields, and returns the body text. getBitmapFromUrl and
 * download fetch binary data, and each reader checks the first two bytes for the gzip magic before
 * unzipping. download resumes into a .download file with a Range request and reports progress
 * through the callback while the controller's isRunning flag stays true.
 */
package com.melsanor.sdk.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Environment;
import android.text.TextUtils;

import com.melsanor.sdk.VG_GameCenter;
import com.melsanor.sdk.push.GameVo;
import com.melsanor.sdk.vo.DownloadController;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.SocketException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

/**
 * 网络请求工具类
 */
public class CustomerHttpClient {
	private static final String TAG = "CustomerHttpClient";
	private static final int BUFFER_SIZE = 1024;
	private static final String PARAMETER_SEPARATOR = "&";
	private static final String NAME_VALUE_SEPARATOR = "=";
	private static final String CHARSET = HTTP.UTF_8;
	public static int iscmwap = -1;
	public static String cookie = null;// 保存到本地的cookie串
	public static String sessionId = null;
	private static final String HEADER_PAY_KEY = "V5pay-Header-Info";// 记录post头部参数key值;

	/**
	 * getHttpClient creates this on first use and every request shares it; filterExecuteGet sets
	 * it to null so the next getHttpClient call builds a fresh client.
	 */
	public static DefaultHttpClient customerHttpClient;
	/**
	 * 查询log暂时用于tcp发送异常
	 */
	public static String exceptionUrl;

	/**
	 * Gives up once executionCount reaches 3. A POST that was already sent is not retried, so it
	 * is never submitted twice. Lost connections and socket errors are retried, but SSL handshake
	 * failures are not.
	 */
	private static HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {
		public boolean retryRequest(IOException exception, int executionCount,
				HttpContext context) {
			// 设置恢复策略，在发生异常时候将自动重试
			if (executionCount >= 3) {
				// 如果超过最大重试次数,那么就不要继续了
				return false;
			}
			if (context.getAttribute(ExecutionContext.HTTP_REQUEST) instanceof HttpEntityEnclosingRequest
					&& Boolean.TRUE.equals(context.getAttribute(ExecutionContext.HTTP_REQ_SENT))) {
				return false;
			}
			if (exception instanceof NoHttpResponseException) {// 如果服务器丢掉了连接,那么就重试
				return true;
			}
			if (exception instanceof SocketException) {
				return true;
			}
			if (exception instanceof SSLHandshakeException) {// 不要重试SSL握手异常
				return false;
			}
			// Any other exception, timeouts included, is retried; this test is true for every
			// non-null exception, so only the count limit and the cases above stop a retry.
			return exception instanceof Exception;
		}
	};

	/**
	 * 获取customerHttpClient对象
	 * 
	 * @return
	 */
	public static synchronized DefaultHttpClient getHttpClient() {
		// Synchronized lazy creation: the first caller builds the client, and later callers get
		// the same instance until customerHttpClient is reset to null.
		if (customerHttpClient == null) {
			HttpParams httpParams = new BasicHttpParams();
			// 设置代理
			String host = Proxy.getDefaultHost();
			// Proxy.getDefaultHost returns null when the system has no proxy set, and then
			// requests go direct.
			if (null != host) {
				HttpHost httpHost = new HttpHost(host, Proxy.getDefaultPort());
				httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
			}

			// 设置协议参数
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParams, CHARSET);
			HttpProtocolParams.setUseExpectContinue(httpParams,true);
			HttpProtocolParams.setUserAgent(httpParams,"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
			// 从连接池中取连接的超时时间
			ConnManagerParams.setTimeout(httpParams, 4000);
			// 连接超时
			HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
			// 请求超时
			HttpConnectionParams.setSoTimeout(httpParams, 16000);
			/**
			 * 设置可用连接的最大值
			 */
			ConnManagerParams.setMaxConnectionsPerRoute(httpParams,new ConnPerRouteBean(30));
			// Allows up to 30 connections per host and 200 in total; a caller waits at most 4
			// seconds for a pooled connection, 8 seconds to connect and 16 seconds between reads.
			ConnManagerParams.setMaxTotalConnections(httpParams,200);
			// 使用 Expect: 100-Continue 握手
			HttpProtocolParams.setUseExpectContinue(httpParams, true);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			// Only the http scheme on port 80 is registered, so this client serves plain http
			// URLs.
			schemeRegistry.register(new Scheme("http",PlainSocketFactory.getSocketFactory(), 80));

			// 多连接的客户端线程模式
			ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
			// The thread-safe connection manager lets several threads run requests on this one
			// client at the same time.
			customerHttpClient = new DefaultHttpClient(cm, httpParams);
			
			customerHttpClient.setHttpRequestRetryHandler(requestRetryHandler);
		}
		return customerHttpClient;
	}

	/**
	 * 检查网络是否可用
	 * 
	 * @param context
	 * @return
	 */

	public static boolean checkNetWorkEnable(Context context) {
		boolean result = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			result = false;
		} else {
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			// No active network, or one that is not available, counts as no network.
			result = (info != null && info.isAvailable());
		}
		return result;
	}

	/**
	 * post请求
	 * 
	 * @param url
	 *            请求的url
	 * @param param
	 *            请求体body
	 * @return
	 */
	public static String postByString(String url, String param) {
		// Appends the shared URL parameters, using the AND form when the URL already has a '?' and
		// the QUESTION form otherwise.
		if (url.indexOf("?") > -1) {
			url = url + CustomerHttpParams.parserToString(CustomerHttpParams.urlParamsMap, CustomerHttpParams.ParamsType.AND);
		} else {
			url = url + CustomerHttpParams.parserToString(CustomerHttpParams.urlParamsMap,CustomerHttpParams.ParamsType.QUESTION);
		}
		// Records the full URL, parameters included, before the request runs.
		exceptionUrl = url;

		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("accept", "application/json");// 返回的数据提交方式
		httpPost.setHeader("Accept-Encoding", "gzip");// 设置为支持gzip
		httpPost.setHeader("Content-Type", "application/json");// 发送的上传类型
		httpPost.setHeader("Connection", "close");// 一次连接后，立即关闭连接
		// The cookie string saved from an earlier 200 response is sent back, so later posts carry
		// the same server session.
		if (!TextUtils.isEmpty(cookie)) {
		    httpPost.setHeader("cookie", cookie);
		}
		
		if(VG_GameCenter.isLogin){
			// The pay header is set on every post, logged in or not, from headerMap in the NONE
			// form.
			httpPost.setHeader(HEADER_PAY_KEY, CustomerHttpParams.parserToString(CustomerHttpParams.headerMap,CustomerHttpParams.ParamsType.NONE));
			Mlog.i(TAG, HEADER_PAY_KEY+"---->"+CustomerHttpParams.headerMap);
		} else{
			httpPost.setHeader(HEADER_PAY_KEY, CustomerHttpParams.parserToString(CustomerHttpParams.headerMap,CustomerHttpParams.ParamsType.NONE));
			Mlog.i(TAG, HEADER_PAY_KEY+"---->"+CustomerHttpParams.headerMap);
		}
		
		// A null param sends the post with no body; getBytes uses the platform default charset.
		if (param != null) {
			// 第一参数是要提交的实体数据
			HttpEntity entity = new ByteArrayEntity(param.getBytes());
			httpPost.setEntity(entity);
		}

		// POST的URL
		DefaultHttpClient httpClient = getHttpClient();
		// Only a 200 response returns text; any other status or an exception gives null, and the
		// finally block aborts the request to release its pooled connection either way.
		try {
			HttpResponse response = httpClient.execute(httpPost);
			// 如果返回值正确，没有request time out 什么的
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	              Mlog.e(TAG, "response---->Ok");
				// 查看cookie
		             // The first cookie named SID, ignoring case, becomes sessionId.
		             List<Cookie> cookies = httpClient.getCookieStore().getCookies();
				if (!cookies.isEmpty()) {
					for (int i = 0; i < cookies.size(); i++) {
						if ("SID".equalsIgnoreCase(cookies.get(i).getName())) {
							sessionId = cookies.get(i).getValue();
							break;
						}
					}
				}
				// 从Set-Cookie头取cookie串
				// All Set-Cookie values are joined with "; ". The stored cookie is
				// replaced only when the result is non-empty, and later posts send it back.
				Header[] headers = response.getHeaders("Set-Cookie");
				if (null != headers && headers.length > 0) {
					StringBuffer cookB = new StringBuffer();
					for (Header item : headers) {
						if (cookB.length() > 0) {
							cookB.append("; ");
						}
						cookB.append(item.getValue());
					}
					if (!TextUtils.isEmpty(cookB)) {
						cookie = cookB.toString();
					}
				}
				// The body is buffered so the first two bytes can be read and then pushed back
				// with mark and reset.
				InputStream instream = response.getEntity().getContent();
				BufferedInputStream is = new BufferedInputStream(instream);
				InputStream input = is;
				is.mark(2);
				// 取前两个字节
				byte[] header = new byte[2];
				// A read may return fewer than two bytes; an empty body returns -1 and is read as
				// plain text.
				int result = is.read(header);
				// reset输入流到开始位置
				is.reset();
				// 判断是否是GZIP格式
				int headerData = getShort(header);
				// 0x1f8b is the gzip magic number; the stream is unzipped only then, because a
				// server may ignore Accept-Encoding.
				if (result != -1 && headerData == 0x1f8b) {
					Mlog.e(TAG, " use GZIPInputStream  ");
					input = new GZIPInputStream(is);
				}
				/**
				 * 读取服务器返回过来的json字符串数据
				 */
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(input));
				String line = null;
				StringBuffer sb = new StringBuffer("");
				// Each line gets "\r\n" appended, so the result ends with "\r\n" and every line
				// ending in the body comes back as "\r\n".
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\r\n");
				}
				reader.close();
				// 断开连接，释放资源
				httpPost.abort();
				Mlog.d(TAG, "sb: " + sb);
				return sb.toString();
			} else {
				Mlog.e("CustomerHttpClient",
						"code---->" + response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpPost.abort();
		}
		return null;
	}

	/**
	 * URL转码
	 * 
	 * @param url
	 * @return
	 */
	public static String convertUrlEncode(String url) {
		if (url == null) {
			return null;
		}
		String ret = null;

		// 从右边开始搜索字串,如果找到，返回该段在字串中的开始位置，如果搜索不到则返回-1。
		int pos = url.lastIndexOf("/");
		String tmp = url.substring(pos + 1);
		if (tmp == null) {
			return null;
		}
		// The one-argument encode uses the platform default charset and turns spaces into '+'.
		tmp = URLEncoder.encode(tmp);
		ret = url.substring(0, pos + 1) + tmp;
		try {
			// 每次都有一个替换过程，性能不高
			ret = ret.replace("%2F", "/");
			ret = ret.replace("%3A", ":");
			ret = ret.replace("+", "%20");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Joins two bytes big-endian: 0x1f and 0x8b give 0x1f00 | 0x8b = 0x1f8b. The mask keeps the
	 * second byte unsigned, and a first byte above 0x7f sign-extends to a negative value that
	 * never equals the gzip magic.
	 */
	private static int getShort(byte[] data) {
		return (data[0] << 8) | (data[1] & 0xff);
	}

	/**
	 * Joins pairs as name=value with '&' and no URL encoding: (a,1),(b,2) give "a=1&b=2". An empty
	 * list gives "", and a null value is written as "null".
	 */
	public static String format(final List<? extends NameValuePair> parameters) {

		final StringBuilder result = new StringBuilder();
		for (final NameValuePair parameter : parameters) {
			final String encodedName = parameter.getName();
			final String encodedValue = parameter.getValue();
			if (result.length() > 0) {
				result.append(PARAMETER_SEPARATOR);
			}
			result.append(encodedName);
			result.append(NAME_VALUE_SEPARATOR);
			result.append(encodedValue);
		}

		return result.toString();
	}

	/**
	 * 读取网络上的图片
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap getBitmapFromUrl(Context context, String url) {
		// Returns null on any status but 200, on any exception, or when BitmapFactory cannot
		// decode the bytes.
		Mlog.e(TAG, "getBitmapFromUrl---->" + url);
		HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader("Accept-Encoding", "gzip");// 设置为支持gzip
		Bitmap bitmap = null;
		try {
			DefaultHttpClient httpClient = getHttpClient();
			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream instream = response.getEntity().getContent();
				/**
				 * 读取服务器返回过来的数据，转bitmap
				 */
				BufferedInputStream is = new BufferedInputStream(instream);
				InputStream input = is;
				is.mark(2);
				// 取前两个字节
				byte[] header = new byte[2];
				int result = is.read(header);
				// reset输入流到开始位置
				is.reset();
				// 判断是否是GZIP格式
				int headerData = getShort(header);
				if (result != -1 && headerData == 0x1f8b) {
					Mlog.e(TAG, " use GZIPInputStream  ");
					input = new GZIPInputStream(is);
				}
				bitmap = BitmapFactory.decodeStream(input);
				input.close();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (Exception e) {
			bitmap = null;
			e.printStackTrace();
		} finally {
			// Aborting releases the pooled connection whether or not the body was read.
			if (null != httpGet) {
				httpGet.abort();
			}
		}
		return bitmap;
	}

	/**
	 * 文件下载方法
	 * 
	 * @param context
	 * @param d
	 * @param downLoadTaskCallBack
	 * @param finalfile
	 * @param tempFile
	 */
	public static void download(Context context, DownloadController d,
			DownloadController.DownLoadTaskCallBack downLoadTaskCallBack, File finalfile,File tempFile) {
		File file = null;
		// The cast sits before the try, so a controller that is not a GameVo throws
		// ClassCastException to the caller. After this, isRunning ends false on finish, a bad
		// status or an exception, and only a finished download sets downSwitch.
		GameVo tempDownloadVo = (GameVo) d;
		try {
			initFile(context, tempDownloadVo);
			// Swaps the last four characters of fileDirectory for ".download", so "/d/game.apk"
			// becomes "/d/game.download"; a shorter string throws, and the outer catch stops the
			// download.
			file = new File(tempDownloadVo.downloadVo.fileDirectory.substring(0,
					tempDownloadVo.downloadVo.fileDirectory.length() - 4)
					+ ".download");
			long curPosition = 0;
			long downloadSize = 0;
			long endPosition = 0;
			long startPosition = 0;
			RandomAccessFile outputStream = null;
			InputStream inputStream = null;
			BufferedInputStream bis = null;
			byte[] buf = new byte[BUFFER_SIZE];
			int size = 0;
			HttpGet httpGet = null;
			DefaultHttpClient httpClient = null;
			HttpResponse response = null;
			try {
				httpClient = getHttpClient();
				String url = tempDownloadVo.url;

				String strurl = CustomerHttpClient.convertUrlEncode(url);
				Mlog.e(TAG, "down  url---->" + strurl);
				httpGet = new HttpGet(strurl);
				httpGet.setHeader("Accept-Encoding", "gzip");// 设置为支持gzip
				Mlog.e(TAG, "fileSize--->" + tempDownloadVo.downloadVo.fileSize);
				// When the temp file exists, a first response is used only for its content
				// length, then released.
				if (tempFile.exists()) {
					response = filterExecuteGet(httpClient, httpGet, context);

					// The resume offset comes from tempFile's length, while the bytes are written
					// into file below.
					tempDownloadVo.downloadVo.downloadSize = tempFile.length();
					downloadSize = tempDownloadVo.downloadVo.downloadSize;
					startPosition = downloadSize;
					// Content length minus one is the index of the last byte. This request has no
					// Range header, so a 1000-byte file gives 999, and with 300 bytes on disk the
					// next request asks for "bytes=300-999".
					tempDownloadVo.downloadVo.fileSize = response.getEntity()
							.getContentLength() - 1;
					endPosition = tempDownloadVo.downloadVo.fileSize;
					// The first body is never read; aborting releases its connection before the
					// ranged request.
					httpGet.abort();
					httpGet = new HttpGet(strurl);
					httpGet.setHeader("Accept-Encoding", "gzip");
					// An unknown length (endPosition -2) asks for the rest: "bytes=300-".
					httpGet.setHeader("Range", "bytes=" + startPosition + "-"
							+ (endPosition < 0 ? "" : endPosition));
				}
				response = filterExecuteGet(httpClient, httpGet, context);
				int code = response.getStatusLine().getStatusCode();
				// 200 means the whole file came back; 206 means only the requested range came
				// back.
				if (code == 200 || code == 206) {
					if (code == 200) {
						// The whole file came back, so it is written again from the start.
						startPosition = 0;
						downloadSize = 0;
					}
					// With no temp file, endPosition is still 0, so it is taken from this
					// response: a 1000-byte body gives 999, and an unknown length gives -2.
					if (endPosition == 0) {
						endPosition = response.getEntity().getContentLength() - 1;
						tempDownloadVo.downloadVo.fileSize = endPosition;
					}
					InputStream in = response.getEntity().getContent();
					bis = new BufferedInputStream(in);
					bis.mark(2);
					// 取前两个字节
					byte[] header = new byte[2];
					int result = bis.read(header);
					// reset输入流到开始位置
					bis.reset();
					// 判断是否是GZIP格式
					int headerData = getShort(header);
					if (result != -1 && headerData == 0x1f8b) {
						inputStream = new GZIPInputStream(bis);
					} else {
						inputStream = bis;
					}
					// The parent folders and the app files folder are made first, so createNewFile
					// does not fail on a missing directory.
					if (!file.exists()) {
						String stringPath = file.getPath();
						int indexEnd = stringPath.lastIndexOf("/");
						stringPath = stringPath.substring(0, indexEnd + 1);
						File filePath = new File(stringPath);
						File fileFather = new File(context
								.getApplicationContext().getFilesDir()
								.getAbsolutePath() + File.separator);
						if (!fileFather.exists()) {
							fileFather.mkdir();
						}
						if (!filePath.exists()) {
							filePath.mkdirs();
						}
						file.createNewFile();
					}
					// Seeking to startPosition writes after the bytes already on disk for a 206,
					// or from 0 for a 200.
					outputStream = new RandomAccessFile(file, "rw");
					outputStream.seek(startPosition);
					// Re-wrapped after the gzip check, so reads go through the unzipped stream
					// when there is one.
					bis = new BufferedInputStream(inputStream);

					try {
						// Gives the file mode 644 so other apps can read it; the process is not
						// waited on, and an IOException is only logged.
						String command = "chmod 644 " + file.getAbsolutePath();
						Runtime runtime = Runtime.getRuntime();
						runtime.exec(command);
					} catch (IOException e) {
						e.printStackTrace();
					}

					int lastPercent = 0;
					// Reads 1024 bytes at a time and checks isRunning before each write, so a
					// pause takes effect within one buffer.
					while ((size = bis.read(buf, 0, buf.length)) != -1) {
						// When isRunning turns false the method returns, but the finally block
						// still closes both streams and aborts the request; downSwitch stays unset
						// and the bytes on disk stay for a later resume.
						if (tempDownloadVo.downloadVo.isRunning) {
							outputStream.write(buf, 0, size);
							curPosition = curPosition + size;
							// curPosition counts the bytes written in this call. A chunk that
							// passes endPosition counts only up to it: with endPosition 999 and a
							// first chunk of 1024, downloadSize grows by 999 - 1024 + 1024 + 1 =
							// 1000.
							if (endPosition >= 0 && curPosition > endPosition) {
								downloadSize += -curPosition + endPosition
										+ size + 1;
							} else {
								downloadSize += size;
							}

							// 100L keeps the product in long range for large files. An endPosition
							// of 0 throws ArithmeticException, which the catch below turns into a
							// stopped download. An unknown length reports no percentage.
							int percent = endPosition < 0 ? 0 : (int) (100L * downloadSize / endPosition);
							// Progress is reported only when the percentage rises: 500 bytes of
							// endPosition 999 give 50, and all 1000 bytes give 100.
							if (percent > lastPercent) {
								tempDownloadVo.downloadVo.percent = percent;
								downLoadTaskCallBack.onProgressUpdate(percent);
							}
							lastPercent = percent;
							tempDownloadVo.downloadVo.downloadSize = downloadSize;
						}else{
							// 下载被暂停，释放资源后退出
							return;
						}
					}
					inputStream.close();
					// "finish" marks success; isRunning false alone is also set on failure.
					tempDownloadVo.downSwitch = "finish";
					if (endPosition < 0) {
						// 长度未知时，下载完才知道文件大小
						tempDownloadVo.downloadVo.fileSize = downloadSize - 1;
					}
					tempDownloadVo.downloadVo.isRunning = false;
					httpGet.abort();
				} else {
					Mlog.e(TAG, "code--->"
							+ response.getStatusLine().getStatusCode());
					// Any other status stops the download without touching the file.
					tempDownloadVo.downloadVo.isRunning = false;
				}
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
				tempDownloadVo.downloadVo.isRunning = false;
			} catch (UnknownHostException e) {
				e.printStackTrace();
				tempDownloadVo.downloadVo.isRunning = false;
			} catch (Exception e) {
				tempDownloadVo.downloadVo.isRunning = false;
				e.printStackTrace();
			} finally {
				try {
					// Closing bis also closes the wrapped gzip and response streams; errors while
					// closing are only logged.
					if (bis != null) {
						bis.close();
					}
					if (outputStream != null) {
						outputStream.close();
					}
					if (httpGet != null) {
						httpGet.abort();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Catches failures from initFile and the file name cut, so they stop the download
			// instead of reaching the caller.
			tempDownloadVo.downloadVo.isRunning = false;
			e.printStackTrace();
		}

	}

	private static void initFile(Context context, GameVo mDownVo) {
		// The file name is the text after the last '/' of the raw url, taken before encoding.
		String fileName = mDownVo.url.substring(mDownVo.url.lastIndexOf("/")
				+ 1);
		mDownVo.downloadVo.fileName = fileName;
		String stats = Environment.getExternalStorageState();
		// Without mounted external storage isMemory is set, but fileDirectory is built the same
		// way in either case.
		if (!stats.equals(Environment.MEDIA_MOUNTED)) {
			// 如果没有SD卡
			mDownVo.downloadVo.isMemory = true;
		}
		mDownVo.downloadVo.fileDirectory = DownloadController.mDownLoadDirectory
				+ mDownVo.downloadVo.fileName;
	}

	/**
	 * Retries only NoHttpResponseException; any other exception goes straight to the caller. The
	 * first three failures loop on the same client, and the fourth drops the shared client and
	 * tries once more on a new one, so up to five executes run and a fifth failure is thrown. Each
	 * execute may also be retried inside by requestRetryHandler.
	 */
	public static HttpResponse filterExecuteGet(HttpClient client, HttpGet get,Context context) throws ClientProtocolException, IOException {
		HttpResponse resp = null;
		int exeCount = 0;
		while (true) {
			try {
				resp = client.execute(get);
				break;
			} catch (NoHttpResponseException e) {
				// 多次无响应后重建客户端再试一次
				if (++exeCount == 4) {
					customerHttpClient = null;
					client = getHttpClient();
					resp = client.execute(get);
					break;
				}
			}
		}

		return resp;
	}
}
