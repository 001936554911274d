package cn.ralvitor.ecalendar;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the click path like HideEndListener, but leaves the items in their faded fill-after state
 * instead of making them invisible. The next show clears that state.
 */
class HideAfterClickListener implements Animation.AnimationListener {

	final AddMenuView owner;

	HideAfterClickListener(AddMenuView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.contentLayout.setVisibility(View.GONE);
		owner.backgroundView.startAnimation(owner.fadeOutAnimation);
		owner.closeButton.setVisibility(View.GONE);
		if (owner.onHideListener != null) {
			owner.onHideListener.onHide();
		}
	}

}
