package cn.ralvitor.ecalendar.service;

class PublicNoticeRunnable implements Runnable {

	final PublicNoticeReceiver receiver;

	PublicNoticeRunnable(PublicNoticeReceiver noticeReceiver) {
		receiver = noticeReceiver;
	}

	/**
	 * Reloads only when no notices are cached. isReading is cleared 15 seconds after alarms are
	 * scheduled.
	 */
	@Override
	public void run() {
		if (receiver.dayNotices == null || receiver.dayNotices.isEmpty())
			receiver.loadNotices();
		receiver.scheduleAlarms();
		receiver.handler.postDelayed(new ResetFlagRunnable(this), 15000L);
	}
}
