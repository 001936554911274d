package cn.ralvitor.ecalendar.tools.share;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Posts a status to Sina Weibo on a worker thread. The outcome reaches ShareHandler as a Message:
 * what is the result code (1000 success, 1008 repeated content, 20012, 1005 or 1011 other reply,
 * 1010 no network or exception). Result messages carry arg1 1111 and the status text in obj.
 */
public class WeiboShareHelper {
	Context context;
	Handler handler;
	private String defaultText;
	private String sendByWhat;
	String iconUrl;
	String picPath;
	String contentId;
	boolean notifyEnabled;
	int resultCode = 0;
	private int notificationId = 0;
	ProgressDialog progressDialog;
	private Toast toast;
	public static WeiboShareHelper instance = null;

	public WeiboShareHelper(Context context) {
		// The application context is kept so the helper can outlive the screen that created it.
		this.context = context.getApplicationContext();
		this.toast = null;
		this.progressDialog = null;
		notifyEnabled = false;
		notificationId = 0;
		// ShareHandler binds to the constructing thread's Looper, so that thread must have one,
		// and all results and callbacks from the handler run there.
		handler = new ShareHandler(this);
	}

	public static WeiboShareHelper getInstance(Context context) {
		if (instance == null) {
			instance = new WeiboShareHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Text only: the empty picPath makes ShareThread post update.json, or upload iconUrl as a
	 * local file when iconUrl is set.
	 */
	public void shareText(String defaultText, String sendByWhat, String iconUrl, boolean isLoseWeiboNeedNotify,
			String contentId) {
		shareWithPicture(defaultText, sendByWhat, iconUrl, "", isLoseWeiboNeedNotify, contentId);
	}

	/**
	 * These fields are read later by ShareThread and ShareHandler, so a new call replaces them for
	 * any share still running.
	 */
	public void shareWithPicture(String defaultText, final String sendByWhat, String iconUrl, String picPath,
			boolean isLoseWeiboNeedNotify, String contentId) {
		this.notifyEnabled = isLoseWeiboNeedNotify;
		this.contentId = contentId;
		this.defaultText = defaultText;
		this.sendByWhat = sendByWhat;
		this.iconUrl = iconUrl;
		this.picPath = picPath;

		// With an empty sendByWhat nothing is sent and the handler gets no message.
		if (!TextUtils.isEmpty(sendByWhat)) {
			startShareThread(context, this.defaultText, sendByWhat);
		}
	}

	public void startShareThread(Context context, String content, String sendByWhat) {
		new ShareThread(this, context, content, sendByWhat).start();
	}

	/**
	 * Asks Weibo to fetch the picture from the picPath URL instead of uploading bytes. On an
	 * exception only the listener is told; no message reaches the handler.
	 */
	void postStatusWithUrl(String access_token, String content, String picPath) {
		org.share.net.WeiboApi mSinaWeibo = org.share.net.WeiboApi.getInstance(context);
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("status", content);
		parameters.put("access_token", access_token);
		parameters.put("url", picPath);
		try {
			String result = mSinaWeibo.post("https://api.weibo.com/2/statuses/upload_url_text.json", parameters);
			AppUtils.logDebug("mingyu--->result:" + result);
			// The raw JSON is classified by substring: success needs created_at, id and user.
			// Error 20019 with "repeat content!" maps to 1008, 20012 stays 20012, and anything
			// else is 1011.
			if (result.contains("created_at") && result.contains("id") && result.contains("user")) {
				resultCode = 1000;
			} else if (result.contains("error") && result.contains("repeat content!") && result.contains("20019")) {
				resultCode = 1008;
			} else if (result.contains("error") && result.contains("error_code") && result.contains("20012")) {
				resultCode = 20012;
			} else {
				resultCode = 1011;
			}
			Message msg = new Message();
			msg.arg1 = 1111;
			msg.obj = content;
			msg.what = resultCode;
			handler.sendMessage(msg);
		} catch (Exception e) {
			if (listener != null) {
				listener.onFailure();
			}
			e.printStackTrace();
		}
	}

	/**
	 * Hand-built multipart/form-data body: access_token, status, then the file at picPath as field
	 * "pic". The same boundary string must appear in every delimiter, in the closing line and in
	 * the Content-Type header.
	 */
	final void uploadPicture(final String token, final String status, final String picPath) {

		try {
			URL url = new URL("https://upload.api.weibo.com/2/statuses/upload.json");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5 * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			// 请求正文信息

			// 第一部分：
			StringBuffer sb = new StringBuffer();
			sb.append("--");
			sb.append("---------------------------7d4a6d158c9");
			sb.append("\r\n");

			sb.append("Content-Disposition: form-data; name=\"access_token\"" + "\r\n\r\n");
			sb.append(token + "\r\n");

			sb.append("--");
			sb.append("---------------------------7d4a6d158c9");
			sb.append("\r\n");

			sb.append("Content-Disposition: form-data; name=\"status\"" + "\r\n\r\n");
			sb.append(status + "\r\n");

			sb.append("--");
			sb.append("---------------------------7d4a6d158c9");
			sb.append("\r\n");

			sb.append("Content-Disposition: form-data; name=\"pic\";"
					+ "filename=\"" + picPath + "\"" + "\r\n");

			sb.append("Content-Type:image/*\r\n\r\n");
			// 将请求的字符串信息通过流的形式写入
			byte[] data = sb.toString().getBytes("utf-8");
			// 结尾：
			byte[] end_data = ("\r\n--" + "---------------------------7d4a6d158c9" + "--\r\n").getBytes();

			// The header boundary omits the leading "--" that each body delimiter adds.
			conn.setRequestProperty("Content-Type", "multipart/form-data" + "; boundary=" + "---------------------------7d4a6d158c9");
			conn.setRequestProperty("connection", "keep-alive");

			// 获取输出流
			OutputStream outputStream = conn.getOutputStream();
			outputStream.write(data);
			int length = 0;
			byte[] buffer = new byte[1024];
			// File bytes are streamed in 1 KB chunks between the part headers and end_data. A
			// missing file throws and is reported as 1011.
			InputStream is = new FileInputStream(picPath);

			while ((length = is.read(buffer, 0, 1024)) > 0) {
				outputStream.write(buffer, 0, length);
			}
			outputStream.write(end_data);

			outputStream.flush();
			outputStream.close();
			is.close();
			// 获取输入流
			InputStream inputStream = null;
			// Non-200 replies are read from the error stream so Weibo's error JSON is still
			// classified.
			if (200 == conn.getResponseCode()) {
				inputStream = conn.getInputStream();
			} else {
				inputStream = conn.getErrorStream();
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));

			Message msg = new Message();
			msg.arg1 = 1111;
			msg.obj = status;
			String rj;
			// Only the first response line is checked; an empty body counts as 1011.
			if ((rj = reader.readLine()) != null) {
				if (rj.contains("created_at") && rj.contains("id") && rj.contains("user")) {
					resultCode = 1000;
				} else if (rj.contains("error") && rj.contains("repeat content!") && rj.contains("20019")) {
					resultCode = 1008;
				} else if (rj.contains("error") && rj.contains("error_code") && rj.contains("20012")) {
					resultCode = 20012;
				} else {
					resultCode = 1011;
				}
			} else {
				resultCode = 1011;
			}
			msg.what = resultCode;
			handler.sendMessage(msg);
			if (inputStream != null) {
				inputStream.close();
			}
			if (reader != null) {
				reader.close();
			}
		} catch (Exception e) {
			AppUtils.logError("新浪微博Exception===》" + e.getMessage());
			// Any exception, including a 5 s connect or read timeout, reports 1011 with the status
			// so it can be resent.
			resultCode = 1011;
			Message msg = new Message();
			msg.arg1 = 1111;
			msg.obj = status;
			msg.what = resultCode;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	/**
	 * Shows a notification that reopens ShareToSnsActivity with the failed text for resending. An
	 * empty rawContent falls back to defaultText.
	 */
	final void showFailNotification(String content, String rawContent) {
		if (TextUtils.isEmpty(rawContent)) {
			rawContent = defaultText;
		}

		Intent intent = new Intent(context, ShareToSnsActivity.class);
		intent.putExtra("sendByWhat", sendByWhat);
		// Drops text from the last "@" onward, e.g. "hi @abc" becomes "hi ". An "@" at index 0 is
		// kept because atIndex must be above 0.
		int atIndex = rawContent.lastIndexOf("@");
		if (atIndex > 0) {
			rawContent = rawContent.substring(0, atIndex);
		}
		intent.putExtra("context", rawContent);
		intent.putExtra("icon_url", iconUrl);
		intent.putExtra("contentId", "");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// notificationId is also the request code and grows after each notify, so each failure
		// keeps its own notification and PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setContentTitle(context.getString(R.string.app_name3)).setContentText("您有一条微博发送失败，请重发！")
				.setSmallIcon(AppUtils.getNotificationIcon()).setAutoCancel(true).setTicker("您有一条微博发送失败，请重发！")
				.setContentIntent(pendingIntent);
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		// Sound and vibration only from 07:00 to 20:59 local time; otherwise lights only.
		if (hour >= 7 && hour < 21) {
			mBuilder.setDefaults(Notification.DEFAULT_ALL);
		} else {
			mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
		}

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, mBuilder.build());
		notificationId++;
	}

	public void setListener(ShareListener listener) {
		this.listener = listener;
	}

	public interface ShareListener {
		void onSuccess();

		void onFailure();
	}

	ShareListener listener;
}
