package cn.ralvitor.ecalendar.tools.life;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Message;

import cn.ralvitor.ecalendar.bean.Comment;
import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.Base64Util;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one page of comments for a post, in the order given by tabMode.
 */
class CommentPageLoadThread extends Thread {
	final LifeDetailsActivity activity;
	final Context context;
	final String postId;
	final int page;
	CommentPageLoadThread(LifeDetailsActivity activity,Context context, String postId, int page) {
		this.activity = activity;
		this.context = context;
		this.postId = postId;
		this.page = page;
	}
	
	@Override
	public void run() {
		List<Comment> items = new ArrayList<Comment>();
		try {
			
			// Stays true for the whole load and is cleared only after the result message is sent.
			activity.loadingComments = true;
			
			JSONObject jsonAuth = new JSONObject(); 
			jsonAuth.put("acctk", activity.syncManager.getAccessToken());
			jsonAuth.put("up", "ANDROID");
			jsonAuth.put("device", activity.syncManager.getDevice());
			String strAuth = jsonAuth.toString();
			String auth_token = Base64Util.encode(strAuth.getBytes());			
			
			String devId = activity.settingManager.getDeviceId2() + activity.settingManager.getSubscriberId2() + activity.settingManager.getMacAddress2();
			devId = AppUtils.digest((devId).getBytes());
			
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String local_svc_version = info.versionCode + "";
			
			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("app_key", "YOUR_APP_KEY");
			params.put("app_ts", System.currentTimeMillis() + "");
			params.put("auth_token", auth_token);
			params.put("uid", activity.syncManager.getUid());
			params.put("devid", devId);
			params.put("local_svc_version", local_svc_version);
			params.put("post_id", postId);
			params.put("order_type", activity.tabMode + "");
			params.put("page", page + "");
			params.put("locale", "zh_CN");
			NetworkUtils.addCommonParams(ApplicationManager.appContext, params);
			String sign = AppUtils.createSign(params);
			params.put("app_sign", sign);
			String json =  NetworkUtils.getInstance().doRequest(ApiUrls.commentsListUrl, params);

			JSONObject jsonRoot = new JSONObject(json);
			int status = jsonRoot.optInt("status");
			if (status == 1000) {
				// loadedCount and totalCount take the server's values, defaulting to 1. They are
				// left unchanged when the status is not 1000 or the request throws.
				activity.loadedCount = jsonRoot.optInt("page", 1);
				JSONArray jsonArray = jsonRoot.optJSONArray("data");
				activity.totalCount = jsonRoot.optInt("total", 1);
				int count = 0;
				// A missing "data" array yields an empty list rather than an error.
				if(jsonArray != null){
					count = jsonArray.length();
				}
				JSONObject itemJson;
				Comment comment;
				for (int n = 0; n < count; ++n) {
					itemJson = jsonArray.getJSONObject(n);
					comment = new Comment();
					comment.fillFromJson(itemJson);
					items.add(comment);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Page 1, or a missing page, sends message 3. Page 2 or later sends 4. After a failure the
		// choice rests on the previous loadedCount, and the list may be empty.
		if (activity.loadedCount < 2) {
			Message msg = activity.handler.obtainMessage();
			msg.what = activity.commentsLoaded;
			msg.obj = items;
			activity.handler.sendMessage(msg);
		} else {
			Message msg = activity.handler.obtainMessage();
			msg.what = activity.moreCommentsLoaded;
			msg.obj = items;
			activity.handler.sendMessage(msg);
		}
		activity.loadingComments = false;
	}
}
