/*
 * Receives BitmapDownloadTask results on the thread that created it and passes each bitmap to the
 * callback together with the stored URL.
 */
package cn.ralvitor.ecalendar.manager;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class BitmapWhatHandler extends Handler {
    final ImageLoader loader;
    final ImageLoader.BitmapCallback callback;
    final String url;

    BitmapWhatHandler(ImageLoader loader, ImageLoader.BitmapCallback callback, String url) {
        this.loader = loader;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what 0, the code the download task sends, reaches the callback; other codes are
        // dropped.
        switch (msg.what) {
            case 0:
                if (callback != null) {
                    callback.onBitmapLoaded((Bitmap) msg.obj, url);
                }
                break;
        }
    }
}
