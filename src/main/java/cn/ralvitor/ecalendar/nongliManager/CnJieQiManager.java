/*
 * Answers, for one Gregorian year and month fixed at construction, which days are solar terms and
 * which fall in the nine-nines winter count or the three dog-day periods. Each term date comes
 * from termDay, which refines a guess until the sun's apparent longitude from the truncated VSOP87
 * series matches the term's angle, then converts dynamical time to Beijing time and takes the day
 * of month. Period checks compare integer Julian day numbers, so a count that began in an earlier
 * month or year is still found. CnNongLiManager supplies the term names and reuses termDay for its
 * own term dates and month pillars.
 */
package cn.ralvitor.ecalendar.nongliManager;

/**
 * 某公历年月的节气、数九与三伏。
 * 节气时刻由太阳视黄经计算，按北京时间（UTC+8）取日期。
 */
public class CnJieQiManager {

    private final int year;
    private final int month;

    /**
     * month is 1-based (1 for January), as getJieQi and julianDay both expect.
     */
    public CnJieQiManager(int year, int month) {
        this.year = year;
        this.month = month;
    }

    /** 本月 day 日的节气名，不是节气返回 "" */
    public String getJieQi(int day) {
        // Each month holds two terms, indices 2(m-1) and 2(m-1)+1: March gives 4 and 5, 惊蛰 and 春分.
        // termDay is recomputed on every call.
        int first = (month - 1) * 2;
        if (termDay(year, first) == day) {
            return CnNongLiManager.solarTerm[first];
        }
        if (termDay(year, first + 1) == day) {
            return CnNongLiManager.solarTerm[first + 1];
        }
        return "";
    }

    /**
     * 本月 day 日是否在数九或三伏之中。
     *
     * @return [0] 为所在的九或伏（如 "三九"、"初伏"），[1] 为显示文字（如 "三九第5天"）；不在其中时两项都为 ""
     */
    public String[] getShuJiuOrShufu(int day) {
        // julianDay returns midnight as x.5, so adding 0.5 and truncating gives the integer day
        // number: 2000-01-01 is 2451544.5, which becomes 2451545.
        int jdn = (int) (julianDay(year, month, day) + 0.5);
        // 数九：从冬至起，每九天为一九，共九九八十一天
        int dongZhiYear = month == 12 ? year : year - 1;
        // Term 23 is 冬至, searched for in December of dongZhiYear; January to November dates
        // therefore count from the previous year's solstice.
        int dongZhi = (int) (julianDay(dongZhiYear, 12, termDay(dongZhiYear, 23)) + 0.5);
        int diff = jdn - dongZhi;
        // diff 0 is the solstice itself; diff 20 gives NUMBERS[2] and day 20 % 9 + 1 = 3, so
        // 三九第3天. From diff 81 on the count has ended.
        if (diff >= 0 && diff < 81) {
            String name = NUMBERS[diff / 9] + "九";
            return new String[]{name, name + "第" + (diff % 9 + 1) + "天"};
        }
        // 三伏：夏至后第三个庚日起初伏，第四个庚日起中伏，立秋后第一个庚日起末伏，初伏、末伏各十天
        if (month >= 6 && month <= 9) {
            // Term 11 is 夏至 in June and term 14 is 立秋 in August, both of the current year.
            int xiaZhi = (int) (julianDay(year, 6, termDay(year, 11)) + 0.5);
            // nextGengDay counts the solstice itself if it is a Geng day; adding 20 moves two more
            // ten-day cycles on to the third Geng day.
            int chuFu = nextGengDay(xiaZhi) + 20;
            int liQiu = (int) (julianDay(year, 8, termDay(year, 14)) + 0.5);
            int moFu = nextGengDay(liQiu);
            String name = null;
            int index = 0;
            // 中伏 runs from ten days after 初伏 starts until 末伏 starts, so its length depends on
            // where 立秋's first Geng day falls.
            if (jdn >= chuFu && jdn < chuFu + 10) {
                name = "初伏";
                index = jdn - chuFu;
            } else if (jdn >= chuFu + 10 && jdn < moFu) {
                name = "中伏";
                index = jdn - chuFu - 10;
            } else if (jdn >= moFu && jdn < moFu + 10) {
                name = "末伏";
                index = jdn - moFu;
            }
            if (name != null) {
                return new String[]{name, name + "第" + (index + 1) + "天"};
            }
        }
        return new String[]{"", ""};
    }

