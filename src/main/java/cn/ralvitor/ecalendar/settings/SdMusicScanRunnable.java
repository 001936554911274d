package cn.ralvitor.ecalendar.settings;

class SdMusicScanRunnable implements Runnable {
    final RingListHandler handler;

    SdMusicScanRunnable(RingListHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // The local list is cleared before message 1 rebinds it.
        this.handler.activity.localRings.clear();
        this.handler.activity.loadLocalRings();
        // Message 1 dismisses the progress dialog and rebinds the local list.
        this.handler.activity.handler.sendEmptyMessage(1);
    }
}
