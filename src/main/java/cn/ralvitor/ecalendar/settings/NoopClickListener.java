package cn.ralvitor.ecalendar.settings;

import android.view.View;

class NoopClickListener implements View.OnClickListener {

    final SettingsActivity activity;

    NoopClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
