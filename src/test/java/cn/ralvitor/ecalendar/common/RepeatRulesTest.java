package cn.ralvitor.ecalendar.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataRecordBean;

/**
 * The next-occurrence rule (EventFactory.calculateCycleDate) for the repeat codes the editors store:
 * 0 none, 1 yearly, 2 monthly, 3 weekdays (mask, Monday the high bit), and from the schedule
 * editor's repeat panel 4 every N months, 5 every N days, 7 every N weeks (N in cycleWeek).
 * Result: {days from the asked day, year, month, day, leap}.
 */
@RunWith(RobolectricTestRunner.class)
public class RepeatRulesTest {

    static int[] next(int y, int m, int d, int sy, int sm, int sd, int cycle, int cycleWeek) {
        return EventFactory.calculateCycleDate(true, y, m, d, false, sy, sm, sd, cycle, cycleWeek);
    }

    /** Intervals counted from the start: every 3 days, every 2 months, every 2 weeks. */
    @Test
    public void intervalRepeats() {
        // every 3 days from 2027-03-01: 03-04, 03-07 ...
        assertArrayEquals(new int[] {2, 2027, 3, 7, 0}, next(2027, 3, 5, 2027, 3, 1, 5, 3));
        assertArrayEquals(new int[] {0, 2027, 3, 4, 0}, next(2027, 3, 4, 2027, 3, 1, 5, 3));
        // every 2 months from 2027-01-31: March 31 (February is skipped, and has no 31st)
        assertArrayEquals(new int[] {49, 2027, 3, 31, 0}, next(2027, 2, 10, 2027, 1, 31, 4, 2));
        // every 2 weeks from Monday 2027-03-01: 03-15
        assertArrayEquals(new int[] {13, 2027, 3, 15, 0}, next(2027, 3, 2, 2027, 3, 1, 7, 2));
    }

    /** Weekday masks: Monday is 64, Sunday 1; the next chosen weekday from the asked day. */
    @Test
    public void weekdayMask() {
        // Monday and Wednesday, asked on Thursday 2027-03-04: Monday 03-08
        assertArrayEquals(new int[] {4, 2027, 3, 8, 0}, next(2027, 3, 4, 2027, 3, 1, 3, 0b1010000));
        // Sunday only, asked on Monday 2027-03-08: Sunday 03-14
        assertArrayEquals(new int[] {6, 2027, 3, 14, 0}, next(2027, 3, 8, 2027, 3, 1, 3, 0b0000001));
    }

    /** Solar days some years or months lack are skipped; a past one-off is days ago (negative). */
    @Test
    public void solarMissingDaysAndPastOneOff() {
        assertArrayEquals(new int[] {365, 2028, 2, 29, 0}, next(2027, 3, 1, 2024, 2, 29, 1, 0));
        assertArrayEquals(new int[] {60, 2027, 5, 31, 0}, next(2027, 4, 1, 2027, 1, 31, 2, 0));
        assertArrayEquals(new int[] {-2, 2027, 3, 30, 0}, next(2027, 4, 1, 2027, 3, 30, 0, 0));
    }

    /** Lunar: the 15th of the 8th month next year, and the 30th falls on the 29th in a short month. */
    @Test
    public void lunarYearlyAndShortMonth() {
        CnNongLiManager lunar = new CnNongLiManager();
        // asked on lunar 2027-08-16 (solar 2027-09-16): next is lunar 2028-08-15
        int[] r = EventFactory.calculateCycleDate(false, 2027, 8, 16, false, 1990, 8, 15, 1, 0);
        assertArrayEquals(new int[] {2028, 8, 15, 0}, new int[] {r[1], r[2], r[3], r[4]});
        assertEquals(daysBetween(lunar.nongliToGongli(2027, 8, 16, false), lunar.nongliToGongli(2028, 8, 15, false)), r[0]);
        // lunar 2027-03 has 29 days: a monthly 30th is the 29th that month
        assertEquals(29, lunar.monthDays(2027, 3));
        r = EventFactory.calculateCycleDate(false, 2027, 3, 2, false, 2020, 1, 30, 2, 0);
        assertArrayEquals(new int[] {27, 2027, 3, 29, 0}, r);
    }

    /** With a stop date, the last occurrence is the last one on or before it, at the start time. */
    @Test
    public void lastHappenDateBeforeStop() {
        CalendarRecordBean record = new CalendarRecordBean();
        record.isNormal = 1;
        record.startYear = 2027;
        record.startMonth = 3;
        record.startDate = 1; // a Monday
        record.startHour = 9;
        record.startMinute = 30;
        record.cycle = 3;
        record.cycleWeek = 0b1000000; // Mondays
        record.recordBean = new DataRecordBean();
        Calendar stop = Calendar.getInstance();
        stop.clear();
        stop.set(2027, Calendar.MARCH, 25); // a Thursday
        record.recordBean.stop_date = stop.getTimeInMillis();
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(EventFactory.calcLastHappenDate(record));
        assertArrayEquals(new int[] {2027, Calendar.MARCH, 22, 9, 30}, new int[] {last.get(Calendar.YEAR),
                last.get(Calendar.MONTH), last.get(Calendar.DAY_OF_MONTH), last.get(Calendar.HOUR_OF_DAY), last.get(Calendar.MINUTE)});
    }

    static int daysBetween(long[] a, long[] b) {
        return (int) (java.time.LocalDate.of((int) a[0], (int) a[1], (int) a[2])
                .until(java.time.LocalDate.of((int) b[0], (int) b[1], (int) b[2]), java.time.temporal.ChronoUnit.DAYS));
    }
}
