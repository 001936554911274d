/*
 * Checks two settings screens opened from a countdown's editor, each built with the extras it
 * would receive and read back through the result its shadow records. The lead-time screen starts
 * with a one-day lead of 86400 and must return 3600 added. The repeat screen launches a custom
 * weekday screen for a result and receives that result by hand. It must then return cycle 3 with a
 * weekday bit mask.
 */
package cn.ralvitor.ecalendar.tools.notebook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import cn.ralvitor.ecalendar2.R;

@RunWith(RobolectricTestRunner.class)
public class ReminderRepeatJobsTest {

    /**
     * Builds the row's view from the adapter and passes it to performItemClick, so listeners that
     * inspect the clicked view get a real row instead of null. The position is also used as the
     * row id.
     */
    static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * reminder-lead-and-repeat: from a countdown's editor the user sets reminders one hour and one
     * day early, and a custom repeat on Monday, Wednesday and Friday; the screens hand back those values.
     */
    @Test
    public void leadTimesAndCustomRepeat() {
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), SettingNoticeAdvanceActivity.class);
        // Lead times are in seconds: 86400 is a day and 3600 an hour, matching the expected
        // result.
        notice.putExtra("INTENT_ADVANCES", new long[] {86400});
        SettingNoticeAdvanceActivity lead = Robolectric.buildActivity(SettingNoticeAdvanceActivity.class, notice).setup().get();
        ListView leads = lead.findViewById(R.id.list_notice_advance);
        tap(leads, 5); // 提前1小时
        lead.findViewById(R.id.btn_finish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(lead).getResultCode());
        // The new hour comes back ahead of the preloaded day, so the order of the returned array
        // is part of the check.
        assertArrayEquals(new long[] {3600, 86400}, shadowOf(lead).getResultIntent().getLongArrayExtra("INTENT_RESULT"));

        Intent repeat = new Intent(RuntimeEnvironment.getApplication(), SettingNoticeRepeatActivity.class);
        repeat.putExtra("INTENT_CYCLE", 1);
        repeat.putExtra("INTENT_CYCLE_WEEK", 0);
        repeat.putExtra("INTENT_IS_NORMAL", 1);
        SettingNoticeRepeatActivity cycles = Robolectric.buildActivity(SettingNoticeRepeatActivity.class, repeat).setup().get();
        cycles.findViewById(R.id.ll_repeat_yourself).performClick();
        ShadowActivity.IntentForResult custom = shadowOf(cycles).getNextStartedActivityForResult();
        assertEquals(SettingNoticeRepeatYourselfActivity.class.getName(), custom.intent.getComponent().getClassName());

        SettingNoticeRepeatYourselfActivity days = Robolectric.buildActivity(SettingNoticeRepeatYourselfActivity.class, custom.intent).setup().get();
        ListView dayList = days.findViewById(R.id.list_notice_yourself);
        // Rows 0, 2 and 4 are Monday, Wednesday and Friday, as the label checked below shows.
        tap(dayList, 0);
        tap(dayList, 2);
        tap(dayList, 4);
        days.findViewById(R.id.btn_back).performClick();
        assertTrue(days.isFinishing());
        // The custom screen's result reaches the repeat screen only through receiveResult. The
        // idle then lets the repeat screen redraw its label.
        shadowOf(cycles).receiveResult(custom.intent, shadowOf(days).getResultCode(), shadowOf(days).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("周一、周三、周五", ((TextView) cycles.findViewById(R.id.text_by_yourself)).getText().toString());

        cycles.findViewById(R.id.btn_finish).performClick();
        Intent result = shadowOf(cycles).getResultIntent();
        assertEquals(3, result.getIntExtra("INTENT_CYCLE", -1));
        // Monday, Wednesday and Friday set bits 6, 4 and 2: 64 + 16 + 4 = 84, which is 0b1010100.
        assertEquals(0b1010100, result.getIntExtra("INTENT_CYCLE_WEEK", -1));
    }
}
