package cn.ralvitor.ecalendar.common.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

class SplashHandler extends Handler {
    final SplashBase splash;

    SplashHandler(SplashBase splash, Looper looper) {
        super(looper);
        this.splash = splash;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Each tick shows the remaining whole seconds and reschedules after 1000 ms. At zero
            // or below it calls onFinish. For example, 2500 ms shows 2, 1 and 0, then finishes.
            case 1:
                splash.splashContainer.setVisibility(View.VISIBLE);
                if (splash.duration > 0) {
                    // Integer division truncates, so 1500 ms shows "1".
                    splash.skipView.setText(splash.duration / 1000 + "");
                }
                if (splash.duration <= 0) {
                    if (splash.splashCallback != null) {
                        splash.splashCallback.onFinish();
                    }
                } else {
                    splash.duration -= 1000L;
                    splash.handler.sendEmptyMessageDelayed(1, 1000L);
                }
                break;
            default:
                break;
        }
    }
}
