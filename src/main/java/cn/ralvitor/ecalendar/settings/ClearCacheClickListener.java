package cn.ralvitor.ecalendar.settings;

import android.view.View;

class ClearCacheClickListener implements View.OnClickListener {

    final SettingsActivity activity;

    ClearCacheClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each click starts its own thread, so overlapping clears can run.
        new Thread(new ClearCacheTask(this)).start();
    }
}
