package cn.ralvitor.ecalendar.tools.pubnotice.detail;

/**
 * Runs 500 ms after the detail binds. It reports the page view, then updates the description
 * background and the ad view.
 */
class PageViewRunnable implements Runnable {

    private final DetailHandler handler;

    PageViewRunnable(DetailHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.logEvent("page_view");
        handler.activity.trackAdExposure();
        handler.activity.recycleAdView();
    }
}
