/*
 * Tests dream lookup on DreamActivity and the two browsing screens it leads to, over rows the
 * setup writes into the unpacked database. The rows form a tree through step and parentId: two
 * categories, two sub-categories under 动物, and one meaning under each sub-category. Searches
 * deliver a new adapter later, so the tests run the main looper or poll before reading results.
 * Browsing passes intents along, and the test builds each next screen from them.
 */
package cn.ralvitor.ecalendar.tools.dream;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ZipExtractor;
import cn.ralvitor.ecalendar.manager.AlmanacDatabase;
import cn.ralvitor.ecalendar.testing.Waits;
import cn.ralvitor.ecalendar2.R;

/** Dream interpretation (job of section H). */
@RunWith(RobolectricTestRunner.class)
public class DreamJobsTest {

    /** The bundled database is installed as the start-up does; its dream table ships empty, so the test adds its own rows. */
    @Before
    public void installDreams() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Storage is reported mounted before anything is written under AppConstants.rootDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AlmanacDatabase.getInstance(ctx).close();
        // The bundled archive provides etouch_ecalendar.db under AppConstants.rootDir, which the
        // next line opens for writing.
        ZipExtractor.unzip(ctx.getAssets().open("etouch_ecalendar.zip"), AppConstants.rootDir);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.rootDir + "etouch_ecalendar.db", null, SQLiteDatabase.OPEN_READWRITE);
        // In Java source, \\n leaves a literal backslash and n in the stored name. The app shows
        // it as a line break followed by ★, so the stored 梦见蛇\\n主财运 reads as 梦见蛇, a new line, then
        // ★主财运.
        db.execSQL("insert into dream (id, step, name, parentId, sort) values (1, 1, '人物', 0, 9), (2, 1, '动物', 0, 8),"
                + " (21, 2, '蛇', 2, 5), (22, 2, '鱼', 2, 4), (211, 3, '梦见蛇\\n主财运', 21, 1), (221, 3, '梦见鱼\\n有余', 22, 1)");
        db.close();
    }

    /** dream-interpretation: searching finds a dream's meaning; browsing a category and sub-category lists the meanings under it. */
    @Test
    public void dreamsAreSearchedAndBrowsed() throws Exception {
        DreamActivity activity = Robolectric.buildActivity(DreamActivity.class).setup().get();
        GridView categories = activity.findViewById(R.id.gv_main);
        assertEquals(2, categories.getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.editText_dream_search)).setText("蛇");
        ListView results = activity.findViewById(R.id.lv_dream_search_list);
        // The search delivers its adapter later. Each of up to 100 rounds runs posted main-thread
        // work and gives the worker time, and the loop stops as soon as an adapter appears.
        for (int i = 0; i < 100 && results.getAdapter() == null; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("梦见蛇\n★主财运", results.getAdapter().getItem(0));

        // Position 1 is 动物, as the firstName extra confirms.
        categories.performItemClick(null, 1, 1);
        Intent open = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("动物", open.getStringExtra("firstName"));
        DreamSecondTabActivity tab = Robolectric.buildActivity(DreamSecondTabActivity.class, open).setup().get();
        GridView subs = tab.findViewById(R.id.gv_dream_second_tab);
        // 动物 has two sub-categories, 蛇 and 鱼, and position 1 opens 鱼, whose one meaning is listed
        // next.
        assertEquals(2, subs.getAdapter().getCount());
        subs.performItemClick(null, 1, 1);
        Intent second = Shadows.shadowOf(tab).getNextStartedActivity();
        DreamSecondActivity meanings = Robolectric.buildActivity(DreamSecondActivity.class, second).setup().get();
        assertEquals("鱼", ((TextView) meanings.findViewById(R.id.tv_dreamsecond_title)).getText().toString());
        ListView list = meanings.findViewById(R.id.lv_dream_search_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("梦见鱼\n★有余", list.getAdapter().getItem(0));
    }

    /** A second search leaves the shown results alone until its own list replaces them. */
    @Test
    public void secondSearchDoesNotChangeTheShownList() {
        DreamActivity activity = Robolectric.buildActivity(DreamActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.editText_dream_search);
        ListView results = activity.findViewById(R.id.lv_dream_search_list);
        input.setText("蛇");
        Waits.until("first results", () -> results.getAdapter() != null);
        // The first adapter is kept to show that it still yields the 蛇 result after the second
        // search. This proves the second search supplies a new adapter rather than refilling the
        // first one.
        ListAdapter first = results.getAdapter();
        input.setText("鱼");
        Waits.until("second results", () -> results.getAdapter() != first);
        assertEquals("梦见蛇\n★主财运", first.getItem(0));
        assertEquals("梦见鱼\n★有余", results.getAdapter().getItem(0));
    }

    /** Quitting the search before the typed keyword is looked up keeps the category grid, with no results. */
    @Test
    public void quittingBeforeTheSearchStartsKeepsTheGrid() throws Exception {
        DreamActivity activity = Robolectric.buildActivity(DreamActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText_dream_search)).setText("蛇");
        activity.findViewById(R.id.btn_dream_search_quit).performClick();
        // About two seconds of main-thread time pass, long enough for any pending search to have
        // delivered its adapter.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(null, ((ListView) activity.findViewById(R.id.lv_dream_search_list)).getAdapter());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.ll_dream_fenlei).getVisibility());
    }
}
