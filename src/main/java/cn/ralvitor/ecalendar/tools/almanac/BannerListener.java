package cn.ralvitor.ecalendar.tools.almanac;

import android.widget.ImageView;

import cn.ralvitor.ecalendar.common.customviews.ETBannerView;
import cn.ralvitor.ecalendar2.R;

class BannerListener implements ETBannerView.BannerPageChangeListener {
    final AlmanacView owner;

    BannerListener(AlmanacView almanacView) {
        this.owner = almanacView;
    }

    @Override
    public void onPageSelected(int position) {
        // Positions outside the banner list are ignored.
        if (this.owner.bannerAd != null && position < this.owner.bannerAd.items.size()) {
            int i = 0;
            // Every indicator dot is updated. If a dot child is missing, the method returns at
            // once and adjustBanner is skipped.
            while (i < this.owner.bannerAd.items.size()) {
                ImageView point = (ImageView) this.owner.indicatorLayout.getChildAt(i);
                if (point != null) {
                    if (i == position) {
                        point.setImageResource(R.drawable.banner_point_g_sel);
                    } else {
                        point.setImageResource(R.drawable.banner_point_g_bg);
                    }
                    i++;
                } else {
                    return;
                }
            }
            this.owner.adjustBanner();
        }
    }

    @Override
    public void onItemClick(int position) {
        // A tap hands the banner item at that position to the ad layout's click handling.
        if (this.owner.bannerAd != null && position < this.owner.bannerAd.items.size()) {
            this.owner.adLayout.handleAdClick(this.owner.bannerAd.items.get(position));
        }
    }
}
