package cn.ralvitor.ecalendar;

import android.view.View;

import cn.ralvitor.ecalendar.common.UmengStats;

/**
 * Logs popCancel when the cancel button is tapped.
 */
class PopCancelListener implements View.OnClickListener {
    final LifeDayListView owner;

    PopCancelListener(LifeDayListView listView) {
        owner = listView;
    }

    @Override
    public void onClick(View view) {
        UmengStats.feedInfiniteEvent(owner.mActivity, "tag", "popCancel");
    }
}
