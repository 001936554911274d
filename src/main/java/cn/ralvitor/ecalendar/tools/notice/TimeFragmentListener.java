package cn.ralvitor.ecalendar.tools.notice;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.repeat.HourMinuteFragment;

/**
 * Copies the picked hour and minute into the wheel and refreshes the time label.
 */
class TimeFragmentListener implements HourMinuteFragment.OnTimeSetListener {
    final SwitchHandler handler;

    TimeFragmentListener(SwitchHandler handler) {
        this.handler =  handler;
    }

    @Override
    public void onTimeSet(int hourOfDay, int minute) {
        handler.wheel.hour = hourOfDay;
        handler.wheel.minute = minute;
        handler.wheel.timeText.setText(AppUtils.formatTime(handler.wheel.hour, handler.wheel.minute));
    }
}
