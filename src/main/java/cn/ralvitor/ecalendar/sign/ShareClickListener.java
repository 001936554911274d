package cn.ralvitor.ecalendar.sign;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    private final CreditActivity activity;

    ShareClickListener(CreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Does nothing without a creditsListener. The share fields are read at click time.
        if (activity.creditsListener != null) {
            activity.creditsListener.onShareClick(activity.webView,
                    activity.shareTitle, activity.shareContent, activity.shareImage, activity.shareLink);
        }
    }
}
