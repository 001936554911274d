package cn.ralvitor.ecalendar.tools.notice;

/**
 * Pull state 1 shows scrollHelper and state 0 hides it. Other states, or a null helper, are
 * ignored.
 */
class ArchiveListScrollStateListener implements MyListView.PullStateCallback {
	final NoticeListFragment fragment;

	ArchiveListScrollStateListener(final NoticeListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onPullStateChanged(int state) {
		if (fragment.callback != null) {
			if (state == 1) {
				fragment.callback.onScrollStart();
			} else if (state == 0) {
				fragment.callback.onScrollEnd();
			}
		}

	}
}
