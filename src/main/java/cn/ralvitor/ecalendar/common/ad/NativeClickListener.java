package cn.ralvitor.ecalendar.common.ad;

import android.view.View;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.ADEventBean;

class NativeClickListener implements View.OnClickListener {
    final NativeSplashAd nativeSplash;

    NativeClickListener(NativeSplashAd nativeSplash) {
        this.nativeSplash = nativeSplash;
    }

    @Override
    public void onClick(View v) {
        // Only clicks on et_img_content count, and only after an item has loaded.
        switch (v.getId()) {
            case R.id.et_img_content:
                if (nativeSplash.nativeAd != null) {
                    nativeSplash.nativeAd.handleClick(true);
                    // Stops the countdown so no tick finishes the ad after the click.
                    nativeSplash.stopCountdown();

                    ADEventBean event = new ADEventBean("click", System.currentTimeMillis(), nativeSplash.adData.id,
                            3, nativeSplash.adData.isAnchor);
                    event.tongji_type = 1;
                    event.tongji_url = "";
                    nativeSplash.peacockManager.addAdEventUGC(ApplicationManager.appContext, event);

                    // Reports the ms since startTime.
                    UmengStats.splashScreenShow(nativeSplash.activity, "postClick", "ad", (int) (System.currentTimeMillis() - nativeSplash.startTime));

                    // Finishes the activity directly with a fade. On this path neither
                    // onAdFinished nor onClose is called.
                    nativeSplash.activity.finish();
                    nativeSplash.activity.overridePendingTransition(R.anim.alpha_show, R.anim.alpha_gone);
                }
                break;
        }
    }
}
