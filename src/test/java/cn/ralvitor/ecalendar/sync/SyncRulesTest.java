/*
 * Robolectric tests of sync and backup rules: an expired sync session logs in again with the saved
 * password, or asks the user to log in when that login is refused; a backup leaves out records
 * marked deleted and keeps the earlier backup file. Setup matches SyncAndDataJobsTest and uses its
 * seeding helpers, and completed() is what both classes wait on to know a sync has ended.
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
import android.view.View;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.BackupFileManager;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar2.R;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SyncRulesTest {
    private BackendStandIn backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppSingletons.reset();
        backend = new BackendStandIn();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        backend.close();
    }

    /**
     * True once any broadcast with the sync-complete action has been sent; it can't tell one sync
     * from another within a test.
     */
    static boolean completed(Application app) {
        // a copy: the app's threads send broadcasts meanwhile
        return new java.util.ArrayList<>(shadowOf(app).getBroadcastIntents()).stream()
                .anyMatch(i -> "cn.ralvitor.ecalendar_SynService_Complete".equals(i.getAction()));
    }

    @Test
    public void expiredSession_logsInAgainWithTheSavedPasswordAndSyncs() {
        AccountRulesTest.passwordLogin(backend, "ming@example.com", "u77");
        SyncAndDataJobsTest.localNote("买牛奶");
        // The login answer must be in place before the sync starts, since the re-login happens on
        // the service's thread.
        backend.answer("/api/login", "{\"status\":\"1000\",\"data\":{\"uid\":\"u77\",\"acctk\":\"tk-fresh\"}}");
        backend.answer("/api/v2/auth/sync/u77", "{\"status\":\"1004\",\"desc\":\"token expired\"}");
        // Logins made so far are counted, so the request at this index later is the first login
        // after the sync started.
        int loginsBefore = backend.requestsTo("/api/login").size();

        SynService.startSyncIfNeeded(app);
        Robolectric.buildService(SynService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The sync path keeps answering 1004 until this re-login is seen; only then is the success
        // answer set.
        until("logged in again", () -> backend.requestsTo("/api/login").size() > loginsBefore);
        // the server takes the fresh token
        backend.answer("/api/v2/auth/sync/u77", "{\"status\":\"1000\",\"data\":{\"sync\":{\"left\":0,\"synced\":[]}}}");
        until("sync completed", () -> completed(app));

        assertTrue(completed(app));
        String relogin = backend.requestsTo("/api/login").get(loginsBefore);
        String sent = AccountJobsTest.payload(relogin);
        // The re-login sends the account and password saved by passwordLogin.
        assertTrue(sent, sent.contains("\"1\":\"ming@example.com\"") && sent.contains("\"2\":\"secret1\""));
        List<String> syncs = backend.requestsTo("/api/v2/auth/sync/u77");
        // The last sync request carries the token from the re-login answer.
        assertEquals("tk-fresh", param(syncs.get(syncs.size() - 1), "acctk"));
    }

    @Test
    public void expiredSessionWithAChangedPassword_asksTheUserToLogInAgain() {
        AccountRulesTest.passwordLogin(backend, "ming@example.com", "u77");
        SyncAndDataJobsTest.localNote("买牛奶");
        // The re-login is refused, so the app can't renew the session by itself.
        backend.answer("/api/login", "{\"status\":\"1005\",\"desc\":\"password error\"}");
        backend.answer("/api/v2/auth/sync/u77", "{\"status\":\"1004\",\"desc\":\"token expired\"}");

        SynService.startSyncIfNeeded(app);
        Robolectric.buildService(SynService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        until("dialog shown", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View notice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(text(notice), text(notice).contains("登录已过期，请重新登录"));
        // The dialog's button opens the login screen, flagged as started from the sync service.
        notice.findViewById(R.id.button1).performClick();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(RegistAndLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("fromSynservice", false));
    }

    @Test
    public void backup_leavesOutDeletedRecordsAndKeepsThePreviousBackup() {
        SyncAndDataJobsTest.localNote("第一条");
        BackupFileManager files = new BackupFileManager(app);
        // The first backup; the second one below must keep it under the old backup file name.
        assertTrue(files.backup(true));
        long gone = SyncAndDataJobsTest.localNote("已删除的笔记");
        // Flag 7 marks this record deleted; the backup must leave it out.
        CalendarDbManager.getInstance(app).updateEventFlagsById((int) gone, 7, 0);
        SyncAndDataJobsTest.localNote("第二条");
        assertTrue(files.backup(true));
        assertTrue(new File(AppConstants.rootDir, BackupFileManager.oldBackupFileName).exists());

        // The database is deleted and the singletons reset, so CalendarDbManager opens a new,
        // empty database for the restore.
        app.deleteDatabase("eCalendar.db");
        AppSingletons.reset();
        // restore returns the count of records it wrote back: the two notes, not the deleted one.
        assertEquals(2, new BackupFileManager(app).restore(600));
        assertEquals(1, SyncAndDataJobsTest.countTitled("第一条"));
        assertEquals(1, SyncAndDataJobsTest.countTitled("第二条"));
        assertEquals(0, SyncAndDataJobsTest.countTitled("已删除的笔记"));
    }
}
