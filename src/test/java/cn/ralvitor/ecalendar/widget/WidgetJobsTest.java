/*
 * Robolectric tests place each home-screen widget through ShadowAppWidgetManager and drive it the
 * way the launcher and system do: through its configure screen, an update broadcast, or clicks on
 * the rendered views. They then read back the view the shadow inflated from the widget's
 * RemoteViews. The helpers share the flow: place binds a fresh id, configure or sendUpdate makes
 * the provider render, waitForWidget polls until the shown view meets a condition, and text, cell,
 * cellDay and imageRes read what it shows. Weather tests register canned API answers built from
 * weatherJson and forecastDay, and expected dates and lunar days are computed from the current
 * clock.
 */
package cn.ralvitor.ecalendar.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.function.Predicate;

import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.SearchAllDataActivityNew;
import cn.ralvitor.ecalendar.SplashView;
import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.testing.Waits;
import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar.tools.life.LifePublishActivity;
import cn.ralvitor.ecalendar.tools.notebook.AddRecordActivity;
import cn.ralvitor.ecalendar.tools.notebook.AddRichNoteActivity;
import cn.ralvitor.ecalendar.tools.notice.AddFestivalActivity;
import cn.ralvitor.ecalendar.tools.todo.TodoEditActivity;
import cn.ralvitor.ecalendar.settings.ConfigureWeatherActivity;
import cn.ralvitor.ecalendar.settings.ConfigureWeatherActivity2;
import cn.ralvitor.ecalendar.settings.ConfigureWeatherTrendWidget4x4Activity;
import cn.ralvitor.ecalendar.settings.ConfigureNote2x2Activity;
import cn.ralvitor.ecalendar.tools.notebook.RecordsDetialsActivity;
import cn.ralvitor.ecalendar.common.WeatherIconMapper;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.service.DaoshuriWidgetService;
import cn.ralvitor.ecalendar.settings.ConfigureDaoshuriActivity;
import cn.ralvitor.ecalendar.settings.ConfigureDaoshuriBackground;
import cn.ralvitor.ecalendar.settings.ConfigureDayActivity;
import cn.ralvitor.ecalendar.tools.notice.NoticeDetailActivity;
import cn.ralvitor.ecalendar.settings.ConfigureMonthActivity;
import cn.ralvitor.ecalendar.settings.ConfigureNewMonthActivity;
import cn.ralvitor.ecalendar.sync.SyncAndDataJobsTest;
import cn.ralvitor.ecalendar2.R;

