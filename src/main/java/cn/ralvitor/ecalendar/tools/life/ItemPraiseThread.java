package cn.ralvitor.ecalendar.tools.life;

import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.Comment;
import cn.ralvitor.ecalendar2.R;

import org.json.JSONObject;

/**
 * Toggles praise on the comment at index. Unlike the post toggle, the state changes only after the
 * server confirms.
 */
class ItemPraiseThread extends Thread {
	final LifeDetailsActivity activity;
	final int index;
	ItemPraiseThread(LifeDetailsActivity activity,int index) {
		this.activity = activity;
		this.index = index;
	}
	@Override
	public void run() {
		// Shares the isPraising flag with PraiseToggleThread. A busy run is dropped silently.
		if (activity.isPraising) return;
		activity.isPraising = true;
		// index must be valid for activity.comments.
		Comment comment = activity.comments.get(index);
		boolean isPraise = (comment.hasPraised == 0);
		boolean ok = false;
		try {
			String json = LifeRequestUtils.getInstance().praiseComment(
					activity.appContext, comment.id + "", isPraise);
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
		if (ok) {
			if (isPraise) {
				comment.hasPraised = 1;
				comment.praiseNum++;
			} else {
				comment.hasPraised = 0;
				comment.praiseNum--;
			}
			// Message 10 is sent only on success. A failure shows text but leaves the comment
			// unchanged.
			activity.handler.sendEmptyMessage(activity.notifyComments);
		} else {
			if (isPraise) {
				Message msg = activity.handler.obtainMessage();
				msg.what = activity.toastMessage;
				msg.obj = activity.appContext.getString(R.string.praise_failed);
				activity.handler.sendMessage(msg);
			} else {
				Message msg = activity.handler.obtainMessage();
				msg.what = activity.toastMessage;
				msg.obj = activity.appContext.getString(R.string.unpraise_failed);
				activity.handler.sendMessage(msg);
			}
		}
		activity.isPraising = false;
	}
}
