package cn.ralvitor.ecalendar.tools.record;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.manager.CalendarItemActions;

/**
 * Shows the action menu for rows other than extraLevel 3 or 4. Returning false for those leaves
 * the press unconsumed.
 */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final RecordListView owner;

    ItemLongClickListener(RecordListView recordView) {
        owner = recordView;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - owner.listView.getHeaderViewsCount();
        if(index < 0 || index >= owner.adapter.items.size()) {
            return false;
        }
        CalendarEvent item = owner.adapter.items.get(index);
        if(item.extraLevel != 4 && item.extraLevel != 3) {
            if(owner.cacheManager == null) {
                owner.cacheManager = new CalendarItemActions(owner.activity);
            }

            // The callback keeps the row index so the neighbouring divider can be removed after a
            // delete.
            owner.cacheManager.showActionMenu(item, new ItemDeleteCallback(this, index), RecordFragment.class.getName());
            return true;
        } else {
            return false;
        }
    }
}
