package cn.ralvitor.ecalendar.tools.todo;

import cn.ralvitor.ecalendar.refactoring.bean.TodoRecordBean;

import java.util.Comparator;

class TodoComparator implements Comparator{
    final TodoFragment fragment;

    TodoComparator(TodoFragment todoFragment) {
        fragment = todoFragment;
    }

    @Override
    public int compare(Object obj, Object obj1){
        return compareItems((TodoRecordBean) obj, (TodoRecordBean) obj1);
    }

    /**
     * Higher star comes first; at equal star, the later time comes first. E.g. star 1 precedes
     * star 0, and at equal star, time 2000 precedes 1000.
     */
    public int compareItems(TodoRecordBean item1, TodoRecordBean item2) {
        int result = 1;
        if (item1.todoBean.star >= item2.todoBean.star) {
            if (item1.todoBean.star > item2.todoBean.star) {
                result = -1;
            } else if (item1.timeMillis > item2.timeMillis) {
                result = -1;
            } else if (item1.timeMillis == item2.timeMillis) {
                result = 0;
            }
        }

        return result;
    }

}
