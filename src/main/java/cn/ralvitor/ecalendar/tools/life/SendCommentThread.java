package cn.ralvitor.ecalendar.tools.life;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Sends a comment on a post and reports the server status through message 2.
 */
class SendCommentThread extends Thread {
	final LifeDetailsActivity activity;
	final Context context;
	final String text;
	final String postId;
	final String commentId;
	
	SendCommentThread(LifeDetailsActivity activity, Context context, String text,
			String postId, String commentId) {
		this.activity = activity;
		this.context = context;
		this.text = text;
		this.postId = postId;
		this.commentId = commentId;
	}
	@Override
	public void run() {
		try{
			// A run already in progress makes this one return without sending any message.
			if (activity.isSendingComment)
				return;
			activity.isSendingComment = true;
			String json = LifeRequestUtils.getInstance().sendComment(context,
					text, postId, commentId);
			// Stays 0 for an empty response, so arg1 is 0 then.
			int status = 0;
			if(!TextUtils.isEmpty(json)){
				JSONObject jsonRoot = new JSONObject(json);
				status = jsonRoot.optInt("status");
				if (status == 1000){
					Message msg = activity.handler.obtainMessage();
					msg.what = activity.replyResult;
					msg.arg1 = 1000;
					activity.handler.sendMessage(msg);
					// The count is raised before message 5 is sent, so the handler sees the new
					// number.
					activity.postDetail.commentCount++;
					activity.handler.sendEmptyMessage(activity.refreshDetail);
					activity.isSendingComment = false;
					JSONObject jsonObject = jsonRoot.optJSONObject("data");
					if(jsonObject != null){
						String taskName = jsonObject.optString("task_name");
						int credits = jsonObject.optInt("credits");
						// Credits go in both arg1 and arg2, with the task name as obj. Zero or
						// missing credits send nothing.
						if(credits > 0){
							activity.handler.obtainMessage(activity.signTaskToast,credits,credits,taskName).sendToTarget();;
						}
					}
					return;
				}
			}
			Message msg = activity.handler.obtainMessage();
			msg.what = activity.replyResult;
			msg.arg1 = status;
			activity.handler.sendMessage(msg);
			// Every path after the flag is set clears isSendingComment, so later runs are not blocked.
			activity.isSendingComment = false;
		}catch(Exception e){
			e.printStackTrace();
			Message msg = activity.handler.obtainMessage();
			msg.what = activity.replyResult;
			msg.arg1 = 0;
			activity.handler.sendMessage(msg);
			activity.isSendingComment = false;
		}
	}
}
