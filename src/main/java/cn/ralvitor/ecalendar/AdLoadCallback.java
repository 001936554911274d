package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.tools.life.ad.AdManager;
import cn.ralvitor.ecalendar.tools.life.bean.LifeItem;

/**
 * Completes a "dsp" ad request started by AdLoadThread.
 */
class AdLoadCallback implements AdManager.AdCallback {

    final AdLoadThread loadThread;
    final AdDexBean adBean;

    AdLoadCallback(AdLoadThread thread, AdDexBean dcurAd) {
        loadThread = thread;
        adBean = dcurAd;
    }

    @Override
    public void onAdLoaded(String key, String adKey, LifeItem adItem) {
        // The bean is filled in before posting, so the handler receives the loaded item and its
        // SDK key as message 1000.
        adBean.lifeAd = adItem;
        adBean.sdkType = key;
        loadThread.calendarView.handler.obtainMessage(1000, adBean).sendToTarget();
    }
}
