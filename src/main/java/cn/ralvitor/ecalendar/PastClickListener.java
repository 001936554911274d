package cn.ralvitor.ecalendar;

import android.view.View;

import cn.ralvitor.ecalendar.common.UmengStats;

class PastClickListener implements View.OnClickListener {
    final LifeDayListView owner;

    PastClickListener(LifeDayListView listView) {
        owner = listView;
    }

    @Override
    public void onClick(View view) {
        UmengStats.feedInfiniteEvent(owner.mActivity, "read", "pastClick");
        // isPastMonth makes any later message 1 load the previous month as well.
        owner.isPastMonth = true;
        owner.skipCount = 3;
        // The current month is reloaded unless today is the 1st.
        if (owner.day != 1) {
            owner.reloadCurrent(true);
        }

        // If the selected day is past skipCount (3), the previous month loads 200 ms later;
        // otherwise it loads at once. The header is hidden in both cases.
        if (owner.day > owner.skipCount) {

            owner.handler.postDelayed(new PastReloadRunnable(this), 200L);
        } else {

            int[] dates = owner.previousMonth(owner.year, owner.month);
            owner.loadMonthData(dates[0], dates[1], true);
        }
        owner.headLayout.setVisibility(View.GONE);
    }
}
