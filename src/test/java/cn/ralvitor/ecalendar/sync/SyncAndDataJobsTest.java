package cn.ralvitor.ecalendar.sync;

import static cn.ralvitor.ecalendar.testing.JobSteps.param;
import static cn.ralvitor.ecalendar.testing.JobSteps.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.testing.FakeBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncAndDataJobsTest {
    private FakeBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppSingletons.reset();
        backend = new FakeBackend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        backend.close();
    }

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
        return CalendarDbManager.getInstance(RuntimeEnvironment.getApplication()).insertCalendarEvent(note);
    }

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
        String key = AppSettings.getInstance(app).getRandomKey();
        backend.answer("/api/v2/auth/sync/u77", "{\"status\":\"1000\",\"data\":{\"sync\":{\"left\":0,\"synced\":["
                + "{\"id\":\"S1\",\"tx\":\"1765000000\",\"act\":\"A\",\"type\":\"NOTE\",\"catid\":\"\",\"actTime\":\"1\","
                + "\"uuid\":\"" + key + id + "\"},"
                + "{\"id\":\"S2\",\"tx\":\"1765000001\",\"act\":\"A\",\"type\":\"NOTE\",\"catid\":\"\",\"actTime\":\"1\","
                + "\"content\":\"{\\\"title\\\":\\\"开会\\\",\\\"note\\\":\\\"开会\\\",\\\"data\\\":\\\"{}\\\"}\"}]}}}");

        SynService.startSyncIfNeeded(app);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SynService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(SynService.class, start).create().startCommand(0, 1);
        waitWithClock(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "cn.ralvitor.ecalendar_SynService_Complete".equals(i.getAction())));

        Intent done = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "cn.ralvitor.ecalendar_SynService_Complete".equals(i.getAction())).findFirst().get();
        assertEquals(1, done.getIntExtra("upload", -1));
        String upload = backend.requestsTo("/api/v2/auth/sync/u77").stream()
                .filter(r -> param(r, "data").contains("买牛奶")).findFirst().get();
        assertEquals("tk-u77", param(upload, "acctk"));
        assertEquals("S1", sidOf(id));
        assertEquals("开会", titleOfSid("S2"));
        assertEquals(0, CalendarDbManager.getInstance(app).countUnsyncedEvents());
    }

    static String sidOf(long id) {
        Cursor c = CalendarDbManager.getInstance(RuntimeEnvironment.getApplication()).queryEventById((int) id);
        try {
            return c.moveToFirst() ? c.getString(1) : null;
        } finally {
            c.close();
        }
    }
}
