/*
 * Exercises the notebook screens end to end and checks what they store through raw queries on
 * ecalendarTableData. The rich-note editor saves new notes, reopens them by noteId and applies
 * attachment removals. The notes list stays hidden behind a gesture lock until the saved pattern
 * is drawn. The group editor rejects a too-long name before it saves one and hands its result
 * back. The old-data detail screen writes a checklist tick back into a note. Results between
 * activities are delivered by hand with receiveResult, and asynchronous loading is awaited with
 * until or by idling the main looper.
 */
package cn.ralvitor.ecalendar.tools.notebook;

import static cn.ralvitor.ecalendar.testing.Screens.positionOf;
import static cn.ralvitor.ecalendar.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;

import cn.ralvitor.ecalendar.bean.Attachment;
import cn.ralvitor.ecalendar.bean.WeatherBean;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.tools.record.UGCDataListActivity;
import cn.ralvitor.ecalendar2.R;

@RunWith(RobolectricTestRunner.class)
public class NotesJobsTest {

    /** write-note: a note written on a past day from the month grid is saved as a lineType 1 note of that day. */
    @Test
    public void writeNote_savedOnItsDay() {
        // The editor gets its day from these extras; the stored smonth is checked as the same 10,
        // so the month passes through unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddRichNoteActivity.class);
        intent.putExtra("year", 2026);
        intent.putExtra("month", 10);
        intent.putExtra("date", 3);
        AddRichNoteActivity activity = Robolectric.buildActivity(AddRichNoteActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        activity.titleEditor.setText("秋游");
        activity.richEditor.setText("今天去爬山");
        // Idling after the click lets posted save work run; a finishing activity shows the save
        // went through.
        activity.saveButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());

        // The title typed in the editor is found in the note column, and the body text in the
        // title column.
        Cursor cur = CalendarDbManager.getInstance(activity).getDatabase().rawQuery(
                "select lineType, syear, smonth, sdate, title from ecalendarTableData where note=?",
                new String[]{"秋游"});
        assertTrue(cur.moveToFirst());
        assertEquals(1, cur.getInt(0));
        assertEquals(2026, cur.getInt(1));
        assertEquals(10, cur.getInt(2));
        assertEquals(3, cur.getInt(3));
        // Only containment is checked, so the stored body may carry more than the typed text.
        assertTrue(cur.getString(4), cur.getString(4).contains("今天去爬山"));
        cur.close();
    }

