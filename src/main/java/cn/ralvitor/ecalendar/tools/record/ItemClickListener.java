package cn.ralvitor.ecalendar.tools.record;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.manager.CalendarItemActions;
import cn.ralvitor.ecalendar.tools.todo.TodoActivity;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final RecordListView owner;

    ItemClickListener(RecordListView recordView) {
        owner = recordView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header views, so they are subtracted. Taps on headers or footers
        // give an index outside the items and are ignored.
        int index = position - owner.listView.getHeaderViewsCount();
        if(index >= 0 && index < owner.adapter.items.size()) {
            CalendarEvent item = (CalendarEvent) owner.adapter.getItem(index);
            if(item.extraLevel != 2 && item.extraLevel != 3) {
                if(item.extraLevel == 4) {
                    Intent intent = new Intent(owner.activity, TodoActivity.class);
                    owner.activity.startActivity(intent);
                } else {
                    // Created on first use and kept on the owner, which the long-click listener
                    // shares.
                    if(owner.cacheManager == null) {
                        owner.cacheManager = new CalendarItemActions(owner.activity);
                    }

                    if(item.lineType == 4) {
                        ;
                    }

                    owner.cacheManager.viewItem(item);
                }
            }
        }
    }
}
