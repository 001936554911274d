package cn.ralvitor.ecalendar.tools.notebook;

/**
 * Stores the reminder choice and sends 2008 to close the panel and redraw the notice text.
 */
class AddRecordReminderListener implements NoticeSelectView.NoticeListener {
    final AddRecordActivity activity;

    AddRecordReminderListener(AddRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllDaySubmit(long noticeTime) {
        // A negative time means no reminder. Any other value, including 0, sets ringType 2.
        if (noticeTime < 0) {
            activity.recordInfo.isRing = 0;
        } else {
            activity.recordInfo.isRing = 2;
        }
        // All-day reminders keep their value in recordInfo.advance with advances reset to {0}.
        // Timed ones do the reverse.
        activity.recordBean.advances = new long[]{0};
        activity.recordInfo.advance = noticeTime;
        activity.handler.sendEmptyMessage(2008);
    }

    @Override
    public void onSingleSubmit(long[] alertTimes) {
        // An empty selection means no reminder. advances is still set to {0} rather than left
        // empty.
        if (alertTimes.length <= 0) {
            activity.recordBean.advances = new long[]{0};
            activity.recordInfo.isRing = 0;
        } else {
            activity.recordBean.advances = alertTimes;
            activity.recordInfo.isRing = 2;
        }
        activity.recordInfo.advance = 0;
        activity.handler.sendEmptyMessage(2008);
    }

    @Override
    public void onCancel() {
        activity.handler.sendEmptyMessage(2008);
    }
}
