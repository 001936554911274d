package cn.ralvitor.ecalendar.tools.share;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.manager.NetManager;

import java.util.Hashtable;

/**
 * Runs one share. run() ends in Looper.loop(), which blocks until the looper is quit.
 */
class ShareThread extends Thread {

	final WeiboShareHelper owner;
	final Context context;
	final String text;
	final String sendByWhat;

	ShareThread(WeiboShareHelper owner, Context context, String text, String sendByWhat) {
		super();
		this.owner = owner;
		this.context = context;
		this.text = text;
		this.sendByWhat = sendByWhat;
	}

	@Override
	public void run() {
		Looper.prepare();
		NetManager etNetFactory = NetManager.getInstance();
		Hashtable<String, String> params = new Hashtable<String, String>();
		// 1010 is sent without arg1 or text; ShareHandler's 1010 case needs neither.
		if (!org.share.net.WeiboApi.isNetworkAvailable(context)) {
			owner.handler.sendEmptyMessage(1010);
		} else {
			Message msg = new Message();
			String status = text;
			// Only "SINA" is handled; any other value sends nothing.
			if (sendByWhat.equals("SINA")) {
				msg.arg1 = 1111;
				msg.obj = text;
				String access_token = context.getSharedPreferences("SinaToken", Context.MODE_PRIVATE).getString(
						"Sina_access_token", "");
				params.put("status", status);
				params.put("access_token", access_token);
				try {
					// Route: picPath set uses postStatusWithUrl; otherwise a set iconUrl is
					// uploaded as a local file; otherwise a plain text update is sent.
					if (TextUtils.isEmpty(owner.picPath)) {
						if (TextUtils.isEmpty(owner.iconUrl)) {
							String resultString = etNetFactory
									.post("https://api.weibo.com/2/statuses/update.json", params);
							if (resultString.contains("created_at") && resultString.contains("id")
									&& resultString.contains("user")) {
								owner.resultCode = 1000;
							} else if (resultString.contains("error") && resultString.contains("repeat content!")
									&& resultString.contains("20019")) {
								owner.resultCode = 1008;
							} else if (resultString.contains("error") && resultString.contains("error_code")
									&& resultString.contains("20012")) {
								owner.resultCode = 20012;
							} else if (TextUtils.isEmpty(resultString)) {
								owner.resultCode = 1011;
							} else {
								owner.resultCode = 1005;
							}
							msg.what = owner.resultCode;
							owner.handler.sendMessage(msg);

						} else {
							owner.uploadPicture(access_token, status, owner.iconUrl);
						}
					} else {

						owner.postStatusWithUrl(access_token, status, owner.picPath);
					}
				} catch (Exception e) {
					// An exception from the post is reported as 1010, the same as no network.
					owner.handler.sendEmptyMessage(1010);
					e.printStackTrace();
				}
			}

		}
		Looper.myLooper().quit();
		Looper.loop();
	}
}
