package cn.ralvitor.ecalendar.sync.account;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class QqWebViewClient extends WebViewClient {
    final QQTokenActivity activity;

    QqWebViewClient(QQTokenActivity activity) {
        this.activity = activity;
    }

    public void onPageFinished(WebView webView, String url) {
        // Message 3 only hides the loading view in QqTokenHandler.
        this.activity.handler.sendEmptyMessage(3);
        super.onPageFinished(webView, url);
    }

    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        // The token is the text between "access_token=" and "&expires_in=", and the expiry is
        // everything after it. For example, "access_token=AB&expires_in=7776000" gives "AB" and
        // "7776000".
        if (url.startsWith("http://app.example/oauth/qq_callback")) {
            int tokenIndex = url.indexOf("access_token=");
            int expiresIndex = url.indexOf("&expires_in=");
            if (tokenIndex < 0 || expiresIndex < tokenIndex + "access_token=".length()) {
                super.onPageStarted(webView, url, bitmap);
                return;
            }
            this.activity.accessToken = url.substring(tokenIndex + "access_token=".length(), expiresIndex);
            String expiresIn = url.substring("&expires_in=".length() + expiresIndex);
            // A token that oauthClient already holds is kept. Only an empty one is set here.
            if (TextUtils.isEmpty(this.activity.oauthClient.getAccessToken())) {
                this.activity.oauthClient.setAccessToken(this.activity.accessToken);
                this.activity.oauthClient.setExpiresIn(expiresIn);
            }
            // Loading of the callback page is stopped and the web view is hidden before the openid
            // lookup starts.
            webView.stopLoading();
            this.activity.webView.setVisibility(View.GONE);
            this.activity.fetchOpenId(this.activity.accessToken);
        }
        super.onPageStarted(webView, url, bitmap);
    }
}
