/*
 * Checks the horoscope screen with a BackendStandIn. The saved sign's daily reading is fetched and
 * shown on the first page, and a sign picked in the title's grid dialog is fetched in turn. A
 * reading fetched earlier today is shown again by a new screen without another request. The
 * @Before step resets AppSettings and CacheManager so each test starts with no cached reading,
 * while within a test the cache carries over from one AstroActivity to the next.
 */
package cn.ralvitor.ecalendar.tools.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.testing.Waits;
import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar2.R;

/** Horoscope (job of section H). */
@RunWith(RobolectricTestRunner.class)
public class AstroJobsTest {

    @Before
    public void forgetSingletons() {
        AppSingletons.reset("cn.ralvitor.ecalendar.common.AppSettings", "cn.ralvitor.ecalendar.manager.CacheManager");
    }

    /**
     * Polls until the view's text equals text exactly; the same text also names the wait if it
     * times out.
     */
    private static void waitFor(TextView view, String text) {
        Waits.until(text, () -> text.contentEquals(view.getText()));
    }

    /** horoscope: today's horoscope of the saved sign is fetched and shown; picking another sign shows that sign's. */
    @Test
    public void horoscopeOfTheChosenSign() throws Exception {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        try (BackendStandIn backend = new BackendStandIn()) {
            // The answer's day is today in yyyyMMdd, the same format the request is checked to
            // send.
            backend.answer("/Ecalender/Horoscope", "{\"day\":\"" + today + "\",\"type\":\"baiyang\",\"综合运势\":\"4\",\"星运解读\":\"白羊今天顺利\"}");
            AppSettings.getInstance(RuntimeEnvironment.getApplication()).setCurrentCity("0");
            AstroActivity activity = Robolectric.buildActivity(AstroActivity.class).setup().get();
            // Advancing the main looper by 200 ms lets posted and delayed work run before the page
            // is read.
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            TextView fortune = activity.pages.get(0).getRootView().findViewById(R.id.textView_astro_yunshijiedu);
            waitFor(fortune, "白羊今天顺利");
            assertEquals("白羊今天顺利", fortune.getText().toString());
            assertEquals(activity.getResources().getStringArray(R.array.astro_name)[0], activity.titleTextView.getText().toString());
            // At least one Horoscope request must carry the first sign's type, the daily timetype
            // and today's day.
            assertTrue(backend.requestsTo("/Ecalender/Horoscope").stream()
                    .anyMatch(r -> r.contains("type=baiyang") && r.contains("timetype=day") && r.contains("day=" + today)));

            // The next answer serves the second sign, so only a new fetch can put its text on the
            // page.
            backend.answer("/Ecalender/Horoscope", "{\"day\":\"" + today + "\",\"type\":\"jinniu\",\"星运解读\":\"金牛今天平稳\"}");
            activity.findViewById(R.id.ll_title).performClick();
            Dialog signs = ShadowDialog.getLatestDialog();
            GridView grid = signs.findViewById(R.id.gridView);
            // Item 1 of the sign grid is the second sign, whose name is astro_name[1].
            grid.performItemClick(null, 1, 1);
            waitFor(fortune, "金牛今天平稳");
            assertEquals("金牛今天平稳", fortune.getText().toString());
            assertEquals(activity.getResources().getStringArray(R.array.astro_name)[1], activity.titleTextView.getText().toString());
        }
    }

    /** A horoscope already fetched today for the sign is shown again from the cache without asking the server. */
    @Test
    public void horoscopeOfTodayComesFromTheCache() throws Exception {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        try (BackendStandIn backend = new BackendStandIn()) {
            backend.answer("/Ecalender/Horoscope", "{\"day\":\"" + today + "\",\"type\":\"baiyang\",\"星运解读\":\"白羊今天顺利\"}");
            AppSettings.getInstance(RuntimeEnvironment.getApplication()).setCurrentCity("0");
            AstroActivity first = Robolectric.buildActivity(AstroActivity.class).setup().get();
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            waitFor(first.pages.get(0).getRootView().findViewById(R.id.textView_astro_yunshijiedu), "白羊今天顺利");
            // Counts today's daily requests after the first screen; exactly one shows that it
            // fetched once.
            long asked = backend.requestsTo("timetype=day").stream().filter(r -> r.contains("day=" + today)).count();
            assertEquals(1, asked);

            // The answer changes, so if the second screen still shows the old text and makes no
            // new daily request for today, it read the cache.
            backend.answer("/Ecalender/Horoscope", "{\"day\":\"" + today + "\",\"type\":\"baiyang\",\"星运解读\":\"不应再取\"}");
            AstroActivity again = Robolectric.buildActivity(AstroActivity.class).setup().get();
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            TextView fortune = again.pages.get(0).getRootView().findViewById(R.id.textView_astro_yunshijiedu);
            waitFor(fortune, "白羊今天顺利");
            assertEquals("白羊今天顺利", fortune.getText().toString());
            assertEquals(asked, backend.requestsTo("timetype=day").stream().filter(r -> r.contains("day=" + today)).count());
        }
    }
}
