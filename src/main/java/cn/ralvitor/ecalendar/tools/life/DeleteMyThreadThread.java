package cn.ralvitor.ecalendar.tools.life;

import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar2.R;

import org.json.JSONObject;

/**
 * Deletes the current post, passing deleteFlag == 1 as the boolean argument.
 */
class DeleteMyThreadThread extends Thread {
	final LifeDetailsActivity activity;
	DeleteMyThreadThread(LifeDetailsActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		boolean ok = false;
		try {
			String json = LifeRequestUtils.getInstance().deletePost(
					activity.appContext, activity.postDetail.id + "",
					 activity.postDetail.isMyPost == 1);
			int status = 0;
			if(!TextUtils.isEmpty(json)){
				JSONObject jsonRoot = new JSONObject(json);
				status = jsonRoot.optInt("status", 0);
				if (status == 1000) 
					ok = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = activity.handler.obtainMessage();
		if (ok) {
			// Message 7 carries no text. A failure sends message 6 with the failure string.
			msg.what = activity.deleteDone;
		} else {
			msg.what = activity.toastMessage;
			msg.obj = activity.appContext.getString(R.string.delete_my_thread_failed);
		}
		activity.handler.sendMessage(msg);
	}
}
