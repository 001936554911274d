/*
 * Builds, signs and sends HTTP requests to the backend and returns the response body as text.
 * Callers fill a Hashtable of parameters, optionally run addCommonParams or signParams on it, then
 * call doGet, doPost or an upload method. Every path ends in execute, which opens one
 * HttpURLConnection per call, writes a form, JSON or multipart body when given, and reads the body
 * of both success and error responses. Any exception, and an error response with no stream, gives
 * an empty string, so callers test for "" to detect failure. The many differently named methods
 * only forward to these few.
 */
package cn.ralvitor.ecalendar.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.device.DeviceInfo;

import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Map;

/**
 * 访问后台接口的 HTTP 客户端：GET 把参数拼在地址后，POST 以表单提交，返回响应正文。
 * 连接失败或出错时返回空串，调用方据此判断失败。所有请求都走 HttpURLConnection，跟随系统的代理设置。
 * 同一请求在各处调用时名字不同，都转到 doGet / doPost。
 */
public class NetworkUtils {
	/**
	 * In milliseconds, as HttpURLConnection expects: 15 s to connect and 20 s between reads.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 20000;
	private static final String CHARSET = "UTF-8";

	/**
	 * Holds only the base-class instance; NetManager keeps its own.
	 */
	private static NetworkUtils instance = null;

	/**
	 * Protected so NetManager can subclass it while others go through getInstance.
	 */
	protected NetworkUtils() {
	}

	public static synchronized NetworkUtils getInstance() {
		if (instance == null) {
			instance = new NetworkUtils();
		}
		return instance;
	}

	public static NetworkUtils getApiClient() {
		return getInstance();
	}

	// ------------------------------------------------------------------ 公共参数

