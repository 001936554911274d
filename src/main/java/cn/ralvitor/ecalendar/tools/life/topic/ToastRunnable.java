package cn.ralvitor.ecalendar.tools.life.topic;

import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Shows a toast with the application context. It is posted through runOnUiThread so background
 * threads can use it.
 */
class ToastRunnable implements Runnable {
    final TopicCardView owner;
    final String message;

    ToastRunnable(TopicCardView owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        AppUtils.showToast(owner.appContext, message);
    }
}
