package cn.ralvitor.ecalendar.settings.skin;

class LoadMoreTask implements Runnable {

	final SkinScrollListener2 scrollListener;

	LoadMoreTask(final SkinScrollListener2 skinScrollListener2) {
		scrollListener = skinScrollListener2;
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
