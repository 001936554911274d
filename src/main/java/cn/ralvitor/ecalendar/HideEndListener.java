package cn.ralvitor.ecalendar;

import android.view.View;
import android.view.animation.Animation;

import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Attached to item 0's hide animation, the last of the reverse chain. The menu still counts as
 * animating until the background fade-out it starts reaches ResetListener.
 */
class HideEndListener implements Animation.AnimationListener {

	final AddMenuView owner;

	HideEndListener(AddMenuView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		AppUtils.printLog("onAnimationEnd-hide_end");

		for (int i = 0; i < owner.menuItems.length; i++) {
			owner.menuItems[i].setVisibility(View.INVISIBLE);
		}

		owner.contentLayout.setVisibility(View.GONE);
		owner.backgroundView.startAnimation(owner.fadeOutAnimation);
		owner.closeButton.setVisibility(View.GONE);
		if (owner.onHideListener != null) {
			owner.onHideListener.onHide();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
