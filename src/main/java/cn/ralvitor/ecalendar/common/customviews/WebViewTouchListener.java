package cn.ralvitor.ecalendar.common.customviews;

import android.view.MotionEvent;
import android.view.View;

class WebViewTouchListener implements View.OnTouchListener {
    final ETWebView webView;

    WebViewTouchListener(ETWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A down event marks the view as touched, so the next navigation counts as a user click.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                webView.isTouched = true ;
                break;
        }
        // Without touchListener it returns false, leaving the view to handle the event itself.
        return webView.touchListener == null ? false : webView.touchListener.onTouch(v, event);
    }
}
