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
import cn.ralvitor.ecalendar.sync.weibo.OAuthTokenStore;
import cn.ralvitor.ecalendar2.R;

import org.b.a.b_2;

/**
 * QQ authorization in a web view. The implicit flow returns the token in the callback URL
 * (QqWebViewClient); QqTokenParseThread then looks up its openid, and QqTokenHandler saves both
 * and reports to authCallback.
 */
public class QQTokenActivity extends EFragmentActivity {
    /** Set by ThirdPartyTokenManager.startQqLogin before this screen starts. */
    public static b_2 authCallback;
    static final String authorizeUrl = "https://graph.qq.com/oauth2.0/authorize?response_type=token&client_id="
            + OAuthTokenStore.appId + "&redirect_uri=http://app.example/oauth/qq_callback&scope=get_user_info&display=mobile";
    OAuthTokenStore oauthClient;
    /** The access token from the callback URL. */
    String accessToken;
    /** The openid of the token's account. */
    String openId;
    WebView webView;
    LoadingView loadingView;
    Handler handler = new QqTokenHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oauth_token_activity);
        oauthClient = OAuthTokenStore.getInstance(getApplicationContext());
        Button back = (Button) findViewById(R.id.btn_back);
        back.setOnClickListener(new QqCancelLoginClickListener(this));
        ((TextView) findViewById(R.id.tv_title)).setText("QQ\u767b\u5f55");
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new QqWebViewClient(this));
        handler.sendEmptyMessage(1000);
        webView.loadUrl(authorizeUrl);
    }

    /**
     * Looks up the openid of the token on a worker thread; its result goes to the handler.
     */
    final void fetchOpenId(String token) {
        handler.sendEmptyMessage(1000);
        new QqTokenParseThread(this, token).start();
    }

    final void cancelAndClose() {
        ThirdPartyTokenManager.closeLogin(this, authCallback, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelAndClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        webView.setVisibility(View.GONE);
        webView.destroy();
        super.onDestroy();
    }
}
