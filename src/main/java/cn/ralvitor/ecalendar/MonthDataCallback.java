package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.ApplicationManager;

import java.util.ArrayList;

class MonthDataCallback implements ApplicationManager.DataCallback {
    final LifeDayListView owner;
    private final int year;
    private final int month;
    private final int day;

    MonthDataCallback(LifeDayListView listView) {
        owner = listView;
        year = listView.year;
        month = listView.month;
        day = listView.day;
    }

    @Override
    public void onDataLoaded(ArrayList<DayInfo> days, boolean fromCache) {
        // The month key is year*100+month; because months stay within 1..12, the last two digits
        // are unique within a year. It uses the list's year, month and day from when the load was
        // requested, not when the data arrives.
        Integer key = year * 100 + month;
        // A false entry marks a month whose items are already built. Such callbacks are dropped so
        // the items are not put twice.
        if (owner.expandedMonths.containsKey(key) && !(Boolean) owner.expandedMonths.get(key)) {
            return;
        }
        owner.expandedMonths.put(key, false);
        ArrayList listItems = owner.buildItems(days, year, month, day);
        owner.adapter.addSection(key.intValue(), listItems);
        owner.handler.post(new SelectLogRunnable(this));
    }
}
