package cn.ralvitor.ecalendar.common.ad;

import cn.ralvitor.eloader.image.ETNetImageView;

class PeacockImageListener implements ETNetImageView.ImageLoadListener {
    final SplashAd splash;

    PeacockImageListener(SplashAd splash) {
        this.splash = splash;
    }

    @Override
    public void onLoadSuccess(ETNetImageView imageView) {
        // The banner is ready. The ad shows only if the center image has loaded; otherwise
        // GdtImageListener shows it later.
        splash.peacockImageLoaded = true;
        if (splash.imageLoaded) {
            splash.showAd();
        }
    }

    @Override
    public void onLoadFailed(ETNetImageView imageView, String url) {
        if (splash.callback != null) {
            splash.callback.onError("gdt alien 获取peacock投放图片失败");
        }
    }
}
