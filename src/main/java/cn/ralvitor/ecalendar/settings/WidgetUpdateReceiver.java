package cn.ralvitor.ecalendar.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the widget events when the update broadcast arrives.
 */
class WidgetUpdateReceiver extends BroadcastReceiver {
    final ConfigureDaoshuriActivity activity;

    WidgetUpdateReceiver(ConfigureDaoshuriActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // Matched with endsWith, so any action ending in this suffix triggers a reload.
        if (intent.getAction().endsWith("cn.ralvitor.ecalendar_CC_ETOUC_CALENDAR_WIDGET_UPDATE")) {
            this.activity.loadEvents(context, -2);
        }
    }
}
