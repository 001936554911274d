package cn.ralvitor.ecalendar.common.customviews;

/**
 * Sends message 2 to advance the banner, then reposts itself every interval ms until the banner is
 * stopped.
 */
class BannerAutoScrollTask implements Runnable {
    final ETBannerView banner;

    BannerAutoScrollTask(ETBannerView bannerView) {
        banner = bannerView;
    }

    @Override
    public void run() {
        if (!banner.isStopped) {
            banner.handler.sendEmptyMessage(2);
            banner.handler.postDelayed(this, banner.interval);
        }
    }
}
