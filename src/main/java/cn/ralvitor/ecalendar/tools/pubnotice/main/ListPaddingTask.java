package cn.ralvitor.ecalendar.tools.pubnotice.main;

/**
 * Lets trackAdExposure be posted to the handler with a delay.
 */
class ListPaddingTask implements Runnable {
    final PublicNoticeFragment owner;

    ListPaddingTask(PublicNoticeFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        owner.trackAdExposure();
    }
}
