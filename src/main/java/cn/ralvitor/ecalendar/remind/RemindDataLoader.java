package cn.ralvitor.ecalendar.remind;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.AdList;
import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.bean.PublicNoticeItem;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.CalendarUtils;
import cn.ralvitor.ecalendar.common.DayEventLoader;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.EventFactory;
import cn.ralvitor.ecalendar.common.JieqiPrefs;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.HolidayManager;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.PeacockManager;

import java.util.Calendar;

/**
 * Loads reminder data and ads synchronously, on the calling thread. Each request ends in exactly
 * one onResult or onEmpty call.
 */
public class RemindDataLoader {
    private Context context;
    private String astroNames[];
    private ECalendarPrefs settings;
    private PeacockManager peacock;

    public RemindDataLoader(Context context) {
        this.context = context;
        // This is a fresh instance, so both fields are always null here and are always loaded.
        if (peacock == null)
            peacock = PeacockManager.getInstance(this.context, AppConstants.exitPageDir);
        if (astroNames == null)
            astroNames = this.context.getResources().getStringArray(R.array.astro_name);
    }

    /**
     * Tries the cached ad data first, then the network once, and only the network call sends the
     * date. Only the first parsed item is delivered.
     */
    public void loadAdInfo(LoadCallback callback, boolean isNet, long date) {
        if (settings == null)
            settings = ECalendarPrefs.getInstance(this.context.getApplicationContext());

        String resultStr;
        if (!isNet)
            resultStr = peacock.getCommonADJSONData(context, 5, "");
        else
            resultStr = peacock.getCommonADJSONDataNet(context, 5, "", "" + date);

        AdList adList = null;
        if (!TextUtils.isEmpty(resultStr))
            adList = AdList.fromJson(resultStr, settings);

        if (adList != null && adList.items.size() > 0) {
            callback.onResult(adList.items.get(0));
        } else if (!isNet) {
            // This recursion is at most one level deep, because the retry passes isNet true.
            loadAdInfo(callback, true, date);
        } else {
            // 无数据
            callback.onEmpty();
        }
    }

    /**
     * Network only, with no cache fallback. The first parsed item is delivered, otherwise onEmpty.
     */
    public void loadUgcAd(LoadCallback callback, int ugcid) {
        if (settings == null)
            settings = ECalendarPrefs.getInstance(this.context.getApplicationContext());

        String resultStr;
        resultStr = peacock.getUgcADFromNet(context, 5, "", ugcid);

        AdList adList = null;
        if (!TextUtils.isEmpty(resultStr))
            adList = AdList.fromJson(resultStr, settings);

        if (adList != null && adList.items.size() > 0) {
            callback.onResult(adList.items.get(0));
        } else {
            // 无数据
            callback.onEmpty();
        }
    }

    /**
     * Negative ids are built-in events. Ids above JIEQI_ID_LIMIT build a holiday for the current
     * year; the rest load through loadJieqiEvent.
     */
    public void loadRemindDetail(int eventId, LoadCallback callback) {
        CalendarEvent calendarEvent = null;
        if (eventId < 0) {
            if (eventId > DayEventLoader.JIEQI_ID_LIMIT) {
                calendarEvent = HolidayManager.buildHolidayEvent(context, eventId, Calendar.getInstance().get(Calendar.YEAR));
            } else {
                int todayDate[] = AppUtils.getTodayDate();
                // Records today as the noticed date, with the parts unpadded and joined by "-".
                new JieqiPrefs(context).setJieqiHasNoticeDate(todayDate[0] + "-" + todayDate[1] + "-" + todayDate[2]);
                calendarEvent = DayEventLoader.loadJieqiEvent(context, eventId);
            }
        } else {
            // Column positions are fixed, except that isRing, ring and data are looked up by name.
            // If several rows match, the last wins; a null cursor or no rows leads to onEmpty.
            Cursor cursor = CalendarDbManager.getInstance(this.context).queryEventById(eventId);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int lineType = cursor.getInt(5);
                        int subCatId = cursor.getInt(28);
                        calendarEvent = EventFactory.createEvent(lineType, subCatId);
                        calendarEvent.id = cursor.getInt(0);
                        calendarEvent.subCatId = subCatId;
                        calendarEvent.lineType = lineType;
                        calendarEvent.title = cursor.getString(6);
                        calendarEvent.note = cursor.getString(7);
                        calendarEvent.isNormal = cursor.getInt(11);
                        calendarEvent.startYear = cursor.getInt(12);
                        calendarEvent.startMonth = cursor.getInt(13);
                        calendarEvent.startDate = cursor.getInt(14);
                        calendarEvent.startHour = cursor.getInt(15);
                        calendarEvent.startMinute = cursor.getInt(16);
                        calendarEvent.cycle = cursor.getInt(23);
                        calendarEvent.cycleWeek = cursor.getInt(24);
                        calendarEvent.isRing = cursor.getInt(cursor.getColumnIndex("isRing"));
                        calendarEvent.ring = cursor.getString(cursor.getColumnIndex("ring"));
                        calendarEvent.data = cursor.getString(cursor.getColumnIndex("data"));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } else {
                calendarEvent = null;
            }
        }

