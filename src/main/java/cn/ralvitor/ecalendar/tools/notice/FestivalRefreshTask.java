package cn.ralvitor.ecalendar.tools.notice;

/**
 * Reloads notices for noticeState. The flag is true only when noticeState is -2.
 */
class FestivalRefreshTask implements Runnable {
	final NoticeAllFragment fragment;

	FestivalRefreshTask(final NoticeAllFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.queryNotices(fragment.activity, fragment.noticeState, fragment.noticeState == -2);
	}
}
