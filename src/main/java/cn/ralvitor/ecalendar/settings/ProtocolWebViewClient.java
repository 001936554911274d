package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.manager.AppUtils;

class ProtocolWebViewClient extends WebViewClient {
    final UserProtocolActivity activity;

    ProtocolWebViewClient(UserProtocolActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!AppUtils.handleInternalUrl(activity, url)) {
            Intent webIntent = new Intent(activity, WebViewActivity.class);
            webIntent.putExtra("webUrl", url);
            activity.startActivity(webIntent);
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // 0 is View.VISIBLE.
        activity.noDataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Passes the description meta tag's content to the etouch_client interface. Without that
        // tag the script throws inside the page and nothing is passed.
        view.loadUrl("javascript:window.etouch_client.dealString(document.getElementsByName('description')[0].getAttribute('content'));");
        super.onPageFinished(view, url);
    }
}
