package cn.ralvitor.ecalendar.refactoring.bean;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataTodoBean;

/**
 * 待办数据，多一个{@link DataTodoBean}
 */
public class TodoRecordBean extends CalendarEvent {
    //存储当前待办数据
    public DataTodoBean todoBean;
    public int totalCount = 0;
    public int doneCount = 0;
    //排序标志
    public int sortFlag = 0;

    public String getTodoDataStr() {
        if (todoBean == null) {
            todoBean = new DataTodoBean();
        }
        return todoBean.getDataStr();
    }

    @Override
    public void setRing(String ring) {
        if (todoBean == null) {
            todoBean = new DataTodoBean();
        }
        todoBean.json2DataBean(ring);
    }

    /**
     * Counts are reset first, so a missing bean gives 0 of 0. The list must be non-null.
     */
    public void countTodos() {
        totalCount = 0;
        doneCount = 0;
        if (todoBean == null) {
            return;
        }
        totalCount = todoBean.list.size();
        if (totalCount != 0) {
            for (DataTodoBean.DataSubToDoBean todoBean : todoBean.list) {
                if (todoBean.done == 1) {
                    doneCount++;
                }
            }
        }
    }
}
