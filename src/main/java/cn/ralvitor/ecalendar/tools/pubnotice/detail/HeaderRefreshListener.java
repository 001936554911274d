/*
 * Reacts to the list header's pull-to-refresh by showing the refresh button spinning with the
 * activity's rotation animation, then reloading the notice detail through loadDetail.
 */
package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.view.View;

import cn.ralvitor.ecalendar.tools.life.MyListView;

class HeaderRefreshListener implements MyListView.ListHeaderListener {
    final PublicNoticeDetailActivity activity;

    HeaderRefreshListener(PublicNoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refreshButton.setVisibility(View.VISIBLE);
        activity.refreshButton.startAnimation(activity.rotateAnimation);
        activity.loadDetail();
    }
}
