package cn.ralvitor.ecalendar.tools.life;

import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar2.R;

import org.json.JSONObject;

/**
 * Toggles the current user's praise on the post. The counts change before the request and are
 * reverted if it fails.
 */
class PraiseToggleThread extends Thread {
	
	final LifeDetailsActivity activity;
	
	PraiseToggleThread(LifeDetailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// isPraising is also used by ItemPraiseThread, so praising a post and praising a comment
		// never overlap. A busy run is dropped silently.
		if (activity.isPraising) return;
		activity.isPraising = true;
		boolean isPraise = (activity.postDetail.isLike == 0);
		// Records the dislike state before praising clears it, so a failure can restore it.
		int originalPraiseState = activity.postDetail.isUnlike;
		// 点赞
		if (isPraise) {
			activity.postDetail.isLike = 1;
			activity.postDetail.likeCount++;

			// 如果之前踩了，现在取消踩，并更新数据
			if (activity.postDetail.isUnlike == 1) {
				// Praise and dislike are exclusive: praising removes an existing dislike.
				// Unpraising leaves the dislike unchanged.
				activity.postDetail.isUnlike = 0;
				activity.postDetail.unlikeCount--;
			}
		} else { // 取消赞
			activity.postDetail.isLike = 0;
			activity.postDetail.likeCount--;
		}
		
		boolean ok = false;
		try {
			String json = LifeRequestUtils.getInstance().praisePost(
					activity.appContext, activity.postDetail.id + "",
					isPraise);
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
		// 点赞 成功失败的处理
		if (ok) {
			activity.handler.sendEmptyMessage(activity.refreshDetail);
		} else {
			if (isPraise) {
				Message msg = activity.handler.obtainMessage();
				msg.what = activity.toastMessage;
				msg.obj = activity.appContext.getString(R.string.praise_failed);
				activity.handler.sendMessage(msg);
				// Example: praiseNum 10 with a dislike becomes 11 with no dislike, and a failure
				// returns it to 10 with the dislike.
				activity.postDetail.isLike = 0;
				activity.postDetail.likeCount--;
				if (originalPraiseState == 1) {
					activity.postDetail.isUnlike = 1;
					activity.postDetail.unlikeCount++;
				}
			} else {
				Message msg = activity.handler.obtainMessage();
				msg.what = activity.toastMessage;
				msg.obj = activity.appContext.getString(R.string.unpraise_failed);
				activity.handler.sendMessage(msg);
				activity.postDetail.isLike = 1;
				activity.postDetail.likeCount++;
			}
			activity.handler.sendEmptyMessage(activity.refreshDetail);
		}
		activity.isPraising = false;
	}
}
