package cn.ralvitor.ecalendar.tools.record;

import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Posted with freshly loaded items. It updates the footer label from loadStatus when that exists,
 * then always passes the items to the list.
 */
class HeaderLoadRunnable implements Runnable {
    final DataCallback host;
    final ArrayList items;

    HeaderLoadRunnable(DataCallback callback, ArrayList list) {
        host = callback;
        items = list;
    }

    @Override
    public void run() {
        if(host.recordView.loadStatus != null) {
            host.recordView.queryYear = host.recordView.loadStatus.getYear();
            host.recordView.queryMonth = host.recordView.loadStatus.getMonth();
            // The label names the month after the one loadStatus reports, as given by
            // AppUtils.getNextMonth.
            int[] yearMonth = AppUtils.getNextMonth(host.recordView.queryYear, host.recordView.queryMonth);
            host.recordView.loadingView.setText(
                    host.recordView.activity.getString(R.string.load)
                            + yearMonth[0]
                            + host.recordView.activity.getString(R.string.str_year)
                            + AppUtils.formatMonth(yearMonth[1])
                            + host.recordView.activity.getString(R.string.str_month)
                            + host.recordView.activity.getString(R.string.data)
            );
            host.recordView.loadingView.setControlVisibility(View.GONE);
        }
        // This runs even when loadStatus is null, so the list still receives the items.
        host.recordView.updateList(items);
    }
}
