package cn.ralvitor.ecalendar.tools.record;

/**
 * Deferred list setup, posted by setup when refresh is false.
 */
class InitListViewRunnable implements Runnable {
    final RecordFuturePanel owner;

    InitListViewRunnable(RecordFuturePanel panel) {
        owner = panel;
    }

    @Override
    public void run() {
        owner.initListView();
    }
}
