package cn.ralvitor.ecalendar.settings.skin;

import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.MainActivity;

class ThemeApplyHandler extends Handler {

    final DiySkinActivity activity;

    ThemeApplyHandler(DiySkinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if(message.what == 32) {
            // The theme colour is read only after the skin has been updated and reloaded. Tabs and
            // background are then redrawn with that colour.
            activity.userManager.setSkinChanged(true);
            activity.applicationManager.setBitmap(null, 0);
            MainActivity.skinChanged = true;
            activity.setTheme(activity.rootLayout);
            activity.applicationManager.reloadSkin();
            activity.themeColor = activity.settingManager.getGradientColorStartValue();
            activity.updateTabs(activity.currentPage);
            activity.themeFragment.refreshBackground();
        }
    }
}
