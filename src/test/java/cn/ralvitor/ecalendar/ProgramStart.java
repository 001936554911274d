package cn.ralvitor.ecalendar;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.MonthGridView;
import cn.ralvitor.ecalendar2.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start as Android runs it: the Application (ApplicationManager, from the manifest),
 * the launcher activity ECalendar with its SplashView, and the screen the splash opens when its
 * timers run out. Work the app hands to its own threads is waited for in bounded polls.
 */
final class ProgramStart {
    private ProgramStart() {
    }

    /** Starts ECalendar as the launcher does and lets the splash run out; the intent it starts next. */
    static Intent throughSplash(Activity[] splashOut) {
        Activity splash = Robolectric.buildActivity(ECalendar.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        if (splashOut != null) {
            splashOut[0] = splash;
        }
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(splash.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /** Starts the main screen with the splash's intent and waits until its calendar holds the month and header. */
    static MainActivity openMain(Intent intent) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            MonthGridView grid = monthGrid(main);
            if (grid != null && grid.getData() != null && grid.getData().size() > 0
                    && text(main, R.id.textView_nongli).length() > 0) {
                break;
            }
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return main;
    }

    static String text(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** The month grid on screen (the middle page of the month pager). */
    static MonthGridView monthGrid(MainActivity main) {
        if (main.baseLayout == null || main.baseLayout.monthController == null
                || main.baseLayout.monthController.flowView == null) {
            return null;
        }
        return (MonthGridView) main.baseLayout.monthController.flowView.getNowSelectView();
    }

    /** The day of the grid's data for year-month-day, or null. */
    static DayInfo day(MonthGridView grid, int year, int month, int day) {
        for (DayInfo info : grid.getData()) {
            if (info.year == year && info.month == month && info.day == day) {
                return info;
            }
        }
        return null;
    }

    /** What each cell of the grid draws: {date number, label under it}, row by row. */
    static List<String[]> cells(MonthGridView grid) throws Exception {
        Field cellsField = MonthGridView.class.getDeclaredField("dayCells");
        cellsField.setAccessible(true);
        List<String[]> result = new ArrayList<>();
        for (Object cell : (List<?>) cellsField.get(grid)) {
            Field date = cell.getClass().getDeclaredField("dateText");
            Field title = cell.getClass().getDeclaredField("title");
            date.setAccessible(true);
            title.setAccessible(true);
            result.add(new String[]{(String) date.get(cell), (String) title.get(cell)});
        }
        return result;
    }
}
