package cn.ralvitor.ecalendar;

import android.view.View;

/**
 * When the add menu hides, shows the bottom bar again. Pages other than 0
 * and 1 are untouched.
 */
class ShowTabAction implements AddMenuView.OnHideListener {
    final MainActivity activity;

    ShowTabAction(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHide() {
        if (activity.currentPageIndex == 0) {
            if (activity.bottomBar != null) {
                activity.bottomBar.setBottomVisibility(View.VISIBLE);
            }
        } else if (activity.currentPageIndex == 1) {
            if (activity.secondBottomBar != null) {
                activity.secondBottomBar.setBottomVisibility(View.VISIBLE);
            }
        }
    }
}
