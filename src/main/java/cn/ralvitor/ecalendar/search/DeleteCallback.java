package cn.ralvitor.ecalendar.search;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.manager.CalendarItemActions;

class DeleteCallback implements CalendarItemActions.ItemCallback {

    final ResultLongClickListener parent;

    DeleteCallback(ResultLongClickListener resultLongClickListener) {
        parent = resultLongClickListener;
    }

    /**
     * Only changes the adapter's list and redraws. Nothing is reloaded.
     */
    @Override
    public void onResult(CalendarEvent event) {
        parent.searchBar.resultAdapter.items.remove(event);
        parent.searchBar.resultAdapter.notifyDataSetChanged();
    }
}
