package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import cn.ralvitor.ecalendar2.R;

import java.util.Collections;
import java.util.List;

/**
 * Background thread that fills activity.apps with launcher activities sorted by display name, then
 * adds fixed entries at the top. Message 1 shows the progress dialog and message 2 attaches the
 * adapter, so apps is complete before the list reads it.
 */
class AppListLoader extends Thread {
    final ChooseAppActivity activity;

    AppListLoader(ChooseAppActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        this.activity.handler.sendEmptyMessage(1);
        // Cleared first so a repeated run rebuilds the list rather than appending to it.
        this.activity.apps.clear();
        Intent mainIntent = new Intent("android.intent.action.MAIN", null);
        mainIntent.addCategory("android.intent.category.LAUNCHER");
        List<ResolveInfo> resolveInfos = this.activity.packageManager.queryIntentActivities(mainIntent, 0);
        Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(this.activity.packageManager));
        if (resolveInfos != null) {
            int nSize = resolveInfos.size();
            for (int i = 0; i < nSize; i++) {
                ChooseAppActivity.AppInfo item = this.activity.new AppInfo();
                ResolveInfo reInfo = resolveInfos.get(i);
                item.label = String.valueOf(reInfo.loadLabel(this.activity.packageManager));
                item.icon = reInfo.activityInfo.loadIcon(this.activity.packageManager);
                item.packageName = reInfo.activityInfo.packageName;
                item.subtitle = reInfo.activityInfo.name;
                // Labels equal to the clock or app-name string are pinned by inserting at index 0.
                // If both match, the one met later in sort order ends up first.
                if (item.label.equals(this.activity.getResources().getString(R.string.clock))) {
                    this.activity.apps.add(0, item);
                } else if (item.label.equals(this.activity.getResources().getString(R.string.app_name))) {
                    this.activity.apps.add(0, item);
                } else {
                    this.activity.apps.add(item);
                }
            }
        }
        ChooseAppActivity.AppInfo item2 = this.activity.new AppInfo();
        item2.label = this.activity.getResources().getString(R.string.baiduSearch);
        item2.packageName = "baidu";
        item2.icon = this.activity.getResources().getDrawable(R.drawable.blank);
        // Added after the loop so this entry always sits at index 0, above any pinned entries.
        this.activity.apps.add(0, item2);
        ChooseAppActivity.AppInfo item3 = this.activity.new AppInfo();
        item3.label = "不响应单击事件";
        item3.packageName = "";
        item3.icon = null;
        // List.add(3, ...) needs apps to already hold at least three entries. This entry has an
        // empty package name and a null icon, so consumers must handle both.
        this.activity.apps.add(3, item3);
        this.activity.handler.sendEmptyMessage(2);
    }
}
