package cn.ralvitor.ecalendar.common.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar2.R;

/**
 * Shared countdown and skip handling for splash ads. Subclasses supply the request, show and
 * finish steps.
 */
public class SplashBase extends AdViewBase {
    RelativeLayout splashContainer;
    TextView skipView;
    SplashCallback splashCallback;
    // countdown timer
    long duration = 3000L;
    /**
     * Bound to the main looper so countdown ticks update views on the UI thread.
     */
    protected Handler handler = new SplashHandler(this, Looper.getMainLooper());

    public SplashBase(Activity activity, ViewGroup parent, AdCallback callback) {
        super(activity, parent, callback);
    }

    /**
     * duration is in ms and counts down in 1000 ms steps. A click anywhere on the container counts
     * as a skip.
     */
    protected void init(RelativeLayout container, long duration, SplashCallback callback) {
        this.splashContainer = container;
        this.duration = duration;
        this.splashCallback = callback;
        skipView = (TextView) container.findViewById(R.id.tv_skip);
        container.setOnClickListener(new SkipClickListener(this));
    }

    @Override
    void requestAd() {
    }

    @Override
    void showAd() {
    }

    @Override
    void onAdFinished() {
    }

    protected void startCountdown() {
        // Message 1 is the countdown tick, and the first tick runs immediately.
        handler.sendEmptyMessage(1);
    }

    protected void stopCountdown() {
        // Drops pending ticks so onFinish is not reported after a skip.
        handler.removeMessages(1);
    }

    protected interface SplashCallback {
        void onSkip();
        void onFinish();
    }

}
