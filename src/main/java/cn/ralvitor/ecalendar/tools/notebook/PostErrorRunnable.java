package cn.ralvitor.ecalendar.tools.notebook;

/**
 * Delivers a server status other than 1000 as the error id.
 */
class PostErrorRunnable implements Runnable {
    final FeedbackLoadThread owner;
    final int errorCode;

    PostErrorRunnable(FeedbackLoadThread feedbackLoadThread, int status) {
        owner = feedbackLoadThread;
        errorCode = status;
    }

    @Override
    public void run() {
        owner.listener.onLoadError(owner.tag, errorCode);
    }
}
