/*
 * Downloads one image on a pool thread, decodes it, and writes it to the given cache file when
 * external storage is mounted. It then posts the bitmap to a Handler. ImageLoader.loadBitmapAsync
 * submits it with a BitmapWhatHandler, which passes the result to the caller's callback.
 */
package cn.ralvitor.ecalendar.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class BitmapDownloadTask implements Runnable {
    final ImageLoader loader;
    final String url;
    final File file;
    final Handler handler;

    BitmapDownloadTask(ImageLoader loader, String url, File file, Handler handler) {
        this.loader = loader;
        this.url = url;
        this.file = file;
        this.handler = handler;
    }

    @Override
    public void run() {
        URLConnection con;
        InputStream is = null;
        FileOutputStream fos = null;
        Bitmap bitmap = null;

        try {
            con = new URL(url).openConnection();
            con.connect();
            is = con.getInputStream();

            bitmap = BitmapFactory.decodeStream(is);
            // A null decode or unmounted storage skips the file write, but the bitmap is still
            // posted.
            if(loader.isSdCardMounted() && bitmap != null){
                fos =new FileOutputStream(file);
                // The format follows the URL's ending: "a.png" gives PNG, while "a.png?v=1" or
                // "a.jpg" gives JPEG at quality 100.
                if (bitmap.compress(url.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
                        : Bitmap.CompressFormat.JPEG, 100, fos)) {
                    fos.flush();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Sent only after both streams close, with what 0 and the bitmap as obj; obj is null when
        // any step threw.
        handler.obtainMessage(0,bitmap).sendToTarget();
    }


}
