package cn.ralvitor.ecalendar.tools.dream;

/**
 * Worker-thread body that runs querySearchResults on the DreamView.
 */
class SearchRunnable implements Runnable {
    private final DreamView outer;

    SearchRunnable(DreamView outer) {
        this.outer = outer;
    }

    public void run() {
        outer.querySearchResults();
    }
}
