/*
 * Converts Gregorian dates to lunar dates and back by counting days from 1900-01-31, the first day
 * of lunar 1900, and walking the packed year table year by year and month by month, with a leap
 * month placed straight after the month of the same number. Sexagenary indices for year, month,
 * day and hour, the zodiac animal and clash text come from that day count or from term dates
 * computed by CnJieQiManager. Every table lookup indexes lunarInfo by lunar year minus 1900, so
 * only the table's years can be looked up.
 */
package cn.ralvitor.ecalendar.nongliManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 农历管理：公历与农历互转（含闰月）、月天数、年/月/日/时干支、生肖、二十四节气、时辰冲煞。
 * 农历数据为 1900-2100 年的标准农历年表；节气由太阳视黄经计算（北京时间）。
 */
public class CnNongLiManager {

    /**
     * 1900-2100 年农历数据。每年 17 位：
     * 第 0-3 位为闰月月份（0 表示无闰月），第 4-15 位依次为正月到腊月的大小（1 为 30 天，0 为 29 天，
     * 第 15 位为正月），第 16 位为闰月的大小。
     */
    private static final int[] lunarInfo = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900-1909
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910-1919
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920-1929
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930-1939
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940-1949
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950-1959
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960-1969
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970-1979
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980-1989
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990-1999
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000-2009
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010-2019
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020-2029
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030-2039
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040-2049
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06aa0, 0x1a6c4, 0x0aae0, // 2050-2059（2057 年八月小、九月大，按合朔时刻）
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060-2069
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070-2079
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080-2089
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090-2099
            0x0d520 // 2100
    };

    /**
     * First year of lunarInfo and year of the day-count base date.
     */
    private static final int MIN_YEAR = 1900;

    /** 农历月名，下标 0 为正月 */
    public static final String[] lunarMonth = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};

    /** 农历日名，下标 0 为初一 */
    public static final String[] lunarDate = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

    /** 星期名，下标 0 为星期日（与 Calendar.DAY_OF_WEEK - 1 对应） */
    public String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * A sexagenary index n reads as Gan[n % 10] + Zhi[n % 12]; Animals lines up with Zhi.
     */
    static final String[] Gan = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    static final String[] Zhi = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    static final String[] Animals = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    /** 煞方，下标为地支序号 % 4（申子辰煞南，寅午戌煞北，亥卯未煞西，巳酉丑煞东） */
    private static final String[] shaDirection = {"南", "东", "北", "西"};

    /** 二十四节气名，下标 0 为小寒（一月的第一个节气） */
    public static final String[] solarTerm = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
            "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降",
            "立冬", "小雪", "大雪", "冬至"};

    /**
     * Day differences are taken in UTC, where every day is exactly 86400000 ms, so the division in
     * daysFromBase is exact.
     */
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    public CnNongLiManager() {
    }

    // ====================== 农历年表 ======================

    private static int info(int lunarYear) {
        // lunarYear must be from 1900 to 2100; any other year indexes outside the array and
        // throws.
        return lunarInfo[lunarYear - MIN_YEAR];
    }

    /** 农历某年的闰月月份，没有闰月返回 0 */
    public int leapMonth(int lunarYear) {
        // Bits 0 to 3 hold the leap month number.
        return info(lunarYear) & 0xf;
    }

    /** 农历某年闰月的天数，没有闰月返回 0 */
    public int leapDays(int lunarYear) {
        if (leapMonth(lunarYear) == 0) {
            return 0;
        }
        // Bit 16 (0x10000) holds the leap month's length.
        return (info(lunarYear) & 0x10000) != 0 ? 30 : 29;
    }

    /** 农历某年（非闰）某月的天数 */
    public int monthDays(int lunarYear, int lunarMonth) {
        // Month m is tested with 0x10000 >> m: month 1 tests 0x8000, month 12 tests 0x10.
        return (info(lunarYear) & (0x10000 >> lunarMonth)) != 0 ? 30 : 29;
    }

    /** 农历某年的总天数 */
    public int yearDays(int lunarYear) {
        // Starts from twelve 29-day months (348) and adds one for each set bit from 0x8000 down to
        // 0x10, the twelve regular months.
        int sum = 348;
        for (int mask = 0x8000; mask > 0x8; mask >>= 1) {
            if ((info(lunarYear) & mask) != 0) {
                sum++;
            }
        }
        return sum + leapDays(lunarYear);
    }

    /** 公历某年某月的天数 */
    public int getGongliOneMonthDays(int year, int month) {
        // GregorianCalendar months are 0-based; the default time zone is used, which does not
        // change a month's length.
        Calendar c = new GregorianCalendar(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** 公历日期相对 1900-01-31（农历 1900 年正月初一）的天数 */
    private static long daysFromBase(int year, int month, int day) {
        Calendar c = new GregorianCalendar(UTC);
        // clear() zeroes the time fields, so both instants are midnight and their difference is
        // whole days.
        c.clear();
        c.set(year, month - 1, day);
        long target = c.getTimeInMillis();
        c.clear();
        c.set(MIN_YEAR, 0, 31);
        // floorDiv gives negative counts for dates before the base.
        return Math.floorDiv(target - c.getTimeInMillis(), 86400000L);
    }

    // ====================== 公历 <-> 农历 ======================

    /**
     * 公历转农历。
     *
     * @return [0] 农历年，[1] 农历月（1-12），[2] 农历日（1-30），[3] 年干支序号（以正月初一为界），
     *         [4] 月干支序号（以节为界），[5] 日干支序号，[6] 是否闰月（1 为闰月）。
     *         干支序号 0 为甲子，可用 cyclicalm 转成文字。
     */
    public long[] calGongliToNongli(int year, int month, int day) {
        long[] result = new long[7];
        long offset = daysFromBase(year, month, day);

        int lYear = MIN_YEAR;
        int days = yearDays(lYear);
        // Subtracts whole lunar years; offset is then the day within lunar year lYear.
        while (offset >= days) {
            offset -= days;
            lYear++;
            days = yearDays(lYear);
        }
        int leap = leapMonth(lYear);
        int lMonth = 1;
        boolean isLeap = false;
        // Walks months in calendar order; once month leap is done, isLeap switches on so the next
        // pass measures the leap month of the same number. With leap = 4 the order is 1, 2, 3, 4,
        // leap 4, 5.
        while (true) {
            int mDays = isLeap ? leapDays(lYear) : monthDays(lYear, lMonth);
            if (offset < mDays) {
                break;
            }
            offset -= mDays;
            if (!isLeap && lMonth == leap) {
                isLeap = true;
            } else {
                isLeap = false;
                lMonth++;
            }
        }
        result[0] = lYear;
        result[1] = lMonth;
        // offset 0 is the first day, so the day is 1-based.
        result[2] = offset + 1;
        // 1864 is a 甲子 year and maps to index 0: 1984 gives 120 % 60 = 0, 甲子.
        result[3] = ((lYear - 1864) % 60 + 60) % 60;
        // The month pillar follows Gregorian term boundaries, not the lunar month just found.
        result[4] = monthCyclical(year, month, day);
        result[5] = dayCyclical(year, month, day);
        result[6] = isLeap ? 1 : 0;
        return result;
    }

    /**
     * 农历转公历。
     *
     * @param isLeap 是否闰月；该年的此月不是闰月时按普通月份计算
     * @return [0] 公历年，[1] 公历月（1-12），[2] 公历日
     */
    public long[] nongliToGongli(int lunarYear, int lunarMonth, int lunarDay, boolean isLeap) {
        long offset = 0;
        // Adds whole years from 1900, then the months before the target, counting each leap month
        // after its regular month.
        for (int y = MIN_YEAR; y < lunarYear; y++) {
            offset += yearDays(y);
        }
        int leap = leapMonth(lunarYear);
        for (int m = 1; m < lunarMonth; m++) {
            offset += monthDays(lunarYear, m);
            if (m == leap) {
                offset += leapDays(lunarYear);
            }
        }
        // The leap month comes after the regular month of the same number, so that month's days
        // are skipped too.
        if (isLeap && lunarMonth == leap) {
            offset += monthDays(lunarYear, lunarMonth);
        }
        offset += lunarDay - 1;

        Calendar c = new GregorianCalendar(UTC);
        c.clear();
        c.set(MIN_YEAR, 0, 31);
        // Adding days lets Calendar carry into months and years; lunar 1900 month 1 day 1 gives
        // offset 0 and returns 1900-01-31.
        c.add(Calendar.DATE, (int) offset);
        return new long[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE)};
    }

    // ====================== 干支、生肖 ======================

    /** 干支序号（0 为甲子）转文字，如 0 -> 甲子 */
    public String cyclicalm(int num) {
        // The double modulo maps negatives into 0 to 59; 59 gives 癸亥.
        int n = (num % 60 + 60) % 60;
        return Gan[n % 10] + Zhi[n % 12];
    }

    /** 农历年的生肖 */
    public String AnimalsYear(int lunarYear) {
        // Offset so that 4 maps to 鼠: 2020 gives 2016 % 12 = 0, 鼠.
        return Animals[((lunarYear - 4) % 12 + 12) % 12];
    }

    /** 公历日期的日干支序号（1900-01-01 为甲戌，序号 10） */
    private static int dayCyclical(int year, int month, int day) {
        // The base 1900-01-31 is 30 days after 甲戌 (10), so it is index 40; each following day adds
        // one.
        long days = daysFromBase(year, month, day) + 40;
        return (int) (((days % 60) + 60) % 60);
    }

    /** 公历日期的月干支序号，以每月的节（小寒、立春、惊蛰……）为界 */
    private static int monthCyclical(int year, int month, int day) {
        // Counts months since January 1900 plus 12, giving 丙子 (12) for January 1900; on or after
        // the month's first term (小寒, 立春 and so on) it moves on one, to 丁丑 (13).
        int n = (year - MIN_YEAR) * 12 + month - 1 + 12;
        if (day >= CnJieQiManager.termDay(year, (month - 1) * 2)) {
            n++;
        }
        return ((n % 60) + 60) % 60;
    }

    /**
     * 某日十二时辰的干支与吉凶。
     *
     * @return 12 项，下标 0 为子时；每项 [0] 为时辰干支序号（0 为甲子），[1] 为 1 表示黄道吉时、0 表示黑道凶时
     */
    public ArrayList<int[]> calDayTimeCyclical(int year, int month, int day) {
        ArrayList<int[]> list = new ArrayList<int[]>();
        int dayGz = dayCyclical(year, month, day);
        // 甲己日起甲子时，乙庚日起丙子时……
        int first = (dayGz % 5) * 12;
        // 青龙所在时辰：子午日起申，丑未日起戌，寅申日起子，卯酉日起寅，辰戌日起辰，巳亥日起午
        int qingLong = ((dayGz % 12) % 6 * 2 + 8) % 12;
        for (int i = 0; i < 12; i++) {
            // god is the distance from 青龙's hour; distances 0, 1, 4, 5, 7 and 10 are the six lucky
            // ones.
            int god = (i - qingLong + 12) % 12;
            // 青龙、明堂、金匮、天德、玉堂、司命为黄道
            int lucky = (god == 0 || god == 1 || god == 4 || god == 5 || god == 7 || god == 10) ? 1 : 0;
            // Hour stems and branches both advance one per hour from the day's 子 hour.
            list.add(new int[]{(first + i) % 60, lucky});
        }
        return list;
    }

    /** 干支序号的冲煞，如子时（或子日）返回 "冲马煞南" */
    public String calChongSha(int cyclical) {
        // The clash animal is six branches away and the direction comes from branch % 4: 午 (6)
        // gives 冲鼠煞北.
        int zhi = (cyclical % 12 + 12) % 12;
        return "冲" + Animals[(zhi + 6) % 12] + "煞" + shaDirection[zhi % 4];
    }

    // ====================== 节气 ======================

    /**
     * 某年第 n 个节气在当月的日期（北京时间）。
     *
     * @param n 0 为小寒，1 为大寒……23 为冬至；第 n 个节气在 n / 2 + 1 月
     */
    public int getJieqi(int year, int n) {
        // Delegates to CnJieQiManager, so both classes use the same term dates.
        return CnJieQiManager.termDay(year, n);
    }
}
