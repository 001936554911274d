package cn.ralvitor.ecalendar.tools.life;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

class CityLifeHandler extends Handler {
	final CityLifeDetailsActivity activity;
	CityLifeHandler(CityLifeDetailsActivity activity){
		this.activity=activity;
	}
     public void handleMessage(Message msg) {
			switch (msg.what) {
				// Shows the error and closes, then falls through to case 1. The cover and comments
				// still load.
				case 7:
					AppUtils.showToast(activity, R.string.life_publish_error_6);
					activity.close();
					// falls through
				case 1:
					// The cover is set only when the post has at least one image. An empty first
					// URL uses the default background.
					if (activity.lifePost != null
							&& activity.lifePost.imageUrls != null
							&& activity.lifePost.imageUrls.length > 0) {
						if (TextUtils.isEmpty(activity.lifePost.imageUrls[0])){
							activity.coverImage
							.setImageResource(R.drawable.city_weather_bg);
						}else{
							activity.coverImage.setImageUrl(activity.lifePost.imageUrls[0],R.drawable.city_weather_bg,
									new ImageLoadCallback(this));
						}
							

					}
					activity.loadComments(activity, activity.postId, 1);
					break;
				case 3:
					// The refresh button is stopped and hidden 300 ms after the first page
					// arrives.
					postDelayed(new ClearAnimationRunnable(this), 300);
					activity.loadingView.setVisibility(View.GONE);
					try {
						// The footer is removed and added back below so it stays the last footer
						// after any loadingBottom.
						activity.listView.removeFooterView(activity.footerView);
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						activity.comments.clear();
						activity.comments.addAll((ArrayList) msg.obj);
						activity.commentAdapter.setItems(activity.comments);
						activity.commentAdapter.notifyDataSetChanged();
						// More pages remain. loadingBottom is added only once, guarded by the
						// footer count and the loading flag.
						if (activity.currentPage < activity.totalPages) {
							if (activity.listView.getFooterViewsCount() < 2
									&& !activity.isLoading) {
								activity.listView
										.addFooterView(activity.loadingBottom);
								activity.isLoading = true;
							}
						}
						activity.listView.addFooterView(activity.footerView);
						activity.showStats();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 4:
					try {
						// A later page is appended to the list, not used to replace it.
						activity.comments.addAll((ArrayList) msg.obj);
						activity.commentAdapter.setItems(activity.comments);
						activity.commentAdapter.notifyDataSetChanged();
						if (activity.currentPage < activity.totalPages) {
							activity.loadingBottom.setVisibility(View.VISIBLE);
						} else {
							try {
								activity.listView.removeFooterView(activity.loadingBottom);
								// loading is reset so loadingBottom can be added again on the next
								// refresh.
								activity.isLoading = false;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;

			}
     }
     
}
