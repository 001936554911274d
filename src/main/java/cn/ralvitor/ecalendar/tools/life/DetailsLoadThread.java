package cn.ralvitor.ecalendar.tools.life;

import android.content.pm.PackageInfo;
import android.os.Message;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.Base64Util;
import cn.ralvitor.ecalendar.common.device.DeviceInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Loads one post's details off the UI thread and reports the outcome to the handler.
 */
class DetailsLoadThread extends Thread{
	final LifeDetailsActivity activity;
	final String postId;
	DetailsLoadThread(LifeDetailsActivity activity,String postId) {
		this.activity = activity;
		this.postId = postId;
	}
	@Override
	public void run() {
			// Stays 0 when the request or parsing throws, which leads to message 11.
			int status = 0;
			try {
				JSONObject jsonAuth = new JSONObject(); 
				jsonAuth.put("acctk", activity.syncManager.getAccessToken());
				jsonAuth.put("up", "ANDROID");
				jsonAuth.put("device", activity.syncManager.getDevice());
				String strAuth = jsonAuth.toString();
				// The auth token is Base64 of a JSON object holding acctk, up and device.
				String auth_token = Base64Util.encode(strAuth.getBytes());			
				
				// The three device ids are joined before digest, so their order changes the
				// result.
				String devId = activity.settingManager.getDeviceId2() + activity.settingManager.getSubscriberId2() + activity.settingManager.getMacAddress2();
				devId = AppUtils.digest((devId).getBytes());
				
				 PackageInfo info = activity.appContext.getPackageManager().getPackageInfo(activity.appContext.getPackageName(), 0);
				String local_svc_version = info.versionCode+"";
				
				// Hashtable rejects null values, so a null uid or id throws here and the load ends
				// as a failure.
				Hashtable<String, String> params = new Hashtable<String, String>();
				params.put("app_key", "YOUR_APP_KEY");
				params.put("app_ts", System.currentTimeMillis() + "");
				params.put("devid", devId);
				params.put("local_svc_version", local_svc_version);
				params.put("auth_token", auth_token);
				params.put("uid", activity.syncManager.getUid());
				params.put("post_id", postId);
				params.put("locale", "zh_CN");
				params.put("vercode", new DeviceInfo(activity.getApplicationContext()).getVersionCode()+"");
				NetworkUtils.addCommonParams(ApplicationManager.appContext, params);
				// The signature covers every parameter added before it, including the common ones.
				// Anything put after this line is unsigned.
				String sign = AppUtils.createSign(params);
				params.put("app_sign", sign);
				String json =  NetworkUtils.getInstance().doRequest(ApiUrls.postDetailUrl, params);
	
				JSONObject jsonRoot = new JSONObject(json);
				status = jsonRoot.optInt("status", 0);
				AppUtils.log("details desc=" + jsonRoot.optString("desc"));
				
				if (status  == 1000){
					JSONObject jsonData = jsonRoot.optJSONObject("data");
					if(jsonData != null){
						// Parsing finishes on this thread before message 1 is sent. Status 1000
						// without "data" still sends 1.
						activity.parseDetailJson(jsonData.toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (status==4010) {
				Message msg = activity.handler.obtainMessage();
				msg.what = activity.loadError;
				activity.handler.sendMessage(msg);
			} else if (status==1000) {
				Message msg = activity.handler.obtainMessage();
				msg.what = activity.stageLoaded;
				activity.handler.sendMessage(msg);
			} else {
				activity.handler.sendEmptyMessage(activity.loadFailed);
			}
	}
}
