package cn.ralvitor.ecalendar.tools.notebook;

import android.os.Message;

import java.io.File;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.ImageLoader;

/**
 * Downloads a note picture that is not cached yet. imgStrings comes from
 * NoteImageResolver.resolveImagePath: [1] is the address to fetch and [2] the cache file name.
 * Once stored, message 2 asks the page to show the cached file instead.
 */
class MediaImageThread extends Thread {
    final OldDataView view;
    final String[] imgStrings;

    MediaImageThread(OldDataView view, String[] imgStrings) {
        this.view = view;
        this.imgStrings = imgStrings;
    }

    @Override
    public void run() {
        String url = imgStrings[1];
        String localPath = AppConstants.tempDir + imgStrings[2];
        File dir = new File(AppConstants.tempDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (new ImageLoader(AppConstants.tempDir).downloadBitmapToFile(url, localPath)) {
            Message message = view.handler.obtainMessage(2, new String[] { url, localPath });
            view.handler.sendMessage(message);
        }
    }
}
