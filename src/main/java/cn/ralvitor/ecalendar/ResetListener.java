package cn.ralvitor.ecalendar;

import android.view.View;
import android.view.animation.Animation;

/**
 * Runs when the background fade-out ends, the single place where both close paths clear
 * isAnimating and isOpen.
 */
class ResetListener implements Animation.AnimationListener {

	final AddMenuView owner;

	ResetListener(AddMenuView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.isAnimating = false;
		owner.isOpen = false;
		owner.backgroundView.setVisibility(View.GONE);

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
