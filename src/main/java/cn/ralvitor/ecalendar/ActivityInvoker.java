package cn.ralvitor.ecalendar;

/**
 * Runnable that calls loadEvents with three ints fixed at construction, so every run uses those
 * values.
 */
class ActivityInvoker implements Runnable {
    final int firstValue;
    final int secondValue;
    final ShowNotSyncDataActivity activity;
    final int thirdValue;

    ActivityInvoker(ShowNotSyncDataActivity activity, int firstValue, int secondValue, int thirdValue) {
        this.activity = activity;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    @Override
    public void run() {
        this.activity.loadEvents(this.activity, this.firstValue, this.secondValue, this.thirdValue);
    }
}
