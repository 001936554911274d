package cn.ralvitor.ecalendar;

class SearchShowRunnable implements Runnable {
    final SearchBarListener2 searchListener;

    SearchShowRunnable(SearchBarListener2 searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    public void run() {
        if (searchListener.calendarFragment.mainCallback != null) {
            searchListener.calendarFragment.mainCallback.onSearchHidden();
        }
    }
}
