/*
 * Shows the Renren sign-in page in a web view. RenrenWebViewClient watches the redirect, and the
 * code exchange and the report to authCallback happen outside this class. The back button and the
 * back key both cancel through cancelLogin, which reports false via
 * ThirdPartyTokenManager.closeLogin.
 */
package cn.ralvitor.ecalendar.sync.account;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.sync.weibo.RenrenOauthClient;
import cn.ralvitor.ecalendar2.R;

import org.b.a.b_2;

/**
 * Renren authorization in a web view. The redirect carries a code (RenrenWebViewClient), which
 * RenrenCodeThread exchanges for the token; RenrenTokenHandler reports to authCallback.
 */
public class RenRenTokenActivity extends EFragmentActivity {
    /** Set by ThirdPartyTokenManager.startRenrenLogin before this screen starts. */
    public static b_2 authCallback;
    RenrenOauthClient oauthClient;
    /** The authorization code from the redirect. */
    String authCode;
    WebView webView;
    LoadingView loadingView;
    Handler handler = new RenrenTokenHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oauth_token_activity);
        // Key, secret and redirect come from intent extras; a missing extra arrives as null.
        oauthClient = new RenrenOauthClient(getIntent().getStringExtra("RenRenAppKey"),
                getIntent().getStringExtra("RenRenAppSecret"), getIntent().getStringExtra("REDIRECT_URI"),
                getApplicationContext());
        Button back = (Button) findViewById(R.id.btn_back);
        back.setOnClickListener(new RenrenCancelLoginClickListener(this));
        ((TextView) findViewById(R.id.tv_title)).setText("\u4eba\u4eba\u7f51\u767b\u5f55");
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new RenrenWebViewClient(this));
        // Message 1000 is queued for RenrenTokenHandler before the page load starts.
        handler.sendEmptyMessage(1000);
        // The "importBirth" extra, false when absent, chooses which authorize URL is loaded.
        webView.loadUrl(oauthClient.getAuthorizeUrl(getIntent().getBooleanExtra("importBirth", false)));
    }

    /**
     * Cancels the authorization and closes the screen.
     */
    public void cancelLogin() {
        ThirdPartyTokenManager.closeLogin(this, authCallback, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back counts as a cancel, and returning true stops the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelLogin();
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
