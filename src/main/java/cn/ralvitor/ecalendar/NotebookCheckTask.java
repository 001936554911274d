package cn.ralvitor.ecalendar;

import android.os.Message;

import cn.ralvitor.ecalendar.tools.notebook.SocialMessageApi;

/**
 * Only when news exists, flags the notebook tab and sends message 4000 to the activity's handler.
 */
class NotebookCheckTask implements Runnable {
    final MainActivity activity;

    NotebookCheckTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (SocialMessageApi.getInstance().hasNews(activity.context)) {
            activity.notebookTab.setHasNewMessage(true);
            Message msg = activity.handler.obtainMessage(4000);
            msg.sendToTarget();
        }
    }
}
