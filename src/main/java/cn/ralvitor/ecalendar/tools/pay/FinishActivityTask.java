/*
 * Runnable that closes the payment activity; it is posted with a delay once success is shown.
 */
package cn.ralvitor.ecalendar.tools.pay;

class FinishActivityTask implements Runnable {
    
    private final SsyPayActivity activity;
    
    FinishActivityTask(SsyPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
