package cn.ralvitor.ecalendar.tools.copper;

import cn.ralvitor.ecalendar.sign.RecordBean;
import cn.ralvitor.ecalendar.sign.SignManager;

import java.util.List;

class SignQueryCallback implements SignManager.HistoryCallback {
	private final MyAccountActivity activity;

	SignQueryCallback(MyAccountActivity act) {
		activity = act;
	}

	@Override
	public void onError(String code) {
	}

	@Override
	public boolean onLoaded(List<RecordBean> list, boolean refresh) {
		// Only a first load, not a refresh, whose first record has positive totalCredits shows the
		// exchange text. Errors are ignored.
		if (list != null && list.size() > 0 && !refresh && list.get(0).totalCredits > 0) {
			activity.handler.sendEmptyMessage(1002);
		}
		return false;
	}
}
