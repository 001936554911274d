/*
 * Delayed runnable that shows the failure screen with the given message, which may be null.
 */
package cn.ralvitor.ecalendar.tools.pay;

class ShowFailureTask implements Runnable {
    private final PayHandler handler;
    
    private final String message;
    
    ShowFailureTask(PayHandler handler, String message) {
        this.handler = handler;
        this.message = message;
    }
    
    @Override
    public void run() {
        handler.activity.showFailure(message);
    }
}
