package cn.ralvitor.ecalendar.common.customviews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class PayLoginReceiver extends BroadcastReceiver {
    final ETWebView webView;

    PayLoginReceiver(ETWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Ignores all broadcasts while the receiver is disabled.
        if (!webView.isReceiverEnabled) {
            return;
        }
        if (action.equals("zhwnl_login_succ")) {
            webView.updateLoginInfo();
            String url = webView.getUrl();
            // Reloads after login unless the page is empty or about:blank.
            if (!TextUtils.isEmpty(url)
                    && !TextUtils.equals("about:blank", url)) {
                webView.loadUrl(url);
            }
        } else if (action.equals("zhwnl_pay_succ")) {
            // Calls zhwnlPayResult(mch_id, appid, '1'); the cancel branch passes '0'.
            String mch_id = intent.getStringExtra("mch_id");
            String appid = intent.getStringExtra("appid");
            StringBuffer sb = new StringBuffer();
            sb.append("javascript:");
            sb.append("zhwnlPayResult(");
            sb.append("'" + escapeJs(mch_id) + "',");
            sb.append("'" + escapeJs(appid) + "',");
            sb.append("'" + 1 + "')");
            webView.loadUrl(sb.toString());
        } else if (action.equals("zhwnl_pay_cancel")) {
            String mch_id = intent.getStringExtra("mch_id");
            String appid = intent.getStringExtra("appid");
            StringBuffer sb = new StringBuffer();
            sb.append("javascript:");
            sb.append("zhwnlPayResult(");
            sb.append("'" + escapeJs(mch_id) + "',");
            sb.append("'" + escapeJs(appid) + "',");
            sb.append("'" + 0 + "')");
            webView.loadUrl(sb.toString());
        }
    }

    // 转义后再拼入 js 字符串，避免注入
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }
}
