package cn.ralvitor.ecalendar.tools.alarm;

import android.view.View;
import android.widget.AdapterView;

/**
 * Applies a preset repeat mode. It sets repeatType to the position, replaces weekFlags and copies
 * the flags into the week items so the week dialog matches. Position 4 opens the custom week
 * dialog instead.
 */
class RepeatModeClickListener implements AdapterView.OnItemClickListener {
    final AlarmSettingActivity activity;

    RepeatModeClickListener(AlarmSettingActivity alarmSettingActivity) {
        activity = alarmSettingActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
        case 0:
            activity.tv_repeat.setText(activity.repeatChoice[0]);
            activity.repeatType = 0;
            // No day is selected.
            activity.weekFlags = (new boolean[] {
                        false, false, false, false, false, false, false
                    });
            for (int i = 0; i < activity.weekFlags.length; i++) {
                if (activity.weekFlags[i]) {
                    activity.weekItems.get(i).selected = true;
                } else {
                    activity.weekItems.get(i).selected = false;
                }
            }
            activity.updateTimingText();
            break;
        case 1:
            activity.tv_repeat.setText(activity.repeatChoice[1]);
            activity.repeatType = 1;
            // Every day is selected.
            activity.weekFlags = (new boolean[] {
                        true, true, true, true, true, true, true
                    });
            for (int i = 0; i < activity.weekFlags.length; i++) {
                if (activity.weekFlags[i]) {
                    activity.weekItems.get(i).selected = true;
                } else {
                    activity.weekItems.get(i).selected = false;
                }
            }
            activity.updateTimingText();
            break;
        case 2:
            activity.tv_repeat.setText(activity.repeatChoice[2]);
            activity.repeatType = 2;
            // Items 0–4 are on and 5–6 are off. WeekdayButtonListener treats 0–4 as weekdays and
            // 5–6 as the weekend.
            activity.weekFlags = (new boolean[] {
                        true, true, true, true, true, false, false
                    });
            for (int i = 0; i < activity.weekFlags.length; i++) {
                if (activity.weekFlags[i]) {
                    activity.weekItems.get(i).selected = true;
                } else {
                    activity.weekItems.get(i).selected = false;
                }
            }
            activity.updateTimingText();
            break;
        case 3:
            activity.tv_repeat.setText(activity.repeatChoice[3]);
            activity.repeatType = 3;
            // Same flags as position 1; the two modes differ only in repeatType 3.
            activity.weekFlags = (new boolean[] {
                        true, true, true, true, true, true, true
                    });
            for (int i = 0; i < activity.weekFlags.length; i++) {
                if (activity.weekFlags[i]) {
                    activity.weekItems.get(i).selected = true;
                } else {
                    activity.weekItems.get(i).selected = false;
                }
            }
            activity.updateTimingText();
            break;
        case 4:
            // For custom days, weekFlags is set later by WeekdayButtonListener when the dialog is
            // confirmed.
            activity.showWeekDialog();
        default:
            break;
        }
        // The list closes in every case.
        activity.selectDialog.cancel();
    }
}
