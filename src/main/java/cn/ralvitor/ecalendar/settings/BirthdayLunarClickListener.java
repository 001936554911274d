package cn.ralvitor.ecalendar.settings;

import android.view.View;

class BirthdayLunarClickListener implements View.OnClickListener {
    final CalendarImportBirthdayView.ContactAdapter adapter;
    final CalendarImportBirthdayView.BirthdayItem item;

    BirthdayLunarClickListener(CalendarImportBirthdayView.ContactAdapter adapter, CalendarImportBirthdayView.BirthdayItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    public void onClick(View v) {
        // The calendar type can be toggled only when a year is known; year 0 sends 1002 instead,
        // which shows the no-year toast.
        if (this.item.year != 0) {
            if (this.item.calendarType == 1) {
                this.item.calendarType = 0;
            } else {
                this.item.calendarType = 1;
            }
            this.adapter.view.adapter.notifyDataSetChanged();
        } else { // Show hint
            this.adapter.view.handler.sendEmptyMessage(1002);
        }
    }
}
