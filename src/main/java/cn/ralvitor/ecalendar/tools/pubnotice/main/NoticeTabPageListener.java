package cn.ralvitor.ecalendar.tools.pubnotice.main;

import android.support.v4.view.ViewPager;

/**
 * Tab changes of the public-notice pager: the new tab becomes current and the pull layout and the
 * pages follow it.
 */
class NoticeTabPageListener implements ViewPager.OnPageChangeListener {
    final PublicNoticeMainActivity activity;

    NoticeTabPageListener(PublicNoticeMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentTab = position;
        activity.refreshCurrentPage();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
