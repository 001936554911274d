/*
 * When the list header is pulled, shows the refresh button spinning with the activity's rotation
 * animation and calls loadPosts with 1.
 */
package cn.ralvitor.ecalendar.tools.life.topic;

import android.view.View;

import cn.ralvitor.ecalendar.tools.life.MyListView;

class HeaderRefreshListener implements MyListView.ListHeaderListener {
	
	final TopicDetailActivity activity;
	
	HeaderRefreshListener(TopicDetailActivity activity){
		this.activity = activity;
	}
	@Override
	public void onRefresh() {
		activity.refreshButton.setVisibility(View.VISIBLE);
		activity.refreshButton.startAnimation(activity.rotateAnimation);
		activity.loadPosts(1);
	}
}
