package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.tools.notebook.MusicPlayerController;
import cn.psea.sdk.ADEventBean;

import org.json.JSONException;
import org.json.JSONObject;

class AdPlayProgressListener implements MusicPlayerController.ProgressListener {
	
	final MainGestureHandler parent;
	
	AdPlayProgressListener(MainGestureHandler parent) {
		this.parent = parent;
	}
	
	@Override
	public void onProgress(int progress) {
		// Only progress from 1 to 100 is logged, carried as p_t, e.g. {"p_t":50}. If building the
		// JSON fails, the event is still sent with args unset.
		if (progress > 0 && progress <= 100) {
			ADEventBean adEventBean = new ADEventBean("play", System.currentTimeMillis(), parent.activity.currentAd.id, 10, parent.activity.currentAd.isAnchor);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("p_t", progress);
				adEventBean.args = jsonObject + "";
			} catch (JSONException e) {
				e.printStackTrace();
			}
			parent.activity.adManager.addAdEventUGC(ApplicationManager.appContext, adEventBean);
		}
	}
}
