package cn.ralvitor.ecalendar.common;

import android.widget.ImageView;

import cn.ralvitor.ecalendar.common.customviews.ETBannerView;
import cn.ralvitor.ecalendar2.R;

class BannerIndicatorListener implements ETBannerView.BannerPageChangeListener {
    final HomeImageDialog dialog;

    BannerIndicatorListener(HomeImageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPageSelected(int position) {
        if (dialog.adList != null && dialog.adList.size() > 0) {
            int n = dialog.adList.size();
            // Positions beyond the ad list are ignored.
            if (position < n) {
                dialog.currentIndex = position;
                for (int i = 0; i < n; i++) {
                    ImageView image = (ImageView) dialog.indicatorLayout.getChildAt(i);
                    // A missing dot ends the update here, before exposure reporting. With a single
                    // ad there are no dots, so page changes never report again.
                    if (image == null) {
                        return;
                    }
                    if (i == position) {
                        image.setImageResource(R.drawable.banner_point_g_sel);
                    } else {
                        image.setImageResource(R.drawable.banner_point_g_bg);
                    }
                }
                dialog.adLayout.setAdInfo(dialog.adList.get(position).id, 18, dialog.adList.get(position).isAnchor);
                // The extra info carries the page index as a string.
                dialog.adLayout.setExtraInfo("", position + "", "");
                dialog.reportAdShown();
            }
        }
    }

    @Override
    public void onItemClick(int index) {
        dialog.openAd(index);
    }
}
