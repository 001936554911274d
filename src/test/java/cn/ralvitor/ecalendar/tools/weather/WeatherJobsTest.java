package cn.ralvitor.ecalendar.tools.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.testing.FakeBackend;
import cn.ralvitor.ecalendar2.R;

/** Weather (jobs of section G). */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobsTest {

    public static String weatherJson(String city, String temp) {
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

    /** manage-weather-cities: the plus cell opens the chooser, a searched city is picked and added to the list, saved and its weather fetched. */
    @Test
    public void searchedCityIsAddedToTheCityList() throws Exception {
        try (FakeBackend backend = new FakeBackend()) {
            backend.answer("/api/city", "{\"status\":1000,\"data\":[{\"name\":\"上海\",\"prov\":\"上海\",\"country\":\"中国\",\"cityid\":\"101020100\"}]}");
            backend.answer("/Ecalender/api/v2/weather", weatherJson("上海", "9"));
            android.content.Context ctx = RuntimeEnvironment.getApplication();
            AppSettings.getInstance(ctx).setCityPair("北京", "101010100");
            CalendarDbManager.getInstance(ctx).saveWeatherCache("101010100", "北京", "", 0L);

            AddCityActivity list = Robolectric.buildActivity(AddCityActivity.class).setup().get();
            GridView grid = list.findViewById(R.id.gv_city);
            ShadowLooper.idleMainLooper();
            grid.getChildAt(1).findViewById(R.id.ll_cityitem_plus).performClick();
            Intent open = Shadows.shadowOf(list).getNextStartedActivity();
            assertEquals(ChooseCityActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(Arrays.asList("101010100"), open.getStringArrayListExtra("cityKeyList"));

            ChooseCityActivity chooser = Robolectric.buildActivity(ChooseCityActivity.class, open).setup().get();
            ((EditText) chooser.findViewById(R.id.edt_selectCity_input)).setText("上海");
            chooser.findViewById(R.id.iv_sb_search).performClick();
            ListView results = chooser.findViewById(R.id.lv_search);
            for (int i = 0; i < 100 && (results.getAdapter() == null || results.getAdapter().getCount() == 0); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(backend.requestsTo("keyword=%E4%B8%8A%E6%B5%B7").size() > 0);
            results.performItemClick(null, 0, 0);
            assertTrue(chooser.isFinishing());
            Intent picked = Shadows.shadowOf(chooser).getResultIntent();
            assertEquals("101020100", picked.getStringExtra("citykey"));

            Shadows.shadowOf(list).receiveResult(open, Activity.RESULT_OK, picked);
            assertEquals("101020100", AppSettings.getInstance(ctx).getCityPairSecond());
            Cursor c = CalendarDbManager.getInstance(ctx).queryWeatherCacheById("101020100");
            assertTrue(c.moveToFirst());
            c.close();
            TextView cell = null;
            for (int i = 0; i < 100 && (cell == null || !"晴".contentEquals(cell.getText())); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
                cell = (TextView) grid.findViewWithTag("101020100tv_weather");
            }
            assertEquals("晴", cell.getText().toString());
            assertEquals("上海", ((TextView) ((View) cell.getParent()).findViewById(R.id.tv_cityitem_cityName)).getText().toString());
        }
    }
}
