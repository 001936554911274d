/*
 * Holiday-data helpers for tests that build the importer's JSON and run HolidaySyncTask into
 * HolidayDb. loadCn builds cn entries from "yyyyMMdd:type" strings, and restoreBundled reloads the
 * holidays.json asset so later tests see the bundled data again.
 */
package cn.ralvitor.ecalendar.manager;

import android.content.Context;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import cn.ralvitor.ecalendar.common.HolidayDb;

/**
 * Loads holiday data ({"update":..,"holidays":{"cn":[{"date":"yyyyMMdd","type":0|1}],...}}) through
 * the app's own importer, and puts the bundled data back afterwards.
 */
public final class HolidayTestData {
    private HolidayTestData() {
    }

    public static void load(Context context, String json) {
        // run() is called on the current thread, so the data is in place before load returns.
        new HolidaySyncTask(json, HolidayDb.getInstance(context)).run();
    }

    /** cn days given as "yyyyMMdd:type", the other regions empty. */
    public static void loadCn(Context context, String... days) {
        StringBuilder sb = new StringBuilder("{\"update\":\"1\",\"holidays\":{\"cn\":[");
        for (int i = 0; i < days.length; i++) {
            // For example, "20261001:0" yields {"date":"20261001","type":0}. The type is appended
            // unquoted, as a number.
            String[] d = days[i].split(":");
            if (i > 0) sb.append(',');
            sb.append("{\"date\":\"").append(d[0]).append("\",\"type\":").append(d[1]).append('}');
        }
        // The hk, tw and ma lists are written empty.
        sb.append("],\"hk\":[],\"tw\":[],\"ma\":[]}}");
        load(context, sb.toString());
    }

    public static void restoreBundled(Context context) {
        try (InputStream in = context.getAssets().open("holidays.json")) {
            load(context, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any read or import failure is rethrown unchecked, so the calling test fails.
            throw new RuntimeException(e);
        }
    }
}
