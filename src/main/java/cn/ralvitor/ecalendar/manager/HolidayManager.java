package cn.ralvitor.ecalendar.manager;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.bean.ExtendedEvent;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.DayEventLoader;
import cn.ralvitor.ecalendar.common.EventFactory;
import cn.ralvitor.ecalendar.common.HolidayDb;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.WeatherNotifier;
import cn.ralvitor.ecalendar.model.ThemeInfo;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.refactoring.gson.bean.FestivalBean;
import cn.ralvitor.ecalendar.refactoring.gson.bean.HolidayBean;
import cn.ralvitor.ecalendar.refactoring.gson.bean.HolidayInfoBean;
import cn.ralvitor.ecalendar.refactoring.gson.bean.NationalHolidayBean;
import cn.ralvitor.ecalendar2.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for holiday and festival data. They sync the holiday tables from bundled or
 * downloaded JSON, rebuild festival events, compute movable festival dates and find the next event
 * time.
 */
public class HolidayManager {

    /**
     * Query the date is holiday or not
     *
     * @param year
     * @param month
     * @param date
     * @param where 地域：cn:大陆；hk:香港；tw:台湾；ma:澳门
     */
    public static int queryHolidayType(Context mContext, int year, int month, int date, String where) {
        HolidayDb db = HolidayDb.getInstance(mContext);

        return db.getHolidayType(year, month, date, where);
    }

