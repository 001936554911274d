package cn.ralvitor.ecalendar.common;

/* package */ class GestureCloseListener implements MyGestureView.OnScrollStateListener {

	final EFragmentActivity activity;

	GestureCloseListener(EFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(MyGestureView.ScrollState state) {
		// The activity's listener sees every state, including VIEWCLOSED, before the activity
		// closes.
		if (activity.gestureViewChangedListener != null) {
			activity.gestureViewChangedListener.onScrollStateChanged(state);
		}

		if (state == MyGestureView.ScrollState.VIEWCLOSED) activity.close();
	}
}
