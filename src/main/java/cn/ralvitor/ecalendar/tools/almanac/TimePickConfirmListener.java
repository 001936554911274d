package cn.ralvitor.ecalendar.tools.almanac;

import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;

class TimePickConfirmListener implements View.OnClickListener {
    final InputHuangLiFeedInfoActivity activity;

    TimePickConfirmListener(InputHuangLiFeedInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.timeWheelDialog.cancel();
        activity.birthHour = activity.timeWheelDialog.hour;
        activity.birthMinute = activity.timeWheelDialog.minute;
        activity.birthTimeText.setText(AppUtils.formatTwoDigits(activity.birthHour) + ":"
                + AppUtils.formatTwoDigits(activity.birthMinute));
    }
}
