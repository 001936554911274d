package cn.ralvitor.ecalendar.tools.pull;

import android.view.animation.Animation;

/**
 * Lets the header know its animation has finished, so a new one can be started. Repeat and start
 * events are ignored.
 */
class AnimationEndListener implements Animation.AnimationListener {
	final PullHeaderView owner;

	AnimationEndListener(PullHeaderView header) {
		owner = header;
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		owner.isAnimating = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
