package cn.ralvitor.ecalendar.settings;

import android.database.Cursor;

import cn.ralvitor.ecalendar.bean.ContactInfo;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.refactoring.bean.FestivalRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataFestival4BirBean;

import java.util.Calendar;

/**
 * Saves every selected contact birthday as a yearly record, updating an existing record with the
 * same title or inserting a new one. The count goes back in message 517.
 */
class ImportBirthdayRunnable implements Runnable {
    final cn.ralvitor.ecalendar.settings.CalendarImportBirthdayView activity;

    ImportBirthdayRunnable(final CalendarImportBirthdayView activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int count = 0;
        FestivalRecordBean record = null;
        CalendarDbManager calendarManager = CalendarDbManager.getInstance(this.activity.context);
        // Any exception skips only the current item. The loop goes on with the rest.
        for (final CalendarImportBirthdayView.BirthdayItem item : this.activity.selectedList) {
            try {
                // Unselected items and items with a zero month or day are never saved.
                if (!item.selected || item.month == 0 || item.day == 0) {
                    continue;
                }

                ContactInfo contact;
                if (item.cached) {
                    // Cached items take their contact from birthdayCache by phone number. Other
                    // items are built from the item's own fields.
                    contact = this.activity.birthdayCache.get(item.phoneNumber);
                } else {
                    contact = new ContactInfo();
                    contact.name = item.contactName;
                    contact.icon = item.name;
                    contact.phone = item.phoneNumber;
                }
                record = new FestivalRecordBean();
                record.isNormal = item.calendarType;
                // item.isNormal is the calendar of the source date, and calendarType is the
                // calendar stored into record.isNormal. The date is converted only when the two
                // differ.
                if (item.calendarType == 1) {
                    if (item.isNormal == 1) {
                        record.startYear = item.year;
                        record.startMonth = item.month;
                        record.startDate = item.day;
                    } else {
                        final long[] g = this.activity.lunarManager.nongliToGongli(item.year, item.month, item.day, false);
                        record.startYear = (int)g[0];
                        record.startMonth = (int)g[1];
                        record.startDate = (int)g[2];
                    }
                } else if (item.isNormal == 1) {
                    final long[] g = this.activity.lunarManager.calGongliToNongli(item.year, item.month, item.day);
                    record.startYear = (int)g[0];
                    record.startMonth = (int)g[1];
                    // With year 0 there is no month length to look up, so the day is capped at 30;
                    // day 31 becomes 30. Otherwise it is capped at the month's length, so day 30
                    // in a 29-day month becomes 29.
                    if (record.startYear == 0) {
                        if ((int)g[2] > 30) {
                            record.startDate = 30;
                        } else {
                            record.startDate = (int)g[2];
                        }
                    } else {
                        final int monthDays = new CnNongLiManager().monthDays(record.startYear, record.startMonth);
                        if ((int)g[2] > monthDays) {
                            record.startDate = monthDays;
                        } else {
                            record.startDate = (int)g[2];
                        }
                    }
                } else {
                    record.startYear = item.year;
                    record.startMonth = item.month;
                    if (record.startYear == 0) {
                        if (item.day > 30) {
                            record.startDate = 30;
                        } else {
                            record.startDate = item.day;
                        }
                    } else {
                        final CnNongLiManager lunarManager = new CnNongLiManager();
                        final int monthDays = lunarManager.monthDays(record.startYear, record.startMonth);
                        if (item.day > monthDays) {
                            record.startDate = monthDays;
                        } else {
                            record.startDate = item.day;
                        }
                    }
                }
                // The reminder date matches the start date, and both times are fixed at 10:00.
                record.notifyYear = record.startYear;
                record.notifyMonth = record.startMonth;
                record.notifyDate = record.startDate;
                record.startHour = 10;
                record.startMinute = 0;
                record.notifyHour = record.startHour;
                record.notifyMinute = record.startMinute;
                final DataFestival4BirBean data = new DataFestival4BirBean();
                data.peoples.name = contact.name;
                data.peoples.icon = contact.icon;
                data.peoples.phone = contact.phone;
                // Every record gets the same dayRange object.
                data.advances = this.activity.dayRange;
                record.title = contact.name;
                record.isRing = 2;
                record.cycle = 1;
                record.lineType = 2;
                record.subCatId = 1003;
                final Calendar calRemind = Calendar.getInstance();
                calRemind.set(record.startYear, record.startMonth - 1, record.startDate, record.startHour, record.startMinute);
                record.timeMillis = calRemind.getTimeInMillis();
                record.extraTime = System.currentTimeMillis();
                record.birthdayBean = data;
                record.data = record.getFestivalDataStr();
                // This runs after timeMillis and data are set, so only the start fields see
                // these changes. Years of 1900 or earlier become 0 and keep their day.
                if (item.isNormal == 0) {
                    // clamp the lunar day to the length of its month
                    if (record.startYear != 0) {
                        if (record.startYear <= 1900) {
                            record.startYear = 0;
                        } else {
                            final int monthDays2 = this.activity.lunarManager.monthDays(record.startYear, record.startMonth);
                            if (record.startDate > monthDays2) {
                                record.startDate = monthDays2;
                            }
                        }
                    } else if (record.startDate > 30) {
                        record.startDate = 30;
                    }
                }
                final Cursor cursor = calendarManager.queryAnniversaryByTitle(record);

                // A record with the same title reuses its id from column 0 and gets flag 6.
                // Otherwise it gets flag 5.
                if (cursor != null && cursor.moveToFirst()) {
                    record.id = cursor.getInt(0);
                    record.flag = 6;
                } else {
                    record.flag = 5;
                }
                if (cursor != null) {
                    cursor.close();
                }
                count++;
                // The record is updated whenever id is not -1, and inserted otherwise.
                if (record.id != -1) {
                    calendarManager.updateCalendarEvent(record);
                } else {
                    calendarManager.insertCalendarEvent(record);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Sent even when nothing was imported, so the receiver also sees a count of 0.
        this.activity.handler.obtainMessage(517, Integer.valueOf(count)).sendToTarget();
    }
}
