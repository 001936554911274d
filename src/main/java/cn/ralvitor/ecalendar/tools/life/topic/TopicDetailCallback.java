package cn.ralvitor.ecalendar.tools.life.topic;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.remind.LoadCallback;
import cn.ralvitor.ecalendar.tools.life.topic.bean.TopicDetailResult;
import cn.ralvitor.ecalendar.tools.life.topic.bean.TopicInfo;

class TopicDetailCallback implements LoadCallback {

	final TopicDetailActivity activity;

	TopicDetailCallback(TopicDetailActivity topicDetailActivity) {
		this.activity = topicDetailActivity;
	}

	@Override
	public void onResult(Object obj) {
		activity.topicInfo = (TopicDetailResult) obj;
		// A status of 1000 means success. Failure calls onEmpty, which does nothing here.
		if (activity.topicInfo.status == 1000) {
			activity.topicInfo = (TopicDetailResult) obj;
			if (activity.topicInfo.topic != null) {
				activity.topicType = activity.topicInfo.topic.joinCount;
				activity.hideAddPost = activity.topicInfo.topic.hideAddPost;
				// When the server returns id 0, the id the activity was opened with is used
				// instead. If that is not numeric, it stays 0.
				if (activity.topicInfo.topic.id == 0) {
					if (!TextUtils.isEmpty(activity.topicId)) {
						try {
							activity.topicInfo.topic.id = Integer.parseInt(activity.topicId);
						} catch (Exception e) {
							// id不是数字时保持为0
						}
					}
				} else {
					activity.topicId = activity.topicInfo.topic.id + "";
					activity.topicName = activity.topicInfo.topic.name;
					if (!TextUtils.isEmpty(activity.topicName)) {
						// This may run off the UI thread, so the title is set through uiHandler.
						activity.uiHandler.post(new TopicDetailTitleUpdater(this));
					}
				}
				if (activity.adapter != null) {
					// A keyword already on the adapter is kept. Only an empty one is filled with
					// the topic name.
					if (TextUtils.isEmpty(activity.adapter.getKeyword())) {
						activity.adapter.setKeyword(activity.topicName);
					}
				}
			} else {
				// Without a topic from the server, a topic carrying only the known name is built,
				// so later code still finds a name.
				if (!TextUtils.isEmpty(activity.topicName)) {
					activity.topicInfo.topic = new TopicInfo();
					activity.topicInfo.topic.name = activity.topicName;
				}
			}
			activity.uiHandler.sendEmptyMessage(activity.codeTopicLoaded);
		} else {
			onEmpty();
		}
	}

	@Override
	public void onEmpty() {
	}
}
