package cn.ralvitor.ecalendar.tools.notice;

/**
 * Reloads at an explicit position, while the flag still follows targetPosition == -2.
 */
class ArchiveRefreshPositionTask implements Runnable {
	final NoticeListFragment fragment;
	final int position;

	ArchiveRefreshPositionTask(final NoticeListFragment fragment, final int position) {
		super();
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void run() {
		fragment.loadNotices(fragment.activity, position, fragment.targetPosition == -2);
	}
}
