package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

import cn.ralvitor.ecalendar.tools.life.MyListView.ListHeaderListener;

/**
 * Pull-to-refresh on the header reloads the post and restarts comments at page 1.
 */
class HeaderRefreshListener implements ListHeaderListener {
	final LifeDetailsActivity activity;
	HeaderRefreshListener(LifeDetailsActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onRefresh() {
		activity.refreshButton.setVisibility(View.VISIBLE);
		// The refresh button is shown and set spinning before the reloads start.
		activity.refreshButton.startAnimation(activity.rotateAnimation);
		activity.loadPostById(activity.postId);
		activity.loadComments(activity, activity.postId, 1);
	}
}
