package cn.ralvitor.ecalendar.tools.record;

import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

class ResultRunnable implements Runnable {
    final LoaderCallback parent;
    final ArrayList items;

    ResultRunnable(LoaderCallback parent, ArrayList list) {
        this.parent = parent;
        items = list;
    }

    @Override
    public void run() {
        // The label names the month before the navigator's month, which is the month loadPreMonth
        // would fetch next.
        if(parent.owner.navigator != null) {
            parent.owner.year = parent.owner.navigator.getYear();
            parent.owner.month = parent.owner.navigator.getMonth();
            int[] preMonth = AppUtils.getPreviousMonth(parent.owner.year, parent.owner.month);
            parent.owner.loadingView.setText(
                    parent.owner.activity.getString(R.string.load)
                            + preMonth[0]
                            + parent.owner.activity.getString(R.string.str_year)
                            + AppUtils.formatMonth(preMonth[1])
                            + parent.owner.activity.getString(R.string.str_month)
                            + parent.owner.activity.getString(R.string.data)
            );
        }

        // The recent section is inserted in front of the refreshed items, modifying them in place.
        // It is consumed once, so later refreshes lack it unless an append arrives again.
        if(parent.owner.pendingItems != null && parent.owner.pendingItems.size() > 0) {
            items.addAll(0, parent.owner.pendingItems);
            parent.owner.pendingItems.clear();
        }

        parent.owner.loadingView.setControlVisibility(View.GONE);
        // Passing true shows the load-more control and clears the navigator's loading flag.
        parent.owner.updateList(items, true);
    }
}
