package cn.ralvitor.ecalendar.settings;

import android.view.View;

import cn.ralvitor.ecalendar.bean.AppInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar2.R;

import suishen.mobi.market.download.DownloadMarketService;

class MarketDownloadClickListener implements android.view.View.OnClickListener {
    final GameCenterFeaturedView.FeaturedAppsAdapter adapter;
    final AppInfo item;
    final ETADLayout adItem;

    MarketDownloadClickListener(GameCenterFeaturedView.FeaturedAppsAdapter adapter, AppInfo item, ETADLayout adItem) {
        this.adapter = adapter;
        this.item = item;
        this.adItem = adItem;
    }

    @Override
    public void onClick(View v) {
        String actionUrl = item.actionUrl;
        if (NetworkUtils.isConnected(adapter.featuredView.activity)) {
            // actionUrl must be non-null when the device is online. It is trimmed only for the
            // download call.
            actionUrl = actionUrl.trim();
            AppUtils.showToast(adapter.featuredView.activity, R.string.startdownload);
            DownloadMarketService.startDownload(adapter.featuredView.activity, item.appId, "", item.title, actionUrl);
        } else {
            AppUtils.showToast(adapter.featuredView.activity, R.string.netException);
        }
        // The click is reported whether or not a download started.
        adItem.reportClick();
    }
}
