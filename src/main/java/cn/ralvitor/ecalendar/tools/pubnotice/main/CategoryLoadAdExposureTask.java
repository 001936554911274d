package cn.ralvitor.ecalendar.tools.pubnotice.main;

/**
 * Ad exposure tracking posted 500 ms after a load that replaced the list.
 */
class CategoryLoadAdExposureTask implements Runnable {
    final ListLoadedListener owner;

    CategoryLoadAdExposureTask(ListLoadedListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        owner.page.trackAdExposure();
    }
}
