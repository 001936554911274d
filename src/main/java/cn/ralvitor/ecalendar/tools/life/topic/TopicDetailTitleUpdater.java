package cn.ralvitor.ecalendar.tools.life.topic;

class TopicDetailTitleUpdater implements Runnable {

	final TopicDetailCallback callback;

	TopicDetailTitleUpdater(TopicDetailCallback topicDetailCallback) {
		this.callback = topicDetailCallback;
	}

	@Override
	public void run() {
		// This reads topicName when it runs on the UI thread, not when it was posted.
		callback.activity.titleText.setText(callback.activity.topicName);
	}
}
