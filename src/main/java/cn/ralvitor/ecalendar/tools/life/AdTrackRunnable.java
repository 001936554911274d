package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;

class AdTrackRunnable implements Runnable {
    final ETADLayout layout;

    AdTrackRunnable(ETADLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        // Tracks only while the layout is visible and the last recorded point lies on screen.
        if (this.layout.getVisibility() == View.VISIBLE && this.layout.isInScreen(this.layout.lastX, this.layout.lastY)) {
            try {
                // Allows at most one track per 10 seconds per ad bean. The time is stamped after
                // track, so a track that throws is retried on the next run.
                if (System.currentTimeMillis() - this.layout.adBean.timeMillis > 10000) {
                    this.layout.adBean.onPrimaryClick(this.layout);
                    this.layout.adBean.timeMillis = System.currentTimeMillis();
                    AppUtils.log("tester tongji ad " + this.layout.itemId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
