package cn.ralvitor.ecalendar.tools.dream;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    private final DreamSecondTabActivity activity;

    TabClickListener(DreamSecondTabActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the back button is handled, and it closes the tab screen.
     */
    public void onClick(View v) {
        if (v == activity.backButton) {
            activity.finish();
        }
    }
}
