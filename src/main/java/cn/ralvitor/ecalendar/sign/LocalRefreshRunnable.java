package cn.ralvitor.ecalendar.sign;

class LocalRefreshRunnable implements Runnable {
    private final CreditJsBridge bridge;
    final String url;

    LocalRefreshRunnable(CreditJsBridge bridge, String url) {
        this.bridge = bridge;
        this.url = url;
    }

    @Override
    public void run() {
        // The URL comes straight from the page and is passed on unchanged.
        bridge.activity.creditsListener.onLocalRefresh(bridge.activity.webView, url);
    }
}
