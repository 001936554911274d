package cn.ralvitor.ecalendar.tools.todo;

import android.view.View;

import cn.ralvitor.ecalendar.refactoring.bean.TodoRecordBean;

class TodoDeleteClickListener implements View.OnClickListener {
    final TodoFragment panel;
    final TodoRecordBean todo;

    TodoDeleteClickListener(TodoFragment panel, TodoRecordBean todo) {
        this.panel = panel;
        this.todo = todo;
    }

    @Override
    public void onClick(View v) {
        // Operation 3 reaches the handler's delete branch, and the dialog closes afterwards.
        panel.updateItem(todo, 3, 0);
        panel.deleteDialog.dismiss();
    }
}
