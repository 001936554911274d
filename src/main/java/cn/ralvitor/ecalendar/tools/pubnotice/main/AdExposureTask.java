package cn.ralvitor.ecalendar.tools.pubnotice.main;

/**
 * Lets trackAdExposure be posted to the handler with a delay.
 */
class AdExposureTask implements Runnable {
    final PublicNoticeFragment owner;

    AdExposureTask(PublicNoticeFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        owner.trackAdExposure();
    }
}
