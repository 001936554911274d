package cn.ralvitor.ecalendar.tools.life.ad;

import android.app.Activity;

import cn.ralvitor.ecalendar.ad.AdItem;
import cn.ralvitor.ecalendar.ad.AdLoadListener;
import cn.ralvitor.ecalendar.ad.AdLoader2;
import cn.ralvitor.ecalendar.tools.life.bean.LifeItem;
import cn.ralvitor.ecalendar.tools.life.bean.NoticeItem;

import java.util.ArrayList;
import java.util.List;

public class EtAdLoader extends AdLoader {

    private AdLoader2 sdkLoader;

    public EtAdLoader(Activity activity, String adType, int adPlace, AdManager adManager) {
        // The activity goes only to the SDK loader. The base class is built without one.
        super(adManager);
        this.sdkLoader = new AdLoader2(activity, adType, adPlace, new EtResultListener());
    }

    @Override
    protected void doLoad() {
        if (sdkLoader != null) {
            sdkLoader.loadAds();
        }
    }

    @Override
    protected int getTimeout() {
        // Each load gets 10 seconds before pending requests are handed to the manager.
        return 10000;
    }

    private class EtResultListener implements AdLoadListener {
        @Override
        public void onAdsLoaded(List<AdItem> data) {
            try {
                // Clears the old pool, cancels the timeout and restarts the 20-minute validity
                // before the new ads are added.
                EtAdLoader.this.releaseAll();
                int size = 0;
                if (data != null) {
                    size = data.size();
                }
                AdItem item = null;
                LifeItem adBean = null;
                for (int i = 0; i < size; i++) {
                    item = data.get(i);
                    adBean = new NoticeItem(item);
                    if (EtAdLoader.this.readyAds == null) {
                        EtAdLoader.this.readyAds = new ArrayList<LifeItem>();
                    }
                    EtAdLoader.this.readyAds.add(adBean);
                }
                // An empty result dispatches nothing. Requests stay queued, and the timeout is
                // already cancelled.
                if (EtAdLoader.this.readyAds != null && EtAdLoader.this.readyAds.size() > 0) {
                    EtAdLoader.this.dispatchPending();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdsEmpty() {
            // No ads came back, so hand pending requests on now rather than after 10 seconds.
            EtAdLoader.this.triggerTimeout();
        }
    }

    @Override
    protected void onRelease() {
        // doLoad does nothing after this.
        this.sdkLoader = null;
    }

}
