package cn.ralvitor.ecalendar.tools.record;

/**
 * Deferred list setup, posted by setup when refresh is false.
 */
class InitRunnable2 implements Runnable {
    final RecordFuturePanel owner;

    InitRunnable2(RecordFuturePanel panel) {
        owner = panel;
    }

    @Override
    public void run() {
        owner.initListView();
    }
}
