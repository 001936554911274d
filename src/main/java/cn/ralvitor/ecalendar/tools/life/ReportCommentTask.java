package cn.ralvitor.ecalendar.tools.life;

import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar2.R;

import org.json.JSONObject;

/**
 * Sends a report request off the main thread. It always posts one what=6 message with toast text,
 * even when the request fails.
 */
class ReportCommentTask extends Thread {
	ReportCommentTask(CommentAdapter commentadapter, String commentId) {
		owner = commentadapter;
		this.commentId = commentId;
	}

	public void run() {
		// Stays 0 when the response is empty or parsing throws, so the generic failure text is
		// shown.
		int status = 0;
		try {
			String result = LifeRequestUtils.getInstance().reportComment(owner.activity, commentId, 6);
			if (!TextUtils.isEmpty(result)) {
				JSONObject obj = new JSONObject(result);
				status = obj.optInt("status", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = owner.handler.obtainMessage();
		msg.what = 6;
		// Server status picks the message: 1000 success, 1005 already reported, 4010 thread
		// deleted, and anything else failure.
		switch (status) {

			default:
				msg.obj = owner.activity.getString(R.string.jubao_failed);
				break;

			case 4010:
				msg.obj = owner.activity.getString(R.string.jubao_thread_delete);
				break;

			case 1005:
				msg.obj = owner.activity.getString(R.string.jubao_exist);
				break;

			case 1000:
				msg.obj = owner.activity.getString(R.string.jubao_success);
				break;
		}
		owner.handler.sendMessage(msg);
	}

	final CommentAdapter owner;
	final String commentId;
}
