package cn.ralvitor.ecalendar.view.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * A page indicator: it follows the bound ViewPager's page changes and can move the pager.
 */
public interface PageChangeCallback extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
