package cn.ralvitor.ecalendar.tools.life;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.LifeGroup;
import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.Base64Util;
import cn.ralvitor.ecalendar.common.device.DeviceInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.tools.life.bean.LifeCard;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Background job that rebuilds the related-reading groups for the current post and sends message
 * 12 to the handler when the groups are ready.
 */
class FetchMoldListTask implements Runnable {
	final LifeDetailsActivity activity;

	FetchMoldListTask(LifeDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			JSONObject tokenJson = new JSONObject();
			tokenJson.put("acctk", activity.syncManager.getAccessToken());
			tokenJson.put("up", "ANDROID");
			tokenJson.put("device", activity.syncManager.getDeviceId());
			// The auth token is the Base64 form of a small JSON object holding the access token,
			// the platform and the device token.
			String tokenEncoded = Base64Util.encode(tokenJson.toString().getBytes());
			String decID = activity.settingManager.getDeviceId2() + activity.settingManager.getSubscriberId2()
					+ activity.settingManager.getMacAddress2();
			// devid is a digest of the three device ids joined in the order primary, tertiary,
			// secondary. Changing that order changes the id.
			String devid = AppUtils.digest(decID.getBytes());
			String version = "" + activity.appContext.getPackageManager()
					.getPackageInfo(activity.appContext.getPackageName(), 0).versionCode;
			Hashtable postParams = new Hashtable();
			postParams.put("app_key", "YOUR_APP_KEY");
			postParams.put("app_ts", "" + System.currentTimeMillis());
			postParams.put("devid", devid);
			postParams.put("local_svc_version", version);
			postParams.put("auth_token", tokenEncoded);
			postParams.put("uid", activity.syncManager.getUid());
			// An ad item id of 0 is sent as an empty item_id, not as "0".
			if (activity.adItemId != 0) {
				postParams.put("item_id", "" + activity.adItemId);
			} else {
				postParams.put("item_id", "");
			}

			postParams.put("post_id", activity.postId);
			postParams.put("channel", DeviceInfo.getChannel(ApplicationManager.appContext));
			postParams.put("platform", "ANDROID");
			postParams.put("city_key", activity.settingManager.getCityKey());
			postParams.put("locale", "zh_CN");
			DeviceInfo deviceInfo = new DeviceInfo(activity.appContext.getApplicationContext());
			postParams.put("vercode", "" + deviceInfo.getVersionCode());
			postParams.put("os_version", "" + AppUtils.getOsVersion());
			NetworkUtils.addCommonParams(ApplicationManager.appContext, postParams);
			// The signature covers every parameter put so far. app_sign itself, and anything added
			// after this line, is outside the signed set.
			String ecode = AppUtils.signParams(postParams);
			postParams.put("app_sign", ecode);
			String result = NetworkUtils.getInstance().doGet(ApiUrls.relatedReadUrl, postParams);
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject resultJson = new JSONObject(result);
					if (resultJson != null && resultJson.optInt("status") == 1000) {
						JSONArray array = resultJson.optJSONArray("data");
						// The old list is cleared as soon as a status-1000 reply arrives, before
						// the array is checked. An empty or absent array leaves the list empty and
						// sends no message 12.
						activity.relatedList.clear();
						if (array != null && array.length() > 0) {
							for (int i = 0; i < array.length(); ++i) {
								JSONObject obj = array.optJSONObject(i);
								LifeGroup group = new LifeGroup();
								// hasMore equal to 1 marks the group expanded. Any other or
								// missing value leaves it collapsed.
								int hasMore = obj.optInt("hasMore", 0);
								group.expanded = hasMore == 1;
								group.groupId = obj.optInt("mold_id");
								group.groupName = obj.optString("mold_name");
								JSONArray list = obj.optJSONArray("list");
								if (list != null && list.length() > 0) {
									for (int j = 0; j < list.length(); ++j) {
										org.json.JSONObject item = list.optJSONObject(j);
										LifeCard card = new LifeCard();
										card.parse(item);
										// Entries of type "gdt" are left out of the related list
										if (!card.actionType.equals("gdt")) {
											group.items.add(card);
										}
									}
								}

								activity.relatedList.add(group);
							}

							activity.handler.obtainMessage(activity.closeOnDone).sendToTarget();
						}
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
