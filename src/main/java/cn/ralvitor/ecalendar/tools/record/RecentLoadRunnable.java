package cn.ralvitor.ecalendar.tools.record;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Builds the recent section: one extraLevel 3 header titled R.string.recent, then up to five
 * non-header items. The section is stored in pendingItems for the next refresh.
 */
class RecentLoadRunnable implements Runnable {
    final LoaderCallback parent;
    final ArrayList items;

    RecentLoadRunnable(LoaderCallback parent, ArrayList list) {
        this.parent = parent;
        items = list;
    }

    @Override
    public void run() {
        // A null or empty result leaves pendingItems as it was.
        if(items != null && items.size() > 0) {
            ArrayList list = new ArrayList();
            int size = items.size();
            int count = 0;

            // keep at most five entries, skipping header rows
            for(int i = 0; i < size && count < 5; ++i) {
                if(((CalendarEvent) items.get(i)).extraLevel != 3) {
                    ++count;
                    list.add(items.get(i));
                }
            }

            CalendarEvent recentItem = new CalendarEvent();
            recentItem.extraMode = 0;
            recentItem.extraFlagC = true;
            recentItem.title = parent.owner.activity.getString(R.string.recent);
            recentItem.extraLevel = 3;
            list.add(0, recentItem);
            parent.owner.pendingItems = list;
        }

    }
}
