package cn.ralvitor.ecalendar.tools.todo;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.repeat.HourMinuteFragment;

class TodoTimePickedListener implements HourMinuteFragment.OnTimeSetListener {
    final TodoEditHandler handler;

    TodoTimePickedListener(TodoEditHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onTimeSet(int hour, int minute) {
        // The picked time is stored on the activity and only reaches the record when a touch
        // closes the picker.
        handler.activity.dueHour = hour;
        handler.activity.dueMinute = minute;
        handler.activity.timeText.setText(AppUtils.padTwoDigits(hour) + ":" + AppUtils.padTwoDigits(minute));
    }
}
