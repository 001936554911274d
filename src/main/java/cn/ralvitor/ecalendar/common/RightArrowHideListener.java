package cn.ralvitor.ecalendar.common;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides firstPage when the animation ends. INVISIBLE keeps the view's layout space.
 */
class RightArrowHideListener implements Animation.AnimationListener {
    final MyHorizontalScrollView scrollView;

    RightArrowHideListener(MyHorizontalScrollView myHorizontalScrollView) {
        scrollView = myHorizontalScrollView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        scrollView.firstPage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
