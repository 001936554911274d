package cn.ralvitor.ecalendar.tools.record;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.manager.CalendarItemActions;
import cn.ralvitor.ecalendar2.R;

/**
 * extraLevel 2 rows do nothing. The recent header opens RecordFutureActivity, other extraLevel 3
 * rows do nothing, and the rest open through itemManager.
 */
class ItemClickHandler implements AdapterView.OnItemClickListener {
    final RecordFuturePanel owner;

    ItemClickHandler(RecordFuturePanel panel) {
        owner = panel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views are subtracted. Taps on headers or footers fall outside the items and are
        // ignored.
        int index = position - owner.listView.getHeaderViewsCount();
        if(index >= 0 && index < owner.adapter.items.size()) {
            CalendarEvent item = (CalendarEvent) owner.adapter.getItem(index);
            if(item.extraLevel != 2) {
                // Matched by title, so this must stay the same R.string.recent text that
                // RecentLoadRunnable sets.
                if(item.extraLevel == 3 && item.title.equals(owner.activity.getString(R.string.recent))) {
                    Intent i = new Intent(owner.activity,RecordFutureActivity.class);
                    owner.activity.startActivity(i);
                } else if(item.extraLevel != 3) {
                    if(owner.itemManager == null) {
                        owner.itemManager = new CalendarItemActions(owner.activity);
                    }

                    if(item.lineType == 4) {

                    }
                    owner.itemManager.viewItem(item);
                }
            }
        }

    }
}
