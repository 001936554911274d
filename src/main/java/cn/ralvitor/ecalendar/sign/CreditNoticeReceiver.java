package cn.ralvitor.ecalendar.sign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the daily credit-task alarm that CreditNoticeScheduler sets, and posts the reminder
 * notification.
 */
public class CreditNoticeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("cn.ralvitor.ecalendar_ACTION_CREDIT_NOTICE".equals(intent.getAction())) {
            CreditNoticeScheduler.getInstance(context).startNoticeThread(context.getApplicationContext());
        }
    }
}
