package cn.ralvitor.ecalendar.settings;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.AppInfo;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.SelectableBaseAdapter;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.ADEventBean;
import cn.psea.sdk.PeacockManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds the recommend-page ad list. shownAds records which appIds already had a "view" event
 * reported since the last pause or refresh.
 */
public class GameAdsSection {

    private ArrayList<AppInfo> pendingAds;
    private View view;
    private BannerAppsView bannerView;
    private AppsListAdapter adapter;
    private boolean loaded;
    private boolean resumed;
    private HashMap<Integer, Boolean> shownAds = new HashMap<Integer, Boolean>();
    String key, moreKey;
    ArrayList<AppInfo> ads, moreAds;
    boolean loadStarted;
    Activity activity;
    int page, totalPage;
    PeacockManager peacockManager;
    Handler handler;

    public View getView() {
        return view;
    }

    public boolean isLoaded() {
        return loaded;
    }

    class AppViewHolder {

        TextView title;
        TextView size;
        TextView desc;
        TextView install;
        ETNetworkImageView icon;
    }

    /**
     * Rows come from parent.pendingAds. getItem returns the boxed position, not the AppInfo.
     */
    class AppsListAdapter extends SelectableBaseAdapter {

        final GameAdsSection parent;
        private AppViewHolder holder;

        @Override
        public int getCount() {
            return parent.pendingAds.size();
        }

        public Object getItem(int i) {
            return Integer.valueOf(i);
        }

        public long getItemId(int i) {
            return (long) i;
        }

        /**
         * A null observer is ignored instead of being passed to the base class, which rejects
         * null.
         */
        public void unregisterDataSetObserver(DataSetObserver datasetobserver) {
            if (datasetobserver != null) {
                super.unregisterDataSetObserver(datasetobserver);
                return;
            } else {
                return;
            }
        }

        /**
         * Reuses the holder stored in the recycled view's tag, so every row layout must have its
         * tag set at inflation.
         */
        public View getView(int i, View view, ViewGroup viewgroup) {
            if (view == null) {
                holder = parent.new AppViewHolder();
                view = LayoutInflater.from(parent.activity.getApplicationContext()).inflate(R.layout.gamecenter_tuijian_item, null);
                holder.icon = (ETNetworkImageView) view.findViewById(R.id.appicon1);
                holder.title = (TextView) view.findViewById(R.id.apptitle1);
                holder.install = (TextView) view.findViewById(R.id.appinstall1);
                holder.size = (TextView) view.findViewById(R.id.appsize1);
                holder.desc = (TextView) view.findViewById(R.id.appdesc);
                view.setTag(holder);
            } else {
                holder = (AppViewHolder) view.getTag();
            }
            // Positions past the end of pendingAds return the row unchanged, with no binding and
            // no view report.
            if (i < parent.pendingAds.size()) {
                AppInfo appinfo = parent.pendingAds.get(i);
                boolean needsDownload = false;
                holder.icon.loadImage(appinfo.icon, -1);
                holder.title.setText(appinfo.title);
                holder.size.setText(appinfo.size);
                holder.desc.setText(appinfo.desc);
                // No launch intent means the package counts as not installed, so the button offers
                // install.
                Intent intent = parent.activity.getPackageManager().getLaunchIntentForPackage(appinfo.pkg);
                if (intent == null) {
                    holder.install.setText(parent.activity.getApplicationContext().getResources().getString(R.string.apps_install));
                    needsDownload = true;
                } else {
                    try {
                        // An installed version below the ad's verCode offers upgrade. Install and
                        // upgrade both use the download listener.
                        if (parent.activity.getPackageManager().getPackageInfo(appinfo.pkg, 0).versionCode < appinfo.verCode) {
                            holder.install.setText(parent.activity.getApplicationContext().getResources().getString(R.string.apps_upgrade));
                            needsDownload = true;
                        } else {
                            holder.install.setText(parent.activity.getApplicationContext().getResources().getString(R.string.apps_open));
                        }
                    } catch (Exception exception) {
                        holder.install.setText(parent.activity.getApplicationContext().getResources().getString(R.string.apps_open));
                        exception.printStackTrace();
                    }
                }
                if (needsDownload) {
                    holder.install.setOnClickListener(new InstallClickListener(this, appinfo));
                } else {
                    holder.install.setOnClickListener(new OpenAppClickListener(this, intent, appinfo));
                }
                // report each ad view once per visible session
                if (parent.shownAds.get(appinfo.appId) == null) {
                    // The cast requires the host activity to be AppsAndGameActivity. If the call
                    // does not return 1, the ad is not marked and is retried on the next bind.
                    if (((AppsAndGameActivity) parent.activity).getCurrentTab() == 1) {
                        ADEventBean adeventbean = new ADEventBean("view", System.currentTimeMillis(), appinfo.appId, 9, 0);
                        parent.peacockManager.addAdEventUGC(ApplicationManager.appContext, adeventbean);
                        parent.shownAds.put(appinfo.appId, true);
                    }
                }
            }
            return view;
        }

        AppsListAdapter(GameAdsSection gamesection) {
            parent = gamesection;
        }
    }

    /**
     * loaded is set before parsing starts, so isLoaded is true even if parsing later fails.
     * Parsing runs on its own thread.
     */
    public void loadData(JSONObject data) {
        loaded = true;
        (new AdsDataParser(this, data)).start();
    }

    public void onResume() {
        resumed = true;
        if (bannerView != null) {
            bannerView.resume();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clearing shownAds makes each visible ad report a view again after the next resume.
     */
    public void onPause() {
        resumed = false;
        if (bannerView != null) {
            bannerView.pause();
        }
        shownAds.clear();
        if (peacockManager != null) {
            peacockManager.onPause();
        }
    }

    /**
     * Does nothing until the adapter exists. Otherwise it clears shownAds so rebound rows report
     * views again.
     */
    public void refresh() {
        if (adapter != null) {
            shownAds.clear();
            adapter.notifyDataSetChanged();
        }
    }
}
