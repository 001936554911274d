package cn.ralvitor.ecalendar.tools.invite;

import android.support.v4.view.ViewPager;

/**
 * Keeps the tab highlight in step with the pager. Swipes and tab taps through setCurrentItem both
 * arrive here when the page changes.
 */
class InvitePageChangeListener implements ViewPager.OnPageChangeListener{
	final InviteActivity activity;
	 InvitePageChangeListener(InviteActivity inviteActivity) {
		 this.activity = inviteActivity;
	 }

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int position) {
		activity.selectTab(position);
	}
}
