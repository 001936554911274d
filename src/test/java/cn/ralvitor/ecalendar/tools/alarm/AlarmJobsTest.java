/*
 * Drives the alarm screens end to end under Robolectric. addAlarm fills in and saves the alarm
 * editor. The tests then check the saved row in ecalendarTableData, the reminder scheduled in the
 * shadow AlarmManager, the sorted list with its countdown, the detail screen and a lunar-dated
 * row. All tests share the CalendarDbManager database, which the @Before step clears of alarm rows
 * so each test sees only the alarms it adds. Screen work that finishes later is awaited with
 * Waits.until rather than read at once.
 */
package cn.ralvitor.ecalendar.tools.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import cn.ralvitor.ecalendar.bean.ReminderItem;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.settings.ListChooseDialog;
import cn.ralvitor.ecalendar.testing.Waits;
import cn.ralvitor.ecalendar.tools.record.UGCDataListActivity;
import cn.ralvitor.ecalendar.tools.wheel.WheelView;
import cn.ralvitor.ecalendar2.R;

@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {
    /**
     * Action of the reminder intents that alarmFor looks for; a scheduled alarm belongs to a row
     * only when its saved intent carries this action and an alarmId extra equal to that row's id.
     */
    static final String REMIND = "cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_GETNEEDREMINDID";

    @Before
    public void noAlarmsYet() {
        // Deletes every sub_catid 5001 row, the kind addAlarm saves, so the list tests can expect
        // exactly the count they added and the title lookup in addAlarm finds this test's row.
        CalendarDbManager.getInstance(RuntimeEnvironment.getApplication()).getDatabase()
                .delete("ecalendarTableData", "sub_catid=?", new String[]{"5001"});
    }

    /**
     * Creates an alarm the way the user does on the alarm editor (phone in 24-hour mode): title,
     * hour and minute wheels, the repeat list's item, save. Returns the saved row's id.
     */
    public static int addAlarm(String title, Calendar at, int repeatItem) {
        Application app = RuntimeEnvironment.getApplication();
        // Forcing 24-hour mode makes the hour wheel's item index equal HOUR_OF_DAY, so at 21:05
        // item 21 is picked; in 12-hour mode the same index would stand for another hour.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        // setup() runs the activity through create, start and resume, so its views exist before
        // they are filled in.
        AlarmSettingActivity a = Robolectric.buildActivity(AlarmSettingActivity.class,
                new Intent(app, AlarmSettingActivity.class)).setup().get();
        ((EditText) a.findViewById(R.id.edt_alarmsetting_title)).setText(title);
        ((WheelView) a.findViewById(R.id.wv_alarmsetting_hour)).setCurrentItem(at.get(Calendar.HOUR_OF_DAY));
        ((WheelView) a.findViewById(R.id.wv_alarmsetting_min)).setCurrentItem(at.get(Calendar.MINUTE));
        // Tapping the repeat row shows a ListChooseDialog, which getLatestDialog picks up;
        // repeatItem is passed as both position and id, so 1 chooses the second entry (the daily
        // repeat in these tests) and 0 the first.
        a.findViewById(R.id.ll_alarmsetting_repeat).performClick();
        ListChooseDialog dialog = (ListChooseDialog) ShadowDialog.getLatestDialog();
        dialog.listView.performItemClick(null, repeatItem, repeatItem);
        a.findViewById(R.id.bt_alarmsetting_save).performClick();
        // The editor finishes only after it has accepted the input, so isFinishing catches a save
        // that was silently refused.
        assertTrue(a.isFinishing());
        // The row is found by title, so each test gives its alarms distinct titles; with
        // duplicates, moveToFirst would return whichever matching row the database yields first.
        Cursor c = CalendarDbManager.getInstance(app).getDatabase()
                .rawQuery("select id from ecalendarTableData where title=?", new String[]{title});
        assertTrue("saved " + title, c.moveToFirst());
        int id = c.getInt(0);
        c.close();
        return id;
    }

    /** The digits a CountDownNumberView shows. */
    static String digits(android.view.View v) {
        // A visible TextView contributes its text and an invisible or gone one nothing, so hidden
        // digits don't count. A group is walked child by child, depth first, and any other view
        // adds an empty string; two visible text views showing 2 and 9 give "29".
        if (v instanceof TextView) return v.getVisibility() == android.view.View.VISIBLE ? ((TextView) v).getText().toString() : "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(digits(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * Returns the scheduled alarm whose PendingIntent carries the reminder action and this id, or
     * null while none is scheduled; the -1 default keeps intents without an alarmId from matching
     * any saved row id.
     */
    static ShadowAlarmManager.ScheduledAlarm alarmFor(int id) {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm al : shadowOf(am).getScheduledAlarms()) {
            Intent i = shadowOf(al.operation).getSavedIntent();
            if (REMIND.equals(i.getAction()) && i.getIntExtra("alarmId", -1) == id) return al;
        }
        return null;
    }

    /** set-alarm: a daily alarm is saved as a 5001 row and set in AlarmManager for its next ring. */
    @Test
    public void setAlarm_dailyAlarmSavedAndSet() {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 3);
        // Repeat item 1 is the daily choice; three minutes ahead keeps the next ring close and
        // easy to predict.
        int id = addAlarm("起床闹钟", at, 1);

        Cursor c = CalendarDbManager.getInstance(RuntimeEnvironment.getApplication()).getDatabase().rawQuery(
                "select lineType, shour, sminute, cycle, cycleweek, isRing from ecalendarTableData where id=?",
                new String[]{"" + id});
        assertTrue(c.moveToFirst());
        // lineType 5, cycle 3 and cycleweek 127 are the values the editor is expected to write for
        // a daily alarm, and a nonzero isRing means the alarm is switched on.
        assertEquals(5, c.getInt(0));
        assertEquals(at.get(Calendar.HOUR_OF_DAY), c.getInt(1));
        assertEquals(at.get(Calendar.MINUTE), c.getInt(2));
        assertEquals(3, c.getInt(3));
        assertEquals(127, c.getInt(4));
        assertTrue(c.getInt(5) != 0);
        c.close();

        // A one-slot array lets the lambda keep the alarm it found; once set[0] is filled, the ||
        // short-circuits and alarmFor is not called again.
        ShadowAlarmManager.ScheduledAlarm[] set = new ShadowAlarmManager.ScheduledAlarm[1];
        Waits.until("alarm set", () -> set[0] != null || (set[0] = alarmFor(id)) != null);
        // The row keeps only hour and minute, so the ring is expected on the whole minute: an at
        // of 08:03:41.250 expects a trigger at 08:03:00.000 on that day.
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        assertEquals(at.getTimeInMillis(), set[0].getTriggerAtMs());
    }

    /** alarm-list: alarms come sorted by next ring with a countdown to the first; switching it off saves and moves the countdown on. */
    @Test
    public void alarmList_sortedCountdownAndToggle() {
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MINUTE, 150);
        Calendar sooner = Calendar.getInstance();
        sooner.add(Calendar.MINUTE, 30);
        // The later alarm is added first, so the expected order has to come from ring times and
        // not from the order of insertion.
        addAlarm("晚一点", later, 1);
        int soonId = addAlarm("早一点", sooner, 1);
        sooner.set(Calendar.SECOND, 0);
        sooner.set(Calendar.MILLISECOND, 0);
        // opened and read bracket the moment the list computes its countdown, giving bounds for
        // the minutes shown.
        long opened = System.currentTimeMillis();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UGCDataListActivity.class);
        intent.putExtra("intent_pos", 4);
        Activity a = Robolectric.buildActivity(UGCDataListActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.lv_alarm);
        Waits.until("alarm list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ListAdapter ad = list.getAdapter();
        assertEquals("早一点", ((TextView) ad.getView(0, null, list).findViewById(R.id.tv_alarmItem_title)).getText().toString());
        assertEquals("晚一点", ((TextView) ad.getView(1, null, list).findViewById(R.id.tv_alarmItem_title)).getText().toString());
        // With under an hour left, the unit label shows the minute string.
        assertEquals(a.getString(R.string.min), ((TextView) a.findViewById(R.id.tv_hour_str)).getText().toString());
        int minutes = Integer.parseInt(digits(a.findViewById(R.id.tv_alarm_distanceTime_hour)));
        long read = System.currentTimeMillis();
        // Integer division bounds the shown minutes: if the list opened at 10:00:20 with sooner at
        // 10:30:00, the upper bound is 29, and a read a moment later gives a lower bound of 29 or
        // just below.
        assertTrue("" + minutes, minutes >= (sooner.getTimeInMillis() - read) / 60000
                && minutes <= (sooner.getTimeInMillis() - opened) / 60000);

        // Tapping the first row's ring switch turns off the soonest alarm, and the change must
        // already be in its row as isRing 0.
        ad.getView(0, null, list).findViewById(R.id.ll_alarm_ring).performClick();
        Cursor c = CalendarDbManager.getInstance(a).getDatabase()
                .rawQuery("select isRing from ecalendarTableData where id=?", new String[]{"" + soonId});
        assertTrue(c.moveToFirst());
        assertEquals(0, c.getInt(0));
        c.close();
        // With the soon alarm off, the countdown moves to the later one. Its minute was saved
        // without seconds, so 149 to 150 minutes remain, shown as 02 under the hour label.
        Waits.until("countdown moves to the next alarm",
                () -> a.getString(R.string.hour).equals(((TextView) a.findViewById(R.id.tv_hour_str)).getText().toString()));
        assertEquals("02", digits(a.findViewById(R.id.tv_alarm_distanceTime_hour)));
    }

    /** festival-detail for an alarm: tapping it in the list opens its detail with the next ring date and the time left. */
    @Test
    public void alarmDetail_showsNextRing() {
        Calendar at = Calendar.getInstance();
        // Ninety minutes ahead leaves 89 to 90 minutes, so the detail should show one hour left,
        // written as 1 or 01.
        at.add(Calendar.MINUTE, 90);
        addAlarm("看球", at, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UGCDataListActivity.class);
        intent.putExtra("intent_pos", 4);
        Activity a = Robolectric.buildActivity(UGCDataListActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.lv_alarm);
        Waits.until("alarm list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The first alarm sits at position getHeaderViewsCount(), past any header views above the
        // list items.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // getNextStartedActivity returns the intent the list started, and the detail screen is
        // then built from that same intent.
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(cn.ralvitor.ecalendar.tools.notice.NoticeDetailActivity.class.getName(), open.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(cn.ralvitor.ecalendar.tools.notice.NoticeDetailActivity.class, open).setup().get();
        Waits.until("detail shown", () -> ((TextView) detail.findViewById(R.id.tv_message)).getText().length() > 0);
        assertEquals("看球", ((TextView) detail.findViewById(R.id.tv_message)).getText().toString());
        String time = ((TextView) detail.findViewById(R.id.tv_time)).getText().toString();
        // The expected date comes from at itself, so an alarm that crosses midnight expects the
        // next day's date.
        assertTrue(time, time.startsWith(at.get(Calendar.YEAR) + "年" + (at.get(Calendar.MONTH) + 1) + "月" + at.get(Calendar.DAY_OF_MONTH) + "日"));
        assertEquals(detail.getString(R.string.hour), ((TextView) detail.findViewById(R.id.tv_leftTitle)).getText().toString());
        String hours = ((TextView) detail.findViewById(R.id.tv_leftContent)).getText().toString();
        assertTrue(hours, hours.equals("1") || hours.equals("01"));
    }

    /** alarm-list: a lunar one-off ringing on a solar 31st loads and is dated by its lunar day. */
    @Test
    public void alarmList_lunarAlarmOnThe31st() {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 90);
        // Item 0 of the repeat list saves a one-off alarm, which the update below then rewrites.
        int id = addAlarm("农历提醒", at, 0);
        int year = at.get(Calendar.YEAR) + 1;
        // The rewrite sets isNormal to 0, removes any repeat, and sets nyear, nmonth and ndate to
        // next year's month 1, day 31; the list must still load the row.
        CalendarDbManager.getInstance(RuntimeEnvironment.getApplication()).getDatabase().execSQL(
                "update ecalendarTableData set isNormal=0, cycle=0, cycleweek=0, syear=2020, nyear=?, nmonth=1, ndate=31 where id=?",
                new Object[]{year, id});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UGCDataListActivity.class);
        intent.putExtra("intent_pos", 4);
        Activity a = Robolectric.buildActivity(UGCDataListActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.lv_alarm);
        Waits.until("alarm list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The expected tag converts solar January 31 of that year to lunar; nl holds year, month
        // and day, and the 1-based month and day index the name arrays after subtracting one.
        long[] nl = new CnNongLiManager().calGongliToNongli(year, 1, 31);
        assertEquals(nl[0] + "年" + CnNongLiManager.lunarMonth[(int) nl[1] - 1] + CnNongLiManager.lunarDate[(int) nl[2] - 1],
                ((ReminderItem) list.getAdapter().getItem(0)).tag);
    }
}
