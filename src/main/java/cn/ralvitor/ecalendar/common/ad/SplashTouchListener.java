package cn.ralvitor.ecalendar.common.ad;

import android.view.MotionEvent;
import android.view.View;

/**
 * Records the down and up coordinates for the click report. It returns false so the click listener
 * still fires.
 */
class SplashTouchListener implements View.OnTouchListener {

    final SplashAdView owner;

    SplashTouchListener(SplashAdView splashAdView) {
        owner = splashAdView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                owner.downX = event.getX();
                owner.downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                owner.upX = event.getX();
                owner.upY = event.getY();
                break;
        }
        return false;
    }
}
