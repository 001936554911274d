package cn.ralvitor.ecalendar.common.customviews;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

class ToolkitScriptLoader extends Thread {
    final ETWebView webView;

    ToolkitScriptLoader(ETWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        ECalendarPrefs ecp = ECalendarPrefs.getInstance(webView.getContext());
        // Fetches only after the stored expiry time. A non-empty response is saved with an expiry
        // 24h ahead (86,400,000 ms); an empty one leaves the old value.
        if (System.currentTimeMillis() >= ecp.getADJsTime()) {
            String content = NetworkUtils.getInstance().httpGet(
                    "https://static.app.example/apis/toolkit.js");
            if (!TextUtils.isEmpty(content)) {
                ecp.setADJs(System.currentTimeMillis() + 1000 * 60 * 60 * 24,
                        content);
                // Prefixed so it can be passed straight to loadUrl.
                webView.toolkitJs = "javascript:" + content;
            }
        }
    }
}
