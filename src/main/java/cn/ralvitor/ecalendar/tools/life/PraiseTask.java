package cn.ralvitor.ecalendar.tools.life;

import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.Comment;
import cn.ralvitor.ecalendar2.R;

import org.json.JSONObject;

class PraiseTask extends Thread {
	PraiseTask(CommentAdapter commentadapter, int i) {
		owner = commentadapter;
		position = i;
	}

	/**
	 * Toggles the praise on one comment, off the main thread.
	 */
	public void run() {
		// skip while another praise request is running
		if (owner.selectable)
			return;
		// The flag is set before the request and cleared after the result is posted. Taps in
		// between return early.
		owner.selectable = true;
		Comment comment = owner.items.get(position);
		boolean isSuccess = false;
		// hasPraised 0 means this request adds a praise; any other value removes one.
		boolean isPraise = comment.hasPraised == 0;
		try {
			String result = LifeRequestUtils.getInstance().requestCommentPraise(owner.activity, comment.id + "", isPraise);
			if (!TextUtils.isEmpty(result)) {
				JSONObject obj = new JSONObject(result);
				int status = obj.optInt("status", 0);
				if (status == 1000)
					isSuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Local state changes only after status 1000. The what=10 message then redraws the list on
		// the handler thread.
		if (isSuccess) {
			if (isPraise) {
				comment.hasPraised = 1;
				comment.praiseNum++;
			} else {
				comment.hasPraised = 0;
				comment.praiseNum--;
			}
			if (owner.callback != null)
				owner.callback.onItemToggle(position, comment.id, isPraise);
			owner.handler.sendEmptyMessage(10);
		} else if (isPraise) {
			Message msg = owner.handler.obtainMessage();
			msg.what = 6;
			msg.obj = owner.activity.getString(R.string.praise_failed);
			owner.handler.sendMessage(msg);
		} else {
			Message msg = owner.handler.obtainMessage();
			msg.what = 6;
			msg.obj = owner.activity.getString(R.string.unpraise_failed);
			owner.handler.sendMessage(msg);
		}
		owner.selectable = false;
	}

	final CommentAdapter owner;
	final int position;
}
