package cn.ralvitor.ecalendar.tools.copper;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

class MyAccountHandler extends Handler {
	final MyAccountActivity activity;

	MyAccountHandler(MyAccountActivity act) {
		activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 1000:
			// Both outcomes end a pull refresh and clear loading, so another load can start.
			if (activity.refreshLayout.isRefreshing()) {
				activity.refreshLayout.reset();
			}
			// msg.obj is the boxed int balance. A cached value may be overwritten shortly after by
			// the network value.
			activity.countText.setText("" + msg.obj);
			activity.loading = false;
			break;
		case 1001:
			if (activity.refreshLayout.isRefreshing()) {
				activity.refreshLayout.reset();
			}
			AppUtils.showToast(activity.activity, activity.getResources().getString(R.string.get_copper_error));
			activity.loading = false;
			break;
		case 1002:
			// Sent only by SignQueryCallback.
			activity.exchangeText.setVisibility(View.VISIBLE);
			break;
		}
	}

}
