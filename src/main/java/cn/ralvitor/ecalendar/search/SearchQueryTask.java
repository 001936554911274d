package cn.ralvitor.ecalendar.search;

/**
 * The query is fixed when the task is created, so later typing does not change what this run
 * loads.
 */
class SearchQueryTask implements Runnable {
    final String query;
    final SearchBarView searchBarView;

    SearchQueryTask(SearchBarView searchBarView, String queryText) {
        this.searchBarView = searchBarView;
        this.query = queryText;
    }

    public void run() {
        this.searchBarView.loadResults(this.searchBarView.activity, this.query, 1);
    }
}
