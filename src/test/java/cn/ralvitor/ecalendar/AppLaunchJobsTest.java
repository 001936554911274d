/*
 * Robolectric tests of the app's start. The first test launches through the splash into
 * MainActivity with the ProgramStart helpers and reads the date header. It then checks the lunar
 * converter at fixed dates and derives the expected lunar label for today from the NEW_YEARS table
 * and the ganzhi helper. It walks every day of the month grid and checks the four bottom tabs. The
 * result depends on the real current date, and the table covers only lunar years 2024 to 2031. The
 * second test unpacks a zip whose directory entry collides with a plain file and expects an
 * IOException that names the entry.
 */
package cn.ralvitor.ecalendar;

import android.app.Activity;
import android.content.Intent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.MonthGridView;
import cn.ralvitor.ecalendar.common.ZipExtractor;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar2.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchJobsTest {
    /**
     * Indexed by lunar month minus one; 冬月 and 腊月 are months 11 and 12.
     */
    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
    /**
     * Indexed by lunar day minus one, from 初一 to 三十.
     */
    private static final String[] DAYS = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};
    /** Gregorian dates of the lunar new year (正月初一). */
    private static final int[][] NEW_YEARS = {{2024, 2, 10}, {2025, 1, 29}, {2026, 2, 17}, {2027, 2, 6},
            {2028, 1, 26}, {2029, 2, 13}, {2030, 2, 3}, {2031, 1, 23}};

    /** app-launch: the app icon's start goes through the splash to the main calendar on today. */
    @Test
    public void appIconStartShowsTodaysMonthWithLunarDatesAndTheFourTabs() throws Exception {
        // One-element array used as an out parameter: it receives the splash activity, whose
        // finishing state is checked below.
        Activity[] splash = new Activity[1];
        Intent next = ProgramStart.throughSplash(splash);
        assertNotNull("the splash opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash[0].isFinishing());
        MainActivity main = ProgramStart.openMain(next);

        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1, d = now.get(Calendar.DAY_OF_MONTH);
        // The header shows the date as year.month.day with zero padding, for example 2026.02.17.
        assertEquals(String.format("%d.%02d.%02d", y, m, d), ProgramStart.text(main, R.id.textView_year));

        // The converter at known dates: 2026 has no 腊月三十, its eve is 乙巳年腊月廿九.
        CnNongLiManager converter = new CnNongLiManager();
        // 2026-02-17 is 丙午 year, month 1, day 1; the day before is still the previous year's 腊月廿九.
        assertLunar(converter, 2026, 2, 17, "丙午", 1, 1);
        assertLunar(converter, 2026, 2, 16, "乙巳", 12, 29);
        assertLunar(converter, 2027, 2, 6, "丁未", 1, 1);

        // Today's lunar year from the new-year dates; its month and day agree with the days since new year.
        int[] newYear = null;
        // The table is in ascending order, so the last entry not after today wins. For 2026-03-01
        // that is 2026-02-17, giving lunar year 2026.
        for (int[] ny : NEW_YEARS) {
            if (compare(y, m, d, ny) >= 0) {
                newYear = ny;
            }
        }
        // Indices read from the result: 0 is the lunar year, 1 the month, 2 the day, 3 the cycle
        // index passed to cyclicalm, and 6 the leap flag (1 means leap).
        long[] nl = converter.calGongliToNongli(y, m, d);
        assertEquals(newYear[0], nl[0]);
        Calendar start = Calendar.getInstance();
        start.set(newYear[0], newYear[1] - 1, newYear[2]);
        // Days from new year to the first day of the current lunar month: elapsed whole days,
        // rounded to absorb a clock change, minus (lunar day - 1). For example, 32 days after new
        // year on lunar day 4 gives 29.
        long sinceNewYear = Math.round((now.getTimeInMillis() - start.getTimeInMillis()) / 86400000.0) - (nl[2] - 1);
        // Every lunar month has 29 or 30 days, so month n starts between 29(n-1) and 30(n-1) days
        // after new year; the upper bound here is looser, at 30n.
        assertTrue(sinceNewYear >= 29 * (nl[1] - 1) && sinceNewYear <= 30 * nl[1]);
        // A leap month puts 闰 before the month name, for example 丙午年闰二月初三.
        String expected = ganzhi(newYear[0]) + "年" + (nl[6] == 1 ? "闰" : "") + MONTHS[(int) nl[1] - 1] + DAYS[(int) nl[2] - 1];
        assertEquals(expected, ProgramStart.text(main, R.id.textView_nongli));

        // The month grid holds every day of this month, the lunar days run on without a gap, and today's
        // cell shows its lunar day (the month's name on 初一) unless a term or festival takes its place.
        MonthGridView grid = ProgramStart.monthGrid(main);
        // The grid must be visible and laid out with a real height, not just created.
        assertTrue("the month grid is not on screen", grid.isShown() && grid.getHeight() > 0);
        List<DayInfo> days = grid.getData();
        List<String[]> cells = ProgramStart.cells(grid);
        // The length of the current Gregorian month, 28 to 31.
        int last = now.getActualMaximum(Calendar.DAY_OF_MONTH);
        DayInfo previous = null;
        for (int day = 1; day <= last; day++) {
            DayInfo info = ProgramStart.day(grid, y, m, day);
            assertNotNull("day " + day + " missing", info);
            if (previous != null) {
                // From one Gregorian day to the next, the lunar day either rises by one or starts
                // again at 1 after day 29 or 30.
                assertTrue("lunar days jump at " + day, info.lunarDay == previous.lunarDay + 1
                        || (info.lunarDay == 1 && previous.lunarDay >= 29));
            }
            previous = info;
        }
        DayInfo today = ProgramStart.day(grid, y, m, d);
        assertEquals(nl[2], today.lunarDay);
        // The position of today's DayInfo in getData selects its cell; element 1 of a cell is the
        // label.
        String label = cells.get(days.indexOf(today))[1];
        String plain = nl[2] == 1 ? MONTHS[(int) nl[1] - 1] : DAYS[(int) nl[2] - 1];
        // Besides the plain lunar day, the cell may instead show the avatar text, or be replaced
        // when a festival, a sid or a category list is present.
        assertTrue(label, label.equals(plain) || label.equals(today.avatar) || !today.festival.isEmpty()
                || !today.sid.isEmpty() || today.categoryList != null);

        String[] tabs = new String[4];
        for (int i = 0; i < 4; i++) {
            tabs[i] = main.bottomBar.getTab(i).titleText.getText().toString();
        }
        assertEquals("日历 记录 生活 发现", String.join(" ", tabs));
        // Page index 0 is the first tab, 日历.
        assertEquals(0, main.currentPageIndex);
    }

    /**
     * The expected and actual strings have the same shape, so a failure message, keyed by the
     * y-m-d date, shows both labels side by side.
     */
    private static void assertLunar(CnNongLiManager converter, int y, int m, int d, String year, int month, int day) {
        long[] nl = converter.calGongliToNongli(y, m, d);
        assertEquals(y + "-" + m + "-" + d, year + MONTHS[month - 1] + DAYS[day - 1],
                converter.cyclicalm((int) nl[3]) + MONTHS[(int) nl[1] - 1] + DAYS[(int) nl[2] - 1]);
    }

    private static int compare(int y, int m, int d, int[] date) {
        return Integer.compare(y * 10000 + m * 100 + d, date[0] * 10000 + date[1] * 100 + date[2]);
    }

    /** 1984 was 甲子. */
    private static String ganzhi(int lunarYear) {
        // floorMod keeps years before 1984 in range: 1983 gives 59, which is 癸亥. For 2026, n is
        // 42: 42 % 10 = 2 gives 丙 and 42 % 12 = 6 gives 午.
        int n = Math.floorMod(lunarYear - 1984, 60);
        return "甲乙丙丁戊己庚辛壬癸".charAt(n % 10) + "" + "子丑寅卯辰巳午未申酉戌亥".charAt(n % 12);
    }

    /** app-launch: a database folder that can't be created fails the unpacking with an error, and the process goes on. */
    @Test
    public void unpackingIntoAFolderThatCantBeMadeFails() throws Exception {
        File out = Files.createTempDirectory("unzip").toFile();
        // A plain file named data sits where the zip needs a directory, so data/sub/ cannot be
        // created.
        new File(out, "data").createNewFile();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            // The single entry is a directory entry, marked by its trailing slash.
            z.putNextEntry(new ZipEntry("data/sub/"));
            z.closeEntry();
        }
        try {
            ZipExtractor.unzip(new ByteArrayInputStream(zip.toByteArray()), out.getPath() + "/");
            fail();
        } catch (IOException e) {
            // The error message must name the entry that could not be unpacked.
            assertTrue(e.getMessage().contains("data/sub/"));
        } finally {
            // Set back to true whether unzip passed or threw, so the static flag left by this
            // failure does not reach later tests.
            ZipExtractor.ready = true;
        }
    }
}
