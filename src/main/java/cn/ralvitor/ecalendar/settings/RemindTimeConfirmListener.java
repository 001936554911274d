package cn.ralvitor.ecalendar.settings;

import android.view.View;

/**
 * RemindSettingActivity - OnClickListener for custom time OK button.
 * Applies the wheel-selected time to remind config.
 */
class RemindTimeConfirmListener implements View.OnClickListener {
    final RemindItemClickListener parent;

    RemindTimeConfirmListener(RemindItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.activity.wheelDialog.cancel();
        parent.activity.ringPathManager.updateReminderTimes(parent.activity.wheelDialog.hour, parent.activity.wheelDialog.minute, 0);
        parent.activity.remindConfig.setSystemFestival(parent.activity.wheelDialog.hour * 100 + parent.activity.wheelDialog.minute);
        parent.activity.setTimeText(parent.activity.wheelDialog.hour * 100 + parent.activity.wheelDialog.minute);
    }
}
