/*
 * Exercises the public notice feature under Robolectric: browsing and subscribing from
 * recommendations, the detail screen's punch-in and ranking, category and ranking paging, which
 * days each kind of schedule rings on, and the alarms and onboarding push set for saved notices.
 * Each test answers backend paths with JSON, drives the screens, then checks the requests sent,
 * the rows in CalendarDbManager, the alarms held by the shadow AlarmManager, toasts and
 * notifications. Helpers build notice JSON, save subscriptions straight into the database, and
 * read back saved rows, pending alarms and the titles ringing on a day. Sending the DB_CHANGE
 * broadcast after a database write is what makes the alarms get rescheduled.
 */
package cn.ralvitor.ecalendar.tools.pubnotice;

import static cn.ralvitor.ecalendar.testing.Screens.findAll;
import static cn.ralvitor.ecalendar.testing.Screens.listText;
import static cn.ralvitor.ecalendar.testing.Screens.text;
import static cn.ralvitor.ecalendar.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.PublicNoticeItem;
import cn.ralvitor.ecalendar.common.CalendarUtils;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.remind.AlarmRemindActivity;
import cn.ralvitor.ecalendar.testing.Accounts;
import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar.testing.Installed;
import cn.ralvitor.ecalendar.tools.pubnotice.detail.PublicNoticeDetailActivity;
import cn.ralvitor.ecalendar.tools.pubnotice.main.PublicNoticeMainActivity;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublicNoticeJobsTest {
    private BackendStandIn backend;
    /**
     * The Robolectric application context, shared by the helpers that read the database and the
     * alarm and notification services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn();
        // Resets these singletons before each test, since Robolectric keeps statics alive between
        // tests and cached notices would otherwise leak across them.
        AppSingletons.reset("cn.ralvitor.ecalendar.common.AppSettings",
                "cn.ralvitor.ecalendar.manager.CacheManager",
                "cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeCache");
        Installed.withVersionName();
    }

    @After
    public void tearDown() {
        backend.close();
    }

    /** A daily notice ringing at hh:mm:ss. */
    static JSONObject dailyNotice(long id, String title, String time) throws Exception {
        // time_setting is nested as a JSON string, not an object, and type 3 with a single
        // remind_time makes a daily schedule, as the rule tests below confirm.
        JSONObject setting = new JSONObject().put("cal", 1).put("type", 3)
                .put("data", new JSONObject().put("remind_time", new JSONArray().put(time)));
        return new JSONObject().put("id", id).put("title", title).put("desc", "每天提醒一次")
                .put("ptcp_count", 12).put("state", 0).put("type", 1).put("time_setting", setting.toString());
    }

    /** A time of day a little after now (the last second of the day at the latest). */
    static String soon() {
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_YEAR);
        c.add(Calendar.MINUTE, 2);
        // Adding two minutes can pass midnight, e.g. 23:59:00 becomes 00:01:00 of the next day;
        // the time is then pulled back to 23:59:59 of today so the notice still rings today.
        if (c.get(Calendar.DAY_OF_YEAR) != day) {
            c.add(Calendar.DAY_OF_YEAR, -1);
            c.set(Calendar.HOUR_OF_DAY, 23);
            c.set(Calendar.MINUTE, 59);
            c.set(Calendar.SECOND, 59);
        }
        return String.format("%02d:%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    static int savedRows(Context context, long noticeId) {
        // Counts the rows saved for this notice id; 0 means not subscribed, and 1 is the expected
        // count after a single subscribe.
        Cursor c = CalendarDbManager.getInstance(context).queryPublicNoticeIds(noticeId);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** The alarms set for public notices. */
    List<ShadowAlarmManager.ScheduledAlarm> noticeAlarms() {
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Only alarms whose saved intent carries the public notice show action count, so the
            // onboarding push and other alarms are left out.
            if ("cn.ralvitor.ecalendar_ACTION_PUBLIC_NOTICE_SHOW".equals(
                    Shadows.shadowOf(alarm.operation).getSavedIntent().getAction())) {
                found.add(alarm);
            }
        }
        return found;
    }

    ShadowAlarmManager.ScheduledAlarm noticeAlarm() {
        List<ShadowAlarmManager.ScheduledAlarm> found = noticeAlarms();
        // Returns the first matching alarm or null, so callers can poll for an alarm to appear or
        // disappear.
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void browse_recommendedNoticeIsSubscribedWithoutLogin() throws Exception {
        JSONObject card = new JSONObject().put("id", 1).put("type", 3).put("title", "每日推荐")
                .put("notices", new JSONArray().put(dailyNotice(501, "每天喝八杯水", "21:00:00")));
        backend.answer("/reminder/api/v1/daily", new JSONObject().put("status", 1000)
                .put("data", new JSONObject().put("cards", new JSONArray().put(card))).toString());
        // The devices path answers the logged-out subscription, as the POST checked below shows.
        backend.answer("/reminder/api/v1/devices/", "{\"status\":1000}");
        PublicNoticeMainActivity activity = Robolectric.buildActivity(PublicNoticeMainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        until("notice shown", () -> text(root).contains("每天喝八杯水"));
        assertTrue(text(root), text(root).contains("每天喝八杯水"));

        // Taps the first notice's add area; the subscription saves one row and flips the button
        // text to cancel.
        findAll(root, R.id.rl_add).get(0).performClick();
        until("/reminders/501/add requested", () -> !backend.requestsTo("/reminders/501/add").isEmpty());
        String add = backend.requestsTo("/reminders/501/add").get(0);
        assertTrue(add, add.startsWith("POST /reminder/api/v1/devices/"));
        assertEquals(1, savedRows(app, 501));
        TextView button = (TextView) findAll(root, R.id.tv_add).get(0);
        assertEquals(activity.getString(R.string.btn_cancel), button.getText().toString());
    }

    @Test
    public void alarms_subscribedNoticeRingsAtItsTimeAndOpensTheReminder() throws Exception {
        String time = soon();
        PubNotice notice = new PubNotice();
        notice.parseJson(dailyNotice(502, "早起打卡", time));
        // Saved directly, bypassing the subscribe screen, so the broadcast on the next line is
        // what prompts alarm scheduling.
        CalendarDbManager.getInstance(app).savePublicNotice(notice, System.currentTimeMillis(), "", 21, 0);
        app.sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_PUBLIC_NOTICE_DB_CHANGE"));

        until("alarm set", () -> noticeAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = noticeAlarm();
        assertNotNull(alarm);
        Calendar ring = Calendar.getInstance();
        ring.setTimeInMillis(alarm.triggerAtTime);
        // soon() fixed the time a little after now, so the alarm must fall on today at exactly
        // that hh:mm:ss.
        assertEquals(time, String.format("%02d:%02d:%02d", ring.get(Calendar.HOUR_OF_DAY), ring.get(Calendar.MINUTE), ring.get(Calendar.SECOND)));

        // Firing the pending intent as the alarm would starts the reminder screen, flagged as a
        // public notice with a positive id.
        alarm.operation.send();
        until("next screen started", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmRemindActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isPublicNotice", false));
        assertTrue(started.getIntExtra("festvial_id", -1) > 0);
    }

    @Test
    public void detail_punchInSendsTheCheckInAndShowsTheScore() throws Exception {
        Accounts.logIn(backend, "4242");
        // state 1 and task_state 1 on the detail put the punch-in button on screen, which the wait
        // below looks for.
        JSONObject detail = dailyNotice(503, "每天读书半小时", "21:00:00").put("state", 1).put("task_state", 1)
                .put("summary", "坚持阅读");
        backend.answer("/reminder/api/v1/reminders/503", new JSONObject().put("status", 1000)
                .put("data", new JSONObject().put("detail", detail)).toString());
        backend.answer("/reminder/api/auth/v1/users/4242/reminders/503/punch", new JSONObject().put("status", 1000)
                .put("data", new JSONObject().put("record_id", 77).put("punch_days", 3).put("score", 5)).toString());
        Intent intent = new Intent(app, PublicNoticeDetailActivity.class);
        intent.putExtra("id", 503L);
        PublicNoticeDetailActivity activity = Robolectric.buildActivity(PublicNoticeDetailActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        until("punch shown", () -> text(root).contains(activity.getString(R.string.punch_right_now)));
        assertTrue(text(root), text(root).contains("每天读书半小时"));

        // One tap sends exactly one punch POST, and the toast formats the score 5 from the punch
        // answer.
        activity.findViewById(R.id.rl_do).performClick();
        until("toast shown", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(1, backend.requestsTo("/users/4242/reminders/503/punch").size());
        assertTrue(backend.requestsTo("/users/4242/reminders/503/punch").get(0).startsWith("POST"));
        assertEquals(String.format(activity.getString(R.string.punch_success_get_score), 5),
                ShadowToast.getTextOfLatestToast());
    }

    static JSONObject rank(long uid, String name, int rank) throws Exception {
        // total_point falls as rank rises, e.g. rank 5 gives 5 points and rank 1 gives 9.
        return new JSONObject().put("uid", uid).put("uname", name).put("rank", rank).put("total_point", 10 - rank);
    }

    @Test
    public void detail_theRankingShowsTheAccountsOwnPlaceAndOpensTheFullList() throws Exception {
        Accounts.logIn(backend, "4242");
        backend.answer("/reminder/api/v1/reminders/504", new JSONObject().put("status", 1000)
                .put("data", new JSONObject().put("detail", dailyNotice(504, "每天跑步", "21:00:00").put("state", 1)))
                .toString());
        backend.answer("/reminder/api/v1/reminders/504/punch_ranks", new JSONObject().put("status", 1000)
                .put("data", new JSONObject().put("page_size", 20).put("total_count", 3).put("ranks", new JSONArray()
                        .put(rank(4242, "我自己", 5)).put(rank(7, "小王", 1)).put(rank(8, "小李", 2)))).toString());
        Intent intent = new Intent(app, PublicNoticeDetailActivity.class);
        intent.putExtra("id", 504L);
        PublicNoticeDetailActivity detail = Robolectric.buildActivity(PublicNoticeDetailActivity.class, intent).setup().get();
        View root = detail.getWindow().getDecorView();
        // Two see-all links mean both ranking groups have loaded; the first one opens the full
        // list.
        until("groups shown", () -> findAll(root, R.id.tv_see_all).size() == 2);
        assertTrue(text(root), text(root).contains("我自己") && text(root).contains(detail.getString(R.string.today_rank)));

        findAll(root, R.id.tv_see_all).get(0).performClick();
        Intent open = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(PublicNoticeAllRankActivity.class.getName(), open.getComponent().getClassName());
        PublicNoticeAllRankActivity ranking = Robolectric.buildActivity(PublicNoticeAllRankActivity.class, open).setup().get();
        // The account's own entry, uid 4242 at rank 5, is split out as myRank, leaving the other
        // two ranks in rankList.
        until("ranking read", () -> ranking.myRank != null && ranking.rankList.size() == 2);
        View mine = ranking.findViewById(R.id.ll_my_rank);
        assertEquals("我自己", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("5", ((TextView) mine.findViewById(R.id.tv_rank)).getText().toString());
        assertTrue(listText((ListView) ranking.findViewById(R.id.listView)).contains("小王"));
    }

    /** Saves a notice the way a subscription does, with this time_setting. */
    void subscribed(long id, String title, JSONObject setting) throws Exception {
        PubNotice notice = new PubNotice();
        // No state or desc is given, so only id, title, type and time_setting reach the saved row.
        notice.parseJson(new JSONObject().put("id", id).put("title", title).put("type", 1)
                .put("time_setting", setting.toString()));
        CalendarDbManager.getInstance(app).savePublicNotice(notice, System.currentTimeMillis(), "", 21, 0);
    }

    /** The titles of the notices that ring on this day. */
    String ringing(int year, int month, int day) {
        StringBuilder titles = new StringBuilder();
        // The months passed here run 1 to 12, e.g. 2026, 12, 14 is December 14.
        for (PublicNoticeItem item : CalendarUtils.getPublicNoticesOfDay(app, year, month, day)) {
            titles.append(item.title).append(' ');
        }
        return titles.toString();
    }

    static JSONObject setting(int type, String remindWeek, String time) throws Exception {
        // remind_week is added only when given, and the caller's type picks how remind_time is
        // read: 3 as "hh:mm:ss", 2 as "dd hh:mm:ss", 1 as "MM-dd hh:mm:ss", 0 as a full date.
        JSONObject data = new JSONObject().put("remind_time", new JSONArray().put(time));
        if (remindWeek != null) {
            data.put("remind_week", remindWeek);
        }
        return new JSONObject().put("cal", 1).put("type", type).put("data", data);
    }

    @Test
    public void rule_eachKindOfNoticeRingsOnItsOwnDays() throws Exception {
        subscribed(601, "周一三五", setting(3, "1010100", "07:00:00"));
        subscribed(602, "每月十五", setting(2, null, "15 09:00:00"));
        subscribed(603, "每年腊八", setting(1, null, "12-16 09:00:00"));
        subscribed(604, "只此一天", setting(0, null, "2026-12-17 09:00:00"));
        // 2026-12-14 is a Monday
        String[] week = new String[7];
        for (int i = 0; i < 7; i++) {
            // week[0] through week[6] hold December 14 to 20, Monday to Sunday.
            week[i] = ringing(2026, 12, 14 + i);
        }
        for (int i = 0; i < 7; i++) {
            // With remind_week "1010100" read from Monday, i = 0, 2 and 4 (Monday, Wednesday,
            // Friday) ring, and the weekend never does.
            assertEquals(week[i], i % 2 == 0 && i < 5, week[i].contains("周一三五"));
            // Traced: the monthly 15th lands at i = 1, the yearly 12-16 at i = 2, and the one-off
            // 2026-12-17 at i = 3.
            assertEquals(week[i], i == 1, week[i].contains("每月十五"));
            assertEquals(week[i], i == 2, week[i].contains("每年腊八"));
            assertEquals(week[i], i == 3, week[i].contains("只此一天"));
        }
        // The monthly and yearly notices repeat in later months and years, while the one-off date
        // rings only once.
        assertTrue(ringing(2027, 1, 15).contains("每月十五"));
        assertTrue(ringing(2027, 12, 16).contains("每年腊八"));
        assertFalse(ringing(2027, 12, 17).contains("只此一天"));

        // a lunar yearly notice: the 15th of the 8th lunar month fell on 2026-09-25
        subscribed(605, "中秋", setting(1, null, "08-15 20:00:00").put("cal", 0));
        assertFalse(ringing(2026, 9, 24).contains("中秋"));
        assertTrue(ringing(2026, 9, 25).contains("中秋"));
        assertFalse(ringing(2026, 9, 26).contains("中秋"));
    }

    @Test
    public void rule_onlyTheNextUpcomingTimeIsPending() throws Exception {
        // 00:00:00 has already passed today, and 23:59:59 comes after 23:59:58, so only the two
        // 23:59:58 notices should be pending.
        subscribed(611, "已过", setting(3, null, "00:00:00"));
        subscribed(612, "最近一", setting(3, null, "23:59:58"));
        subscribed(613, "最近二", setting(3, null, "23:59:58"));
        subscribed(614, "更晚", setting(3, null, "23:59:59"));
        app.sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_PUBLIC_NOTICE_DB_CHANGE"));
        until("alarms set", () -> noticeAlarms().size() >= 2);
        // The sleep gives any further alarm time to appear, so the exact count of 2 is not taken
        // too early.
        Thread.sleep(200);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = noticeAlarms();
        assertEquals(2, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            Calendar ring = Calendar.getInstance();
            ring.setTimeInMillis(alarm.triggerAtTime);
            assertEquals(23, ring.get(Calendar.HOUR_OF_DAY));
            assertEquals(59, ring.get(Calendar.MINUTE));
            assertEquals(58, ring.get(Calendar.SECOND));
        }
    }

    /** Opens the notices screen with one recommended notice and taps its subscribe button. */
    PublicNoticeMainActivity subscribeFromRecommendations(JSONObject notice) throws Exception {
        JSONObject card = new JSONObject().put("id", 1).put("type", 3).put("title", "每日推荐")
                .put("notices", new JSONArray().put(notice));
        backend.answer("/reminder/api/v1/daily", new JSONObject().put("status", 1000)
                .put("data", new JSONObject().put("cards", new JSONArray().put(card))).toString());
        PublicNoticeMainActivity activity = Robolectric.buildActivity(PublicNoticeMainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        String title = notice.getString("title");
        // The title is read before the wait because the lambda needs an effectively final value.
        until("notice shown", () -> text(root).contains(title));
        findAll(root, R.id.rl_add).get(0).performClick();
        until("toast shown", () -> ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    /** The remind times saved for a notice. */
    String savedTimes(long noticeId) {
        StringBuilder times = new StringBuilder();
        Cursor c = CalendarDbManager.getInstance(app).queryAllPublicNotices();
        while (c.moveToNext()) {
            // Column 1 is compared with the notice id and column 15 read as its saved remind time,
            // so this depends on the table's column order.
            if (c.getLong(1) == noticeId) {
                times.append(c.getString(15)).append(' ');
            }
        }
        c.close();
        // Gives an empty string when no row matches, which is how the refusal case shows nothing
        // was saved.
        return times.toString().trim();
    }

    @Test
    public void rule_aLoggedInSubscriptionKeepsTheServersTimeAndARefusalSavesNothing() throws Exception {
        Accounts.logIn(backend, "4242");
        // The server answers with its own time_setting of 07:30:00, and the saved row must keep
        // that rather than the notice's 21:00:00.
        backend.answer("/reminder/api/auth/v1/users/4242/reminders/521/add", new JSONObject().put("status", 1000)
                .put("data", new JSONObject().put("action_start_time", 1765000000000L)
                        .put("time_setting", setting(3, null, "07:30:00").toString())).toString());
        PublicNoticeMainActivity activity = subscribeFromRecommendations(dailyNotice(521, "早睡早起", "21:00:00"));
        assertEquals(activity.getString(R.string.subscribe_success), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requestsTo("/reminders/521/add").get(0).startsWith("POST"));
        assertEquals("07:30:00", savedTimes(521));

        // The earlier success toast is cleared so the wait in the helper only ends on the new one.
        ShadowToast.reset();
        backend.answer("/reminder/api/auth/v1/users/4242/reminders/522/add", "{\"status\":4000}");
        activity = subscribeFromRecommendations(dailyNotice(522, "多喝水", "21:00:00"));
        assertEquals(activity.getString(R.string.subscribe_failed_retry), ShadowToast.getTextOfLatestToast());
        assertEquals("", savedTimes(522));
    }

    @Test
    public void rule_unsubscribingRemovesTheNoticeAndItsAlarm() throws Exception {
        backend.answer("/reminder/api/v1/devices/", "{\"status\":1000}");
        // soon() makes the alarm fall today, so it is pending and can be seen to go away.
        PublicNoticeMainActivity activity = subscribeFromRecommendations(dailyNotice(531, "午休", soon()));
        until("alarm set", () -> noticeAlarm() != null);
        assertNotNull(noticeAlarm());
        assertEquals(1, savedRows(app, 531));

        View root = activity.getWindow().getDecorView();
        // With the notice already subscribed, tapping add again opens a confirm dialog, and its
        // button1 carries out the unsubscribe.
        findAll(root, R.id.rl_add).get(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        // Both the row and the alarm must go, so the wait checks the two together.
        until("notice removed", () -> savedRows(app, 531) == 0 && noticeAlarm() == null);
        assertEquals(0, savedRows(app, 531));
        assertNull(noticeAlarm());
        TextView button = (TextView) findAll(root, R.id.tv_add).get(0);
        assertEquals(activity.getString(R.string.subscribe), button.getText().toString());
    }

    @Test
    public void alarms_onboardingPushComesOnTheThirdEveningUnlessANoticeIsSubscribed() throws Exception {
        long installed = System.currentTimeMillis();
        // The push is counted from this stored install time, so it is set to now first.
        ECalendarPrefs.getInstance(app).setLastUpdateOrInstallTime(installed);
        app.sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_PUBLIC_NOTICE_LOCAL_PUSH"));
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        until("alarm set", () -> alarms.peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm push = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("cn.ralvitor.ecalendar_ACTION_PUBLIC_NOTICE_SHOW_LOCAL_PUSH".equals(
                    Shadows.shadowOf(alarm.operation).getSavedIntent().getAction())) {
                push = alarm;
            }
        }
        assertNotNull(push);
        Calendar expected = Calendar.getInstance();
        expected.setTimeInMillis(installed);
        expected.add(Calendar.DAY_OF_MONTH, 3);
        expected.set(Calendar.HOUR_OF_DAY, 20);
        expected.set(Calendar.MINUTE, 0);
        expected.set(Calendar.SECOND, 0);
        // expected keeps the install time's milliseconds, so both sides are cut to whole seconds,
        // e.g. install +3 days at 20:00:00.
        assertEquals(expected.getTimeInMillis() / 1000, push.triggerAtTime / 1000);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        push.operation.send();
        // -91000 is the notification id the push is posted under.
        until("notification posted", () -> Shadows.shadowOf(nm).getNotification(-91000) != null);
        Notification shown = Shadows.shadowOf(nm).getNotification(-91000);
        assertNotNull(shown);
        assertEquals(app.getString(R.string.reminder_push_content1), shown.tickerText.toString());

        // The first notification is cancelled so the null check below can only pass when the
        // second send posts nothing.
        nm.cancelAll();
        // Saving a subscription before the second send is what makes the push stay silent.
        subscribed(541, "读书", setting(3, null, "21:00:00"));
        push.operation.send();
        // the receiver answers on the main thread
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf(nm).getNotification(-91000));
    }

    @Test
    public void rule_aYearlyNoticeOnFebruary29RingsOnThatDay() throws Exception {
        backend.answer("/reminder/api/v1/devices/", "{\"status\":1000}");
        JSONObject notice = dailyNotice(551, "闰日纪念", "09:00:00")
                .put("time_setting", setting(1, null, "02-29 09:00:00").toString());
        subscribeFromRecommendations(notice);
        until("notice saved", () -> savedRows(app, 551) == 1);
        assertTrue(ringing(2028, 2, 29).contains("闰日纪念"));
        assertFalse(ringing(2028, 3, 1).contains("闰日纪念"));
    }

    /** A next page of a category that fails to load is asked for again by the next scroll to the end. */
    @Test
    public void category_aFailedNextPageIsAskedForAgain() throws Exception {
        String path = "/reminder/api/v1/catgs/7/reminders";
        // has_more 1 with an empty list lets scrolling ask for page 2, which the next answer fails
        // with status 5000.
        backend.answer(path, "{\"status\":1000,\"data\":{\"has_more\":1,\"reminders\":[]}}");
        backend.answer(path + "?page=2", "{\"status\":5000}");
        Intent intent = new Intent(app, TopicAndCategoryActivity.class);
        intent.putExtra("categoryId", 7L);
        TopicAndCategoryActivity activity = Robolectric.buildActivity(TopicAndCategoryActivity.class, intent).setup().get();
        until("first page read", () -> activity.hasMore == 1 && !activity.loadingStarted);
        ListView list = (ListView) activity.findViewById(R.id.listView);
        AbsListView.OnScrollListener scroll = Shadows.shadowOf(list).getOnScrollListener();

        // First visible 0, one visible, one in total means the list is at its end, and the idle
        // state that follows starts the next page load.
        scroll.onScroll(list, 0, 1, 1);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The path also matches the page=2 request, so 2 counts the first page plus one failed
        // attempt.
        until("second page failed", () -> backend.requestsTo(path).size() == 2 && !activity.loadingStarted);

        scroll.onScroll(list, 0, 1, 1);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // After the failure the same scroll asks again, and the third request must still be page 2
        // rather than moving on.
        until("next page asked for", () -> backend.requestsTo(path).size() == 3);
        String retry = backend.requestsTo(path).get(2);
        assertTrue(retry, retry.contains("page=2"));
    }

    @Test
    public void category_listsItsNoticesInReusedRows() throws Exception {
        backend.answer("/reminder/api/v1/catgs/7/reminders", new JSONObject().put("status", 1000)
                .put("data", new JSONObject().put("has_more", 0).put("reminders", new JSONArray()
                        .put(dailyNotice(561, "早起", "06:30:00")).put(dailyNotice(562, "早睡", "22:30:00")))).toString());
        Intent intent = new Intent(app, TopicAndCategoryActivity.class);
        intent.putExtra("categoryId", 7L);
        TopicAndCategoryActivity activity = Robolectric.buildActivity(TopicAndCategoryActivity.class, intent).setup().get();
        until("notices read", () -> activity.topicList.size() == 2);
        ListView list = (ListView) activity.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(list.getHeaderViewsCount(), null, list);
        // Passing the first row back as convertView checks that a reused row is filled with the
        // second notice's title, not left with the first's.
        row = adapter.getView(list.getHeaderViewsCount() + 1, row, list);
        assertEquals("早睡", ((TextView) row.findViewById(R.id.tv_notice_title)).getText().toString());
    }

    @Test
    public void ranking_aFailedNextPageIsAskedForAgain() throws Exception {
        String path = "/reminder/api/v1/reminders/504/punch_ranks";
        // page_size 2 with total_count 4 leaves one more page, so hasMore is 1 after the first
        // answer.
        backend.answer(path, new JSONObject().put("status", 1000).put("data", new JSONObject().put("page_size", 2)
                .put("total_count", 4).put("ranks", new JSONArray().put(rank(7, "小王", 1)).put(rank(8, "小李", 2)))).toString());
        backend.answer(path + "?page=2", "{\"status\":5000}");
        Intent intent = new Intent(app, PublicNoticeAllRankActivity.class);
        intent.putExtra("id", 504L);
        PublicNoticeAllRankActivity ranking = Robolectric.buildActivity(PublicNoticeAllRankActivity.class, intent).setup().get();
        until("first page read", () -> ranking.hasMore == 1 && !ranking.loading);
        ListView list = (ListView) ranking.findViewById(R.id.listView);
        AbsListView.OnScrollListener scroll = Shadows.shadowOf(list).getOnScrollListener();

        scroll.onScroll(list, 0, 3, 3);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        until("second page failed", () -> backend.requestsTo(path).size() == 2 && !ranking.loading);

        // Only the idle state is sent this time, without a new onScroll, yet the list still asks
        // for page 2 again after the failure.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        until("next page asked for", () -> backend.requestsTo(path).size() == 3);
        String retry = backend.requestsTo(path).get(2);
        assertTrue(retry, retry.contains("page=2"));
    }
}
