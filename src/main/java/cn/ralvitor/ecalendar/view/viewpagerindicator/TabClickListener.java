package cn.ralvitor.ecalendar.view.viewpagerindicator;

import android.view.View;

class TabClickListener implements View.OnClickListener {

    final TabPageIndicator indicator;

    TabClickListener(TabPageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onClick(View view) {
        final TabPageIndicator.TabView tabView = (TabPageIndicator.TabView)view;
        // The current page is read before switching, so a tap on the page already shown counts as
        // a reselection.
        final int oldSelected = indicator.viewPager.getCurrentItem();
        final int newSelected = tabView.getTabIndex();
        // The jump is not animated.
        indicator.viewPager.setCurrentItem(newSelected,false);
        if (indicator.tabSelectionListener != null) {
            if (oldSelected == newSelected) {
                indicator.tabSelectionListener.onTabReselected(newSelected);
            } else {
                indicator.tabSelectionListener.onTabSelected(newSelected);
            }
        }
    }

}
