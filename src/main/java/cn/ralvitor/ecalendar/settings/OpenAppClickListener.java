package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.bean.AppInfo;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.psea.sdk.ADEventBean;

/**
 * Opens the installed app with the launch intent captured when the row was bound, then reports a
 * click event.
 */
class OpenAppClickListener implements android.view.View.OnClickListener {

    final Intent launchIntent;
    final AppInfo item;
    final cn.ralvitor.ecalendar.settings.GameAdsSection.AppsListAdapter adapter;

    OpenAppClickListener(
            cn.ralvitor.ecalendar.settings.GameAdsSection.AppsListAdapter appslistadapter,
            Intent intent, AppInfo appinfo) {
        adapter = appslistadapter;
        launchIntent = intent;
        item = appinfo;
    }

    public void onClick(View view) {
        // If startActivity throws, no click event is reported.
        adapter.parent.activity.startActivity(launchIntent);
        ADEventBean adeventbean = new ADEventBean("click",
                System.currentTimeMillis(), item.appId, 9, 0);
        adapter.parent.peacockManager.addAdEventUGC(
                ApplicationManager.appContext, adeventbean);
    }
}
