package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.search.SearchBarView;

/**
 * Starting a search closes the activity. The shown and add events are ignored.
 */
class SearchBarListener implements SearchBarView.SearchBarCallback {

    final SearchAllDataActivityNew activity;

    SearchBarListener(SearchAllDataActivityNew act) {
        activity = act;
    }

    @Override
    public void onSearchStarted() {
        activity.close();
    }

    @Override
    public void onSearchShown() {
        // nothing
    }

    @Override
    public void onAddClicked() {
        // nothing
    }
}
