package cn.ralvitor.ecalendar.common;

import android.view.animation.Animation;

/**
 * Reports the end of the slide animation back to the scroll view. The start and repeat callbacks
 * do nothing.
 */
class ScrollRestoreListener implements Animation.AnimationListener {
    final MyHorizontalScrollView scrollView;

    ScrollRestoreListener(MyHorizontalScrollView myHorizontalScrollView) {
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
