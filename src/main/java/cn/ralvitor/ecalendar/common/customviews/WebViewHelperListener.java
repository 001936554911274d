package cn.ralvitor.ecalendar.common.customviews;

class WebViewHelperListener implements ETWebViewHelper.WebViewHelperCallback {
    final ETWebView webView;

    WebViewHelperListener(ETWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onJsCallback(String mUrl, String callback, String format,
                  String jsonString) {
        // Dropped when no helperCallback is set.
        if (webView.helperCallback != null)
            webView.helperCallback.onJsCallback(mUrl, callback, format,
                    jsonString);
    }

}
