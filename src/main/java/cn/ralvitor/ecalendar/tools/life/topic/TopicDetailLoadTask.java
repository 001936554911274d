package cn.ralvitor.ecalendar.tools.life.topic;

class TopicDetailLoadTask implements Runnable {
	final TopicDetailActivity activity;
	
	final int refreshType;
	
	TopicDetailLoadTask(TopicDetailActivity activity, int refreshType){
		this.activity = activity;
		this.refreshType = refreshType;
	}
	
	@Override
	public void run() {
		// Type 1 also reloads the topic itself before its replies.
		if (refreshType == 1) {
			activity.loadTopicData();
		}
		activity.dataLoader.loadTopicReplies(activity.deleteCallback, activity.topicId, activity.topicName, refreshType);
	}
}
