package cn.ralvitor.ecalendar.settings;

import java.util.ArrayList;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.tools.record.RecordDataLoader;

/**
 * Only full loads are handled. Appended and refreshed results are ignored.
 */
class Note2x2RecordListener implements RecordDataLoader.DataListener {
    final ConfigureNote2x2Activity activity;

    Note2x2RecordListener(ConfigureNote2x2Activity activity) {
        this.activity = activity;
    }

    @Override // cn.ralvitor.ecalendar.tools.record.RecordDataLoader.DataListener
    public void onListLoaded(ArrayList<CalendarEvent> records) {
        // Posted to the activity handler so showNotes runs on that handler's thread, not the loader's.
        this.activity.handler.post(new Note2x2RecordUpdateTask(this, records));
    }

    @Override // cn.ralvitor.ecalendar.tools.record.RecordDataLoader.DataListener
    public void onListAppended(ArrayList<CalendarEvent> records) {
    }

    @Override // cn.ralvitor.ecalendar.tools.record.RecordDataLoader.DataListener
    public void onListRefreshed(ArrayList<CalendarEvent> records) {
    }
}
