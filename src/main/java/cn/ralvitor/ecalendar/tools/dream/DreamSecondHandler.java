package cn.ralvitor.ecalendar.tools.dream;

import android.os.Handler;

/**
 * Handler on the creating thread's looper, holding the activity; it defines no message handling.
 */
class DreamSecondHandler extends Handler {
    private final DreamSecondActivity activity;

    DreamSecondHandler(DreamSecondActivity activity) {
        this.activity = activity;
    }
}
