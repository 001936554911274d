/*
 * Robolectric tests drive the weather page, the city list and its chooser, a city's life post,
 * location lookup, the auto-location checkbox and the screenshot sheet. Each test registers canned
 * answers on a BackendStandIn, then checks the shown views, the cached rows and the requests the
 * app sent. The listed singletons are reset before each test, so settings and managers built in
 * one test do not carry into the next. Network work finishes off the main thread, so the tests
 * poll: they idle the main looper, sleep briefly and re-read a view until the expected text
 * appears or a bounded number of rounds runs out. openBeijingWeather is the shared setup for tests
 * that need the weather page already loaded.
 */
package cn.ralvitor.ecalendar.tools.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import cn.ralvitor.ecalendar.bean.CityInfo;
import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.LocationHelper;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.settings.RemindSettingsJobsTest.MediaStoreStandIn;
import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.testing.Waits;
import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar.tools.life.CityLifeDetailsActivity;
import cn.ralvitor.ecalendar.tools.life.LifePublishActivity;
import cn.ralvitor.ecalendar2.R;

/** Weather (jobs of section G). */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobsTest {

    @Before
    public void forgetSingletons() {
        // The singletons are named by class name. Without this reset, an instance built in an
        // earlier test would keep that test's city pair, city list, pending loads or location
        // callbacks.
        AppSingletons.reset("cn.ralvitor.ecalendar.common.AppSettings", "cn.ralvitor.ecalendar.manager.WeatherCityManager",
                "cn.ralvitor.ecalendar.manager.AsyncLoadManager", "cn.ralvitor.ecalendar.common.WeatherNotifier",
                "cn.ralvitor.ecalendar.common.LocationHelper");
    }

    /**
     * Builds a weather API answer with status 1000, the given city and current temperature, and
     * exactly one forecast day with high 12 and low 2. The day's date is formatted as yyyyMMdd
     * from the clock at call time, so the single day is always today's.
     */
    public static String weatherJson(String city, String temp) {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        return "{\"meta\":{\"status\":1000,\"city\":\"" + city + "\"},"
                + "\"observe\":{\"temp\":\"" + temp + "\",\"wp\":\"3级\",\"wd\":\"北风\",\"shidu\":\"40%\",\"tigan\":\"4\"},"
                + "\"forecast15\":[{\"date\":\"" + today + "\",\"high\":\"12\",\"low\":\"2\",\"sunrise\":\"07:00\",\"sunset\":\"17:00\","
                + "\"day\":{\"wthr\":\"晴\",\"type\":0},\"night\":{\"wthr\":\"晴\",\"type\":0}}]}";
    }

    /** Opens the weather screen on the saved city 北京 and waits until the weather API's 5° shows. */
    private static WeatherMainActivity openBeijingWeather(BackendStandIn backend) throws Exception {
        // The answer is registered before the activity is built, so the request the page sends
        // while it loads already finds a reply.
        backend.answer("/Ecalender/api/v2/weather", weatherJson("北京", "5"));
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        // The city pair makes 北京 the page's current city. Its cache row starts with empty content,
        // so the 5 shown on the page can only come from the API answer.
        AppSettings.getInstance(ctx).setCityPair("北京", "101010100");
        CalendarDbManager.getInstance(ctx).saveWeatherCache("101010100", "北京", "", 0L);
        WeatherMainActivity activity = Robolectric.buildActivity(WeatherMainActivity.class).setup().get();
        TextView nowTemp = null;
        // Polls for up to 100 rounds. Each round idles the main looper for 100 ms of virtual time
        // and sleeps 20 ms of real time so the worker can answer, then looks the view up again. If
        // 5 never appears the loop just ends, and the caller's assertions report the failure.
        for (int i = 0; i < 100 && (nowTemp == null || !"5".contentEquals(nowTemp.getText())); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            nowTemp = activity.findViewById(R.id.tv_nowtemp);
        }
        return activity;
    }

    /** weather-detail: the saved city's weather comes from the weather API and shows on the page; the answer is cached. */
    @Test
    public void weatherDetailShowsTheCitysWeatherFromTheApi() throws Exception {
        try (BackendStandIn backend = new BackendStandIn()) {
            android.content.Context ctx = RuntimeEnvironment.getApplication();
            WeatherMainActivity activity = openBeijingWeather(backend);
            assertEquals("北京", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
            assertEquals("5", ((TextView) activity.findViewById(R.id.tv_nowtemp)).getText().toString());
            assertEquals("12°", ((TextView) activity.findViewById(R.id.tv_high)).getText().toString());
            // Matching the citykey query parameter shows that the request asked for the saved
            // city's key, not its name.
            assertTrue(backend.requestsTo("citykey=101010100").size() > 0);
            // Column 3 of the cache row holds the stored JSON. It contains "wendu":"5" while the
            // API sent observe.temp, so the cache keeps the app's converted form of the answer,
            // not the raw reply.
            Cursor c = CalendarDbManager.getInstance(ctx).queryWeatherCacheById("101010100");
            assertTrue(c.moveToFirst());
            assertTrue(c.getString(3).contains("\"wendu\":\"5\""));
            c.close();
        }
    }

    /** manage-weather-cities: the plus cell opens the chooser, a searched city is picked and added to the list, saved and its weather fetched. */
    @Test
    public void searchedCityIsAddedToTheCityList() throws Exception {
        try (BackendStandIn backend = new BackendStandIn()) {
            // The city search path answers a single match, 上海 with key 101020100, and the weather
            // path answers 9 for it.
            backend.answer("/api/city", "{\"status\":1000,\"data\":[{\"name\":\"上海\",\"prov\":\"上海\",\"country\":\"中国\",\"cityid\":\"101020100\"}]}");
            backend.answer("/Ecalender/api/v2/weather", weatherJson("上海", "9"));
            android.content.Context ctx = RuntimeEnvironment.getApplication();
            AppSettings.getInstance(ctx).setCityPair("北京", "101010100");
            CalendarDbManager.getInstance(ctx).saveWeatherCache("101010100", "北京", "", 0L);

            AddCityActivity list = Robolectric.buildActivity(AddCityActivity.class).setup().get();
            GridView grid = list.findViewById(R.id.gv_city);
            // Idling lets the grid adapter lay out its children. Child 0 is the saved 北京 and child
            // 1 is the plus cell after it.
            ShadowLooper.idleMainLooper();
            grid.getChildAt(1).findViewById(R.id.ll_cityitem_plus).performClick();
            Intent open = Shadows.shadowOf(list).getNextStartedActivity();
            assertEquals(ChooseCityActivity.class.getName(), open.getComponent().getClassName());
            // The chooser receives the keys already in the list, here only the saved city's key,
            // in the cityKeyList extra.
            assertEquals(Arrays.asList("101010100"), open.getStringArrayListExtra("cityKeyList"));

            ChooseCityActivity chooser = Robolectric.buildActivity(ChooseCityActivity.class, open).setup().get();
            ((EditText) chooser.findViewById(R.id.edt_selectCity_input)).setText("上海");
            chooser.findViewById(R.id.iv_sb_search).performClick();
            ListView results = chooser.findViewById(R.id.lv_search);
            // Polls until the search adapter exists and holds at least one row, idling the main
            // looper between sleeps so the search answer is delivered.
            for (int i = 0; i < 100 && (results.getAdapter() == null || results.getAdapter().getCount() == 0); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(backend.requestsTo("keyword=%E4%B8%8A%E6%B5%B7").size() > 0);
            // Picking the first row finishes the chooser, with the picked city's key in the result
            // intent's citykey extra.
            results.performItemClick(null, 0, 0);
            assertTrue(chooser.isFinishing());
            Intent picked = Shadows.shadowOf(chooser).getResultIntent();
            assertEquals("101020100", picked.getStringExtra("citykey"));

            // Robolectric does not pass results between separately built activities, so the
            // chooser's result is delivered to the list screen by hand. The list then makes the
            // new city current, writes its cache row and fetches its weather.
            Shadows.shadowOf(list).receiveResult(open, Activity.RESULT_OK, picked);
            assertEquals("101020100", AppSettings.getInstance(ctx).getCityPairSecond());
            Cursor c = CalendarDbManager.getInstance(ctx).queryWeatherCacheById("101020100");
            assertTrue(c.moveToFirst());
            c.close();
            TextView cell = null;
            // Cells are found by a tag made of the city key plus tv_weather. The loop polls until
            // the fetched weather text 晴 shows in that cell.
            for (int i = 0; i < 100 && (cell == null || !"晴".contentEquals(cell.getText())); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
                cell = (TextView) grid.findViewWithTag("101020100tv_weather");
            }
            assertEquals("晴", cell.getText().toString());
            // The weather view's parent is the whole city cell, which also holds the name label.
            assertEquals("上海", ((TextView) ((View) cell.getParent()).findViewById(R.id.tv_cityitem_cityName)).getText().toString());
        }
    }

    /** city-weather-posts: the life card of a city with a weather post opens the post with the city's weather and its comments; commenting opens the editor for that post. */
    @Test
    public void cityWeatherPostShowsWeatherAndComments() throws Exception {
        try (BackendStandIn backend = new BackendStandIn()) {
            // The detail answer gives post 77 with a comment count of 2. The list answer holds two
            // comments, which must be the rows the page shows.
            backend.answer("/lizhi/api/post/detail", "{\"status\":1000,\"data\":{\"id\":77,\"type\":\"POST\",\"content\":\"北京今天\",\"stats\":{\"comments\":2}}}");
            backend.answer("/lizhi/api/comments/list", "{\"status\":1000,\"page\":1,\"total\":1,\"data\":["
                    + "{\"id\":1,\"content\":\"好冷\",\"user\":{\"nick\":\"甲\"}},{\"id\":2,\"content\":\"晴天\",\"user\":{\"nick\":\"乙\"}}]}");
            // The weather is built by hand instead of fetched. Its postId and postCount are what
            // the life row of the card needs in order to link to the post.
            WeatherInfo weather = new WeatherInfo();
            weather.city = "北京";
            weather.postId = "77";
            weather.postCount = 2;
            ForecastDay today = new ForecastDay();
            today.date = new SimpleDateFormat("yyyyMMdd").format(new Date());
            today.dayType = today.nightType = "晴";
            today.low = "2";
            today.high = "12";
            weather.dayForecasts.add(today);

            // A bare Activity hosts the card, so the intent started by the click can be read from
            // that activity's shadow.
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            WeatherIndexCard card = new WeatherIndexCard(host);
            card.updateData(weather, null);
            View lifeRow = card.getRootView().findViewById(R.id.ll_city_life);
            assertEquals(View.VISIBLE, lifeRow.getVisibility());
            lifeRow.performClick();
            Intent open = Shadows.shadowOf(host).getNextStartedActivity();
            assertEquals(CityLifeDetailsActivity.class.getName(), open.getComponent().getClassName());

            CityLifeDetailsActivity post = Robolectric.buildActivity(CityLifeDetailsActivity.class, open).setup().get();
            ListView comments = post.findViewById(R.id.my_listView);
            // getCount includes header views, so the loop waits for the header count plus both
            // comments. It allows up to 200 rounds because two separate requests must come back.
            for (int i = 0; i < 200 && comments.getAdapter().getCount() < comments.getHeaderViewsCount() + 2; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("北京", ((TextView) post.findViewById(R.id.tv_city)).getText().toString());
            assertEquals("晴", ((TextView) post.findViewById(R.id.tv_weather)).getText().toString());
            assertEquals("2", ((TextView) post.findViewById(R.id.tv_num_n)).getText().toString());
            // The first position after the headers is the first comment's row.
            View row = comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments);
            assertEquals("好冷", ((TextView) row.findViewById(R.id.textView_desc)).getText().toString());
            // At least two requests carry post_id=77: one for the post detail and one for its
            // comment list.
            assertTrue(backend.requestsTo("post_id=77").size() >= 2);

            // The sign button opens the editor and passes along the post's id.
            post.findViewById(R.id.tv_sign).performClick();
            Intent write = Shadows.shadowOf(post).getNextStartedActivity();
            assertEquals(LifePublishActivity.class.getName(), write.getComponent().getClassName());
            assertEquals("77", write.getStringExtra("post_id"));
        }
    }

    /** city-weather-posts: tapping share while the post is still loading does not crash the page. */
    @Test
    public void cityWeatherPostShareBeforeThePostHasLoaded() throws Exception {
        try (BackendStandIn backend = new BackendStandIn()) {
            // Only tid is given, and no answer is registered for the post paths, so the post has
            // not loaded when share is clicked.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityLifeDetailsActivity.class);
            intent.putExtra("tid", "77");
            CityLifeDetailsActivity post = Robolectric.buildActivity(CityLifeDetailsActivity.class, intent).setup().get();
            post.findViewById(R.id.btn_share).performClick();
            ShadowLooper.idleMainLooper();
            // The activity must still be running after the click.
            assertTrue(!post.isFinishing());
        }
    }

    /** locate-city: the city found for a location fix is handed to the screens on the main thread. */
    @Test
    public void locatedCityIsReportedOnTheMainThread() throws Exception {
        try (BackendStandIn backend = new BackendStandIn()) {
            backend.answer("/api/city", "{\"status\":1000,\"data\":[{\"name\":\"朝阳\",\"prov\":\"北京\",\"country\":\"中国\",\"cityid\":\"101010300\"}]}");
            // This is the singleton reset before the test, so no earlier callback is registered.
            LocationHelper helper = LocationHelper.getInstance(RuntimeEnvironment.getApplication());
            Thread[] resolvedOn = new Thread[1];
            helper.requestLocation("test", new LocationHelper.LocationCallback() {
                @Override public void onLocationResolved(CityInfo city) { resolvedOn[0] = Thread.currentThread(); }
                @Override public void onLocationFailed() { }
                @Override public void onLocationUpdated(String c, String co, String d, String p, String la, String lo, String a) { }
            });
            // the helper resolves a fix on a worker thread of its own
            new Thread(() -> helper.searchCity(LocationHelper.gpsType, "朝阳", "39.92", "116.44", null, "")).start();
            // Waits.until polls until the callback thread has written the array slot.
            Waits.until("city resolved", () -> resolvedOn[0] != null);
            // The callback must run on the main looper's thread, although searchCity was called
            // from a separate thread.
            assertEquals(Looper.getMainLooper().getThread(), resolvedOn[0]);
        }
    }

    /** auto-location: the chooser's checkbox turns off the setting it shows, which the service's location follows, and leaves the weekly notice alone. */
    @Test
    public void autoLocationCheckboxTurnsOffAutoLocation() throws Exception {
        // Notification is enabled and auto-locate disabled, yet the checkbox starts checked. So
        // the box reflects the notification setting, not isAutoLocate.
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.setNotificationEnabled(true);
        settings.setAutoLocate(false);
        ChooseCityActivity chooser = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
        android.widget.CheckBox check = chooser.findViewById(R.id.checkBox_settings_autoLocation);
        assertTrue(check.isChecked());
        check.performClick();
        assertTrue(!check.isChecked());
        assertTrue(!settings.isNotificationEnabled());
        assertTrue(!settings.isAutoLocate());
    }

    /** weather-detail: a screenshot taken after the share button was used offers the screenshot's sheet, not the reused button's sheet. */
    @Test
    public void screenshotAfterTheShareButtonOffersTheScreenshotSheet() throws Exception {
        try (BackendStandIn backend = new BackendStandIn()) {
            android.content.Context ctx = RuntimeEnvironment.getApplication();
            // Registers MediaStoreStandIn under the MediaStore authority, so the page's image
            // queries read the path set in its picturePath.
            Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
            WeatherMainActivity activity = openBeijingWeather(backend);
            // Opening the share sheet and dismissing it leaves a dialog behind that the page could
            // reuse. The test checks that the screenshot path does not show that dialog.
            activity.findViewById(R.id.btn_more).performClick();
            ShadowDialog.getLatestDialog().dismiss();

            // The path has the shape of a screenshot: a Screenshots directory and a file name
            // starting with Screenshot_. Three bytes give the file some content.
            File shot = new File(Files.createTempDirectory("Screenshots").toFile(), "Screenshot_20261217.png");
            Files.write(shot.toPath(), new byte[]{1, 2, 3});
            MediaStoreStandIn.picturePath = shot.getPath();
            // A change notice on an entry under the external images URI is what wakes the page's
            // observer, which then reads the picture path.
            ctx.getContentResolver().notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "78"), null);
            ShadowLooper.idleMainLooper();
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet.isShowing());
            // The latest dialog must be the screenshot sheet, which is recognised by its tip text.
            assertEquals(ctx.getString(R.string.screenshot_share_pop_window_tips),
                    ((TextView) sheet.findViewById(R.id.tv_fetch_share_share)).getText().toString());
        }
    }
}
