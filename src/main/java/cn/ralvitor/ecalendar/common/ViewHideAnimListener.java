package cn.ralvitor.ecalendar.common;

import android.view.View;
import android.view.animation.Animation;

/**
 * Runs after the ad's hide animation. adView and the listener may be unset, so both are checked
 * before use.
 */
class ViewHideAnimListener implements Animation.AnimationListener {
    final MonthGridView owner;

    ViewHideAnimListener(MonthGridView monthGridView) {
        owner = monthGridView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (owner.adView != null) {
            owner.adView.setVisibility(View.INVISIBLE);
        }
        if (owner.monthAdListener != null) {
            owner.monthAdListener.onAdCleared();
        }
        owner.postInvalidate();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
