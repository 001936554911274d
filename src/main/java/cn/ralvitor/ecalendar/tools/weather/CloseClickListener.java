package cn.ralvitor.ecalendar.tools.weather;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    private final ChooseCityActivity activity;

    CloseClickListener(ChooseCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // All closing steps stay in ChooseCityActivity.close().
        activity.close();
    }
}
