package cn.ralvitor.ecalendar;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
    final MainCalendarFragment fragment;

    HideAnimationListener(MainCalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE at the end keeps the view hidden after the animation while keeping its
        // layout space.
        this.fragment.todayPointView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
