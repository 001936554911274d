package cn.ralvitor.ecalendar.tools.life.topic;

import cn.ralvitor.ecalendar.tools.life.topic.bean.TopicDetailPage;

class TopicDetailListUpdater implements Runnable {
	final TopicDetailListCallback parent;

	final TopicDetailPage data;

	TopicDetailListUpdater(TopicDetailListCallback topicDetailListCallback, TopicDetailPage result) {
		this.parent = topicDetailListCallback;
		this.data = result;
	}

	@Override
	public void run() {
		// The header may not exist yet, and then the header data is skipped. postCount still
		// receives the same value.
		if (parent.activity.headerView != null)
			parent.activity.headerView.setCount(data.headerData);

	}
}
