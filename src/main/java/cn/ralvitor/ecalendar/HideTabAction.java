package cn.ralvitor.ecalendar;

import android.view.View;

/**
 * While the add menu shows, hides the current page's bottom bar. Pages
 * other than 0 and 1 are untouched.
 */
class HideTabAction implements AddMenuView.OnShowListener {
    final MainActivity activity;

    HideTabAction(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow() {
        if (activity.currentPageIndex == 0) {
            if (activity.bottomBar != null) {
                activity.bottomBar.setBottomVisibility(View.INVISIBLE);
            }
        } else if (activity.currentPageIndex == 1) {
            if (activity.secondBottomBar != null) {
                activity.secondBottomBar.setBottomVisibility(View.INVISIBLE);
            }
        }
    }
}
