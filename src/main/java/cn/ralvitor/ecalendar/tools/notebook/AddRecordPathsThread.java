package cn.ralvitor.ecalendar.tools.notebook;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ImageCompressor;

import java.util.ArrayList;

/**
 * Worker thread that prepares chosen images in a new list, then sends it with 2001, whose handler
 * appends them to picturePaths on the UI thread and shows them.
 */
class AddRecordPathsThread extends Thread {
    final AddRecordActivity activity;
    final ArrayList paths;
    final ArrayList degrees;

    AddRecordPathsThread(AddRecordActivity activity, ArrayList paths, ArrayList degrees) {
        this.activity = activity;
        this.paths = paths;
        this.degrees = degrees;
    }

    @Override
    public void run() {
        ImageCompressor compressor = new ImageCompressor();
        ArrayList<String> added = new ArrayList<String>();
        int degree = 0;
        for (int imgIndex = 0; imgIndex < paths.size(); imgIndex++) {
            // When degrees is null or shorter than paths, the last degree read is reused, starting
            // from 0.
            if (degrees != null && imgIndex < degrees.size()) {
                degree = ((Integer) degrees.get(imgIndex)).intValue();
            }
            String imagePath = (String) paths.get(imgIndex);
            if (!TextUtils.isEmpty(imagePath)) {
                // Remote images are resolved to a cached copy at size 320 in iconDir. If that path
                // is empty, the URL is kept.
                if (imagePath.startsWith("http")) {
                    String[] pathInfo = NoteImageResolver.getInstance().resolveImagePath(
                            imagePath, AppConstants.iconDir, 320);
                    added.add(TextUtils.isEmpty(pathInfo[0]) ? imagePath : pathInfo[0]);
                } else {
                    // Local files are compressed with their rotation. An empty result skips the
                    // image.
                    if (!TextUtils.isEmpty(compressor.compress(imagePath, degree, false))) {
                        added.add(compressor.compress(imagePath, degree, false));
                    }
                }
            }
        }
        activity.handler.obtainMessage(2001, added).sendToTarget();
    }
}
