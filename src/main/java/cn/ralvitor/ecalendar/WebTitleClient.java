package cn.ralvitor.ecalendar;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebTitleClient extends WebChromeClient {
    final WebViewActivity activity;

    WebTitleClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        this.activity.webTitle = title;
        this.activity.titleView.setText(this.activity.webTitle);
        // The close button shows only while there is history to go back to. Otherwise it is
        // GONE.
        if (this.activity.webView.canGoBack()) {
            this.activity.closeButton.setVisibility(View.VISIBLE);
        } else {
            this.activity.closeButton.setVisibility(View.GONE);
        }

    }
}
