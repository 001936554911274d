package cn.ralvitor.ecalendar.tools.almanac;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.testing.FakeBackend;
import cn.ralvitor.ecalendar2.R;

/** Almanac, fortune and small tools (jobs of section H). */
@RunWith(RobolectricTestRunner.class)
public class AlmanacJobsTest {

    @Before
    public void forgetSingletons() {
        AppSingletons.reset("cn.ralvitor.ecalendar.common.AppSettings", "cn.ralvitor.ecalendar.manager.AlmanacDatabase",
                "cn.ralvitor.ecalendar.manager.CacheManager");
    }

    /** daily-almanac: a dated almanac link shows that day's stems and branches, and the next-day arrow moves to the following day. */
    @Test
    public void almanacShowsTheDaysStemsAndBranches() throws Exception {
        try (FakeBackend backend = new FakeBackend()) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlmanacActivity.class);
            intent.putExtra("year", 2024);
            intent.putExtra("month", 2);
            intent.putExtra("date", 10);
            AlmanacActivity activity = Robolectric.buildActivity(AlmanacActivity.class, intent).setup().get();
            ShadowLooper.idleMainLooper();

            assertEquals("2024年02月10日", ((TextView) activity.findViewById(R.id.title_gtime)).getText().toString());
            assertEquals("甲辰龙", ((TextView) activity.findViewById(R.id.tv_year)).getText().toString());
            assertEquals("丙寅", ((TextView) activity.findViewById(R.id.tv_month)).getText().toString());
            assertEquals("甲辰", ((TextView) activity.findViewById(R.id.tv_day)).getText().toString());
            assertEquals(activity.getResources().getStringArray(R.array.zhouY)[6],
                    ((TextView) activity.findViewById(R.id.tv_week)).getText().toString());
            assertEquals("财神东北", ((TextView) activity.findViewById(R.id.tv_dirct_cai)).getText().toString());
            assertEquals("喜神东北", ((TextView) activity.findViewById(R.id.tv_dirct_xi)).getText().toString());
            assertEquals("福神东南", ((TextView) activity.findViewById(R.id.tv_dirct_fu)).getText().toString());
            // the bundled tables ship empty: suitable and avoid show "none yet"
            assertEquals("暂无数据", ((TextView) activity.findViewById(R.id.tx_yi)).getText().toString());

            activity.findViewById(R.id.img_next_date).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("2024年02月11日", ((TextView) activity.findViewById(R.id.title_gtime)).getText().toString());
            assertEquals("乙巳", ((TextView) activity.findViewById(R.id.tv_day)).getText().toString());
        }
    }
}
