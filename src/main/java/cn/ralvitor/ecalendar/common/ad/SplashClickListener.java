package cn.ralvitor.ecalendar.common.ad;

import android.view.View;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.ADEventBean;

class SplashClickListener implements View.OnClickListener {

    final SplashAdView owner;

    SplashClickListener(SplashAdView splashAdView) {
        owner = splashAdView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_img_content:
                // A click that comes before any load result is ignored.
                if (owner.adItem != null) {
                    // The coordinates come from SplashTouchListener, which sees the down and up of
                    // this gesture before the click fires.
                    owner.adItem.setClickInfo(System.currentTimeMillis(), owner.downX, owner.downY, owner.upX, owner.upY);
                    owner.adItem.onClicked(true);
                    // This path stops the countdown and finishes the activity directly.
                    // onAdFinished, callback.onClose and the deferred bitmap recycle do not run.
                    owner.stopCountdown();
                    ADEventBean adclickEvent = new ADEventBean("click", System.currentTimeMillis(), owner.adData.id, 3, owner.adData.isAnchor);
                    adclickEvent.tongji_type = 1;
                    adclickEvent.tongji_url = "";
                    owner.peacockManager.addAdEventUGC(ApplicationManager.appContext, adclickEvent);

                    UmengStats.splashScreenShow(owner.activity, "postClick", "ad", (int) (System.currentTimeMillis() - owner.startTime));
                    owner.activity.finish();
                    owner.activity.overridePendingTransition(R.anim.alpha_show, R.anim.alpha_gone);
                }
                break;
        }
    }
}
