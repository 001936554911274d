/*
 * Drives the date calculator screen through its three tabs and checks the text each one shows.
 * Each date is chosen through pick, which opens the wheel dialog behind a row, turns the year,
 * month and day wheels and confirms. Each result is then computed by that tab's button and read
 * back through text. The test switches to a tab through tv_distance or tv_exchange before it
 * touches that tab's rows or buttons.
 */
package cn.ralvitor.ecalendar.tools.calculate;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.ralvitor.ecalendar.tools.wheel.WheelView;
import cn.ralvitor.ecalendar2.R;

/** Date calculator (job of section H). */
@RunWith(RobolectricTestRunner.class)
public class DateCalculatorJobsTest {

    /** Picks a solar date on the wheels of the picker the tapped row opens. */
    private static void pick(CalculateActivity activity, int row, int year, int month, int day) {
        activity.findViewById(row).performClick();
        // The dialog is found as the latest one shown, so it must be the one the row tap just
        // opened.
        Dialog wheels = ShadowDialog.getLatestDialog();
        ((WheelView) wheels.findViewById(R.id.wv_wheel_dialog_year)).setCurrentItem(year - 1900);
        ((WheelView) wheels.findViewById(R.id.wv_wheel_dialog_month)).setCurrentItem(month - 1);
        ((WheelView) wheels.findViewById(R.id.wv_wheel_dialog_day)).setCurrentItem(day - 1);
        // Wheel items are indexes: the year wheel counts from 1900 and the month and day wheels
        // from 1, so 2024-02-10 is items 124, 1 and 9. Confirming writes the date back to the
        // tapped row.
        wheels.findViewById(R.id.btn_wheel_dialog_positive).performClick();
    }

    private static String text(CalculateActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** date-calculator: days between two dates, a date plus N days, and solar to lunar conversion. */
    @Test
    public void daysBetweenDaysAfterAndLunarConversion() {
        CalculateActivity activity = Robolectric.buildActivity(CalculateActivity.class).setup().get();
        pick(activity, R.id.linearLayout_jiange_start, 2024, 2, 10);
        pick(activity, R.id.linearLayout_jiange_end, 2025, 3, 1);
        assertEquals("2024年02月10日", text(activity, R.id.textView_jiange_start));
        activity.findViewById(R.id.button2).performClick();
        // 2024-02-10 to 2025-02-10 spans 366 days because it includes 29 February 2024. From 10
        // February to 1 March 2025 adds 19 more, giving 385 days, or one year and 19 days.
        assertEquals("间隔 385 天\n(1年零19天)", text(activity, R.id.textView_jiange_result));

        activity.findViewById(R.id.tv_distance).performClick();
        pick(activity, R.id.linearLayout_tuisuan_start, 2024, 2, 10);
        ((EditText) activity.findViewById(R.id.editText1)).setText("100");
        activity.findViewById(R.id.button3).performClick();
        // Adding 100 days reaches 20 May 2024: 19 days to the end of February, 31 in March, 30 in
        // April and 20 in May. That day is a Monday, and its lunar date is shown after it.
        assertEquals("星期一\n公历:2024年05月20日\n农历:2024年四月十三", text(activity, R.id.textView_tuisuan_result));

        activity.findViewById(R.id.tv_exchange).performClick();
        pick(activity, R.id.linearLayout_yinyang_start, 2024, 2, 10);
        activity.findViewById(R.id.button4).performClick();
        // The conversion shows the weekday and then the lunar date; 10 February 2024 is the first
        // day of the first lunar month.
        assertEquals("星期六\n2024年正月初一", text(activity, R.id.textView_yinyang_result));
    }

    /** A start after the end counts backwards with the whole years split off; a result beyond the lunar tables shows the solar date only. */
    @Test
    public void reversedIntervalAndDatesBeyondTheLunarTables() {
        CalculateActivity activity = Robolectric.buildActivity(CalculateActivity.class).setup().get();
        pick(activity, R.id.linearLayout_jiange_start, 2026, 3, 1);
        pick(activity, R.id.linearLayout_jiange_end, 2024, 2, 10);
        activity.findViewById(R.id.button2).performClick();
        // 2024-02-10 to 2026-03-01: 750 days, two years and 19 days
        assertEquals("间隔 750 天\n(2年零19天)", text(activity, R.id.textView_jiange_result));

        activity.findViewById(R.id.tv_distance).performClick();
        pick(activity, R.id.linearLayout_tuisuan_start, 2100, 12, 1);
        ((EditText) activity.findViewById(R.id.editText1)).setText("40");
        activity.findViewById(R.id.button3).performClick();
        // 2100-12-01 plus 30 days is 31 December, and plus 40 is 10 January 2101. That is past the
        // lunar tables, so the lunar line carries the unknown message while the weekday and solar
        // date still show.
        assertEquals("星期一\n公历:2101年01月10日\n农历:未知(支持1901-2070年农历查询)", text(activity, R.id.textView_tuisuan_result));
    }
}
