package cn.ralvitor.ecalendar;

import android.content.DialogInterface;

import cn.ralvitor.ecalendar.common.UmengStats;

/**
 * Runs on every cancel of the date picker, including the one started by the today button.
 */
class DatePickerCancelListener implements DialogInterface.OnCancelListener {
    final MainCalendarFragment picker;

    DatePickerCancelListener(MainCalendarFragment picker) {
        this.picker = picker;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling via the "today" button is not counted as a cancel
        if (!picker.datePicked) {
            UmengStats.homeStart(picker.mActivity, "datepicker", "cancel");
        }
    }
}
