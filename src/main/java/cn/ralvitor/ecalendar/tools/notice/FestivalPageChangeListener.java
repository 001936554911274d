package cn.ralvitor.ecalendar.tools.notice;

import android.support.v4.view.ViewPager;

class FestivalPageChangeListener implements ViewPager.OnPageChangeListener {
    final FestivalTabsFragment owner;

    FestivalPageChangeListener(FestivalTabsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // currentPage is updated before the callback runs, so the callback already sees the new
        // page. The birthday list is told whether it is the selected page.
        owner.currentPage = position;
        if (owner.pageCallback != null) {
            owner.pageCallback.onPageSelected(position);
        }
        if (owner.birthdayFragment != null) {
            owner.birthdayFragment.setSelected(position == 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
