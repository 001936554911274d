package cn.ralvitor.ecalendar;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ralvitor.ecalendar.manager.AppUtils;

class WebPageClient extends WebViewClient {
    final WebViewActivity activity;

    WebPageClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Always returns true, so the WebView never loads a URL by itself. The URL is either
        // intercepted or passed to handleUrl.
        if (!AppUtils.interceptUrl(this.activity, url)) {
            this.activity.handleUrl(this.activity.webView, url);
        }

        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        this.activity.messageHandler.sendEmptyMessage(2);
        // The same URL failing twice in a row shows the no-data layout. Any other
        // failure hides it and retries that URL once.
        if (this.activity.fallbackUrl.equals(failingUrl)) {
            this.activity.noDataLayout.setVisibility(View.VISIBLE);
        } else {
            this.activity.noDataLayout.setVisibility(View.GONE);
            this.activity.handleUrl(this.activity.webView, failingUrl);
        }

        // Stored after the check, so the comparison is always against the previous failure.
        this.activity.fallbackUrl = failingUrl;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.activity.progressBar.setProgress(0);
        this.activity.messageHandler.sendEmptyMessage(1);
        if (this.activity.animator != null) {
            this.activity.animator.cancel();
            this.activity.animator.start();
        }

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Raises the bar to at least 50 before the queued message 2 hides it and resets it to 0.
        if (this.activity.progressBar.getProgress() < 50) {
            this.activity.progressBar.setProgress(50);
        }

        this.activity.messageHandler.sendEmptyMessage(2);
        this.activity.animator.cancel();
    }
}
