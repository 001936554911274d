package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class AdLoadListener extends AdListener {
    final GdtAdView owner;

    AdLoadListener(GdtAdView gdtAdView) {
        owner = gdtAdView;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // 显示广告并隐藏标题
        owner.root.setVisibility(View.VISIBLE);
        // The title view may be null; in that case only the ad container is shown.
        if (owner.titleView != null) {
            owner.titleView.setVisibility(View.GONE);
        }
    }
}
