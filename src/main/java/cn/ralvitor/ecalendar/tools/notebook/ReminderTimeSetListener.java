package cn.ralvitor.ecalendar.tools.notebook;

import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * 日期选择Popup的日期变更监听器
 */
class ReminderTimeSetListener implements NoteDatePopup.OnDateChangedListener {

    private final AddRichNoteActivity activity;

    ReminderTimeSetListener(AddRichNoteActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the day is shown in dateText; year and month are not used here.
     */
    @Override
    public void onDateChanged(int year, int month, int day) {
        activity.dateText.setText(AppUtils.formatNumber(day));
    }
}
