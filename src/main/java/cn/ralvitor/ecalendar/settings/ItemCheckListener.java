package cn.ralvitor.ecalendar.settings;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar2.R;

/**
 * Toggles one contact's selection.
 */
class ItemCheckListener implements AdapterView.OnItemClickListener {
    final CalendarImportBirthdayView activity;

    ItemCheckListener(CalendarImportBirthdayView activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        // index is used directly on contactItems, so the list's rows must match that list one to
        // one and in order.
        CalendarImportBirthdayView.BirthdayItem item = this.activity.contactItems.get(index);
        // Deselecting any item clears the select-all icon at once. Selecting defers the icon to
        // updateSelectAllIcon.
        if (item.selected) {
            item.selected = false;
            this.activity.selectAllIcon.setImageResource(R.drawable.check_box_bg);
        } else {
            this.activity.importing = false;
            item.selected = true;
            this.activity.updateSelectAllIcon();
        }
        this.activity.handler.sendEmptyMessage(14);
    }
}
