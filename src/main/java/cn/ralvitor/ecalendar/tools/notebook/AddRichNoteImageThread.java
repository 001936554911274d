package cn.ralvitor.ecalendar.tools.notebook;

import android.os.Message;

import cn.ralvitor.ecalendar.bean.Attachment;
import cn.ralvitor.ecalendar.common.ImageCompressor;

import java.io.File;
import java.util.ArrayList;

/**
 * Compresses images off the UI thread. It sends 11 before and 12 after to show and hide the
 * loading view, and 10 with an Attachment for each success.
 */
class AddRichNoteImageThread extends Thread {
    final AddRichNoteActivity activity;
    final ArrayList paths;
    final ArrayList degrees;
    final int mode;

    AddRichNoteImageThread(AddRichNoteActivity activity, ArrayList paths, ArrayList degrees, int mode) {
        this.activity = activity;
        this.paths = paths;
        this.degrees = degrees;
        this.mode = mode;
    }

    @Override
    public void run() {
        ImageCompressor compressor = new ImageCompressor();
        activity.handler.sendEmptyMessage(11);
        int degree = 0;
        for (int imgIndex = 0; imgIndex < paths.size(); imgIndex++) {
            // When degrees is null or shorter than paths, the previous degree is reused, starting
            // from 0.
            if (degrees != null && imgIndex < degrees.size()) {
                degree = ((Integer) degrees.get(imgIndex)).intValue();
            }
            String imagePath = (String) paths.get(imgIndex);
            Attachment attachment = new Attachment();
            long startTime = System.currentTimeMillis();
            // Only mode 3 passes true as the third compress argument.
            attachment.filePath = compressor.compress(imagePath, degree, mode == 3);
            long endTime = System.currentTimeMillis();
            // each image takes at least 150 ms
            if (endTime - startTime < 150) {
                try {
                    // Example: a 40 ms compression sleeps 110 ms. An interrupt only cuts the wait
                    // short.
                    sleep(150 - (endTime - startTime));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // A null path means compression failed. Nothing is posted for that image.
            if (attachment.filePath != null) {
                File uploadFile = new File(attachment.filePath);
                // fileSize is the byte length as a decimal string. "A" marks an added attachment,
                // while the handler skips ones marked "D".
                attachment.fileSize = String.valueOf(uploadFile.length());
                attachment.action = "A";

                Message addMsg = activity.handler.obtainMessage();
                addMsg.what = 10;
                addMsg.obj = attachment;
                activity.handler.sendMessage(addMsg);
            }
            // Modes 1 and 4 delete the source file after processing, even when compression failed.
            if (mode == 1 || mode == 4) {
                File sourceFile = new File(imagePath);
                if (sourceFile.isFile() && sourceFile.exists()) {
                    sourceFile.delete();
                }
            }
        }
        // Sent even when paths is empty, so the loading view is always hidden.
        activity.handler.sendEmptyMessage(12);
    }
}
