package cn.ralvitor.ecalendar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Calendar;

import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.HolidayTestData;
import cn.ralvitor.ecalendar.remind.AlarmRemindActivity;
import cn.ralvitor.ecalendar.testing.Waits;
import cn.ralvitor.ecalendar.tools.alarm.AlarmJobsTest;
import cn.ralvitor.ecalendar2.R;

@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest {
    static final String REMIND = "cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_GETNEEDREMINDID";
    static final String JIABAN = "cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_Jiaban";

    Application app;
    AlarmManager am;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        CalendarDbManager.getInstance(app).getDatabase().delete("ecalendarTableData", "sub_catid=?", new String[]{"5001"});
    }

    ShadowAlarmManager.ScheduledAlarm alarm(String action, String extra, int value) {
        for (ShadowAlarmManager.ScheduledAlarm al : shadowOf(am).getScheduledAlarms()) {
            Intent i = shadowOf(al.operation).getSavedIntent();
            if (action.equals(i.getAction()) && (extra == null || i.getIntExtra(extra, Integer.MIN_VALUE) == value)) return al;
        }
        return null;
    }

    /**
     * Fires the alarm set for id once it is set (the app's threads may be re-setting it at that
     * moment, then it is taken on the next try: a replaced alarm is gone, and one whose intent they
     * cancelled as it fired sent nothing).
     */
    void fire(String action, String extra, int id) {
        boolean[] fired = new boolean[1];
        int before = sent(action, extra, id);
        Waits.until(action + " set and fired", () -> {
            if (!fired[0]) {
                ShadowAlarmManager.ScheduledAlarm al = alarm(action, extra, id);
                if (al != null) {
                    try {
                        shadowOf(am).fireAlarm(al);
                        fired[0] = sent(action, extra, id) > before;
                    } catch (IllegalArgumentException replacedMeanwhile) {
                        // taken on the next try
                    }
                }
            }
            return fired[0];
        });
    }

    /** Waits for the full-screen reminder a fired alarm starts; returns its intent. */
    Intent reminderStarted() {
        Intent[] started = new Intent[1];
        Waits.until("reminder screen started", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && AlarmRemindActivity.class.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** How many broadcasts of this action with the extra set to value have gone out. */
    int sent(String action, String extra, int value) {
        int n = 0;
        // a copy: the app's threads send broadcasts meanwhile
        for (Intent i : new java.util.ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            if (action.equals(i.getAction()) && i.getIntExtra(extra, Integer.MIN_VALUE) == value) {
                n++;
            }
        }
        return n;
    }

    /**
     * due-reminder-alert: when the alarm fires the full-screen reminder opens with the alarm's
     * title, rings and posts a notification; left alone for a minute it snoozes for the alarm's
     * snooze length.
     */
    @Test
    public void dueAlarm_opensRingingReminder_thatSnoozes() {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 3);
        int id = AlarmJobsTest.addAlarm("吃药", at, 1);
        fire(REMIND, "alarmId", id);
        Intent started = reminderStarted();
        assertEquals(id, started.getIntExtra("alarmId", -1));

        AlarmRemindActivity screen = Robolectric.buildActivity(AlarmRemindActivity.class, started).setup().get();
        TextView title = screen.findViewById(R.id.text_title);
        Waits.until("reminder shown", () -> "吃药".equals(title.getText().toString()));
        assertEquals(screen.getString(R.string.snoozesomemin, 5), ((TextView) screen.findViewById(R.id.text_snooze)).getText().toString());
        Intent ring = shadowOf(app).getNextStartedService();
        assertNotNull(ring);
        assertEquals(RingService.class.getName(), ring.getComponent().getClassName());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean posted = false;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            posted |= "吃药".equals(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        }
        assertTrue("notification posted", posted);

        // the chain re-arms the alarm's next ring (fired early here, so today's again) ...
        Waits.until("next ring re-armed", () -> alarm(REMIND, "alarmId", id) != null);
        // ... and when nobody touches the reminder for a minute it snoozes for 5 minutes and closes
        long before = System.currentTimeMillis();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(screen.isFinishing());
        ShadowAlarmManager.ScheduledAlarm snooze = alarm(REMIND, "alarmId", id);
        assertNotNull("snooze set", snooze);
        long expected = (before / 60000) * 60000 + 5 * 60000;
        assertTrue(snooze.getTriggerAtMs() + " vs " + expected, Math.abs(snooze.getTriggerAtMs() - expected) <= 60000);
    }

    static final String SHOW = "cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_ShowNotice";

    /** A drag on the reminder: down at fromY, past the slop, to toY, up. */
    static void drag(android.view.View v, float fromY, float toY) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, fromY, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 100, fromY - 20, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 100, toY, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * due-reminder-alert for a festival: the birthday's reminder fires, the reminder screen shows
     * who and how old; swiping it up dismisses it and opens the birthday's detail.
     */
    @Test
    public void dueBirthday_reminderShowsIt_swipeUpOpensDetail() {
        Waits.awayFromMidnight();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 3);
        int id = cn.ralvitor.ecalendar.tools.notice.FestivalJobsTest.addBirthday("生日庚", 1990, at);
        fire(SHOW, "id", id);
        Intent started = reminderStarted();
        assertEquals(id, started.getIntExtra("festvial_id", -1));

        AlarmRemindActivity screen = Robolectric.buildActivity(AlarmRemindActivity.class, started).setup().get();
        TextView title = screen.findViewById(R.id.text_title);
        Waits.until("reminder shown", () -> title.getText().toString().startsWith("生日庚"));
        assertTrue(title.getText().toString(), title.getText().toString().contains((at.get(Calendar.YEAR) - 1990) + "岁生日"));

        android.view.View scroll = screen.findViewById(R.id.remind_scroll);
        drag(scroll, 1200, 700);
        Intent[] detail = new Intent[1];
        Waits.until("detail opened", () -> {
            scroll.computeScroll(); // what each drawn frame does while the view settles
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && cn.ralvitor.ecalendar.tools.notice.NoticeDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
                detail[0] = next;
            }
            return detail[0] != null;
        });
        assertEquals(id, detail[0].getIntExtra("dataId", -1));
        assertTrue(screen.isFinishing());
    }

    /** The day's hint names the solar term also on a day with no notices or only festivals. */
    @Test
    public void dayHint_namesTheSolarTermWithoutNotices() {
        NoticesReceiver receiver = new NoticesReceiver();
        assertEquals("冬至 ", receiver.buildNoticeText("冬至", new java.util.ArrayList<>()));
        cn.ralvitor.ecalendar.bean.CalendarEvent festival = new cn.ralvitor.ecalendar.bean.CalendarEvent();
        festival.subCatId = 998;
        festival.title = "圣诞节";
        assertEquals("圣诞节 冬至 ", receiver.buildNoticeText("冬至", new java.util.ArrayList<>(java.util.List.of(festival))));
    }

    /**
     * workday-holiday-notice: on a day before a make-up workday the day change sets a 19:00 alarm
     * whose firing posts the "work tomorrow" notice; before an ordinary day no such alarm is set.
     */
    @Test
    public void makeUpWorkdayTomorrow_eveningNotice() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String day = String.format("%04d%02d%02d", tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1,
                tomorrow.get(Calendar.DAY_OF_MONTH));
        try {
            HolidayTestData.loadCn(app);
            app.sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_TimeChanged"));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertNull("no notice before an ordinary day", alarm(JIABAN, null, 0));

            HolidayTestData.loadCn(app, day + ":1");
            app.sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_TimeChanged"));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ShadowAlarmManager.ScheduledAlarm evening = alarm(JIABAN, null, 0);
            assertNotNull("evening notice set", evening);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(evening.getTriggerAtMs());
            assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
            assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, at.get(Calendar.MINUTE));

            shadowOf(am).fireAlarm(evening);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification n = shadowOf(nm).getNotification(100);
            assertNotNull(n);
            assertEquals("注意：明天节假日调休", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        } finally {
            HolidayTestData.restoreBundled(app);
        }
    }
}
