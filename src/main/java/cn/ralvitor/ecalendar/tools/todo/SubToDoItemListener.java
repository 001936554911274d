package cn.ralvitor.ecalendar.tools.todo;

import cn.ralvitor.ecalendar.refactoring.bean.data.DataTodoBean;

class SubToDoItemListener implements TodoItemEditDialog.TodoItemEditCallback {
    final TodoEditItemClickListener itemClick;

    SubToDoItemListener(TodoEditItemClickListener itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public void onItemSaved(DataTodoBean.DataSubToDoBean bean) {
        itemClick.activity.handler.sendEmptyMessage(0);
    }

    @Override
    public void onItemToggled(DataTodoBean.DataSubToDoBean bean) {
        if (bean.done == 0) {
            itemClick.activity.todoRecord.todoBean.isDone = 0;
        } else {
            itemClick.activity.todoRecord.countTodos();
            itemClick.activity.todoRecord.todoBean.isDone = (itemClick.activity.todoRecord.doneCount
                == itemClick.activity.todoRecord.totalCount ? 1 : 0);
        }
        // Message 2 redraws the check box and title, and message 0 redraws the list.
        itemClick.activity.handler.sendEmptyMessage(2);
        itemClick.activity.handler.sendEmptyMessage(0);
    }

    @Override
    public void onItemDeleted(DataTodoBean.DataSubToDoBean bean) {
        itemClick.activity.todoRecord.todoBean.list.remove(bean);
        itemClick.activity.todoRecord.countTodos();
        itemClick.activity.todoRecord.todoBean.isDone = (itemClick.activity.todoRecord.totalCount > 0
            && itemClick.activity.todoRecord.doneCount
            == itemClick.activity.todoRecord.totalCount ? 1 : 0);
        itemClick.activity.handler.sendEmptyMessage(2);
        itemClick.activity.handler.sendEmptyMessage(0);
    }
}
