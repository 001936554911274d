package cn.ralvitor.ecalendar.settings.skin;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ImageCompressor;

class DiySkinSaveThread extends Thread {

    final DiySkinActivity activity;

    DiySkinSaveThread(DiySkinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs off the UI thread. Message 32 is sent only if extraction and compression both
        // succeed. Errors, including running out of memory, are only logged.
        try {
            activity.extractThemeColor();
            (new ImageCompressor()).compress(activity.tempFilePath, AppConstants.fengPathAlt, activity.screenWidth, activity.screenHeight);
            activity.handler.sendEmptyMessage(32);
        } catch(Exception exception) {
            exception.printStackTrace();
        } catch(OutOfMemoryError outofmemoryerror) {
            outofmemoryerror.printStackTrace();
        }
    }
}
