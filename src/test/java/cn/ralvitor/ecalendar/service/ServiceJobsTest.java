/*
 * Starts the upkeep chain and the daily ad refresh by sending the app's own action strings, then
 * inspects the shadow alarm manager and the shadow broadcast log. Each step records the broadcast
 * count before it acts, and broadcastsSince reads only the actions recorded after that index.
 * alarmFor finds a scheduled alarm by the action of its saved intent. Alarms are fired by
 * re-sending that saved intent and then idling the main looper so receivers and posted work run.
 */
package cn.ralvitor.ecalendar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.ralvitor.ecalendar.common.AdUpdatePrefs;

/** Background services: the minute-ticking upkeep service and the daily ad refresh (section Q). */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Collects the actions of broadcasts from index from onward. An index taken earlier works
     * because this test only reads the log and never clears it.
     */
    private List<String> broadcastsSince(int from) {
        List<Intent> all = Shadows.shadowOf(app).getBroadcastIntents();
        List<String> actions = new ArrayList<>();
        for (int i = from; i < all.size(); i++) actions.add(all.get(i).getAction());
        return actions;
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent wraps an intent with this action, or
     * null if none does. Alarms without a PendingIntent are skipped.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(String action) {
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && action.equals(Shadows.shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    /** background-upkeep: the keep-alive check starts the service, which re-reads the day and refreshes widgets each minute, not while the screen is off. */
    @Test
    public void upkeepServiceTicksAndIsKeptAlive() {
        app.sendBroadcast(new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.STARTALARM"));
        ShadowLooper.idleMainLooper();
        ShadowAlarmManager.ScheduledAlarm check = alarmFor("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.CHECKAPPISRUN");
        assertNotNull(check);
        // The keep-alive check repeats every 20000 ms, that is, every 20 seconds.
        assertEquals(20000L, check.interval);
        // Drains the services queued by start-up, so the lookup below sees only what the check
        // itself starts.
        while (Shadows.shadowOf(app).getNextStartedService() != null) {
            // services the start-up asked for
        }
        app.sendBroadcast(Shadows.shadowOf(check.operation).getSavedIntent());
        ShadowLooper.idleMainLooper();
        Intent start = Shadows.shadowOf(app).getNextStartedService();
        // The check may start other services too, so these are skipped until MyService appears.
        while (start != null && !MyService.class.getName().equals(start.getComponent().getClassName())) {
            start = Shadows.shadowOf(app).getNextStartedService();
        }
        assertNotNull(start);

        int before = Shadows.shadowOf(app).getBroadcastIntents().size();
        // Robolectric does not run a started service by itself, so it is built from the captured
        // intent, then created and given one start command with flags 0 and startId 1.
        Robolectric.buildService(MyService.class, start).create().startCommand(0, 1);
        // Advances 200 ms so the service's first check can run.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // the first check re-reads the day (reminders, stored pushes, the day's ad refresh)
        assertTrue(broadcastsSince(before).contains("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_TimeChanged"));

        before = Shadows.shadowOf(app).getBroadcastIntents().size();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        assertTrue(broadcastsSince(before).contains("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERWIDGET.CHECK"));

        // Once the screen is off, a minute tick must no longer send the widget check.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        before = Shadows.shadowOf(app).getBroadcastIntents().size();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        assertTrue(!broadcastsSince(before).contains("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERWIDGET.CHECK"));

        before = Shadows.shadowOf(app).getBroadcastIntents().size();
        // The count is not reset after this broadcast, so the tick that follows is checked in the
        // same window as the screen-on broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        assertTrue(broadcastsSince(before).contains("cn.ralvitor.ecalendar_ACTION_ETOUCH_WIDGET_SCREEN_ON"));
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        assertTrue(broadcastsSince(before).contains("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERWIDGET.CHECK"));
    }

    /** daily-ad-refresh: the day's re-read sets one evening alarm; when it fires the ads are refreshed and not again that day. */
    @Test
    public void adsAreRefreshedOnceADayInTheEvening() {
        // nothing refreshed or scheduled yet (the preferences holder outlives a test)
        AdUpdatePrefs.getInstance(app).setAdHasUpdateDate("");
        // Both flags are cleared so the re-read has to schedule a new alarm.
        AdUpdatePrefs.getInstance(app).setAdHasStartAlarmManager("");
        app.sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_TimeChanged"));
        ShadowLooper.idleMainLooper();
        ShadowAlarmManager.ScheduledAlarm refresh = alarmFor("cn.ralvitor.ecalendar_ACTION_UPDATE_AD_PER_DAY");
        assertNotNull(refresh);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(refresh.triggerAtTime);
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        // The refresh hour must lie between 19 and 22 inclusive.
        assertTrue(at.get(Calendar.HOUR_OF_DAY) >= 19 && at.get(Calendar.HOUR_OF_DAY) <= 22);

        app.sendBroadcast(Shadows.shadowOf(refresh.operation).getSavedIntent());
        ShadowLooper.idleMainLooper();
        // Built without zero padding, so 7 March 2026 is "2026-3-7", in the same form the stored
        // update date uses.
        String today = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
        assertEquals(today, AdUpdatePrefs.getInstance(app).getAdHasUpdateDate());

        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(refresh.operation);
        // Only the scheduling flag is cleared. The update date still says today, so the re-read
        // must set no new alarm.
        AdUpdatePrefs.getInstance(app).setAdHasStartAlarmManager(""); // as after a reboot
        app.sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_TimeChanged"));
        ShadowLooper.idleMainLooper();
        assertNull(alarmFor("cn.ralvitor.ecalendar_ACTION_UPDATE_AD_PER_DAY"));
    }
}
