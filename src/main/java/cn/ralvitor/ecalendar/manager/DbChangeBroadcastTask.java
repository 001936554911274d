package cn.ralvitor.ecalendar.manager;

import android.content.Intent;

/**
 * Runnable that sends the database-changed broadcast, then the same three refresh broadcasts as a
 * notice change, in the same order.
 */
class DbChangeBroadcastTask implements Runnable {
    final ReminderHandler handler;

    DbChangeBroadcastTask(ReminderHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Intent dbIntent = new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_DBCHANGED");
        ReminderManager.context.sendBroadcast(dbIntent);
        Intent widgetDayIntent = new Intent("cn.ralvitor.ecalendar_CC_ETOUC_CALENDAR_WIDGET_UPDATE");
        ReminderManager.context.sendBroadcast(widgetDayIntent);
        Intent widgetMonthIntent = new Intent(
                "cn.ralvitor.ecalendar_CC_ETOUCH_ECALENDAR_WIDGET_MONTH_UPDATE");
        ReminderManager.context.sendBroadcast(widgetMonthIntent);
        Intent updateFrameIntent = new Intent(
                "cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.FESTIVAL_TASK_HAS_CHANGED");
        ReminderManager.context.sendBroadcast(updateFrameIntent);
    }
}
