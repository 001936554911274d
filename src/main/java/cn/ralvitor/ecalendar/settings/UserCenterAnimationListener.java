package cn.ralvitor.ecalendar.settings;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Passes each animation frame's value to the header height.
 */
class UserCenterAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    private final UserCenterActivity activity;

    UserCenterAnimationListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Unboxing cast: a non-Float value throws ClassCastException and null throws
        // NullPointerException.
        float value = (Float) animation.getAnimatedValue();
        activity.applyHeaderOffset(value);
    }
}
