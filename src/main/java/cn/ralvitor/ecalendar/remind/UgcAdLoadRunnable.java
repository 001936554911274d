package cn.ralvitor.ecalendar.remind;

/**
 * Requests the user-content ad keyed by the notice's subCatId.
 */
class UgcAdLoadRunnable implements Runnable {
	final AlarmRemindActivity activity;

	UgcAdLoadRunnable(AlarmRemindActivity hostActivity) {
		activity = hostActivity;
	}

	@Override
	public void run() {
		activity.reminderHelper.loadUgcAd(activity.alarmNotice.subCatId);
	}
}
