package cn.ralvitor.ecalendar.tools.life;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class SendReplyThread extends Thread {
	final LifeMessageActivity activity;
	final String text;
	final String postId;
	final String commentId;

	SendReplyThread(LifeMessageActivity activity, String text, String postId, String commentId) {
		this.activity = activity;
		this.text = text;
		this.postId = postId;
		this.commentId = commentId;
	}

	@Override
	public void run() {
		try {
			// The handler clears this on messages 6, 3001 and 3002, which are the three outcomes
			// sent below.
			activity.isSending = true;
			String re = LifeRequestUtils.getInstance().sendComment(activity.context, text, postId, commentId);
			if (!TextUtils.isEmpty(re)) {
				JSONObject json = new JSONObject(re);
				// Status 1000 is the only success. Message 6 is sent before the credit data is
				// read, so the reply succeeds even without credits.
				if (json.optInt("status") == 1000) {
					activity.handler.sendEmptyMessage(6);
					JSONObject taskObj = json.optJSONObject("data");
					if (taskObj != null) {
						String taskName = taskObj.optString("task_name");
						int coins = taskObj.optInt("credits");
						if (coins > 0) {
							// The coin count goes in both arg1 and arg2. The handler reads arg1.
							activity.handler.obtainMessage(11, coins, coins, taskName).sendToTarget();
							// Adds the award to the locally stored credit total.
							activity.userManager.setCredit(coins + activity.userManager.getCredit());
						}
					}
				} else {
					// The status is boxed into obj so that case 3001 can choose the matching error
					// text.
					activity.handler.obtainMessage(3001, Integer.valueOf(json.optInt("status"))).sendToTarget();
				}
			} else {
				// An empty response is treated as a network error.
				activity.handler.sendEmptyMessage(3002);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// No obj is attached, so case 3001 falls back to the generic reply-failure text.
			activity.handler.sendEmptyMessage(3001);
		}
	}
}
