package cn.ralvitor.ecalendar.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import cn.ralvitor.ecalendar.refactoring.bean.AlarmRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataAlarmBean;
import cn.ralvitor.ecalendar.testing.Waits;

/** Next ring time of alarms (EventAlarmManager) and the next workday it rests on. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CalendarDbManager.getInstance(app).getDatabase().delete("ecalendarTableData", "sub_catid=?", new String[]{"5001"});
    }

    /** Stores an alarm row as the alarm editor does. start is its start date and time. */
    int alarm(String title, Calendar start, int cycle, int cycleWeek, int skipHoliday, String otherData) {
        AlarmRecordBean a = new AlarmRecordBean();
        a.title = title;
        a.lineType = 5;
        a.subCatId = 5001;
        a.isNormal = 1;
        a.isRing = 2;
        a.flag = 5;
        a.startYear = a.notifyYear = start.get(Calendar.YEAR);
        a.startMonth = a.notifyMonth = start.get(Calendar.MONTH) + 1;
        a.startDate = a.notifyDate = start.get(Calendar.DAY_OF_MONTH);
        a.startHour = a.notifyHour = start.get(Calendar.HOUR_OF_DAY);
        a.startMinute = a.notifyMinute = start.get(Calendar.MINUTE);
        a.cycle = cycle;
        a.cycleWeek = cycleWeek;
        DataAlarmBean bean = new DataAlarmBean();
        bean.interval = 300;
        bean.skip_holiday = skipHoliday;
        a.alarmBean = bean;
        a.data = a.getAlarmDataStr();
        a.otherData = otherData;
        CalendarDbManager.getInstance(app).insertCalendarEvent(a);
        Cursor c = CalendarDbManager.getInstance(app).getDatabase()
                .rawQuery("select id from ecalendarTableData where title=?", new String[]{title});
        assertTrue(c.moveToFirst());
        int id = c.getInt(0);
        c.close();
        return id;
    }

    AlarmRecordBean next(int id) {
        EventAlarmManager m = EventAlarmManager.getInstance(app);
        m.refresh(true);
        for (AlarmRecordBean a : m.getAlarms()) {
            if (a.id == id) return a;
        }
        return null;
    }

    static Calendar day(int daysFromToday, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysFromToday);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** The cycleWeek bit of a day: seven bits, Monday the highest. */
    static int bit(Calendar c) {
        int monday0 = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        return 1 << (6 - monday0);
    }

    @Test
    public void oneOff_ringsAtItsTime_andIsDroppedOncePast() {
        Calendar tomorrow = day(1, 7, 30);
        int id = alarm("一次甲", tomorrow, 0, 0, 0, "");
        assertEquals(tomorrow.getTimeInMillis(), next(id).nextRemindTimeMills);

        int past = alarm("一次乙", day(-1, 7, 30), 0, 0, 0, "");
        assertNull(next(past));
    }

    @Test
    public void weekdays_nextChosenDay_notTodayOncePassed_andNotBeforeTheStartDay() {
        Calendar inTwoDays = day(2, 6, 0);
        int id = alarm("每周甲", day(-30, 6, 0), 3, bit(inTwoDays), 0, "");
        assertEquals(inTwoDays.getTimeInMillis(), next(id).nextRemindTimeMills);

        // today's weekday at 00:00 has passed: next week
        Waits.awayFromMidnight();
        int today = alarm("每周乙", day(-30, 0, 0), 3, bit(day(0, 0, 0)), 0, "");
        assertEquals(day(7, 0, 0).getTimeInMillis(), next(today).nextRemindTimeMills);

        // a repeating alarm that starts later rings first on its start day when that day is chosen
        Calendar start = day(10, 6, 0);
        int later = alarm("每周丙", start, 3, 127, 0, "");
        assertEquals(start.getTimeInMillis(), next(later).nextRemindTimeMills);
    }

    @Test
    public void snoozed_ringsAtTheSnoozeTime() {
        Calendar snooze = Calendar.getInstance();
        snooze.add(Calendar.MINUTE, 7);
        int id = alarm("小睡甲", day(-3, 6, 0), 3, 127, 0, "{\"snoozeAtTime\":\"" + snooze.getTimeInMillis() + "\"}");
        AlarmRecordBean a = next(id);
        assertTrue(a.isSnoozing);
        assertEquals(snooze.getTimeInMillis(), a.nextRemindTimeMills);
    }

    /** Skipping holidays: days off are skipped, a make-up workday rings even on a weekend. */
    @Test
    public void workdayAlarm_skipsDaysOff_ringsOnMakeUpDay() {
        Waits.awayFromMidnight();
        Calendar now = Calendar.getInstance();
        try {
            HolidayTestData.loadCn(app, ymd(day(1, 0, 0)) + ":0", ymd(day(2, 0, 0)) + ":0", ymd(day(3, 0, 0)) + ":1");
            // set for this very minute, which counts as passed: the search starts tomorrow
            int id = alarm("上班甲", day(-30, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)), 3, 127, 1, "");
            assertEquals(day(3, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)).getTimeInMillis(), next(id).nextRemindTimeMills);
        } finally {
            HolidayTestData.restoreBundled(app);
        }
    }

    /**
     * The bundled 2026 data: National Day week off, its make-up days, an ordinary weekend; the
     * month grid marks them, and the next workday follows them.
     */
    @Test
    public void bundledHolidays_markTheMonthAndGiveTheNextWorkday() {
        HolidayTestData.restoreBundled(app);
        EventAlarmManager m = EventAlarmManager.getInstance(app);
        // each from a day whose 8:00 is past, so the search starts the day after
        assertEquals("2026-9-20", m.getNextAvailableDate(2026, 9, 19, 8, 0));   // Sunday make-up day
        assertEquals("2026-10-8", m.getNextAvailableDate(2026, 9, 30, 8, 0));   // 1-7 October off
        assertEquals("2026-12-7", m.getNextAvailableDate(2026, 12, 4, 8, 0));   // weekend skipped
        assertEquals(0, HolidayManager.queryHolidayType(app, 2026, 10, 1, "cn"));
        assertEquals(1, HolidayManager.queryHolidayType(app, 2026, 10, 10, "cn"));
        assertEquals(-1, HolidayManager.queryHolidayType(app, 2026, 10, 9, "cn"));
        java.util.ArrayList<cn.ralvitor.ecalendar.bean.DayInfo> october =
                new cn.ralvitor.ecalendar.common.FestivalManager().loadMonthDays(app, 2026, 10, false, true);
        assertEquals(0, october.get(0).index);
        assertEquals(0, october.get(6).index);
        assertEquals(-1, october.get(7).index);
        assertEquals(1, october.get(9).index);
    }

    /** An alarm's cover is kept through its stored data. */
    @Test
    public void cover_isKeptThroughTheStoredData() {
        AlarmRecordBean saved = new AlarmRecordBean();
        saved.alarmBean = new DataAlarmBean();
        saved.alarmBean.cover = "http://img.example/cover.jpg";
        AlarmRecordBean loaded = new AlarmRecordBean();
        loaded.setRing(saved.getAlarmDataStr());
        assertEquals("http://img.example/cover.jpg", loaded.alarmBean.cover);
    }

    static String ymd(Calendar c) {
        return String.format("%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }
}
