package cn.ralvitor.ecalendar.tools.record;

import cn.ralvitor.ecalendar.bean.CalendarEvent;

import java.util.ArrayList;

/**
 * Posts results to the panel's handler so the list changes run on that handler's thread.
 * onListLoaded results are ignored.
 */
class LoaderCallback implements RecordDataLoader.DataListener {
    final RecordFuturePanel owner;

    LoaderCallback(RecordFuturePanel panel) {
        owner = panel;
    }

    @Override public void onListLoaded(ArrayList<CalendarEvent> list) { }

    @Override
    public void onListAppended(ArrayList<CalendarEvent> items) {
        owner.handler.post(new RecentLoadRunnable(this, items));
    }

    @Override
    public void onListRefreshed(ArrayList<CalendarEvent> items) {
        owner.handler.post(new ResultRunnable(this, items));
    }
}
