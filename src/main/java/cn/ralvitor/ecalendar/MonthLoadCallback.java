package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.ApplicationManager;

import java.util.ArrayList;

/**
 * Loads the month fixed at construction. Its items are built starting from day 1.
 */
class MonthLoadCallback implements ApplicationManager.DataCallback {
    final LifeDayListView owner;
    final boolean refresh;
    final int month;
    final int year;

    MonthLoadCallback(LifeDayListView listView, int year, int month, boolean refresh) {
        owner = listView;
        this.year = year;
        this.month = month;
        this.refresh = refresh;
    }

    @Override
    public void onDataLoaded(ArrayList<DayInfo> list, boolean fromCache) {
        Integer key = year * 100 + month;
        // Builds only when the month is unknown or still marked true. Marking it false first keeps
        // a second callback for the same month from building again.
        if (!owner.expandedMonths.containsKey(key) || (Boolean) owner.expandedMonths.get(key)) {
            owner.expandedMonths.put(key, false);
            ArrayList items = owner.buildItems(list, year, month, 1);
            owner.handler.post(new AdapterUpdateRunnable(this, key, items));
        }
    }
}
