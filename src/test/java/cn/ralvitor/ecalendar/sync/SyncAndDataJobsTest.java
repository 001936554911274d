/*
 * Robolectric tests that drive whole user jobs around the calendar's data: cloud sync through
 * SynService against a BackendStandIn whose answers are set per path and whose requests are read
 * back, the screen of items not yet synced, local backup and restore through the settings screens,
 * and removing repeated imported birthdays. Each test starts from reset app singletons and a new
 * backend, seeds rows through CalendarDbManager with the static helpers, drives the app's
 * services, activities and dialogs, and waits with until for work on the app's threads and the
 * main looper. Some helpers read the eCalendar.db table directly, so checks don't go through the
 * screens under test; SyncRulesTest reuses them.
 */
package cn.ralvitor.ecalendar.sync;

import static cn.ralvitor.ecalendar.testing.JobSteps.param;
import static cn.ralvitor.ecalendar.testing.Screens.text;
import static cn.ralvitor.ecalendar.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.ShowNotSyncDataActivity;
import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.common.ListDialog;
import cn.ralvitor.ecalendar.settings.AccountAndDataActivity;
import cn.ralvitor.ecalendar.settings.BackUpDetailsActivity;
import cn.ralvitor.ecalendar.settings.BackupAndRecoveryActivity;
import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SyncAndDataJobsTest {
    /**
     * A new one per test, closed in tearDown, so answers and recorded requests never carry over.
     */
    private BackendStandIn backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Must come before anything calls a getInstance; otherwise stores stay bound to the
        // previous test's application.
        AppSingletons.reset();
        backend = new BackendStandIn();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        backend.close();
    }

    /**
     * Writes the account straight into SyncSettings, with no login request. The upload test
     * expects the request parameter acctk to equal the password set here ("tk-" plus the uid).
     */
    static void loggedIn(String uid) {
        SyncSettings settings = SyncSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.setSynAccount(uid);
        settings.setSynPassword("tk-" + uid);
        settings.setSynSession("0");
    }

    /** A note written on this phone and not yet synced, as the note editor stores it. */
    static long localNote(String title) {
        CalendarEvent note = new CalendarEvent();
        note.flag = 5;
        note.syncState = 0;
        note.lineType = 1;
        note.title = title;
        note.note = title;
        note.data = "{}";
        note.catId = -1;
        note.timeMillis = System.currentTimeMillis();
        // Returns the new row id, which the tests use to find the row again and to build the uuid
        // the sync answer refers to.
        return CalendarDbManager.getInstance(RuntimeEnvironment.getApplication()).insertCalendarEvent(note);
    }

    /**
     * Opens the database file by name, bypassing CalendarDbManager, and returns null when no row
     * has that sid.
     */
    static String titleOfSid(String sid) {
        Cursor c = RuntimeEnvironment.getApplication().openOrCreateDatabase("eCalendar.db", 0, null)
                .rawQuery("select title from ecalendarTableData where sid=?", new String[] { sid });
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    @Test
    public void cloudSync_uploadsLocalNotesAndStoresServerChanges() {
        loggedIn("u77");
        long id = localNote("买牛奶");
        // The random key followed by the local row id is the uuid put into the S1 entry below;
        // sidOf(id) later checks that the app matched this entry to the note and stored S1 on it.
        String key = AppSettings.getInstance(app).getRandomKey();
        // Every request to this path gets the same answer: S1 confirms the uploaded note, and S2
        // is a note from the server whose content is a JSON string inside the JSON, escaped twice.
        backend.answer("/api/v2/auth/sync/u77", "{\"status\":\"1000\",\"data\":{\"sync\":{\"left\":0,\"synced\":["
                + "{\"id\":\"S1\",\"tx\":\"1765000000\",\"act\":\"A\",\"type\":\"NOTE\",\"catid\":\"\",\"actTime\":\"1\","
                + "\"uuid\":\"" + key + id + "\"},"
                + "{\"id\":\"S2\",\"tx\":\"1765000001\",\"act\":\"A\",\"type\":\"NOTE\",\"catid\":\"\",\"actTime\":\"1\","
                + "\"content\":\"{\\\"title\\\":\\\"开会\\\",\\\"note\\\":\\\"开会\\\",\\\"data\\\":\\\"{}\\\"}\"}]}}}");

        // startSyncIfNeeded only starts the service; Robolectric doesn't run it, so the test takes
        // the started intent and creates and starts the service itself.
        SynService.startSyncIfNeeded(app);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SynService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(SynService.class, start).create().startCommand(0, 1);
        until("sync completed", () -> SyncRulesTest.completed(app));

        // Copies the broadcast list before streaming it, as completed() does, because the app's
        // threads may still send broadcasts.
        Intent done = new java.util.ArrayList<>(shadowOf(app).getBroadcastIntents()).stream()
                .filter(i -> "cn.ralvitor.ecalendar_SynService_Complete".equals(i.getAction())).findFirst().get();
        // The upload extra should count the one local note.
        assertEquals(1, done.getIntExtra("upload", -1));
        // The upload is the request whose data parameter holds the note's title.
        String upload = backend.requestsTo("/api/v2/auth/sync/u77").stream()
                .filter(r -> param(r, "data").contains("买牛奶")).findFirst().get();
        assertEquals("tk-u77", param(upload, "acctk"));
        assertEquals("S1", sidOf(id));
        assertEquals("开会", titleOfSid("S2"));
        // After the sync no row is left unsynced, so the uploaded note was marked too.
        assertEquals(0, CalendarDbManager.getInstance(app).countUnsyncedEvents());
    }

    /**
     * Column 1 of the row is what the test compares with the server ids.
     */
    static String sidOf(long id) {
        Cursor c = CalendarDbManager.getInstance(RuntimeEnvironment.getApplication()).queryEventById((int) id);
        try {
            return c.moveToFirst() ? c.getString(1) : null;
        } finally {
            c.close();
        }
    }

    @Test
    public void reviewUnsyncedData_listsOnlyTheItemsNotYetSynced() {
        localNote("买牛奶");
        // This note is then marked synced by syncEvent, with its row id as uuid and S9 as server
        // id, so only the first note should be listed.
        long synced = localNote("早已同步的笔记");
        cn.ralvitor.ecalendar.bean.ActivityItem item = new cn.ralvitor.ecalendar.bean.ActivityItem();
        item.uuid = "" + synced;
        item.entryId = "S9";
        item.action = "A";
        CalendarDbManager.getInstance(app).syncEvent(item);

        ShowNotSyncDataActivity activity = Robolectric.buildActivity(ShowNotSyncDataActivity.class,
                new Intent(app, ShowNotSyncDataActivity.class)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_searchAllData);
        // Footer rows are left out of the count, so only real items count.
        until("rows listed", () -> list.getCount() - list.getFooterViewsCount() > 0);
        assertEquals(1, list.getCount() - list.getFooterViewsCount());
        // The row view is built straight from the adapter, not taken from the laid-out list.
        String shown = text(list.getAdapter().getView(0, null, list));
        assertTrue(shown, shown.contains("买牛奶"));
    }

    /**
     * Rows with flag 7 are not counted; the backup test sets flag 7 to mark a record deleted, so
     * such a record counts as gone.
     */
    static int countTitled(String title) {
        Cursor c = RuntimeEnvironment.getApplication().openOrCreateDatabase("eCalendar.db", 0, null)
                .rawQuery("select count(*) from ecalendarTableData where title=? and flag!=7", new String[] { title });
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    @Test
    public void localBackupRestore_backupThenRestoreBringsANoteBack() {
        long id = localNote("护照放在书柜第二层");
        BackupAndRecoveryActivity backup = Robolectric.buildActivity(BackupAndRecoveryActivity.class).setup().get();
        backup.findViewById(R.id.linearLayout_backupAndRecovery_backup).performClick();
        // button1 of the dialog that opened is the confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        until("toast 备份完成", () -> "备份完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("备份完成", ShadowToast.getTextOfLatestToast());
        // After a backup the recovery label shows the recovery string resource.
        assertEquals(backup.getString(R.string.settings_backupAndRecovery_recovery),
                ((TextView) backup.findViewById(R.id.tv_recovery)).getText().toString());

        CalendarDbManager.getInstance(app).deleteEvent((int) id);
        assertEquals(0, countTitled("护照放在书柜第二层"));
        backup.findViewById(R.id.ll_recovery).performClick();
        // The tap only starts the details screen; the test builds that activity from the recorded
        // intent.
        Intent details = shadowOf(backup).getNextStartedActivity();
        assertEquals(BackUpDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen gets version 600, the same value SyncRulesTest passes to restore.
        assertEquals(600, details.getIntExtra("version", 0));
        BackUpDetailsActivity restore = Robolectric.buildActivity(BackUpDetailsActivity.class, details).setup().get();
        ListView list = (ListView) restore.findViewById(R.id.lv_backUpData);
        assertTrue(text(list.getAdapter().getView(0, null, list)).contains("护照放在书柜第二层"));
        restore.findViewById(R.id.button1).performClick();
        // The restore screen finishes once it has written the records back.
        until("restore finished", restore::isFinishing);
        assertEquals("恢复1条数据", ShadowToast.getTextOfLatestToast());
        assertEquals(1, countTitled("护照放在书柜第二层"));
    }

    public static void birthday(String title, int year, int month, int date) {
        CalendarEvent b = new CalendarEvent();
        b.flag = 5;
        b.lineType = 2;
        b.subCatId = 1003;
        b.title = title;
        b.startYear = year;
        b.startMonth = month;
        b.startDate = date;
        b.cycle = 1;
        b.data = "{}";
        CalendarDbManager.getInstance(RuntimeEnvironment.getApplication()).insertCalendarEvent(b);
    }

    @Test
    public void accountAndData_deletesTheRepeatedImportedBirthday() {
        birthday("妈妈生日", 1965, 3, 8);
        // The same title and date twice make one repeated birthday; the third entry differs and
        // must stay.
        birthday("妈妈生日", 1965, 3, 8);
        birthday("爸爸生日", 1963, 10, 2);
        AccountAndDataActivity activity = Robolectric.buildActivity(AccountAndDataActivity.class).setup().get();
        activity.findViewById(R.id.linearLayout_import_birthday).performClick();
        // Item 2 of the list dialog is checked to be the delete-birthday entry before it is
        // clicked.
        ListView items = ((ListDialog) ShadowDialog.getLatestDialog()).listView;
        assertEquals(activity.getString(R.string.settings_deletebirthday), text(items.getAdapter().getView(2, null, items)).trim());
        items.performItemClick(null, 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        // One of the two repeated rows is removed, leaving one of each title.
        until("toast 已删除1条重复数据", () -> "已删除1条重复数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已删除1条重复数据", ShadowToast.getTextOfLatestToast());
        assertEquals(1, countTitled("妈妈生日"));
        assertEquals(1, countTitled("爸爸生日"));
    }

    @Test
    public void cloudSync_uploadsTheContentOfANoteWithoutData() {
        loggedIn("u78");
        CalendarEvent note = new CalendarEvent();
        note.flag = 5;
        note.syncState = 0;
        note.lineType = 1;
        note.title = "交电费";
        note.note = "交电费";
        // A null data field must not keep the note's content out of the upload.
        note.data = null;
        note.catId = -1;
        note.timeMillis = System.currentTimeMillis();
        CalendarDbManager.getInstance(app).insertCalendarEvent(note);
        // An empty synced list is enough here; only the outgoing request is checked.
        backend.answer("/api/v2/auth/sync/u78", "{\"status\":\"1000\",\"data\":{\"sync\":{\"left\":0,\"synced\":[]}}}");

        SynService.startSyncIfNeeded(app);
        Robolectric.buildService(SynService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        until("sync completed", () -> SyncRulesTest.completed(app));

        assertTrue(backend.requestsTo("/api/v2/auth/sync/u78").stream().anyMatch(r -> param(r, "data").contains("交电费")));
    }
}
