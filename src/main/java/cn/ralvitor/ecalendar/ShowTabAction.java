package cn.ralvitor.ecalendar;

/**
 * When the add menu hides, shows the bottom bar again; 0 equals View.VISIBLE. Pages other than 0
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
                activity.bottomBar.setBottomVisibility(0);
            }
        } else if (activity.currentPageIndex == 1) {
            if (activity.secondBottomBar != null) {
                activity.secondBottomBar.setBottomVisibility(0);
            }
        }
    }
}
