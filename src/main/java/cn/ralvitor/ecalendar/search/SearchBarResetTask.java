package cn.ralvitor.ecalendar.search;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.ralvitor.ecalendar.common.ApplicationManager;

/**
 * Returns the search bar to idle: resumes sync, clears the input and footer, leaves search mode
 * and tells the callback, then swaps the tabs back for the icon and add button.
 */
class SearchBarResetTask implements Runnable {
    final SearchBarView searchBarView;

    SearchBarResetTask(SearchBarView searchBarView) {
        this.searchBarView = searchBarView;
    }

    public void run() {
        ApplicationManager.syncPaused = false;
        if (this.searchBarView.listView != null) {
            // cancel any touch gesture still in progress on the list
            this.searchBarView.listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0));
        }
        this.searchBarView.searchInput.setText("");
        if (this.searchBarView.footerText != null) {
            this.searchBarView.footerText.setVisibility(View.GONE);
        }
        this.searchBarView.searchEnabled = false;
        if (this.searchBarView.callback != null) {
            this.searchBarView.callback.onSearchStarted();
        }
        this.searchBarView.tabLayout.setVisibility(View.GONE);
        this.searchBarView.searchIcon.setVisibility(View.VISIBLE);
        this.searchBarView.addButton.setVisibility(View.VISIBLE);
    }
}
