package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.bean.DayInfo;
import cn.ralvitor.ecalendar.common.ApplicationManager;

import java.util.ArrayList;

class MonthDataCallback implements ApplicationManager.DataCallback {
    final LifeDayListView owner;

    MonthDataCallback(LifeDayListView listView) {
        owner = listView;
    }

    @Override
    public void onDataLoaded(ArrayList<DayInfo> days, boolean fromCache) {
        // The month key is year*100+month; because months stay within 1..12, the last two digits
        // are unique within a year. It reads the list's year, month and day when the data arrives,
        // not when the load was requested.
        Integer key = owner.year * 100 + owner.month;
        // A false entry marks a month whose items are already built. Such callbacks are dropped so
        // the items are not put twice.
        if (owner.expandedMonths.containsKey(key) && !(Boolean) owner.expandedMonths.get(key)) {
            return;
        }
        owner.expandedMonths.put(key, false);
        ArrayList listItems = owner.buildItems(days, owner.year, owner.month, owner.day);
        owner.adapter.addSection(key.intValue(), listItems);
        owner.handler.post(new SelectLogRunnable(this));
    }
}
