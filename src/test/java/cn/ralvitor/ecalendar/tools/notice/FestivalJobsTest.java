/*
 * Tests birthday, countdown and solar-term records by saving them through AddFestivalActivity and
 * checking three things: the ecalendarTableData rows, the alarms the shadow AlarmManager holds,
 * and what the detail and list screens render. addBirthday drives the editor but confirms the date
 * through its pickerListener directly, then finds the new row's id by title with idOf. Later tests
 * build on that id. texts, rowWith and titles flatten views or events into '|'-separated strings
 * that the assertions search. stripTime gives local midnight, so day counts do not depend on the
 * time of day.
 */
package cn.ralvitor.ecalendar.tools.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.tools.record.UGCDataListActivity;
import cn.ralvitor.ecalendar.testing.Waits;
import cn.ralvitor.ecalendar2.R;

@RunWith(RobolectricTestRunner.class)
public class FestivalJobsTest {

    /**
     * Adds a solar birthday the way the quick-add menu and the date picker do: type the name,
     * confirm the picker with the date and time, tap save. Returns the saved row's id.
     */
    public static int addBirthday(String name, int birthYear, Calendar when) {
        // Calendar months are 0-based, so one is added to match the editor's 1-based month.
        return addBirthday(name, true, birthYear, when.get(Calendar.MONTH) + 1, when.get(Calendar.DAY_OF_MONTH),
                when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
    }

    static int addBirthday(String name, boolean solar, int year, int month, int day, int hour, int minute) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, AddFestivalActivity.class);
        AddFestivalActivity a = Robolectric.buildActivity(AddFestivalActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.et_birthday_name)).setText(name);
        // Opening the time row must show the date-time panel before its confirm is called.
        a.findViewById(R.id.ll_select_time_birthday).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_date_time).getVisibility());
        // Calling onConfirm directly hands the editor the date without turning its wheels. The
        // first argument chooses solar (true) or lunar (false).
        a.pickerListener.onConfirm(solar, false, year, month, day, hour, minute);
        a.findViewById(R.id.btn_save).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The id is looked up by title, so each test uses a name of its own.
        return idOf(name);
    }

    static int idOf(String title) {
        // When several rows share the title, the first row returned is used. A missing row fails
        // with the title in the message.
        Cursor c = CalendarDbManager.getInstance(RuntimeEnvironment.getApplication()).getDatabase()
                .rawQuery("select id from ecalendarTableData where title=?", new String[]{title});
        assertTrue("row for " + title, c.moveToFirst());
        int id = c.getInt(0);
        c.close();
        return id;
    }

    static List<ShadowAlarmManager.ScheduledAlarm> alarms(String action) {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm al : shadowOf(am).getScheduledAlarms()) {
            // Alarms without a PendingIntent are skipped. The rest are matched on the saved
            // intent's action.
            if (al.operation != null && action.equals(shadowOf(al.operation).getSavedIntent().getAction())) {
                found.add(al);
            }
        }
        return found;
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // Each TextView's text is followed by '|', and children are visited depth first in order,
        // so a row with texts A and B becomes A|B|.
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** add-edit-festival: a birthday due today is saved as a yearly 1003 row and its reminder is set in AlarmManager. */
    @Test
    public void addBirthday_savedAndReminderSetForToday() {
        Waits.awayFromMidnight();
        Calendar when = Calendar.getInstance();
        // Three minutes ahead keeps the reminder in the future and, after the midnight guard
        // above, on today for the DAY_OF_YEAR check at the end.
        when.add(Calendar.MINUTE, 3);
        int id = addBirthday("生日甲", 1990, when);

        Cursor c = CalendarDbManager.getInstance(RuntimeEnvironment.getApplication()).getDatabase().rawQuery(
                "select lineType, sub_catid, cycle, isNormal, syear, smonth, sdate, shour, sminute, isRing from ecalendarTableData where id=?",
                new String[]{"" + id});
        assertTrue(c.moveToFirst());
        assertEquals(2, c.getInt(0));
        assertEquals(1003, c.getInt(1));
        assertEquals(1, c.getInt(2));
        assertEquals(1, c.getInt(3));
        // The birth year 1990 is stored as syear, not the year the reminder falls in.
        assertEquals(1990, c.getInt(4));
        assertEquals(when.get(Calendar.MONTH) + 1, c.getInt(5));
        assertEquals(when.get(Calendar.DAY_OF_MONTH), c.getInt(6));
        assertEquals(when.get(Calendar.HOUR_OF_DAY), c.getInt(7));
        assertEquals(when.get(Calendar.MINUTE), c.getInt(8));
        assertTrue(c.getInt(9) != 0);
        c.close();

        String show = "cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_ShowNotice";
        // A one-element array lets the lambda record the alarm it found, since a lambda can
        // capture only effectively final locals.
        ShadowAlarmManager.ScheduledAlarm[] set = new ShadowAlarmManager.ScheduledAlarm[1];
        Waits.until("birthday reminder set", () -> {
            for (ShadowAlarmManager.ScheduledAlarm al : alarms(show)) {
                // Only the first alarm whose intent carries this row's id is kept. Alarms with the
                // same action for other rows are ignored.
                if (set[0] == null && shadowOf(al.operation).getSavedIntent().getIntExtra("id", 0) == id) set[0] = al;
            }
            return set[0] != null;
        });
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(set[0].getTriggerAtMs());
        // The trigger must fall on today at the chosen hour and minute. Seconds are not compared.
        assertEquals(when.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(when.get(Calendar.HOUR_OF_DAY), at.get(Calendar.HOUR_OF_DAY));
        assertEquals(when.get(Calendar.MINUTE), at.get(Calendar.MINUTE));
    }

    /** festival-detail: the detail shows the age and days left, and its switch turns the reminder off in the DB. */
    @Test
    public void festivalDetail_showsAgeAndCountdown_switchTurnsReminderOff() {
        Calendar when = Calendar.getInstance();
        when.add(Calendar.MINUTE, 1);
        // Ten days ahead is what the days-left view must show as 10.
        when.add(Calendar.DATE, 10);
        int id = addBirthday("生日乙", 1990, when);

        // as the festival list opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class);
        intent.putExtra("dataId", id);
        intent.putExtra("sub_catid", 1003);
        intent.putExtra("isRing", 2);
        NoticeDetailActivity a = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
        Waits.until("detail shown", () -> ((TextView) a.findViewById(R.id.tv_message)).getText().length() > 0);

        String message = ((TextView) a.findViewById(R.id.tv_message)).getText().toString();
        // The age is the target year minus 1990, so a birthday that moves into next year counts
        // one more.
        assertTrue(message, message.startsWith("生日乙" + (when.get(Calendar.YEAR) - 1990) + "岁生日"));
        assertEquals("10", ((TextView) a.findViewById(R.id.tv_leftContent)).getText().toString());
        assertEquals(a.getString(R.string.day), ((TextView) a.findViewById(R.id.tv_leftTitle)).getText().toString());

        // The query follows the click without idling the looper, so isRing must already be written
        // when the click returns.
        a.findViewById(R.id.cb_noticeswitch).performClick();
        Cursor c = CalendarDbManager.getInstance(a).getDatabase()
                .rawQuery("select isRing from ecalendarTableData where id=?", new String[]{"" + id});
        assertTrue(c.moveToFirst());
        assertEquals(0, c.getInt(0));
        c.close();
    }

    /** my-festival-list: the festivals page lists the birthday with its days left. */
    @Test
    public void myFestivalList_listsBirthdayWithDaysLeft() {
        Calendar when = Calendar.getInstance();
        when.add(Calendar.MINUTE, 1);
        when.add(Calendar.DATE, 3);
        addBirthday("生日丙", 2000, when);
        Calendar today = Calendar.getInstance();
        // Both ends are taken at local midnight and rounded, so a day of 23 or 25 hours still
        // counts as one. Three days across a clock change gives 2.96 or 3.04, and both round to 3.
        int days = (int) Math.round((stripTime(when) - stripTime(today)) / 86400000.0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UGCDataListActivity.class);
        // intent_pos 5 opens the list on its festivals page.
        intent.putExtra("intent_pos", 5);
        Activity a = Robolectric.buildActivity(UGCDataListActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.lv_notice_all_list);
        // rowWith returns null until the adapter exists and holds the row, so the wait covers
        // both.
        Waits.until("festival list loaded", () -> rowWith(list, "生日丙") != null);
        String row = rowWith(list, "生日丙");
        assertTrue(row, row.contains((when.get(Calendar.YEAR) - 2000) + "岁生日"));
        // The row must hold the day count followed by the localized day word.
        assertTrue(row, row.contains(days + a.getString(R.string.day)));
    }

    /** add-edit-festival: "edit" on the detail opens the editor filled in, and saving updates that same row. */
    @Test
    public void editBirthday_fromDetail_updatesTheSameRow() {
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DATE, 5);
        int id = addBirthday("生日丁", 1995, when);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class);
        intent.putExtra("dataId", id);
        intent.putExtra("sub_catid", 1003);
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.btn_edit).performClick();
        // The edit button starts the editor for the same row. Its intent is reused so the editor
        // loads that row.
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(AddFestivalActivity.class.getName(), edit.getComponent().getClassName());

        AddFestivalActivity editor = Robolectric.buildActivity(AddFestivalActivity.class, edit).setup().get();
        EditText name = editor.findViewById(R.id.et_birthday_name);
        assertEquals("生日丁", name.getText().toString());
        name.setText("生日戊");
        editor.findViewById(R.id.btn_save).performClick();
        // The renamed row keeps its id, which shows the editor updated the row instead of
        // inserting a new one.
        assertEquals(id, idOf("生日戊"));
        Cursor c = CalendarDbManager.getInstance(editor).getDatabase().rawQuery(
                "select count(*), max(flag), max(syear) from ecalendarTableData where title in ('生日丁', '生日戊')", null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        assertEquals(6, c.getInt(1));
        assertEquals(1995, c.getInt(2));
        c.close();
    }

    /** add-edit-festival: the countdown tab saves a 1005 entry reminded a day ahead. */
    @Test
    public void countdown_savedFromItsTab() {
        AddFestivalActivity a = Robolectric.buildActivity(AddFestivalActivity.class).setup().get();
        // This toggle switches the editor to its countdown tab. Idling lets the tab's views appear
        // before the title field is looked up.
        a.findViewById(R.id.ll_togglebutton_3).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.et_countdown_title)).setText("考试");
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DATE, 20);
        a.findViewById(R.id.ll_select_time_countdown).performClick();
        a.pickerListener.onConfirm(true, false, when.get(Calendar.YEAR), when.get(Calendar.MONTH) + 1,
                when.get(Calendar.DAY_OF_MONTH), 9, 0);
        a.findViewById(R.id.btn_save).performClick();
        Cursor c = CalendarDbManager.getInstance(a).getDatabase().rawQuery(
                "select sub_catid, lineType, sdate, shour, ndate, nhour from ecalendarTableData where title=?", new String[]{"考试"});
        assertTrue(c.moveToFirst());
        assertEquals(1005, c.getInt(0));
        assertEquals(2, c.getInt(1));
        assertEquals(when.get(Calendar.DAY_OF_MONTH), c.getInt(2));
        assertEquals(9, c.getInt(3));
        // Stepping the Calendar back a day rolls the month correctly, so a 1st gives the last day
        // of the previous month, as ndate must.
        when.add(Calendar.DATE, -1);
        assertEquals(when.get(Calendar.DAY_OF_MONTH), c.getInt(4));
        assertEquals(9, c.getInt(5));
        c.close();
    }

    /** A lunar birthday added in the editor lands in the calendar on the right solar days. */
    @Test
    public void lunarBirthday_inTheCalendarOnItsSolarDay() {
        // Lunar month 1 day 1 of 1990 at 9:00; false picks lunar.
        addBirthday("农历生日甲", false, 1990, 1, 1, 9, 0);
        cn.ralvitor.ecalendar.common.FestivalManager fm = new cn.ralvitor.ecalendar.common.FestivalManager();
        Context app = RuntimeEnvironment.getApplication();
        // The birthday must appear on its solar days in two different years and not on the day
        // before the first.
        assertTrue(titles(fm.queryDayEvents(app, 2027, 2, 6, true, true, false, false)).contains("农历生日甲|"));
        assertTrue(!titles(fm.queryDayEvents(app, 2027, 2, 5, true, true, false, false)).contains("农历生日甲|"));
        assertTrue(titles(fm.queryDayEvents(app, 2028, 1, 26, true, true, false, false)).contains("农历生日甲|"));
    }

    static String titles(List<cn.ralvitor.ecalendar.bean.CalendarEvent> events) {
        StringBuilder sb = new StringBuilder();
        // Appending '|' after each title lets contains(name + "|") reject a longer title that only
        // starts with the name.
        for (cn.ralvitor.ecalendar.bean.CalendarEvent e : events) sb.append(e.title).append('|');
        return sb.toString();
    }

    static long stripTime(Calendar c) {
        Calendar d = Calendar.getInstance();
        // clear() zeroes every field, so the result is local midnight of the given day.
        d.clear();
        d.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        return d.getTimeInMillis();
    }

    static String rowWith(ListView list, String part) {
        ListAdapter ad = list.getAdapter();
        // A null adapter gives null, so a poll keeps waiting while the list is not set up.
        if (ad == null) return null;
        for (int i = 0; i < ad.getCount(); i++) {
            String t = texts(ad.getView(i, null, list));
            if (t.contains(part)) return t;
        }
        return null;
    }

    /** holidays-and-solar-terms: the solar-term page lists the 24 terms and marks the next one; tapping it opens its detail. */
    @Test
    public void solarTerms_listedAndNextOneOpensDetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UGCDataListActivity.class);
        intent.putExtra("intent_pos", 3);
        Activity a = Robolectric.buildActivity(UGCDataListActivity.class, intent).setup().get();
        ViewPager pager = a.findViewById(R.id.viewpager);
        // Page 1 of the pager holds the solar-term list. false skips the scroll animation.
        pager.setCurrentItem(1, false);
        // The list view exists only once that page has been created, so its lookup is polled.
        Waits.until("solar terms page", () -> a.findViewById(R.id.listView) != null);
        ListView list = a.findViewById(R.id.listView);
        ListAdapter ad = list.getAdapter();
        StringBuilder all = new StringBuilder();
        // each tappable slot holds its term's name and date
        List<TextView[]> slots = new ArrayList<>();
        int[][] ids = {{R.id.ll_item0, R.id.tv_name0, R.id.tv_date0}, {R.id.ll_item1, R.id.tv_name1, R.id.tv_date1},
                {R.id.ll_item2, R.id.tv_name2, R.id.tv_date2}};
        // A row can hold up to three terms. A slot counts only if both its item and its name view
        // exist.
        for (int i = 0; i < ad.getCount(); i++) {
            View row = ad.getView(i, null, list);
            all.append(texts(row));
            for (int[] slot : ids) {
                View item = row.findViewById(slot[0]);
                if (item != null && item.findViewById(slot[1]) != null) {
                    slots.add(new TextView[]{item.findViewById(slot[1]), item.findViewById(slot[2])});
                }
            }
        }
        // The leading '|' is the empty text of the first text view met. The list must begin with
        // 小寒 in January of the current year.
        assertTrue(all.toString(), all.toString().startsWith("|小寒|" + Calendar.getInstance().get(Calendar.YEAR) + "年01月"));
        assertEquals(24, slots.size());

        // the first term from today on is drawn in the highlight colour, the earlier ones are not
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The dates share the zero-padded 年月日 form, so comparing strings orders them as dates
        // within the year.
        String today = String.format("%d年%02d月%02d日", year, Calendar.getInstance().get(Calendar.MONTH) + 1,
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        int highlight = a.getResources().getColor(R.color.color_ff8600);
        TextView[] next = null;
        for (TextView[] slot : slots) {
            TextView date = slot[1];
            String d = date.getText().toString();
            assertTrue(d, d.startsWith(year + "年"));
            // A term dated today counts as upcoming.
            boolean upcoming = d.compareTo(today) >= 0;
            if (upcoming && next == null) {
                next = slot;
                assertEquals(d, highlight, date.getCurrentTextColor());
            } else {
                assertTrue(d, highlight != date.getCurrentTextColor());
            }
        }
        // If every term this year has passed, the last slot is tapped instead.
        TextView[] tapped = next != null ? next : slots.get(23);
        String name = tapped[0].getText().toString();
        ((View) tapped[0].getParent()).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), started.getComponent().getClassName());
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, started).setup().get();
        Waits.until("term detail", () -> ((TextView) detail.findViewById(R.id.tv_message)).getText().length() > 0);
        // The detail's message must mention the tapped term's name.
        assertTrue(((TextView) detail.findViewById(R.id.tv_message)).getText().toString().contains(name));
    }
}
