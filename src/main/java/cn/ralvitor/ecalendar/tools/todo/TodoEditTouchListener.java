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
            activity.todoRecord.timeType = 2;
            activity.todoRecord.startYear = activity.dueYear;
            activity.todoRecord.startMonth = activity.dueMonth;
            activity.todoRecord.startDay = activity.dueDate;
            activity.todoRecord.startHour = activity.dueHour;
            activity.todoRecord.startMinute = activity.dueMinute;
            activity.todoRecord.remindYear = activity.dueYear;
            activity.todoRecord.remindMonth = activity.dueMonth;
            activity.todoRecord.remindDay = activity.dueDate;
            activity.todoRecord.remindHour = activity.dueHour;
            activity.todoRecord.remindMinute = activity.dueMinute;
            activity.todoRecord.lunar = activity.lunarFlag;
            activity.pickerLayout.setVisibility(View.GONE);
            // Message 2 redraws the title, the check box and the time from the record.
            activity.handler.sendEmptyMessage(2);
            activity.changed = true;
        }
        // Returning false lets the touched view still handle the event.
        return false;
    }
}
