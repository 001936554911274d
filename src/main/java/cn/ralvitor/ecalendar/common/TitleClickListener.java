package cn.ralvitor.ecalendar.common;

import android.view.View;

/**
 * Tapping the week title passes a reset request to the date listener, if one is set.
 */
class TitleClickListener implements View.OnClickListener {
    final WeekViewController controller;

    TitleClickListener(WeekViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (controller.dateListener != null)
            controller.dateListener.onReset();
    }
}
