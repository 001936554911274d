package cn.ralvitor.ecalendar.tools.life.topic;

import android.os.Message;

import java.util.ArrayList;

import cn.ralvitor.ecalendar.remind.LoadCallback;
import cn.ralvitor.ecalendar.tools.life.topic.bean.TopicDetailPage;

class TopicDetailListCallback implements LoadCallback {

	final TopicDetailActivity activity;

	TopicDetailListCallback(TopicDetailActivity topicDetailActivity) {
		this.activity = topicDetailActivity;
	}

	@Override
	public void onResult(Object obj) {
		TopicDetailPage result = (TopicDetailPage) obj;
		if (result.status == 1000) {
			if (activity.posts == null) {
				activity.posts = new ArrayList<>();
			}
			// Page 1 replaces the posts and refreshes the header. Later pages only append. The
			// adapter shows this list, so it changes on the UI thread: a list laid out between a
			// change and its notification throws.
			final boolean firstPage = activity.currentPage == 1;
			final TopicDetailPage page = result;
			activity.uiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (firstPage) {
						activity.posts.clear();
					}
					if (page.items != null && page.items.size() > 0) {
						activity.posts.addAll(page.items);
					}
				}
			});
			if (firstPage) {
				activity.uiHandler.post(new TopicDetailListUpdater(this, result));
			}
			activity.postCount = result.headerData;
			activity.totalPages = result.totalPages;
			Message msg = activity.uiHandler.obtainMessage();
			// 1 means first page and 2 means a later page, matching the activity's handler.
			msg.what = activity.currentPage == 1 ? activity.codeLoad : activity.codeRefresh;
			activity.uiHandler.sendMessage(msg);
			activity.isLoading = false;
		} else {
			onEmpty();
		}
		// onEmpty clears needsRefresh first, so the scroll runnable is posted only after a
		// successful load.
		if (activity.needsRefresh) {
			activity.needsRefresh = false;
			activity.uiHandler.post(new ListScrollRunnable(this));
		}
	}

	@Override
	public void onEmpty() {
		activity.needsRefresh = false;
		Message msg = activity.uiHandler.obtainMessage();
		msg.what = activity.codeError;
		msg.arg1 = -1;
		activity.uiHandler.sendMessage(msg);
		activity.isLoading = false;
	}
}
