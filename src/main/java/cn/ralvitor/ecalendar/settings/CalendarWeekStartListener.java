package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.widget.CompoundButton;

import cn.ralvitor.ecalendar.common.UmengStats;

class CalendarWeekStartListener implements CompoundButton.OnCheckedChangeListener {
    final CalendarSettingActivity activity;
    CalendarWeekStartListener(CalendarSettingActivity activity){
        this.activity = activity;
    }
    /**
     * The new state follows the stored display mode, not isChecked. Mode 0 stores 1 and checks the
     * box; any other mode stores 0 and unchecks it.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (this.activity.settings.getDisplayMode() == 0) {
            this.activity.settings.setVersionCode(1);
            this.activity.weekFirstCheck.setChecked(true);
            UmengStats.settingsStart(this.activity, "calendar", "firstMon");
        } else {
            this.activity.settings.setVersionCode(0);
            this.activity.weekFirstCheck.setChecked(false);
            UmengStats.settingsStart(this.activity, "calendar", "firstSun");
        }
        // Both broadcasts and needRefresh apply to either branch.
        this.activity.sendBroadcast(new Intent("cn.ralvitor.ecalendar_CC_ETOUCH_ECALENDAR_WIDGET_MONTH_UPDATE"));
        this.activity.sendBroadcast(new Intent("cn.ralvitor.ecalendar_CC_ETOUCH_ECALENDAR_viewHideWeeklyNotification"));
        this.activity.needRefresh = true;
    }
}
