package cn.ralvitor.ecalendar.common.ad;

import android.view.View;

/**
 * Forwards container clicks to the skip callback, and does nothing if none is set.
 */
class SkipClickListener implements View.OnClickListener {
    final SplashBase splash;

    SkipClickListener(SplashBase splash) {
        this.splash = splash;
    }

    @Override
    public void onClick(View view) {
        if (splash.splashCallback != null) {
            splash.splashCallback.onSkip();
        }
    }
}
