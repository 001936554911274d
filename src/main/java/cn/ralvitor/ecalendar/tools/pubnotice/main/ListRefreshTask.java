package cn.ralvitor.ecalendar.tools.pubnotice.main;

/**
 * Height adjustment posted 500 ms after a load that replaced the list.
 */
class ListRefreshTask implements Runnable {
    final ListLoadedListener owner;

    ListRefreshTask(ListLoadedListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        owner.page.trackAdExposure();
    }
}
