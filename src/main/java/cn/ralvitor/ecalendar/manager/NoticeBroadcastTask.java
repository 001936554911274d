package cn.ralvitor.ecalendar.manager;

import android.content.Intent;

/**
 * Runnable that broadcasts one notice change under an action picked by actionType, then asks the
 * widgets and the festival view to refresh.
 */
class NoticeBroadcastTask implements Runnable {
    final ReminderHandler handler;
    final int            noticeId;
    final int            actionType;

    NoticeBroadcastTask(ReminderHandler handler, int noticeId, int actionType) {
        this.handler    = handler;
        this.noticeId   = noticeId;
        this.actionType = actionType;
    }

    @Override
    public void run() {
        AppUtils.log("e", "RefreshManager", "Thread.start......");
        Intent intent = new Intent();
        intent.putExtra("noticeId", noticeId);
        // 5 maps to add, 6 to update and 7 to delete; any other actionType is sent as an add.
        switch (actionType) {
            case 5:
                intent.setAction("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_AddOneNotice");
                break;
            case 6:
                intent.setAction("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_UpdateOneNotice");
                break;
            case 7:
                intent.setAction("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_DelOneNotice");
                break;
            default:
                intent.setAction("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_AddOneNotice");
                break;
        }

        // The notice broadcast goes out before the three refresh broadcasts.
        ReminderManager.context.sendBroadcast(intent);
        Intent widgetDayIntent = new Intent("cn.ralvitor.ecalendar_CC_ETOUC_CALENDAR_WIDGET_UPDATE");
        ReminderManager.context.sendBroadcast(widgetDayIntent);
        Intent widgetMonthIntent = new Intent(
                "cn.ralvitor.ecalendar_CC_ETOUCH_ECALENDAR_WIDGET_MONTH_UPDATE");
        ReminderManager.context.sendBroadcast(widgetMonthIntent);
        Intent updateFrameIntent = new Intent(
                "cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.FESTIVAL_TASK_HAS_CHANGED");
        ReminderManager.context.sendBroadcast(updateFrameIntent);
        AppUtils.log("e", "RefreshManager", "Thread.end......");
    }
}
