package cn.ralvitor.ecalendar.settings;

import android.view.View;

/**
 * Preview button: plays the item's path without choosing it or closing the list.
 */
class RingSelectClickListener implements View.OnClickListener {
    final ChooseRingActivity.FileAdapter adapter;
    final SortableItem item;

    RingSelectClickListener(ChooseRingActivity.FileAdapter adapter, SortableItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.adapter.activity.playRingtone(this.item.summary);
    }
}
