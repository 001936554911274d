package cn.ralvitor.ecalendar.sign;

class CopyCodeRunnable implements Runnable {
    private final CreditJsBridge bridge;
    final String code;

    CopyCodeRunnable(CreditJsBridge bridge, String code) {
        this.bridge = bridge;
        this.code = code;
    }

    @Override
    public void run() {
        // Passes the code exactly as the page sent it, with no check for null or empty.
        bridge.activity.creditsListener.onCopyCode(bridge.activity.webView, code);
    }
}
