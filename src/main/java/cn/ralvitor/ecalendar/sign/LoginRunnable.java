package cn.ralvitor.ecalendar.sign;

class LoginRunnable implements Runnable {
    private final CreditJsBridge bridge;

    LoginRunnable(CreditJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        // Runs on the UI thread, where webView.getUrl() may be read.
        bridge.activity.creditsListener.onLoginClick(bridge.activity.webView, bridge.activity.webView.getUrl());
    }
}
