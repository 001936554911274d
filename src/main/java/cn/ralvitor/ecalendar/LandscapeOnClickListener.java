package cn.ralvitor.ecalendar;

import android.view.View;

import cn.ralvitor.ecalendar.common.UmengStats;

class LandscapeOnClickListener implements View.OnClickListener {
    final MainCalendarFragment fragment;

    LandscapeOnClickListener(MainCalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        UmengStats.settingsStart(this.fragment.mActivity, "calendar", "landscapeMainOn");
        this.fragment.appSettings.setPushMode(1);
        MainCalendarFragment.landscapeMode = 1;
        // If orientationState is already 1 or 3, the week activity opens at once.
        if (this.fragment.orientation == 1 || this.fragment.orientation == 3) {
            this.fragment.openWeekActivity();
        }

    }
}
