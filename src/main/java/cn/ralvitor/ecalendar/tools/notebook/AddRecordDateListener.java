package cn.ralvitor.ecalendar.tools.notebook;

/**
 * Submit and cancel both send 2009, which closes the panel and redraws the repeat text. Cancel
 * leaves the values unchanged.
 */
class AddRecordDateListener implements RepeatSelectedView.RepeatSelectListener {
    final AddRecordActivity activity;

    AddRecordDateListener(AddRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubmit(long stopDate, int repeatType, int replyDays) {
        activity.recordInfo.cycle = repeatType;
        activity.recordInfo.cycleWeek = replyDays;
        activity.recordBean.stop_date = stopDate;
        activity.handler.sendEmptyMessage(2009);
    }

    @Override
    public void onCancel() {
        activity.handler.sendEmptyMessage(2009);
    }
}
