package cn.ralvitor.ecalendar;

import android.view.MotionEvent;
import android.view.View;

class TouchResetListener implements View.OnTouchListener {
    final MainCalendarFragment fragment;

    TouchResetListener(MainCalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.fragment.showGuide(-1);
        // Returning false leaves the touch to the view's normal handling.
        return false;
    }
}
