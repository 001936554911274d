/*
 * Tests the to-do screens against the shared calendar database. These cover adding from the input
 * box, ticking a to-do done, editing a new to-do with a sub-item and a due date, and deleting
 * local and synced to-dos. A final test runs two list reloads at once. Rows are checked both on
 * screen, by polling the list, and in the ecalendarTableData table through raw queries. Helpers
 * insert to-dos directly with type 4 and sub-category 4001 and find a to-do's list position by its
 * title.
 */
package cn.ralvitor.ecalendar.tools.todo;

import static cn.ralvitor.ecalendar.testing.Screens.rowOf;
import static cn.ralvitor.ecalendar.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.refactoring.bean.TodoRecordBean;
import cn.ralvitor.ecalendar.tools.wheel.WheelView;
import cn.ralvitor.ecalendar2.R;

@RunWith(RobolectricTestRunner.class)
public class TodoJobsTest {

    /** todo-list: type a to-do, tap add; it is saved as a 4001 record and shown in the list. */
    @Test
    public void todoList_addFromInputBox() {
        ActivityController<TodoActivity> c = Robolectric.buildActivity(TodoActivity.class).setup();
        TodoActivity activity = c.get();
        // Drains the work posted during set-up before the test types into the input box.
        ShadowLooper.idleMainLooper();
        EditText input = activity.findViewById(R.id.et_add);
        input.setText("买牛奶");
        activity.findViewById(R.id.btn_add).performClick();

        ListView list = activity.findViewById(R.id.listView);
        // Adding is asynchronous, so this polls for the row, built afresh from the adapter each
        // time.
        until("to-do listed", () -> rowOf(list, R.id.tv_title, "买牛奶") != null);
        // A successful add clears the input box.
        assertEquals("", input.getText().toString());
        View row = rowOf(list, R.id.tv_title, "买牛奶");
        // A to-do added from the box has no time, so its time label is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.tv_time).getVisibility());

        // tick it done: it is saved done and drawn with a strike-through
        row.findViewById(R.id.iv_selected).performClick();
        // The done state is read from the JSON in the data column and polled, because the save
        // does not happen at once.
        until("to-do done", () -> dbData(activity).contains("\"isDone\":1"));
        // The row is looked up again because the adapter may rebuild its views after the change.
        until("to-do struck through", () -> (((TextView) rowOf(list, R.id.tv_title, "买牛奶").findViewById(R.id.tv_title)).getPaintFlags()
                & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        // The stored row must carry line type 4 and sub-category 4001, the same values insertTodo
        // uses.
        Cursor cur = CalendarDbManager.getInstance(activity).getDatabase()
                .rawQuery("select lineType, sub_catid from ecalendarTableData where title=?", new String[]{"买牛奶"});
        assertTrue(cur.moveToFirst());
        assertEquals(4, cur.getInt(0));
        assertEquals(4001, cur.getInt(1));
        cur.close();
    }

    /**
     * Reads the data column of the first row with the fixed title 买牛奶. It fails the assertion if
     * no such row exists yet, and it is only useful for that to-do.
     */
    static String dbData(android.content.Context ctx) {
        Cursor cur = CalendarDbManager.getInstance(ctx).getDatabase()
                .rawQuery("select data from ecalendarTableData where title=?", new String[]{"买牛奶"});
        assertTrue(cur.moveToFirst());
        String data = cur.getString(0);
        cur.close();
        return data;
    }

    /** edit-todo: a new to-do (the list's add button) with a sub-item and a due date picked on the wheels; saved with its reminder. */
    @Test
    public void editTodo_titleSubItemAndDueDate() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodoEditActivity.class);
        TodoEditActivity activity = Robolectric.buildActivity(TodoEditActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        activity.titleEdit.setText("交报告");
        EditText sub = activity.findViewById(R.id.et_todo_edit_sub);
        sub.setText("第一节");
        // The IME done action on the sub-item field is what adds the sub-item.
        sub.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();
        // The adapter holds one row beyond the sub-items, so count minus one is the number of
        // sub-items added: one here.
        assertEquals(1, activity.subItemList.getAdapter().getCount() - 1);

        // open the date/time panel from the "no reminder" row, pick 2027-01-20, then touch the list to close it
        activity.normalLayout.performClick();
        ShadowLooper.idleMainLooper();
        // The picker panel must be open before its wheels are set.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_todo_edit_picker).getVisibility());
        ((WheelView) activity.findViewById(R.id.wv_solar_picker_year)).setCurrentItem(2027 - 1900);
        ((WheelView) activity.findViewById(R.id.wv_solar_picker_month)).setCurrentItem(0);
        ((WheelView) activity.findViewById(R.id.wv_solar_picker_day)).setCurrentItem(19);
        // A down event at (5, 5) with time 0 is enough for the list's touch handling to close the
        // panel.
        activity.subItemList.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        // With a due date set, the repeat row is shown.
        assertEquals(View.VISIBLE, activity.repeatLayout.getVisibility());

        activity.findViewById(R.id.btn_todo_edit_save).performClick();
        ShadowLooper.idleMainLooper();
        Cursor cur = CalendarDbManager.getInstance(activity).getDatabase().rawQuery(
                "select isRing, syear, smonth, sdate, data, sub_catid from ecalendarTableData where title=?",
                new String[]{"交报告"});
        assertTrue(cur.moveToFirst());
        // A non-zero isRing means the due date was saved as a reminder.
        assertTrue(cur.getInt(0) != 0);
        // Wheel indices are offsets: the year wheel counts from 1900, so index 127 gives 2027.
        // Months and days count from zero, so month index 0 is stored as 1 and day index 19 as 20.
        assertEquals(2027, cur.getInt(1));
        assertEquals(1, cur.getInt(2));
        assertEquals(20, cur.getInt(3));
        // The sub-item text is kept in the data column. The failure message prints that column.
        assertTrue(cur.getString(4), cur.getString(4).contains("第一节"));
        assertEquals(4001, cur.getInt(5));
        cur.close();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds each row view fresh and returns the first position whose title matches exactly, or -1
     * if none does. The caller only uses it after the row has been seen, so -1 is not expected
     * there.
     */
    static int listPosition(ListView list, String title) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            TextView t = a.getView(i, null, list).findViewById(R.id.tv_title);
            if (t != null && title.equals(t.getText().toString())) return i;
        }
        return -1;
    }

