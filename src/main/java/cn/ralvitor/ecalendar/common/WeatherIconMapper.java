package cn.ralvitor.ecalendar.common;

import cn.ralvitor.ecalendar2.R;

import java.util.Arrays;

public class WeatherIconMapper {
    public static int[] iconResIds = {
            R.drawable.n0, R.drawable.n1, R.drawable.n2, R.drawable.n3,
            R.drawable.n4, R.drawable.n5, R.drawable.n6, R.drawable.n7,
            R.drawable.n8, R.drawable.n9
    };

    public static int[] altIconResIds = {
    };

    public static int[] nightIconResIds = {
    };

    public static int[] extraIconResIds = {
    };

    // One entry per index of indexByCode (0..20) in each of the three sets; the icon pictures are
    // not in the tree, so each index shows the no-data icon.
    static {
        altIconResIds = new int[21];
        Arrays.fill(altIconResIds, R.drawable.weather_no);
        nightIconResIds = altIconResIds.clone();
        extraIconResIds = altIconResIds.clone();
    }

    public static String[] iconFileNames = {
            "n0.png", "n1.png", "n2.png", "n3.png",
            "n4.png", "n5.png", "n6.png", "n7.png",
            "n8.png", "n9.png"
    };

    public static int indexByCodeOrName(int code, String type, boolean isDay) {
        int idx = indexByCode(code, isDay);
        if (idx == -1) {
            idx = indexByName(type, isDay);
        }
        return idx;
    }

    public static int indexByCode(int code, boolean isDay) {
        switch (code) {
            case 1: return isDay ? 18 : 19;
            case 2: return isDay ? 12 : 13;
            case 3: return isDay ? 0 : 1;
            case 4: return isDay ? 4 : 5;
            case 5: return 17;
            case 6: case 7: return 10;
            case 8: case 9: return 11;
            case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18: return 15;
            case 19: return isDay ? 2 : 3;
            case 20: case 21: case 22: case 23: case 24: case 25: case 26: return 16;
            case 27: case 33: return isDay ? 8 : 9;
            case 28: case 29: case 30: case 31: return 7;
            case 34: return 20;
            default: return 14;
        }
    }

    public static int indexByName(String type, boolean isDay) {
        if (type.equals("")) return isDay ? 18 : 19;
        if (type.equals("")) return isDay ? 12 : 13;
        if (type.equals("")) return isDay ? 12 : 13;
        if (type.equals("")) return isDay ? 0 : 1;
        if (type.equals("")) return isDay ? 4 : 5;
        if (type.equals("\u96f7\u9635\u96e8\u4f34\u6709\u51b0\u96f9")) return 17;
        if (type.equals("")) return 10;
        if (type.equals("")) return 11;
        if (type.equals("")) return 15;
        if (type.equals("")) return 15;
        if (type.equals("")) return 15;
        if (type.equals("")) return 15;
        if (type.equals("")) return 15;
        if (type.equals("")) return isDay ? 2 : 3;
        if (type.equals("")) return 16;
        if (type.equals("")) return 16;
        if (type.equals("")) return 16;
        if (type.equals("")) return 16;
        if (type.equals("")) return isDay ? 8 : 9;
        if (type.equals("")) return 10;
        if (type.equals("")) return 7;
        if (type.equals("")) return 11;
        if (type.equals("")) return 15;
        if (type.equals("")) return 15;
        if (type.equals("\u66b4\u96e8\u5230\u5927\u66b4\u96e8")) return 15;
        if (type.equals("\u5927\u66b4\u96e8\u5230\u7279\u5927\u66b4\u96e8")) return 15;
        if (type.equals("")) return 16;
        if (type.equals("")) return 16;
        if (type.equals("")) return 16;
        if (type.equals("")) return 7;
        if (type.equals("")) return 7;
        if (type.equals("")) return 7;
        if (type.equals("")) return 7;
        return 14;
    }

    public static String iconFileName(int code, boolean isDay) {
        switch (code) {
            case 1: return isDay ? "weather_sunny.png" : "weather_sunny_n.png";
            case 2: return isDay ? "weather_mostlycloudy.png" : "weather_mostlycloudy_n.png";
            case 3: return isDay ? "weather_chancerain.png" : "weather_chancerain_n.png";
            case 4: return isDay ? "weather_chancestorm.png" : "weather_chancestorm_n.png";
            case 5: return "weather_storm.png";
            case 6: case 7: return "weather_icyrain.png";
            case 8: case 9: return "weather_lightrain.png";
            case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18: return "weather_rain.png";
            case 19: return isDay ? "weather_chancesnow.png" : "weather_chancesnow_n.png";
            case 20: case 21: case 22: case 23: case 24: case 25: case 26: return "weather_snow.png";
            case 27: case 33: return isDay ? "weather_fog.png" : "weather_fog_n.png";
            case 28: case 29: case 30: case 31: return "weather_dust.png";
            case 34: return "weather_cloudy.png";
            default: return "weather_no.png";
        }
    }
}
