package cn.ralvitor.ecalendar.tools.alarm;

import android.view.View;
import android.widget.AdapterView;

/**
 * Toggles one day in the week dialog and records the change so Cancel can undo it. ringLabels
 * holds days switched on and weekNames holds days switched off, both as index strings.
 */
class WeekdayToggleListener implements AdapterView.OnItemClickListener {
    final AlarmSettingActivity activity;

    WeekdayToggleListener(AlarmSettingActivity alarmSettingActivity) {
        activity = alarmSettingActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        if(activity.weekItems.get(i).selected) {
            activity.weekItems.get(i).selected = false;
            // A day switched on earlier in this session just loses its record. Otherwise it is
            // logged as switched off.
            if(!activity.ringLabel.contains(String.valueOf(i))) {
                activity.weekNames.add(String.valueOf(i));
            }
            if(activity.ringLabel.contains(String.valueOf(i))) {
                activity.ringLabel.remove(String.valueOf(i));
            }
        } else {
            activity.weekItems.get(i).selected = true;
            activity.ringLabel.add(String.valueOf(i));
            // Switching a day back on after switching it off cancels both records.
            if(activity.weekNames.contains(String.valueOf(i))) {
                activity.weekNames.remove(String.valueOf(i));
                activity.ringLabel.remove(String.valueOf(i));
            }
        }
        activity.weekDialog.refresh();
    }
}
