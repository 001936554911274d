package cn.ralvitor.ecalendar.tools.life.topic;

class LoadTopicThread extends Thread {

	final TopicListController outer;

	private final int position;
	private final boolean forceRefresh;

	LoadTopicThread(TopicListController topicListController, int position, boolean forceRefresh) {
		this.outer = topicListController;
		this.position = position;
		this.forceRefresh = forceRefresh;
	}

	@Override
	public void run() {
		// This runs on the worker thread. TopicListCallback resets the flag when the result or
		// failure arrives.
		outer.loading = true;
		outer.topicLoader.loadTopicList(outer.loadCallback, position, forceRefresh);
	}
}
