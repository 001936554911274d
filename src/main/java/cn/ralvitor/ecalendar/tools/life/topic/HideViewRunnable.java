package cn.ralvitor.ecalendar.tools.life.topic;

import android.view.View;

class HideViewRunnable implements Runnable {
    final TopicDetailActivity.TopicUiHandler handler;

    HideViewRunnable(TopicDetailActivity.TopicUiHandler handler) {
        this.handler = handler;
    }

    public void run() {
        // The animation is cleared first, so it cannot keep drawing the view after it is hidden.
        this.handler.activity.refreshButton.clearAnimation();
        // INVISIBLE, so the view is hidden but keeps its layout space.
        this.handler.activity.refreshButton.setVisibility(View.INVISIBLE);
    }
}
