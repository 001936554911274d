package cn.ralvitor.ecalendar.tools.todo;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.refactoring.bean.TodoRecordBean;

class TodoItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final TodoFragment panel;

    TodoItemLongClickListener(TodoFragment panel) {
        this.panel = panel;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int todoSeq = position - panel.listView.getHeaderViewsCount();
        // A long press on the separator row is consumed but does nothing.
        if (panel.adapter.getItemViewType(todoSeq) == 1) return true;
        TodoRecordBean item;
        if (todoSeq >= panel.undoneList.size()) {
            // Same mapping as a tap: skip the undone items and the one separator row.
            item = panel.doneList.get(todoSeq - panel.undoneList.size() - 1);
        } else {
            item = panel.undoneList.get(todoSeq);
        }
        panel.confirmDelete(item);
        // Returning true stops the normal click from also firing after the long press.
        return true;
    }
}
