package cn.ralvitor.ecalendar.tools.record;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.manager.CalendarItemActions;

class ItemLongClickHandler implements AdapterView.OnItemLongClickListener {
    final RecordFuturePanel owner;

    ItemLongClickHandler(RecordFuturePanel panel) {
        owner = panel;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A header or footer position gives an out-of-range index. The exception is caught, and
        // the press is still reported as consumed.
        try {
            int index = position - owner.listView.getHeaderViewsCount();
            CalendarEvent item = owner.adapter.items.get(index);
            // Rows with extraLevel 3 or 4 get no menu and return false.
            if(item.extraLevel != 4 && item.extraLevel != 3) {
                if(owner.itemManager == null) {
                    owner.itemManager = new CalendarItemActions(owner.activity);
                }

                owner.itemManager.showActionMenu(item, new DeleteCallback(this), "");
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
}
