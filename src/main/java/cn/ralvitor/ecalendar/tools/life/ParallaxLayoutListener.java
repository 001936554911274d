package cn.ralvitor.ecalendar.tools.life;

import android.view.ViewTreeObserver;

/**
 * Attaches the cover image to the list's parallax once the header has been laid out.
 */
class ParallaxLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final CityLifeDetailsActivity activity;
	ParallaxLayoutListener(CityLifeDetailsActivity activity) {
		this.activity = activity;
	}
    @Override
    public void onGlobalLayout() {
		if(activity.coverImage!=null){
			activity.listView.setParallaxImageView(activity.coverImage);
		}
        // Unregisters after the first call, so the work runs once even when coverImage is null.
        activity.headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
