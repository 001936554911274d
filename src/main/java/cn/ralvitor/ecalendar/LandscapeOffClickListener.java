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
        UmengStats.settingsStart(this.fragment.activity, "calendar", "landscapeMainOff");
        this.fragment.weekStartSetting.setLandscapeMode(0);
        MainCalendarFragment.weekNoticeState = 0;
    }
}
