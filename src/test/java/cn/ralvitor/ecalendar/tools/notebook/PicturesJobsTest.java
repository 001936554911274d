/*
 * Walks the picture flows of the schedule editor AddRecordActivity through the screens it opens,
 * handing each result back by hand with receiveResult. Gallery is registered under the MediaStore
 * authority and answers every query with one turned photo, which SelectLocalPicturesActivity lists
 * and DealImageActivity turns into an upright copy. The editor keeps its pictures in picturePaths,
 * with an empty string after the real paths. The other tests cover deleting from ImageViewer,
 * adding pictures through the editor's handler, and DealImageActivity restoring its state while
 * the camera is open.
 */
package cn.ralvitor.ecalendar.tools.notebook;

import static cn.ralvitor.ecalendar.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.customviews.imageviewer.ImageViewer;
import cn.ralvitor.ecalendar.tools.notebook.imagelvjing.DealImageActivity;
import cn.ralvitor.ecalendar.tools.notebook.imagelvjing.SelectLocalPicturesActivity;
import cn.ralvitor.ecalendar2.R;

@RunWith(RobolectricTestRunner.class)
public class PicturesJobsTest {

    /** The phone's gallery: one photo in the "Camera" album, taken with the phone turned (orientation 90). */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the provider is registered; every query answers with this path.
         */
        static String photo;
        @Override public boolean onCreate() { return true; }
        /**
         * Returns exactly one row whatever the uri or selection. COUNT( columns give 1, known
         * columns get the album, path, id 7 and orientation 90, and any other requested column
         * stays null.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String col = projection[i];
                if (col.startsWith("COUNT(")) row[i] = 1;
                else if (col.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)) row[i] = "Camera";
                else if (col.equals(MediaStore.Images.Media.DATA)) row[i] = photo;
                else if (col.equals(MediaStore.Images.Media._ID)) row[i] = 7L;
                else if (col.equals(MediaStore.Images.Media.ORIENTATION)) row[i] = 90;
            }
            c.addRow(row);
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * add-pictures: from the schedule editor's picture button the user picks a photo from the gallery;
     * it comes back as the app's own upright copy and the schedule is saved with it.
     */
    @Test
    public void addPictures_fromGalleryIntoSchedule() throws Exception {
        // A 1200x800 landscape JPEG in the app's external files directory, reachable by path as a
        // gallery photo would be.
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "IMG_0001.jpg");
        Bitmap bmp = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Gallery.photo = photo.getPath();
        // From here on, queries to the MediaStore authority reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddRecordActivity.class);
        add.putExtra("type", 1);
        AddRecordActivity editor = Robolectric.buildActivity(AddRecordActivity.class, add).setup().get();
        ShadowLooper.idleMainLooper();
        editor.contentEdit.setText("带照片的日程");
        // The picture button starts DealImageActivity for a result, and that screen at once starts
        // the local picture list.
        editor.findViewById(R.id.button_image).performClick();
        ShadowActivity.IntentForResult deal = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(DealImageActivity.class.getName(), deal.intent.getComponent().getClassName());

        DealImageActivity dealer = Robolectric.buildActivity(DealImageActivity.class, deal.intent).setup().get();
        ShadowActivity.IntentForResult select = shadowOf(dealer).getNextStartedActivityForResult();
        assertEquals(SelectLocalPicturesActivity.class.getName(), select.intent.getComponent().getClassName());

