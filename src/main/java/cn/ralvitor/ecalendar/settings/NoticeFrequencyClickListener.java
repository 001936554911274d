package cn.ralvitor.ecalendar.settings;

import android.view.View;

class NoticeFrequencyClickListener implements android.view.View.OnClickListener {
    final WeatherNoticeSettingActivity activity;

    NoticeFrequencyClickListener(WeatherNoticeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Builds the dialog once and reuses it. selectedIndex marks the current choice.
        if (activity.choiceDialog == null) {
            activity.choiceDialog = new ListChooseDialog(activity);
        }
        activity.choiceDialog.showList(activity.timeLabels, new NoticeFrequencyItemListener(this), activity.selectedIndex);
        activity.choiceDialog.show();
    }
}
