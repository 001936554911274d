/*
 * Robolectric tests of the main calendar tab, built on shared helpers. openMain launches
 * MainActivity with widget extras for a date, expects the first-start guide, and polls with until
 * until the month grid holds that month. grid, day, textOf and cardsOf then read the visible
 * MonthGridView, its DayInfo entries and the day timeline's cards. Tests put notes straight into
 * CalendarDbManager before opening a screen, force measure and layout before faking touches, and
 * feed accelerometer events through the shadow SensorManager. Activities started from a screen are
 * read from its shadow as intents and are not launched, except WeekActivity, which one test builds
 * from its intent.
 */
package cn.ralvitor.ecalendar;

import static cn.ralvitor.ecalendar.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.CalendarWeekView;
import cn.ralvitor.ecalendar.common.MonthGridView;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.tools.life.LifeItemData;
import cn.ralvitor.ecalendar.tools.notebook.AddRecordActivity;
import cn.ralvitor.ecalendar.tools.notebook.AddRichNoteActivity;
import cn.ralvitor.ecalendar.tools.notebook.RecordsDetialsActivity;
import cn.ralvitor.ecalendar2.R;

/** The main calendar tab: month grid, day timeline, week view, full picture, add menu, search (section B). */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {

    /** Opens the main screen on a date, the way a dated link or widget does, and waits for the month to load. */
    static MainActivity openMain(int year, int month, int day) throws Exception {
        // Month is 1-based here, matching the month values that monthLoaded compares against.
        Intent intent = new Intent().putExtra("bootInterfaceFromWidget", 0)
                .putExtra("yearFromWidget", year).putExtra("monthFromWidget", month).putExtra("dateFromWidget", day);
        // setup drives the activity through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // the first start opens the guide over the main screen
        assertEquals(GuideActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The month loads asynchronously, so the test polls until the grid shows it.
        until("month loaded", () -> monthLoaded(main, month));
        return main;
    }

    static MonthGridView grid(MainActivity main) {
        // The flow view's selected page is the month grid currently on screen.
        return (MonthGridView) main.baseLayout.monthController.flowView.getNowSelectView();
    }

    private static boolean monthLoaded(MainActivity main, int month) {
        ArrayList<DayInfo> data = grid(main).getData();
        // Neighbouring months can fill the first and last rows, but entry 15 always falls in the
        // shown month: a first-week offset of at most 6 makes it day 10 or later.
        return data != null && data.size() > 20 && data.get(15).month == month;
    }

    static DayInfo day(MainActivity main, int month, int day) {
        for (DayInfo d : grid(main).getData()) {
            if (d.month == month && d.day == day) return d;
        }
        // Throws instead of returning null, so a failing lookup names the missing date.
        throw new AssertionError("no day " + month + "-" + day);
    }

    /**
     * Reads a private float of MonthGridView, such as cellWidth, through reflection.
     */
    private static float field(Object o, String name) throws Exception {
        Field f = MonthGridView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getFloat(o);
    }

    /** Draws the grid (that is where it measures its cells) and holds a finger on one day. */
    static void longPress(MonthGridView grid, int month, int day) throws Exception {
        View root = grid.getRootView();
        // An exact 480x800 measure and layout give the grid a real size; the draw below is where
        // its cell sizes get set.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
        // Starts at -1 unless the data holds a null entry; the loop then replaces it with the
        // position of the wanted day.
        int index = grid.getData().indexOf(null);
        for (int i = 0; i < grid.getData().size(); i++) {
            if (grid.getData().get(i).month == month && grid.getData().get(i).day == day) index = i;
        }
        // The touch point is the centre of the cell: column index % 7, row index / 7. For example,
        // index 16 with a cellWidth of 60 gives x = 2.5 * 60 = 150.
        float x = (index % 7 + 0.5f) * field(grid, "cellWidth");
        float y = (index / 7 + 0.5f) * field(grid, "cellHeight");
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper by one second while the finger is down lets the long-press
        // delay pass before ACTION_UP.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** browse-month-calendar: the month of Spring Festival 2026 with its lunar dates, festival, solar term and, with no network, the bundled days off; a long press on a past day starts a note for it. */
    @Test
    public void monthGridShowsLunarDatesAndStartsANote() throws Exception {
        MainActivity main = openMain(2026, 2, 17);
        assertEquals(View.VISIBLE, main.baseLayout.backTodayButton.getVisibility());
        // the first start imports the festivals in the background, then reloads the month
        until("spring festival shown", () -> "春节".equals(day(main, 2, 17).festival));
        assertEquals("正月初一", day(main, 2, 17).lunarDate);
        assertEquals("除夕", day(main, 2, 16).festival);
        assertEquals("立春", day(main, 2, 4).avatar);
        assertEquals("腊月廿九", day(main, 2, 16).lunarDate);
        // the bundled holidays.json: 2-17 is a day off (0), Saturday 2-14 a make-up workday (1)
        until("day off marked", () -> day(main, 2, 17).index == 0);
        assertEquals(1, day(main, 2, 14).index);

        longPress(grid(main), 2, 10);
        Intent note = Shadows.shadowOf(main).getNextStartedActivity();
        assertNotNull(note);
        assertEquals(AddRichNoteActivity.class.getName(), note.getComponent().getClassName());
        // The note intent carries the pressed date, with the month 1-based.
        assertEquals(2026, note.getIntExtra("year", 0));
        assertEquals(2, note.getIntExtra("month", 0));
        assertEquals(10, note.getIntExtra("date", 0));
    }

    /** All the text a view shows, its children's included. */
    static String textOf(View view) {
        // A TextView gives its text with no separator. A group joins only its visible children,
        // each followed by '|', so children "A" and "B" give "A|B|".
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() == View.VISIBLE) sb.append(textOf(group.getChildAt(i))).append('|');
            }
        }
        return sb.toString();
    }

    /** The cards the day timeline shows for one day, as text. */
    static List<String> cardsOf(MainActivity main, int month, int day) {
        // Reads the adapter directly and builds each row with getView, so cards count whether or
        // not the list has laid them out.
        CalendarAdapter adapter = main.baseLayout.dayListView.adapter;
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            LifeItemData item = adapter.getItems().get(i);
            if (item.month == month && item.day == day) {
                // Each card is written as its item type, a colon, then its text; the assertions
                // below match on that prefix.
                cards.add(item.type + ":" + textOf(adapter.getView(i, null, main.baseLayout.dayListView.listView)));
            }
        }
        return cards;
    }

    /** day-timeline: under the calendar the chosen day lists its festival, the own note and the almanac. */
    @Test
    public void dayTimelineListsTheDaysCards() throws Exception {
        // The note is inserted before openMain so that the first timeline load already includes
        // it.
        CalendarEvent note = new CalendarEvent();
        note.lineType = 1;
        note.subCatId = 1;
        note.flag = 5;
        note.title = "给爷爷拜年";
        note.isNormal = 1;
        note.startYear = 2026;
        note.startMonth = 2;
        note.startDate = 17;
        note.startHour = 10;
        CalendarDbManager.getInstance(RuntimeEnvironment.getApplication()).insertCalendarEvent(note);

        MainActivity main = openMain(2026, 2, 17);
        // Cards arrive asynchronously; at least three are needed: the festival, the note and the
        // almanac.
        until("day cards", () -> cardsOf(main, 2, 17).size() >= 3);
        List<String> cards = cardsOf(main, 2, 17);
        // Type 16 is expected to hold the festival, type 3 the own note and type 2 the almanac.
        assertTrue(cards.toString(), cards.stream().anyMatch(c -> c.startsWith("16:") && c.contains("春节")));
        assertTrue(cards.toString(), cards.stream().anyMatch(c -> c.startsWith("3:") && c.contains("给爷爷拜年")));
        // The almanac card shows the year as 丙午马年 and the day's stem-branch as 壬戌日.
        assertTrue(cards.toString(), cards.stream().anyMatch(c -> c.startsWith("2:") && c.contains("丙午马年") && c.contains("壬戌日")));
    }

    /** quick-add-menu: "+" opens the add menu; "日程" starts a schedule on the chosen day. */
    @Test
    public void addMenuStartsAScheduleOnTheChosenDay() throws Exception {
        MainActivity main = openMain(2027, 1, 10);
        main.baseLayout.searchBarView.findViewById(R.id.btn_add).performClick();
        View schedule = main.findViewById(R.id.item_0);
        // The menu item appears only after the menu opens, so the test polls for its visibility.
        until("schedule shown", () -> schedule.getVisibility() == View.VISIBLE);
        assertEquals("日程", ((TextView) schedule.findViewById(R.id.tv_title)).getText().toString());

        schedule.performClick();
        // Advancing the looper 300 ms lets any start that the click scheduled with a delay run.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent add = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(AddRecordActivity.class.getName(), add.getComponent().getClassName());
        // Type 1 marks a schedule; the date extras are the day the calendar was opened on.
        assertEquals(1, add.getIntExtra("type", 0));
        assertEquals(2027, add.getIntExtra("year", 0));
        assertEquals(1, add.getIntExtra("month", 0));
        assertEquals(10, add.getIntExtra("date", 0));
    }

    /** search-my-data: a word from a note's text finds the note, opens it, and can go on to a web search. */
    @Test
    public void searchFindsOwnNoteAndOffersWebSearch() throws Exception {
        CalendarEvent note = new CalendarEvent();
        note.lineType = 1;
        note.subCatId = 1;
        note.flag = 5;
        note.title = "年夜饭菜单";
        note.note = "鱼 饺子";
        note.isNormal = 1;
        note.startYear = 2026;
        note.startMonth = 2;
        note.startDate = 16;
        // The row id is kept to check the noteId extra of the details screen.
        long id = CalendarDbManager.getInstance(RuntimeEnvironment.getApplication()).insertCalendarEvent(note);

        SearchAllDataActivityNew search = Robolectric.buildActivity(SearchAllDataActivityNew.class).setup().get();
        EditText input = search.findViewById(R.id.editText_search);
        // Setting the text starts the search, and results arrive asynchronously.
        input.setText("饺子");
        ListView results = search.findViewById(R.id.lv_searchAllData);
        // Exactly three rows are expected, with the note first.
        until("search results", () -> results.getAdapter() != null && results.getAdapter().getCount() == 3);
        View row = results.getAdapter().getView(0, null, results);
        assertTrue(textOf(row), textOf(row).contains("年夜饭菜单"));

        // Clicking the first row opens the note's details with its database id.
        results.performItemClick(row, 0, 0);
        Intent open = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(RecordsDetialsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getIntExtra("noteId", -1));

        TextView web = search.findViewById(R.id.tv_fv_searchbar);
        assertEquals("在神马搜索中搜索“饺子”", web.getText().toString());
        ((View) web.getParent()).performClick();
        Intent page = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The web search URL must start with the search endpoint followed by the query encoded
        // exactly as given.
        assertTrue(page.getStringExtra("webUrl"), page.getStringExtra("webUrl").startsWith("http://m.yz.sm.cn/s?q=%BD%C8%D7%D3"));
    }

    private static void tilt(SensorManager sensors, float x, float y) throws Exception {
        Thread.sleep(200);
        Shadows.shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, y, 0f}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        // Runs the main-thread work that the sensor event posted.
        ShadowLooper.idleMainLooper();
    }

    /** landscape-week-view: turning the phone sideways shows the week; tapping a day goes back to the calendar on it. */
    @Test
    public void turningSidewaysShowsTheWeekAndReturnsThePickedDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.getInstance(app).setPushMode(1); // calendar settings: landscape week view on
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The shadow SensorManager has no accelerometer until one is added, and it is added before
        // MainActivity starts so the activity can find it.
        Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MainActivity main = openMain(2027, 1, 13);
        tilt(sensors, 0.5f, 9.8f); // upright, slightly tipped as a hand holds it
        tilt(sensors, 9.8f, 0f); // on its side

        // Started for a result, so the picked day can be fed back into main below.
        ShadowActivity.IntentForResult open = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(open);
        assertEquals(WeekActivity.class.getName(), open.intent.getComponent().getClassName());
        // WeekActivity is built from the captured intent, because Robolectric only records it.
        WeekActivity week = Robolectric.buildActivity(WeekActivity.class, open.intent).setup().get();
        assertEquals("2027年1月", ((TextView) week.findViewById(R.id.tv_week_title)).getText().toString());
        CalendarWeekView strip = (CalendarWeekView) week.calendarView.flowView.getNowSelectView();
        // The week strip loads asynchronously; it holds seven days once ready.
        until("week strip", () -> strip.getData().size() == 7);
        // 2027-01-13 is a Wednesday, so the 15th, a Friday, lies in the same week whichever day
        // the week starts on.
        int index = -1;
        for (int i = 0; i < 7; i++) {
            if (strip.getData().get(i).day == 15) index = i;
        }
        View root = week.getWindow().getDecorView();
        // The exact 800x480 landscape measure and layout give the strip its width before the touch
        // is placed.
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 480);
        // The centre of the day's column; for example, index 5 with a width of 800 gives 5.5 * 800
        // / 7, about 628.6.
        float x = (index + 0.5f) * strip.getWidth() / 7f;
        long t = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, strip.getHeight() / 2f, 0));
        // A 50 ms press is a tap, not a long press.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, strip.getHeight() / 2f, 0));

        assertTrue(week.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(week).getResultCode());
        Intent picked = Shadows.shadowOf(week).getResultIntent();
        // The result is handed to main by hand, because Robolectric does not return it by itself.
        Shadows.shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, picked);
        ShadowLooper.idleMainLooper();
        // Main now shows the picked day, not the 13th it was opened on.
        assertEquals("2027.01.15", ((TextView) main.findViewById(R.id.textView_year)).getText().toString());
    }
}