    /**
     * An empty serverId makes a never-synced to-do, and a non-empty one makes a synced to-do. The
     * data column is built only after the other fields are set.
     */
    static void insertTodo(String title, String sid) {
        TodoRecordBean todo = new TodoRecordBean();
        todo.title = title;
        todo.serverId = sid;
        todo.lineType = 4;
        todo.subCatId = 4001;
        todo.flag = 5;
        todo.data = todo.getTodoDataStr();
        CalendarDbManager.getInstance(RuntimeEnvironment.getApplication()).insertCalendarEvent(todo);
    }

    /**
     * Deleting from the list (long press, confirm): a to-do never synced is removed, a synced one is
     * kept marked deleted (flag 7) for the next sync; neither is listed any more.
     */
    @Test
    public void deleteTodo_localRemovedSyncedMarked() {
        insertTodo("本地待办", "");
        insertTodo("已同步待办", "srv-1");
        TodoActivity activity = Robolectric.buildActivity(TodoActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        for (String title : new String[] {"本地待办", "已同步待办"}) {
            // Each to-do is awaited before its position is looked up, because the list loads
            // asynchronously.
            until("to-do listed", () -> rowOf(list, R.id.tv_title, title) != null);
            int pos = listPosition(list, title);
            // The long-press listener is called directly with a freshly built row. Both the
            // position and the id are passed as pos.
            list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(pos, null, list), pos, pos);
            // button1 is the confirm button of the dialog that the long press opened.
            ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
            until("to-do gone", () -> rowOf(list, R.id.tv_title, title) == null);
        }
        android.database.sqlite.SQLiteDatabase db = CalendarDbManager.getInstance(activity).getDatabase();
        Cursor local = db.rawQuery("select id from ecalendarTableData where title=?", new String[] {"本地待办"});
        // The never-synced to-do must leave no row at all.
        assertEquals(0, local.getCount());
        local.close();
        Cursor synced = db.rawQuery("select flag, isSyn from ecalendarTableData where title=?", new String[] {"已同步待办"});
        assertTrue(synced.moveToFirst());
        // The synced to-do stays as flag 7 with isSyn 0, so the next sync can send the deletion.
        assertEquals(7, synced.getInt(0));
        assertEquals(0, synced.getInt(1));
        synced.close();
    }

    /** todo-list: a reload that starts while another is still sorting lists each to-do once and fails neither. */
    @Test
    public void todoList_overlappingReloadsListEachToDoOnce() throws Exception {
        // Two to-dos make the sort compare at least once, which is where the first reload is held.
        insertTodo("甲", "");
        insertTodo("乙", "");
        TodoActivity activity = Robolectric.buildActivity(TodoActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        until("to-dos listed", () -> rowOf(list, R.id.tv_title, "乙") != null);
        TodoFragment panel = (TodoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_todo_content);

        // sorting opens when a compare starts, and go keeps that compare waiting until the test
        // releases it, for at most five seconds.
        CountDownLatch sorting = new CountDownLatch(1);
        CountDownLatch go = new CountDownLatch(1);
        // The original order is kept, so the wrapped comparator sorts exactly as before once it is
        // released.
        Comparator<TodoRecordBean> order = panel.comparator;
        panel.comparator = (a, b) -> {
            sorting.countDown();
            try {
                go.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return order.compare(a, b);
        };
        // Exceptions from the two reload threads are collected here, because they would otherwise
        // not fail the test.
        List<Throwable> errors = Collections.synchronizedList(new ArrayList<>());
        Thread first = new Thread(panel::loadFromDatabase);
        Thread second = new Thread(panel::loadFromDatabase);
        first.setUncaughtExceptionHandler((t, e) -> errors.add(e));
        second.setUncaughtExceptionHandler((t, e) -> errors.add(e));
        first.start();
        // The second reload starts only once the first is inside its sort, so the two overlap.
        assertTrue(sorting.await(5, TimeUnit.SECONDS));
        second.start();
        // Gives the second reload up to 500 ms to run, or to block, while the first is still held.
        second.join(500);
        go.countDown();
        first.join(5000);
        second.join(5000);
        // Drains adapter updates that the reloads posted to the main thread.
        ShadowLooper.idleMainLooper();

        assertTrue(errors.toString(), errors.isEmpty());
        // Each of the two to-dos must be listed once, not duplicated by the overlapping reloads.
        assertEquals(2, panel.adapter.getCount());
    }
}
