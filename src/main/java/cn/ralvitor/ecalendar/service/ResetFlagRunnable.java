package cn.ralvitor.ecalendar.service;

class ResetFlagRunnable implements Runnable {

	final PublicNoticeRunnable noticeRunnable;

	ResetFlagRunnable(PublicNoticeRunnable runnable) {
		noticeRunnable = runnable;
	}

	@Override
	public void run() {
		// Runs 15 seconds after scheduling and lets the receiver read notices again.
		noticeRunnable.receiver.isReading = false;
	}
}
