package cn.ralvitor.ecalendar.tools.life;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ReminderManager;
import cn.ralvitor.ecalendar2.R;

/**
 * Handles messages on the looper given to it, the main one, so the toast and showContacts run on
 * the UI thread.
 */
class ContactHandler extends Handler {
	final ContactBirthdayCard card;

	ContactHandler(ContactBirthdayCard cd, Looper looper) {
		super(looper);
		card = cd;
	}

	@Override
	public void handleMessage(Message msg) {
		ReminderManager remindManager;
		// Case 2 needs msg.obj to be an Integer; any other type throws ClassCastException. Both
		// cases rebuild the contact list before scheduling the reminder.
		switch (msg.what) {
		// follow succeeded
		case 2:
			AppUtils.showToast(card.activity, card.activity.getString(R.string.life_follow_success));
			card.showContacts();
			remindManager = ReminderManager.getInstance(card.activity);
			remindManager.scheduleReminder((Integer) msg.obj, 5, 2, 1003);
			break;
		// follow failed
		case 3:
			card.showContacts();
			remindManager = ReminderManager.getInstance(card.activity);
			remindManager.scheduleReminder(-1, 7, 2, 1003);
			break;
		}
	}

}
