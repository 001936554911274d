package cn.ralvitor.ecalendar.tools.copper;

/**
 * Posted 500 ms after a successful charge; closes the charge activity.
 */
class CloseActivityTask implements Runnable {
	private final AccountChargeHandler handler;

	CloseActivityTask(AccountChargeHandler h) {
		handler = h;
	}

	@Override
	public void run() {
		handler.activity.close();
	}
}
