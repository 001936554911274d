package cn.ralvitor.ecalendar.tools.life;

import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar2.R;

import org.json.JSONObject;

/**
 * Reports the comment with targetId using reason code 6. It follows the same status-to-text
 * mapping as ReportThreadThread but logs no event.
 */
class ReportCommentThread extends Thread {
	final LifeDetailsActivity activity;
	final String targetId;
	ReportCommentThread(LifeDetailsActivity activity,String targetId) {
		this.activity = activity;
		this.targetId = targetId;
	}
	@Override
	public void run() {
		int status = 0;
		try {
			String json = LifeRequestUtils.getInstance().reportComment(
					activity.appContext, targetId,
					6);
			if(!TextUtils.isEmpty(json)){
				JSONObject jsonRoot = new JSONObject(json);
				// Stays 0 for an empty response or an exception, which selects the failure text.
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
