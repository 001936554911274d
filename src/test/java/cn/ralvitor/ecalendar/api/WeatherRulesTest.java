package cn.ralvitor.ecalendar.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar.tools.weather.WeatherJobsTest;

/** Rules of the weather API: what is cached, when a cached copy is used and when it is fetched again. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {

    private Context ctx;

    @Before
    public void setUp() {
        AppSingletons.reset("cn.ralvitor.ecalendar.common.AppSettings");
        ctx = RuntimeEnvironment.getApplication();
    }

    private String cached(String key) {
        Cursor c = CalendarDbManager.getInstance(ctx).queryWeatherCacheById(key);
        String content = c.moveToFirst() ? c.getString(3) : null;
        c.close();
        return content;
    }

    /** A failed answer marks the result failed, leaves the cached copy as it was and does not count as a sync. */
    @Test
    public void failedAnswerKeepsTheCache() throws Exception {
        try (BackendStandIn backend = new BackendStandIn()) {
            backend.answer("/Ecalender/api/v2/weather", WeatherJobsTest.weatherJson("北京", "5"));
            assertEquals(0, WeatherApi.requestWeather(ctx, "北京", "101010100").status);
            String good = cached("101010100");
            long synced = AppSettings.getInstance(ctx).getLastSyncTime();

            backend.answer("/Ecalender/api/v2/weather", "{\"meta\":{\"status\":5000}}");
            assertEquals(1, WeatherApi.requestWeather(ctx, "北京", "101010100").status);
            backend.answer("/Ecalender/api/v2/weather", "not json");
            assertEquals(1, WeatherApi.requestWeather(ctx, "北京", "101010100").status);
            assertEquals(good, cached("101010100"));
            assertEquals(synced, AppSettings.getInstance(ctx).getLastSyncTime());
        }
    }

    /** A cached copy is used while younger than the refresh interval; an older one is fetched again; with "no refresh" it is always used. */
    @Test
    public void cachedCopyIsRefetchedOnlyAfterTheInterval() throws Exception {
        try (BackendStandIn backend = new BackendStandIn()) {
            backend.answer("/Ecalender/api/v2/weather", WeatherJobsTest.weatherJson("北京", "5"));
            AppSettings.getInstance(ctx).setUpdateInterval(3600000L);
            assertEquals("5", WeatherApi.getWeather(ctx, "北京", "101010100").temperature);
            assertEquals(1, backend.requestsTo("/Ecalender/api/v2/weather").size());

            backend.answer("/Ecalender/api/v2/weather", WeatherJobsTest.weatherJson("北京", "7"));
            assertEquals("5", WeatherApi.getWeather(ctx, "北京", "101010100").temperature);
            assertEquals(1, backend.requestsTo("/Ecalender/api/v2/weather").size());

            // the stored copy ages by two hours
            WeatherInfo old = WeatherApi.loadCachedWeather(ctx, "101010100");
            old.updateTime -= 7200000L;
            CalendarDbManager.getInstance(ctx).saveWeatherCache("101010100", "北京", old.toJson(), System.currentTimeMillis() - 7200000L);
            AppSettings.getInstance(ctx).setUpdateInterval(-1);
            assertEquals("5", WeatherApi.getWeather(ctx, "北京", "101010100").temperature);
            AppSettings.getInstance(ctx).setUpdateInterval(3600000L);
            assertEquals("7", WeatherApi.getWeather(ctx, "北京", "101010100").temperature);
            assertEquals(2, backend.requestsTo("/Ecalender/api/v2/weather").size());
        }
    }

    /** A cached copy in the old date format (dates written with 日) counts as expired. */
    @Test
    public void oldFormatCacheIsExpired() {
        CalendarDbManager.getInstance(ctx).saveWeatherCache("101010100", "北京",
                "{\"city\":\"北京\",\"weathers\":[\"{\\\"date\\\":\\\"15日\\\"}\"]}", System.currentTimeMillis());
        assertNull(WeatherApi.loadCachedWeather(ctx, "101010100"));
        assertTrue(cached("101010100") != null);
    }

    /** A stale cached copy whose refresh fails is kept, not replaced by the failed answer. */
    @Test
    public void staleCacheStaysWhenTheRefreshFails() throws Exception {
        try (BackendStandIn backend = new BackendStandIn()) {
            backend.answer("/Ecalender/api/v2/weather", WeatherJobsTest.weatherJson("北京", "5"));
            AppSettings.getInstance(ctx).setUpdateInterval(3600000L);
            assertEquals("5", WeatherApi.getWeather(ctx, "北京", "101010100").temperature);

            WeatherInfo old = WeatherApi.loadCachedWeather(ctx, "101010100");
            old.updateTime -= 7200000L;
            CalendarDbManager.getInstance(ctx).saveWeatherCache("101010100", "北京", old.toJson(), System.currentTimeMillis() - 7200000L);
            backend.answer("/Ecalender/api/v2/weather", "{\"meta\":{\"status\":5000}}");
            assertEquals("5", WeatherApi.getWeather(ctx, "北京", "101010100").temperature);
            assertEquals(2, backend.requestsTo("/Ecalender/api/v2/weather").size());
        }
    }
}
