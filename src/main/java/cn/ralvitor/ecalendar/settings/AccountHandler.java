package cn.ralvitor.ecalendar.settings;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.ralvitor.ecalendar2.R;

/**
 * UI-thread results of the duplicate check. 9 means none found; 10 carries the count in arg1. Both
 * hide the loading view (8 is GONE) and show a long toast (1).
 */
class AccountHandler extends Handler {

	final AccountAndDataActivity activity;

	AccountHandler(AccountAndDataActivity activity) {
		super();
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		default:
			break;

		case 9:
			(activity.loadingView).setVisibility(View.GONE);
			Toast.makeText(activity,
					activity.getResources().getString(R.string.settings_nosamedata), Toast.LENGTH_LONG).show();
			break;

		case 10:
			(activity.loadingView).setVisibility(View.GONE);
			int count = message.arg1;
			String format = activity.getResources().getString(R.string.settings_samedata);
			// settings_samedata needs exactly one format placeholder for the count.
			String text = String.format(format, new Object[] { Integer.valueOf(count) });
			Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
