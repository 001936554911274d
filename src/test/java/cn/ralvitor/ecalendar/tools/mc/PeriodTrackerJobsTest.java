/*
 * Drives the period-tracker input screen the way a user would and checks what the result screen
 * computes. Each test opens MCActivity, picks the cycle length and period length from list
 * dialogs, then sets the last period's start on a date wheel dialog. It presses search, builds
 * MCResult from the intent that search started, and reads the countdown text or the day types
 * stored in the shown month's DayInfo cells. The helpers act on whichever dialog opened last, so
 * each click that opens a dialog must come just before the helper that fills it.
 */
package cn.ralvitor.ecalendar.tools.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.tools.wheel.WheelView;
import cn.ralvitor.ecalendar2.R;

/** Period tracker (job of section H). */
@RunWith(RobolectricTestRunner.class)
public class PeriodTrackerJobsTest {

    @Before
    public void forgetSingletons() {
        // Runs before every test, so each test starts without the AppSettings instance an earlier
        // test left behind.
        AppSingletons.reset("cn.ralvitor.ecalendar.common.AppSettings");
    }

    /**
     * Clicks a row of the list in the most recent dialog, passing the row as both position and id;
     * the caller must first click the layout that opens that dialog.
     */
    private static void choose(int row) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.lv_chose)).performItemClick(null, row, row);
    }

    /** Picks the last period's date on the wheels and confirms; returns the wheel dialog. */
    private static Dialog pickLastDate(MCActivity input, Calendar day) {
        input.findViewById(R.id.ll_lastdate).performClick();
        // Wheel items are offsets from their first value. The year wheel starts at 1900, so 2026
        // is item 126. Calendar months are already 0-based, and day 5 is item 4.
        Dialog wheels = ShadowDialog.getLatestDialog();
        ((WheelView) wheels.findViewById(R.id.wv_wheel_dialog_year)).setCurrentItem(day.get(Calendar.YEAR) - 1900);
        ((WheelView) wheels.findViewById(R.id.wv_wheel_dialog_month)).setCurrentItem(day.get(Calendar.MONTH));
        ((WheelView) wheels.findViewById(R.id.wv_wheel_dialog_day)).setCurrentItem(day.get(Calendar.DAY_OF_MONTH) - 1);
        // The wheel dialog is returned so a caller can check whether it stayed open after the date
        // was refused.
        wheels.findViewById(R.id.btn_wheel_dialog_positive).performClick();
        return wheels;
    }

    /** period-tracker: a 30-day cycle whose last period began 16 days ago puts today on the ovulation day, 14 days before the next period. */
    @Test
    public void cycleSettingsGiveTheCalendarAndCountdown() {
        MCActivity input = Robolectric.buildActivity(MCActivity.class).setup().get();
        // Rows of the cycle-length list step by one day: row 6 shows 30 here and row 16 shows 40
        // in the last test.
        input.findViewById(R.id.ll_layout1).performClick();
        choose(6);
        assertEquals("30", ((TextView) input.findViewById(R.id.tv_textview1)).getText().toString());
        input.findViewById(R.id.ll_layout2).performClick();
        choose(1);
        assertEquals("4", ((TextView) input.findViewById(R.id.tv_textview2)).getText().toString());

        // With a 30-day cycle, a period that began 16 days ago is followed by the next one in 30 -
        // 16 = 14 days. Ovulation falls 14 days before that, which is today.
        Calendar last = Calendar.getInstance();
        last.add(Calendar.DATE, -16);
        pickLastDate(input, last);
        // The chosen date is shown as year-month-day with a 1-based, zero-padded month, for
        // example 2026-03-05.
        assertEquals(String.format("%d-%02d-%02d", last.get(Calendar.YEAR), last.get(Calendar.MONTH) + 1, last.get(Calendar.DAY_OF_MONTH)),
                ((TextView) input.findViewById(R.id.mc_d)).getText().toString());

        input.findViewById(R.id.mc_search).performClick();
        // Search only records the MCResult intent, so the test builds that activity itself from
        // the captured intent.
        Intent open = Shadows.shadowOf(input).getNextStartedActivity();
        assertEquals(MCResult.class.getName(), open.getComponent().getClassName());
        MCResult result = Robolectric.buildActivity(MCResult.class, open).setup().get();
        // Lets work posted during setup run so the countdown and month cells are filled before
        // they are read.
        ShadowLooper.idleMainLooper();
        assertEquals("距离下次经期还有14天", ((TextView) result.findViewById(R.id.text_mc_next)).getText().toString());
        Calendar today = Calendar.getInstance();
        int todayType = -1;
        // DayInfo months are 1-based. Each cell's count holds its day type; the last cell matching
        // today wins, and -1 remains if today is not in the shown month.
        for (DayInfo day : ((MCMonthView) result.flowView.getNowSelectView()).getData()) {
            if (day.year == today.get(Calendar.YEAR) && day.month == today.get(Calendar.MONTH) + 1 && day.day == today.get(Calendar.DAY_OF_MONTH)) {
                todayType = day.count;
            }
        }
        // 1 fertile, 2 period, 3 ovulation
        assertEquals(3, todayType);
    }

    /** A last period date in the future is refused and the shown date stays. */
    @Test
    public void futureLastDateIsRefused() {
        MCActivity input = Robolectric.buildActivity(MCActivity.class).setup().get();
        // The date shown before any pick, used to prove a refused pick changes nothing.
        String before = ((TextView) input.findViewById(R.id.mc_d)).getText().toString();
        Calendar future = Calendar.getInstance();
        future.add(Calendar.DATE, 3);
        Dialog wheels = pickLastDate(input, future);
        // The refusal shows the mc_tips string as a toast, leaves the shown date unchanged and
        // keeps the wheel dialog open for another try.
        assertEquals(input.getString(R.string.mc_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(before, ((TextView) input.findViewById(R.id.mc_d)).getText().toString());
        assertTrue(wheels.isShowing());
    }

    /** period-tracker: the previous-month cells in front of the month take their cycle days from the 1st, so a period that began on the last day of the previous month shows there. */
    @Test
    public void leadingCellsFollowTheCycle() {
        MCActivity input = Robolectric.buildActivity(MCActivity.class).setup().get();
        input.findViewById(R.id.ll_layout1).performClick();
        // A 40-day cycle, so no second period falls inside the shown month after the one picked
        // below.
        choose(16);
        assertEquals("40", ((TextView) input.findViewById(R.id.tv_textview1)).getText().toString());
        input.findViewById(R.id.ll_layout2).performClick();
        choose(1);

        Calendar last = Calendar.getInstance();
        // Moves to the 1st to read its weekday, then back one day to the last day of the previous
        // month, which becomes the period start.
        last.set(Calendar.DAY_OF_MONTH, 1);
        int firstDay = last.get(Calendar.DAY_OF_WEEK);
        last.add(Calendar.DATE, -1);
        pickLastDate(input, last);

        // The result screen's shown month is the current one, so the picked day can only appear
        // there as a leading previous-month cell.
        input.findViewById(R.id.mc_search).performClick();
        MCResult result = Robolectric.buildActivity(MCResult.class, Shadows.shadowOf(input).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        int lastType = -1;
        for (DayInfo day : ((MCMonthView) result.flowView.getNowSelectView()).getData()) {
            if (day.year == last.get(Calendar.YEAR) && day.month == last.get(Calendar.MONTH) + 1 && day.day == last.get(Calendar.DAY_OF_MONTH)) {
                lastType = day.count;
            }
        }
        // a month starting on Sunday has no previous-month cells
        if (firstDay > Calendar.SUNDAY) {
            assertEquals(2, lastType);
        }
    }
}
