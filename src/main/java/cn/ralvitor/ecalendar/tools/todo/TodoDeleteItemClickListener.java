package cn.ralvitor.ecalendar.tools.todo;

import android.view.View;

/**
 * Removes the tagged sub-item and recomputes the parent. It is done only if at least one sub-item
 * remains and all are done, so deleting the last one reopens it.
 */
class TodoDeleteItemClickListener implements View.OnClickListener{
    final TodoEditActivity.SubItemAdapter owner;

    TodoDeleteItemClickListener(TodoEditActivity.SubItemAdapter editorActions) {
        owner = editorActions;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();        
        owner.activity.todoRecord.todoBean.list.remove(position);
        owner.activity.todoRecord.countTodos();
        owner.activity.todoRecord.todoBean.isDone = owner.activity.todoRecord.totalCount > 0 && owner.activity.todoRecord.doneCount == owner.activity.todoRecord.totalCount ? 1 : 0;

        owner.activity.handler.sendEmptyMessage(2);
        owner.activity.handler.sendEmptyMessage(0);
        owner.activity.changed=true;
    }

}
