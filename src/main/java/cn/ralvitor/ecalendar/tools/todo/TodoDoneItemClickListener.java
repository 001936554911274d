package cn.ralvitor.ecalendar.tools.todo;

import android.view.View;

import cn.ralvitor.ecalendar.refactoring.bean.data.DataTodoBean;

/**
 * Toggles one sub-item in the editor. Unchecking any sub-item reopens the parent; checking marks
 * the parent done only when every sub-item is done. The view tag must hold the sub-item index.
 */
class TodoDoneItemClickListener implements View.OnClickListener{
    final TodoEditActivity.SubItemAdapter owner;

    TodoDoneItemClickListener(TodoEditActivity.SubItemAdapter editorActions) {
        owner = editorActions;
    }

    @Override
    public void onClick(View view) {
        int position = (Integer) view.getTag();
        DataTodoBean.DataSubToDoBean item = owner.activity.todoRecord.todoBean.list.get(position);
        item.done = item.done == 0 ? 1 : 0;
        if (item.done == 0) {
            owner.activity.todoRecord.todoBean.isDone = 0;
        } else {
            owner.activity.todoRecord.countTodos();
            owner.activity.todoRecord.todoBean.isDone = owner.activity.todoRecord.doneCount == owner.activity.todoRecord.totalCount ? 1 : 0;
        }

        owner.activity.handler.sendEmptyMessage(2);
        owner.activity.handler.sendEmptyMessage(0);
        owner.activity.changed=true;
    }
    
}
