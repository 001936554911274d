package cn.ralvitor.ecalendar.tools.notebook;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ImageCompressor;

import java.util.ArrayList;

/**
 * Worker thread that appends chosen images to picturePaths, then sends 2001 to show them.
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
        // drop the trailing "add picture" placeholder, it is appended again below
        if (activity.picturePaths.size() > 0) {
            activity.picturePaths.remove(activity.picturePaths.size() - 1);
        }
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
                    activity.picturePaths.add(TextUtils.isEmpty(pathInfo[0]) ? imagePath : pathInfo[0]);
                } else {
                    // Local files are compressed with their rotation. An empty result skips the
                    // image.
                    if (!TextUtils.isEmpty(compressor.compress(imagePath, degree, false))) {
                        activity.picturePaths.add(compressor.compress(imagePath, degree, false));
                    }
                }
            }
        }
        // Always appended, even when no image was added, so size() - 1 keeps counting real
        // pictures.
        activity.picturePaths.add("");
        activity.handler.sendEmptyMessage(2001);
    }
}
