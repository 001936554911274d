package cn.ralvitor.ecalendar.sign;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    private final CreditActivity activity;

    CloseClickListener(CreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only calls closeWithResult; the page is not reloaded here.
        activity.closeWithResult();
    }
}
