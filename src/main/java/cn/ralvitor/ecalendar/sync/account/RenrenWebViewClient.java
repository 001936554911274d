package cn.ralvitor.ecalendar.sync.account;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ralvitor.ecalendar.sync.weibo.RenrenOauthClient;

class RenrenWebViewClient extends WebViewClient {
    final RenRenTokenActivity activity;

    RenrenWebViewClient(RenRenTokenActivity activity) {
        this.activity = activity;
    }

    public void onPageFinished(WebView webView, String url) {
        this.activity.handler.sendEmptyMessage(3);
        super.onPageFinished(webView, url);
    }

    /**
     * Only a page on the redirect URI that contains "code=" starts the exchange. The thread starts
     * before loading is stopped.
     */
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        if (url.startsWith(RenrenOauthClient.redirectUri) && url.contains("code=")) {
            // The code exchange runs on its own thread, not in this WebView callback.
            RenrenCodeThread renrenCodeThread = new RenrenCodeThread(this, url);
            renrenCodeThread.start();
            webView.stopLoading();
        }
    }
}
