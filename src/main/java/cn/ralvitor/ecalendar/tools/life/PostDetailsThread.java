package cn.ralvitor.ecalendar.tools.life;

import android.os.Message;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.Base64Util;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Fetches a post's details in the background and always reports to the activity's handler when
 * done.
 */
class PostDetailsThread extends Thread {
	final CityLifeDetailsActivity activity;
	final String postId;

	PostDetailsThread(CityLifeDetailsActivity activity, String postId) {
		this.activity = activity;
		this.postId = postId;
	}

	@Override
	public void run() {
		int status = 0;
		try {
			JSONObject post = new JSONObject();
			post.put("acctk", activity.syncSettings.getAccessToken());
			post.put("up", "ANDROID");
			post.put("device", activity.syncSettings.getDeviceId());
			// auth_token is Base64 of a JSON object holding the access token, platform and device
			// id.
			String authToken = Base64Util.encode(post.toString().getBytes());
			String devId = activity.settingManager.getDeviceId2() + activity.settingManager.getMacAddress2()
					+ activity.settingManager.getSubscriberId2();
			// devid is the MD5 hex of the IMEI, MAC address and Android ID joined together.
			devId = AppUtils.md5Hex(devId.getBytes());
			String svcVersion = "" + activity.context.getPackageManager().getPackageInfo(activity.context.getPackageName(), 0).versionCode;

			Hashtable<String, String> params = new Hashtable<>();

			params.put("app_key", "YOUR_APP_KEY");
			params.put("app_ts", System.currentTimeMillis() + "");
			params.put("devid", devId);
			params.put("local_svc_version", svcVersion);
			params.put("auth_token", authToken);
			params.put("uid", activity.syncSettings.getUid());
			params.put("post_id", postId);
			params.put("locale", "zh_CN");
			NetworkUtils.addCommonParams(ApplicationManager.appContext, params);

			// The signature is computed after every other parameter is added, so it covers all of
			// them except app_sign itself.
			String sig = AppUtils.signParams(params);
			params.put("app_sign", sig);

			String result = NetworkUtils.getInstance().post(ApiUrls.postDetailUrl, params);

			AppUtils.logDebug("dev--->" + "result:" + result);
			// A failed request or a non-JSON reply throws and is caught below, leaving status at
			// 0.
			final JSONObject json = new JSONObject(result);
			status = json.optInt("status", 0);
			AppUtils.logDebug("details desc=" + json.optString("desc"));
			if (status == 1000) {
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					// parseDetail runs on this background thread, only for status 1000 with a data
					// object.
					activity.parseDetail(data.toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg;
		// Status 4010 sends message 7. Every other outcome, including a failure, sends message 1.
		if (status == 4010) {
			msg = activity.handler.obtainMessage();
			msg.what = 7;
			activity.handler.sendMessage(msg);
		} else {
			msg = activity.handler.obtainMessage();
			msg.what = 1;
			activity.handler.sendMessage(msg);
		}
	}
}
