package cn.ralvitor.ecalendar.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by a tap on a countdown widget. It asks the widget provider to open the details of the
 * event that widget shows, then stops.
 */
public class DaoshuriWidgetService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            Intent detail = new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.DAOSHURI.SEEDETAIL");
            detail.setPackage(getPackageName());
            detail.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            sendBroadcast(detail);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
