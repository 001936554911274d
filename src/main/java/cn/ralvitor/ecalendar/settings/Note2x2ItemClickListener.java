package cn.ralvitor.ecalendar.settings;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.bean.CalendarEvent;

class Note2x2ItemClickListener implements AdapterView.OnItemClickListener {
    final ConfigureNote2x2Activity activity;

    Note2x2ItemClickListener(ConfigureNote2x2Activity activity) {
        this.activity = activity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position goes straight to the adapter, so there must be no header rows.
        CalendarEvent temp = (CalendarEvent) this.activity.noteAdapter.getItem(position);
        this.activity.noteId = temp.id;
        // noteId must be set before close() so the chosen note is used.
        this.activity.close();
    }
}
