package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;

/**
 * Only onShareFinished changes state. The succeeded and failed callbacks do nothing.
 */
class ShareCallback implements ShareDialog.ShareDialogListener {
final LifeDetailsActivity activity;
	ShareCallback(LifeDetailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onShareFinished() {
		// The log shows the count before the increment. The count is raised locally and not read
		// back from a server.
		AppUtils.printLog("分享帖子+1---num_share:" + activity.postDetail.shareCount);
		activity.postDetail.shareCount++;
		activity.updateCounters();	
	}

	@Override
	public void onShareSucceeded() {}
	@Override
	public void onShareFailed() {}
}
