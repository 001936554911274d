package cn.ralvitor.ecalendar.remind;

class DetailEmptyRunnable implements Runnable {
    final DetailCallback owner;

    DetailEmptyRunnable(DetailCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        // Runs when no event or notice matched the requested id.
        owner.owner.view.showNoData();
    }
}
