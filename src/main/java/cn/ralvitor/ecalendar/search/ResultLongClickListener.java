package cn.ralvitor.ecalendar.search;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.bean.CalendarEvent;

/**
 * The long press is always consumed, even on footers, so no click follows it.
 */
class ResultLongClickListener implements AdapterView.OnItemLongClickListener {
    final SearchBarView searchBar;

    ResultLongClickListener(SearchBarView searchBarView) {
        this.searchBar = searchBarView;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
        // 隐藏键盘
        ((InputMethodManager) searchBar.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(searchBar.searchInput.getWindowToken(), 0);
        if (position >= 0 && position < searchBar.displayResults.size()) {
            CalendarEvent event = searchBar.displayResults.get(position);
            // Opens the item's action menu. DeleteCallback removes the item from the list
            // afterwards.
            searchBar.itemActionHelper.showActionMenu(event, new DeleteCallback(this), "");
        }
        return true;
    }
}
