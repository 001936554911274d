package cn.ralvitor.ecalendar.settings;

/**
 * Advances the banner once per interval. It reposts itself only while not paused, so after a pause
 * it must be posted again to resume.
 */
class BannerAutoScrollRunnable implements Runnable {
    final BannerAppsView view;

    BannerAutoScrollRunnable(BannerAppsView bannerAppsView) {
        this.view = bannerAppsView;
    }

    public void run() {
        if (!this.view.paused) {
            this.view.handler.sendEmptyMessage(2);
            this.view.handler.postDelayed(this, this.view.interval);
        }
    }
}
