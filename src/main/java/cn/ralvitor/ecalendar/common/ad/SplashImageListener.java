package cn.ralvitor.ecalendar.common.ad;

import cn.ralvitor.eloader.image.ETNetImageView;

/**
 * Result of the network image load. Success shows the ad; failure passes the loader's error text
 * to callback.
 */
class SplashImageListener implements ETNetImageView.ImageLoadListener {

    final SplashAdView owner;

    SplashImageListener(SplashAdView splashAdView) {
        owner = splashAdView;
    }

    @Override
    public void onLoadSuccess(ETNetImageView view) {
        owner.showAd();
    }

    @Override
    public void onLoadFailed(ETNetImageView view, String error) {
        if (null != owner.callback) {
            owner.callback.onError(error);
        }
    }
}
