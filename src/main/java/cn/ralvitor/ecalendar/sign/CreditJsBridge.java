package cn.ralvitor.ecalendar.sign;

import android.webkit.JavascriptInterface;

/**
 * These methods are called from JavaScript on a WebView background thread, so each one posts its
 * work to the UI thread through webView.post.
 */
class CreditJsBridge {
    final CreditActivity activity;

    CreditJsBridge(CreditActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void login() {
        // Calls are dropped when there is no creditsListener.
        if (activity.creditsListener != null) {
            activity.webView.post(new LoginRunnable(this));
        }
    }

    @JavascriptInterface
    public void copyCode(String code) {
        if (activity.creditsListener != null) {
            activity.webView.post(new CopyCodeRunnable(this, code));
        }
    }

    @JavascriptInterface
    public void localRefresh(String url) {
        if (activity.creditsListener != null) {
            activity.webView.post(new LocalRefreshRunnable(this, url));
        }
    }
}
