package cn.ralvitor.ecalendar;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.bean.CalendarEvent;

class NotSyncItemClickListener implements AdapterView.OnItemClickListener {

    final ShowNotSyncDataActivity activity;

    NotSyncItemClickListener(ShowNotSyncDataActivity act) {
        activity = act;
    }

    /**
     * Entries with flag 7 are not opened. All others go to viewItem.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
        CalendarEvent e = activity.eventList.get(position);
        if (e.flag != 7) {
            activity.dataManager.viewItem(e);
        }
    }
}
