package cn.ralvitor.ecalendar.tools.life;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class ExpandAnimation extends Animation {
    private final LifeMessageActivity host;
    private final View view;
    private final int targetHeight;

    ExpandAnimation(LifeMessageActivity host, View v, int tagetHeight) {
        this.host = host;
        this.view = v;
        this.targetHeight = tagetHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // At time 0 the view becomes visible at zero height. Later frames scale targetHeight, so
        // 200px at 0.5 gives 100px.
        if (interpolatedTime == 0) {
            view.getLayoutParams().height = 0;
            view.setVisibility(View.VISIBLE);
            view.requestLayout();
        } else {
            view.getLayoutParams().height = (int) (targetHeight * interpolatedTime);
            view.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        // Height changes every frame, so the bounds change.
        return true;
    }
}
