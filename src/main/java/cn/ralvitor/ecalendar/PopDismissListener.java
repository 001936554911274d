package cn.ralvitor.ecalendar;

import android.content.DialogInterface;

import cn.ralvitor.ecalendar.common.UmengStats;

class PopDismissListener implements DialogInterface.OnDismissListener {
    final LifeDayListView owner;

    PopDismissListener(LifeDayListView listView) {
        owner = listView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // isRefreshing marks a dismiss that was caused by a confirm. It is cleared here so the
        // next dismiss logs popCancel.
        if (owner.isRefreshing) {
            owner.isRefreshing = false;
        } else {
            UmengStats.feedInfiniteEvent(owner.mActivity, "tag", "popCancel");
        }

    }
}
