package cn.ralvitor.ecalendar.search;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorListener implements TextView.OnEditorActionListener {
    final SearchBarView searchBar;

    SearchEditorListener(SearchBarView searchBarView) {
        this.searchBar = searchBarView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Search with blank input closes the search and consumes the action. Otherwise it returns
        // false for default handling; the text watcher already runs the search.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(searchBar.searchInput.getText().toString().trim())) {
                searchBar.quitSearch();
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