	/**
	 * 每个接口都带的参数：应用标识、时间戳、版本、渠道、系统、机型、包名、设备 UUID、网络类型。
	 * 调用方已放入的值（空串的 app_key 除外）保持不变。
	 */
	public static void addCommonParams(Context context, Hashtable<String, String> params) {
		if (params == null) {
			return;
		}
		// Falls back to the application context, so callers may pass null.
		if (context == null) {
			context = ApplicationManager.appContext;
		}
		if (TextUtils.isEmpty(params.get("app_key"))) {
			params.put("app_key", "YOUR_APP_KEY");
		}
		// The caller's own app_ts, if present, is kept.
		putIfAbsent(params, "app_ts", String.valueOf(System.currentTimeMillis()));
		// If DeviceInfo fails, the version, package and channel keys may be partly or wholly
		// missing, but the remaining keys below are still added.
		try {
			DeviceInfo info = new DeviceInfo(context);
			putIfAbsent(params, "ver_code", String.valueOf(info.getVersionCode()));
			putIfAbsent(params, "ver_name", info.getVersionName());
			putIfAbsent(params, "pkg", info.getPackageName());
			putIfAbsent(params, "channel", DeviceInfo.getChannel(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		putIfAbsent(params, "os", "android");
		putIfAbsent(params, "os_version", String.valueOf(Build.VERSION.SDK_INT));
		putIfAbsent(params, "model", Build.MODEL);
		putIfAbsent(params, "locale", AppUtils.getLocaleCode());
		putIfAbsent(params, "net", AppUtils.getNetworkType(context));
		try {
			putIfAbsent(params, "device", AppUtils.getDeviceInfo(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null values are skipped because Hashtable.put throws on a null value.
	 */
	private static void putIfAbsent(Hashtable<String, String> params, String key, String value) {
		if (value != null && !params.containsKey(key)) {
			params.put(key, value);
		}
	}

	public static void appendCommonParams(Context context, Hashtable<String, String> params) {
		addCommonParams(context, params);
	}

	public static void prepareParams(Context context, Hashtable<String, String> params) {
		addCommonParams(context, params);
	}

	public static void setCommonParams(Context context, Hashtable<String, String> params) {
		addCommonParams(context, params);
	}

	public static void addNetworkInfo(Context context, Hashtable<String, String> params) {
		addCommonParams(context, params);
	}

	/** 加上公共参数后再放入覆盖全部参数的 app_sign。 */
	public static void signParams(Context context, Hashtable<String, String> params) {
		// Common parameters go in first so the signature covers them too. put then replaces any
		// app_sign the table already held.
		addCommonParams(context, params);
		params.put("app_sign", AppUtils.signParams(params));
	}

	public static void postParams(Context context, Hashtable<String, String> params) {
		signParams(context, params);
	}

	// ------------------------------------------------------------------ 网络状态

	public static boolean isNetworkAvailable(Context context) {
		return AppUtils.isNetworkAvailable(context);
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean hasNetwork(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isWifiConnected(Context context) {
		// Only the active network is checked, so a connected Wi-Fi that is not the active network
		// gives false.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isWifiAvailable(Context context) {
		return isWifiConnected(context);
	}

	public static boolean isMobileConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	// ------------------------------------------------------------------ GET

	/** 参数编码为 a=1&b=2（值按 UTF-8 编码），空表为空串。 */
	private static String encodeParams(Hashtable<String, String> params) {
		// Hashtable iteration order is unspecified, so the pair order in the result can vary.
		// URLEncoder turns spaces into '+': {a="x y"} gives "a=x+y".
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), CHARSET));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/** 地址后接上查询串，已有 "?" 时用 "&" 相连。 */
	static String buildUrl(String url, String query) {
		// An empty query leaves the URL as it is, which is the case for null or empty params in
		// doGet.
		if (TextUtils.isEmpty(query)) {
			return url;
		}
		if (url.endsWith("?") || url.endsWith("&")) {
			return url + query;
		}
		// For example, "list?x=1" with "a=2" gives "list?x=1&a=2", and "list" gives "list?a=2".
		return url + (url.contains("?") ? "&" : "?") + query;
	}

	public String doGet(String url, Hashtable<String, String> params) {
		return execute("GET", buildUrl(url, encodeParams(params)), null, null, null);
	}

	public String get(String url, Hashtable<String, String> params) {
		return doGet(url, params);
	}

	public String getRequest(String url, Hashtable<String, String> params) {
		return doGet(url, params);
	}

	public String httpGet(String url, Hashtable<String, String> params) {
		return doGet(url, params);
	}

	public String httpGet(String url) {
		return doGet(url, null);
	}

	public String request(String url, Hashtable<String, String> params) {
		return doGet(url, params);
	}

	public String requestString(String url, Hashtable<String, String> params) {
		return doGet(url, params);
	}

	public String requestWithTable(String url, Hashtable<String, String> params) {
		return doGet(url, params);
	}

	public String requestForString(String url, Hashtable<String, String> params) {
		return doGet(url, params);
	}

	public String fetch(String url, Hashtable<String, String> params) {
		return doGet(url, params);
	}

	public String doRequest(String url, Hashtable<String, String> params) {
		return doGet(url, params);
	}

	public String httpRequest(String url, Hashtable<String, String> params) {
		return doGet(url, params);
	}

	public String requestWithBuilder(String url, UrlParamBuilder builder) {
		// The builder's output is appended as it is, with no further encoding.
		return execute("GET", buildUrl(url, builder == null ? "" : builder.build()), null, null, null);
	}

	public String request(String url, UrlParamBuilder builder) {
		return requestWithBuilder(url, builder);
	}

	// ------------------------------------------------------------------ POST

	/** 表单提交。 */
	public String doPost(String url, Hashtable<String, String> params) {
		// The form is encoded exactly as for GET, but sent as the body instead of in the URL.
		byte[] body = encodeParams(params).getBytes(Charset.forName(CHARSET));
		return execute("POST", url, "application/x-www-form-urlencoded; charset=utf-8", body, null);
	}

	public String post(String url, Hashtable<String, String> params) {
		return doPost(url, params);
	}

	public String postRequest(String url, Hashtable<String, String> params) {
		return doPost(url, params);
	}

	public String postForm(String url, Hashtable<String, String> params) {
		return doPost(url, params);
	}

	public String sendRequest(String url, Hashtable<String, String> params) {
		return doPost(url, params);
	}

	/** 参数放在地址后，正文是 JSON 文本。 */
	public String doPost(String url, Hashtable<String, String> params, String json) {
		// The parameters go into the URL here, and a null json sends an empty body.
		byte[] body = (json == null ? "" : json).getBytes(Charset.forName(CHARSET));
		return execute("POST", buildUrl(url, encodeParams(params)), "application/json; charset=utf-8", body, null);
	}

	public String doPostBody(String url, Hashtable<String, String> params, String json) {
		return doPost(url, params, json);
	}

	public String post(String url, Hashtable<String, String> params, String json) {
		return doPost(url, params, json);
	}

	// ------------------------------------------------------------------ 上传

	/**
	 * 带上传签名（服务端给出的存放路径、policy 和 signature）以 multipart 上传文件，返回服务端的 JSON。
	 */
	public String uploadWithSignature(String path, String policy, String signature, String localPath,
			ProgressMultipartEntity.ProgressListener listener) {
		try {
			ProgressMultipartEntity entity = new ProgressMultipartEntity(listener);
			Charset utf8 = Charset.forName(CHARSET);
			entity.addPart("path", new StringBody(path == null ? "" : path, utf8));
			entity.addPart("policy", new StringBody(policy == null ? "" : policy, utf8));
			entity.addPart("signature", new StringBody(signature == null ? "" : signature, utf8));
			// An unreadable file fails either here or while execute writes the entity; both paths
			// catch the exception and return "".
			entity.addPart("file", new FileBody(new File(localPath)));
			// The Content-Type header is taken from the entity, so it matches the multipart body
			// the entity writes.
			return execute("POST", ApiUrls.fileUploadUrl, entity.getContentType().getValue(), null, entity);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 未登录时的上传：只带公共参数和文件。 */
	public String uploadWithoutSignature(String localPath, ProgressMultipartEntity.ProgressListener listener) {
		try {
			Hashtable<String, String> params = new Hashtable<String, String>();
			// Signed before the file part is added, so app_sign covers only the text parameters.
			// All of them, app_sign included, become text parts.
			signParams(ApplicationManager.appContext, params);
			ProgressMultipartEntity entity = new ProgressMultipartEntity(listener);
			Charset utf8 = Charset.forName(CHARSET);
			for (Map.Entry<String, String> e : params.entrySet()) {
				entity.addPart(e.getKey(), new StringBody(e.getValue(), utf8));
			}
			entity.addPart("file", new FileBody(new File(localPath)));
			return execute("POST", ApiUrls.fileUploadUrl, entity.getContentType().getValue(), null, entity);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// ------------------------------------------------------------------ 传输

	/**
	 * 发出请求并读回正文（也读错误响应的正文）。任何异常都记日志并返回空串。
	 */
	private String execute(String method, String url, String contentType, byte[] body,
			ProgressMultipartEntity entity) {
		// Declared outside the try so the finally block can disconnect it; it stays null if the
		// URL cannot be opened.
		HttpURLConnection conn = null;
		try {
			AppUtils.log("http " + method + " " + url);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			// Keeps every call a fresh request to the server.
			conn.setUseCaches(false);
			conn.setRequestProperty("Accept-Charset", CHARSET);
			if (contentType != null) {
				conn.setRequestProperty("Content-Type", contentType);
			}
			if (body != null || entity != null) {
				conn.setDoOutput(true);
				if (body != null) {
					// A known length lets the body stream without buffering. A multipart entity
					// with a negative length falls back to the connection's default mode.
					conn.setFixedLengthStreamingMode(body.length);
				} else if (entity.getContentLength() >= 0) {
					conn.setFixedLengthStreamingMode((int) entity.getContentLength());
				}
				// The output is closed before the response is read, because the request must be
				// complete first.
				OutputStream out = conn.getOutputStream();
				try {
					if (body != null) {
						out.write(body);
					} else {
						entity.writeTo(out);
					}
					out.flush();
				} finally {
					out.close();
				}
			}
			int code = conn.getResponseCode();
			// Responses of 400 and above are read from the error stream. Their body is returned
			// like a success, so only an empty result marks failure.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				return "";
			}
			String result = readAll(in);
			AppUtils.log("http " + code + " " + result);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				// Runs on every path, including early returns and exceptions.
				conn.disconnect();
			}
		}
	}

	private static String readAll(InputStream in) throws java.io.IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			// The whole body is decoded as UTF-8 whatever charset the response declares; the
			// stream is closed even if reading fails.
			return new String(bos.toByteArray(), CHARSET);
		} finally {
			in.close();
		}
	}
}
