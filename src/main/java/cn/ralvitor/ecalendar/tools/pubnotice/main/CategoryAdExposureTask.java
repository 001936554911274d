package cn.ralvitor.ecalendar.tools.pubnotice.main;

/**
 * Wraps trackAdExposure so it can be posted to a handler.
 */
class CategoryAdExposureTask implements Runnable {
    final NoticeCategoryFragment page;

    CategoryAdExposureTask(NoticeCategoryFragment fragment) {
        page = fragment;
    }

    @Override
    public void run() {
        page.trackAdExposure();
    }
}
