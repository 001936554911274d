package cn.ralvitor.ecalendar.tools.record;

import android.view.View;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.manager.CalendarItemActions;

class ItemDeleteCallback implements CalendarItemActions.ItemCallback {
    final ItemLongClickListener parent;
    final int position;

    ItemDeleteCallback(ItemLongClickListener listener, int pos) {
        parent = listener;
        position = pos;
    }

    @Override
    public void onResult(CalendarEvent item) {
        // A lineType 4 result reloads the whole list instead of removing one row.
        if(item.lineType == 4) {
            parent.owner.reloadData("itemLongClick");
        } else {
            // This uses the position while the item is still in the list, so it must run before
            // the removal.
            parent.owner.removeRedundantDivider(position, parent.owner.adapter.items);
            parent.owner.adapter.items.remove(item);
            parent.owner.adapter.notifyDataSetChanged();
            // Shows the no-data layout once the last item is gone. Otherwise it hides the layout
            // if it was showing.
            if(parent.owner.noDataTextLayout != null && parent.owner.adapter != null && parent.owner.adapter.items.size() == 0) {
                parent.owner.noDataTextLayout.setVisibility(View.VISIBLE);
            } else if(parent.owner.noDataTextLayout != null && parent.owner.noDataTextLayout.getVisibility() == View.VISIBLE) {
                parent.owner.noDataTextLayout.setVisibility(View.GONE);
            }
        }
    }
}
