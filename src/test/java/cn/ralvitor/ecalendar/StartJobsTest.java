package cn.ralvitor.ecalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


import cn.ralvitor.ecalendar.sync.RegistAndLoginActivity;
import cn.ralvitor.ecalendar2.R;

/** Start-up, links and system entry points (jobs of section A). */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /** first-run-guide: the guide counts down from 5 s, WeChat opens the login screen, or it closes itself. */
    @Test
    public void firstRunGuideOffersLoginAndClosesAfterFiveSeconds() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        TextView count = guide.findViewById(R.id.tv_number);
        assertEquals("(5S)", count.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("(4S)", count.getText().toString());

        guide.findViewById(R.id.ll_login_weixin).performClick();
        Intent next = Shadows.shadowOf(guide).getNextStartedActivity();
        assertEquals(RegistAndLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("direct_type", -1));
        assertTrue(guide.isFinishing());

        GuideActivity idle = Robolectric.buildActivity(GuideActivity.class).setup().get();
        for (int second = 0; second < 5; second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue(idle.isFinishing());
    }
}
