package cn.ralvitor.ecalendar.sign;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class CreditChromeClient extends WebChromeClient {
    private final CreditActivity activity;

    CreditChromeClient(CreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // 网页页面标题
        activity.updateTitle(view, title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // 100 always sends message 2, even when the bar is hidden.
        if (newProgress == 100) {
            // 网页加载完成
            activity.handler.sendEmptyMessage(2);
        } else if (activity.progressBar.getVisibility() ==
                View.VISIBLE) {
            // 90 is the ceiling ProgressAnimatorListener scales to, so above it the real progress
            // is shown directly.
            if (newProgress > 90) {
                /* the progress is beyond the animated range, show the real progress immediately */
                activity.progressBar.setProgress(newProgress);
                activity.animator.cancel();
            } else {
                // Progress only moves forward, so a lower report never pulls the bar back.
                if (newProgress >
                        activity.progressBar.getProgress()) {
                    activity.progressBar.setProgress(newProgress);
                }
                if (!activity.animator.isStarted() &&
                        activity.progressBar.getProgress() < 90) {
                    activity.animator.start();
                }
            }
        }
        // super is called on every path, after the bar is updated.
        super.onProgressChanged(view, newProgress);
    }
}
