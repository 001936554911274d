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
        UmengStats.settingsStart(this.fragment.activity, "calendar", "landscapeMainOn");
        this.fragment.weekStartSetting.setLandscapeMode(1);
        MainCalendarFragment.weekNoticeState = 1;
        // If orientationState is already 1 or 3, the week activity opens at once.
        if (this.fragment.orientationState == 1 || this.fragment.orientationState == 3) {
            this.fragment.openWeekActivity();
        }

    }
}
