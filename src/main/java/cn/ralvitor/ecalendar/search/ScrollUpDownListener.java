package cn.ralvitor.ecalendar.search;

import cn.ralvitor.ecalendar.tools.notice.MyListView;

class ScrollUpDownListener implements MyListView.PullStateCallback {
    final SearchBarView searchBar;

    ScrollUpDownListener(SearchBarView searchBarView) {
        this.searchBar = searchBarView;
    }

    /**
     * State 1 means up and 0 means down. Other states are ignored, and nothing is forwarded when
     * no listener is set.
     */
    @Override
    public void onPullStateChanged(int state) {
        if (searchBar.mainPageListener != null) {
            if (state == 1) {
                searchBar.mainPageListener.onScrollStart();
            } else if (state == 0) {
                searchBar.mainPageListener.onScrollEnd();
            }
        }
    }
}
