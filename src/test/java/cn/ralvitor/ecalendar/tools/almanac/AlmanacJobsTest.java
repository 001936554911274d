/*
 * Covers the almanac page and the tools it opens: the day view read from the bundled almanac
 * database, the hourly luck list, the compass, the auspicious-day search, the personal fortune
 * profile and the three-picture ad row. Each test resets the named singletons first. Networked
 * tests run inside a BackendStandIn, whose answer sets the body returned for a path and whose
 * requestsTo lists the requests made. Screens are chained the way a user reaches them: a click,
 * the started intent taken from the shadow activity, then a new activity built from that intent.
 */
package cn.ralvitor.ecalendar.tools.almanac;

import static cn.ralvitor.ecalendar.testing.JobSteps.param;
import static cn.ralvitor.ecalendar.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;

import cn.ralvitor.ecalendar.ShortCutGroupActivity;
import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.AdList;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.ZipExtractor;
import cn.ralvitor.ecalendar.manager.AlmanacDatabase;
import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar.tools.wheel.WheelView;
import cn.ralvitor.ecalendar2.R;

/** Almanac, fortune and small tools (jobs of section H). */
@RunWith(RobolectricTestRunner.class)
public class AlmanacJobsTest {

    @Before
    public void forgetSingletons() {
        // Dropping these singletons makes each test rebuild settings, the almanac database handle
        // and the cache. A database file replaced by installAlmanacDays, or a profile saved in one
        // test, is then not served from an earlier instance.
        AppSingletons.reset("cn.ralvitor.ecalendar.common.AppSettings", "cn.ralvitor.ecalendar.manager.AlmanacDatabase",
                "cn.ralvitor.ecalendar.manager.CacheManager");
    }

