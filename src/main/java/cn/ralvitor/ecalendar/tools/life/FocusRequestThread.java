package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

/**
 * Sends the focus (1) or unfocus (0) state of the card's item off the main thread. Any exception
 * is only printed.
 */
class FocusRequestThread extends Thread {
	final LifeNoticeCard card;
	final int isFocus;

	FocusRequestThread(LifeNoticeCard lifeCard, int i) {
		card = lifeCard;
		isFocus = i;
	}

	public void run() {
		try {
			Hashtable<String, String> hashtable = new Hashtable<String, String>();
			hashtable.put("app_key", "YOUR_APP_KEY");
			hashtable.put("app_ts", "" + System.currentTimeMillis());
			hashtable.put("uid", card.account.getUid());
			hashtable.put("acctk", card.account.getAccessToken());
			hashtable.put("up", "android");
			hashtable.put("auth_token", AppUtils.getAuthToken());
			hashtable.put("device", card.account.getDeviceId());
			// itemId is read when the thread runs, so it follows whatever bean the card holds at
			// that moment.
			hashtable.put("item_id", "" + card.noticeBean.itemId);
			hashtable.put("is_focus", "" + isFocus);
			hashtable.put("local_svc_version", card.versionCode);
			NetworkUtils.addCommonParams(ApplicationManager.appContext,
					hashtable);
			// Signed last, so the signature covers every parameter, including the common ones
			// added above.
			hashtable.put("app_sign", AppUtils.signParams(hashtable));
			NetworkUtils.getInstance().post(ApiUrls.itemFocusUrl, hashtable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
