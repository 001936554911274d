package cn.ralvitor.ecalendar.settings.skin;

class LoadMoreTask implements Runnable {

	final SkinLoadMoreScrollListener scrollListener;

	LoadMoreTask(final SkinLoadMoreScrollListener skinLoadMoreScrollListener) {
		scrollListener = skinLoadMoreScrollListener;
	}

	@Override
	public void run() {
		// State may change during the delay. A locally loaded list has no further pages.
		if (!scrollListener.fragment.localLoaded) {
			if (scrollListener.fragment.skinGroup.getStyleId() < scrollListener.fragment.skinGroup.getStyleType()) {
				scrollListener.fragment.loadSkinPage(scrollListener.fragment.skinGroup.getStyleId() + 1);
			}
		}
	}
}
