package cn.ralvitor.ecalendar.remind;

/**
 * Requests the user-content ad keyed by the notice's subCatId.
 */
class RefreshRunnable implements Runnable {
	final AlarmRemindActivity activity;

	RefreshRunnable(AlarmRemindActivity hostActivity) {
		activity = hostActivity;
	}

	@Override
	public void run() {
		activity.reminderHelper.loadUgcAd(activity.alarmNotice.subCatId);
	}
}
