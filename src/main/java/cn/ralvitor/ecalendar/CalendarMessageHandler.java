package cn.ralvitor.ecalendar;

import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.common.MonthGridView;

class CalendarMessageHandler extends Handler {

    final MonthPagerController calendarView;

    CalendarMessageHandler(MonthPagerController view) {
        calendarView = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 2 marks the view as loaded and fills both neighbour months of the selection.
        // Message 1000 carries one AdDexBean, which goes to all three pages.
        switch (msg.what) {
        case 2:
            calendarView.loaded = true;
            calendarView.loadNextMonth(calendarView.selectedYear, calendarView.selectedMonth);
            calendarView.loadPreviousMonth(calendarView.selectedYear, calendarView.selectedMonth);
            break;
        case 1000:
            AdDexBean adBean = (AdDexBean) msg.obj;
            MonthGridView nowSelectView = (MonthGridView) calendarView.flowView.getNowSelectView();
            MonthGridView preView;
            MonthGridView nextView;
            // Each page is null-checked on its own, so a missing page skips only its own update.
            if (nowSelectView != null) {
                nowSelectView.setAdDex24Bean(adBean);
            }
            preView = (MonthGridView) calendarView.flowView.getPreView();
            if (preView != null) {
                preView.setAdDex24Bean(adBean);
            }
            nextView = (MonthGridView) calendarView.flowView.getNextView();
            if (nextView != null) {
                nextView.setAdDex24Bean(adBean);
            }
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }
}
