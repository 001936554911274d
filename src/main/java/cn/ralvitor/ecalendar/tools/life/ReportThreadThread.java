package cn.ralvitor.ecalendar.tools.life;

import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.ADEventBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the current post with reason code 6 and shows a message chosen by the status.
 */
class ReportThreadThread extends Thread {
	final LifeDetailsActivity activity;
	ReportThreadThread(LifeDetailsActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		int status = 0;
		try {
			String json = LifeRequestUtils.getInstance().reportPost(
					activity.appContext, activity.postDetail.id + "",
					6);
			if(!TextUtils.isEmpty(json)){
				JSONObject jsonRoot = new JSONObject(json);
				// Stays 0 for an empty response or an exception, which shows the failure text.
				status = jsonRoot.optInt("status", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = activity.handler.obtainMessage();
		msg.what = activity.toastMessage;
		switch (status) {
		case 1000: {
			msg.obj = activity.appContext.getString(R.string.jubao_success);
			// Only ad posts (businessType 2) also log a "report" event, and only on success.
			if (activity.postDetail.businessType == 2) {
				ADEventBean te = new ADEventBean(
						"report",
						System.currentTimeMillis(), (int) activity.tagId, 16,
						activity.isAnchor);
				JSONObject jsonLog = new JSONObject();
				try {
					jsonLog.put("post_id", activity.postId);
					te.args = jsonLog + "";
				} catch (JSONException e) {
					e.printStackTrace();
				}
				activity.adManager.addAdEventUGC(activity, te);
			}
		}
			break;
		case 1005: {
			msg.obj = activity.appContext.getString(R.string.jubao_exist);
		}
			break;
		case 4010: {
			msg.obj = activity.appContext.getString(R.string.jubao_thread_delete);
		}
			break;
		default: {
			msg.obj = activity.appContext.getString(R.string.jubao_failed);
		}
			break;
		}
		activity.handler.sendMessage(msg);
	}
}
