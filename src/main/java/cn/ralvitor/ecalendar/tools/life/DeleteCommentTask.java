package cn.ralvitor.ecalendar.tools.life;

import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar2.R;

import org.json.JSONObject;

/**
 * Worker for deleting one comment. On status 1000 it posts what=8 with the row position, otherwise
 * a what=6 failure toast.
 */
class DeleteCommentTask extends Thread {
	DeleteCommentTask(CommentAdapter commentadapter, int commentId, int position) {
		owner = commentadapter;
		this.commentId = commentId;
		this.position = position;
	}

	public void run() {
		boolean isSuccess = false;
		try {
			String result = LifeRequestUtils.getInstance().requestCommentDelete(owner.activity, commentId + "");
			if (!TextUtils.isEmpty(result)) {
				JSONObject obj = new JSONObject(result);
				int status = obj.optInt("status", 0);
				if (status == 1000)
					isSuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = owner.handler.obtainMessage();
		if (isSuccess) {
			msg.what = 8;
			// The handler removes the row at this index, so the index must still point at the same
			// row when the message arrives.
			msg.arg1 = position;
			owner.handler.sendMessage(msg);
		} else {
			msg.what = 6;
			msg.obj = owner.activity.getString(R.string.delete_my_thread_failed);
			owner.handler.sendMessage(msg);
		}
	}

	final CommentAdapter owner;
	final int commentId;
	final int position;
}
