package cn.ralvitor.ecalendar.settings;

import android.view.View;

import cn.ralvitor.ecalendar2.R;

/**
 * Toggles selection of every contact item at once.
 */
class CheckAllClickListener implements View.OnClickListener {
    final cn.ralvitor.ecalendar.settings.CalendarImportBirthdayView activity;

    CheckAllClickListener(final CalendarImportBirthdayView activity) {
        this.activity = activity;
    }

    public void onClick(final View v) {
        this.activity.handler.sendEmptyMessage(1000);
        // importing is always set to the opposite of the new allSelected value.
        if (this.activity.allSelected) {
            this.activity.allSelected = false;
            this.activity.importing = true;
            for (CalendarImportBirthdayView.BirthdayItem item: this.activity.contactItems) {
                item.selected = false;
            }
        } else {
            this.activity.allSelected = true;
            this.activity.importing = false;
            for (CalendarImportBirthdayView.BirthdayItem item: this.activity.contactItems){
                item.selected = true;
            }
        }
        // The icon shows the state just chosen. Message 14 is sent before 1001, after the 1000
        // sent first.
        this.activity.selectAllIcon.setImageResource(this.activity.allSelected ? R.drawable.check_box_sel : R.drawable.check_box_bg);
        this.activity.handler.sendEmptyMessage(14);
        this.activity.handler.sendEmptyMessage(1001);
    }
}
