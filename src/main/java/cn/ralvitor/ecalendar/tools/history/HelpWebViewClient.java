package cn.ralvitor.ecalendar.tools.history;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Keeps the help pages inside the help screen's web view, so the back key can step through them.
 * Links the app handles itself (its own schemes) open their screens instead.
 */
class HelpWebViewClient extends WebViewClient {
    final HelpActivity activity;

    HelpWebViewClient(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!AppUtils.handleInternalUrl(activity, url)) {
            view.loadUrl(url);
        }
        return true;
    }
}
