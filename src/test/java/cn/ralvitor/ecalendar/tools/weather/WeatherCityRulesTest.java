/*
 * Tests the weather city rules. A city already in the list is refused when chosen again, and the
 * list holds at most nine cities. Deleting a city moves the shown city to a remaining one, and the
 * last city cannot be deleted. The tests store cities in the weather cache and set the shown city
 * pair in AppSettings. They then open the city activities and drain the main looper after each
 * step. Singletons that hold city and settings state are reset before every test, and again
 * mid-test when the stored cities change.
 */
package cn.ralvitor.ecalendar.tools.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar2.R;

/** Rules of the city list: no city twice, at most nine cities. */
@RunWith(RobolectricTestRunner.class)
public class WeatherCityRulesTest {

    /**
     * Runs before each test, so each test builds settings and city managers from its own stored
     * data.
     */
    @Before
    public void forgetSingletons() {
        AppSingletons.reset("cn.ralvitor.ecalendar.common.AppSettings", "cn.ralvitor.ecalendar.manager.WeatherCityManager",
                "cn.ralvitor.ecalendar.manager.AsyncLoadManager", "cn.ralvitor.ecalendar.common.LocationHelper");
    }

    /** A city already in the list is refused with a message; the chooser stays open and returns nothing. */
    @Test
    public void cityAlreadyAddedIsRefused() throws Exception {
        // The backend is closed by try-with-resources even when an assertion fails.
        try (BackendStandIn backend = new BackendStandIn()) {
            // The search answers with one city whose key equals the key already in the passed
            // list.
            backend.answer("/api/city", "{\"status\":1000,\"data\":[{\"name\":\"北京\",\"prov\":\"北京\",\"country\":\"中国\",\"cityid\":\"101010100\"}]}");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCityActivity.class);
            // The chooser receives the keys of cities already added, which is what makes the
            // search result a duplicate.
            intent.putStringArrayListExtra("cityKeyList", new ArrayList<>(Arrays.asList("101010100")));
            ChooseCityActivity chooser = Robolectric.buildActivity(ChooseCityActivity.class, intent).setup().get();
            ((EditText) chooser.findViewById(R.id.edt_selectCity_input)).setText("北京");
            chooser.findViewById(R.id.iv_sb_search).performClick();
            ListView results = chooser.findViewById(R.id.lv_search);
            // Polls up to 100 times at 20 ms for the search result to reach the list.
            for (int i = 0; i < 100 && (results.getAdapter() == null || results.getAdapter().getCount() == 0); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            results.performItemClick(null, 0, 0);
            assertEquals(chooser.getString(R.string.oneCityCantBeAddTwice), ShadowToast.getTextOfLatestToast());
            assertFalse(chooser.isFinishing());
            // A refused city must leave the chooser open with no result set.
            assertNull(Shadows.shadowOf(chooser).getResultIntent());
        }
    }

    /** With nine cities the list offers no more plus cell; with eight it does. */
    @Test
    public void nineCitiesAtMost() {
        Context ctx = RuntimeEnvironment.getApplication();
        for (int i = 1; i <= 8; i++) {
            // The keys are built by concatenation, 101010101 to 101010108, named 城1 to 城8.
            CalendarDbManager.getInstance(ctx).saveWeatherCache("10101010" + i, "城" + i, "", 0L);
        }
        AppSettings.getInstance(ctx).setCityPair("城1", "101010101");
        AddCityActivity eight = Robolectric.buildActivity(AddCityActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        GridView grid = eight.findViewById(R.id.gv_city);
        // Eight cities and one plus cell make 9 items, with the plus cell at position 8.
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(8, null, grid).findViewById(R.id.ll_cityitem_plus).getVisibility());

        // Resets the city manager so the next activity reads the ninth city from the cache rather
        // than the old list.
        AppSingletons.reset("cn.ralvitor.ecalendar.manager.WeatherCityManager");
        CalendarDbManager.getInstance(ctx).saveWeatherCache("101010109", "城9", "", 0L);
        AddCityActivity nine = Robolectric.buildActivity(AddCityActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        grid = nine.findViewById(R.id.gv_city);
        // Nine cities fill all 9 items, so position 8 is a city and its plus cell is hidden.
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals(View.GONE, grid.getAdapter().getView(8, null, grid).findViewById(R.id.ll_cityitem_plus).getVisibility());
    }

    /** Opens the city list, turns on edit mode and deletes the first city shown. */
    private static AddCityActivity openListAndDeleteFirstCity() {
        // Each step drains the main looper so the next step sees the updated grid.
        AddCityActivity list = Robolectric.buildActivity(AddCityActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        list.findViewById(R.id.btn_city_edit).performClick();
        ShadowLooper.idleMainLooper();
        ((GridView) list.findViewById(R.id.gv_city)).getChildAt(0).findViewById(R.id.btn_city_delete).performClick();
        ShadowLooper.idleMainLooper();
        return list;
    }

    /** Deleting the shown city moves the selection to the next one; the last city cannot be deleted. */
    @Test
    public void deletingMovesTheSelectionAndKeepsTheLastCity() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Two cities are stored and the first is the shown one, so deleting the first grid item
        // deletes the shown city.
        CalendarDbManager.getInstance(ctx).saveWeatherCache("101010100", "北京", "", 0L);
        CalendarDbManager.getInstance(ctx).saveWeatherCache("101020100", "上海", "", 0L);
        AppSettings.getInstance(ctx).setCityPair("北京", "101010100");
        AddCityActivity list = openListAndDeleteFirstCity();
        GridView grid = list.findViewById(R.id.gv_city);
        Cursor gone = CalendarDbManager.getInstance(ctx).queryWeatherCacheById("101010100");
        assertEquals(0, gone.getCount());
        gone.close();
        // The shown city has moved to the remaining one.
        assertEquals("101020100", AppSettings.getInstance(ctx).getCityPairSecond());

        grid.getChildAt(0).findViewById(R.id.btn_city_delete).performClick();
        // With one city left, the delete is refused with a toast, and the row must still be in the
        // cache.
        assertEquals(list.getString(R.string.oneCityCantBeDel), ShadowToast.getTextOfLatestToast());
        Cursor kept = CalendarDbManager.getInstance(ctx).queryWeatherCacheById("101020100");
        assertEquals(1, kept.getCount());
        kept.close();
    }

    /** A stored city that is no longer listed: deleting a listed city selects the first remaining one. */
    @Test
    public void deletingWithAnUnlistedStoredCitySelectsTheFirstCity() {
        Context ctx = RuntimeEnvironment.getApplication();
        CalendarDbManager.getInstance(ctx).saveWeatherCache("101010100", "北京", "", 0L);
        CalendarDbManager.getInstance(ctx).saveWeatherCache("101020100", "上海", "", 0L);
        CalendarDbManager.getInstance(ctx).saveWeatherCache("101280101", "广州", "", 0L);
        // The stored pair names a city that is not in the cache, so it is not listed.
        AppSettings.getInstance(ctx).setCityPair("杭州", "101210101");
        AddCityActivity list = openListAndDeleteFirstCity();
        // Three cached cities minus the deleted one leave two. The shown city becomes the first of
        // them.
        assertEquals(2, list.cityList.size());
        assertEquals(list.cityList.get(0).cityKey, AppSettings.getInstance(ctx).getCityPairSecond());
    }
}
