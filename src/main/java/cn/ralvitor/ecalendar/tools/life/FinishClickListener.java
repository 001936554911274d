package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final LifeMessageSettingActivity activity;

    FinishClickListener(LifeMessageSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any click on the bound view closes the settings screen.
        activity.finish();
    }
}
