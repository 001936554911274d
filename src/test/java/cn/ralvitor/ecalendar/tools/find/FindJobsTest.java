/*
 * Tests the find tab of MainActivity and the tool directory it leads to. openFindTab starts
 * MainActivity on tab 3 and returns its FindFragment. answerTools then posts a JSON tool list to
 * the fragment's handler and runs it on the main looper. Tools sharing a key are grouped into one
 * card ahead of the built-in card. A tap records the tool's use on a worker thread, so
 * waitForHistoryRows polls for those rows before the history tab is read.
 */
package cn.ralvitor.ecalendar.tools.find;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.tools.almanac.AlmanacActivity;
import cn.ralvitor.ecalendar.tools.calculate.CalculateActivity;
import cn.ralvitor.ecalendar2.R;

/** Find tab and tool directory (jobs of section I). */
@RunWith(RobolectricTestRunner.class)
public class FindJobsTest {

    @Before
    public void forgetSingletons() {
        // Both singletons are reset so the tool list and settings left by an earlier test are not
        // reused.
        AppSingletons.reset("cn.ralvitor.ecalendar.common.AppSettings", "cn.ralvitor.ecalendar.tools.find.FindDataManager");
    }

    static FindFragment openFindTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Tab position 3 is the one that holds FindFragment.
        intent.putExtra("currentTabPosition", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Shadows.shadowOf(main).getNextStartedActivity(); // the first start's guide over the main screen
        // Runs posted work so the tab's fragment is attached before the fragments are searched.
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindFragment) return (FindFragment) f;
        }
        throw new AssertionError("no find tab");
    }

    /**
     * The ad SDK serves the tool list; its stand-in serves none, so the test hands the fragment the
     * list the way the SDK's answer reaches it (the message its load task posts).
     */
    static void answerTools(FindFragment find, String json) {
        // Posts message code 0 with the JSON as its object. Idling the main looper handles it at
        // once, so the list is shown by the time this returns.
        find.handler.obtainMessage(0, json).sendToTarget();
        ShadowLooper.idleMainLooper();
    }

    /** find-tab: the served tools show in their group card beside the built-in tools, and a tap opens the tool. */
    @Test
    public void findTabShowsToolsThatOpen() {
        FindFragment find = openFindTab();
        answerTools(find, "[{\"id\":501,\"key\":\"hot_tool\",\"keyName\":\"热门工具\",\"title\":\"算日子\",\"returnType\":\"inner\",\"innerType\":\"ETGetDays\"},"
                + "{\"id\":502,\"key\":\"hot_tool\",\"keyName\":\"热门工具\",\"title\":\"查黄历\",\"returnType\":\"inner\",\"innerType\":\"ETHuangLi\"}]");
        ListView list = find.getView().findViewById(R.id.lv);
        int first = list.getHeaderViewsCount();
        // Both served tools share the key hot_tool, so they form one card. With the built-in card,
        // that makes two rows between the headers and footers.
        assertEquals(2, list.getAdapter().getCount() - first - list.getFooterViewsCount());
        View hot = list.getAdapter().getView(first, null, list);
        assertEquals("热门工具", ((TextView) hot.findViewById(R.id.tv_title)).getText().toString());
        View builtIn = list.getAdapter().getView(first + 1, null, list);
        // The built-in card comes after the served one and takes its title from more_tools_common.
        assertEquals(find.getString(R.string.more_tools_common), ((TextView) builtIn.findViewById(R.id.tv_title)).getText().toString());

        View dayTool = hot.findViewById(R.id.et_ad_0_0);
        assertEquals("算日子", ((TextView) dayTool.findViewById(R.id.tv_title_1)).getText().toString());
        // innerType ETGetDays opens CalculateActivity, and the start is recorded on the fragment's
        // activity.
        dayTool.performClick();
        Intent open = Shadows.shadowOf(find.getActivity()).getNextStartedActivity();
        assertEquals(CalculateActivity.class.getName(), open.getComponent().getClassName());
    }

    /** Tool use is counted on a worker thread. */
    private static void waitForHistoryRows(int rows) throws InterruptedException {
        // Polls up to 200 times at 20 ms intervals, about four seconds, closing each cursor. It
        // returns quietly if the rows never appear, leaving the later assertions to report it.
        for (int i = 0; i < 200; i++) {
            Cursor used = CalendarDbManager.getInstance(RuntimeEnvironment.getApplication()).queryToolsViewHistory();
            int count = used.getCount();
            used.close();
            if (count >= rows) return;
            Thread.sleep(20);
        }
    }

    /** browse-all-tools: used tools are counted, and the tool directory's recently-used tab lists them with their counts. */
    @Test
    public void toolDirectoryListsRecentlyUsedTools() throws Exception {
        FindFragment find = openFindTab();
        // The single served tool has innerType ETTools, which opens MoreToolsCommonActivity.
        answerTools(find, "[{\"id\":601,\"key\":\"hot_tool\",\"keyName\":\"热门工具\",\"title\":\"全部工具\",\"returnType\":\"inner\",\"innerType\":\"ETTools\"}]");
        ListView list = find.getView().findViewById(R.id.lv);
        int first = list.getHeaderViewsCount();
        // the built-in card's third tool is the almanac
        list.getAdapter().getView(first + 1, null, list).findViewById(R.id.et_ad_0_2).performClick();
        Intent almanac = Shadows.shadowOf(find.getActivity()).getNextStartedActivity();
        assertEquals(AlmanacActivity.class.getName(), almanac.getComponent().getClassName());
        // the almanac page opens on today
        AlmanacActivity page = Robolectric.buildActivity(AlmanacActivity.class, almanac).setup().get();
        Calendar today = Calendar.getInstance();
        // Calendar counts months from 0, hence the +1; month and day are zero-padded to two
        // digits.
        assertEquals(String.format("%d年%02d月%02d日", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH)), ((TextView) page.findViewById(R.id.title_gtime)).getText().toString());
        // The almanac tap is counted as the first used tool.
        waitForHistoryRows(1);

        list.getAdapter().getView(first, null, list).findViewById(R.id.et_ad_0_0).performClick();
        Intent open = Shadows.shadowOf(find.getActivity()).getNextStartedActivity();
        assertEquals(MoreToolsCommonActivity.class.getName(), open.getComponent().getClassName());
        // The directory tap is the second recorded use, so both rows must exist before the
        // directory is built.
        waitForHistoryRows(2);
        MoreToolsCommonActivity directory = Robolectric.buildActivity(MoreToolsCommonActivity.class, open).setup().get();
        directory.findViewById(R.id.fl_history).performClick();
        HistoryToolsFragment history = null;
        for (Fragment f : directory.getSupportFragmentManager().getFragments()) {
            if (f instanceof HistoryToolsFragment) history = (HistoryToolsFragment) f;
        }
        // The history list fills asynchronously; up to 200 rounds sleep and run main-thread work
        // until it has rows.
        for (int i = 0; i < 200 && history.listView.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // both tools are listed, the latest first
        assertEquals(2, history.listView.getAdapter().getCount());
        // Latest first puts the directory at 0 and the almanac, used earlier, at 1, with a count
        // of one.
        View row = history.listView.getAdapter().getView(1, null, history.listView);
        assertEquals(find.getString(R.string.icon3), ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1" + find.getString(R.string.ci), ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
    }

    /** A tool whose remind time has passed shows a red point until it is tapped; the same remind time does not show it again. */
    @Test
    public void redPointShowsUntilTheToolIsUsed() {
        FindFragment find = openFindTab();
        // redRemindTime is set one minute (60000 ms) in the past, so the remind time has passed
        // and the point shows.
        String tools = "[{\"id\":701,\"key\":\"hot_tool\",\"keyName\":\"热门工具\",\"title\":\"算日子\",\"returnType\":\"inner\","
                + "\"innerType\":\"ETGetDays\",\"iconUrl\":\"http://img.example/a.png\",\"redRemindTime\":" + (System.currentTimeMillis() - 60000) + "}]";
        answerTools(find, tools);
        ListView list = find.getView().findViewById(R.id.lv);
        View cell = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.et_ad_0_0);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.ccv_red_point).getVisibility());
        // Tapping the tool hides the point on that same cell view.
        cell.performClick();
        assertEquals(View.GONE, cell.findViewById(R.id.ccv_red_point).getVisibility());

        // Serving the identical list, with the same remind time, rebuilds the cell. The point
        // stays hidden because that remind time has already been seen.
        answerTools(find, tools);
        cell = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.et_ad_0_0);
        assertEquals(View.GONE, cell.findViewById(R.id.ccv_red_point).getVisibility());
    }
}
