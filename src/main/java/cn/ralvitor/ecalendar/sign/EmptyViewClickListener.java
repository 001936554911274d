package cn.ralvitor.ecalendar.sign;

import android.view.View;

/**
 * A tap on the "failed to load" view asks for the mall page again; without a redirect the mall's
 * home page is loaded.
 */
class EmptyViewClickListener implements View.OnClickListener {
    private final CreditActivity activity;

    EmptyViewClickListener(CreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadStoreUrl();
    }
}
