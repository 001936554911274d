package cn.ralvitor.ecalendar.tools.dream;

/**
 * Closes the activity's drawer once the posted delay ends.
 */
class DelayedCallbackRunnable implements Runnable {
    private final DreamSecondItemClickListener outer;

    DelayedCallbackRunnable(DreamSecondItemClickListener outer) {
        this.outer = outer;
    }

    public void run() {
        outer.activity.toggleDrawer();
    }
}
