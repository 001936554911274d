/*
 * Starts the program as Android does, under Robolectric with native graphics on a 360×640 dp
 * xxhdpi screen, and prints what the main screen shows. If backend.dir is set, a BackendStandIn
 * answers the app's requests from that directory for the whole run. start() goes through the
 * splash, waits for the StartupTask threads, then prints the month title, the lunar line, today's
 * lunar date, solar term and festival, the drawn month grid and the tab bar. Last, it lays out and
 * draws the window into a PNG.
 */
package cn.ralvitor.ecalendar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.MonthGridView;
import cn.ralvitor.ecalendar2.R;

/**
 * The README's start command (not a test: Surefire's default run leaves this name out). Starts the
 * program as Android does, through the splash to the main screen, prints what the main screen
 * shows and saves a picture of the window as a PNG (system property start.png, default
 * target/main-screen.png). With system property backend.dir=DIR the app's backend is answered
 * from the files in DIR (see BackendStandIn.answerFrom).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartMainScreen {
    /**
     * Stays null unless backend.dir is set; closeBackend only closes it when it was opened.
     */
    private BackendStandIn backend;

    @Before
    public void openBackend() throws Exception {
        String dir = System.getProperty("backend.dir");
        if (dir != null) {
            backend = new BackendStandIn().answerFrom(new File(dir));
        }
    }

    @After
    public void closeBackend() {
        if (backend != null) {
            backend.close();
        }
    }

    @Test
    public void start() throws Exception {
        // throughSplash returns null when no activity started within 100 idles of 100 ms. A start
        // of any screen other than MainActivity also counts as a failure.
        Intent next = ProgramStart.throughSplash(null);
        if (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("the splash opened no main screen: " + next);
        }
        MainActivity main = ProgramStart.openMain(next);
        // the main screen's startup work (data import, the holiday fetch) runs on its own thread
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Each live StartupTask thread is joined for at most 30 s. The thread set is a
            // snapshot, so a task that starts after this point is not waited for.
            if (t instanceof StartupTask) {
                t.join(30000);
            }
        }
        // The idle then runs whatever the finished threads posted back to the main looper, before
        // the screen is read.
        ShadowLooper.idleMainLooper();

        StringBuilder out = new StringBuilder();
        out.append("Main screen (").append(main.getClass().getName()).append(")\n");
        out.append("  month title: ").append(ProgramStart.text(main, R.id.textView_year)).append('\n');
        out.append("  lunar line:  ").append(ProgramStart.text(main, R.id.textView_nongli)).append('\n');

        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so March gives 2 and m becomes 3.
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1, d = now.get(Calendar.DAY_OF_MONTH);
        MonthGridView grid = ProgramStart.monthGrid(main);
        DayInfo today = ProgramStart.day(grid, y, m, d);
        out.append(String.format("  today:       %d-%02d-%02d", y, m, d));
        // today is null when the grid holds no cell for today's date; the details are then left
        // out.
        if (today != null) {
            out.append(" 农历").append(today.lunarDate)
                    .append(", solar term: ").append(today.avatar.isEmpty() ? "-" : today.avatar)
                    .append(", festival: ").append(today.festival.isEmpty() ? "-" : today.festival);
        }
        out.append('\n');

        out.append("  month grid (date/label as drawn):\n");
        List<String[]> cells = ProgramStart.cells(grid);
        // The cells run seven to a row. For example, 42 cells print six rows, and a shorter last
        // row stops at the final cell.
        for (int row = 0; row * 7 < cells.size(); row++) {
            StringBuilder line = new StringBuilder("   ");
            for (int col = 0; col < 7 && row * 7 + col < cells.size(); col++) {
                String[] cell = cells.get(row * 7 + col);
                StringBuilder label = new StringBuilder(cell[1]);
                // Labels are padded to three characters with the full-width space U+3000, so a
                // two-character label takes the same width as a three-character one and the
                // columns line up.
                while (label.length() < 3) {
                    label.append('\u3000');
                }
                // %2s right-aligns the date number in two columns, so 5 prints as " 5".
                line.append(String.format(" %2s ", cell[0])).append(label);
            }
            out.append(line).append('\n');
        }

        out.append("  tabs:");
        for (int i = 0; i < 4; i++) {
            // The bar is read as four tabs; the one whose index equals currentPageIndex is marked
            // selected.
            MainTabBar.TabItem tab = main.bottomBar.getTab(i);
            out.append(' ').append(tab.titleText.getText());
            if (i == main.currentPageIndex) {
                out.append("(selected)");
            }
        }
        out.append('\n');

        View decor = main.getWindow().getDecorView();
        int w = main.getResources().getDisplayMetrics().widthPixels;
        int h = main.getResources().getDisplayMetrics().heightPixels;
        // The decor is measured EXACTLY at the display's pixel size and laid out before drawing;
        // at xxhdpi (3×), 360×640 dp gives 1080×1920 px.
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("start.png", "target/main-screen.png"));
        // Missing parent directories of the output path are created first, so the FileOutputStream
        // can open the file.
        if (file.getAbsoluteFile().getParentFile() != null) {
            file.getAbsoluteFile().getParentFile().mkdirs();
        }
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // For PNG the quality value 100 is ignored, since the format is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        out.append("  picture: ").append(file.getPath()).append(" (").append(w).append('x').append(h).append(")\n");
        System.out.print(out);
    }
}
