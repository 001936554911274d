package cn.ralvitor.ecalendar.tools.notice;

import android.view.View;

/**
 * Close button handler that calls activity.close().
 */
class CloseClickListener implements View.OnClickListener {
    final AddFestivalActivity activity;

    CloseClickListener(AddFestivalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.close();
    }
}
