package cn.ralvitor.ecalendar.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;

/** Lunar dates and the next date of lunar birthdays, from dates given explicitly. */
@RunWith(RobolectricTestRunner.class)
public class LunarBirthdayRulesTest {
    final CnNongLiManager lunar = new CnNongLiManager();

    long[] toLunar(int y, int m, int d) {
        long[] l = lunar.calGongliToNongli(y, m, d);
        return new long[]{l[0], l[1], l[2], l[6]};
    }

    /** Next yearly occurrence of a lunar birthday seen from a solar day: {days, solar y, m, d}. */
    int[] nextFrom(int y, int m, int d, int birthMonth, int birthDay) {
        long[] l = lunar.calGongliToNongli(y, m, d);
        int[] next = EventFactory.calculateCycleDate(false, (int) l[0], (int) l[1], (int) l[2], l[6] == 1,
                1990, birthMonth, birthDay, 1, 0);
        long[] g = lunar.nongliToGongli(next[1], next[2], next[3], next[4] == 1);
        return new int[]{next[0], (int) g[0], (int) g[1], (int) g[2]};
    }

    @Test
    public void solarToLunar_newYearsAndLeapMonths() {
        assertArrayEquals(new long[]{2026, 1, 1, 0}, toLunar(2026, 2, 17));
        assertArrayEquals(new long[]{2027, 1, 1, 0}, toLunar(2027, 2, 6));
        assertArrayEquals(new long[]{2025, 6, 1, 1}, toLunar(2025, 7, 25));
        assertArrayEquals(new long[]{2023, 2, 1, 1}, toLunar(2023, 3, 22));
        assertArrayEquals(new long[]{2020, 4, 1, 1}, toLunar(2020, 5, 23));
        long[] back = lunar.nongliToGongli(2025, 6, 1, true);
        assertEquals(2025, back[0]);
        assertEquals(7, back[1]);
        assertEquals(25, back[2]);
    }

    @Test
    public void lunarBirthday_nextDate() {
        // New Year's Day birthday seen from mid-December: the coming spring festival
        assertArrayEquals(new int[]{53, 2027, 2, 6}, nextFrom(2026, 12, 15, 1, 1));
        // mid-autumn birthday seen from June: this year's festival
        assertArrayEquals(new int[]{116, 2026, 9, 25}, nextFrom(2026, 6, 1, 8, 15));
        // on the day itself it is today
        assertEquals(0, nextFrom(2026, 9, 25, 8, 15)[0]);
        // in a leap sixth month the ordinary sixth month has passed: next year's
        long[] l = lunar.calGongliToNongli(2025, 8, 1);
        int[] next = EventFactory.calculateCycleDate(false, (int) l[0], (int) l[1], (int) l[2], l[6] == 1, 1990, 6, 10, 1, 0);
        assertEquals(2026, next[1]);
        assertEquals(6, next[2]);
        assertEquals(10, next[3]);
        assertTrue(next[0] > 0);
    }

    @Test
    public void lunarBirthdayOnThe30th_fallsOnTheLastDayOfAShortMonth() {
        int y = 2026;
        while (lunar.monthDays(y, 12) != 29) y++;
        long[] first = lunar.nongliToGongli(y, 12, 1, false);
        int[] next = EventFactory.calculateCycleDate(false, y, 12, 1, false, 1990, 12, 30, 1, 0);
        assertEquals(y, next[1]);
        assertEquals(12, next[2]);
        assertEquals(29, next[3]);
        assertEquals(28, next[0]);
        assertTrue(first[0] >= 2026);
    }

}
