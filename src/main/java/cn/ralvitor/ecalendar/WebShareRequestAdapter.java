package cn.ralvitor.ecalendar;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.customviews.ETWebView;

class WebShareRequestAdapter implements ETWebView.OnShareRequestListener {
    final WebViewActivity activity;

    WebShareRequestAdapter(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareRequest(String first, String second, String third, String content) {
        // The title always comes from the activity. Null or empty content falls back to the
        // activity's shareContent.
        this.activity.share(first, second, third, this.activity.shareTitle, TextUtils.isEmpty(content) ? this.activity.shareContent : content, this.activity.shareIsInvite);
    }
}
