package cn.ralvitor.ecalendar.tools.record;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.manager.CalendarItemActions;

/**
 * Delete result for the panel: a lineType 4 item triggers a full reload, and any other item is
 * just removed from the adapter.
 */
class DeleteCallback implements CalendarItemActions.ItemCallback {
    final ItemLongClickHandler owner;

    DeleteCallback(ItemLongClickHandler handler) {
        owner = handler;
    }

    @Override
    public void onResult(CalendarEvent item) {
        if(item.lineType == 4) {
            owner.owner.reloadData("itemLongClick");
        } else {
            owner.owner.adapter.items.remove(item);
            owner.owner.adapter.notifyDataSetChanged();
        }
    }
}
