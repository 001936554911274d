package cn.ralvitor.ecalendar.view.viewpagerindicator;

import android.view.View;

/**
 * Scrolls the strip so the tab sits in the middle, then clears itself from the indicator.
 */
class TabScroller implements Runnable {
    final TabPageIndicator indicator;
    final View tabView;

    TabScroller(TabPageIndicator indicator, View tabView) {
        this.indicator = indicator;
        this.tabView = tabView;
    }

    @Override
    public void run() {
        if (tabView != null) {
            final int scrollPos = tabView.getLeft() - (indicator.getWidth() - tabView.getWidth()) / 2;
            indicator.smoothScrollTo(scrollPos, 0);
        }
        indicator.tabSelector = null;
    }
}
