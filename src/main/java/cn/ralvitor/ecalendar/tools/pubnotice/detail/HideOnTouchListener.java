package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.view.MotionEvent;
import android.view.View;

/**
 * Any touch hides the unsubscribe guide. Returning false passes the event on to normal touch
 * handling.
 */
class HideOnTouchListener implements View.OnTouchListener {

    private final PublicNoticeDetailActivity activity;

    HideOnTouchListener(PublicNoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.unsubscribeGuideImage.setVisibility(View.GONE);
        return false;
    }
}
