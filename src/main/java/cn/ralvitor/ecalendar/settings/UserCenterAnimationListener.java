package cn.ralvitor.ecalendar.settings;

import com.d.a.ab;

/**
 * Passes each animation frame's value to the header height.
 */
class UserCenterAnimationListener implements ab.b_2 {
    private final UserCenterActivity activity;

    UserCenterAnimationListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ab animation) {
        // Unboxing cast: a non-Float value throws ClassCastException and null throws
        // NullPointerException.
        float value = (Float) animation.k();
        activity.updateHeaderHeight(value);
    }
}
