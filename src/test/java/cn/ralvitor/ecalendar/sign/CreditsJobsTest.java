/*
 * Robolectric tests for daily check-in credits and the credit-task reminder. Opening the find tab
 * checks in and shows a toast, and the today-task list marks a completed task as done. A custom
 * reminder time schedules an alarm whose broadcast posts notification -91000. NoticeRunnable posts
 * that reminder at most once a day, and scheduleNotice then sets no alarm for the rest of the day.
 * Each test gets a fresh BackendStandIn and resets the settings, cache, sign and scheduler
 * singletons first.
 */
package cn.ralvitor.ecalendar.sign;

import static cn.ralvitor.ecalendar.testing.Screens.listText;
import static cn.ralvitor.ecalendar.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.testing.Accounts;
import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar.tools.wheel.WheelView;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreditsJobsTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn();
        // Resets these four singletons by name so sign state and scheduler state from an earlier
        // test are gone.
        AppSingletons.reset("cn.ralvitor.ecalendar.common.AppSettings",
                "cn.ralvitor.ecalendar.manager.CacheManager",
                "cn.ralvitor.ecalendar.sign.SignManager",
                "cn.ralvitor.ecalendar.sign.CreditNoticeScheduler");
    }

    @After
    public void tearDown() {
        backend.close();
    }

    @Test
    public void credits_findTabChecksInAndTodaysTasksAreListed() {
        // Logs in as uid 4242; the check-in request must carry that uid.
        Accounts.logIn(backend, "4242");
        backend.answer("/lizhi/api/checkin", "{\"status\":1000,\"data\":{\"credits\":5,\"total_credits\":105}}");
        backend.answer("/lizhi/api/credit/task", "{\"status\":1000,\"data\":{\"table_new\":[{\"rule_key\":\"ZHWNL_CHECKIN\","
                + "\"rule_name\":\"每日签到\",\"credits\":5,\"award_limit\":1,\"count\":1}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Tab position 3 is the find tab, and showing it triggers the check-in request.
        intent.putExtra("currentTabPosition", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        until("toast shown", () -> ShadowToast.getTextOfLatestToast() != null);
        String checkin = backend.requestsTo("/lizhi/api/checkin").get(0);
        assertTrue(checkin, checkin.contains("uid=4242"));
        // The toast is built as sign_success, then the credits value 5 from the reply, then
        // sign_coins.
        assertEquals(main.getString(R.string.sign_success) + 5 + main.getString(R.string.sign_coins),
                ShadowToast.getTextOfLatestToast());

        TodayTaskActivity tasks = Robolectric.buildActivity(TodayTaskActivity.class).setup().get();
        ListView list = (ListView) tasks.findViewById(R.id.listview_task);
        until("每日签到 listed", () -> listText(list).contains("每日签到"));
        // The task reply has count 1 and award_limit 1 for the check-in rule, and the list shows
        // the sign_done label for it.
        assertTrue(listText(list), listText(list).contains(tasks.getString(R.string.sign_done)));
    }

    @Test
    public void creditReminder_customTimeSetsTheAlarmAndItPostsTheNotice() {
        // Forces the 24-hour format, so the expected time text below can be built as HH:mm.
        ShadowSettings.set24HourTimeFormat(true);
        Calendar at = Calendar.getInstance();
        int today = at.get(Calendar.DAY_OF_YEAR);
        // The reminder is set two minutes ahead of now. Near midnight this crosses into the next
        // day (23:59 plus 2 gives 00:01), and laterToday is then false.
        at.add(Calendar.MINUTE, 2);
        boolean laterToday = at.get(Calendar.DAY_OF_YEAR) == today;
        CreditRemindActivity activity = Robolectric.buildActivity(CreditRemindActivity.class).setup().get();
        activity.findViewById(R.id.rl_check).performClick();
        activity.findViewById(R.id.rl_time).performClick();
        // the last choice is "custom", which opens the time wheels
        activity.timeDialog.listView.performItemClick(null, 3, 0);
        ((WheelView) activity.wheelPicker.findViewById(R.id.wv_wheel_dialog_hour)).setCurrentItem(at.get(Calendar.HOUR_OF_DAY));
        ((WheelView) activity.wheelPicker.findViewById(R.id.wv_wheel_dialog_minute)).setCurrentItem(at.get(Calendar.MINUTE));
        activity.wheelPicker.findViewById(R.id.btn_wheel_dialog_positive).performClick();
        // The confirmed time is shown zero-padded, for example 07:05.
        assertEquals(String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)),
                ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());

        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // Other alarms may be scheduled, so only the one whose saved intent has the credit-notice
        // action is kept.
        for (ShadowAlarmManager.ScheduledAlarm a : Shadows.shadowOf(am).getScheduledAlarms()) {
            if ("cn.ralvitor.ecalendar_ACTION_CREDIT_NOTICE".equals(Shadows.shadowOf(a.operation).getSavedIntent().getAction())) {
                alarm = a;
            }
        }
        // A reminder time that has already passed today schedules nothing, so this branch ends the
        // test early.
        if (!laterToday) {
            // a time already past today sets nothing
            assertNull(alarm);
            return;
        }
        assertNotNull(alarm);
        Calendar ring = Calendar.getInstance();
        // Only the hour and minute are checked, because the trigger time's seconds are not fixed
        // by the picker.
        ring.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(at.get(Calendar.HOUR_OF_DAY), ring.get(Calendar.HOUR_OF_DAY));
        assertEquals(at.get(Calendar.MINUTE), ring.get(Calendar.MINUTE));

        // the alarm goes off
        new CreditNoticeReceiver().onReceive(activity, Shadows.shadowOf(alarm.operation).getSavedIntent());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        until("notification posted", () -> Shadows.shadowOf(nm).getNotification(-91000) != null);
        Notification shown = Shadows.shadowOf(nm).getNotification(-91000);
        assertNotNull(shown);
        assertEquals(activity.getString(R.string.task_notification_text), shown.tickerText.toString());
    }

    @Test
    public void rule_theCreditReminderComesOnceADay() {
        Context app = RuntimeEnvironment.getApplication();
        ECalendarPrefs prefs = ECalendarPrefs.getInstance(app);
        prefs.setCreditTaskNotice(true);
        // Stores the reminder time as minutes after midnight: 23 × 60 + 59 = 1439, that is 23:59.
        prefs.setCreditTaskNoticeTime(23 * 60 + 59);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        CreditNoticeScheduler scheduler = CreditNoticeScheduler.getInstance(app);
        // The first run on a day posts reminder -91000.
        new NoticeRunnable(scheduler, app).run();
        assertNotNull(Shadows.shadowOf(nm).getNotification(-91000));

        // All notifications are cleared so that a second posting would be detected.
        nm.cancelAll();
        new NoticeRunnable(scheduler, app).run();
        // The second run on the same day posts nothing.
        assertNull(Shadows.shadowOf(nm).getNotification(-91000));

        // and no alarm is set for later today
        scheduler.scheduleNotice();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : Shadows.shadowOf(am).getScheduledAlarms()) {
            assertNotEquals("cn.ralvitor.ecalendar_ACTION_CREDIT_NOTICE", Shadows.shadowOf(a.operation).getSavedIntent().getAction());
        }
    }
}
