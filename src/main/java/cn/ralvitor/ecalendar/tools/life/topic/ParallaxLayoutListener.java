package cn.ralvitor.ecalendar.tools.life.topic;

import android.view.ViewTreeObserver;

import cn.ralvitor.ecalendar.manager.ETNetworkImageView;

/**
 * Sets the parallax image once the header has been laid out, then unregisters itself so it runs a
 * single time.
 */
class ParallaxLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final TopicDetailActivity activity;
	final ETNetworkImageView imageView;

	ParallaxLayoutListener(TopicDetailActivity topicDetailActivity, ETNetworkImageView headImage) {
		this.activity = topicDetailActivity;
		this.imageView = headImage;
	}

	@Override
	public void onGlobalLayout() {
		if (imageView != null)
			activity.postListView.setParallaxImageView(imageView);
		// This must be registered on the header view's observer, since that is where it removes
		// itself.
		activity.headerView.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
