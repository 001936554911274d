package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.bean.CalendarEvent;

class NoteItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final NoteBookFragment fragment;

    NoteItemLongClickListener(NoteBookFragment fragment){ this.fragment = fragment; }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - fragment.listView.getHeaderViewsCount();
        if (index < 0 || fragment.notes.size() == 0 || index >= fragment.notes.size())
            return true;

        CalendarEvent event = fragment.notes.get(index);
        if (event.extraLevel == 3)
            return true;

        fragment.recordOperator.showActionMenu(event,
                new DeleteNoteCallback(this, index),
                NoteBookFragment.class.getName());
        return true;
    }
}
