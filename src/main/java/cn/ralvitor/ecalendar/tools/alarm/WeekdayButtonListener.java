package cn.ralvitor.ecalendar.tools.alarm;

import android.view.View;

import cn.ralvitor.ecalendar2.R;

/**
 * OK commits the dialog's selection to weekFlags and picks the repeat type. Cancel reverts the
 * toggles recorded since the dialog opened.
 */
class WeekdayButtonListener implements android.view.View.OnClickListener {
    final AlarmSettingActivity activity;

    WeekdayButtonListener(AlarmSettingActivity alarmSettingActivity) {
        activity = alarmSettingActivity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_week_ok:
            // Clearing the undo records makes the committed selection the new baseline.
            activity.ringLabel.clear();
            activity.weekNames.clear();
            StringBuffer path = new StringBuffer();
            int selectedWeekday = 0;
            // stays 1 only while no weekend day is selected
            int selectedWeekend = 1;
            int selectedAll = 0;
            for (int i = 0; i < 7; i++) {
                // Items 0–4 count as weekdays and 5–6 as the weekend.
                if(i < 5) {
                    if (activity.weekItems.get(i).selected) {
                        selectedWeekday += 1;
                    }
                } else {
                    if (activity.weekItems.get(i).selected) {
                        selectedWeekend = 0;
                    }
                }
                if(activity.weekItems.get(i).selected) {
                    selectedAll += 1;
                    activity.weekFlags[i] = true;
                    path.append(activity.weekItems.get(i).path + ",");
                } else {
                    activity.weekFlags[i] = false;
                }
            }
            // Exactly items 0–4 gives type 2, all seven gives 1 and none gives 0. Any other set
            // gives 4, shown as the chosen days' paths.
            if (selectedWeekday == 5 && selectedWeekend != 0) {
                activity.repeatType = 2;
                activity.tv_repeat.setText(activity.repeatChoice[2]);
            } else if (selectedAll == 7) {
                activity.repeatType = 1;
                activity.tv_repeat.setText(activity.repeatChoice[1]);
            } else if (selectedAll == 0) {
                activity.repeatType = 0;
                activity.tv_repeat.setText(activity.repeatChoice[0]);
            } else {
                activity.repeatType = 4;
                // Drops the trailing comma. path is not empty here because at least one day is
                // selected.
                activity.tv_repeat.setText(path.toString().substring(0, path.toString().length() - 1));
            }
            activity.updateTimingText();
            break;
        case R.id.btn_week_cancel:
            // Undo: days switched on are switched off again, and days switched off are switched
            // back on.
            for (int i = 0; i < activity.ringLabel.size(); i++) {
                activity.weekItems.get(Integer.parseInt(activity.ringLabel.get(i))).selected = false;
            }
            for (int i = 0; i < activity.weekNames.size(); i++) {
                activity.weekItems.get(Integer.parseInt(activity.weekNames.get(i))).selected = true;
            }
            activity.ringLabel.clear();
            activity.weekNames.clear();
            break;
        }
        activity.weekDialog.cancel();
    }
}
