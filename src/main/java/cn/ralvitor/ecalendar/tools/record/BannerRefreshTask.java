package cn.ralvitor.ecalendar.tools.record;

/**
 * Delayed banner exposure refresh task.
 */
class BannerRefreshTask implements Runnable {
    final TopicBannerManager owner;

    BannerRefreshTask(TopicBannerManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Only rechecks banner exposure; the manager is held until this runs.
        owner.updateBannerHeight();
    }
}
