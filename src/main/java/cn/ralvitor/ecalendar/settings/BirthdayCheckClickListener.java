package cn.ralvitor.ecalendar.settings;

import android.view.View;

import cn.ralvitor.ecalendar2.R;

class BirthdayCheckClickListener implements View.OnClickListener {
    final CalendarImportBirthdayView.ContactAdapter adapter;
    final CalendarImportBirthdayView.BirthdayItem item;

    BirthdayCheckClickListener(CalendarImportBirthdayView.ContactAdapter adapter, CalendarImportBirthdayView.BirthdayItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    public void onClick(View v) {
        // Deselecting any item always shows the unchecked select-all icon. Selecting clears
        // importing and lets updateSelectAllIcon decide the icon.
        if (this.item.selected) {
            this.item.selected = false;
            this.adapter.view.selectAllIcon.setImageResource(R.drawable.check_box_bg);
        } else {
            this.adapter.view.importing = false;
            this.item.selected = true;
            this.adapter.view.updateSelectAllIcon();
        }
        this.adapter.view.adapter.notifyDataSetChanged();
    }
}
