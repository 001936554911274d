package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;

import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.model.SourceInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.sync.SyncSettings;

/**
 * Base for life-feed cards. Holds the inflater, the account settings, the app versionCode and a
 * 4dp padding converted to pixels.
 */
public class LifeBaseCard {
    protected Activity activity;
    protected SyncSettings account;
    protected String versionCode;
    protected int type;
    protected String source = SourceInfo.sourceMainData;
    protected LayoutInflater inflater;
    protected int paddingPx;

    public LifeBaseCard(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        account = SyncSettings.getInstance(this.activity);
        paddingPx = AppUtils.dip2px(this.activity, 4.0f);
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            // If the package lookup throws, versionCode stays null. The click report then throws
            // inside its own catch and sends nothing.
            versionCode = "" + packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Records the click in the stats, posts a SourceInfo carrying type in id, position in type and
     * source in title, then reports the click on a separate thread.
     */
    protected void postClickEvent(int position) {
        UmengStats.feedInfiniteEvent(activity, "tag", "damnClick");
        SourceInfo sourceInfo = new SourceInfo();
        sourceInfo.id = type;
        sourceInfo.type = position;
        sourceInfo.title = source;
        de.greenrobot.event.EventBus.getDefault().post(sourceInfo);
        // The request runs on a new thread so the network call stays off the calling thread.
        new ItemClickReportThread(this, position).start();
    }
}
