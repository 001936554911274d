package cn.ralvitor.ecalendar.settings;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.HolidayManager;
import cn.ralvitor.ecalendar.model.ThemeInfo;

class CityChangeTask implements Runnable {
    final CityItemClickListener owner;
    final boolean empty;
    CityChangeTask(CityItemClickListener owner, boolean empty){
        this.owner = owner;
        this.empty = empty;
    }
    public void run() {
        // With no stored festival data it only downloads and returns, skipping the reload and the
        // ThemeInfo step.
        if (empty) {
            HolidayManager.downloadFestivalData(ApplicationManager.appContext, false);
            return;
        }
        HolidayManager.reloadFestivalData(this.owner.activity.getApplicationContext());
        de.greenrobot.event.EventBus.getDefault().post(new ThemeInfo());
    }
}
