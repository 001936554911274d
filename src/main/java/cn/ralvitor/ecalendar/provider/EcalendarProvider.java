/*
 * Answers date-keyed requests through getType rather than query. resolveUri reads the URI path and
 * returns a JSON string holding one of four things: lunar date fields, a three-day festival and
 * reminder summary, weather for a date, or widget settings. Lunar conversion uses one lazily
 * created CnNongLiManager, shared by resolveUri and buildDaySummary. The insert, update, delete
 * and query overrides do no work and return 0 or null.
 */
package cn.ralvitor.ecalendar.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.FestivalManager;
import cn.ralvitor.ecalendar.api.WeatherApi;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.nongliManager.CnJieQiManager;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class EcalendarProvider extends ContentProvider {
    public static final Uri contentUri = Uri.parse("content://cn.ralvitor.ecalendar.provider/");
    public CnNongLiManager nongLiManager = null;

    public EcalendarProvider() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * getType carries the data: the JSON from resolveUri, or null when the path is unknown,
     * malformed or JSON building fails.
     */
    @Override
    public String getType(Uri uri) {
        try {
            return resolveUri(uri);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    /**
     * Date paths put an eight-digit yyyyMMdd date right after the prefix. For example,
     * /nongli/20240315 gives year 2024, month 3 and date 15 from substrings 8-12, 12-14 and 14-16.
     * A non-numeric date segment falls through to return null.
     */
    public String resolveUri(Uri uri) throws JSONException {
        if (uri != null) {
            String uriPath = uri.getPath();
            if (uriPath.startsWith("/nongli/") && uriPath.length() >= 16) {
                String dateStr = uriPath.substring(8, 16);
                if (dateStr.matches("[0-9]*")) {
                    int year = Integer.valueOf(uriPath.substring(8, 12));
                    int month = Integer.valueOf(uriPath.substring(12, 14));
                    int date = Integer.valueOf(uriPath.substring(14, 16));
                    // Unsupported years return null before any conversion is attempted.
                    if (!AppUtils.isSupportedYear(year)) {
                        return null;
                    }

                    if (nongLiManager == null) {
                        nongLiManager = new CnNongLiManager();
                    }

                    // As read here, lunar[0] is the lunar year, [1] and [2] are 1-based month and
                    // day indexes into the name tables, and [3] to [5] feed cyclicalm for year,
                    // month and day. A value of 1 in [6] adds the 闰 prefix to the month.
                    long[] lunar = nongLiManager.calGongliToNongli(year, month, date);
                    JSONObject jo = new JSONObject();
                    jo.put("nong_year", String.valueOf(lunar[0]));
                    jo.put("nong_month", ((lunar[6] == 1) ? "闰" : "") + CnNongLiManager.lunarMonth[(int) lunar[1] - 1]);
                    jo.put("nong_date", CnNongLiManager.lunarDate[(int) lunar[2] - 1]);
                    jo.put("nong_year_gz", nongLiManager.cyclicalm((int) lunar[3]));
                    jo.put("nong_month_gz", nongLiManager.cyclicalm((int) lunar[4]));
                    jo.put("nong_date_gz", nongLiManager.cyclicalm((int) lunar[5]));
                    return jo.toString();
                }
            } else if (uriPath.startsWith("/tixing/") && uriPath.length() >= 16) {
                String dateStr = uriPath.substring(8, 16);
                if (dateStr.matches("[0-9]*")) {
                    int year = Integer.valueOf(uriPath.substring(8, 12));
                    int month = Integer.valueOf(uriPath.substring(12, 14));
                    int date = Integer.valueOf(uriPath.substring(14, 16));
                    JSONObject jo = new JSONObject();
                    jo.put("tixing", buildDaySummary(getContext(), year, month, date));
                    return jo.toString();
                }
            } else if (uriPath.startsWith("/weather/") && uriPath.length() >= 17) {
                String dateStr = uriPath.substring(9, 17);
                if (dateStr.matches("[0-9]*")) {
                    int year = Integer.valueOf(uriPath.substring(9, 13));
                    int month = Integer.valueOf(uriPath.substring(13, 15));
                    int date = Integer.valueOf(uriPath.substring(15, 17));
                    int refresh = 1;

                    if (uriPath.length() >= 19 && uriPath.substring(18, 19).matches("[0-9]")) {
                        refresh = Integer.valueOf(uriPath.substring(18, 19));
                    }

                    // Mode 3 advances the stored city pair before fetching. With at most one saved
                    // city it returns resultCode 1003 with empty fields instead.
                    if (refresh == 3) {
                        AppSettings.getInstance(getContext()).getCityKey();
                        String currentCityName = AppSettings.getInstance(getContext()).getCityPairFirst();
                        boolean hasCityExistInDist = false;
                        Cursor c = CalendarDbManager.getInstance(getContext()).queryCities();
                        if (c != null && c.moveToFirst()) {
                            if (c.getCount() <= 1) {
                                hasCityExistInDist = true;
                            } else {
                                // switch to the city after the current one, wrapping to the first
                                do {
                                    // If the current city is not in the list, the pair is left
                                    // unchanged and the fetch below uses it.
                                    if (c.getString(1).equals(currentCityName)) {
                                        if (c.moveToNext()) {
                                            AppSettings.getInstance(getContext()).setCityPair(c.getString(1), c.getString(2));
                                        } else if (c.moveToFirst()) {
                                            AppSettings.getInstance(getContext()).setCityPair(c.getString(1), c.getString(2));
                                        }
                                        break;
                                    }
                                } while (c.moveToNext());
                            }
                        }

                        if (c != null) {
                            c.close();
                        }

                        if (hasCityExistInDist) {
                            JSONObject jo = new JSONObject();
                            jo.put("resultCode", "1003");
                            jo.put("city", "");
                            jo.put("nowTemp", "");
                            jo.put("weather", "");
                            return jo.toString();
                        }
                    }


                    // Mode 2 calls requestWeather and every other mode calls getWeather. If either
                    // throws, the cached weather for the pair's second value is used.
                    WeatherInfo wi = null;
                    try {
                        if (refresh == 2)
                            wi = WeatherApi.requestWeather(getContext(), AppSettings.getInstance(getContext()).getCityPairFirst(), AppSettings.getInstance(getContext()).getCityPairSecond());
                        else
                            wi = WeatherApi.getWeather(getContext(), AppSettings.getInstance(getContext()).getCityPairFirst(), AppSettings.getInstance(getContext()).getCityPairSecond());
                    } catch (Exception e) {
                        e.printStackTrace();
                        wi = WeatherApi.loadCachedWeather(getContext(), AppSettings.getInstance(getContext()).getCityPairSecond());
                    }

                    // A fresh WeatherInfo replaces null so the forecast fields below can be read.
                    if (wi == null) {
                        //没有任何网络数据
                        wi = new WeatherInfo();
                    }

                    if (wi.dayForecasts.size() > 0) {
                        String dateSelect = dateStr;
                        int dashIndex = 0;
                        // Finds the first forecast whose date begins with the requested yyyyMMdd;
                        // dashIndex ends equal to the size when none does.
                        while (dashIndex < wi.dayForecasts.size() && !wi.dayForecasts.get(dashIndex).date.startsWith(dateSelect)) {
                            dashIndex++;
                        }

                        if (dashIndex < wi.dayForecasts.size()) {
                            JSONObject jo = new JSONObject();
                            jo.put("resultCode", "1000");
                            jo.put("city", wi.city);
                            // The current temperature is reported only for the first two forecast
                            // entries; later days get an empty nowTemp.
                            if (dashIndex <= 1) {
                                jo.put("nowTemp", wi.temperature);
                            } else {
                                jo.put("nowTemp", "");
                            }
                            jo.put("weather", wi.dayForecasts.get(dashIndex).getWeatherDesc());
                            return jo.toString();
                        } else {
                            //1001 无对应日期的天气
                            JSONObject jo = new JSONObject();
                            jo.put("resultCode", "1001");
                            jo.put("city", wi.city);
                            jo.put("nowTemp", "");
                            jo.put("weather", "");
                            return jo.toString();
                        }
                    } else {
                        //1002 没有预报数据
                        JSONObject jo = new JSONObject();
                        jo.put("resultCode", "1002");
                        jo.put("city", wi.city);
                        jo.put("nowTemp", "");
                        jo.put("weather", "");
                        return jo.toString();
                    }

                }
            } else if (uriPath.startsWith("/widgetSettings")) {
                JSONObject jo = new JSONObject();
                jo.put("packageName", AppSettings.getInstance(getContext()).getWidgetPackageName());
                jo.put("IsWidgetUse24Hours", AppSettings.getInstance(getContext()).getWidgetUse24Hours());
                return jo.toString();
            }
        }
        return null;
    }

    /**
     * Builds text for the date and the next two days. Tomorrow and the day after each get a line
     * only when they have festival events or a solar term. Today gets one on the same condition,
     * or else shows element 1 of getShuJiuOrShufu when it is non-empty. Ages and anniversaries on
     * every line use the original date's solar and lunar year.
     */
    public String buildDaySummary(Context context, int year, int month, int day) {
        if (nongLiManager == null) {
            nongLiManager = new CnNongLiManager();
        }

        // Only the lunar year is kept; it goes to formatEvents for events counted on the lunar
        // calendar.
        int nYear = (int) nongLiManager.calGongliToNongli(year, month, day)[0];
        StringBuffer sb = new StringBuffer();
        FestivalManager fm = new FestivalManager();
        CnJieQiManager ajm = new CnJieQiManager(year, month);
        ArrayList<CalendarEvent> todayFestivals = fm.getFestivalEvents(context, year, month, day);
        String jieqi = ajm.getJieQi(day);
        if (todayFestivals.isEmpty() && jieqi.equals("")) {
            String[] sjfu = ajm.getShuJiuOrShufu(day);
            if (sjfu != null && sjfu.length > 1 && !sjfu[1].equals("")) {
                sb.append("今天是:" + sjfu[1] + " ");
            }
        } else {
            sb.append("今天:" + ((jieqi.equals("")) ? "" : (jieqi + " ")) + formatEvents(year, nYear, todayFestivals) + " ");
        }

        Calendar cal = Calendar.getInstance();
        // Calendar months are 0-based, hence month - 1 here and + 1 when reading back; add rolls
        // over month and year ends.
        cal.set(year, month - 1, day);
        cal.add(Calendar.DATE, 1);
        ArrayList<CalendarEvent> tomorrowFestivals = fm.getFestivalEvents(context, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
        // CnJieQiManager is built for one year and month, so it is rebuilt when tomorrow falls in
        // another month. For example, 2024-01-31 moves to 2024-02-01 and needs a February manager.
        if ((cal.get(Calendar.MONTH) + 1) != month) {
            ajm = new CnJieQiManager(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
        }
        String tomorrowJieqi = ajm.getJieQi(cal.get(Calendar.DATE));
        if (!tomorrowFestivals.isEmpty() || !tomorrowJieqi.equals("")) {
            sb.append("明天:" + ((tomorrowJieqi.equals("")) ? "" : (tomorrowJieqi + " ")) + formatEvents(year, nYear, tomorrowFestivals) + " ");
        }
        int tomorrowMonth = (cal.get(Calendar.MONTH) + 1);
        cal.add(Calendar.DATE, 1);

        ArrayList<CalendarEvent> dayAfterTomorrowFestivals = fm.getFestivalEvents(context, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
        // Compared with tomorrow's month rather than the original month, so a month change between
        // tomorrow and the day after also rebuilds the manager.
        if ((cal.get(Calendar.MONTH) + 1) != tomorrowMonth) {
            ajm = new CnJieQiManager(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
        }
        String dayAfterTomorrowJieqi = ajm.getJieQi(cal.get(Calendar.DATE));

        if (!dayAfterTomorrowFestivals.isEmpty() || !dayAfterTomorrowJieqi.equals("")) {
            sb.append("后天:" + ((dayAfterTomorrowJieqi.equals("")) ? "" : (dayAfterTomorrowJieqi + " ")) + formatEvents(year, nYear, dayAfterTomorrowFestivals));
        }
        return sb.toString();
    }


    /**
     * Walks the list from last to first. Entries with subCatId 1003, 1004 or 1005 show their
     * title, with 1003 adding an age and 1004 a count of years. All other entries show an HH:mm
     * start time, a dash and the title.
     */
    public String formatEvents(int solarYear, int lunarYear, ArrayList<CalendarEvent> event_cache) {
        StringBuffer sb = new StringBuffer();
        for (int i = event_cache.size() - 1; i >= 0; i--) {
            CalendarEvent e_item = event_cache.get(i);
            if (e_item.subCatId == 1003 || e_item.subCatId == 1004 || e_item.subCatId == 1005) {
                // An isNormal of 1 counts from the solar year and anything else from the lunar
                // year. For example, startYear 1990 with solar year 2024 gives [34周岁].
                int show_year = e_item.isNormal == 1 ? solarYear : lunarYear;
                if (e_item.subCatId == 1003) {
                    sb.append(e_item.title);
                    // With a startYear of 0 or below, only a space follows the title.
                    if (e_item.startYear > 0) {
                        sb.append("[" + (show_year - e_item.startYear) + "周岁] ");
                    } else {
                        sb.append(" ");
                    }
                } else if (e_item.subCatId == 1004) {
                    sb.append(e_item.title + "[" + (show_year - e_item.startYear) + "周年] ");
                } else {
                    sb.append(e_item.title + " ");
                }
            } else {
                sb.append(AppUtils.padTwoDigits(e_item.startHour) + ":" + AppUtils.padTwoDigits(e_item.startMinute) + "-" + e_item.title + " ");
            }
        }
        return sb.toString();
    }
}