    /** Draws a gesture through the dots (0..8, row by row on the 3x3 grid the view shows). */
    static void drawPattern(View v, String pattern) {
        // The dots sit on a 3x3 grid of square cells sized by the shorter side and centred. For
        // example, a 300x450 view has 100-pixel cells with top offset 75, so dot 5 (column 2, row
        // 1) is touched at (250, 175).
        float cell = Math.min(v.getWidth(), v.getHeight()) / 3f;
        float left = (v.getWidth() - cell * 3) / 2f, top = (v.getHeight() - cell * 3) / 2f;
        for (int i = 0; i < pattern.length(); i++) {
            // Each pattern character must be a digit 0 to 8; any other character lands outside the
            // grid.
            int dot = pattern.charAt(i) - '0';
            float x = left + cell * (dot % 3 + 0.5f), y = top + cell * (dot / 3 + 0.5f);
            // The first dot starts the gesture and the rest extend it. The loop index serves as a
            // rising event time.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(0, i, action, x, y, 0));
            // Lifting at the last dot ends the gesture so the view checks it.
            if (i == pattern.length() - 1) {
                v.dispatchTouchEvent(MotionEvent.obtain(0, i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Runs whatever the view posted in answer to the finished gesture before the caller checks
        // visibility.
        ShadowLooper.idleMainLooper();
    }

    /** notes-list: with a gesture password set, the notes list opens behind the lock; the right gesture shows the notes. */
    @Test
    public void notesList_behindLockThenShown() {
        WeatherBean note = new WeatherBean(true);
        note.title = "露营笔记";
        note.flag = 5;
        Calendar c = Calendar.getInstance();
        note.startYear = c.get(Calendar.YEAR);
        note.startMonth = c.get(Calendar.MONTH) + 1;
        note.startDate = c.get(Calendar.DAY_OF_MONTH);
        note.timeMillis = c.getTimeInMillis();
        // toDataJson is called after every field is set, so data reflects the title, flag, date
        // and time above.
        note.data = note.toDataJson();
        CalendarDbManager.getInstance(RuntimeEnvironment.getApplication()).insertNote(note);
        // Pattern 0125 traces the top row left to right and then drops to the middle right dot.
        ApplicationManager.getInstance().getLockedManager().savePassword("0125");
        NoticeLoader.isShown = true; // a fresh run of the app

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UGCDataListActivity.class);
        intent.putExtra("intent_pos", 2);
        UGCDataListActivity activity = Robolectric.buildActivity(UGCDataListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.lv_list);
        // With a password saved, the list is hidden until the lock is passed.
        assertEquals(View.INVISIBLE, list.getVisibility());

        View pattern = activity.findViewById(R.id.gpv_lock_pattern);
        // Pattern 0124 ends on the centre dot instead, so the list must stay hidden.
        drawPattern(pattern, "0124");
        assertEquals(View.INVISIBLE, list.getVisibility());
        drawPattern(pattern, "0125");
        assertEquals(View.VISIBLE, list.getVisibility());
        // The list fills asynchronously, so the test polls until the inserted note's title
        // appears.
        until("note listed", () -> positionOf(list, R.id.tv_record_title, "露营笔记") >= 0);
    }

    /**
     * Builds each adapter row with getView and returns the first index whose textView4 text equals
     * the name, or -1 when there is no adapter or no match.
     */
    static int groupPosition(ListView list, String name) {
        ListAdapter a = list.getAdapter();
        if (a == null) return -1;
        for (int i = 0; i < a.getCount(); i++) {
            TextView t = a.getView(i, null, list).findViewById(R.id.textView4);
            if (t != null && name.equals(t.getText().toString())) return i;
        }
        return -1;
    }

    /** note-groups: from the group list the user adds a group (names over 10 characters are refused); it is saved and listed. */
    @Test
    public void noteGroups_addGroup() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteBookGroupActivity.class);
        intent.putExtra("type", "NOTE");
        NoteBookGroupActivity groups = Robolectric.buildActivity(NoteBookGroupActivity.class, intent).setup().get();
        groups.findViewById(R.id.Button_add).performClick();
        // The add button starts NoteAddGroupActivity for a result, which is captured here and run
        // by hand.
        ShadowActivity.IntentForResult add = shadowOf(groups).getNextStartedActivityForResult();
        assertEquals(NoteAddGroupActivity.class.getName(), add.intent.getComponent().getClassName());

        NoteAddGroupActivity editor = Robolectric.buildActivity(NoteAddGroupActivity.class, add.intent).setup().get();
        // Eleven characters, one more than the ten allowed, so saving must leave the editor open.
        editor.groupNameEdit.setText("一二三四五六七八九十一");
        editor.findViewById(R.id.btn_noteaddgroup_save).performClick();
        assertFalse(editor.isFinishing());
        editor.groupNameEdit.setText("旅行");
        editor.findViewById(R.id.btn_noteaddgroup_save).performClick();
        assertTrue(editor.isFinishing());
        // The group is checked in the database before the list is updated, proving the editor
        // saved it itself.
        Cursor cur = CalendarDbManager.getInstance(editor).queryNoteBookGroupByLabel("旅行");
        assertTrue(cur.moveToFirst());
        cur.close();

        // Hands the editor's result code and data back to the group list, as returning from it
        // would, so the list reloads and shows the new group.
        shadowOf(groups).receiveResult(add.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        ListView list = groups.findViewById(R.id.listView);
        until("group listed", () -> groupPosition(list, "旅行") >= 0);
    }

    /** write-note: a note whose text holds < and > is shown with that text when opened again. */
    @Test
    public void writeNote_textWithAngleBracketsReopens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddRichNoteActivity.class);
        AddRichNoteActivity activity = Robolectric.buildActivity(AddRichNoteActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        activity.titleEditor.setText("比大小");
        activity.richEditor.setText("A<B, B>C");
        activity.saveButton.performClick();
        ShadowLooper.idleMainLooper();

        Cursor cur = CalendarDbManager.getInstance(activity).getDatabase().rawQuery(
                "select id from ecalendarTableData where note=?", new String[]{"比大小"});
        assertTrue(cur.moveToFirst());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AddRichNoteActivity.class);
        // The saved row's id reopens the same note rather than starting a new one.
        open.putExtra("noteId", cur.getInt(0));
        cur.close();
        AddRichNoteActivity again = Robolectric.buildActivity(AddRichNoteActivity.class, open).setup().get();
        // The reopened text loads asynchronously, so the test polls until the angle brackets show
        // again as typed.
        until("note text shown", () -> again.richEditor.getText().toString().contains("A<B, B>C"));
    }