    /**
     * Imports the bundled holidays.json only while the stored update time is 0. The asset is read
     * on the calling thread; parsing and database writes run on a new thread. A read failure or
     * empty file imports nothing. National holidays are not imported here.
     */
    public static void importHolidaysFromAssets(final Context mContext) {
        HolidayDb holidayDb = HolidayDb.getInstance(mContext);
        if (holidayDb.getUpdateTime() == 0) {
            String holidayJson = "";
            try {
                InputStream holidayStream = mContext.getAssets().open("holidays.json");
                holidayJson = FileCacheUtil.readStreamToString(holidayStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(holidayJson)) {
                new Thread(new HolidaySyncTask(holidayJson, holidayDb)).start();
            }
        }
    }

    /**
     * Fetches when no festival data is stored or the stored day stamp differs from today.
     * fetchHolidayData stamps the day after each parsed response, so this goes to the network
     * about once a day unless forced.
     */
    public static void updateHolidaysIfNeeded(final Context mContext, boolean forceRefresh) {
        boolean needUpdate = false;
        // 没有节日假期数据或今日信息变化时更新
        if (TextUtils.isEmpty(ECalendarPrefs.getInstance(mContext).getFestivalsData())) {
            needUpdate = true;
        } else {
            int[] todayInt = AppUtils.getTodayDate();
            // Builds a yyyyMMdd stamp: 2024, 3, 5 gives "20240305".
            String totalStr = todayInt[0] + AppUtils.toTwoDigits(todayInt[1]) + AppUtils.toTwoDigits(todayInt[2]);

            String lastTotalStr = ECalendarPrefs.getInstance(mContext).getTodayInfo();
            if (!totalStr.equals(lastTotalStr)) {
                needUpdate = true;
            } else {
                needUpdate = false;
            }
        }
        if (needUpdate || forceRefresh) {
            fetchHolidayData(mContext, forceRefresh);
        }
    }

    public static void downloadFestivalData(Context mContext, boolean forceRefresh) {
        fetchHolidayData(mContext, forceRefresh);
    }

    /**
     * The request runs on the calling thread, and every exception inside is logged and swallowed.
     * The tables are rewritten only when the server's update value differs from the stored one, or
     * on forceRefresh.
     */
    public static void fetchHolidayData(Context mContext, boolean forceRefresh) {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            try {
                String url = "https://static.calendar.example/apis/holiday-in-law.json";
                String result = NetworkUtils.getInstance().httpGet(url).trim();
                HolidayInfoBean bean = null;
                if (!TextUtils.isEmpty(result)) {
                    bean = HolidayInfoBean.convert2DataBean(result);
                }
                if (bean != null && bean.holidays != null) {
                    ECalendarPrefs userSettings = ECalendarPrefs.getInstance(mContext);
                    HolidayDb holidayDb = HolidayDb.getInstance(mContext);

                    long updateValue = 0;
                    try {
                        // A missing or non-numeric update value stays 0 and is stored as "0"
                        // below. importHolidaysFromAssets treats a stored 0 as no data yet.
                        updateValue = Long.parseLong(bean.update);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (updateValue != holidayDb.getUpdateTime() || forceRefresh) {
                        if (!TextUtils.isEmpty(bean.nodisturb)) {
                            JSONObject disturbObj = new JSONObject(bean.nodisturb);
                            disturbObj.optInt("startHour");
                            disturbObj.optInt("startMinute");
                            disturbObj.optInt("endHour");
                            disturbObj.optInt("endMinute");
                        }
                        // 天气提醒数据
                        if (!TextUtils.isEmpty(bean.client_local_alert)) {
                            JSONObject weatherObj = new JSONObject(bean.client_local_alert);
                            userSettings.setWeatherNoticeFromNet(weatherObj.optBoolean("open"));
                            userSettings.setWeatherNoticeTimeFromNet(weatherObj.optInt("start"),
                                    weatherObj.optInt("end"));
                            WeatherNotifier.getInstance(mContext).scheduleWeatherNotice();
                        }

                        if (!TextUtils.isEmpty(bean.dsp_setting)) {
                            JSONObject adObj = new JSONObject(bean.dsp_setting);
                            // The defaults 5 and 2 apply when the keys are absent.
                            userSettings.setGDTADLoadNum(adObj.optInt("loadNum", 5));
                            userSettings.setOneAdShowTimes(adObj.optInt("showTimes", 2));
                        }
                        holidayDb.beginTransaction();
                        try {
                        holidayDb.clearHolidays();
                        holidayDb.clearNationalHolidays();
                        //save holidays data into db
                        saveHolidays(bean.holidays.cn, holidayDb, "cn");
                        saveHolidays(bean.holidays.hk, holidayDb, "hk");
                        saveHolidays(bean.holidays.tw, holidayDb, "tw");
                        saveHolidays(bean.holidays.ma, holidayDb, "ma");
                        //save national holidays data into db
                        saveNationalHolidays(bean.nationalHolidaysBean.cn, holidayDb, "cn");
                        saveNationalHolidays(bean.nationalHolidaysBean.hk, holidayDb, "hk");
                        saveNationalHolidays(bean.nationalHolidaysBean.tw, holidayDb, "tw");
                        saveNationalHolidays(bean.nationalHolidaysBean.ma, holidayDb, "ma");
                        // Stored in the same transaction as the rows, so the next version check
                        // compares against this payload.
                        holidayDb.putConfig("update", updateValue + "");
                        holidayDb.setTransactionSuccessful();
                        } finally {
                            holidayDb.endTransaction();
                        }
                        StringBuilder sb = new StringBuilder();
                        // Joined with '#': ["a","b"] becomes "a#b". The trailing '#' is removed,
                        // and an empty list stores "".
                        for (String s : bean.forbidden) {
                            sb.append(s);
                            sb.append("#");
                        }
                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        // 保存禁用字数据
                        userSettings.setForbidden(sb.toString());

                        // 保存节日数据
                        if (!TextUtils.isEmpty(bean.festivals)) {
                            userSettings.setFestivalsData(bean.festivals);
                            rescheduleFestivals(mContext);
                        }

                        de.greenrobot.event.EventBus.getDefault().post(new ThemeInfo());
                        // Cleared only after a completed rewrite.
                        userSettings.setNeedQiangzhiRefreshHolidaysInfo(false);
                    }

                    // The stamp is written for any parsed response with holidays, even when the
                    // version was unchanged. A failed or empty response leaves the old stamp, so
                    // the next updateHolidaysIfNeeded call tries again.
                    int[] todayInt = AppUtils.getTodayDate();
                    String totalStr = todayInt[0] + AppUtils.toTwoDigits(todayInt[1]) + AppUtils.toTwoDigits(todayInt[2]);
                    userSettings.setTodayInfo(totalStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null or empty lists are skipped, so a region absent from the payload gets no rows. The
     * method is package-private so HolidaySyncTask can share it.
     */
    static void saveHolidays(ArrayList<HolidayBean> holidays, HolidayDb holidayDb, String area) {
        if (holidays != null && holidays.size() > 0) {
            for (HolidayBean holiday : holidays) {
                holidayDb.insertHoliday(holiday, area);
            }
        }
    }

    private static void saveNationalHolidays(ArrayList<NationalHolidayBean> holidays, HolidayDb holidayDb, String area) {
        if (holidays != null && holidays.size() > 0) {
            for (NationalHolidayBean holiday : holidays) {
                holidayDb.insertNationalHoliday(holiday, area);
            }
        }
    }

    public static void reloadFestivalData(Context mContext) {
        rescheduleFestivals(mContext);
    }

    /**
     * Deletes the system events before inserting, so empty or unparsable festival data leaves no
     * festival events.
     */
    public static void rescheduleFestivals(Context mContext) {
        String where = ECalendarPrefs.getInstance(mContext).getWhereFes();
        ArrayList<FestivalBean> festivals = parseFestivalList(where, mContext);
        // 清除并添加节日日程
        AppUtils.clearFestivalCache(mContext);

        CalendarDbManager manager = CalendarDbManager.getInstance(mContext);
        manager.deleteSystemEvents();
        // These two settings are passed on as the hour and minute of every festival event.
        int startHour = ECalendarPrefs.getInstance(mContext).getFestivalCategory();
        int startMinute = ECalendarPrefs.getInstance(mContext).getFestivalIndex();
        for (FestivalBean tempBean : festivals) {
            insertFestivalEvent(mContext, tempBean, startHour, startMinute);
        }
        ApplicationManager.mainHandler.post(new ReminderRefreshTask(mContext));
    }

    /**
     * "pub" entries come first, then those under the region key. A missing key or bad JSON stops
     * parsing there and returns what was collected. A missing region list therefore still yields
     * the pub entries.
     */
    private static ArrayList<FestivalBean> parseFestivalList(String where, Context mContext) {
        String data = ECalendarPrefs.getInstance(mContext).getFestivalsData();
        ArrayList<FestivalBean> result = new ArrayList<FestivalBean>();

        try {
            JSONObject festivals = new JSONObject(data);
            JSONArray pub = festivals.getJSONArray("pub");
            int pubLen = pub.length();
            for (int i = 0; i < pubLen; i++) {
                FestivalBean bean = FestivalBean.convert2DataBean(pub.optString(i));
                result.add(bean);
            }
            JSONArray others = festivals.getJSONArray(where);
            int othersLen = others.length();
            FestivalBean bean = null;
            for (int i = 0; i < othersLen; i++) {
                bean = FestivalBean.convert2DataBean(others.optString(i));
                result.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static int insertFestivalEvent(Context mContext, FestivalBean bean, int defaultStartHour,
                                           int defaultStartMinute) {
        CalendarDbManager manager = CalendarDbManager.getInstance(mContext);
        CalendarEvent calEventData = new CalendarEvent();

        calEventData.serverId = "";
        calEventData.flag = 5;
        calEventData.syncState = 1;
        calEventData.txTime = 0;
        calEventData.lineType = 2;
        calEventData.title = bean.n;
        calEventData.note = bean.desc;
        // The sub-category is 999 when bean.cal is 1, else 998. 999 is the same value
        // buildHolidayEvent gives built-in festivals.
        calEventData.subCatId = bean.cal == 1 ? 999 : 998;
        calEventData.isRing = bean.pop == 1 ? 2 : 0;
        calEventData.ring = "";
        // getNextEventTime treats isNormal 1 as a solar date and any other value as lunar.
        calEventData.isNormal = bean.gl;
        calEventData.startYear = bean.y;
        calEventData.startMonth = bean.m;
        calEventData.startDate = bean.d;
        calEventData.notifyYear = calEventData.startYear;
        calEventData.notifyMonth = calEventData.startMonth;
        calEventData.notifyDate = calEventData.startDate;
        // Only a stored time other than 10:00 overrides each festival's own fire time. bean.fire
        // must be "hour:minute". Anything else throws out of this method and stops the caller's
        // insert loop.
        if (defaultStartHour != 10 || defaultStartMinute != 0) {
            // 定义时间
            calEventData.startHour = defaultStartHour;
            calEventData.startMinute = defaultStartMinute;
            calEventData.notifyHour = calEventData.startHour;
            calEventData.notifyMinute = calEventData.startMinute;
        } else {
            // 使用后台配置的时间
            String[] times = bean.fire.split(":");
            // 设置一个随机的分钟
            // 安排时间
            scheduleRandomTime(calEventData, Integer.parseInt(times[0]), Integer.parseInt(times[1]), bean.delta / 60);
        }
        calEventData.advance = 0;
        calEventData.cycle = 1;
        calEventData.cycleWeek = 0;

        // 安排app数据
        if (TextUtils.isEmpty(bean.u) || TextUtils.isEmpty(bean.t)) {
            calEventData.data = "";
        } else {
            try {
                JSONObject jo = new JSONObject();
                jo.put("u", bean.u);
                jo.put("t", bean.t);
                calEventData.data = jo.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        calEventData.otherData = "";
        calEventData.extraTime = 0;

        // 插入事件
        return (int) manager.insertCalendarEvent(calEventData);
    }

    /**
     * Adds 1 to rangeHour minutes to the given time; rangeHour counts minutes here, and the offset
     * is 0 when it is 0. Example from the caller: fire "09:30" and delta 1800 give a range of 30,
     * so the result falls between 09:31 and 10:00.
     */
    private static void scheduleRandomTime(CalendarEvent calEventData, int startHour, int startMinute, int rangeHour) {
        // 设置一个随机的延迟分钟
        int minuteOffset = (int) Math.ceil(Math.random() * rangeHour);
        // 安排时间
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, startHour);
        cal.set(Calendar.MINUTE, startMinute);
        cal.add(Calendar.MINUTE, minuteOffset);
        // Only hour and minute are kept, so a time past midnight wraps without a date change:
        // 23:50 plus 20 minutes gives 00:10.
        calEventData.startHour = cal.get(Calendar.HOUR_OF_DAY);
        calEventData.startMinute = cal.get(Calendar.MINUTE);
        calEventData.notifyHour = calEventData.startHour;
        calEventData.notifyMinute = calEventData.startMinute;
    }

    /**
     * Months are 1-based. Returns null when the region ("cn", "tw", "hk" or "ma") has no built-in
     * festival that month. For hk and ma this includes March when neither -106 nor -105 falls in
     * March. Callers must null-check.
     */
    public static ArrayList<ExtendedEvent> getFestivalEvents(Context mContext, int year, int month) {
        String whereStr = ECalendarPrefs.getInstance(mContext).getWhereFes();
        ArrayList<ExtendedEvent> festivalEvents = null;
        if (month == 3 || month == 4 || month == 5 || month == 6 || month == 8 || month == 11) {
            if (whereStr.equals("cn")) {
                if (month == 4 || month == 5 || month == 6 || month == 11) {
                    festivalEvents = new ArrayList<ExtendedEvent>();
                    switch (month) {
                        case 4:
                            // 清明节
                            festivalEvents.add(buildHolidayEvent(mContext, -100, year));
                            break;
                        case 5:
                            // 母亲节
                            festivalEvents.add(buildHolidayEvent(mContext, -102, year));
                            break;
                        case 6:
                            // 父亲节
                            festivalEvents.add(buildHolidayEvent(mContext, -101, year));
                            break;
                        case 11:
                            // 感恩节
                            festivalEvents.add(buildHolidayEvent(mContext, -103, year));
                            break;
                    }
                }
            } else if (whereStr.equals("tw")) {
                if (month == 4 || month == 5 || month == 11 || month == 8) {
                    festivalEvents = new ArrayList<ExtendedEvent>();
                    switch (month) {
                        case 4:
                            // 清明节
                            festivalEvents.add(buildHolidayEvent(mContext, -100, year));
                            break;
                        case 5:
                            // 母亲节
                            festivalEvents.add(buildHolidayEvent(mContext, -102, year));
                            break;
                        case 8:
                            // 祖父母节
                            festivalEvents
                                    .add(buildHolidayEvent(mContext, -104, year));
                            break;
                        case 11:
                            // 感恩节
                            festivalEvents.add(buildHolidayEvent(mContext, -103, year));
                            break;
                    }
                }
            } else if (whereStr.equals("ma") || whereStr.equals("hk")) {
                if (month == 3 || month == 4 || month == 5 || month == 6 || month == 11) {
                    festivalEvents = new ArrayList<ExtendedEvent>();
                    switch (month) {
                        case 3:
                        case 4:
                            // 复活节
                            ExtendedEvent easterEvent = buildHolidayEvent(mContext, -106,
                                    year);
                            // 受难日
                            ExtendedEvent passionEvent = buildHolidayEvent(mContext,
                                    -105, year);
                            // -106 and the date two days earlier can fall in March or April. Both
                            // are built for either month and kept only when they land in the
                            // requested one. In 2024 both fall in March, on March 31 and March 29.
                            if (easterEvent.startMonth == month) {
                                festivalEvents.add(easterEvent);
                            }
                            if (passionEvent.startMonth == month) {
                                festivalEvents.add(passionEvent);
                            }
                            if (month == 4) {
                                festivalEvents
                                        .add(buildHolidayEvent(mContext, -100, year));
                            }
                            if (festivalEvents.size() == 0) {
                                festivalEvents = null;
                            }
                            break;
                        case 5:
                            // 母亲节
                            festivalEvents.add(buildHolidayEvent(mContext, -102, year));
                            break;
                        case 6:
                            // 父亲节
                            festivalEvents.add(buildHolidayEvent(mContext, -101, year));
                            break;
                        case 11:
                            // 感恩节
                            festivalEvents.add(buildHolidayEvent(mContext, -103, year));
                            break;
                    }
                }
            }
        }

        return festivalEvents;
    }

    /**
     * @param id   FESTIVAL_PASSIONSUNDAY = -105, FESTIVAL_EASTER = -106, QINGMING = -100, FESTIVAL_FATHER = -101, FESTIVAL_MOTHER = -102,FESTIVAL_THANKSGIVING = -103,FESTIVAL_GRANDPARENT=-104;
     * @param year
     * @return
     */
    public static ExtendedEvent buildHolidayEvent(Context mContext, int id, int year) {
        // The id selects the date rule. An unknown id returns an event with only the ring, repeat
        // and time fields set. Hour and minute come from the same two settings rescheduleFestivals
        // uses.
        ExtendedEvent holidayInfo = new ExtendedEvent();
        holidayInfo.id = id;
        if (AppSettings.getInstance(mContext).isFestivalRingEnabled()) {
            // The ring preference is keyed by the id as a string, such as "-100". It is consulted
            // only when festival ringing is enabled.
            holidayInfo.isRing = ECalendarPrefs.getInstance(mContext).getPrefBoolean("" + holidayInfo.id) ? 2 : 0;
        } else {
            holidayInfo.isRing = 0;
        }
        holidayInfo.cycle = 0;
        holidayInfo.lineType = 2;
        holidayInfo.subCatId = 999;
        holidayInfo.isNormal = 1;

        ECalendarPrefs userSettings = ECalendarPrefs.getInstance(mContext);
        holidayInfo.startHour = userSettings.getFestivalCategory();
        holidayInfo.notifyHour = holidayInfo.startHour;
        holidayInfo.startMinute = userSettings.getFestivalIndex();
        holidayInfo.notifyMinute = holidayInfo.startMinute;

        switch (id) {
            case -100:
                holidayInfo.title = mContext.getString(R.string.qingmingday);
                holidayInfo.startYear = year;
                holidayInfo.startMonth = 4;
                holidayInfo.startDate = getQingmingDay(holidayInfo.startYear, holidayInfo.startMonth);
                holidayInfo.notifyYear = holidayInfo.startYear;
                holidayInfo.notifyMonth = holidayInfo.startMonth;
                holidayInfo.notifyDate = holidayInfo.startDate;
                break;
            case -102:
                holidayInfo.title = mContext.getString(R.string.motherday);
                holidayInfo.startYear = year;
                holidayInfo.startMonth = 5;
                holidayInfo.startDate = getMothersDay(holidayInfo.startYear, holidayInfo.startMonth);
                holidayInfo.notifyYear = holidayInfo.startYear;
                holidayInfo.notifyMonth = holidayInfo.startMonth;
                holidayInfo.notifyDate = holidayInfo.startDate;
                break;
            case -101:
                holidayInfo.title = mContext.getString(R.string.fatherday);
                holidayInfo.startYear = year;
                // For Taiwan -101 is fixed on August 8. Elsewhere it is the third Sunday of June.
                if (ECalendarPrefs.getInstance(mContext).getWhereFes().equals("tw")) {
                    holidayInfo.startMonth = 8;
                    holidayInfo.startDate = 8;
                } else {
                    holidayInfo.startMonth = 6;
                    holidayInfo.startDate = getFathersDay(holidayInfo.startYear, holidayInfo.startMonth);
                }
                holidayInfo.notifyYear = holidayInfo.startYear;
                holidayInfo.notifyMonth = holidayInfo.startMonth;
                holidayInfo.notifyDate = holidayInfo.startDate;
                break;
            case -103:
                holidayInfo.title = mContext.getString(R.string.thanksgivingday);
                holidayInfo.startYear = year;
                holidayInfo.startMonth = 11;
                holidayInfo.startDate = getThanksgivingDay(holidayInfo.startYear, holidayInfo.startMonth);
                holidayInfo.notifyYear = holidayInfo.startYear;
                holidayInfo.notifyMonth = holidayInfo.startMonth;
                holidayInfo.notifyDate = holidayInfo.startDate;
                break;
            case -106: {
                int[] date = getEasterDate(year);
                holidayInfo.title = mContext.getString(R.string.easter_day);
                holidayInfo.startYear = year;
                holidayInfo.startMonth = date[0];
                holidayInfo.startDate = date[1];
                holidayInfo.notifyYear = holidayInfo.startYear;
                holidayInfo.notifyMonth = holidayInfo.startMonth;
                holidayInfo.notifyDate = holidayInfo.startDate;
                break;
            }
            case -105: {
                int[] date = getEasterDate(year);
                Calendar cal = Calendar.getInstance();
                // Calendar months are 0-based, hence the -1. The add below lets two days before
                // Easter cross into March, so Easter on April 1 gives March 30.
                cal.set(year, date[0] - 1, date[1]);
                cal.add(Calendar.DATE, -2);
                holidayInfo.title = mContext.getString(R.string.passion_sunday);
                holidayInfo.startYear = year;
                holidayInfo.startMonth = cal.get(Calendar.MONTH) + 1;
                holidayInfo.startDate = cal.get(Calendar.DATE);
                holidayInfo.notifyYear = holidayInfo.startYear;
                holidayInfo.notifyMonth = holidayInfo.startMonth;
                holidayInfo.notifyDate = holidayInfo.startDate;
                break;
            }
            case -104: {
                holidayInfo.title = mContext.getString(R.string.grandparents_day);
                Calendar cal = Calendar.getInstance();
                cal.set(year, 7, 1);// 选定当月为8月，日为1日
                int weekday = cal.get(Calendar.DAY_OF_WEEK);// 先求8月1日所在周的周日
                if (weekday > 1) {// 如果8月1日是周日，则不是该周。采用设定强制在第4周设定为周日
                    cal.set(Calendar.WEEK_OF_MONTH, 5);// 设定为第5周
                } else {
                    cal.set(Calendar.WEEK_OF_MONTH, 4);// 设定为第4周
                }
                // DAY_OF_WEEK is set last, so Calendar resolves the date from week of month plus
                // weekday. With weeks starting on Sunday this gives the fourth Sunday of August.
                // In 2024 August 1 is a Thursday and week 5 starts August 25, giving August 25. If
                // August 1 is a Sunday, week 4 holds August 22. The result depends on the first
                // day of week of the Calendar's locale.
                cal.set(Calendar.DAY_OF_WEEK, 1);// 设定为周日
                holidayInfo.startYear = year;
                holidayInfo.startMonth = 8;
                holidayInfo.startDate = cal.get(Calendar.DATE);
                holidayInfo.notifyYear = holidayInfo.startYear;
                holidayInfo.notifyMonth = holidayInfo.startMonth;
                holidayInfo.notifyDate = holidayInfo.startDate;
                break;
            }
        }
        return holidayInfo;
    }

    /**
     * 母亲节，5月，第2个星期天
     *
     * @param year
     * @param month 5：5月
     * @return
     */
    public static int getMothersDay(int year, int month) {
        // Returns -1 for any month other than 5.
        int monthday = -1;
        if (month == 5) {
            Calendar cal = Calendar.getInstance();
            cal.set(year, month - 1, 1);
            int weekday = cal.get(Calendar.DAY_OF_WEEK);
            // Weekday 1 is Sunday, so the month opens on a Sunday and the second Sunday is the
            // 8th.
            if (weekday <= 1) {
                monthday = 8;
            } else {
                // Calendar.SUNDAY is 1, so this is 16 - weekday. In 2024 May 1 is a Wednesday (4),
                // giving May 12, the second Sunday.
                monthday = 15 - weekday + Calendar.SUNDAY;
            }
        }
        return monthday;
    }

    /**
     * 父亲节，6月，第3个星期天
     *
     * @param year
     * @param month 6：6月
     * @return
     */
    public static int getFathersDay(int year, int month) {
        int monthday = -1;
        if (month == 6) {
            Calendar cal = Calendar.getInstance();
            cal.set(year, month - 1, 1);
            int weekday = cal.get(Calendar.DAY_OF_WEEK);
            if (weekday <= 1) {
                monthday = 15;
            } else {
                // This is 23 - weekday. In 2024 June 1 is a Saturday (7), giving June 16, the
                // third Sunday. Any month other than 6 returns -1.
                monthday = 22 - weekday + Calendar.SUNDAY;
            }
        }
        return monthday;
    }

    /**
     * 感恩节，11月，第4个星期四
     *
     * @param year
     * @param month 11：11月
     * @return
     */
    public static int getThanksgivingDay(int year, int month) {
        int monthday = -1;
        if (month == 11) {
            Calendar cal = Calendar.getInstance();
            cal.set(year, month - 1, 1);
            int weekday = cal.get(Calendar.DAY_OF_WEEK);
            // Calendar.THURSDAY is 5, so these adds move to the first Thursday and the 21 days
            // below reach the fourth. In 2024 November 1 is a Friday (6): +6 gives November 7,
            // then +21 gives November 28.
            if (weekday <= 5) {
                cal.add(Calendar.DAY_OF_MONTH, 5 - weekday);
            } else {
                cal.add(Calendar.DAY_OF_MONTH, 7 - weekday + 5);
            }
            cal.add(Calendar.DAY_OF_MONTH, 7 * 3);
            monthday = cal.get(Calendar.DAY_OF_MONTH);
        }
        return monthday;
    }

    /**
     * 清明日期
     *
     * @param year
     * @param month 4：4月
     * @return
     */
    public static int getQingmingDay(int year, int month) {
        int day = -1;
        if (month == 4) {
            // The index is (4 - 1) * 2 = 6. The value from getJieqi is returned as the day of
            // April. Other months return -1.
            int jieqiIndex = (month - 1) * 2;
            CnNongLiManager nongli = new CnNongLiManager();
            int qingmingInt = nongli.getJieqi(year, jieqiIndex);
            day = qingmingInt;
        }
        return day;
    }

    /**
     * 复活节日期 注意：1900<年份<2100
     *
     * @param year
     * @return 日期实体：[ month, monthday ]
     */
    public static int[] getEasterDate(int year) {
        // Stays null for years outside 1901–2099. Callers get null rather than a date there.
        int[] dayInt = null;
        if (year > 1900 && year < 2100) {
            int rDate = 0, rMonth = 0;
            int a, b, c, d, e;// 一次辅助变量

            // Gauss's Easter formula with the constants 24 and 5 used for 1900–2099. Example for
            // 2024: a=10, b=0, c=1, d=214%30=4, e=33%7=5, so rDate=31 and Easter is March 31.
            a = year % 19;
            b = year % 4;
            c = year % 7;
            d = (19 * a + 24) % 30;
            e = (2 * b + 4 * c + 6 * d + 5) % 7;
            rDate = (22 + d + e);
            if ((d == 29 && e == 6) || (d == 28 && e == 6 && a > 10)) {
                rDate = rDate - 7;
            }
            // Days past 31 spill into April, so an rDate of 35 becomes April 4.
            if (rDate > 31) {
                rDate = rDate - 31;
                rMonth = 4;
            } else {
                rMonth = 3;
            }
            dayInt = new int[]{rMonth, rDate};
        }
        return dayInt;
    }

    /**
     * 获取下一个事件的时间
     *
     * @param mContext
     * @return
     */
    public static long getNextEventTime(Context mContext) {

        // Collects candidate events: rows for today's solar and lunar month and day, built-in
        // festivals for this month and next, and one event from DayEventLoader. It computes each
        // one's next occurrence and returns 08:00 on the date of the first after sorting. With no
        // candidates it returns the current time.
        CnNongLiManager cnNongLiManager = new CnNongLiManager();
        ArrayList<CalendarEvent> events = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        long[] today = cnNongLiManager.calGongliToNongli(year, month, day);

        // today[1] and today[2] are used as the lunar month and day.
        int nongliMonth = (int) today[1];
        int nongliDay = (int) today[2];

        Cursor cr = CalendarDbManager.getInstance(mContext).queryEventsInMonthRange(month, day, nongliMonth, nongliDay);
        if (cr != null && cr.moveToFirst()) {
            int sYearIndex = cr.getColumnIndex("syear");
            int sMonthIndex = cr.getColumnIndex("smonth");
            int sDateIndex = cr.getColumnIndex("sdate");
            int sHourIndex = cr.getColumnIndex("shour");
            int sMinuteIndex = cr.getColumnIndex("sminute");

            int nYearIndex = cr.getColumnIndex("nyear");
            int nMonthIndex = cr.getColumnIndex("nmonth");
            int nDateIndex = cr.getColumnIndex("ndate");
            int nHourIndex = cr.getColumnIndex("nhour");
            int nMinuteIndex = cr.getColumnIndex("nminute");

            int isNormalIndex = cr.getColumnIndex("isNormal");
            int subCatIdIndex = cr.getColumnIndex("sub_catid");
            int cycleIndex = cr.getColumnIndex("cycle");
            int cycleweekIndex = cr.getColumnIndex("cycleweek");
            do {
                CalendarEvent calEventData = new CalendarEvent();
                calEventData.startYear = cr.getInt(sYearIndex);
                calEventData.startMonth = cr.getInt(sMonthIndex);
                calEventData.startDate = cr.getInt(sDateIndex);
                calEventData.startHour = cr.getInt(sHourIndex);
                calEventData.startMinute = cr.getInt(sMinuteIndex);

                calEventData.notifyYear = cr.getInt(nYearIndex);
                calEventData.notifyMonth = cr.getInt(nMonthIndex);
                calEventData.notifyDate = cr.getInt(nDateIndex);
                calEventData.notifyHour = cr.getInt(nHourIndex);
                calEventData.notifyMinute = cr.getInt(nMinuteIndex);

                calEventData.isNormal = cr.getInt(isNormalIndex);
                calEventData.subCatId = cr.getInt(subCatIdIndex);
                calEventData.cycle = cr.getInt(cycleIndex);
                calEventData.cycleWeek = cr.getInt(cycleweekIndex);
                events.add(calEventData);
            } while (cr.moveToNext());
        }
        if (cr != null) {
            cr.close();
        }

        int[] todayInt = AppUtils.getTodayDate();
        int[] nextMonthGl = AppUtils.getNextMonth(todayInt[0], todayInt[1]);

        addFestivalEvents(mContext, todayInt[0], todayInt[1], 1, events);
        addFestivalEvents(mContext, nextMonthGl[0], nextMonthGl[1], 1, events);

        // The 1st of next month is tried only when today has no event.
        CalendarEvent eventData = DayEventLoader.findEvent(mContext, year, month, day);
        if (eventData != null) {
            events.add(eventData);
        } else {
            calendar.add(Calendar.MONTH, 1);
            CalendarEvent nextMonthEvent = DayEventLoader.findEvent(mContext, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, 1);

            if (nextMonthEvent != null) {
                events.add(nextMonthEvent);
            }
        }

        for (CalendarEvent event : events) {
            if (event.isNormal == 1) {
                // Solar events are measured from today's date; lunar ones from today's lunar date,
                // with value[6] == 1 passed as a flag. extraValues[0] drives the sort, and indices
                // 1–3 are read below as year, 1-based month and day.
                event.extraValues = EventFactory.calculateNextDate(true, todayInt[0], todayInt[1], todayInt[2], false, event.startYear, event.startMonth, event.startDate, event.cycle, event.cycleWeek);
            } else {
                long[] value = cnNongLiManager.calGongliToNongli(todayInt[0], todayInt[1], todayInt[2]);
                event.extraValues = EventFactory.calculateNextDate(false, (int) value[0], (int) value[1], (int) value[2],
                        value[6] == 1, event.startYear, event.startMonth, event.startDate, event.cycle,
                        event.cycleWeek);
            }
        }

        Collections.sort(events, new EventComparator());
        long nextEventTimestamp;

        CalendarEvent event;
        if(events!=null && events.size()>0) {
            event = events.get(0);
            Calendar eventCalendar = Calendar.getInstance();
            if (event.isNormal == 1) {
                // The hour is always 08:00, not the event's own time. Lunar dates are converted
                // back to solar first.
                eventCalendar.set(event.extraValues[1], event.extraValues[2] - 1, event.extraValues[3], 8, 0);
            } else {
                CnNongLiManager nongLiManager = new CnNongLiManager();
                long[] value = nongLiManager.nongliToGongli(event.extraValues[1], event.extraValues[2], event.extraValues[3], false);
                eventCalendar.set((int) value[0], (int) value[1] - 1, (int) value[2], 8, 0);
            }
            nextEventTimestamp = eventCalendar.getTimeInMillis();
        }else{
            nextEventTimestamp = System.currentTimeMillis();
        }
        return nextEventTimestamp;
    }

    private static void addFestivalEvents(Context mContext, int year, int month, int day, ArrayList<CalendarEvent> events) {
        ArrayList<ExtendedEvent> festivalEvents = HolidayManager.getFestivalEvents(mContext, year, month);
        if (festivalEvents != null) {
            events.addAll(festivalEvents);
        }
    }

    /**
     * Sorts non-negative extraValues[0] first in ascending order, then negative ones from closest
     * to zero. For example [3, -1, 0, -5] sorts as 0, 3, -1, -5. Equal values compare as 0.
     */
    private static class EventComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compare((CalendarEvent) lhs, (CalendarEvent) rhs);
        }

        public int compare(CalendarEvent event1, CalendarEvent event2) {
            int result = 0;
            if ((event1.extraValues[0] < 0 && event2.extraValues[0] >= 0) || (event1.extraValues[0] >= 0 && event2.extraValues[0] < 0)) {
                result = (event1.extraValues[0] < 0) ? 1 : -1;
            } else {
                if (event1.extraValues[0] != event2.extraValues[0]) {
                    if (event1.extraValues[0] >= 0 && event2.extraValues[0] >= 0) {
                        result = (event1.extraValues[0] < event2.extraValues[0]) ? -1 : 1;
                    } else {
                        result = (event1.extraValues[0] < event2.extraValues[0]) ? 1 : -1;
                    }
                }
            }
            return result;
        }
    }

    /**
     * 构建国家假期数据
     * @param mContext
     * @return
     */
    public static ArrayList<NationalHolidayBean> getNationalHolidays(Context mContext) {
        // Reads columns by position (1–4 and 6), so the query's column order must stay fixed. date
        // is expected as yyyyMMdd: "20241001" gives 2024, 10, 1, and dateStr keeps the leading
        // zero of "01".
        ArrayList<NationalHolidayBean> nhs = new ArrayList<NationalHolidayBean>();
        String where = ECalendarPrefs.getInstance(mContext).getWhereFes();
        Cursor c = HolidayDb.getInstance(mContext).queryNationalHolidays(where);
        int year = -1;
        if (c != null && c.getCount() > 0) {
            NationalHolidayBean nationalHolidayBean = null;
            c.moveToFirst();
            do {
                nationalHolidayBean = new NationalHolidayBean();
                nationalHolidayBean.date = c.getString(1);
                nationalHolidayBean.name = c.getString(2);
                nationalHolidayBean.fangjiaStr = c.getString(3);
                nationalHolidayBean.tiaoxiuStr = c.getString(4);
                nationalHolidayBean.totalDays = c.getInt(6);
                try {
                    String dates[] = {nationalHolidayBean.date.substring(0, 4),
                            nationalHolidayBean.date.substring(4, 6), nationalHolidayBean.date.substring(6, 8)};
                    nationalHolidayBean.y = Integer.parseInt(dates[0]);
                    nationalHolidayBean.m = Integer.parseInt(dates[1]);
                    nationalHolidayBean.d = Integer.parseInt(dates[2]);
                    nationalHolidayBean.dateStr = dates[1] + mContext.getString(R.string.str_month) + dates[2] + mContext.getString(R.string.str_day);
                    nationalHolidayBean.weekStr = AppUtils.getWeekString(nationalHolidayBean.y, nationalHolidayBean.m,
                            nationalHolidayBean.d);
                    // True only when the previous row has the same year. The first row is always
                    // false, since year starts at -1.
                    nationalHolidayBean.ifInSameYear = (year == nationalHolidayBean.y);
                    year = nationalHolidayBean.y;
                } catch (Exception e) {
                    // 日期格式不正确时跳过解析
                }
                // A row whose date cannot be parsed is still added, with y, m, d and the display
                // strings left unset.
                nhs.add(nationalHolidayBean);
            } while (c.moveToNext());
            c.close();
        }
        return nhs;
    }
}
