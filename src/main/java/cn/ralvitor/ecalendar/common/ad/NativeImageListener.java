package cn.ralvitor.ecalendar.common.ad;

import cn.ralvitor.eloader.image.ETNetImageView;

class NativeImageListener implements ETNetImageView.ImageLoadListener {
    final NativeSplashAd nativeSplash;

    NativeImageListener(NativeSplashAd nativeSplash) {
        this.nativeSplash = nativeSplash;
    }

    @Override
    public void onLoadSuccess(ETNetImageView img) {
        // With a single image there is nothing else to wait for, so the ad shows at once.
        // onImageError passes the failing url as the message.
        nativeSplash.showAd();
    }

    @Override
    public void onLoadFailed(ETNetImageView img, String url) {
        if (nativeSplash.callback != null) {
            nativeSplash.callback.onError(url);
        }
    }
}
