package cn.ralvitor.ecalendar.tools.todo;

import android.view.View;

import cn.ralvitor.ecalendar.refactoring.bean.TodoRecordBean;

class TodoStarClickListener implements View.OnClickListener {
    final TodoFragment.TodoAdapter holder;

    TodoStarClickListener(TodoFragment.TodoAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        TodoRecordBean bean;
        int position = (Integer) v.getTag();
        // Positions past the undone items skip one separator row; with 3 undone, position 4 is
        // doneItems[0].
        if (position >= holder.undoneItems.size()) {
            bean = holder.doneItems.get(position - holder.undoneItems.size() - 1);
        } else {
            bean = holder.undoneItems.get(position);
        }
        // Zero becomes 1 and any non-zero star becomes 0.
        int star = bean.todoBean.star == 0 ? 1 : 0;
        holder.fragment.updateItem(bean, 2, star);
    }
}
