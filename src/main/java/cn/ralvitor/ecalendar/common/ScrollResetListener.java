package cn.ralvitor.ecalendar.common;

import android.view.animation.Animation;

/**
 * Hands the end of a slide animation back to the scroll view. The start and repeat callbacks do
 * nothing.
 */
class ScrollResetListener implements Animation.AnimationListener {
    final MyHorizontalScrollView scrollView;

    ScrollResetListener(MyHorizontalScrollView myHorizontalScrollView) {
        scrollView = myHorizontalScrollView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        scrollView.finishScroll();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
