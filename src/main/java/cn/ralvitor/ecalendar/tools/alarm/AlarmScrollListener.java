package cn.ralvitor.ecalendar.tools.alarm;

import cn.ralvitor.ecalendar.tools.notice.MyListView;

/**
 * Forwards list pull states to the main callback; any state other than 0 or 1 is ignored.
 */
class AlarmScrollListener implements MyListView.PullStateCallback {
    final AlarmFragment alarmActivity;

    AlarmScrollListener(AlarmFragment alarmActivity) {
        this.alarmActivity = alarmActivity;
    }

    @Override
    public void onPullStateChanged(int state) {
        // Nothing happens while there is no callback.
        if (alarmActivity.callback != null) {
            if (state == 1) {
                // 拉动列表时
                alarmActivity.callback.onScrollStart();
            } else if (state == 0) {
                // 松开列表时
                alarmActivity.callback.onScrollEnd();
            }
        }
    }

}
