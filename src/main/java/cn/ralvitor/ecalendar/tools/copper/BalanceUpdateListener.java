package cn.ralvitor.ecalendar.tools.copper;

import cn.ralvitor.ecalendar.tools.copper.task.CopperService;

class BalanceUpdateListener implements CopperService.BalanceCallback {
	private final MyAccountActivity activity;

	BalanceUpdateListener(MyAccountActivity act) {
		activity = act;
	}

	@Override
	public void onBalance(boolean success, boolean cached, int balance) {
		if (success) {
			activity.handler.obtainMessage(1000, balance).sendToTarget();
		} else {
			activity.handler.sendEmptyMessage(1001);
		}
	}
}
