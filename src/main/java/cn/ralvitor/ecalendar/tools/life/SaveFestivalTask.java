package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.bean.BirthdayItem;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.refactoring.bean.FestivalRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataFestival4BirBean;

import java.util.Calendar;

/**
 * Builds a birthday festival record from item and inserts it. On success it stores the new id on
 * item and sends message 2 with that id to card.handler.
 */
class SaveFestivalTask implements Runnable {
    final ContactBirthdayCard card;
    final BirthdayItem item;

    SaveFestivalTask(ContactBirthdayCard contactbirthdaycard, BirthdayItem birthdayitem) {
        card = contactbirthdaycard;
        item = birthdayitem;
    }

    @Override
    public void run() {
        CalendarDbManager calendardbmanager = CalendarDbManager.getInstance(card.activity);
        FestivalRecordBean festivalrecordbean = new FestivalRecordBean();
        festivalrecordbean.isNormal = item.calendarType;
        // Type 1 copies the date unchanged. Any other type caps the day at the month length.
        if (festivalrecordbean.isNormal == 1) {
            festivalrecordbean.startYear = item.year;
            festivalrecordbean.startMonth = item.month;
            festivalrecordbean.startDate = item.day;
        } else {
            festivalrecordbean.startYear = item.year;
            festivalrecordbean.startMonth = item.month;
            // Year 0 has no month length to look up, so the day is capped at 30 instead.
            if (festivalrecordbean.startYear == 0) {
                if (item.day > 30)
                    festivalrecordbean.startDate = 30;
                else
                    festivalrecordbean.startDate = item.day;
            } else {
                int i = (new CnNongLiManager()).monthDays(festivalrecordbean.startYear, festivalrecordbean.startMonth);
                if (item.day > i)
                    festivalrecordbean.startDate = i;
                else
                    festivalrecordbean.startDate = item.day;
            }
        }
        festivalrecordbean.notifyYear = festivalrecordbean.startYear;
        festivalrecordbean.notifyMonth = festivalrecordbean.startMonth;
        festivalrecordbean.notifyDate = festivalrecordbean.startDate;
        // The reminder time is fixed at 10:00, and the notify fields copy the event fields.
        festivalrecordbean.startHour = 10;
        festivalrecordbean.startMinute = 0;
        festivalrecordbean.notifyHour = festivalrecordbean.startHour;
        festivalrecordbean.notifyMinute = festivalrecordbean.startMinute;
        DataFestival4BirBean datafestival4birbean = new DataFestival4BirBean();
        datafestival4birbean.peoples.name = item.name;
        datafestival4birbean.peoples.icon = "" + item.rawContactId;
        datafestival4birbean.peoples.phone = item.phone;
        datafestival4birbean.advances = card.reminderOffsets;
        festivalrecordbean.title = item.name;
        festivalrecordbean.lineType = 2;
        festivalrecordbean.cycle = 1;
        festivalrecordbean.isRing = 2;
        festivalrecordbean.subCatId = 1003;
        Calendar calendar = Calendar.getInstance();
        // timeMillis is set only when a year is known. Calendar months are 0-based, so month 5 is
        // passed as 4.
        if (festivalrecordbean.startYear != 0) {
            calendar.set(festivalrecordbean.startYear, festivalrecordbean.startMonth - 1, festivalrecordbean.startDate, festivalrecordbean.startHour, festivalrecordbean.startMinute);
            festivalrecordbean.timeMillis = calendar.getTimeInMillis();
        }
        festivalrecordbean.extraTime = System.currentTimeMillis();
        festivalrecordbean.birthdayBean = datafestival4birbean;
        // data is built here, before the type 0 year and day changes below. Those changes reach
        // the record fields but not data.
        festivalrecordbean.data = festivalrecordbean.getFestivalDataStr();
        if (festivalrecordbean.isNormal == 0) {
            if (festivalrecordbean.startYear != 0) {
                // Type 0 years at or below 1900 are stored as 0. Later years have their day capped
                // by card.lunarManager.
                if (festivalrecordbean.startYear <= 1900) {
                    festivalrecordbean.startYear = 0;
                } else {
                    int j = card.lunarManager.monthDays(festivalrecordbean.startYear, festivalrecordbean.startMonth);
                    if (festivalrecordbean.startDate > j)
                        festivalrecordbean.startDate = j;
                }
            } else if (festivalrecordbean.startDate > 30) {
                festivalrecordbean.startDate = 30;
            }
        }
        festivalrecordbean.flag = 5;
        // Only a positive returned id counts as a successful insert.
        long l = calendardbmanager.insertCalendarEvent(festivalrecordbean);
        if (l > 0L) {
            item.noticeId = l;
            // The id is narrowed to int for the message payload.
            card.handler.obtainMessage(2, Integer.valueOf((int) l)).sendToTarget();
        }
    }
}
