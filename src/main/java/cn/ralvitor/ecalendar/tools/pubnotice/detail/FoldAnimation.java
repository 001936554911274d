package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class FoldAnimation extends Animation {
    final IntroduceView introView;

    FoldAnimation(IntroduceView introView) {
        this.introView = introView;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Each frame sets the height to contentHeight plus heightDelta scaled by interpolated
        // time. For example, halfway through, 160 + 240 × 0.5 = 280 px.
        int height = (int) (introView.contentHeight + introView.heightDelta * interpolatedTime);
        introView.contentView.setHeight(height);
    }
}
