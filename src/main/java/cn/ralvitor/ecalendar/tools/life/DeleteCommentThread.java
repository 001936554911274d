package cn.ralvitor.ecalendar.tools.life;

import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar2.R;

import org.json.JSONObject;

/**
 * Deletes one comment. position is passed back so the handler can remove that row.
 */
class DeleteCommentThread extends Thread {
	final LifeDetailsActivity activity;
	final int commentId,position;
	DeleteCommentThread(LifeDetailsActivity activity, int commentId, int position) {
		this.activity = activity;
		this.commentId = commentId;
		this.position = position;
	}
	@Override
	public void run() {
		boolean ok = false;
		try {
			String json = LifeRequestUtils.getInstance().deleteComment(
					activity.appContext, commentId + "");
			if(!TextUtils.isEmpty(json)){
				JSONObject jsonRoot = new JSONObject(json);
				int status = jsonRoot.optInt("status", 0);
				if (status == 1000) 
					ok = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = activity.handler.obtainMessage();
		if (ok) {
			msg.what = activity.commentDeleted;
			// Message 8 carries the row in arg1. The comment count drops before message 5 so the
			// handler shows the new total.
			msg.arg1 = position;
			activity.handler.sendMessage(msg);
			activity.postDetail.commentCount--;
			activity.handler.sendEmptyMessage(activity.refreshDetail);
		} else {
			msg.what = activity.toastMessage;
			msg.obj = activity.appContext.getString(R.string.delete_my_thread_failed);
			activity.handler.sendMessage(msg);
		}
	}
}
