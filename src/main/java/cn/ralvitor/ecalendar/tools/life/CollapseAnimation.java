package cn.ralvitor.ecalendar.tools.life;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class CollapseAnimation extends Animation {
    private final LifeMessageActivity host;
    private final View view;
    private final int startHeight;

    CollapseAnimation(LifeMessageActivity host, View v, int startHeight) {
        this.host = host;
        this.view = v;
        this.startHeight = startHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        // The final frame hides the view instead of setting height 0. For example, 200px at 0.25
        // gives 150px.
        if (interpolatedTime == 1) {
            view.setVisibility(View.GONE);
        } else {
            view.getLayoutParams().height = (int) (startHeight - (startHeight * interpolatedTime));
            view.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        // Height changes every frame, so the bounds change.
        return true;
    }
}
