package cn.ralvitor.ecalendar.tools.weather;

import cn.ralvitor.ecalendar.tools.life.ad.AdManager;
import cn.ralvitor.ecalendar.tools.life.bean.LifeItem;

class LifeDataCallback implements AdManager.AdCallback {
    final WeatherBottomAdView owner;

    LifeDataCallback(WeatherBottomAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onAdLoaded(String sdkType, String extraData, LifeItem item) {
        // Both fields are set before refreshFeedAd runs; extraData is not used.
        owner.nativeAd = item;
        owner.adItem.sdkType = sdkType;
        owner.refreshFeedAd();
    }
}
