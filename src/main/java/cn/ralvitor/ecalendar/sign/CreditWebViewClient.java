package cn.ralvitor.ecalendar.sign;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class CreditWebViewClient extends WebViewClient {
    private final CreditActivity activity;

    CreditWebViewClient(CreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 拦截链接
        return activity.handleUrl(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap
            favicon) {
        super.onPageStarted(view, url, favicon);
        // 网页加载开始
        // 显示进度条并设置进度起始值
        activity.progressBar.setProgress(0);
        activity.handler.sendEmptyMessage(1);
        if (activity.animator != null) {
            activity.animator.cancel();
            activity.animator.start
                    ();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // 网页加载完毕
        // 隐藏进度条
        if (activity.progressBar.getProgress() < 50) {
            activity.progressBar.setProgress(50);
        }
        activity.handler.sendEmptyMessage(2);
        activity.animator.cancel();
    }
}
