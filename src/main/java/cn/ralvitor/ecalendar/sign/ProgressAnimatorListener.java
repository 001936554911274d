package cn.ralvitor.ecalendar.sign;

import com.d.a.ab;

class ProgressAnimatorListener implements ab.b_2 {
    private final CreditActivity activity;

    ProgressAnimatorListener(CreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ab valueAnimator) {
        // Scales the animated value to 0–90, so 0.5 gives 45. Progress only moves forward, never
        // back.
        int progress = (int) ((Float) valueAnimator.k() * 90f);
        if (progress > activity.progressBar.getProgress()) {
            activity.progressBar.setProgress(progress);
        }
    }
}
