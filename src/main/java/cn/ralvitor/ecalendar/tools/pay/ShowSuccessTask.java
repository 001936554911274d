/*
 * Delayed runnable that switches the activity to its payment success screen.
 */
package cn.ralvitor.ecalendar.tools.pay;

class ShowSuccessTask implements Runnable {
    private final PayHandler handler;
    
    ShowSuccessTask(PayHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.showPaySuccess();
    }
}
