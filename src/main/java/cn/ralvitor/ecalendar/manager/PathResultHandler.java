/*
 * Passes the cache file path sent by PathDownloadTask to a FileReadyCallback on the thread that
 * created this Handler, ignoring messages whose what is not 0.
 */
package cn.ralvitor.ecalendar.manager;

import android.os.Handler;
import android.os.Message;

class PathResultHandler extends Handler {
    final ImageLoader loader;
    final ImageLoader.FileReadyCallback callback;

    PathResultHandler(ImageLoader loader,ImageLoader.FileReadyCallback callback){
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 0:
                if(callback != null){
                    callback.onFileReady((String)msg.obj);
                }
                break;
        }
    }
}
