package cn.ralvitor.ecalendar.tools.systemcalendar;

import android.view.View;

import cn.ralvitor.ecalendar2.R;

class ReminderToggleListener implements android.view.View.OnClickListener {
    final SelectSystemCalendarActivity activity;
    ReminderToggleListener(SelectSystemCalendarActivity activity) {
        this.activity = activity;
    }
   @Override
   public void onClick(View v) {
            activity.calendarSettings.setReminderEnabled(!activity.calendarSettings.isReminderEnabled());
            if(activity.calendarSettings.isReminderEnabled()){
            	activity.reminderIcon.setImageResource(R.drawable.check_true);
            }else{
            	activity.reminderIcon.setImageResource(R.drawable.check_false);
            }
        }
}
