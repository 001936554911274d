package cn.ralvitor.ecalendar.service;

/**
 * Rereads today's public notices and sets the alarm for the next one. isReading is cleared at the
 * end, so the next READ_NEXT broadcast starts a new read.
 */
class ReadNextNoticeTask implements Runnable {

    final PublicNoticeReceiver receiver;

    ReadNextNoticeTask(PublicNoticeReceiver rcv) {
        receiver = rcv;
    }

    public void run() {
        try {
            receiver.loadNotices();
            receiver.scheduleAlarms();
        } finally {
            receiver.isReading = false;
        }
    }
}
