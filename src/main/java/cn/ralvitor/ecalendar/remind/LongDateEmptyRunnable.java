package cn.ralvitor.ecalendar.remind;

class LongDateEmptyRunnable implements Runnable {
    final LongDateCallback owner;

    LongDateEmptyRunnable(LongDateCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        // When no ad was found, only the status bar is changed.
        owner.owner.view.showDefaultTips();
    }
}
