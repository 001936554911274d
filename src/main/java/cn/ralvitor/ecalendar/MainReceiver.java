package cn.ralvitor.ecalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Actions match by suffix through endsWith. A location change refreshes the bottom bar. A theme
 * change clears themeChanged, reapplies the theme, and refreshes the current page and the bar.
 */
class MainReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().endsWith("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.AUTO_LOCATION_CHANGED")) {
            if (activity.bottomBar != null) {
                activity.bottomBar.refreshLocation();
            }
        } else if (intent.getAction().endsWith("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.CLIENT_CONFIG_THEME_CHANGE")) {
            if (MainActivity.themeChanged) {
                MainActivity.themeChanged = false;
            }
            activity.setThemeOnly(activity.themeOnly);
            activity.refreshPage(activity.currentPageIndex);
            if (activity.bottomBar != null) {
                activity.bottomBar.applyTheme();
            }
        }
    }
}
