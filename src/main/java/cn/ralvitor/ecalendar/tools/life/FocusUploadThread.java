package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

/**
 * Sends the item's focus state off the main thread: 1 after adding, 0 after removing. Failures are
 * only printed, and nothing retries.
 */
class FocusUploadThread extends Thread {
	final LifeReminderCard host;
	final int focus;

	FocusUploadThread(LifeReminderCard host_, int focus_) {
		host = host_;
		focus = focus_;
	}

	@Override
	public void run() {
		try {
			Hashtable<String, String> ht = new Hashtable<String, String>();
			ht.put("app_key", "YOUR_APP_KEY");
			ht.put("app_ts", "" + System.currentTimeMillis());
			ht.put("uid", host.userManager.getSynAccount());
			ht.put("acctk", host.userManager.getSynPassword());
			ht.put("up", "android");
			ht.put("auth_token", AppUtils.getAuthToken());
			ht.put("device", host.userManager.getSynDeviceUuid());
			ht.put("item_id", "" + host.item.itemId);
			ht.put("is_focus", ""+focus);
			// getPackageInfo on the app's own package. Its checked exception falls to the catch
			// below.
			ht.put("local_svc_version",
					"" + host.activity.getPackageManager().getPackageInfo(host.activity.getPackageName(), 0).versionCode);
			NetworkUtils.addCommonParams(ApplicationManager.appContext, ht);
			// The signature is computed from the table as filled so far, so it must come after
			// addCommonParams. Any parameter added later would fall outside it.
			ht.put("app_sign", AppUtils.getAppSign(ht));
			NetworkUtils.getInstance().sendRequest(ApiUrls.itemFocusUrl, ht);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
