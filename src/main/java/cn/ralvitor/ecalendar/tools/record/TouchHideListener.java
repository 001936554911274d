package cn.ralvitor.ecalendar.tools.record;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that hides the guide layout without consuming the touch event.
 */
class TouchHideListener implements View.OnTouchListener {
    final NoticeManagerFragment host;

    TouchHideListener(NoticeManagerFragment host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        host.guideLayout.setVisibility(View.GONE);
        // Returning false leaves the touch unconsumed, so the view still handles it after the
        // guide is hidden.
        return false;
    }
}