        SelectLocalPicturesActivity gallery = Robolectric.buildActivity(SelectLocalPicturesActivity.class, select.intent).setup().get();
        GridView grid = gallery.findViewById(R.id.gridView1);
        // cells 0 and 1 are the camera and the doodle; the photo follows
        until("photos listed", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // Position 2 is the one photo, after the camera and doodle cells.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        gallery.findViewById(R.id.layout_complete).performClick();
        assertTrue(gallery.isFinishing());

        // The picked photo goes back to DealImageActivity, which prepares it and then finishes
        // with its own result.
        shadowOf(dealer).receiveResult(select.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(dealer.isFinishing());
        shadowOf(editor).receiveResult(deal.intent, shadowOf(dealer).getResultCode(), shadowOf(dealer).getResultIntent());
        // Two entries: the prepared picture, followed by the empty string the editor keeps at the
        // end.
        until("pictures shown", () -> editor.picturePaths.size() == 2 && editor.findViewById(R.id.rl_details_picture).getVisibility() == View.VISIBLE);
        File compressed = new File(editor.picturePaths.get(0));
        // The editor keeps a new file, not the gallery original.
        assertTrue(compressed.exists() && !compressed.equals(photo));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(compressed.getPath(), bounds);
        // Orientation 90 turns the 1200x800 photo upright, so the copy's bounds read 800x1200.
        assertTrue(bounds.outWidth + "x" + bounds.outHeight, bounds.outWidth == 800 && bounds.outHeight == 1200);

        editor.okButton.performClick();
        ShadowLooper.idleMainLooper();
        Cursor cur = cn.ralvitor.ecalendar.manager.CalendarDbManager.getInstance(editor).getDatabase().rawQuery(
                "select data from ecalendarTableData where title=?", new String[]{"带照片的日程"});
        assertTrue(cur.moveToFirst());
        // The schedule row is found by the typed content in its title column, and its data must
        // name the copied file.
        assertTrue(cur.getString(0), cur.getString(0).contains(compressed.getName()));
        cur.close();
    }

    /**
     * Writes a 400x300 single-colour JPEG under the given name in the external files directory and
     * returns it; an existing file of that name is overwritten.
     */
    static File photo(String name, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Bitmap bmp = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /**
     * view-pictures: tapping the second of two pictures in the schedule editor opens it full screen
     * ("2/2"); deleting it there leaves one, and back in the editor only the first remains.
     */
    @Test
    public void viewPictures_deleteInAddMode() throws Exception {
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddRecordActivity.class);
        add.putExtra("type", 1);
        AddRecordActivity editor = Robolectric.buildActivity(AddRecordActivity.class, add).setup().get();
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.button_image).performClick();
        ShadowActivity.IntentForResult deal = shadowOf(editor).getNextStartedActivityForResult();
        // what the picture screen hands back
        Intent picked = new Intent();
        picked.putStringArrayListExtra("pictures", new java.util.ArrayList<>(java.util.Arrays.asList(
                photo("a.jpg", Color.RED).getPath(), photo("b.jpg", Color.GREEN).getPath())));
        picked.putIntegerArrayListExtra("orientation", new java.util.ArrayList<>(java.util.Arrays.asList(0, 0)));
        // DealImageActivity is never run; RESULT_OK with these extras goes straight to the editor.
        shadowOf(editor).receiveResult(deal.intent, android.app.Activity.RESULT_OK, picked);
        // Three entries: the two pictures and the trailing empty string.
        until("pictures shown", () -> editor.picturePaths.size() == 3 && editor.findViewById(R.id.rl_details_picture).getVisibility() == View.VISIBLE);
        String first = editor.picturePaths.get(0), second = editor.picturePaths.get(1);

        java.util.List<View> images = new java.util.ArrayList<>();
        // Collects the image views in layout order, so index 1 is the second picture.
        collect(editor.findViewById(R.id.rl_details_picture), R.id.iv_image, images);
        images.get(1).performClick();
        ShadowActivity.IntentForResult view = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ImageViewer.class.getName(), view.intent.getComponent().getClassName());

        ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, view.intent).setup().get();
        ShadowLooper.idleMainLooper();
        TextView count = viewer.findViewById(R.id.textView_count);
        assertEquals("2/2", count.getText().toString());
        viewer.findViewById(R.id.imageView_delete).performClick();
        // button1 of the confirmation dialog carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1/1", count.getText().toString());
        // Going back finishes the viewer with a result that tells the editor which pictures
        // remain.
        viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(viewer.isFinishing());

        shadowOf(editor).receiveResult(view.intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        ShadowLooper.idleMainLooper();
        // The second picture is gone and the trailing empty entry remains.
        assertEquals(java.util.Arrays.asList(first, ""), editor.picturePaths);
        assertTrue(!editor.picturePaths.contains(second));
    }

    /** add-pictures: a second pick is prepared off the main thread but joins the shown pictures only on it. */
    @Test
    public void addPictures_shownListChangesOnlyOnTheMainThread() throws Exception {
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddRecordActivity.class);
        add.putExtra("type", 1);
        AddRecordActivity editor = Robolectric.buildActivity(AddRecordActivity.class, add).setup().get();
        ShadowLooper.idleMainLooper();
        for (String name : new String[]{"c.jpg", "d.jpg"}) {
            editor.findViewById(R.id.button_image).performClick();
            ShadowActivity.IntentForResult deal = shadowOf(editor).getNextStartedActivityForResult();
            Intent picked = new Intent();
            picked.putStringArrayListExtra("pictures", new java.util.ArrayList<>(java.util.Arrays.asList(photo(name, Color.RED).getPath())));
            // A snapshot of the shown list taken before the pick is delivered.
            java.util.List<String> shown = new java.util.ArrayList<>(editor.picturePaths);
            shadowOf(editor).receiveResult(deal.intent, android.app.Activity.RESULT_OK, picked);
            // Polls for up to ten seconds until the background work has posted message 2001 to the
            // editor's handler; the main looper has not run it yet.
            long end = System.currentTimeMillis() + 10000;
            while (!editor.handler.hasMessages(2001) && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            // While 2001 waits unprocessed, the shown list must equal the snapshot.
            assertEquals(shown, editor.picturePaths);
            // Running the main looper delivers 2001, and only then does the pick join
            // picturePaths.
            ShadowLooper.idleMainLooper();
        }
        // Each of the two rounds adds one picture, so c.jpg and d.jpg come first and the empty
        // string is last.
        assertEquals(3, editor.picturePaths.size());
        assertEquals("", editor.picturePaths.get(2));
    }

    /**
     * Pre-order walk: a view matching the id is added before any of its children, so results
     * follow layout order.
     */
    static void collect(View v, int id, java.util.List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /**
     * take-photo: when the picture screen is rebuilt while the camera is in front, it waits for the
     * camera's answer; a cancelled shot then hands nothing back.
     */
    @Test
    public void takePhoto_rebuiltWhileCameraOpenWaitsForItsAnswer() {
        Intent take = new Intent(RuntimeEnvironment.getApplication(), DealImageActivity.class);
        take.putExtra("actionType", 1);
        // the state that the screen saved while the camera was in front
        android.os.Bundle state = new android.os.Bundle();
        // The photo path the screen saved before the camera opened, passed to setup so it is
        // restored on creation.
        state.putString("photoUrl", AppConstants.iconDir + "1.jpg");

        DealImageActivity again = Robolectric.buildActivity(DealImageActivity.class, take).setup(state).get();
        ShadowLooper.idleMainLooper();
        // With a restored photo path, the screen waits instead of finishing or opening the camera
        // again.
        assertTrue(!again.isFinishing());
        // The camera's answer arrives as a cancelled result with request code 0.
        shadowOf(again).callOnActivityResult(0, android.app.Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertTrue(again.isFinishing());
        // A cancelled shot finishes the screen with RESULT_CANCELED, so the editor gets no
        // picture.
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }
}