/** Home-screen widgets (jobs of section P). */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {
    /**
     * The application, its AppWidgetManager and that manager's shadow are taken per test instance.
     * The shadow both binds widget ids and returns the view each id last rendered.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager awm = AppWidgetManager.getInstance(app);
    private final ShadowAppWidgetManager widgets = shadowOf(awm);
    /**
     * Static, so it keeps counting across the new instance JUnit makes for each test, and each
     * place call takes the next number.
     */
    private static int nextId = 1;

    @Before
    public void forgetThePreviousTestsStores() {
        // Only AppSettings is reset here. Tests that depend on ECalendarPrefs keys write them
        // themselves.
        AppSingletons.reset("cn.ralvitor.ecalendar.common.AppSettings");
    }

    /** Binds a new widget id to the provider, as the launcher does when the user drops the widget. */
    private int place(Class<?> provider) {
        // The id is bound to the provider component before any update, because the shadow only
        // renders views for ids it knows.
        int id = nextId++;
        widgets.bindAppWidgetId(id, new ComponentName(app, provider));
        return id;
    }

    /** Runs the widget's configure screen as the launcher does, lets test code act on it, and returns it. */
    private <T extends Activity> T configure(Class<T> screen, int id) {
        // A configure activity learns which widget it serves from the ACTION_APPWIDGET_CONFIGURE
        // intent and its EXTRA_APPWIDGET_ID. setup runs it through create, start and resume.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        intent.setComponent(new ComponentName(app, screen));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The system's update broadcast for the given ids of a provider. */
    private void sendUpdate(Class<?> provider, int id) {
        // EXTRA_APPWIDGET_IDS holds just this one id. Addressing the broadcast to the provider
        // component means only that receiver gets it.
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        update.setComponent(new ComponentName(app, provider));
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id});
        app.sendBroadcast(update);
    }

    /** Clicks the configure screen's save button; the screen answers OK. */
    private static <T extends Activity> T save(T screen) {
        // The result code is asserted inside the helper, so every caller checks that the save
        // succeeded.
        screen.findViewById(R.id.btn_widgetset_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return screen;
    }

    /** Waits until the widget's shown view meets the condition; returns the view. */
    private View waitForWidget(int id, Predicate<View> ready) {
        // getViewFor returns the view inflated from the last RemoteViews, or null before any
        // update. A partly built view can make the condition throw, for example through the
        // TextView cast in text. Any such RuntimeException counts as not ready instead of failing
        // the wait.
        Waits.until("widget " + id + " content", () -> {
            View v = widgets.getViewFor(id);
            try {
                return v != null && ready.test(v);
            } catch (RuntimeException e) {
                return false;
            }
        });
        // The view is fetched again, because the shadow may have inflated a newer view since the
        // condition last passed.
        return widgets.getViewFor(id);
    }

    /** Stores a one-time countdown to this day; returns its id. */
    private int countdown(String title, Calendar day) {
        // Calendar's MONTH is 0-based and the event stores a 1-based month, so one is added. The
        // row id returned by the insert is cast to int for comparison with the int extras on the
        // started intents.
        CalendarEvent event = new CalendarEvent();
        event.lineType = 2;
        event.subCatId = 1005;
        event.title = title;
        event.isNormal = 1;
        event.startYear = day.get(Calendar.YEAR);
        event.startMonth = day.get(Calendar.MONTH) + 1;
        event.startDate = day.get(Calendar.DAY_OF_MONTH);
        return (int) CalendarDbManager.getInstance(app).insertCalendarEvent(event);
    }

    private static String text(View root, int viewId) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if it is
        // absent. waitForWidget treats both as not ready.
        return ((TextView) root.findViewById(viewId)).getText().toString();
    }

    /** widget-day: the configure screen saves the style; the widget shows today's date, week day and lunar date, and opens the calendar. */
    @Test
    public void dayWidgetShowsTodayAndItsLunarDate() throws Exception {
        int id = place(myWidget.class);
        ConfigureDayActivity screen = save(configure(ConfigureDayActivity.class, id));
        // The result intent must echo the widget id, which is how the launcher knows which widget
        // was configured.
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        Calendar c = Calendar.getInstance();
        // Waits until the lunar line is non-empty before reading the other fields.
        View w = waitForWidget(id, v -> text(v, R.id.tv_widgetday_lunar).length() > 0);
        assertEquals(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), text(w, R.id.tv_widgetday_day));
        assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月", text(w, R.id.tv_widgetday_date));
        // calGongliToNongli takes a 1-based solar month. Index 2 of its result is the lunar day,
        // also 1-based, so lunarDate[day - 1] is its name; for example, lunar day 15 picks
        // lunarDate[14].
        long[] nl = new CnNongLiManager().calGongliToNongli(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        assertTrue(text(w, R.id.tv_widgetday_lunar).endsWith(CnNongLiManager.lunarDate[(int) nl[2] - 1]));
        w.findViewById(R.id.widget_day_click).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        // The click opens the main calendar activity, which is compared by class name.
        assertEquals("cn.ralvitor.ecalendar.ECalendar", open.getComponent().getClassName());
    }
    /** widget-month: placed through its configure screen, the month widget shows this month's grid with the 1st under its week day; the previous-month button turns it back. */
    @Test
    public void monthWidgetShowsTheMonthGridAndTurnsBack() throws Exception {
        int id = place(myWidget_Month.class);
        save(configure(ConfigureMonthActivity.class, id));

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR), month = c.get(Calendar.MONTH) + 1;
        // The title is year, 年, month, 月, with no zero padding.
        View w = waitForWidget(id, v -> text(v, R.id.tv_widget_month_title).equals(year + "年" + month + "月"));
        c.set(Calendar.DAY_OF_MONTH, 1);
        // For example, if the 1st is a Wednesday, DAY_OF_WEEK is 4 and the 1st sits in cell 3.
        int offset = c.get(Calendar.DAY_OF_WEEK) - 1; // weeks start on Sunday by default
        int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The last day sits at offset + last - 1, and the next cell is empty, so no days of the
        // following month fill the grid. For a 30-day month starting in cell 3, that is cell 32
        // holding 30 and cell 33 empty.
        assertEquals("1", cellDay(w, offset));
        assertEquals(String.valueOf(last), cellDay(w, offset + last - 1));
        assertEquals("", cellDay(w, offset + last));

        w.findViewById(R.id.tv_widget_month_prev).performClick();
        // January turns back to December of the previous year; any other month just subtracts one.
        String prev = (month == 1 ? year - 1 : year) + "年" + (month == 1 ? 12 : month - 1) + "月";
        waitForWidget(id, v -> text(v, R.id.tv_widget_month_title).equals(prev));
    }

    private static View cell(View widget, int index) {
        // Cells are numbered row by row across six rows of seven. Index 35 is row 5, column 0.
        int[] rows = {R.id.ll_widget_month_row0, R.id.ll_widget_month_row1, R.id.ll_widget_month_row2,
                R.id.ll_widget_month_row3, R.id.ll_widget_month_row4, R.id.ll_widget_month_row5};
        return ((ViewGroup) widget.findViewById(rows[index / 7])).getChildAt(index % 7);
    }

    private static String cellDay(View widget, int index) {
        return text(cell(widget, index), R.id.tv_widget_month_cell_day);
    }
    /** widget-countdown: an event picked on the configure screen (then its background) shows on the widget with the days left; a tap opens the event. */
    @Test
    public void countdownWidgetShowsDaysLeftAndOpensTheEvent() throws Exception {
        Calendar target = Calendar.getInstance();
        // 123 days ahead gives a three-digit count, so every digit image is used.
        target.add(Calendar.DAY_OF_MONTH, 123);
        int eventId = countdown("考试", target);

        int id = place(MyWidget_daoshuri.class);
        ConfigureDaoshuriActivity screen = configure(ConfigureDaoshuriActivity.class, id);
        ListView list = screen.findViewById(R.id.lv_daoshuriconf);
        ShadowLooper.idleMainLooper();
        int row = -1;
        // Each row is rendered through the adapter to read its title. If several rows match, the
        // last one wins; if none matches, row stays -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("考试".equals(text(list.getAdapter().getView(i, null, list), R.id.tv_title)))
                row = i;
        }
        list.performItemClick(null, row, row);
        // Picking the event starts the background screen. Its result is handed back by hand, after
        // which the first screen answers OK.
        Intent background = shadowOf(screen).getNextStartedActivity();
        ConfigureDaoshuriBackground bgScreen = Robolectric.buildActivity(ConfigureDaoshuriBackground.class, background).setup().get();
        bgScreen.findViewById(R.id.btn_widgetset_save).performClick();
        shadowOf(screen).receiveResult(background, shadowOf(bgScreen).getResultCode(), shadowOf(bgScreen).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        View w = waitForWidget(id, v -> "考试".equals(text(v, R.id.tv_widgetdaoshuri_title)));
        // The days left are drawn as digit images taken from WeatherIconMapper.iconResIds by digit
        // value. 123 shows images 1, 2 and 3, hundreds to units.
        assertEquals(WeatherIconMapper.iconResIds[1], imageRes(w, R.id.imageView1));
        assertEquals(WeatherIconMapper.iconResIds[2], imageRes(w, R.id.imageView2));
        assertEquals(WeatherIconMapper.iconResIds[3], imageRes(w, R.id.imageView3));

        w.findViewById(R.id.ll_daoshuri_main).performClick();
        // The tap starts DaoshuriWidgetService, not an activity. Running its startCommand makes it
        // open NoticeDetailActivity with the event's row id as dataId.
        Intent tap = shadowOf(app).getNextStartedService();
        assertEquals(DaoshuriWidgetService.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildService(DaoshuriWidgetService.class, tap).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(eventId, open.getIntExtra("dataId", -1));
    }

    private static int imageRes(View root, int viewId) {
        // Images are compared through the resource id their drawable was created from, as recorded
        // by the drawable's shadow.
        return shadowOf(((ImageView) root.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }
    /** widget-weather: placed through its configure screen, the 4x2 widget shows the date, the saved city and its weather from the weather API; tapping the weather opens the weather page. */
    @Test
    public void weatherWidgetShowsTheCitysWeatherFromTheApi() throws Exception {
        try (BackendStandIn backend = new BackendStandIn()) {
            backend.answer("/Ecalender/api/v2/weather", weatherJson("北京", "5"));
            AppSettings.getInstance(app).setCityPair("北京", "101010100");
            int id = place(myWidget_weather.class);
            save(configure(ConfigureWeatherActivity.class, id));

            // 晴 2/12 joins today's day weather with low/high from forecastDay: the low is always 2
            // and the high here is 12.
            View w = waitForWidget(id, v -> "晴 2/12".equals(text(v, R.id.tv_weather)));
            assertEquals("北京", text(w, R.id.tv_city));
            Calendar c = Calendar.getInstance();
            // The date is month/day without zero padding.
            assertEquals((c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH), text(w, R.id.tv_date));
            assertTrue(backend.requestsTo("citykey=101010100").size() > 0);
            w.findViewById(R.id.rl_weather).performClick();
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(ECalendar.class.getName(), open.getComponent().getClassName());
            assertEquals(2, open.getIntExtra(SplashView.startActivityExtra, -1));
        }
    }

    /** widget-quick-add: the 4x2 widget's buttons open the note, schedule, to-do, festival, photo-post and search screens. */
    @Test
    public void weatherWidgetButtonsOpenTheEditors() throws Exception {
        int id = place(myWidget_weather.class);
        // No configure screen is used here; a plain update broadcast makes the provider render.
        sendUpdate(myWidget_weather.class, id);
        // A non-empty week text shows that the render has happened.
        View w = waitForWidget(id, v -> text(v, R.id.tv_week).length() > 0);
        int[] buttons = {R.id.rl_widget_note, R.id.rl_widget_remind, R.id.rl_widget_todo, R.id.rl_widget_fes, R.id.rl_widget_cam, R.id.rl_widget_search};
        Class<?>[] screens = {AddRichNoteActivity.class, AddRecordActivity.class, TodoEditActivity.class, AddFestivalActivity.class,
                LifePublishActivity.class, SearchAllDataActivityNew.class};
        // Each button is clicked in turn and the activity it starts is checked against the screen
        // at the same index.
        for (int i = 0; i < buttons.length; i++) {
            w.findViewById(buttons[i]).performClick();
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), open.getComponent().getClassName());
            // Only the second button, the schedule button, also carries type 1 on its intent.
            if (i == 1)
                assertEquals(1, open.getIntExtra("type", -1));
        }
    }

    static String weatherJson(String city, String temp) {
        // The one-day form uses today with high 12 and day weather 晴.
        return weatherJson(city, temp, forecastDay(Calendar.getInstance(), 12, "晴"));
    }

    /** The weather API's answer with these forecast days. */
    static String weatherJson(String city, String temp, CharSequence days) {
        // days is spliced in as raw JSON. Callers join several days with commas themselves.
        return "{\"meta\":{\"status\":1000,\"city\":\"" + city + "\"},"
                + "\"observe\":{\"temp\":\"" + temp + "\",\"wp\":\"3级\",\"wd\":\"北风\",\"shidu\":\"40%\",\"tigan\":\"4\"},"
                + "\"forecast15\":[" + days + "]}";
    }

    /** One forecast day: low 2, daylight all day, a clear night. */
    static String forecastDay(Calendar day, int high, String wthr) {
        // The date is formatted as yyyyMMdd from the given day, while the low is fixed at 2.
        // Sunrise 00:00 and sunset 23:59 put any test time inside the day.
        return "{\"date\":\"" + new java.text.SimpleDateFormat("yyyyMMdd").format(day.getTime()) + "\",\"high\":\"" + high
                + "\",\"low\":\"2\",\"sunrise\":\"00:00\",\"sunset\":\"23:59\",\"day\":{\"wthr\":\"" + wthr
                + "\",\"type\":0},\"night\":{\"wthr\":\"晴\",\"type\":0}}";
    }
    /** widget-note: a note picked on the configure screen shows on the widget (title and plain text); a tap opens the note. */
    @Test
    public void noteWidgetShowsThePickedNoteAndOpensIt() throws Exception {
        CalendarEvent note = new CalendarEvent();
        note.lineType = 1;
        note.flag = 5;
        // The widget's title line shows the note field, while the HTML in title, with its
        // paragraph tag and &nbsp;, is shown as plain text on the content line.
        note.note = "周末";
        note.title = "<p>买菜&nbsp;牛奶</p>";
        note.timeMillis = System.currentTimeMillis();
        int noteId = (int) CalendarDbManager.getInstance(app).insertCalendarEvent(note);

        int id = place(Widget_Note2x2.class);
        ConfigureNote2x2Activity screen = configure(ConfigureNote2x2Activity.class, id);
        ListView list = screen.findViewById(R.id.lv_widgetnote2x2_list);
        // The count must exceed the footer views, so at least one real note row is present.
        Waits.until("notes listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount());
        // Picking the first row finishes the screen with OK, so there is no separate save button.
        list.performItemClick(null, 0, 0);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        View w = waitForWidget(id, v -> "周末".equals(text(v, R.id.tv_widgetnote2x2_title)));
        assertEquals("买菜 牛奶", text(w, R.id.tv_widgetnote2x2_content));
        w.findViewById(R.id.ll_widgetnote2x2_main).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordsDetialsActivity.class.getName(), open.getComponent().getClassName());
        // The tap opens the note's detail screen, with the inserted row id as noteId.
        assertEquals(noteId, open.getIntExtra("noteId", -1));
    }
    /** The month widget's next-month button carries December over into January of the next year. */
    @Test
    public void monthWidgetNextFromDecemberIsJanuaryOfNextYear() throws Exception {
        int id = place(myWidget_Month.class);
        // The stored year and month are written directly. ACTION_NEXT, addressed to the provider,
        // then advances them from December.
        ECalendarPrefs prefs = ECalendarPrefs.getInstance(app);
        prefs.setMonthWidget4X3Year(2026);
        prefs.setMonthWidget4X3Month(12);
        app.sendBroadcast(new Intent(myWidget_Month.ACTION_NEXT).setComponent(new ComponentName(app, myWidget_Month.class)));
        View w = waitForWidget(id, v -> text(v, R.id.tv_widget_month_title).equals("2027年1月"));
        // 2027-01-01 is a Friday
        assertEquals("1", cellDay(w, 5));
        // With a Sunday-first grid, Friday is column 5, so the 31st lands at 5 + 30 = 35, which is
        // row 5, column 0.
        assertEquals("31", cellDay(w, 35));
        // The carry-over is written back to prefs, so the next render starts from January of the
        // next year.
        assertEquals(2027, prefs.getMonthWidget4X3Year());
        assertEquals(1, prefs.getMonthWidget4X3Month());
    }

    /** A countdown whose one-time date has passed says so and counts the days since. */
    @Test
    public void countdownWidgetCountsDaysSinceAPassedDate() throws Exception {
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -5);
        int eventId = countdown("搬家", past);
        int id = place(MyWidget_daoshuri.class);
        // The widget is linked to the event directly in prefs, skipping the configure screen.
        ECalendarPrefs.getInstance(app).setDaoshuriValue(id, eventId);
        sendUpdate(MyWidget_daoshuri.class, id);

        View w = waitForWidget(id, v -> "搬家".equals(text(v, R.id.tv_widgetdaoshuri_title)));
        // Five days since gives a single digit: imageView3 shows digit 5 and the tens image is
        // gone.
        assertEquals(app.getString(R.string.alreadypass), text(w, R.id.tv_daoshuri_andhave));
        assertEquals(WeatherIconMapper.iconResIds[5], imageRes(w, R.id.imageView3));
        assertEquals(View.GONE, w.findViewById(R.id.imageView2).getVisibility());
    }

    /** A note widget whose note was deleted shows the deleted notice. */
    @Test
    public void noteWidgetOfADeletedNoteSaysSo() throws Exception {
        int id = place(Widget_Note2x2.class);
        // The note pref for this widget names a note this test never inserted, so the widget finds
        // nothing to show.
        ECalendarPrefs.getInstance(app).putPrefString("note" + id, "3" + 4242);
        // The update uses the note widget's own action with no component set, and carries a single
        // EXTRA_APPWIDGET_ID, not an ids array.
        Intent update = new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WIDGETNOTE2X2.UPDATE");
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        app.sendBroadcast(update);
        View w = waitForWidget(id, v -> app.getString(R.string.haveDel).equals(text(v, R.id.tv_widgetnote2x2_title)));
        assertEquals(app.getString(R.string.widget_note2x2_delete_content), text(w, R.id.tv_widgetnote2x2_content));
    }

    /** Without a city the weather widget invites adding one and hides the weather text. */
    @Test
    public void weatherWidgetWithoutCityInvitesAddingOne() throws Exception {
        int id = place(myWidget_weather.class);
        sendUpdate(myWidget_weather.class, id);
        // With no city pair saved, the city line shows 添加城市 and the weather text is hidden but
        // keeps its space.
        View w = waitForWidget(id, v -> "添加城市".equals(text(v, R.id.tv_city)));
        assertEquals(View.INVISIBLE, w.findViewById(R.id.tv_weather).getVisibility());
    }
    /** Robolectric's AppWidgetManager shadow lacks the by-provider update the trend widget uses; this one hands it to each of the provider's ids. */
    @Implements(AppWidgetManager.class)
    public static class ProviderUpdatingAppWidgetManager extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Reuses the per-id update for every id bound to the provider, so each id records the
            // same views. If no id is bound, nothing happens.
            for (int id : getAppWidgetIds(provider))
                updateAppWidget(id, views);
        }
    }

    /** widget-weather (4x4 trend): placed through its configure screen, the widget shows the city and six days from yesterday with their weather from the API. */
    @Test
    @Config(shadows = ProviderUpdatingAppWidgetManager.class)
    public void trendWidgetShowsSixDaysFromYesterday() throws Exception {
        // Seven days are generated starting yesterday, one weather type each. The six slots must
        // show types 0 to 5, with slot 1 yesterday and slot 2 today.
        String[] types = {"晴", "多云", "阴", "小雨", "中雨", "大雨", "雷阵雨"};
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < types.length; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            days.append(i == 0 ? "" : ",").append(forecastDay(c, 12, types[i]));
        }
        try (BackendStandIn backend = new BackendStandIn()) {
            backend.answer("/Ecalender/api/v2/weather", weatherJson("北京", "5", days));
            AppSettings.getInstance(app).setCityPair("北京", "101010100");
            int id = place(WeatherTrendWidget4x4.class);
            save(configure(ConfigureWeatherTrendWidget4x4Activity.class, id));

            // Waits on slot 2, today's 多云, which proves the API answer was applied to the right
            // days.
            View w = waitForWidget(id, v -> "多云".equals(text(v, R.id.dayweather2)));
            assertEquals("北京", text(w, R.id.tv_wt_city));
            assertEquals(app.getString(R.string.yesterday), text(w, R.id.week1));
            assertEquals(app.getString(R.string.today), text(w, R.id.week2));
            int[] dayIds = {R.id.dayweather1, R.id.dayweather2, R.id.dayweather3, R.id.dayweather4, R.id.dayweather5, R.id.dayweather6};
            for (int i = 0; i < 6; i++)
                assertEquals(types[i], text(w, dayIds[i]));
        }
    }
    /** On the system's update the day widget's notice line names today's birthday. */
    @Test
    public void dayWidgetNoticeNamesTodaysBirthday() throws Exception {
        Calendar c = Calendar.getInstance();
        // Stores a birthday on today's month and day in a past year.
        SyncAndDataJobsTest.birthday("张三", 1990, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        int id = place(myWidget.class);
        sendUpdate(myWidget.class, id);
        View w = waitForWidget(id, v -> text(v, R.id.tv_widgetday_notice).length() > 0);
        // The actual text is passed as the failure message, so a mismatch shows what the line
        // said.
        assertTrue(text(w, R.id.tv_widgetday_notice), text(w, R.id.tv_widgetday_notice).contains("张三"));
    }
    /** widget-weather (4x1): the first cell shows the city and today's low/high, the next cells the following days. */
    @Test
    public void weather4x1ShowsTodayAndTheFollowingDays() throws Exception {
        Calendar c = Calendar.getInstance();
        StringBuilder days = new StringBuilder();
        // Five days from today with highs 12 to 16 and low 2. Cell one shows 2/12, cell two 2/13
        // and cell five 2/16.
        for (int i = 0; i < 5; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            days.append(i == 0 ? "" : ",").append(forecastDay(c, 12 + i, "晴"));
        }
        try (BackendStandIn backend = new BackendStandIn()) {
            backend.answer("/Ecalender/api/v2/weather", weatherJson("北京", "5", days));
            AppSettings.getInstance(app).setCityPair("北京", "101010100");
            int id = place(myWidget_weather4x1.class);
            sendUpdate(myWidget_weather4x1.class, id);
            // In the first cell, the field with the time id shows the city name.
            View w = waitForWidget(id, v -> "北京".equals(text(v, R.id.tv_weather4x1_one_time)));
            assertEquals("2/12", text(w, R.id.tv_weather4x1_one_temp));
            assertEquals("2/13", text(w, R.id.tv_weather4x1_two_temp));
            assertEquals("2/16", text(w, R.id.tv_weather4x1_five_temp));
        }
    }
    /** widget-month (new month widget): with weeks starting on Monday the 1st sits under its week day and an event's dot lands on its own date. */
    @Test
    public void newMonthWidgetStartsWeeksOnMondayAndDotsEventDays() throws Exception {
        AppSettings.getInstance(app).setVersionCode(1); // the week-start setting: Monday
        Calendar c = Calendar.getInstance();
        // The birthday falls on the 10th of the current month, which puts its dot nine cells after
        // the 1st.
        SyncAndDataJobsTest.birthday("张三", 1990, c.get(Calendar.MONTH) + 1, 10);

        int id = place(NewWidget_Month.class);
        save(configure(ConfigureNewMonthActivity.class, id));

        String title = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
        View w = waitForWidget(id, v -> title.equals(text(v, R.id.tv_widget_month_title)));
        assertEquals("一", text(w, R.id.tv_widget_month_w0));
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Maps a Monday-first grid: Sunday (1) gives (1 + 5) % 7 = 6, and Monday (2) gives 0.
        int offset = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        assertEquals("1", cellDay(w, offset));
        // Only the 10th has a visible dot; its neighbours, the 9th and 11th, stay invisible.
        assertEquals(View.VISIBLE, cell(w, offset + 9).findViewById(R.id.tv_widget_month_cell_dot).getVisibility());
        assertEquals(View.INVISIBLE, cell(w, offset + 8).findViewById(R.id.tv_widget_month_cell_dot).getVisibility());
        assertEquals(View.INVISIBLE, cell(w, offset + 10).findViewById(R.id.tv_widget_month_cell_dot).getVisibility());
    }
    /** widget-weather (older 4x2 style): placed through its configure screen, it shows the date, the city and its weather from the API. */
    @Test
    public void weather2WidgetShowsTheCitysWeather() throws Exception {
        try (BackendStandIn backend = new BackendStandIn()) {
            backend.answer("/Ecalender/api/v2/weather", weatherJson("北京", "5"));
            AppSettings.getInstance(app).setCityPair("北京", "101010100");
            int id = place(myWidget_weather2.class);
            save(configure(ConfigureWeatherActivity2.class, id));

            // The temperature is low/high followed by ℃.
            View w = waitForWidget(id, v -> "2/12℃".equals(text(v, R.id.tv_widgetweather2_temp)));
            assertEquals("北京", text(w, R.id.tv_widgetweather2_city));
            assertEquals("晴", text(w, R.id.tv_widgetweather2_weather));
            Calendar c = Calendar.getInstance();
            // Only the start is compared, because the date text goes on after the day.
            assertTrue(text(w, R.id.tv_widgetweather2_date).startsWith((c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日"));
        }
    }
    /** A countdown to a yearly lunar date (the lunar new year) counts the days to its next solar date. */
    @Test
    public void countdownWidgetCountsToTheNextLunarNewYear() throws Exception {
        CalendarEvent event = new CalendarEvent();
        event.lineType = 2;
        event.subCatId = 1005;
        event.title = "春节";
        // Only month 1 and day 1 are set, with no year, so the event recurs each year per the doc
        // comment.
        event.isNormal = 0;
        event.cycle = 1;
        event.startMonth = 1;
        event.startDate = 1;
        int eventId = (int) CalendarDbManager.getInstance(app).insertCalendarEvent(event);
        int id = place(MyWidget_daoshuri.class);
        ECalendarPrefs.getInstance(app).setDaoshuriValue(id, eventId);
        sendUpdate(MyWidget_daoshuri.class, id);

        Calendar today = Calendar.getInstance();
        CnNongLiManager lunar = new CnNongLiManager();
        // nl holds the lunar year, month and day at indexes 0 to 2. Unless today is lunar 1/1 with
        // nl[6] not 1, the target is next lunar year's 1/1 converted to a solar date. Days left is
        // the millisecond gap over 86400000, rounded; rounding absorbs an hour of clock shift, so
        // 42.96 becomes 43. On lunar 1/1 itself, left stays 0.
        long[] nl = lunar.calGongliToNongli(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        int left = 0;
        if (nl[1] != 1 || nl[2] != 1 || nl[6] == 1) {
            long[] next = lunar.nongliToGongli((int) nl[0] + 1, 1, 1, false);
            Calendar target = Calendar.getInstance();
            target.set((int) next[0], (int) next[1] - 1, (int) next[2]);
            left = Math.round((target.getTimeInMillis() - today.getTimeInMillis()) / 86400000f);
        }
        View w = waitForWidget(id, v -> "春节".equals(text(v, R.id.tv_widgetdaoshuri_title)));
        assertEquals(app.getString(R.string.andhave), text(w, R.id.tv_daoshuri_andhave));
        // Units come from left % 10. The tens image is checked only from 10 and the hundreds image
        // only from 100; for example, 43 checks 3 on imageView3 and 4 on imageView2.
        assertEquals(WeatherIconMapper.iconResIds[left % 10], imageRes(w, R.id.imageView3));
        if (left >= 10)
            assertEquals(WeatherIconMapper.iconResIds[left / 10 % 10], imageRes(w, R.id.imageView2));
        if (left >= 100)
            assertEquals(WeatherIconMapper.iconResIds[left / 100], imageRes(w, R.id.imageView1));
    }
    /** Tapping the 4x1 widget's city cell switches to the next saved city and fetches its weather. */
    @Test
    public void weather4x1CityTapSwitchesToTheNextCity() throws Exception {
        try (BackendStandIn backend = new BackendStandIn()) {
            backend.answer("/Ecalender/api/v2/weather", weatherJson("北京", "5"));
            AppSettings.getInstance(app).setCityPair("北京", "101010100");
            // Two cached cities are saved with 北京 current, so the tap must move to 上海, the other
            // cached city.
            CalendarDbManager.getInstance(app).saveWeatherCache("101010100", "北京", "", 0L);
            CalendarDbManager.getInstance(app).saveWeatherCache("101020100", "上海", "", 0L);
            int id = place(myWidget_weather4x1.class);
            sendUpdate(myWidget_weather4x1.class, id);
            View w = waitForWidget(id, v -> "北京".equals(text(v, R.id.tv_weather4x1_one_time)));

            w.findViewById(R.id.ll_weather4x1_one).performClick();
            // Waits until a weather request for the next city has gone out, which happens off the
            // main thread.
            Waits.until("next city fetched", () -> !backend.requestsTo("citykey=101020100").isEmpty());
            // The current pair now names the next city, with its key and name swapped in together.
            assertEquals("101020100", AppSettings.getInstance(app).getCityPairSecond());
            assertEquals("上海", AppSettings.getInstance(app).getCityPairFirst());
            assertTrue(backend.requestsTo("citykey=101020100").size() > 0);
        }
    }
    /** widget-day (1x1): on the system's update it shows today's date, week day and lunar day, and opens the calendar. */
    @Test
    public void dayWidget1x1ShowsToday() throws Exception {
        int id = place(myWidget1x1.class);
        sendUpdate(myWidget1x1.class, id);
        Calendar c = Calendar.getInstance();
        View w = waitForWidget(id, v -> text(v, R.id.tv_widget1x1_lunar).length() > 0);
        assertEquals(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), text(w, R.id.tv_widget1x1_day));
        // The week text is 周 plus the character at DAY_OF_WEEK - 1 in 日一二三四五六, so Sunday (1) gives
        // 周日.
        assertEquals("周" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1), text(w, R.id.tv_widget1x1_week));
        long[] nl = new CnNongLiManager().calGongliToNongli(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        // On lunar day 1 the widget shows the month's name from lunarMonth instead of the day's
        // name.
        assertTrue(text(w, R.id.tv_widget1x1_lunar).endsWith(nl[2] == 1 ? CnNongLiManager.lunarMonth[(int) nl[1] - 1] : CnNongLiManager.lunarDate[(int) nl[2] - 1]));
        w.findViewById(R.id.ll_widget1x1).performClick();
        assertEquals(ECalendar.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
