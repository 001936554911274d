package cn.ralvitor.ecalendar.tools.todo;

import android.view.View;

/**
 * Removes the tagged sub-item and recomputes the parent. It is done only if at least one sub-item
 * remains and all are done, so deleting the last one reopens it.
 */
class TodoDeleteItemClickListener implements View.OnClickListener{
    final TodoEditActivity.EditorActions owner;

    TodoDeleteItemClickListener(TodoEditActivity.EditorActions editorActions) {
        owner = editorActions;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();        
        owner.activity.todoBean.todoBean.list.remove(position);
        owner.activity.todoBean.countTodos();
        owner.activity.todoBean.todoBean.isDone = owner.activity.todoBean.totalCount > 0 && owner.activity.todoBean.doneCount == owner.activity.todoBean.totalCount ? 1 : 0;

        owner.activity.handler.sendEmptyMessage(2);
        owner.activity.handler.sendEmptyMessage(0);
        owner.activity.isModified=true;
    }

}
