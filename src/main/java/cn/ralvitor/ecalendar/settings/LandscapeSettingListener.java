package cn.ralvitor.ecalendar.settings;

import android.widget.CompoundButton;

import cn.ralvitor.ecalendar.MainCalendarFragment;
import cn.ralvitor.ecalendar.common.UmengStats;

class LandscapeSettingListener implements CompoundButton.OnCheckedChangeListener {
    final CalendarSettingActivity activity;
    LandscapeSettingListener(CalendarSettingActivity activity){
        this.activity = activity;
    }
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The push mode is stored and also mirrored into the static
        // MainCalendarFragment.landscapeMode: 1 when on, 0 when off.
        if (isChecked) {
            this.activity.settings.setPushMode(1);
            MainCalendarFragment.landscapeMode = 1;
            UmengStats.settingsStart(this.activity, "calendar", "landscapeSettingOn");
        } else {
            this.activity.settings.setPushMode(0);
            MainCalendarFragment.landscapeMode = 0;
            UmengStats.settingsStart(this.activity, "calendar", "landscapeSettingOff");
        }
        this.activity.needRefresh = true;
    }
}
