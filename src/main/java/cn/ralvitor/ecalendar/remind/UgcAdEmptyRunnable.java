package cn.ralvitor.ecalendar.remind;

class UgcAdEmptyRunnable implements Runnable {
    final UgcAdCallback owner;

    UgcAdEmptyRunnable(UgcAdCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        // When no user-content ad was found, only the status bar is changed.
        owner.owner.view.showDefaultTips();
    }
}