    /**
     * Chinese numerals for the nine nines, indexed by diff / 9 (0 to 8).
     */
    private static final String[] NUMBERS = {"一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /** 从儒略日数 jdn 当天起的第一个庚日 */
    private static int nextGengDay(int jdn) {
        // 1900-01-01（儒略日数 2415021）为甲戌日，天干序号 0
        int gan = ((jdn - 2415021) % 10 + 10) % 10;
        // Geng is stem 6, so (6 - gan + 10) % 10 days ahead lands on it, and 0 when the day is
        // already Geng; gan 8 gives 8 days forward. The double modulo in gan keeps day numbers
        // before 1900 non-negative.
        return jdn + (6 - gan + 10) % 10;
    }

    // ====================== 节气时刻 ======================

    /** 第 n 个节气（0 为小寒）对应的太阳视黄经（度） */
    private static double termLongitude(int n) {
        // Term 0 (小寒) sits at 285 degrees and each next term adds 15: n = 5 (春分) gives 360 % 360 =
        // 0, n = 23 (冬至) gives 630 % 360 = 270.
        return (285 + 15 * n) % 360;
    }

    /**
     * 地球日心黄经的 VSOP87 截断级数（Meeus《天文算法》附录三），每项为 {A, B, C}，
     * 即 A * cos(B + C * τ)，单位 1e-8 弧度，τ 为自 J2000.0 起的儒略千年数。
     */
    private static final double[][] EARTH_L0 = {
            {175347046, 0, 0}, {3341656, 4.6692568, 6283.0758500}, {34894, 4.62610, 12566.15170},
            {3497, 2.7441, 5753.3849}, {3418, 2.8289, 3.5231}, {3136, 3.6277, 77713.7715},
            {2676, 4.4181, 7860.4194}, {2343, 6.1352, 3930.2097}, {1324, 0.7425, 11506.7698},
            {1273, 2.0371, 529.6910}, {1199, 1.1096, 1577.3435}, {990, 5.233, 5884.927},
            {902, 2.045, 26.298}, {857, 3.508, 398.149}, {780, 1.179, 5223.694}, {753, 2.533, 5507.553},
            {505, 4.583, 18849.228}, {492, 4.205, 775.523}, {357, 2.920, 0.067}, {317, 5.849, 11790.629},
            {284, 1.899, 796.298}, {271, 0.315, 10977.079}, {243, 0.345, 5486.778}, {206, 4.806, 2544.314},
            {205, 1.869, 5573.143}, {202, 2.458, 6069.777}, {156, 0.833, 213.299}, {132, 3.411, 2942.463},
            {126, 1.083, 20.775}, {115, 0.645, 0.980}, {103, 0.636, 4694.003}, {102, 0.976, 15720.839},
            {102, 4.267, 7.114}, {99, 6.21, 2146.17}, {98, 0.68, 155.42}, {86, 5.98, 161000.69},
            {85, 1.30, 6275.96}, {85, 3.67, 71430.70}, {80, 1.81, 17260.15}, {79, 3.04, 12036.46},
            {75, 1.76, 5088.63}, {74, 3.50, 3154.69}, {74, 4.68, 801.82}, {70, 0.83, 9437.76},
            {62, 3.98, 8827.39}, {61, 1.82, 7084.90}, {57, 2.78, 6286.60}, {56, 4.39, 14143.50},
            {56, 3.47, 6279.55}, {52, 0.19, 12139.55}, {52, 1.33, 1748.02}, {51, 0.28, 5856.48},
            {49, 0.49, 1194.45}, {41, 5.37, 8429.24}, {41, 2.40, 19651.05}, {39, 6.17, 10447.39},
            {37, 6.04, 10213.29}, {37, 2.57, 1059.38}, {36, 1.71, 2352.87}, {36, 1.78, 6812.77},
            {33, 0.59, 17789.85}, {30, 0.44, 83996.85}, {30, 2.74, 1349.87}, {25, 3.16, 4690.48}
    };
    private static final double[][] EARTH_L1 = {
            {628331966747.0, 0, 0}, {206059, 2.678235, 6283.075850}, {4303, 2.6351, 12566.1517},
            {425, 1.590, 3.523}, {119, 5.796, 26.298}, {109, 2.966, 1577.344}, {93, 2.59, 18849.23},
            {72, 1.14, 529.69}, {68, 1.87, 398.15}, {67, 4.41, 5507.55}, {59, 2.89, 5223.69},
            {56, 2.17, 155.42}, {45, 0.40, 796.30}, {36, 0.47, 775.52}, {29, 2.65, 7.11}, {21, 5.34, 0.98},
            {19, 1.85, 5486.78}, {19, 4.97, 213.30}, {17, 2.99, 6275.96}, {16, 0.03, 2544.31},
            {16, 1.43, 2146.17}, {15, 1.21, 10977.08}, {12, 2.83, 1748.02}, {12, 3.26, 5088.63},
            {12, 5.27, 1194.45}, {12, 2.08, 4694.00}, {11, 0.77, 553.57}, {10, 1.30, 6286.60},
            {10, 4.24, 1349.87}, {9, 2.70, 242.73}, {9, 5.64, 951.72}, {8, 5.30, 2352.87},
            {6, 2.65, 9437.76}, {6, 4.67, 4690.48}
    };
    private static final double[][] EARTH_L2 = {
            {52919, 0, 0}, {8720, 1.0721, 6283.0758}, {309, 0.867, 12566.152}, {27, 0.05, 3.52},
            {16, 5.19, 26.30}, {16, 3.68, 155.42}, {10, 0.76, 18849.23}, {9, 2.06, 77713.77},
            {7, 0.83, 775.52}, {5, 4.66, 1577.34}, {4, 1.03, 7.11}, {4, 3.44, 5573.14}, {3, 5.14, 796.30},
            {3, 6.05, 5507.55}, {3, 1.19, 242.73}, {3, 6.12, 529.69}, {3, 0.31, 398.15}, {3, 2.28, 553.57},
            {2, 4.38, 5223.69}, {2, 3.75, 0.98}
    };
    private static final double[][] EARTH_L3 = {
            {289, 5.844, 6283.076}, {35, 0, 0}, {17, 5.49, 12566.15}, {3, 5.20, 155.42}, {1, 4.72, 3.52},
            {1, 5.30, 18849.23}, {1, 5.97, 242.73}
    };
    private static final double[][] EARTH_L4 = {
            {114, 3.142, 0}, {8, 4.13, 6283.08}, {1, 3.84, 12566.15}
    };
    private static final double[][] EARTH_L5 = {
            {1, 3.14, 0}
    };

    /**
     * Order matters: series i is multiplied by tau to the power i in sunLongitude.
     */
    private static final double[][][] EARTH_L = {EARTH_L0, EARTH_L1, EARTH_L2, EARTH_L3, EARTH_L4, EARTH_L5};

    /** 儒略日（力学时）时刻的太阳视黄经（度）：VSOP87 地心黄经，加 FK5 改正、章动与光行差 */
    static double sunLongitude(double jde) {
        // Julian millennia since J2000.0 (JDE 2451545.0), the time unit the series expect.
        double tau = (jde - 2451545.0) / 365250.0;
        double l = 0;
        double power = 1;
        // Sums L0 + L1·tau + L2·tau² and so on, with power holding tau to the i-th power for
        // series i; the total is in 1e-8 radians.
        for (double[][] series : EARTH_L) {
            double sum = 0;
            for (double[] term : series) {
                sum += term[0] * Math.cos(term[1] + term[2] * tau);
            }
            l += sum * power;
            power *= tau;
        }
        // Julian centuries, used by the nutation terms; below, the Earth's heliocentric longitude
        // plus 180 degrees gives the Sun's geocentric longitude.
        double t = tau * 10;
        // 太阳地心几何黄经
        double lambda = Math.toDegrees(l / 1e8) + 180;
        // FK5 改正
        lambda -= 0.09033 / 3600;
        // 黄经章动（主要项）
        double omega = Math.toRadians(125.04452 - 1934.136261 * t);
        // Mean longitudes of the Sun and Moon in degrees, converted to radians for the nutation
        // sines, whose coefficients are arcseconds.
        double ls = Math.toRadians(280.4665 + 36000.7698 * t);
        double lm = Math.toRadians(218.3165 + 481267.8813 * t);
        double nutation = -17.20 * Math.sin(omega) - 1.32 * Math.sin(2 * ls) - 0.23 * Math.sin(2 * lm)
                + 0.21 * Math.sin(2 * omega);
        // 光行差
        lambda += (nutation - 20.4898) / 3600;
        // Java's % keeps the sign, so a negative result is shifted back into 0 to 360.
        lambda %= 360;
        return lambda < 0 ? lambda + 360 : lambda;
    }

    /** 力学时与世界时之差（秒），Espenak 与 Meeus 的多项式 */
    static double deltaT(double y) {
        double t;
        // Each range has its own polynomial in years from a reference year; y from 2050 on falls
        // through to the last formula.
        if (y < 1920) {
            t = y - 1900;
            return -2.79 + 1.494119 * t - 0.0598939 * t * t + 0.0061966 * t * t * t - 0.000197 * t * t * t * t;
        } else if (y < 1941) {
            t = y - 1920;
            return 21.20 + 0.84493 * t - 0.076100 * t * t + 0.0020936 * t * t * t;
        } else if (y < 1961) {
            t = y - 1950;
            return 29.07 + 0.407 * t - t * t / 233 + t * t * t / 2547;
        } else if (y < 1986) {
            t = y - 1975;
            return 45.45 + 1.067 * t - t * t / 260 - t * t * t / 718;
        } else if (y < 2005) {
            t = y - 2000;
            return 63.86 + 0.3345 * t - 0.060374 * t * t + 0.0017275 * t * t * t + 0.000651814 * t * t * t * t
                    + 0.00002373599 * t * t * t * t * t;
        } else if (y < 2050) {
            t = y - 2000;
            // For y = 2024: t = 24, so 62.92 + 7.732 + 3.219 ≈ 73.87 seconds.
            return 62.92 + 0.32217 * t + 0.005589 * t * t;
        }
        double u = (y - 1820) / 100;
        return -20 + 32 * u * u - 0.5628 * (2150 - y);
    }

    /** 公历日期 0 时的儒略日 */
    static double julianDay(int y, int m, int d) {
        // January and February count as months 13 and 14 of the previous year, so a leap day falls
        // at the end of the counted year.
        if (m <= 2) {
            y--;
            m += 12;
        }
        int a = y / 100;
        // b is the Gregorian calendar correction; every date is treated as Gregorian.
        int b = 2 - a + a / 4;
        // Example 2000-01-01: y = 1999, m = 13, b = -13, giving 2452653 + 428 + 1 - 13 - 1524.5 =
        // 2451544.5.
        return Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + d + b - 1524.5;
    }

    /** 某年第 n 个节气在当月的日期（北京时间） */
    static int termDay(int year, int n) {
        double target = termLongitude(n);
        // Starting guess is day 1 of the term's month plus 4 days for the first term or 19 for the
        // second, so 春分 (n = 5) starts near March 20.
        double jde = julianDay(year, n / 2 + 1, 1) + 4 + (n % 2) * 15;
        // At most 20 correction rounds; each turns the remaining angle into days at the mean rate
        // of 360 degrees per 365.2422 days.
        for (int i = 0; i < 20; i++) {
            double diff = target - sunLongitude(jde);
            // Wrapping the gap into -180 to 180 keeps the step short near 0/360 degrees, where 春分
            // sits.
            if (diff > 180) {
                diff -= 360;
            } else if (diff < -180) {
                diff += 360;
            }
            jde += diff * 365.2422 / 360;
            // The step is applied before this check, so the last tiny correction is kept.
            if (Math.abs(diff) < 1e-7) {
                break;
            }
        }
        // 力学时 -> 世界时 -> 北京时间
        double jd = jde - deltaT(year + (n + 0.5) / 24.0) / 86400.0 + 8 / 24.0;
        // Above, deltaT is taken at roughly the term's decimal year, turned from seconds into
        // days, and 8 hours are added for Beijing time.
        double start = julianDay(year, n / 2 + 1, 1);
        // start is midnight of day 1, so a jd - start of 19.7 floors to 19 and becomes day 20.
        return (int) Math.floor(jd - start) + 1;
    }
}
