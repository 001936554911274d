package cn.ralvitor.ecalendar.tools.almanac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar.tools.wheel.WheelView;
import cn.ralvitor.ecalendar2.R;

/** Almanac, fortune and small tools (jobs of section H). */
@RunWith(RobolectricTestRunner.class)
public class AlmanacJobsTest {

    @Before
    public void forgetSingletons() {
        AppSingletons.reset("cn.ralvitor.ecalendar.common.AppSettings", "cn.ralvitor.ecalendar.manager.AlmanacDatabase",
                "cn.ralvitor.ecalendar.manager.CacheManager");
    }

    private static void pickEnd(ChooseDayActivity pick, Calendar end) {
        pick.findViewById(R.id.ll_end_time).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        ((WheelView) wheels.findViewById(R.id.wv_wheel_dialog_year)).setCurrentItem(end.get(Calendar.YEAR) - 1900);
        ((WheelView) wheels.findViewById(R.id.wv_wheel_dialog_month)).setCurrentItem(end.get(Calendar.MONTH));
        ((WheelView) wheels.findViewById(R.id.wv_wheel_dialog_day)).setCurrentItem(end.get(Calendar.DAY_OF_MONTH) - 1);
        wheels.findViewById(R.id.btn_wheel_dialog_positive).performClick();
    }

    /** Day picking refuses an end before the start and a range over a hundred days. */
    @Test
    public void dayPickingRefusesBadRanges() throws Exception {
        ChooseDayActivity pick = Robolectric.buildActivity(ChooseDayActivity.class).setup().get();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, -10);
        pickEnd(pick, end);
        assertEquals("结束天在起始天之前，请重新选择", ShadowToast.getTextOfLatestToast());
        end.add(Calendar.DATE, 10 + 101);
        pickEnd(pick, end);
        assertEquals("抱歉，只能查询一百天之内的信息，请重新选择", ShadowToast.getTextOfLatestToast());
    }

    /** The fortune profile needs a name and a birth date, and a name of at most 15 bytes; otherwise nothing is saved. */
    @Test
    public void fortuneProfileIsCheckedBeforeSaving() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputHuangLiFeedInfoActivity.class);
        intent.putExtra("date", "2024-2-10");
        InputHuangLiFeedInfoActivity input = Robolectric.buildActivity(InputHuangLiFeedInfoActivity.class, intent).setup().get();
        EditText name = input.findViewById(R.id.edt_name);
        name.setText("小明");
        input.findViewById(R.id.tv_see_my_yunshi).performClick();
        assertEquals("请填写完相应的个人信息", ShadowToast.getTextOfLatestToast());

        ((TextView) input.findViewById(R.id.tv_birthday_day)).setText("1990-05-20");
        name.setText("一二三四五六");
        input.findViewById(R.id.tv_see_my_yunshi).performClick();
        assertTrue(name.getError() != null);
        assertEquals("", ECalendarPrefs.getInstance(input).getHuangLiFeedInfo());
        assertEquals(null, Shadows.shadowOf(input).getNextStartedActivity());

        name.setText("一二三四五");
        input.findViewById(R.id.tv_see_my_yunshi).performClick();
        assertTrue(ECalendarPrefs.getInstance(input).getHuangLiFeedInfo().contains("一二三四五"));
    }
}
