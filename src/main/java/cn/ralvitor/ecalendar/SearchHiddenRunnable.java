/*
 * Posted with a delay when search closes; when it runs, it tells the calendar fragment's main
 * callback that search is hidden, if a callback is set.
 */
package cn.ralvitor.ecalendar;

class SearchHiddenRunnable implements Runnable {
    final MainSearchBarListener searchListener;

    SearchHiddenRunnable(MainSearchBarListener searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    public void run() {
        if (searchListener.calendarFragment.mainCallback != null) {
            searchListener.calendarFragment.mainCallback.onSearchHidden();
        }
    }
}
