package cn.ralvitor.ecalendar.sync.account;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ralvitor.ecalendar.sync.weibo.SyncConstants;

class RenrenWebViewClient extends WebViewClient {
    final RenRenTokenActivity activity;

    RenrenWebViewClient(RenRenTokenActivity renRenTokenActivity) {
        this.activity = renRenTokenActivity;
    }

    public void onPageFinished(WebView webView, String str) {
        this.activity.handler.sendEmptyMessage(3);
        super.onPageFinished(webView, str);
    }

    /**
     * Only a page on the redirect URI that contains "code=" starts the exchange. The thread starts
     * before loading is stopped.
     */
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        if (str.startsWith(SyncConstants.redirectUri) && str.contains("code=")) {
            // The code exchange runs on its own thread, not in this WebView callback.
            RenrenCodeThread renrenCodeThread = new RenrenCodeThread(this, str);
            renrenCodeThread.start();
            webView.stopLoading();
        }
    }
}
