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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(activity.weekItems.get(position).selected) {
            activity.weekItems.get(position).selected = false;
            // A day switched on earlier in this session just loses its record. Otherwise it is
            // logged as switched off.
            if(!activity.ringLabel.contains(String.valueOf(position))) {
                activity.weekNames.add(String.valueOf(position));
            }
            if(activity.ringLabel.contains(String.valueOf(position))) {
                activity.ringLabel.remove(String.valueOf(position));
            }
        } else {
            activity.weekItems.get(position).selected = true;
            activity.ringLabel.add(String.valueOf(position));
            // Switching a day back on after switching it off cancels both records.
            if(activity.weekNames.contains(String.valueOf(position))) {
                activity.weekNames.remove(String.valueOf(position));
                activity.ringLabel.remove(String.valueOf(position));
            }
        }
        activity.weekDialog.refresh();
    }
}