    /** write-note: removing the first and third of three attachments leaves the second. */
    @Test
    public void writeNote_removingTwoAttachmentsKeepsTheOther() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddRichNoteActivity.class);
        AddRichNoteActivity activity = Robolectric.buildActivity(AddRichNoteActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // Three attachments at positions 0, 1 and 2 replace whatever the editor loaded.
        activity.noteData.dayMedias = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            Attachment a = new Attachment();
            a.filePath = name;
            activity.noteData.dayMedias.add(a);
        }
        Intent removed = new Intent();
        // The positions refer to the list as it was, so removing 0 and 2 must leave b.jpg, which
        // was at 1.
        removed.putIntegerArrayListExtra("positionArray", new ArrayList<>(Arrays.asList(0, 2)));
        // The result is delivered straight to the activity with request code 6, the code it
        // answers by dropping the listed positions.
        activity.onActivityResult(6, Activity.RESULT_OK, removed);
        assertEquals(1, activity.noteData.dayMedias.size());
        assertEquals("b.jpg", activity.noteData.dayMedias.get(0).filePath);
    }

    /** write-note: a note whose picture is missing shows the loading picture; closing it leaves that picture usable. */
    @Test
    public void writeNote_missingPictureLeavesLoadingPictureUsable() {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing file decodes to nothing, as on a phone
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddRichNoteActivity.class);
        AddRichNoteActivity activity = Robolectric.buildActivity(AddRichNoteActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        activity.titleEditor.setText("丢图");
        activity.richEditor.setText("看图");
        activity.saveButton.performClick();
        ShadowLooper.idleMainLooper();
        CalendarDbManager db = CalendarDbManager.getInstance(activity);
        // Rewrites the stored body (kept in the title column) to hold an image tag whose file does
        // not exist.
        db.getDatabase().execSQL("update ecalendarTableData set title='看图<img src=\"gone.jpg\"/>' where note='丢图'");
        Cursor cur = db.getDatabase().rawQuery("select id from ecalendarTableData where note=?", new String[]{"丢图"});
        assertTrue(cur.moveToFirst());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AddRichNoteActivity.class);
        open.putExtra("noteId", cur.getInt(0));
        cur.close();
        ActivityController<AddRichNoteActivity> again = Robolectric.buildActivity(AddRichNoteActivity.class, open).setup();
        // The span must hold this same bitmap object (compared with ==), so the check proves the
        // loading picture is shared, not copied.
        BitmapDrawable loading = (BitmapDrawable) ApplicationManager.appContext.getResources().getDrawable(R.drawable.note_pic_loading);
        until("loading picture shown", () -> {
            for (ImageSpan span : again.get().richEditor.getText().getSpans(0, again.get().richEditor.length(), ImageSpan.class)) {
                if (span.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) span.getDrawable()).getBitmap() == loading.getBitmap()) return true;
            }
            return false;
        });
        // Closing the reopened editor must not recycle the shared loading bitmap, which later
        // screens still draw.
        again.pause().stop().destroy();
        assertFalse(loading.getBitmap().isRecycled());
    }

    /** note-detail: ticking a checklist item of a diary note (8002) stores the tick in its text and keeps its title. */
    @Test
    public void diaryChecklist_tickKeepsTitle() {
        WeatherBean note = new WeatherBean();
        note.title = "体检";
        // One unchecked checkbox item inside an inputs block follows the plain text.
        note.note = "要带：\n<inputs><input type=\"checkbox\" value=\"身份证\"/></inputs>";
        note.flag = 5;
        note.startYear = 2027;
        note.startMonth = 3;
        note.startDate = 8;
        note.data = note.toDataJson();
        // insertNote returns the new row id as a long; the screen takes it as an int extra.
        int id = (int) CalendarDbManager.getInstance(RuntimeEnvironment.getApplication()).insertNote(note);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordsDetialsActivity.class);
        intent.putExtra("noteId", id);
        intent.putExtra("isSysCalendar", false);
        // 8002 marks the note as a diary note and is passed together with line_type 8.
        intent.putExtra("sub_catid", 8002);
        intent.putExtra("line_type", 8);
        RecordsDetialsActivity activity = Robolectric.buildActivity(RecordsDetialsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The detail page's WebView registers its bridge under the name imagelistner; calling it
        // directly acts as the page's checkbox tap.
        OldDataView.JsBridge page = (OldDataView.JsBridge) shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview_olddata))
                .getJavascriptInterface("imagelistner");
        // Index 0 is the first, and only, checkbox in the note.
        page.onClickCheck("0");

        Cursor cur = CalendarDbManager.getInstance(activity).getDatabase().rawQuery(
                "select title, note from ecalendarTableData where id=?", new String[]{"" + id});
        assertTrue(cur.moveToFirst());
        assertEquals("体检", cur.getString(0));
        // The tick is written as checked="checked" before value, and the rest of the note text and
        // the title stay as they were.
        assertEquals("要带：\n<inputs><input type=\"checkbox\" checked=\"checked\" value=\"身份证\"/></inputs>", cur.getString(1));
        cur.close();
    }
}
