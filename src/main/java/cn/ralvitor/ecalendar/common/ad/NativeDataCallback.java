package cn.ralvitor.ecalendar.common.ad;

import java.util.List;

import cn.ralvitor.ecalendar.ad.AdItem;
import cn.ralvitor.ecalendar.ad.AdLoadListener;

class NativeDataCallback implements AdLoadListener {
    final NativeSplashAd nativeSplash;

    NativeDataCallback(NativeSplashAd nativeSplash) {
        this.nativeSplash = nativeSplash;
    }

    @Override
    public void onAdsLoaded(List<AdItem> list) {
        // Only the first item is used. A null or empty list does nothing here, while onAdsEmpty
        // reports an error.
        if (list != null && list.size() > 0) {
            nativeSplash.nativeAd = list.get(0);
            nativeSplash.loadImage();
        }
    }

    @Override
    public void onAdsEmpty() {
        if (nativeSplash.callback != null) {
            nativeSplash.callback.onError("ETNatvieSplashAD 获取开屏数据失败");
        }
    }
}
