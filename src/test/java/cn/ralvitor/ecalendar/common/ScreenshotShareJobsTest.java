/*
 * Checks under Robolectric that the record detail screen watches the media store's external images
 * URI and offers to share new screenshots. The test inserts a note, registers MediaStoreStandIn as
 * the provider for MediaStore.AUTHORITY, and opens RecordsDetialsActivity for that note. It then
 * sends two change notifications in order: first for an ordinary temp photo, which must not bring
 * up a ShareDialog, then for a file named like a screenshot. The second must leave a showing
 * ShareDialog and a copy of the file's bytes as shot.jpg in AppConstants.tempDir.
 */
package cn.ralvitor.ecalendar.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.settings.RemindSettingsJobsTest.MediaStoreStandIn;
import cn.ralvitor.ecalendar.tools.notebook.RecordsDetialsActivity;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;

/** screenshot-share: a screenshot taken on a screen that opts in offers to share it. */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotShareJobsTest {

    @Test
    public void screenshotOnRecordDetailOffersToShareIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CalendarEvent note = new CalendarEvent();
        note.lineType = 1;
        note.subCatId = 1;
        note.flag = 5;
        note.title = "读书笔记";
        note.isNormal = 1;
        note.startYear = 2026;
        note.startMonth = 3;
        note.startDate = 1;
        // The returned row id is passed as the noteId extra below, so the detail screen opens this
        // very note.
        long id = CalendarDbManager.getInstance(app).insertCalendarEvent(note);
        // Registered before the activity starts, so any observer or query the screen makes reaches
        // this provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);

        RecordsDetialsActivity detail = Robolectric.buildActivity(RecordsDetialsActivity.class,
                new Intent().putExtra("noteId", (int) id).putExtra("line_type", 1).putExtra("sub_catid", 1)).setup().get();
        // Runs the main looper's pending work so setup is complete before any change is sent.
        ShadowLooper.idleMainLooper();

        // a picture that is not a screenshot changes nothing
        File photo = File.createTempFile("IMG_", ".jpg");
        // picturePath is set before each notification so that the change and the path the test
        // prepared go together.
        MediaStoreStandIn.picturePath = photo.getPath();
        app.getContentResolver().notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "76"), null);
        ShadowLooper.idleMainLooper();
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof ShareDialog));

        // Both the folder, created with a "Screenshots" prefix, and the Screenshot_ file name mark
        // this picture as a screenshot, unlike the IMG_ photo above.
        File shot = new File(Files.createTempDirectory("Screenshots").toFile(), "Screenshot_20261215.png");
        Files.write(shot.toPath(), new byte[]{1, 2, 3});
        MediaStoreStandIn.picturePath = shot.getPath();
        app.getContentResolver().notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "77"), null);
        ShadowLooper.idleMainLooper();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareDialog);
        assertTrue(sheet.isShowing());
        // The dialog shares a copy: the three written bytes must reappear unchanged in
        // tempDir/shot.jpg.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(AppConstants.tempDir, "shot.jpg").toPath()));
    }
}
