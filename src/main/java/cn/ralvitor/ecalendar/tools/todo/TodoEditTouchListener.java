package cn.ralvitor.ecalendar.tools.todo;

import android.view.MotionEvent;
import android.view.View;

class TodoEditTouchListener implements View.OnTouchListener {
    final TodoEditActivity activity;

    TodoEditTouchListener(TodoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch while the picker is open writes the picked date and time into both the start and
        // reminder fields.
        if (activity.pickerLayout.getVisibility() == View.VISIBLE) {
            activity.todoRecord.isRing = 2;
            activity.todoRecord.startYear = activity.dueYear;
            activity.todoRecord.startMonth = activity.dueMonth;
            activity.todoRecord.startDate = activity.dueDate;
            activity.todoRecord.startHour = activity.dueHour;
            activity.todoRecord.startMinute = activity.dueMinute;
            activity.todoRecord.notifyYear = activity.dueYear;
            activity.todoRecord.notifyMonth = activity.dueMonth;
            activity.todoRecord.notifyDate = activity.dueDate;
            activity.todoRecord.notifyHour = activity.dueHour;
            activity.todoRecord.notifyMinute = activity.dueMinute;
            activity.todoRecord.isNormal = activity.lunarFlag;
            activity.pickerLayout.setVisibility(View.GONE);
            // Message 2 redraws the title, the check box and the time from the record.
            activity.handler.sendEmptyMessage(2);
            activity.changed = true;
        }
        // Returning false lets the touched view still handle the event.
        return false;
    }
}
