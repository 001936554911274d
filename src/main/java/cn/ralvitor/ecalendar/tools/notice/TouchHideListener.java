package cn.ralvitor.ecalendar.tools.notice;

import android.view.MotionEvent;
import android.view.View;

class TouchHideListener implements View.OnTouchListener {
    final AddFestivalActivity activity;

    TouchHideListener(AddFestivalActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.dateTimeLayout.getVisibility() == View.VISIBLE) {
            activity.setDateTimeVisible(false);
            if (activity.festivalPicker != null) {
                activity.festivalPicker.confirm();
            }
        }
        return false;
    }
}
