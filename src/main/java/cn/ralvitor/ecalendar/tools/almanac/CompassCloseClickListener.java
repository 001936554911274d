package cn.ralvitor.ecalendar.tools.almanac;

import android.view.View;

class CompassCloseClickListener implements View.OnClickListener {
    final CompassActivity activity;

    CompassCloseClickListener(CompassActivity compassActivity) {
        this.activity = compassActivity;
    }

    @Override
    public void onClick(View v) {
        // Closes the compass screen.
        this.activity.finish();
    }
}
