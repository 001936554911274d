/*
 * Hands the downloaded bitmap, with the URL stored at construction, to a BitmapCallback on the
 * thread whose Looper this Handler was created on.
 */
package cn.ralvitor.ecalendar.manager;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class BitmapResultHandler extends Handler {
    final ImageLoader loader;
    final ImageLoader.BitmapCallback callback;
    final String url;

    BitmapResultHandler(ImageLoader loader,ImageLoader.BitmapCallback callback,String url){
        this.loader = loader;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void handleMessage(Message msg) {
        if (callback != null) {
            callback.onBitmapLoaded((Bitmap) msg.obj, url);
        }
    }
}
