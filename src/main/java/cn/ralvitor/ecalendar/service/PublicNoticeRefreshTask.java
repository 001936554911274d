package cn.ralvitor.ecalendar.service;

class PublicNoticeRefreshTask implements Runnable {
    
    final PublicNoticeReceiver receiver;
    
    PublicNoticeRefreshTask(PublicNoticeReceiver rcv) {
        receiver = rcv;
    }
    
    public void run() {
        // Must run before scheduleAlarms, which reads the list this fills.
        receiver.loadNotices();
        receiver.scheduleAlarms();
    }
}
