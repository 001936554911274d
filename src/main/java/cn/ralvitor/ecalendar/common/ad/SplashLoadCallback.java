package cn.ralvitor.ecalendar.common.ad;

import java.util.List;

import cn.ralvitor.ecalendar.ad.ActivityData;
import cn.ralvitor.ecalendar.ad.EventCallback;

class SplashLoadCallback implements EventCallback {

    final SplashAdView owner;

    SplashLoadCallback(SplashAdView splashAdView) {
        owner = splashAdView;
    }

    @Override
    public void onListLoaded(List<ActivityData> datas) {
        // Only the first item is used. A null or empty list loads nothing and reports nothing.
        if (datas != null && datas.size() > 0) {
            owner.adItem = datas.get(0);
            owner.loadImage();
        }
    }

    @Override
    public void onChanged() {
        // onChanged is treated as a failed load and passed to callback as an error.
        if (null != owner.callback) {
            owner.callback.onError("kuaima 获取开屏数据失败");
        }
    }
}
