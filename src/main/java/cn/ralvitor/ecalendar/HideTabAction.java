package cn.ralvitor.ecalendar;

/**
 * While the add menu shows, hides the current page's bottom bar; 4 equals View.INVISIBLE. Pages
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
                activity.bottomBar.setBottomVisibility(4);
            }
        } else if (activity.currentPageIndex == 1) {
            if (activity.secondBottomBar != null) {
                activity.secondBottomBar.setBottomVisibility(4);
            }
        }
    }
}
