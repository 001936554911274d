package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.bean.CalendarEvent;

class NoteItemClickListener implements AdapterView.OnItemClickListener {
    final NoteBookFragment fragment;

    NoteItemClickListener(NoteBookFragment fragment){ this.fragment = fragment; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header views, so subtract them. Taps outside the notes, such as
        // on the footer, are ignored.
        int index = position - fragment.listView.getHeaderViewsCount();
        if (index < 0 || fragment.notes.size() == 0 || index >= fragment.notes.size())
            return;

        CalendarEvent event = fragment.notes.get(index);
        fragment.recordOperator.viewItem(event);
    }
}
