package cn.ralvitor.ecalendar.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar.sync.SyncAndDataJobsTest;

/** calendar-data-provider: what another app gets back from the provider's getType. */
@RunWith(RobolectricTestRunner.class)
public class ProviderJobsTest {

    private String ask(String path) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        return resolver.getType(Uri.parse("content://cn.ralvitor.ecalendar.provider/" + path));
    }

    /** calendar-data-provider: an outside app asks for the lunar date of 2026-02-17. */
    @Test
    public void outsideAppGetsLunarDate() throws Exception {
        JSONObject jo = new JSONObject(ask("nongli/20260217"));
        assertEquals("2026", jo.getString("nong_year"));
        assertEquals("正月", jo.getString("nong_month"));
        assertEquals("初一", jo.getString("nong_date"));
        assertEquals("丙午", jo.getString("nong_year_gz"));
        assertEquals("庚寅", jo.getString("nong_month_gz"));
        assertEquals("壬戌", jo.getString("nong_date_gz"));
        // a leap month is named as such
        assertEquals("闰六月", new JSONObject(ask("nongli/20250725")).getString("nong_month"));
        // paths it does not know get nothing
        assertNull(ask("nongli/2026x217"));
        assertNull(ask("unknown/20260217"));
    }

    /** The reminder summary names the solar terms and own birthdays of today, tomorrow and the day after. */
    @Test
    public void reminderSummaryNamesTheNextThreeDays() throws Exception {
        SyncAndDataJobsTest.birthday("张三", 1990, 11, 24);
        // 2026-11-22 is 小雪, the birthday two days later
        String summary = new JSONObject(ask("tixing/20261122")).getString("tixing");
        assertEquals("今天:小雪  后天:张三[36周岁] ", summary);
    }

    /** The weather of a date comes from the weather API's forecast of the stored city. */
    @Test
    public void weatherOfADateFromTheForecast() throws Exception {
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setCityPair("北京", "101010100");
        try (BackendStandIn backend = new BackendStandIn()) {
            backend.answer("/Ecalender/api/v2/weather", "{\"meta\":{\"status\":1000,\"city\":\"北京\"},"
                    + "\"observe\":{\"temp\":\"3\"},\"forecast15\":["
                    + "{\"date\":\"20261215\",\"high\":\"5\",\"low\":\"-4\",\"day\":{\"wthr\":\"晴\"},\"night\":{\"wthr\":\"多云\"}},"
                    + "{\"date\":\"20261216\",\"high\":\"6\",\"low\":\"-3\",\"day\":{\"wthr\":\"阴\"},\"night\":{\"wthr\":\"阴\"}},"
                    + "{\"date\":\"20261217\",\"high\":\"2\",\"low\":\"-6\",\"day\":{\"wthr\":\"小雪\"},\"night\":{\"wthr\":\"晴\"}}]}");
            JSONObject first = new JSONObject(ask("weather/20261215"));
            assertEquals("1000", first.getString("resultCode"));
            assertEquals("北京", first.getString("city"));
            assertEquals("3", first.getString("nowTemp"));
            assertEquals("晴转多云 -4~5", first.getString("weather"));
            JSONObject third = new JSONObject(ask("weather/20261217"));
            assertEquals("", third.getString("nowTemp"));
            assertEquals("小雪转晴 -6~2", third.getString("weather"));
            assertEquals("1001", new JSONObject(ask("weather/20261230")).getString("resultCode"));
        }
    }
}
