package cn.ralvitor.ecalendar.search;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.common.UmengStats;

/**
 * Hides the keyboard, then opens the tapped result.
 */
class ResultClickListener implements AdapterView.OnItemClickListener {
    final SearchBarView searchBar;

    ResultClickListener(SearchBarView searchBarView) {
        this.searchBar = searchBarView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

        ((InputMethodManager) searchBar.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(searchBar.searchInput.getWindowToken(), 0);
        // Footer rows sit past the end of displayResults, so their positions are ignored.
        if (position >= 0 && position < searchBar.displayResults.size()) {
            // viewMode 1 counts the click under events. Every other mode counts it under home.
            if (searchBar.viewMode == 1) {
                UmengStats.eventsStart(searchBar.activity,
                        "search", "resultClick");
            } else {
                UmengStats.homeStart(searchBar.activity,
                        "search", "resultClick");
            }
            CalendarEvent event = searchBar.displayResults.get(position);
            searchBar.itemActionHelper.viewItem(event);
        }
    }
}
