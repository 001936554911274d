package cn.ralvitor.ecalendar.search;

class LoadMoreTask implements Runnable {
    final ListScrollListener scrollListener;

    LoadMoreTask(ListScrollListener listScrollListener) {
        this.scrollListener = listScrollListener;
    }

    /**
     * Runs on a worker thread with the untrimmed keyword. page advances only inside loadResults.
     */
    @Override
    public void run() {
        scrollListener.searchBar.loadResults(scrollListener.searchBar.activity, scrollListener.searchBar.keyword.toString(),
                scrollListener.searchBar.page + 1);
    }
}
