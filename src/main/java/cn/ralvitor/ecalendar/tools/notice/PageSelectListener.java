package cn.ralvitor.ecalendar.tools.notice;

/**
 * Receives the tab index after NoticeTabsFragment has already stored it as currentPage.
 */
public interface PageSelectListener {
	void onPageSelected(int position);
}
