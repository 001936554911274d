package cn.ralvitor.ecalendar.tools.almanac;

import android.view.View;

class TimePickCancelListener implements View.OnClickListener {
    final InputHuangLiFeedInfoActivity activity;

    TimePickCancelListener(InputHuangLiFeedInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.timeWheelDialog.cancel();
    }
}
