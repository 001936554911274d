/*
 * Exercises the schedule editor, list and detail screens against the CalendarDbManager database,
 * asserting on the rows in ecalendarTableData and not only on what the screens show. Most tests
 * either drive AddRecordActivity through its notice and repeat panels and press OK, then query the
 * saved row by title, or seed a row with insertSchedule and open a screen on its id. openRepeatEnd
 * and endAfterNoEndToggledTwice split the end-date checks in two. The first opens the panel on a
 * saved schedule, and the second reads recordBean.stop_date after submitting it. Main-looper idles
 * after clicks let posted UI work finish before each assertion.
 */
package cn.ralvitor.ecalendar.tools.notebook;

import static cn.ralvitor.ecalendar.testing.Screens.positionOf;
import static cn.ralvitor.ecalendar.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;
import cn.ralvitor.ecalendar.tools.record.UGCDataListActivity;
import cn.ralvitor.ecalendar.tools.wheel.WheelView;
import cn.ralvitor.ecalendar2.R;

@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {

    /**
     * add-edit-schedule: a schedule from the quick-add menu on a chosen day, reminded 15 minutes
     * early and repeated on Mondays and Wednesdays, is saved with all of it.
     */
    @Test
    public void addSchedule_dateReminderAndRepeat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddRecordActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("year", 2027);
        // Month is 1-based here: 3 is March, as the Calendar.MARCH check below confirms.
        intent.putExtra("month", 3);
        intent.putExtra("date", 8);
        AddRecordActivity activity = Robolectric.buildActivity(AddRecordActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        activity.contentEdit.setText("看牙医");

        // reminder: 15 minutes early instead of on time
        activity.noticeLayout.performClick();
        activity.findViewById(R.id.btn_notice_select_4).performClick();
        // The two taps together leave only the 15-minute lead. The saved data later holds that
        // lead as 900 seconds.
        activity.findViewById(R.id.btn_notice_select_2).performClick();
        activity.findViewById(R.id.btn_notice_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("提前15分钟", activity.noticeText.getText().toString());

        // repeat: by weekday, Monday and Wednesday
        activity.replyLayout.performClick();
        ShadowLooper.idleMainLooper();
        ((WheelView) activity.findViewById(R.id.wv_newst_hour)).setCurrentItem(5);
        activity.findViewById(R.id.rbt_fragment_chose_monday).performClick();
        activity.findViewById(R.id.rbt_fragment_chose_wednesday).performClick();
        activity.findViewById(R.id.btn_repeat_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("周一、周三", activity.replyText.getText().toString());

        // Saving finishes the editor. The idle lets posted work run before the finish and database
        // checks.
        activity.okButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());

        Cursor cur = CalendarDbManager.getInstance(activity).getDatabase().rawQuery(
                "select syear, smonth, sdate, lineType, sub_catid, cycle, cycleweek, isRing, data from ecalendarTableData where title=?",
                new String[]{"看牙医"});
        assertTrue(cur.moveToFirst());
        // a schedule on a chosen day starts an hour from the present time of day (23:30 moves it to the next day)
        Calendar start = Calendar.getInstance();
        // set(year, month, day) changes only the date fields, so the present hour and minute stay.
        // That is why the one-hour add below can roll into the next day.
        start.set(2027, Calendar.MARCH, 8);
        start.add(Calendar.HOUR_OF_DAY, 1);
        assertEquals(start.get(Calendar.YEAR), cur.getInt(0));
        assertEquals(start.get(Calendar.MONTH) + 1, cur.getInt(1));
        assertEquals(start.get(Calendar.DAY_OF_MONTH), cur.getInt(2));
        assertEquals(8, cur.getInt(3));
        assertEquals(8001, cur.getInt(4));
        assertEquals(3, cur.getInt(5));
        // Monday is bit 6 and Wednesday bit 4: 64 + 16 = 80, which is 0b1010000.
        assertEquals(0b1010000, cur.getInt(6));
        assertEquals(2, cur.getInt(7));
        // The message argument prints the whole data string when the check fails. 900 is 15 × 60
        // seconds.
        assertTrue(cur.getString(8), cur.getString(8).contains("\"advances\":[900]"));
        cur.close();
    }

    /**
     * The repeat panel's interval choices: "按天" with "03" stores every 3 days (cycle 5, interval 3)
     * and the editor names it so.
     */
    @Test
    public void repeatPanel_everyThreeDays() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddRecordActivity.class);
        intent.putExtra("type", 1);
        AddRecordActivity activity = Robolectric.buildActivity(AddRecordActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        activity.replyLayout.performClick();
        ShadowLooper.idleMainLooper();
        ((WheelView) activity.findViewById(R.id.wv_newst_hour)).setCurrentItem(4);
        ((WheelView) activity.findViewById(R.id.wv_newst_min)).setCurrentItem(2);
        activity.findViewById(R.id.btn_repeat_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(5, activity.recordInfo.cycle);
        // In this mode cycleWeek holds the interval in days, not a weekday mask.
        assertEquals(3, activity.recordInfo.cycleWeek);
        assertEquals("每3天", activity.replyText.getText().toString());
    }

    /** A schedule saved as the editor saves it: lineType 8, 8001, solar date and time. */
    static int insertSchedule(String title, int year, int month, int day, int cycle, int cycleWeek) {
        CalendarRecordBean r = new CalendarRecordBean();
        r.title = title;
        r.lineType = 8;
        r.subCatId = 8001;
        r.catId = -1;
        r.flag = 5;
        r.isRing = 2;
        r.isNormal = 1;
        // Start and notify fields get the same values, so the row is reminded at its start time,
        // hour 10. startMinute is left as the bean sets it.
        r.startYear = r.notifyYear = year;
        r.startMonth = r.notifyMonth = month;
        r.startDate = r.notifyDate = day;
        r.startHour = r.notifyHour = 10;
        r.cycle = cycle;
        r.cycleWeek = cycleWeek;
        // data is built from the bean's own fields, so it must be filled after they are all set.
        r.data = r.getRecordDataStr();
        // insertCalendarEvent returns a long. It is narrowed to int because the screens read ids
        // with getIntExtra.
        return (int) CalendarDbManager.getInstance(RuntimeEnvironment.getApplication()).insertCalendarEvent(r);
    }

    /** schedule-list: the records tab's schedule list shows a schedule of this month; tapping it opens its detail. */
    @Test
    public void scheduleList_showsAndOpensSchedule() {
        Calendar today = Calendar.getInstance();
        // Dating the row today keeps it within the list's current month, whatever day the test
        // runs.
        int id = insertSchedule("复诊", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH), 0, 0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UGCDataListActivity.class);
        // intent_pos 1 picks the tab that lists schedules.
        intent.putExtra("intent_pos", 1);
        UGCDataListActivity activity = Robolectric.buildActivity(UGCDataListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_main);
        // The list loads later, so the row is polled for by its title view.
        until("schedule listed", () -> positionOf(list, R.id.tv_record_title, "复诊") >= 0);

        int pos = positionOf(list, R.id.tv_record_title, "复诊");
        // Passes the built row view and its position. The check depends on the noteId extra, not
        // on the id argument 0.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordsDetialsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getIntExtra("noteId", -1));
    }

    /** record-detail: the detail shows the schedule's text and repeat; "delete" in its menu removes it. */
    @Test
    public void recordDetail_showsAndDeletes() {
        // cycle 3 with mask 0b1010000 is the weekday repeat on Monday and Wednesday, which the
        // detail must name as 周一、周三.
        int id = insertSchedule("周会", 2027, 3, 8, 3, 0b1010000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordsDetialsActivity.class);
        intent.putExtra("noteId", id);
        intent.putExtra("isSysCalendar", false);
        intent.putExtra("sub_catid", 8001);
        intent.putExtra("line_type", 8);
        RecordsDetialsActivity activity = Robolectric.buildActivity(RecordsDetialsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("周会", ((TextView) activity.findViewById(R.id.text_detials_title)).getText().toString());
        assertEquals("周一、周三", ((TextView) activity.findViewById(R.id.text_reply)).getText().toString());

        activity.findViewById(R.id.btn_more).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menuList);
        // Menu row 1 is delete. button1 on the confirmation dialog that follows confirms it.
        menu.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        Cursor cur = CalendarDbManager.getInstance(activity).getDatabase().rawQuery(
                "select id from ecalendarTableData where id=? and flag!=7", new String[]{"" + id});
        assertEquals(0, cur.getCount());
        cur.close();
    }

    /** voice-attachment: in the schedule editor the user records a voice memo; the player shows it and the schedule is saved with it. */
    @Test
    public void voiceMemo_recordedAndSavedWithSchedule() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddRecordActivity.class);
        intent.putExtra("type", 1);
        AddRecordActivity activity = Robolectric.buildActivity(AddRecordActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        activity.contentEdit.setText("带录音的日程");
        activity.voiceButton.performClick();
        // Recording starts later. The wait holds until the fragment reports recording and has a
        // recorder, and only then is currentPath read.
        until("recording", () -> activity.mRecordFragment != null && activity.mRecordFragment.isRecording
                && activity.mRecordFragment.recorder != null);
        // the microphone's bytes in the file the recorder writes
        String path = activity.mRecordFragment.currentPath;
        assertTrue(path.endsWith(".mp3"));
        // The parent folder may not exist under the test runner, so it is made before the fixed
        // bytes are written.
        new java.io.File(path).getParentFile().mkdirs();
        java.nio.file.Files.write(new java.io.File(path).toPath(), new byte[] {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0, 0x1F, (byte) 0xFC});

        // Registers a 3000 ms duration with no preparation delay for this path, so the shadow
        // MediaPlayer can prepare it when the player is shown.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        activity.findViewById(R.id.btn_complete).performClick();
        ShadowLooper.idleMainLooper();
        // After btn_complete ends the recording, the voice details block must be visible.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.ll_details_voice).getVisibility());
        activity.okButton.performClick();
        ShadowLooper.idleMainLooper();

        Cursor cur = CalendarDbManager.getInstance(activity).getDatabase().rawQuery(
                "select data from ecalendarTableData where title=?", new String[]{"带录音的日程"});
        assertTrue(cur.moveToFirst());
        String data = cur.getString(0);
        cur.close();
        // The JSON in data may escape slashes as \/, so either form of the path is accepted.
        assertTrue(data, data.contains(path.replace("/", "\\/")) || data.contains(path));
        assertTrue(data, data.contains("\"type\":2"));
    }

    /** The repeat panel keeps the picked end date when "no end date" is ticked and unticked again. */
    @Test
    public void repeatPanel_pickedEndDateKeptAfterNoEndToggle() {
        int id = insertSchedule("晨跑", 2027, 3, 8, 1, 0);
        AddRecordActivity activity = openRepeatEnd(id);
        ((WheelView) activity.findViewById(R.id.wv_solar_picker_day)).setCurrentItem(19);
        Calendar end = endAfterNoEndToggledTwice(activity);
        // The picked day must survive ticking and unticking no end date.
        assertEquals(20, end.get(Calendar.DAY_OF_MONTH));
    }

    /** For a lunar schedule, ticking and unticking "no end date" leaves the end on the next lunar day. */
    @Test
    public void repeatPanel_lunarEndDateAfterNoEndToggle() {
        CalendarRecordBean r = new CalendarRecordBean();
        r.title = "初一拜佛";
        r.lineType = 8;
        r.subCatId = 8001;
        r.catId = -1;
        r.flag = 5;
        // isNormal 0 makes this row lunar, unlike insertSchedule's 1. The end date is therefore
        // stepped on the lunar calendar.
        r.isNormal = 0;
        r.startYear = r.notifyYear = 2027;
        r.startMonth = r.notifyMonth = 2;
        r.startDate = r.notifyDate = 28;
        r.cycle = 2;
        r.data = r.getRecordDataStr();
        int id = (int) CalendarDbManager.getInstance(RuntimeEnvironment.getApplication()).insertCalendarEvent(r);
        AddRecordActivity activity = openRepeatEnd(id);
        // The start is lunar month 2 day 28, so the expected end is lunar day 29 converted to
        // solar. Elements [1] and [2] are compared as 1-based month and day.
        long[] next = new cn.ralvitor.ecalendar.nongliManager.CnNongLiManager().nongliToGongli(2027, 2, 29, false);
        Calendar end = endAfterNoEndToggledTwice(activity);
        // Month and day are joined into one string so that a failure shows both.
        assertEquals(next[1] + "-" + next[2], (end.get(Calendar.MONTH) + 1) + "-" + end.get(Calendar.DAY_OF_MONTH));
    }

    /** The schedule's editor with the repeat panel's end-date part open. */
    static AddRecordActivity openRepeatEnd(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddRecordActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("beanId", id);
        AddRecordActivity activity = Robolectric.buildActivity(AddRecordActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        activity.replyLayout.performClick();
        // The repeat panel must be open before its stop-repeat row can be clicked.
        activity.findViewById(R.id.ll_setting_stop_repeat).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Ticks and unticks "no end date", submits the panel and gives the end date it set. */
    static Calendar endAfterNoEndToggledTwice(AddRecordActivity activity) {
        // Two clicks leave no end date unticked again, so the check is on the end date the panel
        // keeps afterwards.
        activity.findViewById(R.id.rl_repeat_no).performClick();
        activity.findViewById(R.id.rl_repeat_no).performClick();
        activity.findViewById(R.id.btn_repeat_submit).performClick();
        ShadowLooper.idleMainLooper();
        Calendar end = Calendar.getInstance();
        // stop_date is read as epoch milliseconds into a default Calendar, so the day is in the
        // local time zone.
        end.setTimeInMillis(activity.recordBean.stop_date);
        return end;
    }
}
