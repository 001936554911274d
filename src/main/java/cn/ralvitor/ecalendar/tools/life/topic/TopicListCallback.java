package cn.ralvitor.ecalendar.tools.life.topic;

import android.os.Message;

import java.util.ArrayList;

import cn.ralvitor.ecalendar.remind.LoadCallback;
import cn.ralvitor.ecalendar.tools.life.topic.bean.TopicInfo;
import cn.ralvitor.ecalendar.tools.life.topic.bean.TopicListResult;

class TopicListCallback implements LoadCallback {

	final TopicListController outer ;

	TopicListCallback(TopicListController topicListController) {
		this.outer = topicListController ;
	}

	@Override
	public void onResult(Object obj) {
		TopicListResult result = (TopicListResult) obj;
		// A status of 1000 means success. Any other status goes through onEmpty, which shows the
		// failure toast.
		if (result.status == 1000) {
			// Page 1 replaces both lists. Later pages append, which assumes page 1 already created
			// the lists.
			if (outer.currentPage == 1) {
				if (outer.topicList == null) {
					outer.topicList = new ArrayList<TopicInfo>();
				}
				outer.topicList.clear();
				if (outer.topTopicList == null) {
					outer.topTopicList = new ArrayList<TopicInfo>();
				}
				outer.topTopicList.clear();
			}
			if (result.data != null) {
				// pageCount changes only when data is present, so a result without data keeps the
				// previous count.
				outer.pageCount = result.data.totalPages;
				if (result.data.topics != null) {
					outer.topicList.addAll(result.data.topics);
				}
				if (result.data.topTopics != null) {
					outer.topTopicList.addAll(result.data.topTopics);
				}
			}
			Message msg = outer.uiHandler.obtainMessage();
			// 1 and 2 are the handler's modeNormal and modeLoadMore: a full rebind for page 1, an
			// append for later pages.
			msg.what = outer.currentPage == 1 ? 1 : 2;
			outer.uiHandler.sendMessage(msg);
		} else {
			onEmpty();
		}
		outer.loading = false;
	}

	@Override
	public void onEmpty() {
		outer.loading = false;
		Message msg = outer.uiHandler.obtainMessage();
		msg.what = 3;
		msg.arg1 = -1;
		outer.uiHandler.sendMessage(msg);
	}

}
