package cn.ralvitor.ecalendar.tools.notebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.ralvitor.ecalendar.manager.CalendarDbManager;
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
        intent.putExtra("month", 3);
        intent.putExtra("date", 8);
        AddRecordActivity activity = Robolectric.buildActivity(AddRecordActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        activity.contentEdit.setText("看牙医");

        // reminder: 15 minutes early instead of on time
        activity.noticeLayout.performClick();
        activity.findViewById(R.id.btn_notice_select_4).performClick();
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

        activity.okButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());

        Cursor cur = CalendarDbManager.getInstance(activity).getDatabase().rawQuery(
                "select syear, smonth, sdate, lineType, sub_catid, cycle, cycleweek, isRing, data from ecalendarTableData where title=?",
                new String[]{"看牙医"});
        assertTrue(cur.moveToFirst());
        assertEquals(2027, cur.getInt(0));
        assertEquals(3, cur.getInt(1));
        assertEquals(8, cur.getInt(2));
        assertEquals(8, cur.getInt(3));
        assertEquals(8001, cur.getInt(4));
        assertEquals(3, cur.getInt(5));
        assertEquals(0b1010000, cur.getInt(6));
        assertEquals(2, cur.getInt(7));
        assertTrue(cur.getString(8), cur.getString(8).contains("\"advances\":[900]"));
        cur.close();
    }
}
