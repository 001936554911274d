/*
 * Runs the Baidu sign-in page in a web view and watches each page start for the redirect address
 * carrying "code=". When it appears, the load is stopped, the view hidden and the code passed to
 * exchange. exchange asks oauthClient for the token on a worker thread, then reports the outcome
 * on the UI thread through ThirdPartyTokenManager.closeLogin with authCallback. The back button
 * and the back key report false the same way.
 */
package cn.ralvitor.ecalendar.sync.account;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.sync.weibo.BaiduOauthClient;
import cn.ralvitor.ecalendar2.R;

import org.b.a.b_2;

/**
 * Baidu authorization in a web view. The code from the redirect is exchanged by BaiduOauthClient,
 * which also stores the token and the profile; the outcome goes to authCallback.
 */
public class BaiduTokenActivity extends EFragmentActivity {
    /** Set by ThirdPartyTokenManager.startBaiduLogin before this screen starts. */
    public static b_2 authCallback;
    BaiduOauthClient oauthClient;
    WebView webView;
    LoadingView loadingView;
    /**
     * False until a code is found; once exchange sets it, nothing here clears it.
     */
    boolean exchanging = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oauth_token_activity);
        // Key, secret and redirect come from intent extras; a missing extra arrives as null.
        oauthClient = new BaiduOauthClient(getIntent().getStringExtra("BaiduAppKey"),
                getIntent().getStringExtra("BaiduAppSecret"), getIntent().getStringExtra("REDIRECT_URI"),
                getApplicationContext());
        Button back = (Button) findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ThirdPartyTokenManager.closeLogin(BaiduTokenActivity.this, authCallback, false);
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("\u767e\u5ea6\u767b\u5f55");
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        loadingView.setText(getString(R.string.openlogining));
        loadingView.setVisibility(View.VISIBLE);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // While exchanging, the loading view stays up even though the stopped redirect
                // page can still fire a finished event.
                if (!exchanging) {
                    loadingView.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The match uses the static BaiduOauthClient.redirectUri, and the exchanging test
                // keeps a second redirect from starting another exchange.
                if (!exchanging && url.startsWith(BaiduOauthClient.redirectUri) && url.contains("code=")) {
                    view.stopLoading();
                    webView.setVisibility(View.GONE);
                    // Everything after the first "code=" is passed on, e.g. "...?code=abc&state=1"
                    // gives "abc&state=1".
                    exchange(url.substring(url.indexOf("code=") + "code=".length()));
                }
            }
        });
        webView.loadUrl(oauthClient.getAuthorizeUrl());
    }

    /**
     * The token exchange runs on a worker thread.
     */
    final void exchange(String code) {
        exchanging = true;
        loadingView.setVisibility(View.VISIBLE);
        // Cuts at the first "&", so "abc&state=1" becomes "abc"; a code with no "&" is kept whole.
        final String authCode = code.contains("&") ? code.substring(0, code.indexOf("&")) : code;
        new Thread() {
            public void run() {
                boolean ok = false;
                try {
                    // Its boolean return decides success; an exception leaves ok false, so the
                    // login is reported as failed.
                    ok = oauthClient.requestAccessToken(authCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean success = ok;
                // The view change and closeLogin run on the UI thread, not on this worker.
                runOnUiThread(new Runnable() {
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        ThirdPartyTokenManager.closeLogin(BaiduTokenActivity.this, authCallback, success);
                    }
                });
            }
        }.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back counts as a cancel, and returning true stops the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ThirdPartyTokenManager.closeLogin(this, authCallback, false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The web view is hidden and destroyed before the activity's own teardown.
        webView.setVisibility(View.GONE);
        webView.destroy();
        super.onDestroy();
    }
}
