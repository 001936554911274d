/*
 * Each test feeds PushScheduler.handlePushMessage a JSON payload and then checks what
 * Robolectric's shadow notification and alarm managers recorded. In the payloads, "A" becomes the
 * notification title, "B" its text, and "C" describes the target. A tapped notification always
 * starts the ECalendar splash first, and tap() idles the main looper until the splash starts the
 * real screen. The deferred test delivers the scheduled alarm's saved intent as a broadcast.
 * Because posted notifications build up within a test, pushTargetsByKind cancels them all before
 * each new push.
 */
package cn.ralvitor.ecalendar.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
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

import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.sign.CreditActivity;
import cn.ralvitor.ecalendar.tools.life.LifeDetailsActivity;
import cn.ralvitor.ecalendar.tools.pubnotice.detail.PublicNoticeDetailActivity;

/** push-messages: a server push becomes a notification whose tap opens its target. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fails unless exactly one notification is posted, so a leftover from an earlier push in the
     * same test breaks the next check.
     */
    private Notification onlyNotification() {
        List<Notification> all = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    /** Taps the notification and follows the splash to the screen it opens. */
    private Intent tap(Notification n) {
        // Reads the intent inside the notification's PendingIntent without sending it.
        Intent start = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ECalendar.class.getName(), start.getComponent().getClassName());
        ECalendar splash = Robolectric.buildActivity(ECalendar.class, start).setup().get();
        Intent next = null;
        // Polls up to 40 times, each step advancing the main looper clock by 100 ms, which gives
        // the splash up to 4 seconds of simulated time. The loop stops as soon as a started
        // activity appears.
        for (int i = 0; i < 40 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = Shadows.shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        return next;
    }

    @Test
    public void webPagePushOpensThePage() {
        // Here "a" is 1 and "b" is a URL, and the assertions below show it opens in
        // WebViewActivity as the "webUrl" extra.
        PushScheduler.handlePushMessage(app, "{\"A\":\"今日看点\",\"B\":\"点开看看\",\"C\":{\"a\":1,\"b\":\"http://m.example/page\",\"e\":\"u-1\",\"d\":1,\"f\":3,\"g\":1,\"h\":1}}",
                "5001", "task-1", false);
        Notification n = onlyNotification();
        assertEquals("今日看点", Shadows.shadowOf(n).getContentTitle().toString());
        assertEquals("点开看看", Shadows.shadowOf(n).getContentText().toString());

        Intent page = tap(n);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.example/page", page.getStringExtra("webUrl"));
        assertTrue(page.getBooleanExtra(PushIntentHelper.EXTRA_IS_FROM_PUSH, false));

        // leaving the pushed page goes on to the push's back target ("f"), here the credits screen
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // Finishing the page is what starts the back target, so the next started activity is read
        // from the web activity's shadow.
        web.finish();
        assertEquals(CreditActivity.class.getName(),
                Shadows.shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    /** A push with a time window is kept and shown by an alarm inside the window. */
    @Test
    public void deferredPushIsShownByItsAlarm() {
        // The window opens one hour from now and closes an hour later, so the push cannot be shown
        // when it arrives.
        long start = System.currentTimeMillis() + 3600_000L;
        long end = start + 3600_000L;
        PushScheduler.handlePushMessage(app, "{\"A\":\"晚间提醒\",\"B\":\"看看明天的黄历\",\"D\":" + start + ",\"E\":" + end
                + ",\"C\":{\"a\":2,\"b\":\"\",\"e\":\"u-2\",\"d\":1,\"f\":1,\"h\":2}}", "5002", "task-2", false);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Nothing is posted yet: the push is stored and only an alarm is set.
        assertEquals(0, Shadows.shadowOf(nm).getAllNotifications().size());

        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The trigger time must fall strictly inside the window "D" to "E".
        assertTrue(alarm.triggerAtTime > start && alarm.triggerAtTime < end);
        Intent fire = Shadows.shadowOf(alarm.operation).getSavedIntent();
        // The alarm's "uuid" extra carries the payload's "e" value, which ties the alarm to its
        // stored message.
        assertEquals("u-2", fire.getStringExtra("uuid"));

        // Sending the saved intent directly runs the same receiver the alarm would, and idling the
        // looper lets it post the notification.
        app.sendBroadcast(fire);
        ShadowLooper.idleMainLooper();
        Notification n = onlyNotification();
        assertEquals("晚间提醒", Shadows.shadowOf(n).getContentTitle().toString());
        // shown once: the stored message is marked as noticed and not scheduled again
        PushScheduler.scheduleStoredPushes(app);
        // After rescheduling, no remaining alarm may carry this message's uuid.
        for (ShadowAlarmManager.ScheduledAlarm left : alarms.getScheduledAlarms()) {
            assertNotEquals("u-2", Shadows.shadowOf(left.operation).getSavedIntent().getStringExtra("uuid"));
        }
    }

    /** A push for a post or a public notice opens that item; a kind the user switched off is not shown. */
    @Test
    public void pushTargetsByKind() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        PushScheduler.handlePushMessage(app, "{\"A\":\"热帖\",\"B\":\"b\",\"C\":{\"a\":3,\"b\":\"9001\",\"e\":\"u-3\",\"f\":1,\"h\":2}}",
                "5003", "task-3", false);
        Intent post = tap(onlyNotification());
        assertEquals(LifeDetailsActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("9001", post.getStringExtra("tid"));

        // Cleared so onlyNotification counts only the notice push that follows.
        nm.cancelAll();
        PushScheduler.handlePushMessage(app, "{\"A\":\"提醒\",\"B\":\"b\",\"C\":{\"a\":11,\"b\":\"77\",\"e\":\"u-4\",\"f\":1,\"h\":3}}",
                "5004", "task-4", false);
        Intent notice = tap(onlyNotification());
        assertEquals(PublicNoticeDetailActivity.class.getName(), notice.getComponent().getClassName());
        // The notice id arrives as the string "77" in "b" and must come back as a long extra.
        assertEquals(77L, notice.getLongExtra("id", 0));

        nm.cancelAll();
        // Message type 5 is switched off, and the next push has "h" set to 5, so it must post
        // nothing.
        ECalendarPrefs.getInstance(app).setMessageType(5, false);
        PushScheduler.handlePushMessage(app, "{\"A\":\"关掉的\",\"B\":\"b\",\"C\":{\"a\":1,\"b\":\"http://m.example/x\",\"e\":\"u-5\",\"f\":1,\"h\":5}}",
                "5005", "task-5", false);
        assertEquals(0, Shadows.shadowOf(nm).getAllNotifications().size());
    }
}
