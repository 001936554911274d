package cn.ralvitor.ecalendar.tools.pubnotice.main;

/**
 * Wraps trackAdExposure so it can be posted to a handler.
 */
class RefreshTask implements Runnable {
    final NoticeCategoryFragment page;

    RefreshTask(NoticeCategoryFragment fragment) {
        page = fragment;
    }

    @Override
    public void run() {
        page.trackAdExposure();
    }
}
