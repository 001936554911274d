package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.view.ViewTreeObserver;

class ParallaxLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PublicNoticeDetailActivity activity;

    ParallaxLayoutListener(PublicNoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        if (activity.coverImage != null) {
            activity.listView.setParallaxImageView(activity.coverImage);
        }
        activity.listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
