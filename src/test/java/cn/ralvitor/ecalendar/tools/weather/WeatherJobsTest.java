package cn.ralvitor.ecalendar.tools.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.testing.FakeBackend;
import cn.ralvitor.ecalendar2.R;

/** Weather (jobs of section G). */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobsTest {

    static String weatherJson(String city, String temp) {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        return "{\"meta\":{\"status\":1000,\"city\":\"" + city + "\"},"
                + "\"observe\":{\"temp\":\"" + temp + "\",\"wp\":\"3级\",\"wd\":\"北风\",\"shidu\":\"40%\",\"tigan\":\"4\"},"
                + "\"forecast15\":[{\"date\":\"" + today + "\",\"high\":\"12\",\"low\":\"2\",\"sunrise\":\"07:00\",\"sunset\":\"17:00\","
                + "\"day\":{\"wthr\":\"晴\",\"type\":0},\"night\":{\"wthr\":\"晴\",\"type\":0}}]}";
    }

    /** weather-detail: the saved city's weather comes from the weather API and shows on the page; the answer is cached. */
    @Test
    public void weatherDetailShowsTheCitysWeatherFromTheApi() throws Exception {
        try (FakeBackend backend = new FakeBackend()) {
            backend.answer("/Ecalender/api/v2/weather", weatherJson("北京", "5"));
            android.content.Context ctx = RuntimeEnvironment.getApplication();
            AppSettings.getInstance(ctx).setCityPair("北京", "101010100");
            CalendarDbManager.getInstance(ctx).saveWeatherCache("101010100", "北京", "", 0L);

            WeatherMainActivity activity = Robolectric.buildActivity(WeatherMainActivity.class).setup().get();
            TextView nowTemp = null;
            for (int i = 0; i < 100 && (nowTemp == null || !"5".contentEquals(nowTemp.getText())); i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
                nowTemp = activity.findViewById(R.id.tv_nowtemp);
            }
            assertEquals("北京", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
            assertEquals("5", nowTemp.getText().toString());
            assertEquals("12°", ((TextView) activity.findViewById(R.id.tv_high)).getText().toString());
            assertTrue(backend.requestsTo("citykey=101010100").size() > 0);
            Cursor c = CalendarDbManager.getInstance(ctx).queryWeatherCacheById("101010100");
            assertTrue(c.moveToFirst());
            assertTrue(c.getString(3).contains("\"wendu\":\"5\""));
            c.close();
        }
    }
}
