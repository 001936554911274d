package cn.ralvitor.ecalendar.sign;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.tools.wheel.WheelDatePickerDialog;
import cn.ralvitor.ecalendar2.R;

/**
 * Positions 0 to 2 are preset times of 8:00, 12:00 and 20:00, saved as minutes since midnight
 * (e.g. 20 × 60 = 1200). Position 3 opens a time picker.
 */
class RemindItemClickListener implements AdapterView.OnItemClickListener {

    final CreditRemindActivity activity;

    RemindItemClickListener(CreditRemindActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                activity.hour = 8;
                activity.minute = 0;
                activity.settings.setCreditTaskNoticeTime(8 * 60);
                activity.timeText.setText(activity.timeOptions[position]);
                // Called after saving because scheduleNotice reads the stored time. It does
                // nothing if reminders are switched off.
                CreditNoticeScheduler.getInstance(ApplicationManager.appContext).scheduleNotice();
                break;
            case 1:
                activity.hour = 12;
                activity.minute = 0;
                activity.settings.setCreditTaskNoticeTime(12 * 60);
                activity.timeText.setText(activity.timeOptions[position]);
                CreditNoticeScheduler.getInstance(ApplicationManager.appContext).scheduleNotice();
                break;
            case 2:
                activity.hour = 20;
                activity.minute = 0;
                activity.settings.setCreditTaskNoticeTime(20 * 60);
                activity.timeText.setText(activity.timeOptions[position]);
                CreditNoticeScheduler.getInstance(ApplicationManager.appContext).scheduleNotice();
                break;
            case 3:
                activity.wheelPicker = new WheelDatePickerDialog(activity, activity.hour, activity.minute);
                activity.wheelPicker.initViews();
                activity.wheelPicker.setTitle(activity.getResources().getString(R.string.select_time_title));
                activity.wheelPicker.setPositiveButton(activity.getResources().getString(R.string.btn_ok), new RemindTimeConfirmListener(this));
                activity.wheelPicker.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), null);
                activity.wheelPicker.show();
                break;
        }
        // The choice dialog is closed for every position, including when the picker is opened.
        activity.timeDialog.cancel();
    }
}
