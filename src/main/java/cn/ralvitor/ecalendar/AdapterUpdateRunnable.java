package cn.ralvitor.ecalendar;

import java.util.ArrayList;

class AdapterUpdateRunnable implements Runnable {
    final MonthLoadCallback owner;
    final ArrayList list;
    final Integer key;

    AdapterUpdateRunnable(MonthLoadCallback callback, Integer key, ArrayList list) {
        owner = callback;
        this.key = key;
        this.list = list;
    }

    @Override
    public void run() {
        owner.owner.adapter.addSection(key, list);
        // The adapter is notified only when refresh is set. Scrolling to the date happens either
        // way.
        if (owner.refresh) {
            owner.owner.adapter.notifyDataSetChanged();
        }

        owner.owner.scrollToDate();
    }
}
