package cn.ralvitor.ecalendar.tools.record;

import java.util.ArrayList;

import cn.ralvitor.ecalendar.bean.CalendarEvent;

/**
 * Only appended lists reach the view, posted through its handler. Loaded and refreshed results are
 * ignored.
 */
class DataCallback implements RecordDataLoader.DataListener {
    final RecordListView recordView;

    DataCallback(RecordListView recordListView) {
		this.recordView = recordListView;
	}

	@Override
    public void onListLoaded(ArrayList<CalendarEvent> arrayList) {
    }

    @Override
    public void onListAppended(ArrayList<CalendarEvent> arrayList) {
        recordView.handler.post(new HeaderLoadRunnable(this, arrayList));
    }

    @Override
    public void onListRefreshed(ArrayList<CalendarEvent> arrayList) {
    }


}
