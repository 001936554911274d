package cn.ralvitor.ecalendar.sign;

class LoadUrlRunnable implements Runnable {
    private final WebLoadListener listener;
    final String url;

    LoadUrlRunnable(WebLoadListener listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void run() {
        // Message 2 is sent before loadUrl starts the next page.
        listener.activity.handler.sendEmptyMessage(2);
        listener.activity.webView.loadUrl(url);
    }
}
