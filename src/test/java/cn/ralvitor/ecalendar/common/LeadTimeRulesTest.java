package cn.ralvitor.ecalendar.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;

/**
 * The reminder time of a day's occurrence (FestivalManager.queryDayEvents, which the reminder
 * service reads): the occurrence time less the lead time, as a date in the item's own calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class LeadTimeRulesTest {

    static CalendarEvent find(ArrayList<CalendarEvent> events, String title) {
        for (CalendarEvent e : events) {
            if (title.equals(e.title)) return e;
        }
        return null;
    }

    static int[] notify(CalendarEvent e) {
        return new int[] {e.notifyYear, e.notifyMonth, e.notifyDate, e.notifyHour, e.notifyMinute, e.extraIndex};
    }

    /** A timed schedule keeps its lead times in its data (advances), as the editor saves it: 15 minutes before 00:10 is 23:55 the day before. */
    @Test
    public void timedScheduleLeadFromItsAdvances() {
        CalendarRecordBean r = new CalendarRecordBean();
        r.title = "早班车";
        r.lineType = 8;
        r.subCatId = 8001;
        r.flag = 5;
        r.isRing = 2;
        r.isNormal = 1;
        r.startYear = r.notifyYear = 2027;
        r.startMonth = r.notifyMonth = 3;
        r.startDate = r.notifyDate = 8;
        r.startHour = r.notifyHour = 0;
        r.startMinute = r.notifyMinute = 10;
        r.advance = 0;
        r.getRecordDataStr();
        r.recordBean.advances = new long[] {900};
        r.data = r.getRecordDataStr();
        CalendarDbManager.getInstance(RuntimeEnvironment.getApplication()).insertCalendarEvent(r);

        CalendarEvent day = find(new FestivalManager().queryDayNotices(RuntimeEnvironment.getApplication(), 2027, 3, 8), "早班车");
        assertNotNull(day);
        assertArrayEquals(new int[] {2027, 3, 7, 23, 55, 0}, notify(day));
    }

    /** A lunar yearly item reminded a day early: the reminder date is the lunar day before. */
    @Test
    public void lunarItemOneDayEarly() {
        CnNongLiManager lunar = new CnNongLiManager();
        CalendarRecordBean r = new CalendarRecordBean();
        r.title = "外婆生日";
        r.lineType = 2;
        r.subCatId = 1003;
        r.flag = 5;
        r.isRing = 2;
        r.isNormal = 0;
        r.cycle = 1;
        r.startYear = 1950;
        r.startMonth = 8;
        r.startDate = 15;
        r.startHour = 9;
        r.advance = 86400;
        r.data = "";
        CalendarDbManager.getInstance(RuntimeEnvironment.getApplication()).insertCalendarEvent(r);

        long[] solar = lunar.nongliToGongli(2027, 8, 15, false);
        CalendarEvent day = find(new FestivalManager().queryDayNotices(RuntimeEnvironment.getApplication(),
                (int) solar[0], (int) solar[1], (int) solar[2]), "外婆生日");
        assertNotNull(day);
        assertArrayEquals(new int[] {2027, 8, 14, 9, 0, 0}, notify(day));
    }
}
