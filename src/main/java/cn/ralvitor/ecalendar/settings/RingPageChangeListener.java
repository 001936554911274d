package cn.ralvitor.ecalendar.settings;

import android.support.v4.view.ViewPager;

/**
 * NewChooseRingActivity - ViewPager page change listener.
 * Syncs tab selection state with ViewPager position.
 */
class RingPageChangeListener implements ViewPager.OnPageChangeListener {
    final NewChooseRingActivity activity;

    RingPageChangeListener(NewChooseRingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.selectTab(position);
    }
}
