package cn.ralvitor.ecalendar.tools.record;

/**
 * Delayed callback task run after the search bar is closed.
 */
class DelayedCallbackTask implements Runnable {
    final SearchBarHandler parent;

    DelayedCallbackTask(SearchBarHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // mainCallback is read when the task runs, 300 ms after posting, not when it was posted.
        if (parent.host.mainCallback != null) {
            parent.host.mainCallback.onSearchHidden();
        }
    }
}
