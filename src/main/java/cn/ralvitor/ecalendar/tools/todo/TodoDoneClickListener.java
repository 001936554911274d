package cn.ralvitor.ecalendar.tools.todo;

import android.view.View;

import cn.ralvitor.ecalendar.refactoring.bean.TodoRecordBean;

class TodoDoneClickListener implements View.OnClickListener {
    final TodoFragment.TodoAdapter holder;

    TodoDoneClickListener(TodoFragment.TodoAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        TodoRecordBean bean;
        int position = (Integer) v.getTag();
        if (position >= holder.undoneItems.size()) {
            int index = position - holder.undoneItems.size() - 1;
            // A done index out of range gives null, so the tap does nothing.
            bean = (index >= 0 && index < holder.doneItems.size()) ? holder.doneItems.get(index) : null;
        } else {
            bean = holder.undoneItems.get(position);
        }
        if (bean != null) {
            // Zero becomes 1 and any non-zero state becomes 0.
            int target = bean.todoBean.isDone == 0 ? 1 : 0;
            holder.fragment.updateItem(bean, 1, target);
        }
    }
}
