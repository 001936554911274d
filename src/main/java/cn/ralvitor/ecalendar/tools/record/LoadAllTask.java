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
        host.noticeData.loadPrimaryCount(host.syncCallback);
        host.noticeData.loadSecondaryCount(host.syncCallback);
        host.noticeData.loadExpiredCount(host.syncCallback);
        host.noticeData.loadPendingCount(host.syncCallback);
        host.noticeData.loadLocalCount(host.syncCallback);
        host.noticeData.loadTypedCount(host.syncCallback);
        host.noticeData.loadHistoryCount(host.syncCallback);
    }
}
