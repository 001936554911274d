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
        picker.datePicked = true;
        picker.mCurrentYear = picker.todayYear;
        picker.mCurrentMonth = picker.todayMonth;
        picker.mCurrentDay = picker.todayDay;
        if (picker.dayListView != null)
            picker.dayListView.resetMonthState();
        picker.refreshCalendar(4);
        if (picker.pagerView != null)
            picker.pagerView.changeMonthRows(picker.mCurrentYear, picker.mCurrentMonth);
        // This cancel also fires DatePickerCancelListener.onCancel.
        picker.datePickerDialog.cancel();
        UmengStats.homeStart(picker.mActivity, "datepicker", "todayClick");
    }
}
