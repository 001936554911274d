package cn.ralvitor.ecalendar.tools.todo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.refactoring.bean.TodoRecordBean;

class TodoItemClickListener implements AdapterView.OnItemClickListener {
    final TodoFragment panel;

    TodoItemClickListener(TodoFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows come before the data, so subtract them to get the adapter index.
        int todoSeq = position - panel.listView.getHeaderViewsCount();
        // View type 1 is the separator row between undone and done items
        if (panel.adapter.getItemViewType(todoSeq) == 1) return;
        TodoRecordBean item;
        if (todoSeq >= panel.undoneList.size()) {
            // Done items follow the undone ones plus one separator row; with 3 undone, index 4
            // maps to doneList[0].
            item = panel.doneList.get(todoSeq - panel.undoneList.size() - 1);
        } else {
            item = panel.undoneList.get(todoSeq);
        }
        Intent intent = new Intent(panel.activity, TodoEditActivity.class);
        intent.putExtra("id", item.id);
        panel.activity.startActivityForResult(intent, 3);
    }
}
