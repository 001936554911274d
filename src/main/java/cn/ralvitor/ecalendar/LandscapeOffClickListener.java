package cn.ralvitor.ecalendar;

import android.view.View;

import cn.ralvitor.ecalendar.common.UmengStats;

class LandscapeOffClickListener implements View.OnClickListener {
    final MainCalendarFragment fragment;

    LandscapeOffClickListener(MainCalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Only turns the setting off. Nothing is closed or opened here.
        UmengStats.settingsStart(this.fragment.mActivity, "calendar", "landscapeMainOff");
        this.fragment.appSettings.setPushMode(0);
        MainCalendarFragment.landscapeMode = 0;
    }
}
