package cn.ralvitor.ecalendar.tools.alarm;

import android.view.View;
import android.widget.AdapterView;

/**
 * Picks one of three sleep types, so the stored index always matches the label shown. Other
 * positions change nothing but still close the list.
 */
class AlarmChoiceClickListener implements AdapterView.OnItemClickListener {
    final AlarmSettingActivity activity;

    AlarmChoiceClickListener(AlarmSettingActivity alarmSettingActivity) {
        activity = alarmSettingActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
        case 0:
            activity.tv_sleep_chose.setText(activity.sleepChoice[0]);
            activity.sleepTypeIndex = 0;
            break;
        case 1:
            activity.tv_sleep_chose.setText(activity.sleepChoice[1]);
            activity.sleepTypeIndex = 1;
            break;
        case 2:
            activity.tv_sleep_chose.setText(activity.sleepChoice[2]);
            activity.sleepTypeIndex = 2;
            break;
        default:
            break;
        }
        activity.selectDialog.cancel();
    }
}
