package cn.ralvitor.ecalendar.settings;

class RingRefreshRunnable implements Runnable {
    final NewChooseRingActivity activity;
    RingRefreshRunnable(NewChooseRingActivity activity){
        this.activity=activity;
    }

    @Override
    public void run() {
        // The list is cleared first so the reload doesn't duplicate entries.
        activity.sysRings.clear();
        activity.loadInternalRings();
        // Message 0 rebinds the system list and then starts the SD scan.
        activity.handler.sendEmptyMessage(0);
    }
}
