package cn.ralvitor.ecalendar.remind;

class ListEmptyRunnable implements Runnable {
    final ListCallback owner;

    ListEmptyRunnable(ListCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        // Runs when no public notice or event matched the requested id.
        owner.owner.view.showNoData();
    }
}
