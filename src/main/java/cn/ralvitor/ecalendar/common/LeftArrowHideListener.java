package cn.ralvitor.ecalendar.common;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides secondPage when the animation ends. INVISIBLE keeps the view's layout space, unlike GONE.
 */
class LeftArrowHideListener implements Animation.AnimationListener {
    final MyHorizontalScrollView scrollView;

    LeftArrowHideListener(MyHorizontalScrollView myHorizontalScrollView) {
        scrollView = myHorizontalScrollView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        scrollView.secondPage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
