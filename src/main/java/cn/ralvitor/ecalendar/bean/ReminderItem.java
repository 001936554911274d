package cn.ralvitor.ecalendar.bean;

import cn.ralvitor.ecalendar.refactoring.bean.AlarmRecordBean;

/**
 * AlarmRecordBean plus date, time and UI state; timeMillis is 0 until set.
 */
public class ReminderItem extends AlarmRecordBean {
    public int year, month, day, hour, minute;
    public long timeMillis = 0;
    public boolean isChecked = false;
    public boolean isDone = false;
    public int remindMode = 0;
    public String tag = "";

}
