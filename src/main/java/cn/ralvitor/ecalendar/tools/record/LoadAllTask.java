package cn.ralvitor.ecalendar.tools.record;

/**
 * Task that loads the counts of all record categories into the fragment's count callback.
 */
class LoadAllTask implements Runnable {
    final NoticeManagerFragment host;

    LoadAllTask(NoticeManagerFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Runs the seven loads in turn on the calling thread. The order is not slot order:
        // loadLocalCount reports slot six and loadTypedCount reports slot five.
        host.countLoader.loadPrimaryCount(host.syncCallback);
        host.countLoader.loadSecondaryCount(host.syncCallback);
        host.countLoader.loadExpiredCount(host.syncCallback);
        host.countLoader.loadPendingCount(host.syncCallback);
        host.countLoader.loadLocalCount(host.syncCallback);
        host.countLoader.loadTypedCount(host.syncCallback);
        host.countLoader.loadHistoryCount(host.syncCallback);
    }
}
