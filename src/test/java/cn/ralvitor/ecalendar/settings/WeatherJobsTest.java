/*
 * Robolectric tests for the weather settings screens and the jobs they set off. These are the
 * refresh interval, the app opened by a widget tap through a proxy screen, the daily weather
 * notice alarm and its broadcast, and the ongoing status-bar notification. Tests that need the
 * notification service use runNotificationService, which waits for its start intent and then runs
 * it. Weather replies come from a BackendStandIn per test, filled from a helper in another
 * WeatherJobsTest class. Notifications are read by their ids: -90200 for the daily notice and
 * -90000 for the status bar.
 */
package cn.ralvitor.ecalendar.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Calendar;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.SplashView;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.service.NotificationService;
import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.testing.Waits;
import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar2.R;

/** Weather settings (jobs of section G). */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobsTest {

    @Before
    public void forgetSingletons() {
        // Only the listed singletons are reset, by class name, so each test rebuilds settings,
        // city, loader, notifier and location state.
        AppSingletons.reset("cn.ralvitor.ecalendar.common.AppSettings", "cn.ralvitor.ecalendar.manager.WeatherCityManager",
                "cn.ralvitor.ecalendar.manager.AsyncLoadManager", "cn.ralvitor.ecalendar.common.WeatherNotifier",
                "cn.ralvitor.ecalendar.common.LocationHelper");
    }

    /** Waits for the start of the notification service and runs it. */
    static void runNotificationService() {
        // One-element array so the polling lambda can store the found intent, since a lambda
        // cannot assign a local variable.
        Intent[] start = new Intent[1];
        Waits.until("notification service started", () -> {
            // getNextStartedService removes the intent it returns, so each poll consumes one
            // start. Starts for other services are dropped until the NotificationService one
            // appears.
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // Once found, start[0] is kept even if later polls return null or other services.
            if (next != null && next.getComponent().getClassName().equals(NotificationService.class.getName())) start[0] = next;
            return start[0] != null;
        });
        // Robolectric does not run started services by itself. The service is built from the
        // captured intent, created, and given one start command with flags 0 and startId 1.
        Robolectric.buildService(NotificationService.class, start[0]).create().startCommand(0, 1);
    }

    /** weather-settings: the refresh interval is picked from the list and saved in milliseconds. */
    @Test
    public void refreshIntervalIsChosenAndSaved() {
        Context ctx = RuntimeEnvironment.getApplication();
        WeatherSettingActivity activity = Robolectric.buildActivity(WeatherSettingActivity.class).setup().get();
        TextView cycle = activity.findViewById(R.id.textView_widgetSettings_weatherCycle);
        // Before any choice the interval reads six hours.
        assertEquals("每6小时", cycle.getText().toString());

        activity.findViewById(R.id.linearLayout_widgetSettings_weatherCycle).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listView);
        // Row 1 is the one-hour choice. It is saved as 60 × 60 × 1000 = 3600000 ms, and the dialog
        // closes.
        list.performItemClick(null, 1, 1);
        assertEquals("每1小时", cycle.getText().toString());
        assertEquals(3600000L, AppSettings.getInstance(ctx).getUpdateInterval());
        assertTrue(!dialog.isShowing());
    }

    /** widget-click-app: an app is chosen for the weather widget tap, and the proxy screen launches it. */
    @Test
    public void chosenAppIsLaunchedByTheProxy() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = Shadows.shadowOf(ctx.getPackageManager());
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Three launcher activities are registered so the app chooser has entries to list; only
        // maps is picked below.
        for (String name : new String[] {"clock", "notes", "maps"}) {
            ComponentName app = new ComponentName("com.example." + name, "com.example." + name + ".Main");
            pm.addActivityIfNotPresent(app);
            pm.addIntentFilterForActivity(app, launcher);
        }

        WeatherSettingActivity settings = Robolectric.buildActivity(WeatherSettingActivity.class).setup().get();
        settings.findViewById(R.id.linearLayout_widgetSettings_weatherWidgetClick).performClick();
        // Tapping the widget-click row opens ChooseAppActivity, whose recorded intent is then used
        // to build that screen.
        Intent open = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(ChooseAppActivity.class.getName(), open.getComponent().getClassName());

        ChooseAppActivity chooser = Robolectric.buildActivity(ChooseAppActivity.class, open).setup().get();
        ListView apps = chooser.findViewById(R.id.filder_listView1);
        // The chooser fills its list after loading installed apps, so the test waits until an
        // adapter exists.
        Waits.until("apps listed", () -> apps.getAdapter() != null);
        int row = -1;
        // The row order is not assumed; the loop finds the maps entry by package name.
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            if (((ChooseAppActivity.AppInfo) apps.getAdapter().getItem(i)).packageName.equals("com.example.maps")) row = i;
        }
        apps.performItemClick(null, row, row);
        Intent picked = Shadows.shadowOf(chooser).getResultIntent();
        assertEquals("com.example.maps", picked.getStringExtra("appPackage"));
        // Picking an app already stores its package in AppSettings under getLocationType, before
        // the result reaches the settings screen.
        assertEquals("com.example.maps", AppSettings.getInstance(ctx).getLocationType());
        // Robolectric does not route results between activities, so the chooser's result intent is
        // handed to the settings screen by hand. The screen then shows the app name.
        Shadows.shadowOf(settings).receiveResult(open, Activity.RESULT_OK, picked);
        assertEquals(picked.getStringExtra("appName"),
                ((TextView) settings.findViewById(R.id.textView_widgetSettings_weatherWidgetClick)).getText().toString());

        // Builds the intent a widget tap would send, carrying the package and activity chosen
        // above.
        Intent tap = new Intent(ctx, ThirdPartyProxyActivity.class);
        tap.putExtra("packageName", picked.getStringExtra("appPackage"));
        tap.putExtra("appActivityName", picked.getStringExtra("appActivityName"));
        ThirdPartyProxyActivity proxy = Robolectric.buildActivity(ThirdPartyProxyActivity.class, tap).setup().visible().get();
        // The proxy reacts to gaining window focus and may post its launch with a delay. Idling
        // the main looper for 100 ms runs those posted steps.
        proxy.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent launched = Shadows.shadowOf(proxy).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.maps", "com.example.maps.Main"), launched.getComponent());
        // After launching the chosen component the proxy finishes itself.
        assertTrue(proxy.isFinishing());
    }

    /** daily-weather-notice: switched on at 9:00 the alarm is set (while 9:00 is still ahead today); its broadcast fetches the weather and posts a notice that opens the weather page. */
    @Test
    public void dailyWeatherNoticeIsScheduledAndPosted() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The city is stored as a display name and a city code pair; the weather request needs it.
        AppSettings.getInstance(ctx).setCityPair("北京", "101010100");
        try (BackendStandIn backend = new BackendStandIn()) {
            backend.answer("/Ecalender/api/v2/weather", cn.ralvitor.ecalendar.tools.weather.WeatherJobsTest.weatherJson("北京", "5"));
            WeatherNoticeSettingActivity activity = Robolectric.buildActivity(WeatherNoticeSettingActivity.class).setup().get();
            ((CheckBox) activity.findViewById(R.id.ckb_notice)).setChecked(true);
            activity.findViewById(R.id.ll_time).performClick();
            ListView times = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
            // Row 1 of the time list reads 09:00 every day.
            assertEquals("每天 09:00", ((TextView) times.getAdapter().getView(1, null, times).findViewById(R.id.textView_0)).getText().toString());
            times.performItemClick(null, 1, 1);
            // The chosen time is saved as minutes after midnight: 9 × 60 = 540.
            assertEquals(540, ECalendarPrefs.getInstance(ctx).getWeatherNoticeTime());

            // Today at 09:00:00; comparing it with the clock tells whether the alarm should exist
            // yet.
            Calendar nine = Calendar.getInstance();
            nine.set(Calendar.HOUR_OF_DAY, 9);
            nine.set(Calendar.MINUTE, 0);
            nine.set(Calendar.SECOND, 0);
            ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
            // Fallback intent with the check action, used when no alarm is expected.
            Intent fire = new Intent("cn.ralvitor.ecalendar_ACTION_CHECK_WEATHER_NOTICE");
            // If 9:00 is still ahead today the alarm must fire then, and its saved intent is used.
            // Once 9:00 has passed no alarm is set, and the hand-made intent drives the same
            // check.
            if (nine.getTimeInMillis() > System.currentTimeMillis()) {
                // Compared in whole seconds, because the calendar keeps the current milliseconds
                // while the trigger time need not.
                assertEquals(nine.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
                fire = Shadows.shadowOf(alarm.operation).getSavedIntent();
            } else {
                assertEquals(null, alarm);
            }

            ctx.sendBroadcast(fire);
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notice is posted after the broadcast's weather fetch, so the test polls for id
            // -90200.
            Waits.until("notice posted", () -> Shadows.shadowOf(nm).getNotification(-90200) != null);
            Notification notice = Shadows.shadowOf(nm).getNotification(-90200);
            // The ticker joins the city name and the weather word, for example 北京 followed by 晴.
            assertTrue(notice.tickerText.toString().contains("北京晴"));
            Intent open = Shadows.shadowOf(notice.contentIntent).getSavedIntent();
            assertEquals(ECalendar.class.getName(), open.getComponent().getClassName());
            // Opening the notice starts ECalendar with startActivityExtra 1; the -1 default would
            // show if the extra were missing.
            assertEquals(1, open.getIntExtra(SplashView.startActivityExtra, -1));
        }
    }

    /** statusbar-notifications: switching the weather status bar on starts the notification service, which posts the ongoing date-and-weather notification. */
    @Test
    public void statusBarWeatherNotificationIsSwitchedOn() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppSettings.getInstance(ctx).setCityPair("北京", "101010100");
        // Starts with the status bar off, so the single click below turns it on.
        AppSettings.getInstance(ctx).setShowCalendar(false);
        try (BackendStandIn backend = new BackendStandIn()) {
            backend.answer("/Ecalender/api/v2/weather", cn.ralvitor.ecalendar.tools.weather.WeatherJobsTest.weatherJson("北京", "5"));
            WeatherNotificationSettingActivity activity = Robolectric.buildActivity(WeatherNotificationSettingActivity.class).setup().get();
            activity.findViewById(R.id.LinearLayout_weather_notification_status).performClick();
            assertTrue(AppSettings.getInstance(ctx).isShowCalendar());

            // The click only asks for the service to start; runNotificationService actually runs
            // it.
            runNotificationService();
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            Waits.until("notice posted", () -> Shadows.shadowOf(nm).getNotification(-90000) != null);
            Notification bar = Shadows.shadowOf(nm).getNotification(-90000);
            // The status-bar notification must carry the ongoing flag.
            assertTrue((bar.flags & Notification.FLAG_ONGOING_EVENT) != 0);
            // contentView is a RemoteViews. Applying it into a throwaway FrameLayout inflates real
            // views whose texts can be read.
            View shown = bar.contentView.apply(ctx, new FrameLayout(ctx));
            assertEquals("北京", ((TextView) shown.findViewById(R.id.city_tv)).getText().toString());
            assertEquals("晴", ((TextView) shown.findViewById(R.id.weather_tv)).getText().toString());
            // The day's temperature range is shown as low～high with ℃, here 2～12℃.
            assertEquals("2～12℃", ((TextView) shown.findViewById(R.id.temper_day_tv)).getText().toString());
        }
    }

    /** The daily weather notice is posted once a day: a second check the same day posts nothing. */
    @Test
    public void weatherNoticeOnceADay() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppSettings.getInstance(ctx).setCityPair("北京", "101010100");
        try (BackendStandIn backend = new BackendStandIn()) {
            backend.answer("/Ecalender/api/v2/weather", cn.ralvitor.ecalendar.tools.weather.WeatherJobsTest.weatherJson("北京", "5"));
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            ctx.sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_CHECK_WEATHER_NOTICE"));
            Waits.until("notice posted", () -> Shadows.shadowOf(nm).getNotification(-90200) != null);
            assertTrue(Shadows.shadowOf(nm).getNotification(-90200) != null);
            // The first notice is cancelled so a second posting on the same day would be visible
            // again.
            nm.cancel(-90200);

            ctx.sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_CHECK_WEATHER_NOTICE"));
            // Absence cannot be waited for, so the test gives background work about a second (50
            // rounds of 20 ms sleep plus a main-looper idle) before asserting nothing was posted.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(null, Shadows.shadowOf(nm).getNotification(-90200));
        }
    }

    /** The daily weather notice is posted when the air-quality index is empty, without the air part. */
    @Test
    public void weatherNoticeWithAnEmptyAirIndexIsPosted() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppSettings.getInstance(ctx).setCityPair("北京", "101010100");
        try (BackendStandIn backend = new BackendStandIn()) {
            // Inserts an "evn" object with an empty "aqi" string just before the "observe" key of
            // the helper reply.
            backend.answer("/Ecalender/api/v2/weather", cn.ralvitor.ecalendar.tools.weather.WeatherJobsTest.weatherJson("北京", "5")
                    .replace("\"observe\"", "\"evn\":{\"aqi\":\"\"},\"observe\""));
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            ctx.sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_CHECK_WEATHER_NOTICE"));
            Waits.until("notice posted", () -> Shadows.shadowOf(nm).getNotification(-90200) != null);
            assertTrue(Shadows.shadowOf(nm).getNotification(-90200).tickerText.toString().contains("北京晴"));
        }
    }

    /** Switching the weather status bar off removes the ongoing notification. */
    @Test
    public void statusBarWeatherNotificationIsSwitchedOff() throws Exception {
        try (BackendStandIn backend = new BackendStandIn()) {
            Context ctx = RuntimeEnvironment.getApplication();
            AppSettings.getInstance(ctx).setCityPair("北京", "101010100");
            AppSettings.getInstance(ctx).setShowCalendar(true);
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // A notification is posted under the status-bar id beforehand so its removal can be
            // observed.
            nm.notify(-90000, new Notification());
            WeatherNotificationSettingActivity activity = Robolectric.buildActivity(WeatherNotificationSettingActivity.class).setup().get();
            // AppSettings starts with the status bar on, so this click turns it off.
            activity.findViewById(R.id.LinearLayout_weather_notification_status).performClick();
            assertTrue(!AppSettings.getInstance(ctx).isShowCalendar());
            // With the setting off, running the service is expected to cancel id -90000.
            runNotificationService();
            ShadowLooper.idleMainLooper();
            assertEquals(null, Shadows.shadowOf(nm).getNotification(-90000));
        }
    }
}
