package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.view.View;

import cn.ralvitor.ecalendar.tools.life.MyListView;

class LoadMoreListener implements MyListView.ListHeaderListener {
    final PublicNoticeDetailActivity activity;

    LoadMoreListener(PublicNoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refreshButton.setVisibility(View.VISIBLE);
        activity.refreshButton.startAnimation(activity.rotateAnimation);
        activity.loadDetail();
    }
}
