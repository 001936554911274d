package cn.ralvitor.ecalendar.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.ralvitor.ecalendar.bean.ExtendedEvent;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.tools.notice.NoticeDetailActivity;
import cn.ralvitor.ecalendar2.R;

import java.util.Date;

/**
 * Countdown widget provider. Refresh-type broadcasts are fanned out as one UPDATE broadcast per
 * widget id, and each UPDATE loads that widget's stored data id on a background thread.
 */
public class MyWidget_daoshuri extends AppWidgetProvider {
    Context context;
    RemoteViews remoteViews = null;
    ECalendarPrefs widgetDataManager;
    Handler handler;

    ExtendedEvent settings;

    int year = 0;
    int month = 0;
    int day = 0;

    // 农历年月日时记录
    int lunarYear = 0;
    int lunarMonth = 0;
    int lunarDay = 0;
    boolean isLeapMonth = false;

	/**
	 * 当前的widgetId 点击detail时，最后一次更新的widget key
	 * */
    int currentWidgetId = -1;


    @Override
    public void onReceive(Context mcontext, Intent intent) {
        // AppWidgetProvider.onReceive dispatches to onUpdate and onDeleted before the action
        // checks below run.
        super.onReceive(mcontext, intent);
        context = mcontext;
        if (widgetDataManager == null) {
            widgetDataManager = ECalendarPrefs.getInstance(context);
        }
        // Today's solar and lunar dates are recomputed on every broadcast.
        updateCalendarDate();
        String action = intent.getAction();

        // Deletion drops the "widget" + id preference and returns before the id lookup, so it runs
        // even when no instances remain. A malformed id is logged and ignored.
        if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) { // 删除事件
            if(intent.getExtras()!=null){
                Object obj = intent.getExtras().get(AppWidgetManager.EXTRA_APPWIDGET_ID);
                String idStr = "";
                if(obj != null){
                    idStr = obj.toString();
                }
                if(!TextUtils.isEmpty(idStr)){
                    try {
                        // 移除widgetSP
                        int widgetId = Integer.valueOf(idStr);
                        widgetDataManager.removePref("widget" + widgetId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return;
        }


        // Every other action is ignored when no instance of this widget exists.
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, MyWidget_daoshuri.class));
        int N = ids.length;
        if (N <= 0) {
            return;
        }

        if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                || action.equals("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.DAOSHURI.UPDATE")) {

            // 更新widget
            currentWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -11);
            // 根据widgetId 获取存储的数据id
            int id = widgetDataManager.getDaoshuriValue(currentWidgetId);
            // -11 is treated as "no stored event", and nothing is drawn then.
            if (id != -11) {
                updateWidget(context, id);
            }

        } else if (action.equals("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.DAOSHURI.DIALOG")) {
            if(widgetDataManager.isWidgetDialogShow()){
                Intent dialogIntent = new Intent(context, WidgetDialog.class);
                // A unique action per launch keeps this intent from matching an earlier one.
                dialogIntent.setAction("widgetdialog" + System.currentTimeMillis());
                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(dialogIntent);
            }
        } else if(action.equals("cn.ralvitor.ecalendar_ACTION_ETOUCH_WIDGET_SCREEN_ON")) {
            // 屏幕亮起
            int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, MyWidget_daoshuri.class));
            if (appWidgetIds.length <= 0) {
                return;
            }
            int widgetCount = ids.length;
            // Each instance is refreshed by its own UPDATE broadcast, handled by the branch above.
            for (int i = 0; i < widgetCount; i++) {
                currentWidgetId = ids[i];
                Intent int_weather = new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.DAOSHURI.UPDATE");
                int_weather.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, currentWidgetId);
                context.sendBroadcast(int_weather);
            }
        }else if (action.equals("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.DAOSHURI.SEEDETAIL")) {
            // 获取当前widgetId
            currentWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            // 根据widgetId 获取存储的数据id
            int id = widgetDataManager.getDaoshuriValue(currentWidgetId);
			if (id == -11) {
                updateWidget(context, id);
                return;
            }

            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver context.
            Intent seedetail = new Intent(MyWidget_daoshuri.this.context, NoticeDetailActivity.class);
            seedetail.putExtra("dataId", id);
            seedetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyWidget_daoshuri.this.context.startActivity(seedetail);

			return;
		} else if (action.equals("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_UpdateOneNotice") || action.equals("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_DelOneNotice")
                || action.equals("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_TimeChanged")
                || action.equals("android.intent.action.PHONE_STATE")
				|| action.equals("cn.ralvitor.ecalendar_ACTION_SUISENT_ALARMWEATHER_SYNSUCCESS_OR_ClEARDATA") || action.equals("cn.ralvitor.ecalendar_CC_ETOUC_CALENDAR_WIDGET_UPDATE")) {
            if (ids.length <= 0) {
                return;
            }
            int length = ids.length;
            // Same fan-out as the screen-on branch: one UPDATE per widget id.
            for (int i = 0; i < length; i++) {
                // 更新数据
                currentWidgetId = ids[i];
                Intent update_Intent = new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.DAOSHURI.UPDATE");
                update_Intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, currentWidgetId);
                context.sendBroadcast(update_Intent);
            }
        }

    }




    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int i : appWidgetIds) {
            if (widgetDataManager == null) {
                widgetDataManager = ECalendarPrefs.getInstance(context);
            }
            widgetDataManager.removeDaoshuri(i);
        }
    }



    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Rather than drawing directly, onUpdate routes each id through the UPDATE action so that
        // all redraws share one path.
        for (int i = 0, N = appWidgetIds.length; i < N; i++) {
            // 更新数据
            currentWidgetId = appWidgetIds[i];
            Intent intent = new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.DAOSHURI.UPDATE");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Starts from a fresh RemoteViews of widget_daoshuri each time, and the handler exists before
     * the loader thread starts.
     */
    public void updateWidget(Context context, int id) {
        if (handler == null) {
            initHandler();
        }
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_daoshuri);
        loadDataAsync(id, context);
    }

    private void updateCalendarDate() {
        Date today = new Date();
        // Date.getYear counts from 1900 and getMonth is 0-based, hence the offsets.
        year = today.getYear() + 1900;
        month = today.getMonth() + 1;
        day = today.getDate();
        // 更新农历日期
        CnNongLiManager nongli = new CnNongLiManager();
        long[] nongliData = nongli.calGongliToNongli(year, month, day);
        // Slots 0 to 2 of the result are the lunar year, month and day, and slot 6 equal to 1
        // marks a leap month.
        lunarYear = (int) nongliData[0];
        lunarMonth = (int) nongliData[1];
        lunarDay = (int) nongliData[2];
        isLeapMonth = nongliData[6] == 1;
    }

    private void loadDataAsync(int tmpId, Context ctx) {
        new Thread(new WidgetDataLoader(this, tmpId, ctx)).start();
	}

    private void initHandler() {
        handler = new DaoshuriWidgetHandler(this);
    }

}
