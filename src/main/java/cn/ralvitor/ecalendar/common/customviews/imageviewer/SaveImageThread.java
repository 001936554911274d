package cn.ralvitor.ecalendar.common.customviews.imageviewer;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Any exception while saving ends in the failure toast.
 */
class SaveImageThread extends Thread {
    final ImageViewer owner;
    final Bitmap bitmap;

    SaveImageThread(ImageViewer imageViewer, Bitmap bitmap) {
        super();
        owner = imageViewer;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        super.run();
        try {
            ContentResolver contentResolver = owner.getContentResolver();
            File cameraDir = new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append("/DCIM/Camera").toString());
            if (!cameraDir.exists())
                cameraDir.mkdirs();
            File picturesDir = new File((new StringBuilder()).append(Environment.getExternalStorageDirectory())
                    .append("/Pictures").toString());
            if (!picturesDir.exists())
                picturesDir.mkdirs();
            // Inserts the bitmap into MediaStore with an empty title and description and gets back
            // a content Uri string.
            String insertedUri = android.provider.MediaStore.Images.Media.insertImage(contentResolver, bitmap, "", "");
            String savedPath = owner.getPathFromUri(owner, Uri.parse(insertedUri));
            // A media scan is requested only when a file path resolved; the success toast follows
            // either way.
            if (!TextUtils.isEmpty(savedPath)) {
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                Uri uri = Uri.fromFile(new File(savedPath));
                intent.setData(uri);
                owner.sendBroadcast(intent);
            }
            owner.runOnUiThread(new SaveSuccessRunnable(this));
        } catch (Exception exception) {
            exception.printStackTrace();
            owner.runOnUiThread(new SaveFailRunnable(this));
        }
    }
}
