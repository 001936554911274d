package cn.ralvitor.ecalendar.nongliManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The lunar calendar and solar terms every calendar screen rests on, against published dates. */
public class LunarCalendarRulesTest {

    private final CnNongLiManager lunar = new CnNongLiManager();

    @Test
    public void springFestivalAndGanzhiOf2026() {
        long[] l = lunar.calGongliToNongli(2026, 2, 17);
        assertEquals(2026, l[0]);
        assertEquals(1, l[1]);
        assertEquals(1, l[2]);
        assertEquals(0, l[6]);
        assertEquals("丙午", lunar.cyclicalm((int) l[3]));
        assertEquals("庚寅", lunar.cyclicalm((int) l[4]));
        assertEquals("壬戌", lunar.cyclicalm((int) l[5]));
        assertEquals("马", lunar.AnimalsYear(2026));
        // the day before still belongs to the old year's last month, 腊月廿九 of 乙巳
        long[] eve = lunar.calGongliToNongli(2026, 2, 16);
        assertEquals(2025, eve[0]);
        assertEquals(12, eve[1]);
        assertEquals(29, eve[2]);
        assertEquals("乙巳", lunar.cyclicalm((int) eve[3]));
        // before 立春 (Feb 4) the month is still 己丑
        assertEquals("己丑", lunar.cyclicalm((int) lunar.calGongliToNongli(2026, 2, 3)[4]));
    }

    @Test
    public void leapSixthMonthOf2025BothWays() {
        assertEquals(6, lunar.leapMonth(2025));
        long[] sixth = lunar.calGongliToNongli(2025, 6, 25);
        assertArrayEquals(new long[]{2025, 6, 1}, new long[]{sixth[0], sixth[1], sixth[2]});
        assertEquals(0, sixth[6]);
        long[] leap = lunar.calGongliToNongli(2025, 7, 25);
        assertArrayEquals(new long[]{2025, 6, 1}, new long[]{leap[0], leap[1], leap[2]});
        assertEquals(1, leap[6]);
        long[] seventh = lunar.calGongliToNongli(2025, 8, 23);
        assertArrayEquals(new long[]{2025, 7, 1, 0}, new long[]{seventh[0], seventh[1], seventh[2], seventh[6]});

        assertArrayEquals(new long[]{2025, 7, 25}, lunar.nongliToGongli(2025, 6, 1, true));
        assertArrayEquals(new long[]{2025, 6, 25}, lunar.nongliToGongli(2025, 6, 1, false));
        assertArrayEquals(new long[]{2025, 8, 23}, lunar.nongliToGongli(2025, 7, 1, false));
        assertArrayEquals(new long[]{2026, 2, 17}, lunar.nongliToGongli(2026, 1, 1, false));
        // 2026 has no leap month: a "leap" request is read as the ordinary month
        assertArrayEquals(new long[]{2026, 9, 25}, lunar.nongliToGongli(2026, 8, 15, true));
    }

    @Test
    public void solarTermsOf2026() {
        int[] days = {5, 20, 4, 18, 5, 20, 5, 20, 5, 21, 5, 21, 7, 23, 7, 23, 7, 23, 8, 23, 7, 22, 7, 22};
        for (int n = 0; n < 24; n++) {
            assertEquals(CnNongLiManager.solarTerm[n] + " of 2026", days[n], lunar.getJieqi(2026, n));
        }
        CnJieQiManager december = new CnJieQiManager(2026, 12);
        assertEquals("大雪", december.getJieQi(7));
        assertEquals("冬至", december.getJieQi(22));
        assertEquals("", december.getJieQi(21));
    }

    @Test
    public void shuJiuAndSanFuOf2026() {
        // 数九 counts from 冬至 (2025-12-21): 2026-01-08 is day 19, the first day of 三九
        assertArrayEquals(new String[]{"三九", "三九第1天"}, new CnJieQiManager(2026, 1).getShuJiuOrShufu(8));
        // 三伏 of 2026: 初伏 from 7-15 (third 庚 day after 夏至), 末伏 from 8-14 (first 庚 day after 立秋)
        CnJieQiManager july = new CnJieQiManager(2026, 7);
        assertArrayEquals(new String[]{"", ""}, july.getShuJiuOrShufu(14));
        assertArrayEquals(new String[]{"初伏", "初伏第1天"}, july.getShuJiuOrShufu(15));
        assertArrayEquals(new String[]{"中伏", "中伏第1天"}, july.getShuJiuOrShufu(25));
        assertArrayEquals(new String[]{"末伏", "末伏第1天"}, new CnJieQiManager(2026, 8).getShuJiuOrShufu(14));
    }
}
