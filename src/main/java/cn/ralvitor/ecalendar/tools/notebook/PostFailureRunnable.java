package cn.ralvitor.ecalendar.tools.notebook;

/**
 * -1 marks an exception rather than a status returned by the server.
 */
class PostFailureRunnable implements Runnable {
    final FeedbackLoadThread owner;

    PostFailureRunnable(FeedbackLoadThread feedbackLoadThread) {
        owner = feedbackLoadThread;
    }

    @Override
    public void run() {
        owner.listener.onLoadError(owner.tag, -1);
    }
}
