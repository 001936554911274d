package cn.ralvitor.ecalendar.tools.todo;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.refactoring.bean.data.DataTodoBean;

class TodoEditItemClickListener implements AdapterView.OnItemClickListener {
    final TodoEditActivity activity;

    TodoEditItemClickListener(TodoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are shifted by one row, so row 1 maps to list[0].
        DataTodoBean.DataSubToDoBean item = activity.todoRecord.todoBean.list.get(position - 1);
        TodoItemEditDialog dialog = new TodoItemEditDialog(activity, item);
        // The dialog reports saves, toggles and deletes back through SubToDoItemListener.
        dialog.setListener(new SubToDoItemListener(this));
        dialog.show();
    }
}
