/*
 * Checks the records tab on the main screen and the record list view under Robolectric. The first
 * test puts one to-do in the database and counts the matching rows with SQL. It then waits for the
 * tab's list to show that count and follows a tap on the to-do category into the list screen. The
 * second test feeds the banner two ads and steps the main looper while the activity is paused and
 * then resumed. The third test sends a list event before the view's delayed set-up, then checks
 * that a later reload still finishes.
 */
package cn.ralvitor.ecalendar.tools.record;

import static cn.ralvitor.ecalendar.testing.Screens.positionOf;
import static cn.ralvitor.ecalendar.testing.Screens.rowOf;
import static cn.ralvitor.ecalendar.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.AdList;
import cn.ralvitor.ecalendar.common.customviews.ETBannerView;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.model.ItemState;
import cn.ralvitor.ecalendar.refactoring.bean.TodoRecordBean;
import cn.ralvitor.ecalendar2.R;

@RunWith(RobolectricTestRunner.class)
public class RecordsJobsTest {

    /** records-tab: the tab shows each category with its count; tapping "to-dos" opens that list. */
    @Test
    public void recordsTab_countsAndOpenCategory() {
        CalendarDbManager db = CalendarDbManager.getInstance(RuntimeEnvironment.getApplication());
        // The row gets to-do line type 4 and sub-category 4001, so it falls in the category whose
        // count the tab shows.
        TodoRecordBean todo = new TodoRecordBean();
        todo.title = "整理书架";
        todo.lineType = 4;
        todo.subCatId = 4001;
        todo.flag = 5;
        // The data column is built from the bean's own fields, so the title and type must already
        // be set at this point.
        todo.data = todo.getTodoDataStr();
        db.insertCalendarEvent(todo);
        Cursor c = db.getDatabase().rawQuery(
                "select count(*) from ecalendarTableData where sub_catid=4001 and flag!=7", null);
        c.moveToFirst();
        String todoCount = String.valueOf(c.getInt(0));
        c.close();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Tab position 1 is the records tab, and its fragment is found below under the tag "tab1".
        intent.putExtra("currentTabPosition", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // If this start were not taken off the queue, the getNextStartedActivity call after the
        // row tap would return it instead of the list screen.
        shadowOf(main).getNextStartedActivity(); // the first start's guide over the main screen
        NoticeManagerFragment tab = (NoticeManagerFragment) main.getSupportFragmentManager().findFragmentByTag("tab1");
        assertNotNull(tab);
        ListView list = tab.listView;
        // Counts load asynchronously, so this polls. The row can be null before loading ends, so
        // it is looked up once for the null check and again to read its subtitle.
        until("to-dos counted", () -> rowOf(list, R.id.tv_title, "待办事项") != null && todoCount.equals(
                ((TextView) rowOf(list, R.id.tv_title, "待办事项").findViewById(R.id.tv_subtitle)).getText().toString()));

        int pos = positionOf(list, R.id.tv_title, "待办事项");
        // A fresh row view is built for that position, because the adapter's own rows may not be
        // laid out. The row id passed is 0.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Tapping the to-do category must start the generic record list screen.
        assertEquals(UGCDataListActivity.class.getName(), next.getComponent().getClassName());

        // The list screen is built from the captured intent, so the category extras that the tab
        // put on it reach the new activity.
        UGCDataListActivity ugc = Robolectric.buildActivity(UGCDataListActivity.class, next).setup().get();
        assertEquals("待办", ugc.titleView.getText().toString());
        ListView todoList = ugc.findViewById(R.id.listView);
        // The list screen loads asynchronously, so the inserted to-do is polled for by its title.
        until("to-do listed", () -> rowOf(todoList, R.id.tv_title, "整理书架") != null);
    }

    /** records-tab: the banner stops turning while the tab is paused and turns again once it is back. */
    @Test
    public void recordsTab_bannerTurnsOnlyWhileShown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("currentTabPosition", 1);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        NoticeManagerFragment tab = (NoticeManagerFragment) c.get().getSupportFragmentManager().findFragmentByTag("tab1");
        // Two ads give the banner a second screen to turn to. With only one ad, the screen index
        // could not move to 1.
        AdList ads = new AdList();
        ads.items.add(new AdDexBean());
        ads.items.add(new AdDexBean());
        // The ad list goes to the loader singleton, so it must be cleared in the finally block or
        // it would reach later tests.
        RecordCountLoader.getInstance().setCallback(ads);
        try {
            // Adapter position 1 is the row that holds the banner view.
            ETBannerView banner = tab.listView.getAdapter().getView(1, null, tab.listView).findViewById(R.id.apps_banner);
            c.pause();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            // Six seconds of main-looper time pass while the activity is paused, and the banner
            // must still be on screen 0.
            assertEquals(0, banner.getmCurrentScreen());
            c.resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            // The same six seconds after resume must move the banner exactly one screen, so one
            // turn has to fit within that span.
            assertEquals(1, banner.getmCurrentScreen());
        } finally {
            RecordCountLoader.getInstance().setCallback(null);
        }
    }

    /** record-list: a reload asked for before the delayed set-up is done does not block the reloads after it. */
    @Test
    public void recordList_reloadBeforeSetUpLeavesLaterReloadsWorking() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordListView view = new RecordListView(activity, false);
        // The event arrives before the view's delayed set-up has run. The 800 ms of looper time
        // that follows lets that set-up run.
        view.onEvent(new ItemState(1, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        view.show();
        try {
            view.reloadData("");
            // The load counts as done when either the empty-state layout has been created or the
            // adapter has rows.
            until("list loaded", () -> view.noDataTextLayout != null || view.adapter.getCount() > 0);
        } finally {
            // The view is hidden in the finally block so that it does not stay shown if the wait
            // fails.
            view.hide();
        }
    }
}
