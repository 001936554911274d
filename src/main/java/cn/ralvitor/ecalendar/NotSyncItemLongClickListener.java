package cn.ralvitor.ecalendar;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.bean.CalendarEvent;

class NotSyncItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final ShowNotSyncDataActivity activity;

    NotSyncItemLongClickListener(ShowNotSyncDataActivity act) {
        activity = act;
    }

    /**
     * Returns true, so the long press is consumed. The position captured here is the index
     * NotSyncDeleteCallback later removes.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long arg3) {
        CalendarEvent e = activity.eventList.get(position);
        activity.dataManager.showActionMenu(e, new NotSyncDeleteCallback(this, position),
                ShowNotSyncDataActivity.class.getName());
        return true;
    }

}
