package cn.ralvitor.ecalendar.settings;

import android.database.Cursor;

import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.refactoring.bean.FestivalRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataFestival4BirBean;

import java.util.Calendar;

class ImportBirthdaysThread extends Thread{
    final ImportRenrenBirthActivity activity;
    ImportBirthdaysThread(ImportRenrenBirthActivity activity){
        this.activity=activity;
    }

    @Override
    public void run() {
        // An empty list sends message 5, which shows the error path instead of a success toast.
        if (activity.persons.size() < 1) {
            activity.handler.sendEmptyMessage(5);
            return;
        }
        CalendarDbManager dbManager = CalendarDbManager.getInstance(activity.getApplicationContext());
        for (ImportRenrenBirthActivity.BirthdayPerson item : activity.persons) {
            try {
                // Only selected persons with a nonzero birthDay are written.
                if (item.selected && item.birthDay != 0) {
                    FestivalRecordBean event = new FestivalRecordBean();
                    // displayMode 0 stores a date with isNormal 0 and clamps the day. Mode 1
                    // stores the date unchanged with isNormal 1. Any other mode leaves the date
                    // fields unset.
                    if (item.displayMode == 0) {
                        event.isNormal = 0;
                        event.startYear = item.birthYear;
                        event.startMonth = item.birthMonth;
                        // With no year, the day is capped at 30. For example, a birthDay of 31 is
                        // stored as 30.
                        if (event.startYear == 0) {
                            if (item.birthDay > 30) {
                                event.startDate = 30;
                            } else {
                                event.startDate = item.birthDay;
                            }
                        } else {
                            CnNongLiManager manager = new CnNongLiManager();
                            // With a year, the day is capped at CnNongLiManager.monthDays for that
                            // year and month.
                            int maxDay = manager.monthDays(event.startYear, event.startMonth);
                            if (item.birthDay > maxDay) {
                                event.startDate = maxDay;
                            } else {
                                event.startDate = item.birthDay;
                            }
                        }
                    } else if (item.displayMode == 1) {
                        event.isNormal = 1;
                        event.startYear = item.birthYear;
                        event.startMonth = item.birthMonth;
                        event.startDate = item.birthDay;
                    }
                    // The notify fields copy the start fields, so the reminder falls on the stored
                    // date at 10:00.
                    event.notifyYear = event.startYear;
                    event.notifyMonth = event.startMonth;
                    event.notifyDate = event.startDate;
                    event.startHour = 10;
                    event.startMinute = 0;
                    event.notifyHour = event.startHour;
                    event.notifyMinute = event.startMinute;
                    DataFestival4BirBean dataFestival4BirBean = new DataFestival4BirBean();
                    dataFestival4BirBean.peoples.name = item.name;
                    dataFestival4BirBean.peoples.icon = item.avatarUrl;
                    event.title = item.name;
                    event.lineType = 2;
                    event.cycle = 1;
                    event.isRing = 2;
                    event.subCatId = 1003;
                    Calendar c = Calendar.getInstance();
                    c.set(event.startYear, event.startMonth - 1, event.startDate, event.startHour, event.startMinute);
                    event.timeMillis = c.getTimeInMillis();
                    event.extraTime = System.currentTimeMillis();
                    // birthdayBean must be set before the next line, because getFestivalDataStr is
                    // derived from it.
                    event.birthdayBean = dataFestival4BirBean;
                    event.data = event.getFestivalDataStr();
                    // Update the existing record if one is found, otherwise insert a new one.
                    Cursor cursor = dbManager.queryAnniversaryByTitle(event);
                    if (cursor != null && cursor.moveToFirst()) {
                        // id is set only from a matched row; otherwise it keeps the value
                        // CalendarEvent starts with.
                        event.id = cursor.getInt(0);
                        event.flag = 6;
                    } else {
                        event.flag = 5;
                    }
                    // The cursor is closed whether or not it had a row.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (event.id != -1) {
                        dbManager.updateCalendarEvent(event);
                    } else {
                        dbManager.insertCalendarEvent(event);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        activity.handler.sendEmptyMessage(2);
    }
}
