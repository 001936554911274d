package cn.ralvitor.ecalendar.tools.alarm;

import cn.ralvitor.ecalendar.tools.notice.MyListView;

/**
 * Forwards list pull states to the refresh header; any state other than 0 or 1 is ignored.
 */
class AlarmScrollListener implements MyListView.PullStateCallback {
    final AlarmFragment alarmActivity;

    AlarmScrollListener(AlarmFragment alarmActivity) {
        this.alarmActivity = alarmActivity;
    }

    @Override
    public void onPullStateChanged(int state) {
        // Nothing happens while there is no header.
        if (alarmActivity.refreshHeader != null) {
            if (state == 1) {
                // 拉动列表时
                alarmActivity.refreshHeader.onPull();
            } else if (state == 0) {
                // 松开列表时
                alarmActivity.refreshHeader.onRelease();
            }
        }
    }

}
