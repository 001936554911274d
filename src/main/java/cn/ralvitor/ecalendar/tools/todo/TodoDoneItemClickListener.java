package cn.ralvitor.ecalendar.tools.todo;

import android.view.View;

import cn.ralvitor.ecalendar.refactoring.bean.data.DataTodoBean;

/**
 * Toggles one sub-item in the editor. Unchecking any sub-item reopens the parent; checking marks
 * the parent done only when every sub-item is done. The view tag must hold the sub-item index.
 */
class TodoDoneItemClickListener implements View.OnClickListener{
    final TodoEditActivity.EditorActions owner;

    TodoDoneItemClickListener(TodoEditActivity.EditorActions editorActions) {
        owner = editorActions;
    }

    @Override
    public void onClick(View paramView) {
        int position = (Integer) paramView.getTag();
        DataTodoBean.DataSubToDoBean item = owner.activity.todoBean.todoBean.list.get(position);
        item.done = item.done == 0 ? 1 : 0;
        if (item.done == 0) {
            owner.activity.todoBean.todoBean.isDone = 0;
        } else {
            owner.activity.todoBean.countTodos();
            owner.activity.todoBean.todoBean.isDone = owner.activity.todoBean.doneCount == owner.activity.todoBean.totalCount ? 1 : 0;
        }

        owner.activity.handler.sendEmptyMessage(2);
        owner.activity.handler.sendEmptyMessage(0);
        owner.activity.isModified=true;
    }
    
}
