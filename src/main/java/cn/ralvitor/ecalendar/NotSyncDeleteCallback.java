package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.manager.CalendarItemActions;

class NotSyncDeleteCallback implements CalendarItemActions.ItemCallback {

    final NotSyncItemLongClickListener longClickListener;
    final int position;

    NotSyncDeleteCallback(NotSyncItemLongClickListener listener, int tr) {
        longClickListener = listener;
        position = tr;
    }

    /**
     * Removes by the index captured at long-press time, not by the event passed in, then hands the
     * list back to the adapter.
     */
    @Override
    public void onResult(CalendarEvent event) {
        longClickListener.activity.eventList.remove(position);
        longClickListener.activity.adapter.setData(longClickListener.activity.eventList);
    }
}
