package cn.ralvitor.ecalendar.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.DayEventLoader;
import cn.ralvitor.ecalendar.common.LocationHelper;
import cn.ralvitor.ecalendar.keeplive.KeepLiveHelper;
import cn.ralvitor.ecalendar.manager.AppUtils;

import java.util.Calendar;

/**
 * Sticky service that runs a check each minute and reports through mainHandler. It sends 1 on the
 * first check, a date change or TIME_SET, 2 for a due update, and 5 on each TIME_TICK or jieqi
 * remind change.
 */
public class MyService extends Service {
    static boolean isRunning = false;
    PeriodicCheckHandler periodicHandler;
    ScreenStateReceiver screenReceiver;
    TimeTickReceiver timeTickReceiver;
    private boolean initializing = false;
    private AppSettings settings = null;
    Handler mainHandler = new MyServiceHandler(this);

    LocationHelper.LocationCallback locationListener = new LocationCallback(this);

    public IBinder onBind(Intent arg0) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        startForegroundNotice();
        // This is set before the first check, queued 100 ms later, so that check always sends 1
        // whatever date is stored.
        this.initializing = true;
        this.screenReceiver = new ScreenStateReceiver();
        this.timeTickReceiver = new TimeTickReceiver();
        IntentFilter screenOnFilter = new IntentFilter("android.intent.action.SCREEN_ON");
        IntentFilter screenOffFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
        IntentFilter openOrCloseFilter = new IntentFilter("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.OPEN_OR_CLOSE_AUTO_LOCATION");
        IntentFilter changeTimeFilter = new IntentFilter("android.intent.action.TIME_SET");
        IntentFilter jieqiRemindFilter = new IntentFilter("cn.ralvitor.ecalendar_ACTION_JIEQI_REMIND_STATE_CHANGED");
        // Registering one receiver with several filters keeps all of them, and a single
        // unregisterReceiver removes them all.
        registerReceiver(this.screenReceiver, screenOnFilter);
        registerReceiver(this.screenReceiver, screenOffFilter);
        registerReceiver(this.screenReceiver, openOrCloseFilter);
        registerReceiver(this.screenReceiver, changeTimeFilter);
        registerReceiver(this.screenReceiver, jieqiRemindFilter);
        IntentFilter timeTickFilter = new IntentFilter("android.intent.action.TIME_TICK");
        registerReceiver(this.timeTickReceiver, timeTickFilter);
        sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_ETOUCH_WIDGET_SCREEN_ON"));
        sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_PUBLIC_NOTICE_LOCAL_PUSH"));
        this.periodicHandler = new PeriodicCheckHandler();
        this.periodicHandler.scheduleNext(100);
        startWorkerThread();
        updateAutoLocation();
    }

    private void startWorkerThread() {
        new Thread(new ServiceInitTask(this)).start();
    }

    /**
     * isRunning gates the per-minute rescheduling, and onDestroy clears it.
     */
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        isRunning = true;
    }

    public void onDestroy() {
        if (this.screenReceiver != null) {
            unregisterReceiver(this.screenReceiver);
        }
        if (this.timeTickReceiver != null) {
            try {
                unregisterReceiver(this.timeTickReceiver);
            } catch (IllegalArgumentException e) {
                // already unregistered while the screen was off
            }
        }
        isRunning = false;
        this.periodicHandler.postDelayed(new ServiceRestartTask(this), 100);
        super.onDestroy();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base implementation calls onStart and returns a sticky mode, so the system may
        // recreate the service after killing it.
        return super.onStartCommand(intent, 1, startId);
    }

    private void startForegroundNotice() {
        try {
            Notification notification = new Notification();
            // 32 is FLAG_NO_CLEAR and 2 is FLAG_ONGOING_EVENT. Any failure is caught, so onCreate
            // carries on without foreground status.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            startForeground(0, notification);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void updateAutoLocation() {
        this.settings = AppSettings.getInstance(this);
        // Location requests follow isNotificationEnabled, keyed by class name. When it is off, the
        // client is released.
        if (this.settings.isNotificationEnabled()) {
            LocationHelper.getInstance(getApplicationContext()).requestLocation(getClass().getName(), this.locationListener);
        } else {
            LocationHelper.getInstance(getApplicationContext()).releaseClient();
        }
    }

    class PeriodicCheckHandler extends Handler {
        PeriodicCheckHandler() {
        }

        public void handleMessage(Message msg) {
            Calendar cal = Calendar.getInstance();
            MyService.this.settings = AppSettings.getInstance(MyService.this.getApplicationContext());
            // today as yyyyMMdd
            int besjingDate = (((cal.get(Calendar.YEAR) * 10000) + ((cal.get(Calendar.MONTH) + 1) * 100)) + cal.get(Calendar.DAY_OF_MONTH));
            int shangciTime = MyService.this.settings.getDateStamp();
            boolean shouldSendUpdate = false;
            boolean shouldPerformLocation = false;
            if (MyService.this.initializing || besjingDate != shangciTime) {
                MyService.this.initializing = false;
                MyService.this.mainHandler.sendEmptyMessage(1);
            } else {
                int time = cal.get(Calendar.HOUR_OF_DAY);
                long interval = MyService.this.settings.getUpdateInterval();
                long lastSync = MyService.this.settings.getLastSyncTime();
                // A clock more than 10 s behind the last sync has moved backwards, so the stored
                // time is reset. This pass still uses the old value and cannot trigger.
                if (System.currentTimeMillis() - lastSync < -10000) {
                    MyService.this.settings.setLastSyncTime(System.currentTimeMillis());
                }
                // An interval of -1 turns off interval-based updates. Only this branch asks for a
                // location refresh.
                if (System.currentTimeMillis() - lastSync > interval && interval != -1) {
                    shouldSendUpdate = true;
                    shouldPerformLocation = true;
                } else {
                    boolean autoUpdate = MyService.this.settings.isFirstLaunch();
                    // Daytime defaults to hours 6 to 17 and is replaced by today's forecast when
                    // its index lies within dayForecasts.
                    boolean isToday = (time < 6 || time >= 18) ? false : true;
                    WeatherInfo weatherObj = ApplicationManager.getInstance().getAlmanac();
                    if (!(weatherObj == null || weatherObj.dayForecasts == null)) {
                        int todayNumber = weatherObj.getTodayWeatherIndex();
                        if (todayNumber > -1 && todayNumber < weatherObj.dayForecasts.size()) {
                            isToday = AppUtils.isDaytime(weatherObj.dayForecasts.get(todayNumber));
                        }
                    }
                    // An update is sent when the remind flag differs from the daytime result.
                    if (isToday) {
                        MyService.this.settings.setFirstLaunch(true);
                        if (!autoUpdate) {
                            shouldSendUpdate = true;
                        }
                    } else {
                        MyService.this.settings.setFirstLaunch(false);
                        if (autoUpdate) {
                            shouldSendUpdate = true;
                        }
                    }
                }
                Message message;
                // Message 2 needs a non-empty second city value, and arg1 is 1 only when the
                // interval ran out.
                if (!TextUtils.isEmpty(MyService.this.settings.getCityPairSecond()) && shouldSendUpdate) {
                    message = new Message();
                    message.what = 2;
                    message.arg1 = shouldPerformLocation ? 1 : 0;
                    MyService.this.mainHandler.sendMessage(message);
                }
            }
            // For example, 42,500 ms into the minute gives a 17,500 ms delay, and exactly on the
            // minute gives 60,000 ms.
            if (MyService.isRunning) {
                // run again at the start of the next minute
                MyService.this.periodicHandler.scheduleNext(60000 - (System.currentTimeMillis() % 60000));
            }
        }

        public void scheduleNext(long interval) {
            // Dropping any queued check first keeps at most one pending, so the loop never
            // doubles.
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), interval);
        }
    }

    class ScreenStateReceiver extends BroadcastReceiver {
        ScreenStateReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.SCREEN_ON")) {
                MyService.this.sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_ETOUCH_WIDGET_SCREEN_ON"));
                if (MyService.this.timeTickReceiver != null) {
                    // Ticks stop while the screen is off and resume when it comes on, so message 5
                    // pauses in between.
                    MyService.this.registerReceiver(MyService.this.timeTickReceiver, new IntentFilter("android.intent.action.TIME_TICK"));
                }
                AppUtils.debugLog("tester--->SCREEN_ON");
                KeepLiveHelper.stop();
            } else if (action.equals("android.intent.action.SCREEN_OFF")) {
                MyService.this.sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_ETOUCH_WIDGET_SCREEN_OFF"));
                if (MyService.this.timeTickReceiver != null) {
                    MyService.this.unregisterReceiver(MyService.this.timeTickReceiver);
                }
                AppUtils.debugLog("tester--->SCREEN_OFF");
                KeepLiveHelper.start();
            } else if (action.equals("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.OPEN_OR_CLOSE_AUTO_LOCATION")) {
                MyService.this.updateAutoLocation();
            } else if ("android.intent.action.TIME_SET".equals(action)) {
                MyService.this.mainHandler.sendEmptyMessage(1);
            } else if (action.equals("cn.ralvitor.ecalendar_ACTION_JIEQI_REMIND_STATE_CHANGED")) {
                long startTime = System.currentTimeMillis();
                // This load runs synchronously in onReceive, and message 5 follows only after it
                // returns.
                DayEventLoader.load(context);
                AppUtils.traceLog("耗时：" + (System.currentTimeMillis() - startTime));
                MyService.this.mainHandler.sendEmptyMessage(5);
            }
        }
    }

    class TimeTickReceiver extends BroadcastReceiver {
        TimeTickReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.TIME_TICK")) {
                MyService.this.mainHandler.sendEmptyMessage(5);
            }
        }
    }
}
