package cn.ralvitor.ecalendar.tools.pubnotice.main;

/**
 * Delayed exposure measurement posted after a non-empty load.
 */
class LoadAdExposureTask implements Runnable {
    final PublicNoticeHandler owner;

    LoadAdExposureTask(PublicNoticeHandler handler) {
        owner = handler;
    }

    @Override
    public void run() {
        owner.owner.trackAdExposure();
    }
}
