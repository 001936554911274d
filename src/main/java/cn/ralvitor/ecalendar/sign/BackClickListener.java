package cn.ralvitor.ecalendar.sign;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    private final CreditActivity activity;

    BackClickListener(CreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Back calls loadStoreUrl rather than using WebView history.
        activity.loadStoreUrl();
    }
}
