package cn.ralvitor.ecalendar.common.ad;

import cn.ralvitor.ecalendar.tools.life.ad.AdManager;
import cn.ralvitor.ecalendar.tools.life.bean.LifeItem;

class DataLoadCallback implements AdManager.AdCallback {
    final SplashAd splash;

    DataLoadCallback(SplashAd splash) {
        this.splash = splash;
    }

    @Override
    public void onAdLoaded(String posId, String reqId, LifeItem item) {
        // adData must be set before loadImage, which does nothing while it is null.
        splash.adData = item;
        splash.loadImage();
    }
}
