package cn.ralvitor.ecalendar.tools.notebook;

import android.os.Message;

import java.io.File;
import java.util.ArrayList;

import cn.ralvitor.ecalendar.bean.Attachment;
import cn.ralvitor.ecalendar.common.ImageCompressor;

/**
 * Compresses each path in order and posts one Attachment per successful image with what 10.
 * Message 11 is sent before the loop and 12 after it, even when the list is empty.
 */
class ProcessImagesThread extends Thread {
    final AddRichNoteActivity activity;
    final ArrayList imagePaths;

    ProcessImagesThread(AddRichNoteActivity activity, ArrayList paths) {
        this.activity = activity;
        this.imagePaths = paths;
    }

    @Override
    public void run() {
        ImageCompressor compressor = new ImageCompressor();
        this.activity.handler.sendEmptyMessage(11);
        // Declared outside the loop, so when imageOrientations is null or shorter than imagePaths,
        // later images reuse the last rotation that was read, or 0.
        int rotation = 0;
        for (int i = 0; i < this.imagePaths.size(); i++) {
            String originalPath = (String) this.imagePaths.get(i);
            if (this.activity.initialOrientations != null && i < this.activity.initialOrientations.size()) {
                rotation = ((Integer) this.activity.initialOrientations.get(i)).intValue();
            }
            Attachment media = new Attachment();
            // The last argument is true only for actionType 3.
            media.filePath = compressor.compressImage(originalPath, rotation, this.activity.actionType == 3);
            // A null result sends nothing for that image, and the loop goes on to the next one.
            if (media.filePath != null) {
                media.fileSize = String.valueOf(new File(media.filePath).length());
                media.action = "A";
                Message msg = this.activity.handler.obtainMessage();
                msg.what = 10;
                msg.obj = media;
                this.activity.handler.sendMessage(msg);
            }
            // For actionType 1 and 4 the original file is deleted after compression, whether or
            // not compression succeeded.
            if (this.activity.actionType == 1 || this.activity.actionType == 4) {
                File tmpFile = new File(originalPath);
                if (tmpFile.isFile() && tmpFile.exists()) {
                    tmpFile.delete();
                }
            }
        }
        this.activity.handler.sendEmptyMessage(12);
    }
}
