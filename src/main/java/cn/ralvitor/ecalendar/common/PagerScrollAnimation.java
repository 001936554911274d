/*
 * Animates the pager's month height, moving it from animStartY by animDeltaY over the animation.
 */
package cn.ralvitor.ecalendar.common;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class PagerScrollAnimation extends Animation {
    final VerticalPagerView pagerView;

    PagerScrollAnimation(VerticalPagerView verticalPagerView) {
        pagerView = verticalPagerView;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The height is start plus delta times progress; start 300, delta -200 and progress 0.5
        // give 200. The following requestLayout applies it.
        pagerView.fullMonthHeight = (int) (pagerView.animStartY + pagerView.animDeltaY * interpolatedTime);
        pagerView.requestLayout();
    }
}
