package cn.ralvitor.ecalendar;

import com.d.a.ab;

class ProgressAnimListener implements ab.b_2 {
    final WebViewActivity activity;

    ProgressAnimListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ab animator) {
        // The animated fraction drives the progress bar up to 90%
        int progress = (int) ((Float) animator.k() * 90.0F);
        // Progress only moves forward: 0.5 sets 45, and a lower value never undoes a higher one.
        if (progress > this.activity.progressBar.getProgress()) {
            this.activity.progressBar.setProgress(progress);
        }
    }
}
