package cn.ralvitor.ecalendar.settings;

class SysMusicScanRunnable implements Runnable {
    final SysMusicScanReceiver receiver;

    SysMusicScanRunnable(SysMusicScanReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        this.receiver.activity.loadInternalRings();
        // Message 0 dismisses the progress dialog and chains into the SD scan.
        this.receiver.activity.handler.sendEmptyMessage(0);
    }
}
