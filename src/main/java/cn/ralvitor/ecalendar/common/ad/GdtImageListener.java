package cn.ralvitor.ecalendar.common.ad;

import cn.ralvitor.eloader.image.ETNetImageView;

class GdtImageListener implements ETNetImageView.ImageLoadListener {
    final SplashAd splash;

    GdtImageListener(SplashAd splash) {
        this.splash = splash;
    }

    @Override
    public void onLoadSuccess(ETNetImageView imageView) {
        // The center image is ready. The ad shows only if the banner is also ready or default
        // images are used. Errors go to onError without showing.
        splash.imageLoaded = true;
        if (splash.peacockImageLoaded || splash.useDefaultImage) {
            splash.showAd();
        }
    }

    @Override
    public void onLoadFailed(ETNetImageView imageView, String url) {
        if (splash.callback != null) {
            splash.callback.onError("gdt alien 加载图片失败");
        }
    }
}
