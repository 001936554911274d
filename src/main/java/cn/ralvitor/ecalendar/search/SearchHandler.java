package cn.ralvitor.ecalendar.search;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.tools.record.RecordListAdapter;

/**
 * Handler created without a Looper, so it runs on the thread that built the view. Message codes: 1
 * runs a search, 2 rebuilds the list, 3 refreshes it, 4 merges a loaded page.
 */
class SearchHandler extends Handler {
    final SearchBarView searchBar;

    SearchHandler(SearchBarView searchBarView) {
        this.searchBar = searchBarView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // While a load runs, the request is re-posted every 300 ms instead of being
                // dropped.
                if (searchBar.loading) {
                    Message message = obtainMessage(1);
                    message.obj = msg.obj;
                    searchBar.handler.sendMessageDelayed(message, 300L);
                } else {
                    searchBar.search(msg.obj.toString());
                }
                break;
            case 2:
                // The footer shows whenever the input has text, even with no local results. Its
                // tag holds the trimmed text that FooterClickListener sends.
                if (!TextUtils.isEmpty(searchBar.searchInput.getText())) {
                    searchBar.footerText.setVisibility(View.VISIBLE);
                    searchBar.footerText.setText("\u5728\u795e\u9a6c\u641c\u7d22\u4e2d\u641c\u7d22\u201c"
                            + searchBar.searchInput.getText() + "\u201d");
                    searchBar.footerText.setTag(searchBar.searchInput.getText().toString().trim());
                } else {
                    searchBar.footerText.setVisibility(View.GONE);
                    searchBar.footerText.setText("");
                }
                // Stays true while the list is shown. It is reset only when there are no results
                // and no footer.
                ApplicationManager.syncPaused = true;
                searchBar.listView.setVisibility(View.VISIBLE);
                // The adapter is created once and later only given new items.
                if (null == searchBar.resultAdapter) {
                    searchBar.resultAdapter = new RecordListAdapter(searchBar.listView, searchBar.displayResults, searchBar.activity,null);
                    searchBar.listView.setAdapter(searchBar.resultAdapter);
                } else {
                    searchBar.resultAdapter.replaceItems(searchBar.displayResults);
                }
                if (searchBar.displayResults.size() == 0 && searchBar.footerText.getVisibility() == View.GONE) {
                    searchBar.listView.setVisibility(View.GONE);
                    ApplicationManager.syncPaused = false;
                }
                break;
            case 3:
                if (searchBar.resultAdapter != null) {
                    searchBar.resultAdapter.replaceItems(searchBar.displayResults);
                }
                break;
            case 4:
                int pagetoLoad = msg.arg1;
                if (searchBar.searchResults != null) {
                    // Page 1 or lower replaces the list. Later pages append to it.
                    if (pagetoLoad <= 1) {
                        searchBar.displayResults.clear();
                    }
                    searchBar.displayResults.addAll(searchBar.searchResults);
                    searchBar.searchResults.clear();
                }
                searchBar.loading = false;
                // The first page replaces the list, later pages only refresh it
                if (pagetoLoad <= 1) {
                    searchBar.handler.sendEmptyMessage(2);
                } else {
                    searchBar.handler.sendEmptyMessage(3);
                }
                break;
        }
    }
}
