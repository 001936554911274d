package cn.ralvitor.ecalendar;

import com.nineoldandroids.animation.ValueAnimator;

class ProgressAnimListener implements ValueAnimator.AnimatorUpdateListener {
    final WebViewActivity activity;

    ProgressAnimListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animated fraction drives the progress bar up to 90%
        int progress = (int) ((Float) animator.getAnimatedValue() * 90.0F);
        // Progress only moves forward: 0.5 sets 45, and a lower value never undoes a higher one.
        if (progress > this.activity.progressBar.getProgress()) {
            this.activity.progressBar.setProgress(progress);
        }
    }
}
