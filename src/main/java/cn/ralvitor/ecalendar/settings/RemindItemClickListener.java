package cn.ralvitor.ecalendar.settings;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.ecalendar.tools.wheel.WheelDatePickerDialog;

import java.util.Calendar;

/**
 * RemindSettingActivity - timeListView item click listener.
 * Handles the preset time options (10:00, 9:00, 8:00) and
 * opens a WheelDatePickerDialog for custom time selection.
 */
class RemindItemClickListener implements AdapterView.OnItemClickListener {
    final RemindSettingActivity activity;

    RemindItemClickListener(RemindSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                activity.ringPathManager.updateReminderTimes(10, 0, 0);
                // The value is the first argument of a times 100 plus the second: 10 and 0 give
                // 1000, the same formula the confirm listener uses.
                activity.remindConfig.setSystemFestival(1000);
                activity.setTimeText(1000);
                break;
            case 1:
                activity.ringPathManager.updateReminderTimes(9, 0, 0);
                activity.remindConfig.setSystemFestival(900);
                activity.setTimeText(900);
                break;
            case 2:
                activity.ringPathManager.updateReminderTimes(8, 0, 0);
                activity.remindConfig.setSystemFestival(800);
                activity.setTimeText(800);
                break;
            case 3:
                Calendar c = Calendar.getInstance();
                activity.wheelDialog = new WheelDatePickerDialog(activity,
                        activity.remindConfig.getFestivalCategory(), activity.remindConfig.getFestivalIndex());
                activity.wheelDialog.initViews();
                activity.wheelDialog.setTitle(activity.getResources().getString(R.string.select_time_title));
                activity.wheelDialog.setPositiveButton(activity.getResources().getString(R.string.btn_ok),
                        new RemindTimeConfirmListener(this));
                activity.wheelDialog.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), null);
                activity.wheelDialog.show();
                break;
        }
        // 0 is View.VISIBLE, so the time text is shown once any option is tapped.
        if (activity.meFestivalTimeText != null && activity.meFestivalTimeText.getVisibility() != View.VISIBLE) {
            activity.meFestivalTimeText.setVisibility(View.VISIBLE);
        }
        // Cancelled for every position, including 3, where the wheel dialog has just been shown.
        activity.timeDialog.cancel();
    }
}
