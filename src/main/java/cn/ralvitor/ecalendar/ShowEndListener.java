package cn.ralvitor.ecalendar;

import android.view.View;
import android.view.animation.Animation;

import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Attached only to the last item's show animation. Ends the opening, marks the menu open and makes
 * every item visible.
 */
class ShowEndListener implements Animation.AnimationListener {

	final AddMenuView owner;

	ShowEndListener(AddMenuView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		AppUtils.printLog("onAnimationEnd-show_end");
		owner.isAnimating = false;
		owner.isOpen = true;

		for (int i = 0; i < owner.menuItems.length; i++) {
			owner.menuItems[i].setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
