package cn.ralvitor.ecalendar;

/**
 * Runs initData, then initUi, in that order on one thread.
 */
class MainInitTask implements Runnable {
    final MainActivity activity;

    MainInitTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initData();
        activity.initUi();
    }
}
