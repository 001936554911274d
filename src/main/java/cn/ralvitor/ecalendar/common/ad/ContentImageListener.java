package cn.ralvitor.ecalendar.common.ad;

import cn.ralvitor.eloader.image.ETNetImageView;

/**
 * Result of the network banner load. Success shows the ad; failure passes the loader's error text
 * to callback.
 */
class ContentImageListener implements ETNetImageView.ImageLoadListener {

    final ContentAdView owner;

    ContentImageListener(ContentAdView contentAdView) {
        owner = contentAdView;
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
