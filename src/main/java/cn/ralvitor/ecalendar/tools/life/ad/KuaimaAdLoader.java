package cn.ralvitor.ecalendar.tools.life.ad;

import android.app.Activity;

import cn.ralvitor.ecalendar.ad.ActivityData;
import cn.ralvitor.ecalendar.ad.EventCallback;
import cn.ralvitor.ecalendar.tools.life.bean.ActivityItem;
import cn.ralvitor.ecalendar.tools.life.bean.LifeItem;

import java.util.ArrayList;
import java.util.List;

public class KuaimaAdLoader extends AdLoader {

    private cn.ralvitor.ecalendar.sdk.ad.AdLoader sdkLoader;

    public KuaimaAdLoader(Activity activity, String adType, int adPlace, AdManager adManager) {
        super(adManager);
        // The activity reaches only the SDK loader. The base class is built without one.
        this.sdkLoader = new cn.ralvitor.ecalendar.sdk.ad.AdLoader(activity, adType, adPlace, new KuaimaResultListener());
    }

    @Override
    protected void doLoad() {
        if (sdkLoader != null) {
            sdkLoader.loadAds();
        }
    }

    @Override
    protected int getTimeout() {
        // Each load gets 10 seconds before pending requests go to the manager.
        return 10000;
    }

    private class KuaimaResultListener implements EventCallback {
        @Override
        public void onListLoaded(List<ActivityData> data) {
            try {
                // releaseAll runs first, so the pool holds only this batch and cache validity
                // restarts at 20 minutes.
                KuaimaAdLoader.this.releaseAll();
                int size = 0;
                if (data != null) {
                    size = data.size();
                }
                ActivityData item = null;
                ActivityItem adBean = null;
                for (int i = 0; i < size; i++) {
                    item = data.get(i);
                    // Each result is wrapped as an ActivityItem.
                    adBean = new ActivityItem(item);
                    if (KuaimaAdLoader.this.readyAds == null) {
                        KuaimaAdLoader.this.readyAds = new ArrayList<LifeItem>();
                    }
                    KuaimaAdLoader.this.readyAds.add(adBean);
                }
                // For an empty list nothing is dispatched. The requests stay queued with no
                // timeout pending.
                if (KuaimaAdLoader.this.readyAds != null && KuaimaAdLoader.this.readyAds.size() > 0) {
                    KuaimaAdLoader.this.dispatchPending();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onChanged() {
            // Forces the timeout now, passing pending requests on to the manager.
            KuaimaAdLoader.this.triggerTimeout();
        }
    }

    @Override
    protected void onRelease() {
        // After release, doLoad becomes a no-op.
        this.sdkLoader = null;
    }

}
