package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.bean.AppInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import suishen.mobi.market.download.DownloadMarketService;

class BannerPageListener implements BannerAppsView.BannerListener {
    final GameCenterFeaturedView owner;

    BannerPageListener(GameCenterFeaturedView owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int position) {
        // Positions at or beyond the item count are ignored.
        int n = this.owner.bannerItems.size();
        if (position < n) {
            for (int ix = 0; ix < n; ix++) {
                ImageView imgView = (ImageView) this.owner.indicatorLayout.getChildAt(ix);
                // A missing indicator child ends the update early, and animateBannerItem is then
                // skipped as well.
                if (imgView == null) {
                    return;
                }
                if (ix == position) {
                    imgView.setImageResource(R.drawable.banner_point_g_sel);
                } else {
                    imgView.setImageResource(R.drawable.banner_point_g_bg);
                }
            }
            this.owner.animateBannerItem(position);
        }
    }

    @Override
    public void onItemClick(int position) {
        if (position < this.owner.bannerItems.size()) {
            AppInfo info = this.owner.bannerItems.get(position);
            String actionUrl = info.actionUrl.trim();
            if (!TextUtils.isEmpty(actionUrl)) {
                Intent intent;
                // URLs ending in .apk are downloaded through DownloadMarketService. Any other URL
                // goes to handleUrlScheme first and opens in WebViewActivity only when that
                // returns false.
                if (actionUrl.endsWith(".apk")) {
                    DownloadMarketService.startDownload(this.owner.activity, info.appId, "", info.title, actionUrl.trim());
                } else if (!AppUtils.handleUrlScheme(this.owner.activity, actionUrl)) {
                    intent = new Intent(this.owner.activity, WebViewActivity.class);
                    intent.putExtra("webUrl", actionUrl);
                    intent.putExtra("isNeedHandleUrl", false);
                    intent.putExtra("md", 9);
                    intent.putExtra("ad_item_id", info.appId);
                    intent.putExtra("requireUserid", 0);
                    this.owner.activity.startActivity(intent);
                }
            }
        }
    }
}
