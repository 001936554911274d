package cn.ralvitor.ecalendar.tools.life.topic;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.life.topic.bean.TopicInfo;

class TopicItemClickListener implements AdapterView.OnItemClickListener {

	final TopicListController outer;

	TopicItemClickListener(TopicListController topicListController) {
		this.outer = topicListController;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions include header rows. Subtracting them gives the index into topicList.
		position = position - outer.listView.getHeaderViewsCount();
		AppUtils.printLog("position:" + position);
		if (outer.topicLoader == null) {
			outer.topicLoader = new TopicApi(ApplicationManager.appContext);
		}
		TopicInfo thread = outer.topicList.get(position);
		Intent intent = new Intent(outer.activity, TopicDetailActivity.class);
		// This is a 1-based position label: the third topic yields "-12.3". The same label is sent
		// with the click statistic below.
		intent.putExtra("pos", "-12." + (position + 1));
		intent.putExtra("c_m", thread.cm);
		TopicDetailActivity.putTopicExtras(intent, thread.id + "", thread.name);
		outer.activity.startActivity(intent);
		StatisticsUtils.onEvent("click", thread.id, 7, 0, "-12." + (position + 1), "", thread.cm);
	}
}