    /**
     * The bundled almanac database is installed as the start-up does; its day table ships empty, so
     * two days go in keyed the way the page reads them: gz the day's stem-branch number, jx the
     * day's branch counted from the month's (in the 丙寅 month, 甲辰 = 40 gives jx 4, 乙巳 = 41 jx 5).
     */
    private static void installAlmanacDays() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The storage state is set to mounted before any files are written under
        // AppConstants.rootDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The shared database handle is closed before the unzip overwrites its file.
        AlmanacDatabase.getInstance(ctx).close();
        ZipExtractor.unzip(ctx.getAssets().open("etouch_ecalendar.zip"), AppConstants.rootDir);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.rootDir + "etouch_ecalendar.db", null, SQLiteDatabase.OPEN_READWRITE);
        // One multi-row insert adds both days, each as jx, gz, avoid text and suitable text, in
        // that order.
        db.execSQL("insert into huangli2012 (jx, gz, ji, yi) values (?, ?, ?, ?), (?, ?, ?, ?)",
                new Object[] {4, 40, "动土 安葬", "祭祀 出行", 5, 41, "嫁娶", "开市 交易"});
        db.close();
    }

    private static String title(AlmanacActivity almanac) {
        return ((TextView) almanac.findViewById(R.id.title_gtime)).getText().toString();
    }

    /**
     * Opens the almanac on one day through the year, month and date extras; month is 1-based, so
     * (2024, 2, 10) is 10 February 2024.
     */
    private static AlmanacActivity openAlmanacOn(int year, int month, int day) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlmanacActivity.class);
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        intent.putExtra("date", day);
        return Robolectric.buildActivity(AlmanacActivity.class, intent).setup().get();
    }

    /**
     * daily-almanac: the shortcut grid's 黄历 opens today's almanac; a day chosen in the title's date
     * picker shows its stems and branches and its suitable and avoid from the tables, and the next-day
     * arrow the following day's.
     */
    @Test
    public void almanacShowsTheChosenDayFromTheTables() throws Exception {
        // The day rows must be in place before any almanac page opens.
        installAlmanacDays();
        try (BackendStandIn backend = new BackendStandIn()) {
            ShortCutGroupActivity popup = Robolectric.buildActivity(ShortCutGroupActivity.class).setup().get();
            GridView grid = popup.findViewById(R.id.gridView1);
            // Cell 7 of the shortcut grid is expected to be the 黄历 entry, with its label as the
            // cell's second child.
            ViewGroup cell = (ViewGroup) grid.getChildAt(7);
            assertEquals("黄历", ((TextView) cell.getChildAt(1)).getText().toString());
            grid.performItemClick(cell, 7, 7);
            Intent open = Shadows.shadowOf(popup).getNextStartedActivity();
            assertEquals(AlmanacActivity.class.getName(), open.getComponent().getClassName());
            AlmanacActivity almanac = Robolectric.buildActivity(AlmanacActivity.class, open).setup().get();
            // Idling the main looper runs the work the page has posted before its title is read.
            ShadowLooper.idleMainLooper();
            Calendar today = Calendar.getInstance();
            // The title pads month and day to two digits, so 5 March 2024 reads 2024年03月05日.
            assertEquals(String.format("%d年%02d月%02d日", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                    today.get(Calendar.DAY_OF_MONTH)), title(almanac));

            // 2024-02-10 gives the 丙寅 month and the 甲辰 day, which matches the first inserted row,
            // so that row's suitable and avoid texts appear.
            pickDay(almanac, 2024, 2, 10);
            assertEquals("2024年02月10日", title(almanac));
            assertEquals("丙寅", ((TextView) almanac.findViewById(R.id.tv_month)).getText().toString());
            assertEquals("甲辰", ((TextView) almanac.findViewById(R.id.tv_day)).getText().toString());
            // 10 February 2024 is a Saturday, expected at index 6 of zhouY.
            assertEquals(almanac.getResources().getStringArray(R.array.zhouY)[6],
                    ((TextView) almanac.findViewById(R.id.tv_week)).getText().toString());
            assertEquals("祭祀 出行", ((TextView) almanac.findViewById(R.id.tx_yi)).getText().toString());
            assertEquals("动土 安葬", ((TextView) almanac.findViewById(R.id.tx_ji)).getText().toString());

            // The next-day arrow moves to 11 February, 乙巳, which matches the second inserted row.
            almanac.findViewById(R.id.img_next_date).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("2024年02月11日", title(almanac));
            assertEquals("乙巳", ((TextView) almanac.findViewById(R.id.tv_day)).getText().toString());
            assertEquals("开市 交易", ((TextView) almanac.findViewById(R.id.tx_yi)).getText().toString());
            assertEquals("嫁娶", ((TextView) almanac.findViewById(R.id.tx_ji)).getText().toString());

            // 甲子 (0) in the 庚子 month (36): the hour pillar and star mansion indexes wrap into their tables
            pickDay(almanac, 2026, 12, 16);
            assertEquals("2026年12月16日", title(almanac));
            assertEquals("甲子", ((TextView) almanac.findViewById(R.id.tv_day)).getText().toString());
        }
    }

    /**
     * Sets a date through the title's wheel dialog. The year wheel starts at 1900 and month and
     * day at 1, so 2024-02-10 selects items 124, 1 and 9; the positive button applies the date and
     * idling runs the reload.
     */
    private static void pickDay(AlmanacActivity almanac, int year, int month, int day) {
        almanac.findViewById(R.id.title_gtime).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        ((WheelView) wheels.findViewById(R.id.wv_wheel_dialog_year)).setCurrentItem(year - 1900);
        ((WheelView) wheels.findViewById(R.id.wv_wheel_dialog_month)).setCurrentItem(month - 1);
        ((WheelView) wheels.findViewById(R.id.wv_wheel_dialog_day)).setCurrentItem(day - 1);
        wheels.findViewById(R.id.btn_wheel_dialog_positive).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** hourly-luck: the almanac's hour row opens the twelve periods of that day, each with its clash and rating. */
    @Test
    public void hourlyLuckListsTheTwelvePeriods() throws Exception {
        try (BackendStandIn backend = new BackendStandIn()) {
            AlmanacActivity almanac = openAlmanacOn(2024, 2, 10);
            // The hour row starts TimeJiXiongActivity, which is then built from the intent it was
            // given.
            almanac.findViewById(R.id.ll_time_jixiong).performClick();
            Intent open = Shadows.shadowOf(almanac).getNextStartedActivity();
            assertEquals(TimeJiXiongActivity.class.getName(), open.getComponent().getClassName());

            TimeJiXiongActivity hours = Robolectric.buildActivity(TimeJiXiongActivity.class, open).setup().get();
            ListView list = hours.findViewById(R.id.listview);
            // One row per two-hour period, twelve in all.
            assertEquals(12, list.getAdapter().getCount());
            View zi = list.getAdapter().getView(0, null, list);
            // Row 0 carries the first name in str_shichen_array, the 子 period.
            assertEquals(hours.getResources().getStringArray(R.array.str_shichen_array)[0], ((TextView) zi.findViewById(R.id.tv_time)).getText().toString());
            // 甲辰 day: the 子 period is 甲子, clashing with the horse, sha south
            assertEquals("冲马煞南", ((TextView) zi.findViewById(R.id.tv_chong)).getText().toString());
            assertEquals(hours.getString(R.string.zanwu), ((TextView) zi.findViewById(R.id.tx_yi)).getText().toString());
            // Row 4 is the 辰 period, which clashes with the dog.
            View chen = list.getAdapter().getView(4, null, list);
            assertEquals("冲狗煞南", ((TextView) chen.findViewById(R.id.tv_chong)).getText().toString());
        }
    }

    /** compass: the almanac's compass opens a dial that turns against the phone's heading. */
    @Test
    public void compassDialFollowsTheHeading() throws Exception {
        try (BackendStandIn backend = new BackendStandIn()) {
            SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
            // The orientation sensor is registered before the activity starts, so getDefaultSensor
            // finds it and the compass can listen to it.
            Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
            AlmanacActivity almanac = Robolectric.buildActivity(AlmanacActivity.class).setup().get();
            almanac.findViewById(R.id.layout_compass).performClick();
            Intent open = Shadows.shadowOf(almanac).getNextStartedActivity();
            assertEquals(CompassActivity.class.getName(), open.getComponent().getClassName());

            CompassActivity compass = Robolectric.buildActivity(CompassActivity.class, open).setup().get();
            SensorEvent heading = SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION))
                    .setValues(new float[] {90f, 0f, 0f}).build();
            // The event is delivered to every registered listener, the compass among them.
            Shadows.shadowOf(sensors).sendSensorEventToListeners(heading);
            // rotation is private in AlmanacCompassView, so reflection reads it from the compass
            // view mCompuss. The expected 0.09 of −90 is −8.1, which appears as 351.9 in the 0–360
            // range, within 0.01.
            Field rotation = AlmanacCompassView.class.getDeclaredField("rotation");
            rotation.setAccessible(true);
            // one event moves the dial 0.3 squared of the way from 0 towards -90 degrees
            assertEquals(360f - 8.1f, rotation.getFloat(compass.mCompuss), 0.01f);
        }
    }

    /** pick-auspicious-day: day picking from the almanac searches the month from today for days suitable, then avoid, for the chosen kind; the empty tables find none. */
    @Test
    public void dayPickingSearchesTheComingMonth() throws Exception {
        try (BackendStandIn backend = new BackendStandIn()) {
            AlmanacActivity almanac = Robolectric.buildActivity(AlmanacActivity.class).setup().get();
            almanac.findViewById(R.id.ll_jiri_search).performClick();
            Intent open = Shadows.shadowOf(almanac).getNextStartedActivity();
            assertEquals(ChooseDayActivity.class.getName(), open.getComponent().getClassName());

            ChooseDayActivity pick = Robolectric.buildActivity(ChooseDayActivity.class, open).setup().get();
            // from today to the same day of the next month
            Calendar start = Calendar.getInstance();
            // Calendar.MONTH is 0-based, so one is added; in December the end wraps to January of
            // the next year, as in 2024-12-5 至 2025-1-5.
            int month = start.get(Calendar.MONTH) + 1;
            String range = start.get(Calendar.YEAR) + "-" + month + "-" + start.get(Calendar.DAY_OF_MONTH) + " 至 "
                    + (start.get(Calendar.YEAR) + (month == 12 ? 1 : 0)) + "-" + (month == 12 ? 1 : month + 1) + "-" + start.get(Calendar.DAY_OF_MONTH);
            TextView result = pick.findViewById(R.id.result_count);
            // The search runs after the screen opens, so the result text is awaited.
            until("result shown", () -> result.getText().length() > 0);
            // The default kind is 嫁娶 and the first search is for suitable days; finding none gives
            // the 不宜 sentence.
            assertEquals("您好，" + range + " 不宜\"嫁娶\"。", result.getText().toString());
            // The start label writes month and day without padding, for example 2024年2月10日.
            assertEquals(start.get(Calendar.YEAR) + "年" + (start.get(Calendar.MONTH) + 1) + "月" + start.get(Calendar.DAY_OF_MONTH) + "日",
                    ((TextView) pick.findViewById(R.id.start_gtime)).getText().toString());

            // tv_ji switches to the avoid search, which answers with 不忌 when it finds none.
            pick.findViewById(R.id.tv_ji).performClick();
            until("result shown", () -> result.getText().toString().contains("不忌"));
            assertEquals("您好，" + range + " 不忌\"嫁娶\"。", result.getText().toString());
        }
    }

    /**
     * personal-fortune: the almanac asks for the profile; name, sex and birth date and time are saved,
     * the fortune of the day is fetched with them and shown; the almanac then shows it for the saved
     * profile and opens it without asking for the profile again.
     */
    @Test
    public void personalFortuneIsFetchedForTheSavedProfile() throws Exception {
        try (BackendStandIn backend = new BackendStandIn()) {
            // Any request whose path starts with /Ecalender/huangli/ gets this body: empty yi and
            // ji lists and an own block with score 88, 正东 and a summary.
            backend.answer("/Ecalender/huangli/", "{\"status\":1000,\"data\":{\"yi\":[],\"ji\":[],\"own\":"
                    + "{\"score\":88,\"caiwei\":\"正东\",\"wang\":\"属兔\",\"zhishu_desc\":\"今日运势不错\"}}}");
            AlmanacActivity almanac = openAlmanacOn(2024, 2, 10);
            // With no profile saved, the fortune row opens the profile form instead of the
            // fortune.
            almanac.findViewById(R.id.ll_lost_info).performClick();
            Intent open = Shadows.shadowOf(almanac).getNextStartedActivity();
            assertEquals(InputHuangLiFeedInfoActivity.class.getName(), open.getComponent().getClassName());

            InputHuangLiFeedInfoActivity input = Robolectric.buildActivity(InputHuangLiFeedInfoActivity.class, open).setup().get();
            ((EditText) input.findViewById(R.id.edt_name)).setText("小红");
            // the form starts on male (1); the toggle picks female (0)
            input.findViewById(R.id.layout2).performClick();
            // The birthday wheels start at 1900, month 1 and day 1, so items 90, 4 and 19 make
            // 1990-05-20.
            input.findViewById(R.id.layout3).performClick();
            Dialog wheels = ShadowDialog.getLatestDialog();
            ((WheelView) wheels.findViewById(R.id.wv_wheel_dialog_year)).setCurrentItem(1990 - 1900);
            ((WheelView) wheels.findViewById(R.id.wv_wheel_dialog_month)).setCurrentItem(4);
            ((WheelView) wheels.findViewById(R.id.wv_wheel_dialog_day)).setCurrentItem(19);
            wheels.findViewById(R.id.btn_wheel_dialog_positive).performClick();
            assertEquals("1990-05-20", ((TextView) input.findViewById(R.id.tv_birthday_day)).getText().toString());
            input.findViewById(R.id.layout4).performClick();
            // The birth-time wheels are accepted as shown, and the resulting text is kept to check
            // the request.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_wheel_dialog_positive).performClick();
            String time = ((TextView) input.findViewById(R.id.tv_birthday_time)).getText().toString();
            // Asking for the fortune saves the profile and opens YunShiDetailActivity.
            input.findViewById(R.id.tv_see_my_yunshi).performClick();
            Intent detail = Shadows.shadowOf(input).getNextStartedActivity();
            assertEquals(YunShiDetailActivity.class.getName(), detail.getComponent().getClassName());

            YunShiDetailActivity fortune = Robolectric.buildActivity(YunShiDetailActivity.class, detail).setup().get();
            TextView score = fortune.findViewById(R.id.tv_fenshu);
            // The score arrives from the backend after the screen opens, so it is polled for.
            until("score shown", () -> "88".contentEquals(score.getText()));
            assertEquals("88", score.getText().toString());
            assertEquals("小红", ((TextView) fortune.findViewById(R.id.tv_name)).getText().toString());
            assertEquals("正东", ((TextView) fortune.findViewById(R.id.tv_caiwei)).getText().toString());
            // The first request with a sex parameter is the fortune fetch. Its path ends in the
            // unpadded day 2024-2-10, and its form carries sex 0 and the birthday as date plus
            // time.
            String sent = backend.requestsTo("sex=").get(0);
            assertTrue(sent, sent.startsWith("POST http://api.calendar.example/Ecalender/huangli/2024-2-10 "));
            assertEquals("0", param(sent, "sex"));
            assertEquals("1990-05-20 " + time, param(sent, "birthday"));

            // A fresh almanac for the same day finds the saved profile, fetches the fortune itself
            // and shows the info row.
            AlmanacActivity again = openAlmanacOn(2024, 2, 10);
            TextView againScore = again.findViewById(R.id.tv_fenshu);
            until("score shown", () -> "88".contentEquals(againScore.getText()));
            assertEquals(View.VISIBLE, again.findViewById(R.id.ll_yunshi_info).getVisibility());
            assertEquals("88", againScore.getText().toString());
            again.findViewById(R.id.ll_yunshi_info).performClick();
            // The latest toast must not be the profile tip, and the detail opens directly with the
            // fetched result, containing 88, in its result extra.
            assertNotEquals(again.getString(R.string.almanac_yunshi_info_tips), ShadowToast.getTextOfLatestToast());
            Intent shown = Shadows.shadowOf(again).getNextStartedActivity();
            assertEquals(YunShiDetailActivity.class.getName(), shown.getComponent().getClassName());
            assertTrue(shown.getStringExtra("result"), shown.getStringExtra("result").contains("88"));
        }
    }

    /**
     * Sets the search end date. Calendar.MONTH is already 0-based, so it is the month item as it
     * stands, while the year wheel starts at 1900 and the day wheel at 1.
     */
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
        // An end ten days before today is refused with the before-start toast.
        end.add(Calendar.DATE, -10);
        pickEnd(pick, end);
        assertEquals("结束天在起始天之前，请重新选择", ShadowToast.getTextOfLatestToast());
        // Adding 111 to −10 puts the end 101 days after today, one past the hundred-day limit.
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
        // A name without a birth date is refused with the fill-in toast.
        input.findViewById(R.id.tv_see_my_yunshi).performClick();
        assertEquals("请填写完相应的个人信息", ShadowToast.getTextOfLatestToast());

        ((TextView) input.findViewById(R.id.tv_birthday_day)).setText("1990-05-20");
        // The birth date is written straight into its text view. Six CJK characters are 18 bytes
        // at three bytes each, as in UTF-8, which is over the 15-byte limit, so the field gets an
        // error, nothing is saved and no screen opens.
        name.setText("一二三四五六");
        input.findViewById(R.id.tv_see_my_yunshi).performClick();
        assertTrue(name.getError() != null);
        assertEquals("", ECalendarPrefs.getInstance(input).getHuangLiFeedInfo());
        assertEquals(null, Shadows.shadowOf(input).getNextStartedActivity());

        // Five characters make exactly 15 bytes, which is accepted and written to the preferences.
        name.setText("一二三四五");
        input.findViewById(R.id.tv_see_my_yunshi).performClick();
        assertTrue(ECalendarPrefs.getInstance(input).getHuangLiFeedInfo().contains("一二三四五"));
    }

    /** The almanac's three-picture ad row with one ad ignores a tap on a slot that has none. */
    @Test
    public void threePicAdsIgnoreAnEmptySlot() {
        // A bare Activity hosts the view, so any intent it starts can be read from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AlmanacThreePicView view = new AlmanacThreePicView(host);
        AdList ads = new AdList();
        // Only one ad goes into the list, so the etadLayout_2 slot has no ad to open.
        ads.items.add(new AdDexBean());
        view.bindData(ads);
        view.getContentView().findViewById(R.id.etadLayout_2).performClick();
        assertEquals(null, Shadows.shadowOf(host).getNextStartedActivity());
    }
}
