package cn.ralvitor.ecalendar.tools.life;

/**
 * Pins the first row after the header views at the offset held in commentTopOffset.
 */
class ScrollToCommentTask implements Runnable {
	final DetailsClickListener listener;

	ScrollToCommentTask(DetailsClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		this.listener.activity.listView.setSelectionFromTop(
				this.listener.activity.listView.getHeaderViewsCount(),
				this.listener.activity.commentTopOffset);
	}
}
