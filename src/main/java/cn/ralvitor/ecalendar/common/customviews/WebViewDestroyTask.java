package cn.ralvitor.ecalendar.common.customviews;

class WebViewDestroyTask implements Runnable {
    final ETWebView webView;

    WebViewDestroyTask(ETWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        // Caught so a failing destroy only logs and does not break the thread it runs on.
        try {
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
