package cn.ralvitor.ecalendar.tools.record;

/**
 * Runs RecordListView's deferred initView after its 800 ms delay.
 */
class InitRunnable implements Runnable {
    final RecordListView recordView;

    InitRunnable(RecordListView recordListView) {
		this.recordView = recordListView;
	}

	@Override
    public void run() {
        recordView.initView();
    }
}
