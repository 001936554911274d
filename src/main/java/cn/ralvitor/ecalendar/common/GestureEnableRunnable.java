package cn.ralvitor.ecalendar.common;

/* package */ class GestureEnableRunnable implements Runnable {

	final EFragmentActivity activity;

	GestureEnableRunnable(EFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Gestures are enabled only when the activity index is above 0; index 0 disables them.
		activity.setIsGestureViewEnable(activity.applicationManager.getActivityIndex() > 0);
	}
}
