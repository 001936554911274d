package cn.ralvitor.ecalendar.tools.wongtaisin;

import android.os.Handler;

/**
 * Handles no messages; it is used only to post delayed runnables on the creating thread's looper.
 */
class ResultHandler extends Handler {
    final ResultActivity activity;
    
    ResultHandler(ResultActivity activity) {
        this.activity = activity;
    }
}
