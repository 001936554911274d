package cn.ralvitor.ecalendar.sign;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

class ScoreBounceAnimationListener implements Animation.AnimationListener {
    final ScoresRecordActivity activity;

    ScoreBounceAnimationListener(ScoresRecordActivity activity) {
        this.activity = activity;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        // Pivot type 1 is RELATIVE_TO_SELF with 0.5 as the centre. Shrinks the circles from 115%
        // back to 100% in 200 ms.
        ScaleAnimation scale = new ScaleAnimation(1.15f, 1.0f, 1.15f, 1.0f, 1, 0.5f, 1, 0.5f);
        scale.setDuration(200);
        activity.circlesLayout.startAnimation(scale);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
