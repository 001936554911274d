package cn.ralvitor.ecalendar.remind;

class AlarmScrollListener implements RemindScrollView.OnScrollListener {
    final AlarmRemindActivity activity;

    AlarmScrollListener(AlarmRemindActivity hostActivity) {
        activity = hostActivity;
    }

    /**
     * Settled position -1 dismisses and 1 snoozes. Position 0 restarts the shake after 10 ms
     * through message 1003.
     */
    @Override
    public void onScrollSettled(int i) {
        if (i == -1) {
            activity.dismiss();
        } else if (i == 1) {
            activity.onSnooze();
        } else if (i == 0) {
            activity.handler.sendEmptyMessageDelayed(1003, 10L);
        }
    }

    @Override
    public void onScrollChanged(float f) {
        // Message 1002 sets pendingFlag, so a drag posts it once; message 1003 clears the flag
        // again.
        if (!activity.pendingFlag) {
            activity.handler.sendEmptyMessage(1002);
        }
    }
}
