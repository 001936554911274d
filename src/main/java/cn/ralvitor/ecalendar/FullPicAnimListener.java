package cn.ralvitor.ecalendar;

import android.view.View;
import android.view.animation.Animation;

class FullPicAnimListener implements Animation.AnimationListener {
	
	final MainActivity activity;
	
	FullPicAnimListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (activity.fullPicState == 1) {
			activity.titleBar.setVisibility(View.GONE);
		} else {
			activity.titleBar.setVisibility(View.VISIBLE);
		}
	}
}
