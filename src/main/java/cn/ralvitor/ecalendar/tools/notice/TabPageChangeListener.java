package cn.ralvitor.ecalendar.tools.notice;

import android.support.v4.view.ViewPager;

/**
 * Records the selected tab on NoticeTabsFragment and marks only that tab's page as selected.
 */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	final NoticeTabsFragment host;

	TabPageChangeListener(final NoticeTabsFragment host) {
		super();
		this.host = host;
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int i) {
		// currentPage is stored before the external listener runs, so getCurrentPage already
		// returns the new tab.
		host.currentPage = i;
		if (host.pageSelectListener != null)
			host.pageSelectListener.onPageSelected(i);
		if (host.firstFragment != null)
			host.firstFragment.setSelected(i == 0);
		if (host.secondFragment != null)
			host.secondFragment.setSelected(i == 1);
		if (host.thirdFragment != null)
			host.thirdFragment.setSelected(i == 2);
		if (host.fourthFragment != null)
			host.fourthFragment.setSelected(i == 3);
	}
}
