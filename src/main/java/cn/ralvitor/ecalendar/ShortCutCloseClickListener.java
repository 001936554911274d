package cn.ralvitor.ecalendar;

import android.view.View;

class ShortCutCloseClickListener implements View.OnClickListener {

    final ShortCutGroupActivity activity;

    ShortCutCloseClickListener(ShortCutGroupActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the root layout itself close the activity.
        if (v == activity.rootLayout) {
            activity.close();
        }
    }
}
