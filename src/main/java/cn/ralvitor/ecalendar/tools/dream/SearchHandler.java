package cn.ralvitor.ecalendar.tools.dream;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

/**
 * Main-thread side of the search: message 1 carries a debounced keyword, and message 2 means
 * querySearchResults has finished.
 */
class SearchHandler extends Handler {
    private final DreamView outer;

    SearchHandler(DreamView outer) {
        this.outer = outer;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (outer.searching) {
                    // the message being handled is still in use; retry with a copy
                    outer.searchHandler.sendMessageDelayed(Message.obtain(msg), 300L);
                } else {
                    // The keyword is wrapped in % signs; for example, typing fish gives "%fish%".
                    outer.searchKeyword = ("%" + msg.obj.toString() + "%");
                    outer.startSearch();
                }
                break;
            case 2:
                // The message carries the new result list. With no hits the grid stays. Otherwise
                // a new adapter is built over searchResults on every result.
                outer.searchResults = (ArrayList<String>) msg.obj;
                if (outer.searchResults.size() <= 0) {
                    outer.searchLayout.setVisibility(View.GONE);
                    outer.categoryLayout.setVisibility(View.VISIBLE);
                } else {
                    outer.searchLayout.setVisibility(View.VISIBLE);
                    outer.categoryLayout.setVisibility(View.GONE);
                    SearchResultAdapter adapter = new SearchResultAdapter(outer.activity, outer.searchResults);
                    outer.searchList.setAdapter(adapter);
                }
                break;
        }
    }
}
