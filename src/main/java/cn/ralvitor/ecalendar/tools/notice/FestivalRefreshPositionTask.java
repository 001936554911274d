package cn.ralvitor.ecalendar.tools.notice;

/**
 * Reloads at an explicit position, while the flag still follows noticeState == -2.
 */
class FestivalRefreshPositionTask implements Runnable {
	final NoticeAllFragment fragment;
	final int position;

	FestivalRefreshPositionTask(final NoticeAllFragment fragment, final int position) {
		super();
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void run() {
		fragment.queryNotices(fragment.activity, position, fragment.noticeState == -2);
	}
}
