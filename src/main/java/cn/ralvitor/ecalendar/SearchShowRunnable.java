package cn.ralvitor.ecalendar;

class SearchShowRunnable implements Runnable {
    final MainSearchBarListener searchListener;

    SearchShowRunnable(MainSearchBarListener searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    public void run() {
        if (searchListener.calendarFragment.mainCallback != null) {
            searchListener.calendarFragment.mainCallback.onSearchHidden();
        }
    }
}
