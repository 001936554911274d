package cn.ralvitor.ecalendar.settings;

class DelayedRefreshRunnable implements Runnable {

    final AppsDataHandler handler;

    DelayedRefreshRunnable(AppsDataHandler handler) {
        super();
        this.handler = handler;
    }

    /**
     * A recommend page that was never loaded is left for its first selection in
     * AppsPageChangeListener.
     */
    public void run() {
        if (handler.activity.recommendPage.isLoaded()) {
            handler.activity.recommendPage.loadData(handler.activity.jsonData);
        }
    }
}