        if (calendarEvent != null) {
            calendarEvent.extraFlagE = true;
            int notifyDateArray[];
            CnNongLiManager todayNYDateManager = new CnNongLiManager();
            int todayDate[] = AppUtils.getTodayDate();
            // isNormal 1 computes the next notify date from today's Gregorian date. Otherwise
            // today is converted to lunar first, and todays[6] == 1 is passed as the flag.
            if (calendarEvent.isNormal == 1) {
                notifyDateArray = EventFactory.calcNotifyDate(true, todayDate[0], todayDate[1], todayDate[2], false, calendarEvent.startYear, calendarEvent.startMonth, calendarEvent.startDate, calendarEvent.cycle, calendarEvent.cycleWeek);
            } else {
                long todays[] = todayNYDateManager.calGongliToNongli(todayDate[0], todayDate[1], todayDate[2]);
                notifyDateArray = EventFactory.calcNotifyDate(false, (int) todays[0], (int) todays[1], (int) todays[2], todays[6] == 1L, calendarEvent.startYear, calendarEvent.startMonth, calendarEvent.startDate, calendarEvent.cycle, calendarEvent.cycleWeek);
            }
            // Indexes 1 to 3 of calcNotifyDate's result are the notify year, month and day, and
            // index 4 becomes extraIndex. Index 0 is only passed to formatNotifyDate.
            calendarEvent.notifyYear = notifyDateArray[1];
            calendarEvent.notifyMonth = notifyDateArray[2];
            calendarEvent.notifyDate = notifyDateArray[3];
            calendarEvent.extraIndex = notifyDateArray[4];
            calendarEvent.extraText4 = AppUtils.formatNotifyDate(calendarEvent.notifyYear, calendarEvent.notifyMonth, calendarEvent.notifyDate, notifyDateArray[0], calendarEvent.isNormal);

            // Subcategories 1003 and 1004 append a year count of notify year minus start year. For
            // example, start 1990 and notify 2020 give 30.
            if (calendarEvent.subCatId == 1003
                    || calendarEvent.subCatId == 1004) {
                // For 1003, a startYear of 0 or less leaves the title unchanged. Otherwise the
                // title becomes title, count, "(date)" and the astro name.
                if (calendarEvent.subCatId == 1003 && calendarEvent.startYear != 0) {
                    if (calendarEvent.startYear > 0) {
                        String timeStr = AppUtils.formatDate(calendarEvent.startYear, calendarEvent.startMonth, calendarEvent.startDate, calendarEvent.isNormal);
                        String astroStr = AppUtils.getAstroName(astroNames, calendarEvent.startYear, calendarEvent.startMonth, calendarEvent.startDate, calendarEvent.isNormal);
                        calendarEvent.title += " ";
                        calendarEvent.title += AppUtils.getYearCountText(notifyDateArray[1] - calendarEvent.startYear, 1003);
                        calendarEvent.title += "(";
                        calendarEvent.title += timeStr;
                        calendarEvent.title += ")";
                        calendarEvent.title += astroStr;
                    }
                } else if (calendarEvent.subCatId == 1004) {
                    // For 1004, a startYear of 0 or less appends an empty string.
                    calendarEvent.title += (calendarEvent.startYear > 0 ? AppUtils.getYearCountText(notifyDateArray[1] - calendarEvent.startYear, 1004) : "");
                }
            } else if (calendarEvent.lineType == 8) {
                // lineType 8 is cast to CalendarRecordBean. Its title is rebuilt by fillTitle, and
                // the note is used when that title is empty.
                CalendarRecordBean rb = (CalendarRecordBean) calendarEvent;
                rb.fillTitle(true);
                if (TextUtils.isEmpty(rb.title))
                    calendarEvent.title = rb.note;
                else
                    calendarEvent.title = rb.title;
            } else {
                // An empty title falls back to the subcategory name.
                calendarEvent.title = TextUtils.isEmpty(calendarEvent.title) ? AppUtils.getSubCatName(context, calendarEvent.subCatId) : calendarEvent.title;
            }

            callback.onResult(calendarEvent);
        } else {
            callback.onEmpty();
        }
    }

    /**
     * Reads a public notice by id. The last matching row wins, and a null cursor or no rows leads
     * to onEmpty.
     */
    public void loadRemindList(int id, LoadCallback callback) {
        PublicNoticeItem scheduleItem = null;
        Cursor c = CalendarDbManager.getInstance(context).queryPublicNoticeById(id);
        Calendar tmpCal = Calendar.getInstance();

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    scheduleItem = new PublicNoticeItem();
                    scheduleItem.id = c.getInt(0);
                    scheduleItem.sid = c.getString(1);
                    scheduleItem.title = c.getString(2);
                    scheduleItem.visibility = c.getInt(8);
                    scheduleItem.syncState = c.getInt(9);
                    scheduleItem.sortTime = c.getInt(10);
                    scheduleItem.createTime = c.getLong(11);
                    scheduleItem.updateTime = c.getLong(12);
                    scheduleItem.remindMode = c.getInt(13);
                    scheduleItem.priority = c.getInt(14);
                    scheduleItem.year = c.getInt(16);
                    scheduleItem.month = c.getInt(17);
                    scheduleItem.day = c.getInt(18);
                    scheduleItem.hour = c.getInt(19);
                    scheduleItem.minute = c.getInt(20);
                    scheduleItem.repeatCount = c.getInt(21);
                    // A year, month or day of 0 or less is filled from createTime, but only when
                    // createTime > 0. Calendar.MONTH is 0-based, hence the +1.
                    if (scheduleItem.createTime > 0) {
                        tmpCal.setTimeInMillis(scheduleItem.createTime);
                        if (scheduleItem.year <= 0)
                            scheduleItem.year = tmpCal.get(Calendar.YEAR);
                        if (scheduleItem.month <= 0)
                            scheduleItem.month = tmpCal.get(Calendar.MONTH) + 1;
                        if (scheduleItem.day <= 0)
                            scheduleItem.day = tmpCal.get(Calendar.DAY_OF_MONTH);
                    }
                } while (c.moveToNext());
            }
            c.close();
        } else {
            scheduleItem = null;
        }

        if (scheduleItem != null) {
            int todayDate[];
            CnNongLiManager todayNYDateManager = new CnNongLiManager();
            int todayNYDate[] = AppUtils.getTodayDate();
            // visibility 1 takes the Gregorian path, like isNormal 1 in loadRemindDetail.
            // Otherwise today is converted to lunar first.
            if (scheduleItem.visibility == 1) {
                todayDate = CalendarUtils.calcNotifyDate(true, todayNYDate[0], todayNYDate[1],
                        todayNYDate[2], false, scheduleItem.year, scheduleItem.month,
                        scheduleItem.day, scheduleItem.syncState, scheduleItem.remindMode,
                        scheduleItem.priority, scheduleItem.hour, scheduleItem.minute,
                        scheduleItem.repeatCount, scheduleItem.createTime);
            } else {
                long todays[] = todayNYDateManager.calGongliToNongli(todayNYDate[0],
                        todayNYDate[1], todayNYDate[2]);
                todayDate = CalendarUtils.calcNotifyDate(false, (int) todays[0], (int) todays[1],
                        (int) todays[2], todays[6] == 1L, scheduleItem.year, scheduleItem.month,
                        scheduleItem.day, scheduleItem.syncState, scheduleItem.remindMode,
                        scheduleItem.priority, scheduleItem.hour, scheduleItem.minute,
                        scheduleItem.repeatCount, scheduleItem.createTime);
            }
            // The next notify date is stored in endYear, endMonth and endDay, and its formatted
            // text goes into location.
            scheduleItem.endYear = todayDate[1];
            scheduleItem.endMonth = todayDate[2];
            scheduleItem.endDay = todayDate[3];
            scheduleItem.location = AppUtils.formatNotifyDate(scheduleItem.endYear, scheduleItem.endMonth,
                    scheduleItem.endDay, todayDate[0], scheduleItem.visibility);

            callback.onResult(scheduleItem);
        } else {
            callback.onEmpty();
        }
    }
}
