package cn.ralvitor.ecalendar.sign;

import com.nineoldandroids.animation.ValueAnimator;

class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private final CreditActivity activity;

    ProgressAnimatorListener(CreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Scales the animated value to 0–90, so 0.5 gives 45. Progress only moves forward, never
        // back.
        int progress = (int) ((Float) valueAnimator.getAnimatedValue() * 90f);
        if (progress > activity.progressBar.getProgress()) {
            activity.progressBar.setProgress(progress);
        }
    }
}
