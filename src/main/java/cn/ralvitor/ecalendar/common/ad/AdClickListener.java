package cn.ralvitor.ecalendar.common.ad;

import android.view.View;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.psea.sdk.ADEventBean;

class AdClickListener implements View.OnClickListener {
    final SplashAd splash;

    AdClickListener(SplashAd splash) {
        this.splash = splash;
    }

    @Override
    public void onClick(View v) {
        // Only clicks on contentImage after ad data has arrived count. The click goes to the ad
        // item, is logged as a click event with adInfo's id and isAnchor, and is reported with the
        // ms since shownTime.
        if (v == splash.contentImage && splash.adData != null) {
            splash.adData.onSecondaryClick(v);

            ADEventBean event = new ADEventBean("click", System.currentTimeMillis(), splash.adInfo.id,
                    3, splash.adInfo.isAnchor);
            event.tongji_type = 1;
            event.tongji_url = "";
            splash.peacockManager.addAdEventUGC(ApplicationManager.appContext, event);

            UmengStats.splashScreenShow(splash.activity, "postClick", "ad",
                    (int) (System.currentTimeMillis() - splash.shownTime));
        }
    }
}
