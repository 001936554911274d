package cn.ralvitor.ecalendar.tools.notebook;

import java.util.ArrayList;

/**
 * Delivers the list. page and total are read from the manager when this runs, not when it was
 * posted.
 */
class PostSuccessRunnable implements Runnable {
    final FeedbackLoadThread owner;
    final ArrayList items;

    PostSuccessRunnable(FeedbackLoadThread feedbackLoadThread, ArrayList<FeedbackManager.FeedbackItem> result) {
        owner = feedbackLoadThread;
        items = result;
    }

    @Override
    public void run() {
        owner.listener.onLoadSuccess(owner.tag, items, owner.owner.page, owner.owner.total);
    }
}
