package cn.ralvitor.ecalendar;

import android.view.animation.Animation;

class PrevPageAnimEndListener implements Animation.AnimationListener {
	
	final MainGestureHandler parent;
	
	PrevPageAnimEndListener(MainGestureHandler parent) {
		this.parent = parent;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		parent.activity.isSwitching = false;
		parent.activity.onPicChanged();
	}
}
