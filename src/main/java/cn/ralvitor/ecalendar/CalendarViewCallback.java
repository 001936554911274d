package cn.ralvitor.ecalendar;

import android.view.View;

import cn.ralvitor.ecalendar.common.MonthGridView;

class CalendarViewCallback implements MonthGridView.MonthAdListener {

    final MonthPagerController calendarView;

    CalendarViewCallback(MonthPagerController view) {
        calendarView = view;
    }

    @Override
    public void onAdCleared() {
        // reset ad view
        MonthGridView nowSelectView = (MonthGridView) calendarView.flowView.getNowSelectView();
        MonthGridView preView;
        MonthGridView nextView;
        // Unlike the message handler, this assumes all three pages exist; there is no null check.
        nowSelectView.setHasGone(true);
        preView = (MonthGridView) calendarView.flowView.getPreView();
        preView.setHasGone(true);
        nextView = (MonthGridView) calendarView.flowView.getNextView();
        nextView.setHasGone(true);
    }

    @Override
    public void onAdAttached(View adView) {
        // The ad view is attached only to the neighbour pages, not to the centre one.
        MonthGridView preView = (MonthGridView) calendarView.flowView.getPreView();
        preView.setAdView(adView);
        MonthGridView nextView = (MonthGridView) calendarView.flowView.getNextView();
        nextView.setAdView(adView);
    }

    @Override
    public void onAdVisibilityChanged(boolean isShow) {
        // The flag is stored before reportAdShown is called.
        calendarView.adShown = isShow;
        calendarView.reportAdShown();
    }
}
