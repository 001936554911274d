package cn.ralvitor.ecalendar.tools.notice;

/**
 * Reloads notices for targetPosition. The flag is true only when targetPosition is -2.
 */
class ArchiveRefreshTask implements Runnable{
	final NoticeListFragment fragment;
	ArchiveRefreshTask(final NoticeListFragment fragment){
		super();
		this.fragment = fragment;
	}
	@Override
	public void run() {
		fragment.loadNotices(fragment.activity, fragment.targetPosition, fragment.targetPosition == -2);
	}
}
