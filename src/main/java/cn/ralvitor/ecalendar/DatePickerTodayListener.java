package cn.ralvitor.ecalendar;

import android.view.View;

import cn.ralvitor.ecalendar.common.UmengStats;

class DatePickerTodayListener implements View.OnClickListener {

    final MainCalendarFragment picker;

    DatePickerTodayListener(MainCalendarFragment picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        // Set before the dialog is cancelled so DatePickerCancelListener skips its cancel event.
        picker.todayClicked = true;
        picker.selectedYear = picker.todayYear;
        picker.selectedMonth = picker.todayMonth;
        picker.selectedDate = picker.todayDate;
        if (picker.dayView != null)
            picker.dayView.reset();
        picker.refreshByType(4);
        if (picker.pagerView != null)
            picker.pagerView.showMonth(picker.selectedYear, picker.selectedMonth);
        // This cancel also fires DatePickerCancelListener.onCancel.
        picker.datePickerDialog.cancel();
        UmengStats.homeStart(picker.activity, "datepicker", "todayClick");
    }
}
